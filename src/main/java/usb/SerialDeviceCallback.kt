/*
 * Four callbacks for USB attach, detach and permission results; detach and permission failure
 * accept a null device.
 */
package usb

import android.hardware.usb.UsbDevice

/**
 * USB events as UsbReceiver delivers them.
 */
interface SerialDeviceCallback {
    fun onAttached(device: UsbDevice)

    fun onDetached(device: UsbDevice?)

    suspend fun onPermission(device: UsbDevice, deviceType: DeviceType)

    fun onPermissionFailed(device: UsbDevice?, deviceType: DeviceType)
}
