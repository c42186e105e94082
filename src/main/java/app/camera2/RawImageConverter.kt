/*
 * Turns a RawImage into processed pixels using the session's config for a given index. toBitmap
 * returns null for a missing or empty image, then runs either entityToBitmap's full pipeline or a
 * plain ARGB conversion. toBuffer runs the same first three steps through convertToBuffer but
 * returns the BGR8 byte buffer instead of a Bitmap. Both pipelines pick the Bayer interpolation
 * from config.interpolation, convert BAYER_RG8 to BGR8, write saturation into a second buffer,
 * then apply a LUT built from contrast, gamma and lightness. Each call creates its own
 * ImageFormatConvert and destroys its handle before returning.
 */
package app.camera2

import android.graphics.Bitmap
import com.welranix.daheng.utils.ProBEntity
import galaxy.ByteBuffer
import galaxy.EnumDefineSet.BayerConvertType
import galaxy.EnumDefineSet.PixelFormatEntry
import galaxy.EnumDefineSet.ValidBit
import galaxy.ExceptionSet
import galaxy.ImageFormatConvert
import galaxy.ImageProcess
import galaxy.RawImage
import java.io.IOException

/**
 * RawImage 转换工具。
 */
object RawImageConverter {
    private val TAG = "RawImageExt"

    /**
     * Runs Bayer interpolation, saturation and the LUT, then returns imageBuffer2. If an
     * ExceptionSet or IOException is caught, the trace is printed and imageBuffer2 is still
     * returned, holding whatever the finished steps wrote.
     */
    private fun convertToBuffer(rawImage: RawImage, config: ProBEntity): ByteBuffer {
        val startTime = System.currentTimeMillis()
        val width = rawImage.width
        val height = rawImage.height
        val imageConvert = ImageFormatConvert()

        // For example, interpolation 2 gives NEIGHBOUR3 and 1 gives ADAPTIVE, while 0 or any other
        // value falls to WEIGHT.
        val convertType = when (config.interpolation) {
            2 -> BayerConvertType.NEIGHBOUR3
            1 -> BayerConvertType.ADAPTIVE
            else -> BayerConvertType.WEIGHT
        }
        imageConvert.setInterpolationType(convertType)
        val pixelFormat = PixelFormatEntry.BGR8
        imageConvert.setDstFormat(pixelFormat)

        // The size is computed once for BGR8 and used for both buffers, because saturation reads
        // one and writes the other.
        val bufferSize = imageConvert.getBufferSizeForConversion(width, height, pixelFormat)
        val imageBuffer1 = ByteBuffer(bufferSize)
        val imageBuffer2 = ByteBuffer(bufferSize)

        try {
            // 1 Bayer 插值
            if (Logger.isEnabled()) Logger.log(TAG, "启动转码 1 " + " interpolation=" + config.interpolation + "=" + config.interpolation + " " + convertType)
            // The source length is width * height, one byte per BAYER_RG8 pixel, so a 640x480
            // frame passes 307200.
            imageConvert.convert(rawImage.data, width * height, imageBuffer1.data, bufferSize, PixelFormatEntry.BAYER_RG8, width, height, false)
            if (Logger.isEnabled()) Logger.log(TAG, "启动转码 2 " + " time=" + (System.currentTimeMillis() - startTime) + " ProcessSaturation=" + config.processSaturation)
            // 2 饱和度
            ImageProcess.saturation(imageBuffer1.data, imageBuffer2.data, width * height, config.processSaturation.toInt())
            if (Logger.isEnabled()) Logger.log(TAG, "启动转码 3 " + " time=" + (System.currentTimeMillis() - startTime))
            // 3 Lut 计算
            val lutBuf = ByteArray(16388)
            val lutSizes = intArrayOf(16384)
            // A single table combines contrast, gamma and lightness, with lightness passed through
            // toInt. The next call consumes lutBuf together with its length, 16388.
            ImageProcess.calcCameraLutBuffer(config.processContrast, config.processGamma, config.processLightness.toInt(), lutBuf, lutSizes)
            if (Logger.isEnabled()) Logger.log(TAG, "查表  4" + " Contrast=" + config.processContrast + " Gamma=" + config.processGamma + " Lightness=" + config.processLightness)
            // The LUT is applied to imageBuffer2, which is the buffer this method returns, so on
            // success the result carries all three steps.
            ImageProcess().imageLutProcess(imageBuffer2.data, width, height, lutBuf, 16388)
        } catch (e: ExceptionSet) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Both catch blocks fall through to here, so the native handle is released on success and
        // after a caught exception.
        imageConvert.destroyImageFormatConvertHandle()
        return imageBuffer2
    }

    /**
     * 将 RawImage 按照配置的影像处理转换为 Bitmap，无效图像返回 null。
     */
    fun toBitmap(rawImage: RawImage?, index: Int): Bitmap? {
        // This check runs before the config is read, so a zero or negative size never reaches the
        // conversion code.
        if (rawImage == null || rawImage.width <= 0 || rawImage.height <= 0) return null

        // 从 CameraSetup 获取实体配置
        val config = UsbCameraController.getInstance().session
            .cache.getEntity(index)

        // Any positive imageProcessOpen selects the full pipeline; zero or a negative value uses
        // the unprocessed conversion.
        return if (config.imageProcessOpen > 0) {
            // ImageFormatConvert → Bayer 插值 → 饱和度 → LUT → ARGB_8888 Bitmap
            entityToBitmap(rawImage, config)
        } else {
            // 无处理：直接用 convertToARGB
            rawImage.convertToARGB(
                BayerConvertType.NEIGHBOUR,
                ValidBit.BIT0_7,
                false,
                0xFF.toByte()
            ).bitmap
        }
    }

    /**
     * 按索引获取配置，并将 RawImage 转换为处理后的 Buffer。
     */
    fun toBuffer(rawImage: RawImage, index: Int): ByteBuffer {
        val config = UsbCameraController.getInstance().session
            .cache.getEntity(index)
        return convertToBuffer(rawImage, config)
    }

    /**
     * 完整成像管线：Bayer 插值 → 饱和度 → LUT 处理 → BGRA8 Bitmap。
     */
    fun entityToBitmap(rawImage: RawImage, config: ProBEntity): Bitmap? {
        val startTime = System.currentTimeMillis()
        val width = rawImage.width
        val height = rawImage.height
        // The bitmap is created before the try and dropped if a step throws. ARGB_8888 uses four
        // bytes per pixel, matching the BGRA8 output of step 4.
        var bitmap: Bitmap? = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val imageConvert = ImageFormatConvert()

        // 映射插值方式
        val convertType = when (config.interpolation) {
            2 -> BayerConvertType.NEIGHBOUR3
            1 -> BayerConvertType.ADAPTIVE
            else -> BayerConvertType.WEIGHT
        }
        imageConvert.setInterpolationType(convertType)

        val bgrFormat = PixelFormatEntry.BGR8
        imageConvert.setDstFormat(bgrFormat)

        try {
            // 步骤 1：Bayer 插值，BAYER_RG8 → BGR24
            val bufferSize = imageConvert.getBufferSizeForConversion(width, height, bgrFormat)
            if (Logger.isEnabled()) Logger.log(TAG, "启动转码 1 " + " time=" + (System.currentTimeMillis() - startTime) + " interpolation=" + config.interpolation + "=" + config.interpolation + " " + convertType)

            val convertBuffer = ByteBuffer(bufferSize)
            imageConvert.convert(rawImage.data, width * height, convertBuffer.data, bufferSize, PixelFormatEntry.BAYER_RG8, width, height, false)

            if (Logger.isEnabled()) Logger.log(TAG, "启动转码 2 " + " time=" + (System.currentTimeMillis() - startTime) + " ProcessSaturation=" + config.processSaturation)

            // 步骤 2：饱和度处理
            val saturationBuffer = ByteBuffer(bufferSize)
            ImageProcess.saturation(convertBuffer.data, saturationBuffer.data, width * height, config.processSaturation.toInt())
            if (Logger.isEnabled()) Logger.log(TAG, "启动转码 3 " + " time=" + (System.currentTimeMillis() - startTime))

            // 步骤 3：计算 LUT 并应用
            val lutBuf = ByteArray(16388)
            val lutSizes = intArrayOf(16384)
            ImageProcess.calcCameraLutBuffer(config.processContrast, config.processGamma, config.processLightness.toInt(), lutBuf, lutSizes)
            if (Logger.isEnabled()) Logger.log(TAG, "查表" + " Contrast=" + config.processContrast + " Gamma=" + config.processGamma + " Lightness=" + config.processLightness)
            // Step 4 reads saturationBuffer, the same array handed to the LUT step here.
            ImageProcess().imageLutProcess(saturationBuffer.data, width, height, lutBuf, 16388)

            // 步骤 4：BGR24 → BGRA8888 Bitmap
            imageConvert.setDstFormat(PixelFormatEntry.BGRA8)
            val rgbaBufferSize = imageConvert.getBufferSizeForConversion(width, height, PixelFormatEntry.BGRA8)
            if (Logger.isEnabled()) Logger.log(TAG, "启动转码 4 " + " time=" + (System.currentTimeMillis() - startTime))
            // The source length is width * height * 3 for three-byte BGR8 pixels, for example
            // 921600 at 640x480, and the output goes straight into bitmap.
            imageConvert.convert(saturationBuffer.data, width * height * 3, bitmap, rgbaBufferSize, bgrFormat, width, height, false)
            if (Logger.isEnabled()) Logger.log(TAG, "启动转码 5 " + " time=" + (System.currentTimeMillis() - startTime))
        } catch (e: ExceptionSet) {
            e.printStackTrace()
            bitmap = null
        } catch (e: IOException) {
            e.printStackTrace()
            bitmap = null
        }
        // On a caught exception null is returned, not a half-written bitmap.
        imageConvert.destroyImageFormatConvertHandle()
        return bitmap
    }
}
