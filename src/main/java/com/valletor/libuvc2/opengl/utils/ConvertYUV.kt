/*
 * Converts one I420 frame to RGBA in native code and saves it as a JPEG, optionally rotated or
 * cropped. setAngle and setClipPhotoSize only store state that each captureYUVPhoto call reads, so
 * they must run before the capture they should affect.
 */
package com.valletor.libuvc2.opengl.utils

import android.graphics.Bitmap
import com.valletor.libuvc2.UVCConfig
import com.valletor.libuvc2.entity.VideoSize
import java.nio.ByteBuffer

class ConvertYUV {

    external fun I420ToRGBA(yuv: ByteArray, rgba: ByteArray, width: Int, height: Int)
    external fun I420ToRGBAAngle(yuv: ByteArray, rgba: ByteArray, width: Int, height:Int, angle: Int)

    var angleValue: Int = 0
    /** 切割图片 */
    var clipSize: Boolean = false
    var photoScale = 1.0f

    fun setAngle(value: Int) {
        angleValue = value
    }

    fun setClipPhotoSize(clipSize: Boolean,photoScale:Float){
        this.clipSize = clipSize
        this.photoScale = photoScale
    }

    fun captureYUVPhoto(byteBuffer: ByteBuffer, videoSize: VideoSize, filePath: String, quality: Int): Boolean {
        // The frame length is the buffer's capacity, read from its current position, so the
        // position must be at 0.
        val yuv = ByteArray(byteBuffer.capacity())
        byteBuffer.get(yuv, 0, byteBuffer.capacity())

        val rgba = ByteArray(videoSize.size() * 4)
        if (angleValue != 0){
            I420ToRGBAAngle(yuv, rgba, videoSize.width, videoSize.height, angleValue)
            // At 180 the size is kept; other non-zero angles swap it, e.g. 1280x720 at 90 is saved
            // as 720x1280. Rotated frames return here, so they are never cropped.
            return if (angleValue == 180){
                UVCConfig.i("ConvertYUV","size=$videoSize angle=$angleValue ${filePath} ")
                ImageUtils.RGBAToJPEG(rgba, videoSize.width, videoSize.height, filePath, quality)
            } else {
                UVCConfig.i("ConvertYUV","size=$videoSize angle=$angleValue ${filePath} ")
                ImageUtils.RGBAToJPEG(rgba, videoSize.height, videoSize.width, filePath, quality)
            }
        } else {
            I420ToRGBA(yuv, rgba, videoSize.width, videoSize.height)
        }
        return if (clipSize){
            // The crop width follows the height, e.g. a 720-high frame at photoScale 1.0 gives
            // 720.
            val newW = (videoSize.height * photoScale).toInt()
            ImageUtils.saveRGBAClip(rgba,videoSize.width,videoSize.height,newW,filePath,
                Bitmap.CompressFormat.JPEG,quality)
        } else {
            ImageUtils.RGBAToJPEG(rgba, videoSize.width, videoSize.height, filePath, quality)
        }
    }

}
