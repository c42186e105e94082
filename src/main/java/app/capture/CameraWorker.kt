/*
 * Base for workers that start and stop image work for a device, sharing one ThreadShareObj with
 * subclasses.
 */
package app.capture

import galaxy.Device
import com.welranix.daheng.image.ThreadShareObj

/** 相机图像线程基类 */
abstract class CameraWorker(
    private val device: Device,
    private val threadShareObj: ThreadShareObj) {

    abstract fun start()

    abstract fun stop()

    protected fun getThreadShareObj() = threadShareObj
}
