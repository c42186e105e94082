/*
 * Holds camera capture state shared between the view, the capture worker and callers: flags,
 * streams, save status and the list of captured images. restartTask starts a CaptureTask bound to
 * this object while the USB session's camera is open. Results come back through onImageCaptured or
 * captureEmpty, which save each image and keep it. flushImages later reports the kept images to
 * the controller's resultCallback and empties the list. stopTask stops the worker and clears
 * imageInfoQueue.
 */
package com.welranix.daheng.image

import android.graphics.Bitmap
import android.os.Message
import android.util.Log
import androidx.annotation.Keep
import app.camera.control.CameraControl
import app.camera.thread.CaptureTask
import app.camera2.DahengCameraManager
import app.camera2.Logger
import app.camera2.UsbCameraController
import app.camera4.DahengCameraView
import app.capture.CameraStream
import app.capture.CameraWorker
import app.capture.TakePhotoEntity
import galaxy.RawImage
import kotlinx.coroutines.delay
import java.util.concurrent.ConcurrentLinkedDeque

class ThreadShareObj(private val cameraManager: DahengCameraManager) {

    private val logTag = "ThreadShareObj"

    @Keep
    enum class SaveImageStatus(val value: Int) {
        DO_NOTHING(0),
        WAIT_FOR_IMAGE(1);

        companion object
    }

    var imageCallback: DahengCameraView? = null
    private var imageTask: CameraWorker? = null
    private val images = mutableListOf<TakePhotoEntity>()
    val imageInfoQueue: ConcurrentLinkedDeque<ImageInfo> = ConcurrentLinkedDeque()

    var isCapturing = false
    var enabled = false
    var keepAlive = false
    var light = 0
    var threshold = 0
    var bufferSize = 0
    var surfaceWidth = 0
    var surfaceHeight = 0
    var primaryStream: CameraStream? = null
    var secondaryStream: CameraStream? = null

    /**
     * Both streams must be non-null; either one alone is not ready.
     */
    val isReady: Boolean
        get() = primaryStream != null && secondaryStream != null

    /**
     * Only the setter is synchronized; reads take no lock.
     */
    @set:Synchronized
    var saveStatus: SaveImageStatus = SaveImageStatus.DO_NOTHING
    var savePath: String = ""


    private fun clearImageInfos() {
        imageInfoQueue.clear()
    }

    private fun startTask(cameraControl: CameraControl) {
        imageTask = CaptureTask(cameraControl.getCameraDevice(), this, cameraControl)
        imageTask?.start()
    }

    fun onImageCaptured(
        captured: Boolean,
        image: Bitmap?,
        rawImage: RawImage?
    ) {
        Log.i(logTag,"成功捕获图像 $captured light=$light $savePath")
        val entity = TakePhotoEntity(
            captured,
            light,
            savePath,
            image,
            rawImage
        )
        images.add(entity)
        entity.saveImage()
        // Reset only after saveImage returns, so the flag covers the save as well.
        isCapturing = false
    }

    // 成像失败
    fun captureEmpty() {
        // A failed capture is still recorded and saved with the current light and savePath,
        // carrying no bitmap or raw image.
        onImageCaptured(
            false,
            null,
            null
        )
    }


    fun restartTask() {
        val session = UsbCameraController.getInstance().session
        if (session.isCameraOpen()) {
            // The lock is the class object, so it is shared by every instance.
            synchronized(ThreadShareObj::class.java) {
                if (imageTask == null) {
                    Logger.e(logTag, "restartTask startTaskImage")
                    startTask(UsbCameraController.getInstance().session.cache)
                }
            }
        }
    }

    fun handleMessage(msg: Message) {
    }

    /**
     * 等待解码完成的成像
     */
    suspend fun flushImages() {
        // Runs 131 passes; each sleeps 300 ms only while some image is still decoding and the
        // camera is open, so waiting is capped near 39.3 s.
        for (i in 0..130) {
            val hasDecoding = images.any { it.decoderLoading }
            if (hasDecoding && cameraManager.isCameraOpen()) {
                delay(300)
            }
        }
        // Images are cleared even when the camera has closed and nothing is reported.
        if (cameraManager.isCameraOpen()) {
            images.forEach { image ->
                UsbCameraController.getInstance().resultCallback.invoke(image.isFinish, image.imagePath, image.lightType)
            }
        }
        images.clear()
    }

    fun stopTask() {
        imageTask?.stop()
        // Nulling the task lets restartTask start a fresh one.
        imageTask = null
        clearImageInfos()
    }
}
