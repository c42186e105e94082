/*
 * Parses the camera's supported-format JSON into a `UvcSupportEntity`, flattens it into
 * `VideoSize` entries, and picks the entry that matches a requested width, height and format.
 */
package com.valletor.libuvc2.entity

import json.JsonHelper
import json.JsonFormatException

import com.valletor.libuvc2.UVCConfig

object ConvertSize {

    /**
     * Each size string is split on 'x' and needs at least three numeric parts, for example
     * "1280x720x30" gives VideoSize(type, 1280, 720, 30); fewer parts or non-digits throw. A null
     * entity or null formats gives an empty list, and a null format type falls back to MJPEG.
     */
    fun convert(entity: UvcSupportEntity?): List<VideoSize> {
        val list = mutableListOf<VideoSize>()
        entity?.apply {
            formats?.forEach { format ->
                format.size?.forEach {
                    val arr = it.split('x')
                    list.add(VideoSize(format.type ?: FormatType.MJPEG.format, arr[0].toInt(), arr[1].toInt(), arr[2].toInt()))
                }
            }
        }
        UVCConfig.i("VideoSize", "ConvertSize size=$list")
        return list
    }


    fun convertJson(json:String?):UvcSupportEntity? {
        UVCConfig.i("VideoSize", "json=$json")
        return if(json == null) {
            null
        }else {
                try{ JsonHelper().fromJson(json, UvcSupportEntity::class.java)} catch (e: JsonFormatException) {
                    e.printStackTrace()
                    null
                }
        }
    }

    /**
     * Both loops scan from the end, so the last match wins, and ANY ignores the type. For example,
     * with entries A 640x480 and B 640x480, asking for 640x480 with ANY returns B. No match gives
     * null.
     */
    fun convertSize(width: Int, height: Int, type: FormatType, sizes: List<VideoSize>): VideoSize? {
        var size: VideoSize? = null
        if (type == FormatType.ANY) {
            for (index in sizes.size downTo 1) {
                val videoSize = sizes[index - 1]
                if (videoSize.width == width && videoSize.height == height) {
                    size = videoSize
                    break
                }
            }
        } else {
            for (index in sizes.size downTo 1) {
                val videoSize = sizes[index - 1]
                if (videoSize.width == width
                    && videoSize.height == height
                    && videoSize.type == type.format
                ) {
                    size = videoSize
                    break
                }
            }
        }
        return size
    }
}
