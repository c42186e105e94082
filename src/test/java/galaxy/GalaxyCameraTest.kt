package galaxy

import android.content.Context
import android.graphics.Color
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import galaxy.EnumDefineSet.BayerConvertType
import galaxy.EnumDefineSet.PixelFormatEntry
import galaxy.EnumDefineSet.ValidBit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
        assertEquals("SN0001", DeviceManager.getInstance().deviceInfoList.last().sn)
        device.ExposureTime.set(20000.0)
        assertEquals(20000.0, device.ExposureTime.get(), 0.0)
        assertThrows(ExceptionSet.OutOfRange::class.java) { device.ExposureTime.set(device.ExposureTime.max + 1) }
        // Selector by symbolic through the name the feature got from the camera, value per channel.
        device.BalanceRatioSelector.set("Blue")
        device.BalanceRatio.set(2.0)
        device.BalanceRatioSelector.set("Red")
        assertEquals(1.0, device.BalanceRatio.get(), 0.0)
        assertFalse(device.LUTEnable.isImplemented)
        device.closeDevice()
    }

    @Test
    fun streamsFramesThatConvertToTheColourBars() {
        val device = openCamera()
        device.streamOn()
        val raw = device.getDataStream(0).getRawImage(1000)
        assertEquals(PixelFormatEntry.BAYER_RG8.value, raw.pixelFormat)
        assertEquals(device.PayloadSize.get(), (raw.width * raw.height).toLong())

        // As RawImageConverter does: Bayer to BGR; the sixth of eight bars is red.
        val convert = ImageFormatConvert()
        convert.setInterpolationType(BayerConvertType.WEIGHT)
        convert.setDstFormat(PixelFormatEntry.BGR8)
        val size = convert.getBufferSizeForConversion(raw.width, raw.height, PixelFormatEntry.BGR8)
        val bgr = ByteArray(size)
        convert.convert(raw.data, raw.width * raw.height, bgr, size, PixelFormatEntry.BAYER_RG8, raw.width, raw.height, false)
        val p = (240 * raw.width + 440) * 3
        assertArrayEquals(byteArrayOf(0, 0, 0xFF.toByte()), bgr.copyOfRange(p, p + 3))
        val argb = raw.convertToARGB(BayerConvertType.NEIGHBOUR, ValidBit.BIT0_7, false, 0xFF.toByte())
        assertEquals(Color.YELLOW, argb.bitmap.getPixel(120, 240))

        device.streamOff()
        device.closeDevice()
    }
}
