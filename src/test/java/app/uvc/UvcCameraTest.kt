/*
 * Drives the UVC camera path end to end through the Dart channel. It attaches a light controller
 * and a UVC device, creates the camera platform view, and follows the camera from a refused sign
 * check to an open preview, its settings, single photos and a four-light flash sequence. It then
 * checks that the view follows the activity's stop and restart, that disposing the view detaches
 * it, and that a close whose io work is delayed past the next open leaves the new camera open.
 * Every step shares one AppUnderTest and one engine, so each assertion depends on the state the
 * earlier ones left.
 */
package app.uvc

import app.camera.AppUnderTest
import app.camera2.Logger
import com.blankj.utilcode.util.PathUtils
import com.google.gson.Gson
import com.valletor.libuvc2.entity.CameraSetupEntity
import com.valletor.libuvc2.entity.CameraSetupHelper
import com.valletor.libuvc2.entity.FormatType
import com.valletor.libuvc2.entity.VideoSize
import com.valletor.libuvc2.opengl.simple.RGBRenderer
import io.flutter.dart.Compositor
import io.flutter.dart.DartChannel
import io.flutter.dart.UsbDevices
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.usb.LightControllerDevice
import usb.ConnectionState
import usb.DeviceType
import usb.UsbDeviceWrapper

@RunWith(RobolectricTestRunner::class)
class UvcCameraTest {

    @Test
    fun viewOpensTheCameraBehindTheSignCheckAndTakesPhotos() {
        val run = AppUnderTest()
        val dart = run.dart
        assertEquals(true, dart.call("actionInit", mapOf("debug" to true)))
        val light = LightControllerDevice("/dev/bus/usb/001/002", "LC000123").apply { plugIn() }
        UsbDevices.attach(run.app, light.usbDevice, true)
        dart.call("actionAttachLight", mapOf("onAttach" to true))
        dart.call("actionRequestLight")
        // Waiting for the OnLine state ensures the flash commands later in the test reach a
        // connected controller.
        dart.awaitEvent("onNotifyLightState") { it == ConnectionState.OnLine.value() }
        val device = UsbDevices.build("/dev/bus/usb/001/003", 0x114d, 0x8589, 0xEF, 0x02, "UVC00017")
        UsbDevices.attach(run.app, device, true)

        // The view is created as Flutter does, then the compositor gives it its surface.
        val platformView = Compositor.show(
            run.activity, "cameraViewUVCId", 0,
            hashMapOf<String, Any?>("videoWidth" to 1280, "videoHeight" to 720, "autoOpen" to true, "format" to 6, "fps" to 30, "previewScale" to 1)
        )
        val view = platformView.getView() as FlutterCameraView
        DartChannel.pump(200)
        // Counts the requestCamera events seen on the Dart side, so a request after restart can be
        // told apart from the first.
        fun requests() = dart.events.count { it.second == "ExampleCamera<--->requestCamera" }
        assertEquals(1, requests())

        // The surface requested the camera; the sign check refused it, so nothing is open.
        assertEquals("code=-4", dart.call("actionErrorMsg"))
        // With no camera open, each query gives its empty answer: -1 for fps, empty strings for
        // sizes and setup, false for a setup call and -2 for a photo.
        assertEquals(-1, dart.call("actionFrameFps"))
        assertEquals("", dart.call("actionVideoSize"))
        assertEquals("", dart.call("actionDefaultSetup"))
        assertEquals(false, dart.call("actionSetupCamera", mapOf("setupJson" to "{\"exposure\":120}")))
        assertEquals(-2, dart.call("actionTakePhotoCache", mapOf("quality" to 100, "lightType" to 1)))

        // Behind the check: the permission answer opens it at the view's size.
        val engine = UvcCameraController.instance.engine
        runBlocking { UvcCameraController.instance.onPermission(device, DeviceType.UvcCamera) }
        assertTrue(engine.isRunning())
        DartChannel.pump(1500)
        // rgbData is private, so it is read by reflection. At 1280x720 one RGB frame is 1280*720*3
        // = 2764800 bytes, and any nonzero byte shows that a frame was drawn.
        val field = RGBRenderer::class.java.getDeclaredField("rgbData").apply { isAccessible = true }
        val frame = field.get(view.renderer()) as ByteBuffer
        assertEquals(1280 * 720 * 3, frame.capacity())
        assertTrue(frame.array().any { it != 0.toByte() })

        assertTrue(dart.call("actionFrameFps") as Int > 0)
        assertEquals(
            "[{\"type\":6,\"width\":640,\"height\":480,\"fps\":30},{\"type\":6,\"width\":1280,\"height\":720,\"fps\":30}," +
                "{\"type\":6,\"width\":1920,\"height\":1080,\"fps\":30}]",
            dart.call("actionVideoSize")
        )
        val camera = engine.getCamera()!!
        // The default setup JSON must decode to the same entity CameraSetupHelper builds from the
        // open camera.
        assertEquals(
            CameraSetupHelper.defaultEntity(camera),
            Gson().fromJson(dart.call("actionDefaultSetup") as String, CameraSetupEntity::class.java)
        )
        val setup = "{\"autoExposureMode\":false,\"exposure\":120,\"brightness\":10,\"gain\":8}"
        assertEquals(true, dart.call("actionSetupCamera", mapOf("setupJson" to setup)))
        // The values are read back from the camera object, so the setup call must apply them, not
        // just store the JSON.
        assertEquals(listOf(false, 120, 10, 8), listOf(camera.autoExposure, camera.exposure, camera.brightness, camera.gain))
        // Malformed JSON gives false instead of throwing.
        assertEquals(false, dart.call("actionSetupCamera", mapOf("setupJson" to "{exposure:")))
        // Each of lightType 1..4 gets lightValue 100+10*type (110..140), exposure 110*type
        // (110..440), splashTime 300 and delayTakeTime 100.
        val lights = (1..4).joinToString(",", "[", "]") {
            "{\"lightType\":$it,\"lightValue\":${100 + it * 10},\"splashTime\":300,\"delayTakeTime\":100,\"exposure\":${it * 110}}"
        }
        assertEquals(true, dart.call("actionSetupCameraConfigJson", mapOf("type" to 0, "action" to 0, "json" to lights)))

        // One photo at a time: the busy flag holds until the camera signals the photo.
        val photos = File(PathUtils.getExternalAppPicturesPath())
        assertEquals(0, dart.call("actionTakePhotoCache", mapOf("quality" to 100, "lightType" to 1)))
        // A second request while the first photo is still pending gets -10.
        assertEquals(-10, dart.call("actionTakePhotoCache", mapOf("quality" to 100, "lightType" to 1)))
        DartChannel.pump(5000) { !engine.isTakingPhoto() }
        assertTrue(photos.list()!!.any { it.endsWith("day.jpg") })
        // This photo differs from the first in quality (103) and light type, and it ends in
        // cross.png instead of .jpg.
        assertEquals(0, dart.call("actionTakePhotoCache", mapOf("quality" to 103, "lightType" to 2)))
        DartChannel.pump(5000) { !engine.isTakingPhoto() }
        assertTrue(photos.list()!!.any { it.endsWith("cross.png") })

        // The flash sequence: each light's setup and commands, then its photo.
        photos.listFiles()!!.forEach { it.delete() }
        // The earlier photos were deleted so that the set check below sees only this run's files.
        // lightType 10 asks for the whole sequence instead of one light.
        assertEquals(0, dart.call("actionTakePhotoCache", mapOf("quality" to 100, "lightType" to 10), 30_000))
        DartChannel.pump(2000) { light.receivedCommands.size >= 10 }
        // First bl=0 and m5=0, then for each light its m<n>=lightValue and cam=300, where 300 is
        // that light's splashTime: m1=110 comes from lightType 1's 100+10.
        assertEquals(
            listOf("bl=0", "m5=0", "m1=110", "cam=300", "m2=120", "cam=300", "m3=130", "cam=300", "m4=140", "cam=300"),
            light.receivedCommands
        )
        // drop(14) strips a fixed 14-character prefix from each name, leaving the per-light
        // suffix.
        assertEquals(setOf("day.jpg", "cross.jpg", "parallel.jpg", "uv.jpg"), photos.list()!!.map { it.drop(14) }.toSet())
        // 220 is lightType 2's configured exposure (2*110), not the last light's 440.
        assertEquals(220, camera.exposure)

        // Stopping the activity stops the camera; starting it requests the camera again.
        run.controller.pause().stop()
        // Stopping the activity must close the preview. The restart below then requests the camera
        // a second time.
        assertFalse(engine.isRunning())
        run.controller.restart().resume()
        DartChannel.pump(200)
        // The renewed request is refused just like the first, leaving code=-4 and a second
        // requestCamera event.
        assertEquals("code=-4", dart.call("actionErrorMsg"))
        assertEquals(2, requests())

        // Disposed, the view no longer follows the activity.
        platformView.dispose()
        // After disposal the view reports isStop, and the stop and restart below add no request,
        // so the count stays at 2.
        assertTrue(view.isStop)
        run.controller.pause().stop()
        run.controller.restart().resume()
        DartChannel.pump(200)
        assertEquals(2, requests())

        // An async close whose io work runs only after the next open leaves the new camera open.
        val gate = CountDownLatch(1)
        // The log listener holds the close's io work at its start message until gate opens, and
        // closed counts down when that work logs its end.
        val closed = CountDownLatch(1)
        Logger.setLogListener { _, m ->
            if (m.startsWith("closeCamera io start")) gate.await()
            if (m == "closeCamera io end") closed.countDown()
        }
        // This close must not run its io work on the test thread, or gate.await would block the
        // test before open is reached.
        engine.closeCamera(false, false)
        val wrap = UsbDeviceWrapper.factory.obtain(UvcCameraController.instance.usbManager, device)
        assertEquals(0, engine.open(wrap, VideoSize(FormatType.MJPEG.format, 640, 480, 30)))
        gate.countDown()
        assertTrue(closed.await(5, TimeUnit.SECONDS))
        // After the delayed io has finished, previewTaking(true) still returns 0, so the late
        // close did not shut the newly opened camera.
        assertEquals(0, engine.previewTaking(true))
        engine.closeCamera(false, true)
    }
}
