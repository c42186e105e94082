// Stands in for com.blankj.utilcode.util.c_2 (the utility library's app helper, not served):
// b(path) asks the system to install an APK file.
package com.blankj.utilcode.util

import android.content.Intent
import android.net.Uri
import java.io.File

object c_2 {

    @JvmStatic
    fun b(path: String?) {
        val file = File(path ?: return)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        utilApp().startActivity(intent)
    }
}
