// Stands in for com.blankj.utilcode.util.d_2 (the utility library's device helper, not served):
// a() gives the CPU ABIs.
package com.blankj.utilcode.util

import android.os.Build

object d_2 {

    @JvmStatic
    fun a(): Array<String> = Build.SUPPORTED_ABIS
}
