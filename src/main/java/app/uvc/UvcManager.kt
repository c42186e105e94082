/*
 * Opens a UVC camera from a USB device's file descriptor in a chain of steps: connect, optionally
 * read the serial number, load device info, set the preview size, set the preview mode, register
 * callbacks and start the preview. Each step runs only while the error code is still 0, so the
 * code of the first failing step is returned. On success the camera, device and size are stored,
 * onOpened is sent and isRunning is set. On failure the camera is closed and the device released.
 * Frames go to the callback and are counted for getFrameRate; takePhoto and the photo button
 * callback share the isTakingPhoto flag.
 */
package app.uvc

import android.util.Log
import app.camera2.Logger
import com.valletor.libuvc2.UVCCamera
import com.valletor.libuvc2.UVCConfig
import com.valletor.libuvc2.UsbSpeed
import com.valletor.libuvc2.UvcAction
import com.valletor.libuvc2.entity.CameraSetupEntity
import com.valletor.libuvc2.entity.CameraSetupHelper
import com.valletor.libuvc2.entity.VideoSize
import com.valletor.libuvc2.opengl.utils.ConvertYUV
import kotlinx.coroutines.launch
import usb.UsbDeviceWrapper
import java.io.File
import java.io.IOException

/**
 * UVC 相机管理器。
 *
 * - 打开/关闭 UVC 相机
 * - 设置预览模式、分辨率列表、设备信息
 * - 帧回调处理，包括帧率统计
 * - 拍照逻辑
 *
 * 本类不知道任何 Android View 或 UI 状态，仅通过 [UvcCallback] 将事件回调给上层。
 */
class UvcManager {

    private val tag = "UvcManager"

    /**
     * No-op callback used until setCallback is called and restored by resetCallback, so callback
     * is never null and events are simply dropped when nobody listens.
     */
    private val defaultCallback = object: UvcCallback{
        override fun onOpened(videoSize: VideoSize, scale: Int) {

        }

        override fun onFrame(rgbData:  ByteArray, width: Int, height: Int ) {

        }

        override fun onAction(action: Int, value: Int, extra: String) {

        }

    }
    // ── 内部状态 ──
    private val yuvConverter = ConvertYUV()

    /**
     * Assigned only at the end of a successful open and cleared by closeCamera; a failed open
     * leaves the previous values untouched.
     */
    private var camera: UVCCamera? = null
    private var device: UsbDeviceWrapper? = null

    /**
     * Cleared and refilled on every successful open; getSizeList returns this same list, so
     * holders of it see later refills.
     */
    private val sizeList = ArrayList<VideoSize>()
    private var usbSpeed: UsbSpeed = UsbSpeed.LIBUSB_SPEED_UNKNOWN
    private var frameScale = 1
    private var lastStatus = ""
    private var serialNumber = ""
    /**
     * With readSerialNum, this flag makes the serial number be read at most once until
     * requestSerialRead sets it again.
     */
    private var serialPending = true
    private var setupEntity: CameraSetupEntity? = null
    private var currentSize: VideoSize? = null
    private var photoPath = ""
    /**
     * Stored by takePhoto and handed back as the value of the photo action in the button callback.
     */
    private var photoQuality = 1


    private var callback: UvcCallback = defaultCallback

    // 除 callback 外同样接收帧数据的回调
    private val extraCallbacks = ArrayList<UvcCallback>()

    /**
     * Gates frame delivery and button handling; set last in a successful open and cleared first in
     * closeCamera.
     */
    private var isRunning = false
    private var isTakingPhoto = false
    private var previewMode = 0

    private var readSerialNum = false

    // 帧率统计
    private var frameRate = 0
    /**
     * Counted on every frame; once more than 1000 ms have passed since the last update, the count
     * becomes frameRate and restarts. For example, 30 frames in 1001 ms give a frameRate of 30.
     */
    private var frameCount = 0
    private var lastFrameRateUpdateTime = 0L


/**
 * 回调接口。
 */
interface UvcCallback {
    fun onOpened(videoSize: VideoSize, scale: Int)
    fun onFrame(rgbData: ByteArray, width: Int, height: Int)
    fun onAction(code: Int, value: Int, extra: String)
}
    /**
     * 重置序列号读取标志，使下次 [open] 时可再次读取 SN。
     */
     fun requestSerialRead() {
        serialPending = true
    }

    // ── 打开相机 ──
    /**
     * 使用给定的设备和尺寸打开 UVC 相机。
     *
     * @param needReturnRGB  传给 [UVCCamera.refreshDeviceInfo] 的标志
     * @return 0 表示成功，非 0 表示错误码
     */
    fun open(
        device: UsbDeviceWrapper,
        videoSize: VideoSize,
        needReturnRGB: Boolean = true
    ): Int {
        val cam = UVCCamera(Logger.context)
        var errorCode = cam.connectFD(device.getFileDescriptor())
        if (errorCode != 0) {
            lastStatus = "connectFD code=$errorCode"
        } else {
            lastStatus = "ok"
        }

        if (errorCode == 0) {
            if (readSerialNum && serialPending) {
                // A null serial number is stored as an empty string, and the flag is cleared
                // either way.
                serialNumber = cam.deviceSN() ?: ""
                serialPending = false
                Log.e(tag, "deviceSN=$serialNumber")
            }
            errorCode = cam.refreshDeviceInfo(0, needReturnRGB)
            if (errorCode != 0) lastStatus = "DeviceInfo code=$errorCode"
        }

        if (errorCode == 0) {
            sizeList.clear()
            // If the camera reports no size list, the list stays empty.
            cam.sizeList?.let { sizeList.addAll(it) }
            usbSpeed = UsbSpeed.from(cam.usbMode)
            setupEntity = CameraSetupHelper.defaultEntity(cam)
            // Connected is set and ActionConnect sent before the preview size is set; if a later
            // step fails, the failure branch sets connected back to false.
            connected = true
            callback.onAction(
                UvcAction.ActionConnect.action, UvcAction.ActionConnect.action, ""
            )
        }

        if (errorCode == 0) {
            errorCode = cam.setPreviewSize(videoSize)
            if (errorCode != 0) {
                lastStatus = "setPreviewSize code=$errorCode"
                Log.e(tag, lastStatus)
            }
        }

        if (errorCode == 0) {
            // previewMode and frameScale are applied only while opening, so they must be set
            // before open to take effect.
            cam.previewMode(previewMode)
        }

        if (errorCode == 0) {
            registerCallbacks(cam)
        }

        if (errorCode == 0) {
            errorCode = cam.startPreview()
            if (errorCode != 0) {
                lastStatus = "startPreview code=$errorCode  $videoSize"
                Log.e(tag, lastStatus)
            }
        }

        if (errorCode == 0) {
            log("open success $videoSize")
            lastStatus = "success"
            this.camera = cam
            this.device = device
            currentSize = videoSize
            callback.onOpened(videoSize, frameScale)
            isRunning = true
        } else {
            Log.e(tag, "回收资源 error errorCode=$errorCode")
            connected = false
            cam.close(false)
            device.release()
        }
        return errorCode
    }

    private fun log(message: String) {
        Logger.log(tag, message)
    }

    // ── 内部回调注册 ──
    private fun registerCallbacks(cam: UVCCamera) {

        // Status events are only logged, and only in debug builds.
        if (Logger.isDebug) {
            cam.setStatusCallback { statusClass, event, selector, statusAttribute, data ->
                log(" setStatusCallback  statusClass=$statusClass  event=$event   selector$selector   statusAttribute=$statusAttribute  data=${data.limit() - data.position()}")
            }
        }


        // Frames are counted even while not running, so the rate stays current; only delivery to
        // callbacks depends on isRunning.
        cam.setFrameCallback(frameScale) { byteList, width, height ->
            frameCount++
            if (isRunning) {
                callback.onFrame(byteList, width, height)
                for (extra in extraCallbacks) {
                    extra.onFrame(byteList, width, height)
                }
            }
            val now = System.currentTimeMillis()
            if (now - lastFrameRateUpdateTime > 1000) {
                frameRate = frameCount
                frameCount = 0
                lastFrameRateUpdateTime = now
            }
        }

        // Button events are ignored when not running; the rest are handled on the main scope.
        cam.setButtonCallback { button, state ->
            log("setButtonCallback  button=$button  state=$state  isRun=$isRunning")
            if(!isRunning){
                return@setButtonCallback
            }
            Logger.mainScope().launch {
                // A photo button event reports the stored quality and path, then clears
                // isTakingPhoto so the next takePhoto is accepted.
                if (UvcAction.ActionPhoto.check(button)) {
                    callback.onAction(button, getPhotoQuality(), getPhotoPath())
                    setTakingPhoto(false)
                } else {
                    callback.onAction(button, state, "")
                }
            }
        }
    }

    fun previewTaking(taking: Boolean): Int {
        // Returns -1 when no camera is open.
        return camera?.previewTaking(taking) ?: -1
    }

    // ── 拍照 ──
    fun takePhoto(path: String, maxSize: Int, quality: Int, photoQuality: Int): Int {
        // Returns -1 when not running or no camera is open, and -10 while a photo is still
        // pending.
        val cam = camera
        if (!isRunning || cam == null) return -1
        if (isTakingPhoto) return -10
        isTakingPhoto = true
        photoPath = path
        // The target file is created if missing; an IOException is only printed and the capture is
        // still attempted.
        val file = File(path)
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        this.photoQuality = photoQuality
        val ret = cam.takePhoto(path, maxSize, quality)
        // On success the flag stays set until the photo button event or closeCamera clears it.
        if (ret != 0) isTakingPhoto = false
        return ret
    }

    // ── 帧率 ──
    fun getFrameRate(): Int {
        val now = System.currentTimeMillis()
        // If frameRate has not been updated for more than 5000 ms, frames are treated as stopped
        // and 0 is returned.
        if (now - lastFrameRateUpdateTime > 5000) return 0
        return frameRate
    }
    // ── Getters ──
    fun getSetupEntity(): CameraSetupEntity? = setupEntity



    fun getLastStatus() = lastStatus

    fun getYuvConverter() = yuvConverter
    fun getTag(): String {
        return tag
    }
    fun getPhotoQuality(): Int {
        return photoQuality
    }

    fun getPhotoPath(): String {
        return photoPath
    }

    fun getCamera(): UVCCamera? {
        return camera
    }

    fun getSizeList(): ArrayList<VideoSize> {
        return sizeList
    }

    fun getCallback(): UvcCallback {
        return callback
    }

    fun isConnected(): Boolean {
        return connected
    }

    fun isRunning(): Boolean{
        return isRunning
    }

    fun isTakingPhoto(): Boolean {
        return isTakingPhoto
    }
    fun isUsb3() = UsbSpeed.isUsb3(usbSpeed.type)
    // ── 关闭相机 ──
    fun closeCamera(release: Boolean, sync: Boolean) {
        // Flags are cleared before closing so the frame and button callbacks stop forwarding at
        // once.
        isRunning = false
        connected = false
        isTakingPhoto = false

        // Synchronous close: the camera is closed and the device released on the calling thread
        // before the fields are cleared.
        if (sync) {
            UVCConfig.i(tag, "closeCamera start camera=${camera != null}")
            camera?.close(release)
            camera = null
            device?.release()
            device = null
            UVCConfig.i(tag, "closeCamera end")
        } else {
            UVCConfig.i(tag, "closeCamera io")
            // In async mode the close runs on the io scope, and this method returns before the
            // camera is closed. The fields are taken and cleared here, so a camera opened meanwhile
            // is left alone.
            val cam = camera
            val dev = device
            setCamera(null)
            device = null
            Logger.ioScope().launch {
                val cameraState = if (cam != null) "关闭上次相机" else "没有相机对像"
                UVCConfig.i(tag, "closeCamera io start ${cameraState}")
                cam?.close(release)
                dev?.release()
                UVCConfig.i(tag, "closeCamera io end")
            }
        }
    }

    /**
     * Set true once device info is loaded in open, false on a failed open and in closeCamera.
     */
    private var connected = false

    fun resetCallback() {
        this.callback = defaultCallback
    }

    fun setLastStatus(reason: String) {
        this.lastStatus = reason
    }

    fun setCallback(uvcCallback: UvcCallback) {
        this.callback = uvcCallback

    }

    /**
     * The value is passed to setFrameCallback and onOpened during open, so it must be set before
     * open.
     */
    fun setFrameScale(frameScale: Int) {
        this.frameScale = frameScale
    }

    fun setTakingPhoto(taking: Boolean) {
        this.isTakingPhoto = taking
    }

    /**
     * Also used by closeCamera's async path to clear the field before closing on the io scope.
     */
    fun setCamera(uvcCamera: UVCCamera?){
        this.camera = uvcCamera
    }
}
