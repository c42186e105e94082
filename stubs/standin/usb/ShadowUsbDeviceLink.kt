// Stands in for the USB wire between the app and a device: a Robolectric shadow of
// UsbDeviceConnection (listed in robolectric.properties) over Robolectric's own. Robolectric's
// shadow puts every bulk transfer into its outgoing pipe; here a bulk transfer on an IN endpoint
// takes the next packet the device end sent instead, and claiming an interface hands the link to
// the device end plugged in under that USB device's name.
package standin.usb

import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import java.io.PipedOutputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.math.min
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.annotation.Resetter
import org.robolectric.shadows.ShadowUsbDeviceConnection
import org.robolectric.util.ReflectionHelpers

@Implements(UsbDeviceConnection::class)
class ShadowUsbDeviceLink : ShadowUsbDeviceConnection() {

    /** The far end of a link: a device stand-in, told when the app has claimed an interface. */
    fun interface DeviceEnd {
        fun onClaimed(link: ShadowUsbDeviceLink)
    }

    @RealObject
    private lateinit var connection: UsbDeviceConnection
    private val toHost = LinkedBlockingQueue<ByteArray>()

    /** Queues one packet for the app's next bulk IN transfer. What the app sends is read from outgoingDataStream. */
    fun sendToHost(packet: ByteArray) {
        toHost.put(packet)
    }

    @Implementation
    override fun claimInterface(intf: UsbInterface, force: Boolean): Boolean {
        if (!super.claimInterface(intf, force)) return false
        val device = ReflectionHelpers.getField<UsbDevice>(connection, "mDevice")
        ends[device.deviceName]?.onClaimed(this)
        return true
    }

    @Implementation
    override fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, offset: Int, length: Int, timeout: Int): Int {
        if (endpoint.direction == UsbConstants.USB_DIR_OUT) {
            val sent = super.bulkTransfer(endpoint, buffer, offset, length, timeout)
            // Robolectric's pipe wakes a waiting reader only on flush, else within a second.
            ReflectionHelpers.getField<PipedOutputStream>(this, "outgoingDataPipedOutputStream").flush()
            return sent
        }
        // As on Android, timeout 0 waits for ever and a transfer that times out gives -1.
        val packet = (if (timeout > 0) toHost.poll(timeout.toLong(), TimeUnit.MILLISECONDS) else toHost.take()) ?: return -1
        val len = min(length, packet.size)
        packet.copyInto(buffer, offset, 0, len)
        return len
    }

    /** The device descriptor as the system reads it: bcdUSB as plugged in, the rest from the UsbDevice. */
    @Implementation
    protected fun getRawDescriptors(): ByteArray {
        val device = ReflectionHelpers.getField<UsbDevice>(connection, "mDevice")
        val bcdUsb = usbVersions[device.deviceName] ?: 0x0200
        val (major, minor) = device.version.split('.').map { it.toInt(16) }
        return byteArrayOf(
            18, 1, bcdUsb.toByte(), (bcdUsb shr 8).toByte(),
            device.deviceClass.toByte(), device.deviceSubclass.toByte(), device.deviceProtocol.toByte(), 64,
            device.vendorId.toByte(), (device.vendorId shr 8).toByte(),
            device.productId.toByte(), (device.productId shr 8).toByte(),
            minor.toByte(), major.toByte(), 1, 2, 3, 1
        )
    }

    companion object {
        private val ends = ConcurrentHashMap<String, DeviceEnd>()
        private val usbVersions = ConcurrentHashMap<String, Int>()

        /** The USB version (bcdUSB, e.g. 0x0300) the device of this name reports; 2.0 when not set. */
        fun setUsbVersion(deviceName: String, bcdUsb: Int) {
            usbVersions[deviceName] = bcdUsb
        }

        /** Connections that the app opens to the USB device of this name reach the device end. */
        fun plugIn(deviceName: String, end: DeviceEnd) {
            ends[deviceName] = end
        }

        fun unplug(deviceName: String) {
            ends.remove(deviceName)
        }

        @JvmStatic
        @Resetter
        fun reset() {
            ends.clear()
        }
    }
}
