/*
 * Maps integer format codes to constants; from returns ANY for null or unlisted codes.
 */
package com.valletor.libuvc2.entity

enum class FormatType(val format: Int) {
    ANY(0x000000),
    MJPEG(0x000006),
    UNCOMPRESSED(0x000004),
    H264(0x000010);

    companion object {
        /**
         * Code 0 also falls through else to ANY.
         */
        fun from(integer: Int?): FormatType =
            when (integer) {
                MJPEG.format -> MJPEG
                UNCOMPRESSED.format -> UNCOMPRESSED
                H264.format -> H264
                else -> ANY
            }
    }
}
