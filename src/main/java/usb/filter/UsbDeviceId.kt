/*
 * Matches a USB device on both vendor and product ID, but only if it is also a composite or audio
 * device; a null device never matches.
 */
package usb.filter

import android.hardware.usb.UsbDevice

/**
 * vid 厂商级别编号
 * pid 产品级别编号
 * tip 产品提示语
 */
data class UsbDeviceId(private val vid: Int, private val pid: Int, private val tip: String) {
    fun matches(device: UsbDevice?): Boolean {
        var ret = false
        device?.run {
            val isComposite = isCompositeOrAudioDevice()
            val idMatches = this.vendorId == vid && this.productId == pid
            if (isComposite && idMatches) {
                ret = true
            }
        }
        return ret
    }
}
