// Stands in for the system's USB permission dialog (UsbManager.requestPermission): Robolectric's
// ShadowUsbManager keeps no request, so this shadow keeps the request's PendingIntent until the
// user answers (UsbDevices.answerPermission). As the system does, a request for a device the app
// may already use is answered at once with the permission granted.
package io.flutter.dart

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter
import org.robolectric.shadows.ShadowUsbManager

@Implements(UsbManager::class)
class ShadowUsbPermissionDialog : ShadowUsbManager() {

    @Implementation
    protected fun requestPermission(device: UsbDevice, pi: PendingIntent) {
        if (hasPermission(device)) {
            send(RuntimeEnvironment.getApplication(), pi, device, true)
        } else {
            synchronized(pending) { pending[device.deviceName] = pi }
        }
    }

    companion object {
        private val pending = HashMap<String, PendingIntent>()

        fun take(device: UsbDevice): PendingIntent? = synchronized(pending) { pending.remove(device.deviceName) }

        fun send(context: Context, pi: PendingIntent, device: UsbDevice, granted: Boolean) {
            val answer = Intent()
                .putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted)
            pi.send(context, 0, answer)
        }

        @Resetter
        @JvmStatic
        fun resetPending() {
            synchronized(pending) { pending.clear() }
            ShadowUsbManager.reset()
        }
    }
}
