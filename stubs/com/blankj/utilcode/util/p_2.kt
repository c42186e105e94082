// Stands in for com.blankj.utilcode.util.p_2 (the utility library's resource helper, not served):
// a(assetFolder, destPath) copies an asset folder to a path, folders within it too.
package com.blankj.utilcode.util

import android.content.res.AssetManager
import java.io.File
import java.io.IOException

object p_2 {

    @JvmStatic
    fun a(assetFolder: String, destPath: String): Boolean = try {
        copy(utilApp().assets, assetFolder, File(destPath))
        true
    } catch (e: IOException) {
        false
    }

    // An asset path that lists no children is a file.
    private fun copy(assets: AssetManager, assetPath: String, dest: File) {
        val names = assets.list(assetPath).orEmpty()
        if (names.isEmpty()) {
            dest.parentFile?.mkdirs()
            assets.open(assetPath).use { input -> dest.outputStream().use { input.copyTo(it) } }
        } else {
            dest.mkdirs()
            names.forEach { copy(assets, "$assetPath/$it", File(dest, it)) }
        }
    }
}
