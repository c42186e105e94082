// Stands in for the UVC camera device and the maker's native UVC library behind
// com.valletor.libuvc2.UVCCamera: a simulated USB 2.0 camera with three MJPEG sizes, camera-terminal
// and processing-unit controls with their ranges, frames of a moving colour-bar test pattern sent as
// RGB on a thread, and photos written from the current frame. There is no native library, so
// isSport() is false and the signature check (TestDemo2.checkSignOK) always refuses.
package com.valletor.libuvc2

import android.content.Context
import android.graphics.Bitmap
import com.valletor.libuvc2.entity.FormatType
import com.valletor.libuvc2.entity.VideoSize
import com.valletor.libuvc2.opengl.utils.turnedIndex
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer

class UVCCamera(context: Context) {

    companion object {
        private const val TAG = "UVCCamera"
        private const val CT = 0x11
        private const val PU = 0x12
        private const val ON: Byte = 235.toByte()
        private const val OFF: Byte = 16

        /** Camera-terminal controls: auto-exposure mode, exposure time, focus, auto focus. */
        private const val CTRL_BITS = (1 shl 1) or (1 shl 3) or (1 shl 5) or (1 shl 17)

        /**
         * Processing-unit controls: brightness, contrast, hue, saturation, sharpness, gamma,
         * white balance, backlight compensation, gain, auto white balance.
         */
        private const val PROC_BITS = 0b1_0011_0111_1111

        /** True only where the maker's native library is present; never here. */
        fun isSport(): Boolean = false

        /** There is no native library to load. */
        fun loadOnce() {
        }
    }

    private var connected = false

    /** The offered sizes, read by refreshDeviceInfo. */
    var sizeList: List<VideoSize>? = null
        private set

    /** The link speed as a UsbSpeed type code, read by refreshDeviceInfo. */
    var usbMode = UsbSpeed.LIBUSB_SPEED_UNKNOWN.type
        private set

    private var previewSize: VideoSize? = null
    private var mode = 0
    private var scale = 1
    private var frameCallback: ((ByteArray, Int, Int) -> Unit)? = null
    private var buttonCallback: ((Int, Int) -> Unit)? = null
    private var statusCallback: ((Int, Int, Int, Int, ByteBuffer) -> Unit)? = null
    private var streamThread: Thread? = null
    @Volatile private var streaming = false
    @Volatile private var delivering = true
    @Volatile private var photo: Photo? = null

    private class Photo(val path: String, val quality: Int, val angle: Int)

    // Control ranges and defaults; the auto-exposure mode 8 is aperture priority, 1 manual.
    val mExposureModeMax = 8
    val mExposureModeDef = 8
    val mExposureMin = 3
    val mExposureMax = 2047
    val mExposureDef = 156
    val mAutoWhiteBlanceMax = 1
    val mAutoWhiteBlanceDef = 1
    val mWhiteBlanceMin = 2800
    val mWhiteBlanceMax = 6500
    val mWhiteBlanceDef = 4600
    val mAutoFocusMax = 1
    val mAutoFocusDef = 1
    val mFocusMin = 0
    val mFocusMax = 250
    val mFocusDef = 0
    val mBrightnessMin = -64
    val mBrightnessMax = 64
    val mBrightnessDef = 0
    val mContrastMin = 0
    val mContrastMax = 64
    val mContrastDef = 32
    val mGainMin = 0
    val mGainMax = 100
    val mGainDef = 0
    val mGammaMin = 72
    val mGammaMax = 500
    val mGammaDef = 100
    val mHueMin = -40
    val mHueMax = 40
    val mHueDef = 0
    val mSaturationMin = 0
    val mSaturationMax = 128
    val mSaturationDef = 64
    val mSharpnessMin = 0
    val mSharpnessMax = 6
    val mSharpnessDef = 3
    val mBacklightCompMin = 0
    val mBacklightCompMax = 2
    val mBacklightCompDef = 1

    // Current values. A write is clamped to the range, and the camera reports the value it took on
    // the status callback: class 0x11 camera terminal or 0x12 processing unit, event 0, the UVC
    // control selector, attribute 0 (value change).
    var autoExposure = mExposureModeDef == 8
        set(value) { field = value; status(CT, 0x02, if (value) 8 else 1) }
    var exposure = mExposureDef
        set(value) { field = value.coerceIn(mExposureMin, mExposureMax); status(CT, 0x04, field) }
    var autoFocus = mAutoFocusDef > 0
        set(value) { field = value; status(CT, 0x08, if (value) 1 else 0) }
    var focus = mFocusDef
        set(value) { field = value.coerceIn(mFocusMin, mFocusMax); status(CT, 0x06, field) }
    var autoWhiteBlance = mAutoWhiteBlanceDef > 0
        set(value) { field = value; status(PU, 0x0B, if (value) 1 else 0) }
    var whiteBlance = mWhiteBlanceDef
        set(value) { field = value.coerceIn(mWhiteBlanceMin, mWhiteBlanceMax); status(PU, 0x0A, field) }
    var brightness = mBrightnessDef
        set(value) { field = value.coerceIn(mBrightnessMin, mBrightnessMax); status(PU, 0x02, field) }
    var contrast = mContrastDef
        set(value) { field = value.coerceIn(mContrastMin, mContrastMax); status(PU, 0x03, field) }
    var gain = mGainDef
        set(value) { field = value.coerceIn(mGainMin, mGainMax); status(PU, 0x04, field) }
    var hue = mHueDef
        set(value) { field = value.coerceIn(mHueMin, mHueMax); status(PU, 0x06, field) }
    var saturation = mSaturationDef
        set(value) { field = value.coerceIn(mSaturationMin, mSaturationMax); status(PU, 0x07, field) }
    var sharpness = mSharpnessDef
        set(value) { field = value.coerceIn(mSharpnessMin, mSharpnessMax); status(PU, 0x08, field) }
    var gamma = mGammaDef
        set(value) { field = value.coerceIn(mGammaMin, mGammaMax); status(PU, 0x09, field) }

    private fun status(statusClass: Int, selector: Int, value: Int) {
        statusCallback?.invoke(statusClass, 0, selector, 0, ByteBuffer.allocate(4).putInt(0, value))
    }

    fun checkCTRL(bit: Int): Boolean = (CTRL_BITS shr bit) and 1 == 1

    fun checkProc(bit: Int): Boolean = (PROC_BITS shr bit) and 1 == 1

    /** 0 on success, -1 (LIBUSB_ERROR_IO) for a descriptor that is no file. */
    fun connectFD(fd: Int): Int {
        if (fd < 0) return -1
        connected = true
        return 0
    }

    fun deviceSN(): String? = if (connected) "UVCSIM0001" else null

    /**
     * Reads the sizes and the link speed; -4 (LIBUSB_ERROR_NO_DEVICE) when not connected. Frames
     * come as RGB whatever needReturnRGB asks: the app always asks for RGB.
     */
    fun refreshDeviceInfo(index: Int, needReturnRGB: Boolean): Int {
        if (!connected) return -4
        val mjpeg = FormatType.MJPEG.format
        sizeList = listOf(VideoSize(mjpeg, 640, 480, 30), VideoSize(mjpeg, 1280, 720, 30), VideoSize(mjpeg, 1920, 1080, 30))
        usbMode = UsbSpeed.LIBUSB_SPEED_HIGH.type
        return 0
    }

    /** SizeError unless the format and size are among the offered ones. */
    fun setPreviewSize(size: VideoSize): Int {
        val offered = sizeList?.find { it.type == size.type && it.width == size.width && it.height == size.height }
            ?: return UvcPreviewError.SizeError.error
        previewSize = offered
        return 0
    }

    /** Only mode 0, a continuous stream, is supported; startPreview refuses others. */
    fun previewMode(mode: Int) {
        this.mode = mode
    }

    /** scale > 1 divides the frame size (integer division) before frames are handed over. */
    fun setFrameCallback(scale: Int, callback: (ByteArray, Int, Int) -> Unit) {
        this.scale = if (scale > 1) scale else 1
        frameCallback = callback
    }

    fun setButtonCallback(callback: (Int, Int) -> Unit) {
        buttonCallback = callback
    }

    fun setStatusCallback(callback: (Int, Int, Int, Int, ByteBuffer) -> Unit) {
        statusCallback = callback
    }

    /** UsbPipError without a connection, SizeError without a size, InvalidMode for modes other than 0. */
    fun startPreview(): Int {
        if (!connected) return UvcPreviewError.UsbPipError.error
        val size = previewSize ?: return UvcPreviewError.SizeError.error
        if (mode != 0) return UvcPreviewError.InvalidMode.error
        if (streaming) return 0
        streaming = true
        streamThread = Thread({ stream(size) }, "UVCCameraStream").also { it.start() }
        return 0
    }

    /** Pauses (false) or resumes (true) handing frames to the frame callback; -1 when not streaming. */
    fun previewTaking(taking: Boolean): Int {
        if (!streaming) return -1
        delivering = taking
        return 0
    }

    /**
     * Takes the next frame as a photo rotated clockwise by angle, JPEG (PNG for a .png path) at
     * quality (clamped to 0..100), then signals the photo button with state 0, or -1 when the file
     * could not be written. Returns -1 when not streaming.
     */
    fun takePhoto(path: String, quality: Int, angle: Int): Int {
        if (!streaming) return -1
        photo = Photo(path, quality.coerceIn(0, 100), angle)
        return 0
    }

    /** Stops the stream and disconnects; release also drops the callbacks. */
    fun close(release: Boolean) {
        streaming = false
        streamThread?.let { if (it !== Thread.currentThread()) it.join() }
        streamThread = null
        connected = false
        photo = null
        if (release) {
            frameCallback = null
            buttonCallback = null
            statusCallback = null
        }
    }

    private fun stream(size: VideoSize) {
        val period = 1000L / size.fps.coerceAtLeast(1)
        var index = 0
        while (streaming) {
            val start = System.currentTimeMillis()
            val w = size.width / scale
            val h = size.height / scale
            if (delivering) frameCallback?.invoke(pattern(w, h, scale, index), w, h)
            photo?.let {
                photo = null
                val state = if (savePhoto(it, pattern(size.width, size.height, 1, index), size.width, size.height)) 0 else -1
                buttonCallback?.invoke(UvcAction.ActionPhoto.action, state)
            }
            index++
            Thread.sleep((period - (System.currentTimeMillis() - start)).coerceAtLeast(1))
        }
    }

    /**
     * Eight vertical bars, one for each on/off mix of red, green and blue, moving 4 pixels a frame,
     * as w*h*3 RGB bytes; with scale > 1 every scale-th pixel of the full frame.
     */
    private fun pattern(w: Int, h: Int, scale: Int, index: Int): ByteArray {
        val rgb = ByteArray(w * h * 3)
        val fullWidth = w * scale
        val barWidth = (fullWidth / 8).coerceAtLeast(1)
        for (x in 0 until w) {
            val bar = 7 - ((x * scale + index * 4) % fullWidth / barWidth).coerceAtMost(7)
            val r = if (bar and 4 != 0) ON else OFF
            val g = if (bar and 2 != 0) ON else OFF
            val b = if (bar and 1 != 0) ON else OFF
            var o = x * 3
            for (y in 0 until h) {
                rgb[o] = r
                rgb[o + 1] = g
                rgb[o + 2] = b
                o += w * 3
            }
        }
        return rgb
    }

    private fun savePhoto(photo: Photo, rgb: ByteArray, w: Int, h: Int): Boolean {
        // The pixels themselves are turned clockwise by 90, 180 or 270 degrees; other angles leave it upright.
        val angle = (photo.angle % 360 + 360) % 360
        val pixels = IntArray(w * h)
        for (y in 0 until h) for (x in 0 until w) {
            val o = (y * w + x) * 3
            pixels[turnedIndex(x, y, w, h, angle)] = (0xff shl 24) or ((rgb[o].toInt() and 0xff) shl 16) or ((rgb[o + 1].toInt() and 0xff) shl 8) or (rgb[o + 2].toInt() and 0xff)
        }
        val turned = angle == 90 || angle == 270
        val bitmap = Bitmap.createBitmap(pixels, if (turned) h else w, if (turned) w else h, Bitmap.Config.ARGB_8888)
        val format = if (photo.path.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        return try {
            File(photo.path).parentFile?.mkdirs()
            FileOutputStream(photo.path).use { bitmap.compress(format, photo.quality, it) }
        } catch (e: IOException) {
            UVCConfig.e(TAG, "takePhoto ${photo.path}: ${e.message}")
            false
        }
    }
}
