package usb

import android.hardware.usb.UsbDevice

/**
 * The caches of UsbDeviceWrapper: one opened wrapper per device, and the duplicates handed out.
 */
object DeviceFactory {
    val cacheDeviceList = HashMap<UsbDevice, UsbDeviceWrapper>()
    private val duplicates = ArrayList<UsbDeviceWrapper>()

    fun deviceList(): MutableList<UsbDeviceWrapper> = duplicates
}
