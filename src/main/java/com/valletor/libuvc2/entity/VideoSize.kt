/*
 * Holds a video mode's type code, dimensions and mutable fps.
 */
package com.valletor.libuvc2.entity

import androidx.annotation.Keep

@Keep
data class VideoSize(
    val type: Int,
    val width: Int,
    val height: Int,
    var fps: Int
) {
    fun format() = FormatType.from(type)

    /**
     * Pixel count, e.g. 640 by 480 gives 307200.
     */
    fun size() = width * height

    override fun toString(): String {
        return "VideoSize(type=${FormatType.from(type)}, width=$width, height=$height, fps=$fps)"
    }
}
