/*
 * Runs one USB camera session. openCamera first closes any earlier session, then opens the device
 * through DeviceManager; on success it stores the Device, starts the CameraControl cache, turns
 * streaming on, marks the session open and restarts the shared frame task. Captures put a path and
 * light value on the ThreadShareObj, set its capturing flag, and poll until the flag is cleared or
 * the session closes. Results and errors go back through the controller's appendTip and
 * stateCallback.
 */
package app.camera2

import app.camera.control.CameraControl
import app.belranor.LightMode
import app.belranor.BelraNorHelper
import app.scope.AppScope
import com.blankj.utilcode.util.PathUtils
import com.welranix.daheng.image.ThreadShareObj
import com.welranix.daheng.view.UsbCameraState
import galaxy.Device
import galaxy.DeviceManager
import galaxy.DeviceManager.OnUpdateDeviceListFinishedListener
import galaxy.ExceptionSet
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import usb.UsbDeviceWrapper

class DahengCameraManager(private val dahengCamera: UsbCameraController) {

    private val logTag = "CameraManager"

    private var open: Boolean = false
    /**
     * Lazy, so the ThreadShareObj is only built, with this manager, on first use.
     */
    private val shareObjLazy = lazy { ThreadShareObj(this) }
    val shareObj: ThreadShareObj get() = shareObjLazy.value

    val cache = CameraControl()

    // 状态
    private var flashOn: Boolean = false

    private val updateListener =
        OnUpdateDeviceListFinishedListener { onDeviceListUpdated() }

    /**
     * open is cleared first so a waiting takePhoto loop stops at its next check. The device field
     * is nulled before release, so a repeated call releases nothing twice.
     */
    fun closeCamera(releaseInBackground: Boolean) {
        open = false
        cache.stop()

        try { shareObj.stopTask() } catch (ex: Exception) { ex.printStackTrace() }
        val deviceToClose = device
        device = null

        if (deviceToClose != null) {
            if (releaseInBackground) {
                AppScope.lifecycleScope().launch { releaseDevice(deviceToClose) }
            } else {
                releaseDevice(deviceToClose)
            }
        }
        Logger.d(logTag, "closeCamera")
    }

    /**
     * Each step has its own try, so a failing streamOff still lets closeDevice run. Only
     * ExceptionSet is caught.
     */
    fun releaseDevice(deviceCache: Device) {
        try {
            deviceCache.streamOff()
        } catch (e: ExceptionSet) {
            e.printStackTrace()
        }
        try {
            deviceCache.closeDevice()
        } catch (e: ExceptionSet) {
            e.printStackTrace()
        }
    }


    private var device: Device? = null

    fun isFlashOn(): Boolean {
        return flashOn
    }

    /**
     * Enabling loads config 0 and turns triggering off. Disabling turns triggering back on and
     * sends "bl=0\n" to the light driver.
     */
    fun setFlashEnabled(enabled: Boolean) {
        flashOn = enabled
        if (enabled) {
            cache.loadConfig(0)
            cache.setTriggerEnabled(false)
        } else {
            cache.setTriggerEnabled(true)
            BelraNorHelper.getInstance().getDriver().sendCommand("bl=0\n")
        }
    }

    fun isCameraOpen(): Boolean = open

    /** Raw frames are converted and kept beside the photo only while the session is open. */
    fun shouldSaveRaw(): Boolean = open

    /**
     * The synchronous close means the old device is fully released before the new one is opened.
     */
    fun openCamera(usbDeviceExt: UsbDeviceWrapper) {
        closeCamera(releaseInBackground = false)
        Logger.e(logTag, "openCamera2")
        try {
            val d = DeviceManager.getInstance().initCameraOpen(usbDeviceExt)
            if (d == null) {
                val msg = DeviceManager.getInstance().errorMessage()
                dahengCamera.appendTip(msg)
                dahengCamera.stateCallback(UsbCameraState.OpenError)
            } else {
                dahengCamera.appendTip("open camera ok")
                onDeviceOpened(d)
            }
        } catch (e: ExceptionSet) {
            dahengCamera.appendTip("open camera error :${e.localizedMessage}")
            dahengCamera.stateCallback(UsbCameraState.OpenError)
        }
    }

    /**
     * The device is streaming and open is true before the frame task restarts and success is
     * reported.
     */
    private fun onDeviceOpened(device: Device) {
        Logger.d(logTag, "openDevice")
        this.device = device
        cache.start(device)
        device.streamOn()
        open = true
        shareObj.restartTask()
        dahengCamera.stateCallback(UsbCameraState.OpenSuccess)
    }


    // 拍照名字
    private var lastPhotoName: String = ""

    /**
     * The file is named as pictures dir + "/" + 14-digit timestamp + name + ".jpg". The light
     * value comes from the config that is loaded for lightIndex.
     */
    private suspend fun savePhoto(name: String, lightIndex: Int) {
        lastPhotoName = name
        takePhoto(PathUtils.getExternalAppPicturesPath() + "/" + getTimestamp() + name + ".jpg", cache.loadConfig(lightIndex).light)
    }

    /**
     * Returns -1 with no open session. Otherwise it returns 0 once polling ends.
     */
    suspend fun takePhoto(photoPath: String, light: Int): Int {
        if (!open) return -1
        Logger.d(logTag, "takePhoto start light=" + light + "=" + photoPath + " ")
        shareObj.savePath = photoPath
        shareObj.light = light
        shareObj.isCapturing = true
        shareObj.saveStatus = ThreadShareObj.SaveImageStatus.WAIT_FOR_IMAGE

        // 最多等待 151 轮，每轮 200ms
        (0..150).forEach { _ ->
            if (shareObj.isCapturing && open) delay(200)
        }
        Logger.d(logTag, "takePhoto end light=" + light + "=" + photoPath + " ")
        return 0
    }

    suspend fun captureAllLights() {
        if (!open) return

        // 1) 关补光 & 确保输入是触发（不是连续）
        setFlashEnabled(false)

        // 2) 稍等片刻
        delay(300)
        // 清处理队列中的积压
        shareObj.imageInfoQueue.clear()


        // open is checked again because closeCamera may run during the delays above.
        if (open) {
            // 小暂停
            System.gc()
            delay(500)
        }

        if (open) {
            // Photos are taken one per LightMode in declaration order, and each waits for its
            // frame before the next.
            for (lightMode in LightMode.values()) {
                savePhoto(lightMode.key, lightMode.code)
            }
            delay(100)
        }

        // This runs even if the session closed part way through.
        BelraNorHelper.getInstance().getDriver().sendCommand("m1=0\n")

        shareObj.flushImages()
    }

     /**
      * There is no open check here; if the session is closed, takePhoto returns -1 at once.
      */
     suspend fun captureOneLight(name: String, light: Int) {
        setFlashEnabled(false)

        // 稍等片刻
        delay(300)
        shareObj.imageInfoQueue.clear()
        System.gc()
        delay(300)

        savePhoto(name, light)

        shareObj.flushImages()

    }

    /**
     * Any ExceptionSet is reported to the controller as OpenError.
     */
    private fun runSafely(block: () -> Unit) {
        try {
            block()
        } catch (ex: ExceptionSet) {
            ex.printStackTrace()
            dahengCamera.stateCallback(UsbCameraState.OpenError)
        }
    }

    // -----------------------------------
    // 设备监听
    // -----------------------------------

    private fun onDeviceListUpdated() {
        val deviceInfoList = DeviceManager.getInstance().getDeviceInfoList()
        // Only the first listed device is opened; an empty list is reported as OpenErrorUsb3Pip.
        val first = deviceInfoList.firstOrNull()
        if (first == null) {
            dahengCamera.stateCallback(UsbCameraState.OpenErrorUsb3Pip)
            return
        }
        AppScope.lifecycleScope().launch {
            runSafely {
                val device = DeviceManager.getInstance().openDeviceByIndex(first.index)
                onDeviceOpened(device)
            }
        }
    }

    fun getTimestamp(): String {
        val currentDate = Date()
        // Uses the default locale and time zone.
        val dateFormat = SimpleDateFormat("yyyyMMddHHmmss")
        return dateFormat.format(currentDate)
    }
}
