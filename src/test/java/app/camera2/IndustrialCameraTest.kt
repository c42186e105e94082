/*
 * Follows the industrial camera through its whole life as seen from Dart. The platform view opens
 * it, and it takes one photo under one light, then one photo under each light. It closes and
 * reopens with the activity and with the plug, and stops reporting or reopening once Dart detaches
 * and the view is disposed. statesUntil collects camera states up to a given one, then clears the
 * events so the next stage starts empty.
 */
package app.camera2

import app.camera.AppUnderTest
import com.blankj.utilcode.util.PathUtils
import com.welranix.daheng.view.UsbCameraState
import com.welranix.daheng.view.UsbCameraState.AutoAttach
import com.welranix.daheng.view.UsbCameraState.AutoDetach
import com.welranix.daheng.view.UsbCameraState.CloseUI
import com.welranix.daheng.view.UsbCameraState.OpenLoading
import com.welranix.daheng.view.UsbCameraState.OpenPermission
import com.welranix.daheng.view.UsbCameraState.OpenSuccess
import io.flutter.dart.Compositor
import io.flutter.dart.DartChannel
import io.flutter.dart.UsbDevices
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.usb.ShadowUsbDeviceLink

@RunWith(RobolectricTestRunner::class)
class IndustrialCameraTest {

    @Test
    fun viewOpensTheCameraWhichTakesPhotosUnderEachLightAndFollowsTheActivity() {
        val app = AppUnderTest()
        val dart = app.dart
        val camera = UsbDevices.build("dh", 0x2BA2, 0x4d55, 0xEF, 0x02, "DH000042")
        // The descriptor reports bcdUSB 0x0300, which actionCheckUSBMode later returns as 4.
        ShadowUsbDeviceLink.setUsbVersion("dh", 0x0300)
        UsbDevices.attach(app.app, camera, true)
        assertEquals(true, dart.call("actionCameraAttach", mapOf("onAttach" to true)))

        // The states Dart sees from now until `last` arrives.
        fun statesUntil(last: UsbCameraState): List<Any?> {
            val states = dart.awaitEvent("onNotifyCameraUsbState") { it == last.type }
            // Clearing here keeps states from one stage out of the next.
            dart.events.clear()
            return states
        }

        // The view as Flutter creates it; the compositor then gives its TextureView a surface.
        val platformView = Compositor.show(app.activity, "cameraViewDHId", 0, null)
        // The wait does not clear events, so the state tips sent during the open can still be read
        // below.
        dart.awaitEvent("onNotifyCameraUsbState") { it == OpenSuccess.type }
        val tips = dart.events.filter { it.first == "onNotifyCameraStateTip" }.map { (it.second as Map<*, *>)["message"] }
        // The last tip must end with the permission request and the successful open.
        assertTrue(tips.last().toString().endsWith("request Permission\nopen camera ok\n"))
        assertEquals(listOf(OpenLoading, OpenPermission, OpenSuccess).map { it.type }, statesUntil(OpenSuccess))

        assertEquals(5, dart.call("actionCheckCamera"))
        assertEquals(4, dart.call("actionCheckUSBMode", mapOf("permission" to true)))
        assertEquals(2, dart.call("actionOnSkinColorCount"))

        // One photo under light 1, named by the time it was taken and the suffix.
        assertEquals(0, dart.call("actionTakePhotoDH", mapOf("configIndex" to 1, "suffix" to "pro"), 60_000))
        val photo = dart.awaitEvent("onNotifyCameraPhoto").single() as Map<*, *>
        val file = File(photo["path"] as String)
        assertEquals(mapOf("path" to file.path, "lightType" to 1), photo)
        assertEquals(File(PathUtils.getExternalAppPicturesPath()), file.parentFile)
        // The name is fourteen digits of the capture time, then the suffix and .jpg, in the app's
        // external Pictures directory.
        assertTrue(file.name, file.name.matches(Regex("\\d{14}pro\\.jpg")) && file.length() > 0)

        // One photo under each light.
        dart.events.clear()
        // configIndex 10 takes one photo under each light, reported in order for lights 1 to 4.
        assertEquals(0, dart.call("actionTakePhotoDH", mapOf("configIndex" to 10), 120_000))
        val photos = dart.awaitEvent("onNotifyCameraPhoto").map { it as Map<*, *> }
        assertEquals(listOf(1, 2, 3, 4), photos.map { it["lightType"] })
        assertTrue(photos.all { File(it["path"] as String).length() > 0 })

        assertEquals(true, dart.call("actionOnPreview", mapOf("open" to false)))

        // Hidden, the camera closes; shown again, it opens by itself.
        dart.events.clear()
        // Pausing and stopping the activity closes the camera and reports only CloseUI.
        app.controller.pause().stop()
        assertEquals(listOf(CloseUI.type), statesUntil(CloseUI))
        app.controller.restart().resume()
        assertEquals(listOf(OpenLoading, OpenPermission, OpenSuccess).map { it.type }, statesUntil(OpenSuccess))

        // Pulled out, the camera closes; plugged in again, it opens by itself.
        UsbDevices.detach(app.app, camera)
        // A detach while open reports CloseUI, then AutoDetach.
        assertEquals(listOf(CloseUI, AutoDetach).map { it.type }, statesUntil(AutoDetach))
        // With the camera gone, a photo returns -2 and preview cannot be opened.
        assertEquals(-2, dart.call("actionTakePhotoDH", mapOf("configIndex" to 1, "suffix" to "pro")))
        assertEquals(false, dart.call("actionOnPreview", mapOf("open" to true)))
        UsbDevices.attach(app.app, camera, true)
        // Plugged back in, the camera reports AutoAttach and then the full open sequence.
        assertEquals(listOf(AutoAttach, OpenLoading, OpenPermission, OpenSuccess).map { it.type }, statesUntil(OpenSuccess))

        // Detached from Dart, no state reaches it.
        assertEquals(true, dart.call("actionCameraAttach", mapOf("onAttach" to false)))
        UsbDevices.detach(app.app, camera)
        DartChannel.pump(1000)
        // After onAttach false, the detach sends no camera state to Dart.
        assertTrue(dart.events.none { it.first == "onNotifyCameraUsbState" })

        // Disposed, the view no longer opens the camera, neither when plugged in nor when shown.
        platformView.dispose()
        UsbDevices.attach(app.app, camera, true)
        DartChannel.pump(1500)
        // After dispose, neither plugging in nor showing the activity again reopens the camera, so
        // actionCheckCamera gives 2 rather than the 5 seen when open.
        assertEquals(2, dart.call("actionCheckCamera"))
        app.controller.pause().stop().restart().resume()
        DartChannel.pump(1000)
        assertEquals(2, dart.call("actionCheckCamera"))
    }
}
