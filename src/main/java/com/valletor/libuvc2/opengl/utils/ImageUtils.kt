package com.valletor.libuvc2.opengl.utils

import android.graphics.Bitmap
import com.valletor.libuvc2.UVCConfig
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ImageUtils {

    /**
     * Writes the bitmap to file; false when compressing or writing fails. With recycle the bitmap
     * is recycled either way.
     */
    fun saveBitmap(bitmap: Bitmap, file: File, format: Bitmap.CompressFormat, quality: Int, recycle: Boolean): Boolean {
        val saved = try {
            FileOutputStream(file).use { bitmap.compress(format, quality, it) }
        } catch (e: IOException) {
            UVCConfig.e("ImageUtils", "saveBitmap $file: ${e.message}")
            false
        }
        if (recycle && !bitmap.isRecycled) bitmap.recycle()
        return saved
    }

    /**
     * rgba holds width*height pixels, four bytes each in R, G, B, A order. Built from colour ints,
     * so the result does not depend on the platform's pixel byte order.
     */
    private fun rgbaBitmap(rgba: ByteArray, width: Int, height: Int): Bitmap {
        val pixels = IntArray(width * height) {
            val o = it * 4
            ((rgba[o + 3].toInt() and 0xff) shl 24) or ((rgba[o].toInt() and 0xff) shl 16) or
                    ((rgba[o + 1].toInt() and 0xff) shl 8) or (rgba[o + 2].toInt() and 0xff)
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    fun RGBAToJPEG(rgba: ByteArray, width: Int, height: Int, path: String, quality: Int): Boolean {
        return saveBitmap(rgbaBitmap(rgba, width, height), File(path), Bitmap.CompressFormat.JPEG, quality, true)
    }

    /**
     * Keeps the centred newW columns at full height, e.g. 1280x720 with newW 720 keeps x 280..999.
     * newW must not exceed width.
     */
    fun saveRGBAClip(rgba: ByteArray, width: Int, height: Int, newW: Int, path: String,
                     format: Bitmap.CompressFormat, quality: Int): Boolean {
        val full = rgbaBitmap(rgba, width, height)
        val clip = Bitmap.createBitmap(full, (width - newW) / 2, 0, newW, height)
        if (clip !== full) full.recycle()
        return saveBitmap(clip, File(path), format, quality, true)
    }
}
