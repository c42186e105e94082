/*
 * Reads text and images packaged with the app. Text from assets is returned as one string. An
 * image from a raw resource or an asset path is decoded to a Bitmap. Its pixel bytes are then
 * passed to the given YYLRender through nativeUpdateFrame, with the render's ID and the image
 * size, and the Bitmap is returned. Both image loaders close their stream in finally, even when
 * decoding throws.
 */
package com.valletor.libuvc2.opengl.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.valletor.libuvc2.UVCConfig
import com.valletor.libuvc2.opengl.YYLRender
import java.io.IOException
import java.nio.ByteBuffer

object AssetsUtils {
    fun load(context: Context, name: String): String {
        // CR LF line endings become LF, and the reader is closed. The whole file content is logged.
        val data = context.assets.open(name).bufferedReader().use { it.readText() }.replace("\r\n","\n")
        UVCConfig.i("AssetsUtils",data)
        return data
    }

    /**
     * 加载RGBA图片,并通过Render返回RGBData
     */
    fun loadRGBAImage(context: Context, resId: Int, render: YYLRender): Bitmap?{
        val inputStream = context.resources.openRawResource(resId)
        // Stays null when decoding fails; the render is then not updated and null is returned.
        var bitmap: Bitmap? = null
        try {
            //1.通过输入流转换为bitmap对象
            bitmap = BitmapFactory.decodeStream(inputStream)
            //2.将Bitmap像素拷贝为字节数据
            if (null != bitmap){
                // byteCount sizes the buffer to exactly the bitmap's pixel bytes, so
                // copyPixelsToBuffer has room for every pixel and array() holds the whole frame.
                val buffer = ByteBuffer.allocate(bitmap.byteCount)
                bitmap.copyPixelsToBuffer(buffer)
                //3.Bitmap转字节数组
                val rgba = buffer.array()
                //4.更新RGBA数据
                render.nativeUpdateFrame(render.getRenderID(),1,bitmap.width,bitmap.height,rgba)
            }
        }finally {
            try {
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return  bitmap
    }

    /**
     * 加载RGBA图片,并通过Render返回RGBData
     */
    fun loadRGBAImage(context: Context, path: String,render: YYLRender): Bitmap?{
        // open throws before the try for a missing path, so no stream is left to close.
        val inputStream  = context.assets.open(path)
        var bitmap: Bitmap? = null
        try {
            //1.通过输入流转换为bitmap对象
            bitmap = BitmapFactory.decodeStream(inputStream)
            //2.将Bitmap像素拷贝为字节数据
            if (null != bitmap){
                val buffer = ByteBuffer.allocate(bitmap.byteCount)
                bitmap.copyPixelsToBuffer(buffer)
                //3.Bitmap转字节数组
                val rgba = buffer.array()
                //4.更新RGBA数据
                render.nativeUpdateFrame(render.getRenderID(),1,bitmap.width,bitmap.height,rgba)
            }
        }finally {
            try {
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        return  bitmap
    }
}
