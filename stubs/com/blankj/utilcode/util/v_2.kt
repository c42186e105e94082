// Stands in for com.blankj.utilcode.util.v_2 (the utility library's thread helper, not served):
// f(task) runs task.d() in the background, then task.i(result) on the main thread, or task.h(error)
// there when d() fails.
package com.blankj.utilcode.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object v_2 {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    abstract class e_2<T> {
        abstract fun d(): T
        abstract fun i(result: T)
        abstract fun h(t: Throwable?)
    }

    @JvmStatic
    fun <T> f(task: e_2<T>) {
        scope.launch {
            val result = runCatching { task.d() }
            withContext(Dispatchers.Main) {
                result.fold({ task.i(it) }, { task.h(it) })
            }
        }
    }
}
