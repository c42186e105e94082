// Stands in for com.blankj.utilcode.util.f_2 (the utility library's file helper, not served):
// e(path) deletes a file or a folder with everything in it.
package com.blankj.utilcode.util

import java.io.File

object f_2 {

    @JvmStatic
    fun e(path: String): Boolean = File(path).deleteRecursively()
}
