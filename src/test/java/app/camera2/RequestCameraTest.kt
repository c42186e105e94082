/*
 * Checks over the Dart channel that actionRequestCamera answers false while only a UVC camera is
 * attached, and true once a second device is attached.
 */
package app.camera2

import app.camera.AppUnderTest
import io.flutter.dart.UsbDevices
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestCameraTest {

    @Test
    fun requestCameraRepliesWhetherAnIndustrialCameraIsAttached() {
        val t = AppUnderTest()
        // A UVC camera is no industrial camera.
        UsbDevices.attach(t.app, UsbDevices.build("uvc", 0x114d, 0x8589, 0xEF, 0x02, "UVC00017"), false)
        assertEquals(false, t.dart.call("actionRequestCamera"))
        // Only the name, vendor id, product id and serial differ from the UVC device, so the
        // answer turns on one of these.
        UsbDevices.attach(t.app, UsbDevices.build("dh", 0x2BA2, 0x4d55, 0xEF, 0x02, "DH000042"), false)
        assertEquals(true, t.dart.call("actionRequestCamera"))
    }
}
