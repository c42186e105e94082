/*
 * Maps a camera's bcdUSB field to a UsbSpeed. The field is read from bytes 2 and 3 of the raw
 * device descriptor, through a cached UsbDeviceWrapper. Without permission or a readable
 * descriptor, the result is the unknown speed.
 */
package usbmode

import android.hardware.usb.UsbDevice
import app.camera2.Logger
import com.valletor.libuvc2.UsbSpeed
import usb.UsbDeviceWrapper

/**
 * The USB mode of a camera, from the bcdUSB version of its device descriptor.
 */
object UsbModeResolver {
    fun resolve(permission: Boolean, device: UsbDevice): UsbSpeed {
        if (!permission) return UsbSpeed.LIBUSB_SPEED_UNKNOWN
        val usbManager = Logger.usbManager(Logger.context)
        // obtain reuses the cached open wrapper or opens a new one. A failed open leaves
        // rawDescriptors null.
        val desc = UsbDeviceWrapper.factory.obtain(usbManager, device).rawDescriptors()
        if (desc == null || desc.size < 4) return UsbSpeed.LIBUSB_SPEED_UNKNOWN
        // Each byte is masked with 0xff and joined little-endian. For example, desc[3]=0x03 and
        // desc[2]=0x00 give 0x0300, which is SUPER.
        return fromBcdUsb(((desc[3].toInt() and 0xff) shl 8) or (desc[2].toInt() and 0xff))
    }

    /**
     * The thresholds are tried from the highest down, so 0x0210 gives HIGH and 0 gives UNKNOWN.
     */
    private fun fromBcdUsb(bcdUsb: Int): UsbSpeed = when {
        bcdUsb >= 0x0310 -> UsbSpeed.LIBUSB_SPEED_SUPER_PLUS
        bcdUsb >= 0x0300 -> UsbSpeed.LIBUSB_SPEED_SUPER
        bcdUsb >= 0x0200 -> UsbSpeed.LIBUSB_SPEED_HIGH
        bcdUsb >= 0x0110 -> UsbSpeed.LIBUSB_SPEED_FULL
        bcdUsb > 0 -> UsbSpeed.LIBUSB_SPEED_LOW
        else -> UsbSpeed.LIBUSB_SPEED_UNKNOWN
    }
}
