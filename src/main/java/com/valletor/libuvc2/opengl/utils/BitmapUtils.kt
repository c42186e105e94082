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
        // decodeFile returns null on failure, which would throw at width.
        val oldBitmap = BitmapFactory.decodeFile(filePath)
        val oldW = oldBitmap.width
        val oldH = oldBitmap.height
        // The crop is centred. Example: 1920x1080 at frameScale 1.0 gives newW 1080 and shearX
        // 420. newW must not exceed oldW, or createBitmap gets a negative x.
        val newW = (oldH * frameScale).toInt()
        val shearX = (oldW - newW) / 2.0f
        UVCConfig.i("BitmapUtils", "oldW=$oldW oldH=$oldH newW=$newW shearX=$shearX")
        val newBitmap = Bitmap.createBitmap(oldBitmap, shearX.toInt(), 0, newW, oldH)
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
