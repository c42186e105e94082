package usb.filter

import android.hardware.usb.UsbDevice

/**
 * [ListDeviceFilter] 是一个基于设备列表的 USB 设备过滤器实现类。
 *
 * 该过滤器通过一个 [UsbDeviceId] 列表，判断某个 USB 设备是否与列表中的任一设备匹配。
 * 匹配逻辑由每个 [UsbDeviceId] 的 [UsbDeviceId.matches] 方法决定。
 *
 * @property deviceList 允许匹配的设备 ID 列表。
 */
class ListDeviceFilter(private val deviceList: List<UsbDeviceId>) :
    BaseDeviceFilter() {

    /**
     * 判断传入的 [UsbDevice] 是否与 [deviceList] 中的任意一个 [UsbDeviceId] 匹配。
     *
     * @param device 待判断的 USB 设备。
     * @return 如果设备匹配列表中的任意一项，则返回 true，否则返回 false。
     */
    override fun matches(device: UsbDevice?): Boolean {
        // An empty deviceList matches nothing. A null device goes to every entry, and
        // UsbDeviceId.matches returns false for null.
        return deviceList.any { it.matches(device) }
    }
}
