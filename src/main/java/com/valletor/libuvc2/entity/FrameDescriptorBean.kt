/*
 * Describes one frame size with its bit-rate range, buffer size, defaults and optional list of
 * frame intervals.
 */
package com.valletor.libuvc2.entity

import androidx.annotation.Keep

@Keep
data class FrameDescriptorBean(
    val capabilities: Long,
    val defaultFps: Int,
    val defaultFrameInterval: Long,
    val height: Int,
    val index: Int,
    val intervals: List<IntervalBean>?,
    val maxBitRate: Long,
    val minBitRate: Long,
    val maxFrameBufferSize: Long,
    val width: Int,
)
