/*
 * Robolectric tests of the USB device filters and of how LightMonitor delivers permission answers.
 * filtersMatchTheirDevices builds fake devices with UsbDevices.build and checks which ones each
 * filter accepts or refuses. permissionAnswersReachEveryListener registers two callbacks and
 * requests permission three times. It expects each outcome to reach both callbacks, the
 * first-added first. Both callbacks append to the shared events list, and waitFor idles the main
 * looper until enough entries arrive, since the answers come back asynchronously.
 */
package usb

import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.camera2.Logger
import io.flutter.dart.UsbDevices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import usb.filter.DeviceMatcher
import usb.filter.ListDeviceFilter
import usb.filter.UsbCameraMatcher
import usb.filter.UsbDeviceId
import usb.filter.UsbListener

@RunWith(RobolectricTestRunner::class)
class UsbPlumbingTest {
    private val app = RuntimeEnvironment.getApplication()
    private val usbManager = app.getSystemService(UsbManager::class.java)!!
    /**
     * Filled by both callbacks; the assertions compare it whole, so it is cleared before each new
     * request.
     */
    private val events = mutableListOf<String>()

    private val callback = object : SerialDeviceCallback {
        override fun onAttached(device: UsbDevice) { events.add("attached ${device.deviceName}") }
        override fun onDetached(device: UsbDevice?) { events.add("detached ${device?.deviceName}") }
        override suspend fun onPermission(device: UsbDevice, deviceType: DeviceType) { events.add("permission $deviceType") }
        override fun onPermissionFailed(device: UsbDevice?, deviceType: DeviceType) { events.add("failed $deviceType") }
    }

    /**
     * Records only permission outcomes, prefixed with "2", so the expected lists show that both
     * callbacks were called and in which order.
     */
    private val second = object : SerialDeviceCallback {
        override fun onAttached(device: UsbDevice) {}
        override fun onDetached(device: UsbDevice?) {}
        override suspend fun onPermission(device: UsbDevice, deviceType: DeviceType) { events.add("2 permission $deviceType") }
        override fun onPermissionFailed(device: UsbDevice?, deviceType: DeviceType) { events.add("2 failed $deviceType") }
    }

    @Before
    fun setUp() {
        Logger.init(app)
    }

    /**
     * Every test device gets product id 0x1 and serial "SN1"; only the name, vendor, class and
     * subclass vary.
     */
    private fun device(name: String, vid: Int, cls: Int, subclass: Int) =
        UsbDevices.build(name, vid, 0x1, cls, subclass, "SN1")

    /**
     * Each pass runs pending main-looper work and sleeps 10 ms, until count events arrive or 5 s
     * pass. It never fails itself, so a missing event shows up in the assertEquals that follows.
     */
    private fun waitFor(count: Int) {
        val deadline = System.currentTimeMillis() + 5000
        while (events.size < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun filtersMatchTheirDevices() {
        val uvc = device("/dev/bus/usb/001/002", 0x114d, 0xEF, 0x02)
        val audio = device("/dev/bus/usb/001/003", 0x114d, 0x01, 0x0D)
        val halfPair = device("/dev/bus/usb/001/004", 0x114d, 0xEF, 0x0D)
        assertTrue(UsbListener().matches(uvc))
        assertTrue(UsbListener().matches(audio))
        // halfPair has the same vendor, but mixes the class of uvc with the subclass of audio, and
        // is expected to be refused.
        assertFalse(UsbListener().matches(halfPair))
        assertFalse(UsbListener().matches(null))

        assertTrue(DeviceMatcher().matches(device("/dev/bus/usb/001/005", 0x0403, 0, 0)))
        assertFalse(DeviceMatcher().matches(uvc))
        assertTrue(UsbCameraMatcher().matches(device("/dev/bus/usb/001/006", UsbCameraMatcher.CAMERA_VENDOR_ID, 0xEF, 0x02)))
        assertFalse(UsbCameraMatcher().matches(null))

        // The entry's vendor and product (0x1, from device()) fit uvc and halfPair alike, yet
        // halfPair is expected to fail, so the list filter must look at more than the ids.
        val list = ListDeviceFilter(listOf(UsbDeviceId(0x114d, 0x1, "camera")))
        assertTrue(list.matches(uvc))
        // Another product of the same vendor.
        assertFalse(ListDeviceFilter(listOf(UsbDeviceId(0x114d, 0x8589, "camera"))).matches(uvc))
        assertFalse(list.matches(halfPair))
        assertFalse(list.matches(device("/dev/bus/usb/001/007", 0x114e, 0xEF, 0x02)))
        assertFalse(ListDeviceFilter(emptyList()).matches(uvc))
    }

    @Test
    fun permissionAnswersReachEveryListener() {
        val monitor = LightMonitor(usbManager, "test")
        monitor.addCallback(callback)
        monitor.addCallback(second)
        monitor.start(app)
        val camera = device("/dev/bus/usb/001/010", 0x114d, 0xEF, 0x02)
        // Attached without permission, so the request has to wait for the answer given next.
        shadowOf(usbManager).addOrUpdateUsbDevice(camera, false)

        monitor.requestPermission(camera, DeviceType.UvcCamera)
        // answerPermission plays the user's reply; it must report true for the round to go on.
        assertTrue(UsbDevices.answerPermission(app, camera, true))
        waitFor(2)
        assertEquals(listOf("permission UvcCamera", "2 permission UvcCamera"), events)

        events.clear()
        // Re-added without permission, so the second request again waits for an answer instead of
        // being answered at once.
        shadowOf(usbManager).addOrUpdateUsbDevice(camera, false)
        monitor.requestPermission(camera, DeviceType.UvcCamera)
        assertTrue(UsbDevices.answerPermission(app, camera, false))
        waitFor(2)
        assertEquals(listOf("failed UvcCamera", "2 failed UvcCamera"), events)

        // With the permission already held, the request is answered at once.
        events.clear()
        shadowOf(usbManager).addOrUpdateUsbDevice(camera, true)
        // Asked as Serial this time: the callbacks are expected to get back the type passed to
        // requestPermission, even though the device is the same camera.
        monitor.requestPermission(camera, DeviceType.Serial)
        waitFor(2)
        assertEquals(listOf("permission Serial", "2 permission Serial"), events)
        monitor.stop(app)
    }
}
