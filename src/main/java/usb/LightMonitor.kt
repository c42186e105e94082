/*
 * Forwards USB attach, detach and permission events through one UsbReceiver it owns. Callbacks are
 * added and removed here. start registers the receiver with a context, and stop unregisters it.
 */
package usb

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import app.usb.receiver.UsbReceiver

/**
 * USB event monitor: attach, detach and permission answers reach every callback added here.
 */
class LightMonitor(private val usbManager: UsbManager, tag: String) {
    private val receiver = UsbReceiver(this, tag)

    fun usbManager(): UsbManager = usbManager

    fun addCallback(callback: SerialDeviceCallback) {
        // A callback already present is not added again.
        if (!receiver.listeners.contains(callback)) receiver.listeners.add(callback)
    }

    fun removeCallback(callback: SerialDeviceCallback) {
        receiver.listeners.remove(callback)
    }

    /**
     * Events arrive only between start and stop.
     */
    fun start(context: Context) = receiver.register(context)

    fun stop(context: Context) = receiver.unregister(context)

    fun requestPermission(device: UsbDevice, deviceType: DeviceType) =
        receiver.requestDevicePermission(usbManager, device, deviceType)
}
