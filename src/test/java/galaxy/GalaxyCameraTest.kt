package galaxy

import android.content.Context
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import galaxy.EnumDefineSet.ImageMirrorMode
import galaxy.EnumDefineSet.PixelFormatEntry
import galaxy.EnumDefineSet.ValidBit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import usb.UsbDeviceWrapper

@RunWith(RobolectricTestRunner::class)
class GalaxyCameraTest {

    /** Plugs in the camera (vendor 0x2BA2) and opens it the way the app does, by its USB connection. */
    private fun openCamera(): Device {
        val usbManager = RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE) as UsbManager
        val camera = UsbDevice.Builder(
            "/dev/bus/usb/002/003", 0x2BA2, 0x4001, 0xEF, 0x02, 0x01, "Maker", "U3V-640C", "1.0",
            arrayOf(), "SN0001", false, false, false, false, false
        ).build(object : IUsbSerialReader.Stub() {
            override fun getSerial(packageName: String?) = "SN0001"
        })
        shadowOf(usbManager).addOrUpdateUsbDevice(camera, true)
        return DeviceManager.getInstance().initCameraOpen(UsbDeviceWrapper.factory.obtain(usbManager, camera))!!
    }

    @Test
    fun opensCameraByUsbAndKeepsFeaturesInRange() {
        val device = openCamera()
        // The camera's out-of-range status comes back as OutOfRange.
        assertThrows(ExceptionSet.OutOfRange::class.java) { device.ExposureTime.set(device.ExposureTime.max + 1) }
        device.closeDevice()
    }

    @Test
    fun eachOpenListsOnlyTheCameraItOpens() {
        openCamera().closeDevice()
        openCamera().closeDevice()
        assertEquals(1, DeviceManager.getInstance().deviceInfoList.size)
    }

    @Test
    fun converterNamesAndMirrorKeepToTheirFormats() {
        // A converter used again after its handle was destroyed makes a new handle.
        val convert = ImageFormatConvert()
        convert.setDstFormat(PixelFormatEntry.BGR8)
        convert.destroyImageFormatConvertHandle()
        convert.setDstFormat(PixelFormatEntry.BGRA8)

        // A name is decoded up to its terminating zero, whatever the bytes of its characters.
        assertEquals("é", Utility.trimEnd(byteArrayOf(0xC3.toByte(), 0xA9.toByte(), 0, 0)))

        // A 24-bit colour frame is not mirrored.
        val info = GxIJNI.RawImageInfo().apply { width = 2; height = 2; pixelFormat = PixelFormatEntry.RGB8.value }
        assertThrows(ExceptionSet.PixelFormatNotSupport::class.java) {
            RawImage(ByteArray(12), info).mirror(ImageMirrorMode.HORIZONTAL_MIRROR, ValidBit.BIT0_7)
        }
    }
}
