/*
 * Writes the bitmap as JPEG at quality 100 after creating missing parent folders. It returns
 * compress's result, while a failed open throws.
 */
package app.camera.control

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/**
 * Writes captured photos.
 */
object ImageSaver {
    fun saveBitmap(bitmap: Bitmap, path: String): Boolean {
        val file = File(path)
        file.parentFile?.mkdirs()
        return FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
    }
}
