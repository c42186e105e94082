// Stands in for the native side of com.valletor.libuvc2.opengl.utils.ConvertYUV (the maker's
// native image library): I420 to RGBA in plain Kotlin (BT.601, video range), rotated clockwise by
// 90, 180 or 270 degrees on request.
package com.valletor.libuvc2.opengl.utils

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(ConvertYUV::class)
class ShadowConvertYUV {

    @Implementation
    fun I420ToRGBA(yuv: ByteArray, rgba: ByteArray, width: Int, height: Int) {
        I420ToRGBAAngle(yuv, rgba, width, height, 0)
    }

    /** 90 and 270 give a height x width image; other angles than 90, 180, 270 leave it upright. */
    @Implementation
    fun I420ToRGBAAngle(yuv: ByteArray, rgba: ByteArray, width: Int, height: Int, angle: Int) {
        val uStart = width * height
        val vStart = uStart + uStart / 4
        for (y in 0 until height) {
            for (x in 0 until width) {
                val c = 1.164f * ((yuv[y * width + x].toInt() and 0xff) - 16)
                val chroma = (y / 2) * (width / 2) + x / 2
                val u = (yuv[uStart + chroma].toInt() and 0xff) - 128
                val v = (yuv[vStart + chroma].toInt() and 0xff) - 128
                val o = turnedIndex(x, y, width, height, angle) * 4
                rgba[o] = clamp(c + 1.596f * v)
                rgba[o + 1] = clamp(c - 0.391f * u - 0.813f * v)
                rgba[o + 2] = clamp(c + 2.018f * u)
                rgba[o + 3] = 0xff.toByte()
            }
        }
    }

    private fun clamp(value: Float): Byte = value.toInt().coerceIn(0, 255).toByte()
}

/** Where pixel (x, y) of a width x height image lands once turned clockwise by 90, 180 or 270 degrees. */
internal fun turnedIndex(x: Int, y: Int, width: Int, height: Int, angle: Int): Int = when (angle) {
    90 -> x * height + (height - 1 - y)
    180 -> (height - 1 - y) * width + (width - 1 - x)
    270 -> (width - 1 - x) * height + y
    else -> y * width + x
}
