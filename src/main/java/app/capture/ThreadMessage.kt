/*
 * Lists message kinds passed between threads, each with a fixed integer code read through getCode.
 */
package app.capture

enum class ThreadMessage(private val code: Int) {
    DO_NOTHING(0), //不做任务
    REFRESH_FPS(1), //刷新FPS

    RESIZE_SURFACE(3), //调整surface
    SAVE_IMAGE_COMPLETE(4), //已经保存完图片
    UPDATE_IMAGE_PROCESSING_PARAM(6), //刷新图像处理参数
    ERROR_LEVEL_A(7), ERROR_LEVEL_B(8), ERROR_LEVEL_C(9);
    fun getCode() = code

    companion object
}
