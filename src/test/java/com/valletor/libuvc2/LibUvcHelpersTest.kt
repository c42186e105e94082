/*
 * Exercises the image and format helpers under Robolectric. Bitmap clipping and YUV photo capture
 * go through real files in a TemporaryFolder. The YUV renderer is checked for its sizing, locking
 * and clip scaling, and ConvertSize for its parsing and matching. Small code lookups and asset
 * loading into a shadowed YYLRender are checked as well. Each test builds its own inputs; the
 * tests share only the folder rule, which JUnit empties after every test.
 */
package com.valletor.libuvc2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import org.robolectric.RuntimeEnvironment
import com.valletor.libuvc2.entity.ConvertSize
import com.valletor.libuvc2.entity.FormatType
import com.valletor.libuvc2.entity.VideoSize
import com.valletor.libuvc2.opengl.simple.MyGLRendererYUV
import com.valletor.libuvc2.opengl.ShadowYYLRender
import com.valletor.libuvc2.opengl.YYLRender
import com.valletor.libuvc2.opengl.utils.AssetsUtils
import com.valletor.libuvc2.opengl.utils.BitmapUtils
import com.valletor.libuvc2.opengl.utils.ConvertYUV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class LibUvcHelpersTest {

    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun clipBitmapFileKeepsTheCentredPart() {
        // Bands red | green 50..149 | blue across a wide 200x100 image and down a tall 100x200 one:
        // frameScale 1 keeps the centred 100x100 of either.
        for (wide in listOf(true, false)) {
            // Along the 200-pixel side the centred 100 starts at (200 - 100) / 2 = 50, the first
            // green pixel.
            val (w, h) = if (wide) 200 to 100 else 100 to 200
            val source = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            for (x in 0 until w) for (y in 0 until h) {
                val at = if (wide) x else y
                source.setPixel(x, y, if (at < 50) Color.RED else if (at < 150) Color.GREEN else Color.BLUE)
            }
            val src = tmp.newFile("src$w.png")
            // PNG keeps the source's band colours exact; only the clipped output is JPEG, which is
            // why the colour bounds below are loose.
            FileOutputStream(src).use { source.compress(Bitmap.CompressFormat.PNG, 100, it) }
            val clip = File(tmp.root, "clip$w.jpg")

            assertTrue(BitmapUtils.clipBitmapFile(src.path, clip.path, 1.0f))
            val out = BitmapFactory.decodeFile(clip.path)
            assertEquals(listOf(100, 100), listOf(out.width, out.height))
            // The cut starts at the green band: its first column, or its first row.
            val edge = if (wide) out.getPixel(5, 50) else out.getPixel(50, 5)
            // Green above 200 and red below 60 allow for JPEG loss while still telling the green
            // band from the red one that was cut away.
            assertTrue(Color.green(edge) > 200 && Color.red(edge) < 60)
        }
    }

    @Test
    fun captureYUVPhotoWritesJpegTurnedByAngle() {
        // A red I420 frame, 64x32 (BT.601: Y 81, U 90, V 240).
        val yuv = ByteArray(64 * 32 * 3 / 2)
        // I420 holds the full Y plane and then U and V at quarter size: Y takes 64*32 = 2048
        // bytes, U bytes 2048..2559 and V bytes 2560..3071, 3072 in all.
        yuv.fill(81, 0, 2048)
        yuv.fill(90, 2048, 2560)
        yuv.fill(240.toByte(), 2560, 3072)
        val size = VideoSize(FormatType.MJPEG.format, 64, 32, 30)
        val converter = ConvertYUV()

        val upright = File(tmp.root, "a.jpg")
        // Both captures pass the same trailing 90, so only setAngle(90) accounts for the swapped
        // 32x64 result below.
        assertTrue(converter.captureYUVPhoto(ByteBuffer.wrap(yuv), size, upright.path, 90))
        val a = BitmapFactory.decodeFile(upright.path)
        assertEquals(64, a.width)
        assertEquals(32, a.height)

        converter.setAngle(90)
        val turned = File(tmp.root, "b.jpg")
        assertTrue(converter.captureYUVPhoto(ByteBuffer.wrap(yuv), size, turned.path, 90))
        val b = BitmapFactory.decodeFile(turned.path)
        assertEquals(32, b.width)
        assertEquals(64, b.height)
    }

    @Test
    fun yuvRendererFeedsAndDrawsAtTheSetSize() {
        val renderer = MyGLRendererYUV()
        renderer.setYuvDataSize(4, 2)
        // Non-positive sizes are ignored: the frame stays 4x2, 12 bytes, and a shorter one is refused.
        renderer.setYuvDataSize(-1, 2)
        // At 4x2 a frame is 4*2*3/2 = 12 bytes. A 6-byte frame falls short and is rejected with
        // IndexOutOfBoundsException.
        renderer.feedFrameData(ByteArray(12))
        val short = runCatching { renderer.feedFrameData(ByteArray(6)) }
        assertTrue(short.exceptionOrNull() is IndexOutOfBoundsException)
    }

    @Test
    fun yuvResizeWaitsForTheFrameBeingFedOrDrawn() {
        val renderer = MyGLRendererYUV()
        renderer.setYuvDataSize(4, 2)
        // While a feed or draw holds lockObj the resize waits; after it an 8x4 frame fits.
        val resize = synchronized(MyGLRendererYUV.lockObj) {
            thread { renderer.setYuvDataSize(8, 4) }.also { it.join(300); assertTrue(it.isAlive) }
        }
        resize.join()
        // At 8x4 a frame is 8*4*3/2 = 48 bytes, so feeding 48 bytes shows the resize took effect.
        renderer.feedFrameData(ByteArray(48))
    }

    @Test
    fun yuvClipScalingFollowsTheSurfaceSize() {
        // Screen 1080x1920 and video 640x480 stretch x by 640/(1080*0.25).
        val renderer = MyGLRendererYUV().apply { clipWindow = true }
        renderer.setYuvDataSize(640, 480)
        renderer.onRenderChanged(1080, 1920)
        // viewMatrix[0] is the x scale: 640 / (1080 * 0.25) = 640 / 270 ≈ 2.370.
        assertEquals(640 / (1080 * 0.25f), renderer.viewMatrix[0], 1e-4f)
    }

    @Test
    fun convertSizeRules() {
        // Malformed JSON gives null instead of throwing.
        assertNull(ConvertSize.convertJson("{not json"))
        // Size strings read width x height x fps, and type 4 yields UNCOMPRESSED.
        val entity = ConvertSize.convertJson(
            """{"usbMode":3,"formats":[{"type":4,"size":["640x480x30"]},{"size":["640x480x15"]}]}"""
        )
        val sizes = ConvertSize.convert(entity)
        // A format without a type counts as MJPEG.
        assertEquals(listOf(VideoSize(FormatType.UNCOMPRESSED.format, 640, 480, 30), VideoSize(FormatType.MJPEG.format, 640, 480, 15)), sizes)
        // The last match wins; ANY ignores the type; no match gives null.
        assertEquals(15, ConvertSize.convertSize(640, 480, FormatType.ANY, sizes)?.fps)
        assertEquals(30, ConvertSize.convertSize(640, 480, FormatType.UNCOMPRESSED, sizes)?.fps)
        assertNull(ConvertSize.convertSize(640, 480, FormatType.H264, sizes))
        // A null entity converts to an empty list, not to null.
        assertTrue(ConvertSize.convert(null).isEmpty())
    }

    @Test
    fun codeRules() {
        // An unknown speed code such as -3 maps to LIBUSB_SPEED_UNKNOWN, and a null format maps to
        // ANY.
        assertEquals(UsbSpeed.LIBUSB_SPEED_UNKNOWN, UsbSpeed.from(-3))
        assertEquals(FormatType.ANY, FormatType.from(null))
        assertTrue(UvcAction.checkWelranixV3(1, 1) && !UvcAction.checkWelranixV3(1, 0))
        // The plain check fails for (1, 0), where the Up variant passes.
        assertTrue(UvcAction.checkWelranixV3Up(1, 0))
        // toString prints the format by name, so 0x10 shows as H264.
        assertEquals("VideoSize(type=H264, width=2, height=3, fps=1)", VideoSize(0x10, 2, 3, 1).toString())
    }

    @Test
    fun assetsLoadTextAndRgbaImage() {
        val app = RuntimeEnvironment.getApplication()
        // The text asset is read whole as a string. The image is handed to render, whose shadow
        // keeps the last frame for inspection.
        assertTrue(AssetsUtils.load(app, "faceModel/det.param").startsWith("placeholder face model"))
        val render = YYLRender()
        val bitmap = AssetsUtils.loadRGBAImage(app, android.R.drawable.ic_delete, render)!!
        val frame = Shadow.extract<ShadowYYLRender>(render).lastFrame!!
        // The frame must be type 1, with the bitmap's width and height and exactly byteCount bytes
        // of data.
        assertEquals(listOf(1, bitmap.width, bitmap.height, bitmap.byteCount), listOf(frame.type, frame.width, frame.height, frame.data.size))
    }
}
