package usb.filter

import android.hardware.usb.UsbDevice

/**
 * Decides which attached USB devices a monitor or driver takes.
 */
abstract class BaseDeviceFilter {
    abstract fun matches(device: UsbDevice?): Boolean
}

/**
 * The UVC default: a composite (IAD) video device or an audio-class device.
 */
class UsbListener : BaseDeviceFilter() {
    override fun matches(device: UsbDevice?): Boolean = device?.isCompositeOrAudioDevice() == true
}

/**
 * The light controller: an FTDI USB serial chip.
 */
class DeviceMatcher : BaseDeviceFilter() {
    override fun matches(device: UsbDevice?): Boolean = device?.vendorId == FTDI_VENDOR_ID

    companion object {
        const val FTDI_VENDOR_ID = 0x0403
    }
}

/**
 * The industrial USB3 camera, by its vendor id.
 */
class UsbCameraMatcher : BaseDeviceFilter() {
    override fun matches(device: UsbDevice?): Boolean = device?.vendorId == CAMERA_VENDOR_ID

    companion object {
        const val CAMERA_VENDOR_ID = 0x2BA2
    }
}
