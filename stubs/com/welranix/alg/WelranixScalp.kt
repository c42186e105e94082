// Stands in for com.welranix.alg.WelranixScalp, the native skin and face algorithm library (not
// served). Plain Kotlin, no weights: it measures the image it is given. SkinAnalyze scores the skin
// from the evenness and redness of the image and the age; FaceAngleDetect finds skin-tone regions,
// answering the JSON that AngleEntity reads. An image that does not decode gives -1 (skin) or
// faceNumber -1 (face).
package com.welranix.alg

import android.graphics.BitmapFactory
import android.graphics.Color
import java.io.File
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sqrt

class WelranixScalp {

    companion object {
        // The native library is loaded here; the stand-in has nothing to load.
        @JvmStatic
        fun loadOnce() {
        }

        // Images are measured at most this many pixels a side.
        private const val SIDE = 128
    }

    fun SkinAnalyze(path: String, age: Int): Int {
        val bytes = File(path).takeIf { it.isFile }?.readBytes() ?: return -1
        val pixels = decode(bytes)?.pixels ?: return -1
        var sum = 0.0
        var sumSq = 0.0
        var redness = 0.0
        for (p in pixels) {
            val y = luma(p)
            sum += y
            sumSq += y * y
            redness += max(0, Color.red(p) - Color.green(p))
        }
        val mean = sum / pixels.size
        val spread = sqrt(max(0.0, sumSq / pixels.size - mean * mean))
        // Even, pale skin and youth score high.
        val score = 100 - spread * 0.5 - redness / pixels.size * 0.3 - max(0, age - 20) * 0.4
        return score.roundToInt().coerceIn(0, 100)
    }

    // modelDir is where the native library reads its weights; the stand-in reads none.
    fun FaceAngleDetect(bytes: ByteArray, modelDir: String): String {
        val image = decode(bytes) ?: return answer(-1, 0, 0.0)
        val w = image.width
        val h = image.height
        val pixels = image.pixels
        val regions = skinRegions(pixels, w, h).filter { it.size >= w * h / 100 }
        val face = regions.maxByOrNull { it.size } ?: return answer(0, 0, 0.0)
        val left = face.minOf { it % w }
        val right = face.maxOf { it % w }
        val top = face.minOf { it / w }
        val bottom = face.maxOf { it / w }
        // The turn of the head: the brightness of the face's right half against its left half.
        val mid = (left + right) / 2
        val (leftSide, rightSide) = face.partition { it % w <= mid }
        val l = leftSide.sumOf { luma(pixels[it]) } / max(1, leftSide.size)
        val r = rightSide.sumOf { luma(pixels[it]) } / max(1, rightSide.size)
        val angle = if (l + r == 0.0) 0 else ((r - l) / (r + l) * 90).roundToInt()
        val ration = (right - left + 1) * (bottom - top + 1).toDouble() / (w * h)
        return answer(regions.size, angle, (ration * 1000).roundToInt() / 1000.0)
    }

    private fun answer(faceNumber: Int, angle: Int, ration: Double) =
        """{"faceNumber":$faceNumber,"angle":$angle,"ration":$ration}"""

    private class Image(val pixels: IntArray, val width: Int, val height: Int)

    // Decodes the whole image and keeps every n-th pixel of every n-th row, n the power of two that
    // brings the longer side to SIDE or below.
    private fun decode(bytes: ByteArray): Image? {
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return null
        val w = bitmap.width
        val h = bitmap.height
        if (w <= 0 || h <= 0) return null
        var step = 1
        while (max(w, h) / step > SIDE) step *= 2
        val full = IntArray(w * h)
        bitmap.getPixels(full, 0, w, 0, 0, w, h)
        val sw = (w + step - 1) / step
        val sh = (h + step - 1) / step
        return Image(IntArray(sw * sh) { full[it / sw * step * w + it % sw * step] }, sw, sh)
    }

    private fun luma(p: Int) = 0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p)

    private fun isSkin(p: Int): Boolean {
        val r = Color.red(p)
        val g = Color.green(p)
        val b = Color.blue(p)
        return r > 95 && g > 40 && b > 20 && r > g && r > b && abs(r - g) > 15 &&
            max(r, max(g, b)) - min(r, min(g, b)) > 15
    }

    // Four-connected regions of skin-tone pixels, each as its pixel indexes.
    private fun skinRegions(pixels: IntArray, w: Int, h: Int): List<List<Int>> {
        val seen = BooleanArray(pixels.size)
        val regions = mutableListOf<List<Int>>()
        for (start in pixels.indices) {
            if (seen[start] || !isSkin(pixels[start])) continue
            val region = mutableListOf(start)
            seen[start] = true
            var next = 0
            while (next < region.size) {
                val i = region[next++]
                val x = i % w
                val y = i / w
                for ((nx, ny) in listOf(x - 1 to y, x + 1 to y, x to y - 1, x to y + 1)) {
                    val n = ny * w + nx
                    if (nx in 0 until w && ny in 0 until h && !seen[n] && isSkin(pixels[n])) {
                        seen[n] = true
                        region.add(n)
                    }
                }
            }
            regions.add(region)
        }
        return regions
    }
}
