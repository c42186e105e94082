package app.camera.thread

import app.camera.control.CameraControl
import app.camera2.Logger
import app.camera2.RawImageConverter
import app.capture.CameraStream
import app.capture.CameraWorker
import com.welranix.daheng.image.ImageInfo
import com.welranix.daheng.image.ThreadShareObj
import com.welranix.daheng.image.ThreadShareObj.SaveImageStatus
import galaxy.Device
import galaxy.ExceptionSet

/**
 * Takes frames from the opened camera's data stream on its own thread: draws them into the
 * preview while the preview is on, and hands a frame to the shared object when a capture waits.
 */
class CaptureTask(
    private val device: Device,
    threadShareObj: ThreadShareObj,
    private val cameraControl: CameraControl
) : CameraWorker(device, threadShareObj) {

    private val logTag = "CaptureTask"

    @Volatile
    private var running = false
    private var thread: Thread? = null

    override fun start() {
        running = true
        thread = Thread({ runLoop() }, logTag).apply { start() }
    }

    override fun stop() {
        running = false
        val t = thread
        thread = null
        if (t != null && t != Thread.currentThread()) t.join(STOP_WAIT_MS)
    }

    private fun runLoop() {
        val stream = try {
            CameraStream(device.getDataStream(0))
        } catch (e: ExceptionSet) {
            Logger.e(logTag, "no data stream ${e.message}")
            return
        }
        getThreadShareObj().primaryStream = stream
        while (running) {
            val shareObj = getThreadShareObj()
            try {
                if (shareObj.isCapturing && shareObj.saveStatus == SaveImageStatus.WAIT_FOR_IMAGE) {
                    capture(shareObj, stream)
                } else if (shareObj.enabled && shareObj.imageCallback != null) {
                    preview(shareObj, stream)
                } else {
                    Thread.sleep(IDLE_MS)
                }
            } catch (e: ExceptionSet) {
                // A timeout while the camera waits for its trigger is normal; the loop goes on.
            }
        }
    }

    private fun capture(shareObj: ThreadShareObj, stream: CameraStream) {
        shareObj.saveStatus = SaveImageStatus.DO_NOTHING
        stream.flush()
        if (device.TriggerSoftware.isImplemented) device.TriggerSoftware.sendCommand()
        val rawImage = try {
            stream.rawImage(CAPTURE_TIMEOUT_MS)
        } catch (e: ExceptionSet) {
            null
        }
        if (rawImage != null && rawImage.width > 0) {
            shareObj.onImageCaptured(true, RawImageConverter.toBitmap(rawImage, shareObj.light), rawImage)
        } else {
            shareObj.captureEmpty()
        }
    }

    private fun preview(shareObj: ThreadShareObj, stream: CameraStream) {
        val rawImage = stream.rawImage(PREVIEW_TIMEOUT_MS) ?: return
        shareObj.imageInfoQueue.add(ImageInfo(rawImage.frameID, rawImage.width, rawImage.height, rawImage.timestamp))
        // Only the newest frame is drawn; older ones waiting in the queue are dropped.
        while (shareObj.imageInfoQueue.size > 1) shareObj.imageInfoQueue.pollFirst()
        val bitmap = RawImageConverter.toBitmap(rawImage, 0) ?: return
        shareObj.imageCallback?.drawFrame(bitmap, false)
    }

    companion object {
        private const val IDLE_MS = 20L
        private const val STOP_WAIT_MS = 1000L
        private const val CAPTURE_TIMEOUT_MS = 1000
        private const val PREVIEW_TIMEOUT_MS = 200
    }
}
