package com.welranix.daheng.image

/**
 * What the capture thread knows of a frame it took from the stream.
 */
data class ImageInfo(val frameId: Long, val width: Int, val height: Int, val timestamp: Long)
