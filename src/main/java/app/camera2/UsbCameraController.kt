/*
 * Manages one USB camera connection as a shared singleton. It links USB attach, detach and
 * permission events from LightMonitor to a DahengCameraManager session and to the UI state and tip
 * callbacks. register starts monitoring and adds this object as the event callback.
 * autoRequestCamera needs autoConnect and a ready surface; it finds the first matching device and
 * requests permission. A granted permission reaches onPermission, which opens the device and hands
 * the session a duplicate wrapper. Surface and visibility changes turn frame sharing and the flash
 * on or off.
 */
package app.camera2

import android.content.Context
import android.hardware.usb.UsbDevice
import android.os.Build
import app.camera4.DahengCameraView
import com.welranix.daheng.view.UsbCameraState
import usb.UsbDeviceWrapper
import usb.filter.UsbCameraMatcher
import usb.DeviceType
import usb.LightMonitor
import usb.SerialDeviceCallback

class UsbCameraController : SerialDeviceCallback {
    private val tag = "DahengCamera"
    /**
     * Decides which USB devices count as cameras for listing, attach, detach and permission
     * events.
     */
    private val usbChecker = UsbCameraMatcher()

    // 实际的USB摄像头的连接状态
    private var cameraOpen = false
    private var surfaceReady = false

    /**
     * Changed only through setAutoConnect; while it is false, autoRequestCamera returns at once
     * and only requestCamera starts a connection.
     */
    private var autoConnect: Boolean = false
    /**
     * Set by register. onVisibilityChanged and onSurfaceDestroyed use it to choose between closing
     * the camera as a pause and only switching the flash off.
     */
    private var started = false
    /**
     * Keeps usbHelper start/addCallback and stop/removeCallback to one run each per register/pause
     * pair, even when register is called repeatedly.
     */
    private var registered = false

    var stateCallback: (UsbCameraState) -> Unit = {}
    var tipCallback: (String) -> Unit = {}
    var resultCallback: (success: Boolean, path: String, lightType: Int) -> Unit =
        { _, _, _ -> }
    private var frameCallback: (data: ByteArray, w: Int, h: Int, info: String) -> Boolean =
        { _: ByteArray, _: Int, _: Int, _: String ->
            false
        }

    val usbManager by lazy {
        Logger.usbManager(Logger.context)
    }

    val session by lazy {
        DahengCameraManager(this)
    }

    val usbHelper by lazy {
        LightMonitor(usbManager, "DHusb")
    }

    /**
     * Collects every tip since the last requestCamera.
     */
    private val tipBuilder = StringBuilder()


    fun isStreaming(): Int {
        return session.cache.Acquisition.isStreaming()
    }

    fun setSurfaceSize(width: Int, height: Int) {
        session.shareObj.surfaceWidth = width
        session.shareObj.surfaceHeight = height
    }


    // 打开USB设备
    private fun openDevice(device: UsbDevice) {
        // OpenPermission is reported before the checks, so each failed check follows it with an
        // error state.
        stateCallback(UsbCameraState.OpenPermission)
        if (!surfaceReady) {
            Logger.d(tag, "没有Surface")
            appendTip("not find Surface")
            stateCallback(UsbCameraState.OpenErrorSurface)
            return
        }
        // 检查是否为ARM设备
        if (!isArm64Supported()) {
            Logger.w(tag, "不支持arm64-v8a")
            appendTip("only support arm64-v8a this is other cpu ${Build.SUPPORTED_ABIS.toList()}")
            stateCallback(UsbCameraState.OpenError)
            return
        }
        // When the wrapper does not open, the session is left untouched and OpenError is reported.
        val wrapper = UsbDeviceWrapper.factory.obtain(usbManager, device)
        if (!wrapper.isOpened()) {
            appendTip("not openDevice OpenError $device")
            stateCallback(UsbCameraState.OpenError)
            return
        }

        session.openCamera(wrapper.duplicate())
    }


    private fun closeCamera(isPause: Boolean) {
        // CloseUI is reported only when a session was open, but the session's closeCamera runs in
        // both cases.
        if (session.isCameraOpen()) {
            stateCallback(UsbCameraState.CloseUI)
        }
        session.closeCamera(isPause)
    }


    private fun requestPermission(device: UsbDevice?) {
        // Every device in the system list is logged and added to the tips, not only matching
        // cameras.
        val devices = usbManager.deviceList
        Logger.i(tag, "usbDevice size=${devices.size}")
        for (d in devices.values) {
            if (Logger.isDebug) {
                Logger.i(tag, "usbDevice=${d}")
            }
            appendTip("usb=${d.deviceName} ${d.productId}-${d.vendorId} ${d.deviceClass}-${d.deviceSubclass} ${d.productName}")
        }
        if (device == null) {
            stateCallback(UsbCameraState.ErrorNull)
        } else {
            Logger.d(tag, "openCameraDevice")
            stateCallback(UsbCameraState.OpenLoading)
            // An open session is closed with isPause false before permission is requested again.
            if (session.isCameraOpen()) {
                closeCamera(false)
            }
            appendTip("request Permission")
            usbHelper.requestPermission(device, DeviceType.UvcCamera)
        }
    }


    fun setAutoGain(enabled: Boolean) {
        session.cache.Acquisition.setAutoGain(enabled)
    }

    fun setBrightness(v: Int) {
        session.cache.Acquisition.setBrightness(v)
    }

    /** How many configuration groups (skin colours) the ProB configuration holds. */
    fun skinColorCount(): Int = session.cache.skinColorCount()

    fun setSkinColor(index: Int) {
        session.cache.setSkinColor(index)
    }

    /** Switches the camera's colour processing on or off. */
    fun setCameraColor(open: Boolean) {
        session.cache.setColorEnabled(open)
    }

    fun listUsbCameras(): List<UsbDevice> {
        return usbManager.deviceList.values.filter { device ->
            usbChecker.matches(device)
        }
    }

    fun findCameraDevice(): UsbDevice? {
        return listUsbCameras().firstOrNull()
    }

    fun isCameraOpen(): Boolean {
        return cameraOpen
    }


    fun isArm64Supported(): Boolean {
        // Returns true only when some supported ABI is exactly arm64-v8a. For example, [arm64-v8a,
        // armeabi-v7a] passes and [x86_64] fails.
        for (abi in Build.SUPPORTED_ABIS) {
            if (abi == "arm64-v8a") return true
        }
        return false
    }

    fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            // 仅在相机已打开时才启用灯光
            if (session.isCameraOpen() && !session.isFlashOn()) {
                session.setFlashEnabled(true)
            }
            autoRequestCamera()
        } else {
            // After register has run, hiding the view closes the camera as a pause; before that,
            // only the flash is switched off.
            if (started) {
                closeCamera(true)
            } else {
                session.setFlashEnabled(false)
            }
        }
    }

    fun appendTip(tip: String) {
        // The callback gets the whole accumulated text each time. For example, tips "a" then "b"
        // deliver "a\n" and then "a\nb\n".
        tipBuilder.append(tip).append('\n')
        tipCallback(tipBuilder.toString())
    }

    fun onSurfaceDestroyed() {
        Logger.d(tag, "onSurfaceDestroy")
        surfaceReady = false
        // Sharing is switched off and the view reference is cleared before the share task stops.
        session.shareObj.enabled = false
        session.shareObj.imageCallback = null
        session.shareObj.stopTask()
        if (started) {
            closeCamera(true)
        } else {
            session.setFlashEnabled(false)
        }
    }

    fun onSurfaceReady(cameraView: DahengCameraView) {
        Logger.d(tag, "onSurfaceReady")
        surfaceReady = true
        // The view is attached before sharing is enabled and the task is restarted, the reverse of
        // the order in onSurfaceDestroyed.
        session.shareObj.imageCallback = cameraView
        session.shareObj.enabled = true
        session.shareObj.restartTask()
        if (session.isCameraOpen() && !session.isFlashOn()) {
            session.setFlashEnabled(true)
        }
        autoRequestCamera()
    }

    fun register(context: Context, isCheckAndAutoRequest: Boolean) {
        started = true
        if (!registered) {
            registered = true
            usbHelper.start(context)
            usbHelper.addCallback(this)
        }
        if (isCheckAndAutoRequest) {
            autoRequestCamera()
        }
    }


    fun requestCamera() {
        // Each manual or automatic request starts a fresh tip log.
        tipBuilder.clear()
        Logger.d(tag, "requestCamera")
        requestPermission(findCameraDevice())
    }

    // 如果已经连接了，则跳过
    fun autoRequestCamera() {
        if (!autoConnect || !surfaceReady) {
            Logger.d(tag, "autoRequestCamera autoConnectCamera=$autoConnect  isSurfaceReady=$surfaceReady")
            return
        }
        Logger.d(tag, "autoRequestCamera isRun=${session.isCameraOpen()}")
        // When a session is open and a matching camera is still attached, only the share task is
        // restarted and no new permission is requested.
        if (session.isCameraOpen() && findCameraDevice() != null) {
            session.shareObj.restartTask()
            return
        }
        requestCamera()
    }

    fun setAutoConnect(connectCamera: Boolean) {
        this.autoConnect = connectCamera
    }

    fun pause(context: Context) {
        if (!started) {
            return
        }
        if (registered) {
            registered = false
            usbHelper.stop(context)
            usbHelper.removeCallback(this)
        }
        closeCamera(true)
    }

    // 单例管理
    companion object {
        /**
         * Created eagerly with the companion object, so every caller of getInstance shares this
         * controller and its state.
         */
        private val instance = UsbCameraController()
        fun getInstance(): UsbCameraController {
            return instance
        }
    }

    override fun onPermissionFailed(device: UsbDevice?, deviceType: DeviceType) {
        if (deviceType == DeviceType.UvcCamera) {
            stateCallback(UsbCameraState.ErrorPermission)
        }
    }

    override fun onAttached(device: UsbDevice) {
        Logger.d(tag, "onAttach  productName=${device.productName}")
        if (usbChecker.matches(device)) {
            Logger.d(tag, "OnAttach isCameraUsb")
            stateCallback(UsbCameraState.AutoAttach)
            autoRequestCamera()
        }
    }

    /**
     * Only granted UvcCamera permissions for matching devices go on to openDevice.
     */
    override suspend fun onPermission(device: UsbDevice, type: DeviceType) {
        if (type == DeviceType.UvcCamera) {
            val checkDevice = usbChecker.matches(device)
            Logger.d(tag, "onDeviceConnect checkDeviceQ=${checkDevice} productName=${device.productName} serialNumber=${device.serialNumber}")
            if (checkDevice) {
                openDevice(device)
            }
        }
    }

    override fun onDetached(device: UsbDevice?) {
        Logger.d(tag, "onDeviceDettach  productName=${device?.productName}")
        if (usbChecker.matches(device)) {
            closeCamera(true)
            stateCallback(UsbCameraState.AutoDetach)
        }
    }
}
