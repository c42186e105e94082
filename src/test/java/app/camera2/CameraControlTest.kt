package app.camera2

import android.graphics.Color
import android.hardware.usb.UsbManager
import app.camera.control.CameraControl
import galaxy.Device
import galaxy.DeviceManager
import galaxy.EnumDefineSet.AutoEntry
import galaxy.EnumDefineSet.BalanceRatioSelectorEntry
import io.flutter.dart.UsbDevices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import usb.UsbDeviceWrapper

@RunWith(RobolectricTestRunner::class)
class CameraControlTest {
    private val app = RuntimeEnvironment.getApplication()
    private val tips = ArrayList<String>()

    @Before
    fun setUp() {
        Logger.init(app)
        UsbCameraController.getInstance().tipCallback = { tips.add(it) }
    }

    /** The camera plugged in with permission and opened by its USB connection, as the session does. */
    private fun openCamera(): Device {
        val camera = UsbDevices.build("dh", 0x2BA2, 0x4d55, 0xEF, 0x02, "DH000042")
        UsbDevices.attach(app, camera, true)
        val usbManager = app.getSystemService(UsbManager::class.java)!!
        return DeviceManager.getInstance().initCameraOpen(UsbDeviceWrapper.factory.obtain(usbManager, camera))!!
    }

    @Test
    fun modulesWriteOnlyImplementedFeaturesAndGoOnPastAFailure() {
        val device = openCamera()
        val cache = CameraControl()
        // LUTEnable and ColorCorrectionParam are not implemented: they are skipped, no error.
        cache.start(device)
        val light1 = cache.loadConfig(1)
        assertEquals(emptyList<String>(), tips)

        // Each ratio went to its channel; the selector is left on red.
        assertEquals(BalanceRatioSelectorEntry.RED.value.toLong(), device.BalanceRatioSelector.get())
        fun ratio(channel: BalanceRatioSelectorEntry): Double {
            device.BalanceRatioSelector.set(channel.value.toLong())
            return device.BalanceRatio.get()
        }
        assertEquals(
            listOf(light1.balanceRed, light1.balanceGreen, light1.balanceBlue),
            listOf(BalanceRatioSelectorEntry.RED, BalanceRatioSelectorEntry.GREEN, BalanceRatioSelectorEntry.BLUE).map { ratio(it) }
        )
        assertEquals(light1.exposureTime, device.ExposureTime.get(), 0.0)
        assertEquals(light1.gain, device.Gain.get(), 0.0)

        // With auto exposure and auto gain on, another entry's exposure and gain are not written.
        device.ExposureAuto.set(AutoEntry.CONTINUOUS.value.toLong())
        cache.Acquisition.setAutoGain(true)
        cache.setSkinColor(1)
        assertTrue(cache.loadConfig(2).exposureTime != light1.exposureTime)
        assertEquals(light1.exposureTime, device.ExposureTime.get(), 0.0)
        assertEquals(light1.gain, device.Gain.get(), 0.0)

        // A value out of range is reported as a tip and the later settings are still written.
        SimulatedControl().applyConfig(device, light1.copy(blackLevel = 999.0, digitalShift = 2), null)
        assertEquals(1, tips.size)
        assertTrue(tips[0], tips[0].startsWith("BaseControl error"))
        assertEquals(2L, device.DigitalShift.get())

        // A camera without TriggerDelay is set up all the same, with no error.
        device.TriggerDelay = device.ExposureDelay
        AcquisitionControl().initDevice(device)
        assertEquals(1, tips.size)
        device.closeDevice()
    }

    @Test
    fun entityLookupChoosesTheSkinColourGroupAndFallsBackToItsFirstEntry() {
        val cache = CameraControl()
        assertEquals(cache.getEntity(0), cache.getEntity(9))
        cache.setSkinColor(1)
        assertEquals(32000.0, cache.getEntity(1).exposureTime, 0.0)
        // A colour past the last group takes the last.
        cache.setSkinColor(5)
        assertEquals(34000.0, cache.getEntity(2).exposureTime, 0.0)
    }

    @Test
    fun framesConvertToBitmapsOfTheColourBars() {
        val device = openCamera()
        device.streamOn()
        val raw = device.getDataStream(0).getRawImage(1000)
        // Light 0 takes the direct ARGB path, light 1 the processing pipeline: both keep the
        // yellow bar (the second of eight) with the shipped neutral settings.
        for (light in 0..1) {
            val bitmap = RawImageConverter.toBitmap(raw, light)!!
            assertEquals(listOf(raw.width, raw.height), listOf(bitmap.width, bitmap.height))
            assertEquals(Color.YELLOW, bitmap.getPixel(120, 240))
        }
        device.streamOff()
        device.closeDevice()
    }
}
