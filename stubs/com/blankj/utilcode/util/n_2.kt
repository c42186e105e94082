// Stands in for com.blankj.utilcode.util.n_2 (the utility library's path helper, not served):
// b() the app's photo folder, d() its files folder, each made when missing.
package com.blankj.utilcode.util

import android.os.Environment
import java.io.File

object n_2 {

    @JvmStatic
    fun b(): String {
        val app = utilApp()
        return made(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(app.filesDir, "photo"))
    }

    @JvmStatic
    fun d(): String = made(utilApp().filesDir)

    private fun made(dir: File): String {
        dir.mkdirs()
        return dir.absolutePath
    }
}
