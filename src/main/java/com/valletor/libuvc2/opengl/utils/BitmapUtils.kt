package com.valletor.libuvc2.opengl.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.valletor.libuvc2.UVCConfig
import java.io.File

object BitmapUtils {

    /**
     * 剪切图片文件
     * @param filePath 原始数据文件绝对路径
     * @param clipFile 新数据文件绝对路径
     * @param frameScale 窗口宽高比（新图的宽高比）
     */
    fun clipBitmapFile(filePath: String,clipFile: String,frameScale: Float): Boolean{
        // decodeFile returns null for a missing or undecodable file, which gives false.
        val oldBitmap = BitmapFactory.decodeFile(filePath) ?: return false
        val oldW = oldBitmap.width
        val oldH = oldBitmap.height
        // The crop is centred. Example: 1920x1080 at frameScale 1.0 gives newW 1080 and shearX
        // 420. An image narrower than frameScale keeps its width and is cut in height instead:
        // 1080x1920 at 1.0 gives newH 1080 and shearY 420.
        val fitW = (oldH * frameScale).toInt()
        val newW = minOf(fitW, oldW)
        val newH = if (fitW > oldW) (oldW / frameScale).toInt() else oldH
        val shearX = (oldW - newW) / 2.0f
        val shearY = (oldH - newH) / 2
        UVCConfig.i("BitmapUtils", "oldW=$oldW oldH=$oldH newW=$newW shearX=$shearX")
        val newBitmap = Bitmap.createBitmap(oldBitmap, shearX.toInt(), shearY, newW, newH)
        val isSave = ImageUtils.saveBitmap(newBitmap,
            File(clipFile),
            Bitmap.CompressFormat.JPEG,
            100,
            true)
        // Only the source is recycled; newBitmap is left to the garbage collector.
        if (!oldBitmap.isRecycled){
            oldBitmap.recycle()
        }
        return  isSave
    }

}
