package com.valletor.libuvc2.helper

import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Keeps the processed RGB of a photo beside it, as a 24-bit BMP with the given dots per inch.
 */
object RgbRawTools {
    /**
     * @param bgr width*height*3 bytes in B, G, R order, top row first
     * @return 0 when written, -1 when the buffer is too short or the file can't be written
     */
    fun saveRGBRaw(bgr: ByteArray, width: Int, height: Int, path: String, dpi: Int): Int {
        if (bgr.size < width * height * 3) return -1
        val rowSize = (width * 3 + 3) / 4 * 4
        val header = ByteBuffer.allocate(54).order(ByteOrder.LITTLE_ENDIAN)
        val pixelsPerMeter = Math.round(dpi / 0.0254).toInt()
        header.put('B'.code.toByte()).put('M'.code.toByte()).putInt(54 + rowSize * height).putInt(0).putInt(54)
        header.putInt(40).putInt(width).putInt(height).putShort(1).putShort(24).putInt(0)
            .putInt(rowSize * height).putInt(pixelsPerMeter).putInt(pixelsPerMeter).putInt(0).putInt(0)
        return try {
            FileOutputStream(File(path.substringBeforeLast('.') + ".bmp")).use { out ->
                out.write(header.array())
                val row = ByteArray(rowSize)
                // BMP rows run bottom-up.
                for (y in height - 1 downTo 0) {
                    System.arraycopy(bgr, y * width * 3, row, 0, width * 3)
                    out.write(row)
                }
            }
            0
        } catch (e: java.io.IOException) {
            -1
        }
    }
}
