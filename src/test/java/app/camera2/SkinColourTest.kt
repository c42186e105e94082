/*
 * Checks that the skin colour chosen over the Dart channel decides which config group a photo
 * reads. Colour 1 selects the second group, so a photo taken with config index 1 leaves the
 * device's exposure time at 32000 rather than the first group's 22000.
 */
package app.camera2

import app.camera.AppUnderTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SkinColourTest {

    @Test
    fun captureUsesTheChosenSkinColourGroup() {
        val t = AppUnderTest()
        t.openIndustrialCamera()
        val device = UsbCameraController.getInstance().session.cache.getCameraDevice()
        assertEquals(true, t.dart.call("actionOnChangeSkinColor", mapOf("skinColor" to 1)))
        assertEquals(0, t.dart.call("actionTakePhotoDH", mapOf("configIndex" to 1, "suffix" to "pro"), 60_000))
        // probConfig.json gives light 1 an exposure time of 32000 in the second group, 22000 in the first.
        assertEquals(32000.0, device.ExposureTime.get(), 0.0)
    }
}
