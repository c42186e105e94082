/*
 * Opens the industrial camera through the app and checks that actionOnChangeCameraColor turns the
 * opened device's ColorTransformationEnable off and on.
 */
package app.camera2

import app.camera.AppUnderTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CameraColourTest {

    @Test
    fun cameraColourSwitchesTheOpenCamerasColourTransformation() {
        val t = AppUnderTest()
        t.openIndustrialCamera()
        // The device is taken from the controller's session cache once the camera has opened.
        val device = UsbCameraController.getInstance().session.cache.getCameraDevice()
        assertEquals(true, t.dart.call("actionOnChangeCameraColor", mapOf("open" to false)))
        assertFalse(device.ColorTransformationEnable.get())
        assertEquals(true, t.dart.call("actionOnChangeCameraColor", mapOf("open" to true)))
        assertTrue(device.ColorTransformationEnable.get())
    }
}
