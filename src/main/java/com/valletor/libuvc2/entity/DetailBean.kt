/*
 * Immutable holder for one format's detail values; `frameDescriptors` is nullable, so callers must
 * handle its absence.
 */
package com.valletor.libuvc2.entity

import androidx.annotation.Keep

@Keep
data class DetailBean(
    val GUID: String,
    val aspectRatioX: Int,
    val aspectRatioY: Int,
    val bitsPerPixel: Int,
    val copyProtect: Int,
    val defaultFrameIndex: Int,
    val frameDescriptors: List<FrameDescriptorBean>?,
    val interlaceFlags: Int
)
