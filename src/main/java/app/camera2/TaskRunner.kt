/*
 * Runs device tasks, catching the SDK's ExceptionSet to print it and report its message as a tip.
 */
package app.camera2

import galaxy.ExceptionSet

/**
 * 简单任务执行器：设备任务执行时捕获异常。
 */
object TaskRunner {

    fun runSafely(task: () -> Unit) {
        try {
            task()
        } catch (e: ExceptionSet) {
            e.printStackTrace()
            UsbCameraController.getInstance().appendTip("BaseControl error " + e.message)
        }
    }
}
