// Part of the Dart-side driver, a host stand-in: USB devices plugged in and pulled out as the
// system reports them, through Robolectric's USB manager, and the user's answer to a permission
// request. Kept apart so that tests use it too.
package io.flutter.dart

import android.content.Context
import android.content.Intent
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import org.robolectric.Shadows.shadowOf

object UsbDevices {

    /**
     * A USB 2 device named [name] (also its product name) with one interface holding a bulk IN
     * and a bulk OUT endpoint. The interface has the device's class and subclass, or with
     * [vendorInterface] the vendor-specific class 0xFF/0xFF of a serial chip such as FTDI's.
     */
    fun build(
        name: String, vid: Int, pid: Int, cls: Int, subclass: Int, serial: String,
        vendorInterface: Boolean = false
    ): UsbDevice {
        val face = if (vendorInterface) {
            UsbInterface(0, 0, null, UsbConstants.USB_CLASS_VENDOR_SPEC, 0xFF, 0xFF)
        } else {
            UsbInterface(0, 0, null, cls, subclass, 0)
        }
        face.setEndpoints(
            arrayOf(
                UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
                UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0)
            )
        )
        val config = UsbConfiguration(1, null, 0x80, 50)
        config.setInterfaces(arrayOf(face))
        val serialReader = object : IUsbSerialReader.Stub() {
            override fun getSerial(packageName: String?): String = serial
        }
        return UsbDevice.Builder(
            name, vid, pid, cls, subclass, 0, null, name, "2.00", arrayOf(config), serial,
            false, false, false, false, false
        ).build(serialReader)
    }

    /** Plugs the device in, with or without the app's permission, and sends the system's broadcast. */
    fun attach(context: Context, device: UsbDevice, granted: Boolean) {
        shadowOf(usbManager(context)).addOrUpdateUsbDevice(device, granted)
        context.sendBroadcast(
            Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device)
        )
    }

    fun detach(context: Context, device: UsbDevice) {
        shadowOf(usbManager(context)).removeUsbDevice(device)
        context.sendBroadcast(
            Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device)
        )
    }

    /**
     * The user's answer to the app's pending permission request for the device: sets the
     * permission and sends the request's PendingIntent. False when no request is pending.
     */
    fun answerPermission(context: Context, device: UsbDevice, granted: Boolean): Boolean {
        val request = ShadowUsbPermissionDialog.take(device) ?: return false
        shadowOf(usbManager(context)).addOrUpdateUsbDevice(device, granted)
        ShadowUsbPermissionDialog.send(context, request, device, granted)
        return true
    }

    private fun usbManager(context: Context) = context.getSystemService(UsbManager::class.java)
}
