/*
 * A single process-wide controller decides when to open a USB UVC camera and reports progress as
 * UsbCameraState values. An automatic open is gated by autoRequest, surfaceReady, autoMonitor,
 * autoOpening and the engine's running state, all checked in autoRequestCamera. requestCamera
 * takes the first filtered device and asks LightMonitor for permission. The asynchronous
 * onPermission callback then opens it through UvcManager and maps the returned status to a state.
 * USB attach and detach events retry the open or stop the camera.
 */
package app.uvc

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import com.valletor.libuvc2.UVCConfig
import com.valletor.libuvc2.UvcPreviewError
import com.valletor.libuvc2.demo.TestDemo2
import com.valletor.libuvc2.entity.FormatType
import com.valletor.libuvc2.entity.VideoSize
import com.welranix.daheng.view.UsbCameraState
import usb.DeviceType
import usb.LightMonitor
import app.camera2.Logger
import usb.SerialDeviceCallback
import usb.filter.BaseDeviceFilter
import usb.filter.UsbListener

@Suppress("unused")
class UvcCameraController : SerialDeviceCallback {
    companion object {
        /**
         * The shared instance used by FlutterCameraView and UvcCameraConfig.
         */
        val instance = UvcCameraController()
    }

    private var surfaceReady: Boolean = false
    private var autoMonitor: Boolean = false
    /**
     * True from the permission request until its result arrives, so repeated triggers don't start
     * a second open.
     */
    private var autoOpening: Boolean = false
    /**
     * Replaced through UvcCameraConfig.setFilter; checked when listing devices and on each USB
     * event.
     */
    var filter: BaseDeviceFilter = UsbListener()

    private val TAG = "ExampleCamera"
    private var openStateCallback: (UsbCameraState) -> Unit = {}
    /**
     * Starts as a no-op; the view reads it to forward engine actions and readiness.
     */
    var photoCallback: (Int, Int, String) -> Unit = { _, _, _ -> }
        private set
    private var frameCallback: (ByteArray, Int, Int) -> Unit = { _, _, _ -> }

    val engine: UvcManager = UvcManager()

    val usbManager: UsbManager by lazy {
        Logger.usbManager(Logger.context)
    }

    val usbEventDispatch: LightMonitor by lazy {
        LightMonitor(usbManager, "UvcUsb")
    }

    /**
     * Keeps UsbManager's enumeration order, so firstCameraDevice returns the first match, or null
     * when none match.
     */
    fun cameraDevices(): List<UsbDevice> {
        val deviceList = mutableListOf<UsbDevice>()
        usbManager.deviceList.values.forEach { d ->
            if (filter.matches(d)) {
                deviceList.add(d)
            }
        }
        return deviceList
    }

    fun firstCameraDevice(): UsbDevice? {
        return cameraDevices().firstOrNull()
    }

    /**
     * Used until updatePreviewSize replaces it; read only when a device is opened.
     */
    private var previewSize = VideoSize(FormatType.MJPEG.format, 640, 480, 30)
    private var autoRequest = true

    fun printDevices() {
        if (Logger.isDebug) {
            val usbDevice = usbManager.deviceList
            UVCConfig.i(TAG, "usbDevice size=" + usbDevice.size)
            for (d in usbDevice.values) {
                UVCConfig.i(TAG, "usbDevice=$d")
            }
        }
    }

    val sign: Int
        get() = TestDemo2.checkSignOK(Logger.context)

    /**
     * A nonzero sign stores its code as the last status and reports OpenErrorSign. A null device
     * logs the device list and reports ErrorNull. Otherwise it sets autoOpening, reports
     * OpenLoading, stops a running engine and requests permission, whose result comes back through
     * onPermission or onPermissionFailed.
     */
    private fun openCamera(device: UsbDevice?) {
        val checkSign = sign
        if (checkSign != 0) {
            engine.setLastStatus("code=$checkSign")
            openStateCallback.invoke(UsbCameraState.OpenErrorSign)
        } else {
            if (device == null) {
                printDevices()
                openStateCallback.invoke(UsbCameraState.ErrorNull)
            } else {
                autoOpening = true
                openStateCallback.invoke(UsbCameraState.OpenLoading)
                if (engine.isRunning()) {
                    stopCamera()
                }
                usbEventDispatch.requestPermission(device, DeviceType.UvcCamera)
            }
        }
    }

    private fun onPermissionGranted(device: UsbDevice) {
        openStateCallback.invoke(UsbCameraState.OpenPermission)
        // Returns early when no surface exists, leaving the engine closed.
        if (!surfaceReady) {
            UVCConfig.i(TAG, "\u6ca1\u6709Surface")
            openStateCallback.invoke(UsbCameraState.OpenErrorSurface)
            return
        }
        val status = try {
            // Force-closes the engine and all device wrappers before a fresh wrapper is obtained,
            // so only the new device is open.
            stopCamera(force = true, lifecycle = false)
            usb.UsbDeviceWrapper.factory.closeAll()
            val wrap = usb.UsbDeviceWrapper.factory.obtain(usbManager, device)
            if (wrap.isOpened()) {
                engine.open(wrap, previewSize)
            } else {
                // An unopened wrapper or any exception yields -100, which is mapped like any other
                // status below.
                engine.setLastStatus("UsbDevice not Attach")
                -100
            }
        } catch (e: Exception) {
            e.printStackTrace()
            -100
        }
        // Example: status 0 gives OpenSuccess; a USB pipe error becomes OpenErrorUsb3Pip or
        // OpenErrorUsb2Pip depending on whether the engine reports USB 3.
        val state = when (status) {
            0 -> UsbCameraState.OpenSuccess
            UvcPreviewError.SizeError.error -> UsbCameraState.OpenErrorSize
            UvcPreviewError.UsbPipError.error -> {
                if (engine.isUsb3()) {
                    UsbCameraState.OpenErrorUsb3Pip
                } else {
                    UsbCameraState.OpenErrorUsb2Pip
                }
            }

            UvcPreviewError.InvalidMode.error -> UsbCameraState.OpenErrorInvalid
            else -> UsbCameraState.OpenError
        }

        openStateCallback.invoke(state)
    }

    override fun onPermissionFailed(device: UsbDevice?, deviceType: DeviceType) {
        UVCConfig.i(TAG, "onNotPermission $deviceType")
        if (deviceType == DeviceType.UvcCamera) {
            openStateCallback.invoke(UsbCameraState.ErrorPermission)
            // Clearing the flag lets a later attach, surface or lifecycle event retry.
            autoOpening = false
        }
    }


    override fun onAttached(device: UsbDevice) {
        UVCConfig.i(TAG, "onAttach  productName=" + device.productName)
        if (filter.matches(device)) {
            // Only devices that pass the filter start a serial read request and an automatic open;
            // other devices are ignored.
            engine.requestSerialRead()
            UVCConfig.i(TAG, "OnAttach onDeviceAttach isCameraUsb")
            openStateCallback.invoke(UsbCameraState.AutoAttach)
            autoRequestCamera()
        }
    }

    override fun onDetached(device: UsbDevice?) {
        UVCConfig.i(TAG, "onDettach   device=${device?.deviceName}   productName=${device?.productName}")
        // The filter is called with a possibly null device, since detach may not supply one.
        if (filter.matches(device)) {
            stopCamera()
            openStateCallback.invoke(UsbCameraState.AutoDetach)
        }
    }

    override suspend fun onPermission(device: UsbDevice, deviceType: DeviceType) {
        if (deviceType == DeviceType.UvcCamera) {
            UVCConfig.i(TAG, "onConnect productName=" + device.productName)
            if (filter.matches(device)) {
                onPermissionGranted(device)
            } else {
                UVCConfig.i(TAG, "onConnect \u672a\u77e5\u8bbe\u5907 productName=" + device.productName)
            }
            // Cleared after the open attempt, whether it succeeded, failed or the device did not
            // match.
            autoOpening = false
        }
    }

    fun autoRequestCamera() {
        // Locking the instance matters because openCamera sets autoOpening within this block, so a
        // second concurrent trigger sees it and backs off. The log lists the gate values when the
        // open is skipped.
        synchronized(this) {
            if (autoRequest && surfaceReady && autoMonitor && !autoOpening && !engine.isRunning()) {
                requestCamera()
            } else {
                UVCConfig.i(TAG, "autoRequestCamera $autoRequest $surfaceReady $autoMonitor $autoOpening ${engine.isRunning()}")
            }
        }
    }

    fun stopCamera(force: Boolean = false, lifecycle: Boolean = false) {
        // CloseUI is reported only for lifecycle stops; force is passed on to the engine's close.
        if (lifecycle) {
            openStateCallback.invoke(UsbCameraState.CloseUI)
        }
        engine.closeCamera(false, force)
    }


    fun startMonitor(context: Context, autoRequest: Boolean) {
        UVCConfig.i(TAG, "onStartMonitor")
        // Registering before start ensures the first events reach this controller; autoMonitor
        // then enables automatic opens.
        usbEventDispatch.addCallback(this)
        usbEventDispatch.start(context)
        autoMonitor = true
        if (autoRequest) {
            autoRequestCamera()
        }
    }

    fun stopMonitor(context: Context) {
        UVCConfig.i(TAG, "onStopMonitor")
        // Both flags are cleared before unregistering, so no automatic open can begin during
        // teardown; the camera is then stopped.
        autoMonitor = false
        autoOpening = false
        usbEventDispatch.removeCallback(this)
        usbEventDispatch.stop(context)
        stopCamera()
    }

    fun onSurfaceDestroy() {
        UVCConfig.i(TAG, "onSurfaceDestroy")
        surfaceReady = false
        stopCamera()
    }

    fun onSurfaceReady() {
        UVCConfig.i(TAG, "onSurfaceReady")
        surfaceReady = true
        autoRequestCamera()
    }

    fun updatePreviewSize(videoSize: VideoSize, autoRequest: Boolean) {
        UVCConfig.i(TAG, "refreshUI")
        // Only stores the values; they take effect on the next open.
        previewSize = videoSize
        this.autoRequest = autoRequest
    }

    fun requestCamera() {
        UVCConfig.i(TAG, "requestCamera")
        // Bypasses the autoRequestCamera gates; only the checks in openCamera and
        // onPermissionGranted still apply.
        openCamera(firstCameraDevice())
    }
}
