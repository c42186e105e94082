/*
 * Checks the UVC controller's rules one at a time: how an open's outcome maps to a UsbCameraState,
 * which conditions an automatic request needs, how the frame rate decays, that closing clears a
 * pending photo, the order of setup writes, and the flash wait. Every test starts from setUp,
 * which records each reported state in states, registers the device with the USB manager's shadow,
 * sets a 640x480 MJPEG size and marks the surface ready. tearDown force-stops the camera, so the
 * shared controller singleton starts each test closed.
 */
package app.uvc

import app.camera2.Logger
import app.camera3.CameraExtHelper
import com.valletor.libuvc2.UVCCamera
import com.valletor.libuvc2.UsbSpeed
import com.valletor.libuvc2.UvcPreviewError
import com.valletor.libuvc2.entity.CameraSetupEntity
import com.valletor.libuvc2.entity.CameraSetupHelper
import com.valletor.libuvc2.entity.FormatType
import com.valletor.libuvc2.entity.VideoSize
import com.welranix.daheng.view.UsbCameraState
import io.flutter.dart.UsbDevices
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import usb.DeviceType

/** Makes the simulated camera's preview end with [startCode] on a link of [linkSpeed]. */
@Implements(UVCCamera::class)
class ShadowFailingPreview {
    @Implementation fun startPreview(): Int = startCode
    @Implementation fun getUsbMode(): Int = linkSpeed.type

    companion object {
        /**
         * The values are static and persist across opens, so each open in openStatusMapsToItsState
         * sets both. LIBUSB_SPEED_HIGH is a USB 2 link and LIBUSB_SPEED_SUPER a USB 3 one.
         */
        var startCode = 0
        var linkSpeed = UsbSpeed.LIBUSB_SPEED_HIGH
    }
}

@RunWith(RobolectricTestRunner::class)
class UvcRulesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * controller is one shared instance, so anything a test leaves set carries into the next test
     * unless setUp or tearDown resets it.
     */
    private val controller = UvcCameraController.instance
    private val engine = controller.engine
    private val states = mutableListOf<UsbCameraState>()
    private val device = UsbDevices.build("/dev/bus/usb/001/003", 0x114d, 0x8589, 0xEF, 0x02, "UVC00017")
    private val vga = VideoSize(FormatType.MJPEG.format, 640, 480, 30)

    @Before
    fun setUp() {
        Logger.init(app)
        // The app never sets the controller's state callback: the test listens in its place.
        UvcCameraController::class.java.getDeclaredField("openStateCallback").apply { isAccessible = true }
            .set(controller, { state: UsbCameraState -> states.add(state) })
        shadowOf(controller.usbManager).addOrUpdateUsbDevice(device, true)
        // The false second argument is one of the conditions autoRequestCamera checks, so a plain
        // setUp leaves automatic requests off.
        controller.updatePreviewSize(vga, false)
        controller.onSurfaceReady()
    }

    @After
    fun tearDown() {
        controller.stopCamera(force = true)
    }

    /**
     * runBlocking waits for onPermission to finish, so states holds the outcome when open returns.
     */
    private fun open() = runBlocking { controller.onPermission(device, DeviceType.UvcCamera) }

    @Test
    @Config(shadows = [ShadowFailingPreview::class])
    fun openStatusMapsToItsState() {
        // states is never cleared here, so only its last entry reflects the open just made.
        fun stateAfterOpen(code: Int, speed: UsbSpeed): UsbCameraState {
            ShadowFailingPreview.startCode = code
            ShadowFailingPreview.linkSpeed = speed
            open()
            return states.last()
        }
        // A size the camera does not offer fails before the preview starts.
        controller.updatePreviewSize(VideoSize(FormatType.MJPEG.format, 800, 600, 30), false)
        // startCode 0 would let the preview start, so OpenErrorSize can only come from the size
        // check.
        assertEquals(UsbCameraState.OpenErrorSize, stateAfterOpen(0, UsbSpeed.LIBUSB_SPEED_HIGH))
        controller.updatePreviewSize(vga, false)
        // The same pipe error maps to OpenErrorUsb2Pip on a high-speed link and OpenErrorUsb3Pip
        // on a super-speed one, while InvalidMode maps to OpenErrorInvalid.
        assertEquals(UsbCameraState.OpenErrorUsb2Pip, stateAfterOpen(UvcPreviewError.UsbPipError.error, UsbSpeed.LIBUSB_SPEED_HIGH))
        assertEquals(UsbCameraState.OpenErrorUsb3Pip, stateAfterOpen(UvcPreviewError.UsbPipError.error, UsbSpeed.LIBUSB_SPEED_SUPER))
        assertEquals(UsbCameraState.OpenErrorInvalid, stateAfterOpen(UvcPreviewError.InvalidMode.error, UsbSpeed.LIBUSB_SPEED_HIGH))
    }

    @Test
    fun autoRequestNeedsEveryCondition() {
        // A request ends at the sign check, in OpenErrorSign.
        fun requested(): Boolean {
            states.clear()
            controller.autoRequestCamera()
            return states == listOf(UsbCameraState.OpenErrorSign)
        }
        // A request needs auto enabled through updatePreviewSize, the monitor started, the surface
        // ready, autoOpening false and no camera running. Each step below removes one condition
        // and checks that the request stops.
        controller.updatePreviewSize(vga, true)
        assertFalse(requested())
        controller.startMonitor(app, false)
        assertTrue(requested())
        controller.updatePreviewSize(vga, false)
        assertFalse(requested())
        controller.updatePreviewSize(vga, true)
        controller.onSurfaceDestroy()
        assertFalse(requested())
        controller.onSurfaceReady()
        // autoOpening is private and set by reflection. While it is true, autoRequestCamera
        // reports no state.
        val opening = UvcCameraController::class.java.getDeclaredField("autoOpening").apply { isAccessible = true }
        opening.set(controller, true)
        assertFalse(requested())
        opening.set(controller, false)
        // With a camera running, the request is skipped even though every other condition holds.
        open()
        assertTrue(engine.isRunning())
        assertFalse(requested())
    }

    @Test
    fun frameRateFallsToZeroFiveSecondsAfterTheLastFrame() {
        open()
        // After 1.5 s of preview the rate is positive. Once previewTaking(false) stops frames, the
        // rate reads 0 only after more than 5 s, here 5.1 s, while the engine keeps running.
        Thread.sleep(1500)
        assertTrue(engine.getFrameRate() > 0)
        engine.previewTaking(false)
        Thread.sleep(5100)
        assertTrue(engine.isRunning())
        assertEquals(0, engine.getFrameRate())
    }

    @Test
    fun closingClearsAPendingPhoto() {
        open()
        // takePhoto marks the engine busy until the photo is signalled. A forced stop must drop
        // that mark, or every later photo would be refused as busy.
        assertEquals(0, engine.takePhoto(File(app.cacheDir, "p.jpg").path, 100, 0, 1))
        assertTrue(engine.isTakingPhoto())
        controller.stopCamera(force = true)
        assertFalse(engine.isTakingPhoto())
    }

    @Test
    fun setupWritesAutoModeFirstAndManualValuesOnlyWithAutoOff() {
        // The bare UVCCamera is used outside the controller. The status callback records each
        // control write as a (unit, selector) pair.
        val camera = UVCCamera(app).apply { connectFD(0) }
        val writes = mutableListOf<Pair<Int, Int>>()
        camera.setStatusCallback { statusClass, _, selector, _, _ -> writes.add(statusClass to selector) }
        // Auto exposure is off and auto white balance is on, so exposure gets its manual value and
        // white balance does not.
        CameraSetupHelper.setupEntity(
            CameraSetupEntity(autoExposureMode = false, exposure = 120, autoWhiteBalance = true, whiteBlance = 5000, autoFocus = false, focus = 10),
            camera
        )
        // UVC selectors, camera terminal (0x11): exposure mode 2, exposure 4, auto focus 8, focus 6;
        // processing unit (0x12): auto white balance 0x0B, white balance 0x0A.
        assertEquals(listOf(0x11 to 2, 0x11 to 4, 0x12 to 0x0B, 0x11 to 8, 0x11 to 6), writes.take(5))
        // Exposure and focus each have their auto mode written before their manual value. With
        // auto white balance on, its manual value is never written.
        assertFalse(0x12 to 0x0A in writes)
    }

    @Test
    fun flashWaitsTheFlashLeftAfterTheDelayPlus200Ms() {
        // calcFlashWaitTime is private, so it is found and invoked by reflection on a fresh
        // CameraExtHelper.
        val wait = CameraExtHelper::class.java.getDeclaredMethod("calcFlashWaitTime", CameraSetupEntity::class.java)
            .apply { isAccessible = true }
        // The wait is splashTime - delayTakeTime + 200: 500 - 300 + 200 = 400, and with equal
        // times it is 0 + 200 = 200.
        assertEquals(400L, wait.invoke(CameraExtHelper(), CameraSetupEntity(splashTime = 500, delayTakeTime = 300)))
        assertEquals(200L, wait.invoke(CameraExtHelper(), CameraSetupEntity(splashTime = 300, delayTakeTime = 300)))
    }
}
