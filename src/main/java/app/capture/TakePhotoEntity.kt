/*
 * Holds one capture's light type, target path and decoded bitmap or raw frame, and writes them out
 * with saveImage. Saving runs on the IO coroutine scope, so the call returns at once.
 * decoderLoading stays true until the coroutine ends, and isFinish records whether something was
 * written.
 */
package app.capture

import android.graphics.Bitmap
import android.util.Log

import com.valletor.libuvc2.helper.RgbRawTools

import galaxy.RawImage

import kotlinx.coroutines.launch

import app.camera2.Logger

import app.camera2.RawImageConverter
import app.camera2.UsbCameraController
import app.camera.control.ImageSaver

data class TakePhotoEntity(
    private val captured: Boolean,
    val lightType: Int,
    val imagePath: String,
    var bitmap: Bitmap? = null,
    var rawImage: RawImage? = null,
    var decoderLoading: Boolean = true,
    var isFinish: Boolean = false
) {

    fun saveImage() {
        // When captured is false nothing is written, but decoderLoading still drops to false.
        if (captured) {
            Logger.ioScope().launch {
                bitmap?.let {
                    Log.i(
                        "TakePhotoEntity",
                        "decoder 开始保存 bitmapV $imagePath"
                    )
                    // isFinish takes the result of saveBitmap, and the bitmap is then recycled and
                    // set to null so its memory is freed and it is not written again.
                    isFinish = ImageSaver.saveBitmap(it, imagePath)
                    if (!it.isRecycled) {
                        it.recycle()
                    }
                    bitmap = null
                }
                rawImage?.let {
                    // A raw frame with zero width is skipped and left in place.
                    if (it.width > 0) {
                        // Raw data is written only when the session asks for it, and otherwise
                        // rawImage is kept and isFinish is left unchanged.
                        if (UsbCameraController.getInstance().session.shouldSaveRaw()) {
                            Log.i("TakePhotoEntity", "decoder 开始保存1 $imagePath")
                            val state: Int = RgbRawTools.saveRGBRaw(
                                RawImageConverter.toBuffer(it, lightType)
                                    .getData(), it.width, it.height, imagePath, 96,
                            )
                            // isFinish becomes true whatever state saveRGBRaw returns, and state
                            // is only logged.
                            isFinish = true
                            rawImage = null
                            Log.i(
                                "TakePhotoEntity",
                                "decoder 保存完成2  $imagePath  6state=$state"
                            )
                            System.gc()
                        }
                    }
                }
                // Cleared after both save attempts, inside the coroutine.
                decoderLoading = false
            }
        } else {
            decoderLoading = false
        }
    }

}
