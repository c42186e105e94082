package usb

import android.hardware.usb.UsbDevice

/**
 * The caches of UsbDeviceWrapper: one opened wrapper per device, and the duplicates handed out.
 */
object DeviceFactory {
    val cache = HashMap<UsbDevice, UsbDeviceWrapper>()
    val duplicates = ArrayList<UsbDeviceWrapper>()
}
