/*
 * Wraps one connection to a USB device and shares wrappers through DeviceFactory, which holds a
 * cache keyed by device and a separate list of duplicates. obtain returns the cached wrapper while
 * it is still open; otherwise it builds a new one, whose init opens the connection at once. close
 * drops only the connection, while release also evicts the device from the cache and closes a
 * matching duplicate. closeAll closes and empties both collections, and the opened flag guards
 * every use of the lateinit connection.
 */
package usb

import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbManager
import app.camera2.Logger

/**
 * Manager for accessing USB Devices
 */
class UsbDeviceWrapper private constructor(private val manager: UsbManager, private val device: UsbDevice) {
    private val signature: IntArray = intArrayOf(0x89, 0x1)

    /**
     * Assigned only when openDevice succeeds; reading it before then throws, so every use checks
     * opened first.
     */
    private lateinit var connection: UsbDeviceConnection
    private var opened: Boolean = false

    /**
     * Opening in init means each constructed wrapper, whether cached or duplicate, tries to
     * connect immediately.
     */
    init {
        open()
    }

    /**
     * Opens the device connection; in debug mode logs the version values
     * stored at DESC[3][2] and DESC[13][12] of the raw descriptors.
     **/
    private fun open() {
        val con = manager.openDevice(device)
        if (con != null) {
            connection = con
            opened = true
            if (Logger.isDebug) {
                val desc = connection.rawDescriptors
                val deviceV1 = (desc[3].toInt() shl 8) + desc[2].toInt()
                val deviceVS1 = String.format("%x.%02x", 0xff and desc[3].toInt(), 0xff and desc[2].toInt())
                val deviceV2 = (desc[13].toInt() shl 8) + desc[12].toInt()
                val deviceVS2 = String.format("%x.%02x", 0xff and desc[13].toInt(), 0xff and desc[12].toInt())
                Logger.log(
                    "UsbDeviceExt",
                    "rawDescriptors" +
                        " serial=${connection.serial}" +
                        " manufacturerName=${device.manufacturerName}" +
                        " version=${device.version}" +
                        " productName=${device.productName}" +
                        " desc[3][2]=${deviceV1} _ ${deviceVS1}" +
                        "  desc[13][12]=${deviceV2} _ ${deviceVS2}"
                )
            }

        } else {
            Logger.log("UsbDeviceExt", "open Error ${device}")
        }
    }

    /**
     * The flag makes repeated calls a no-op; the wrapper stays in the cache, and obtain later
     * replaces it because isOpened is false.
     */
    fun close() {
        if (opened) {
            opened = false
            connection.close()
        }
    }

    fun release() {
        if (opened) {
            opened = false
            connection.close()
        }
        DeviceFactory.cache.remove(device)
        // Closes the first duplicate whose device matches; that duplicate stays in duplicates
        // until closeAll.
        DeviceFactory.duplicates.find { it.device == device }?.close()
    }

    /**
     * The copy opens its own connection. It is kept in duplicates, not the cache, so obtain never
     * returns it.
     */
    fun duplicate(): UsbDeviceWrapper {
        val copy = UsbDeviceWrapper(manager, device)
        DeviceFactory.duplicates.add(copy)
        return copy
    }

    fun getDeviceName(): String {
        return device.deviceName
    }

    fun getDevice(): UsbDevice {
        return device
    }

    /**
     * Throws when openDevice failed or the wrapper was closed.
     */
    fun getFileDescriptor(): Int {
        if (!opened) {
            throw RuntimeException("UsbDeviceExt UsbDeviceConnection  isAttach=false")
        }
        return connection.fileDescriptor
    }

    fun isOpened():Boolean = opened

    fun rawDescriptors(): ByteArray? = if (opened) connection.rawDescriptors else null

    companion object factory {
        fun obtain(usbManager: UsbManager, device: UsbDevice): UsbDeviceWrapper {
            var wrapper = DeviceFactory.cache[device]
            // A wrapper whose open failed is cached too, so the next obtain for that device
            // retries openDevice.
            if (wrapper == null || !wrapper.isOpened()) {
                wrapper = UsbDeviceWrapper(usbManager, device)
                DeviceFactory.cache[device] = wrapper
            }
            return wrapper
        }

        fun closeAll() {
            for (wrapper in DeviceFactory.cache.values) {
                wrapper.close()
            }
            for (wrapper in DeviceFactory.duplicates) {
                wrapper.close()
            }
            // Clearing only after closing means later obtain calls build fresh wrappers.
            DeviceFactory.cache.clear()
            DeviceFactory.duplicates.clear()
        }
    }
}
