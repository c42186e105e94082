/*
 * Bridges a Flutter method channel to the native USB camera, the light-source driver and the
 * image-analysis tasks. onMethodCall switches on the method name. Simple actions compute a value
 * and share one result.success at the end. Other actions hand the Result to a helper that replies
 * itself, sometimes later from an IO thread or a coroutine, and then return early. Native events
 * (USB attach and detach, light connection state, camera state, saved photos, log lines) go back
 * to Dart as invokeMethod calls launched on a main-dispatcher scope. attach must run before calls
 * arrive, detach undoes it, and camera state is read from both UsbCameraController's session and
 * UvcCameraController's engine.
 */
package app.camera

import android.content.Context
import android.hardware.usb.UsbDevice
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ThreadUtils
import com.welranix.alg.WelranixScalp
import com.valletor.libuvc2.UVCConfig
import com.valletor.libuvc2.entity.CameraSetupEntity
import com.valletor.libuvc2.entity.CameraSetupHelper
import json.JsonFormatException
import json.JsonHelper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.camera2.Logger
import app.camera2.UsbCameraController
import usb.LightMonitor
import usb.DeviceType
import usb.SerialDeviceCallback
import usb.ConnectionState
import usb.ConnectionStateListener
import usb.filter.ListDeviceFilter
import usb.filter.UsbDeviceId
import app.camera3.CameraExtHelper
import app.belranor.EncodeType
import app.belranor.LightMode
import app.belranor.BelraNorHelper
import app.uvc.UvcCameraConfig
import app.uvc.UvcCameraController
import usbmode.UsbModeResolver

class WelranixActionPlugin(
    private val context: Context,
    private val channel: MethodChannel
) : MethodChannel.MethodCallHandler, ConnectionStateListener,
  SerialDeviceCallback {

  private val tag = "WelranixActionPlugin"
  /**
   * Shared by takePhoto, which uses it for the flash sequence and image paths, and by
   * handleSetupJson, which feeds it config JSON.
   */
  private val processor = CameraExtHelper()
  /**
   * Every invokeMethod toward Dart is launched here. Callbacks arriving on any thread therefore
   * reach the channel on the Android main thread, which platform channels require.
   */
  private val scope = CoroutineScope(Dispatchers.Main)

  /**
   * These strings must match the method names the Dart side sends; any name not matched in
   * onMethodCall gets notImplemented.
   */
  private val actionInit = "actionInit"
  private val actionAnalyze = "actionAnalyze"
  private val actionAnalyzeAngle = "actionAnalyzeAngle"
  private val actionAttachLight = "actionAttachLight"
  private val actionRequestLight = "actionRequestLight"
  private val eventOnNotifyLightState = "onNotifyLightState"
  private val actionCheckLight = "actionCheckLight"
  private val actionStopLight = "actionStopLight"
  private val actionLightCmd = "actionLightCmd"
  private val actionLightID = "actionLightID"

  private val actionCheckCamera = "actionCheckCamera"
  private val actionRequestCamera = "actionRequestCamera"
  private val actionCameraAttach = "actionCameraAttach"
  private val actionSetupCamera = "actionSetupCamera"
  private val actionVideoSize = "actionVideoSize"
  private val actionDefaultSetup = "actionDefaultSetup"
  private val actionFrameFps = "actionFrameFps"
  private val actionErrorMsg = "actionErrorMsg"
  private val actionSetupCameraJSON = "actionSetupCameraConfigJson"
  private val actionTakePhotoCache = "actionTakePhotoCache"
  private val actionOnPreview = "actionOnPreview"
  private val actionTakePhotoDH = "actionTakePhotoDH"
  private val actionCheckUSBMode = "actionCheckUSBMode"
  private val actionOnSkinColorCount = "actionOnSkinColorCount"
  private val actionOnChangeSkinColor = "actionOnChangeSkinColor"
  private val actionOnChangeCameraColor = "actionOnChangeCameraColor"

  private val actionCatchError = "actionCatchError"
  private val actionInstallApk = "actionInstallApk"


  /**
   * Singleton light helper; the light actions and checkLightState all go through it and its
   * driver.
   */
  private val belraNor = BelraNorHelper.getInstance()
  private val eventOnNotifyCameraUsbState = "onNotifyCameraUsbState"
  private val eventOnNotifyCameraPhoto = "onNotifyCameraPhoto"
  private val eventOnNotifySaveRGBPhoto = "onNotifySaveRGBPhoto"
  private val eventOnNotifyCameraStateTip = "onNotifyCameraStateTip"
  private val eventOnNotifyLog = "onNotifyLog"
  private val eventOnNotifyAttachDeviceTask = "onNotifyAttachDeviceTask"

  /**
   * Lazy, so the USB manager is looked up only on first use in attach or detach.
   */
  private val usbMonitor: LightMonitor by lazy {
    LightMonitor(Logger.usbManager(context), "PluginUVC")
  }

  // Reported by actionCheckCamera when no camera is open and none is attached
  private var cameraState = 0

  private val STATE_NONE = 1

  /**
   * Returned by checkCameraState when a USB camera is listed but no session is open.
   */
  private val STATE_BUSY = 2

  /**
   * 给用户的提示 请重试
   */
  private val STATE_RETRY = 4

  /**
   * 光源开启
   */
  private val STATE_OPEN_LIGHT = 5

  /**
   * 没有设备
   */
  private val STATE_NO_DEVICE = 6

  /**
   * 设备已接入
   */
  private val STATE_DEVICE = 7

  /**
   * 相机已打开
   */
  private val STATE_CAMERA = 8

  /**
   * 光源接入
   */
  private val STATE_LIGHT = 9

  /**
   * Replies with the engine's setup entity as JSON, or an empty string when the engine is not
   * connected or has no entity.
   */
  private fun replyDefaultSetup(result: MethodChannel.Result) {
    val engine = UvcCameraController.instance.engine
    val setupEntity = if (engine.isConnected()) engine.getSetupEntity() else null
    val json = if (setupEntity != null) {
      JsonHelper().toJson(setupEntity)
    } else {
      ""
    }
    result.success(json)
  }

  fun getChannel() = channel

  fun getContext() = context

  /**
   * Installed as the Logger listener by actionInit, so each log line reaches Dart as one
   * "tag<--->message" string posted from the main scope.
   */
  fun logMessage(tag: String, message: String) {
    scope.launch {
      channel.invokeMethod(eventOnNotifyLog, "$tag<--->$message")
    }
  }

  /**
   * Order matters: the handler is installed first so Dart calls work, then this plugin registers
   * for USB callbacks before the monitor starts emitting them.
   */
  fun attach() {
    channel.setMethodCallHandler(this)
    Logger.log(tag, "onAttach 1")
    usbMonitor.addCallback(this)
    usbMonitor.start(context)
  }

  /**
   * Reverses attach: the monitor stops before the callback is removed, and the channel handler is
   * cleared last.
   */
  fun detach() {
    usbMonitor.stop(context)
    usbMonitor.removeCallback(this)
    // Log lines no longer go to the detached channel.
    Logger.setLogListener { _, _ -> }
    channel.setMethodCallHandler(null)
  }


  /**
   * Only logs locally; nothing is sent back over the channel.
   */
  fun reportError(message: String, detail: String) {
    Logger.e(tag, "reportError message=$message detail=$detail")
  }

  override fun onDataReceived(buffer: ByteArray) {

  }

  override fun onPermissionFailed(device: UsbDevice?, deviceType: DeviceType) {

  }

  /**
   * Dart gets true on attach and false on detach, with no device details.
   */
  override fun onAttached(device: UsbDevice) {
    scope.launch {
      channel.invokeMethod(eventOnNotifyAttachDeviceTask, true)
    }
  }

  override fun onDetached(device: UsbDevice?) {
    scope.launch {
      channel.invokeMethod(eventOnNotifyAttachDeviceTask, false)
    }
  }

  override suspend fun onPermission(device: UsbDevice, deviceType: DeviceType) {

  }

  /**
   * Forwards the light connection state as its numeric value().
   */
  override fun onStateChanged(state: ConnectionState) {
    scope.launch {
      channel.invokeMethod(eventOnNotifyLightState, state.value())
    }
  }

  /**
   * Branches that end in return have already handed result to a helper that replies itself.
   * Falling through to the final success would reply twice on the same Result, which is an error.
   */
  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    val res = when (call.method) {
      actionOnSkinColorCount -> {
        UsbCameraController.getInstance().skinColorCount()
      }
      actionOnChangeSkinColor -> {
        // A missing skinColor becomes 0.
        val skinColor: Int = call.argument("skinColor") ?: 0
        UsbCameraController.getInstance().setSkinColor(skinColor)
        Logger.log(tag, "changeSkinColor skinColor=$skinColor")
        true
      }
      actionOnChangeCameraColor -> {
        val open: Boolean = call.argument("open") ?: true
        UsbCameraController.getInstance().setCameraColor(open)
        Logger.log(tag, "CameraColor  open=$open")
        true
      }
      // Sets debug flags and loads WelranixScalp through loadOnce. It limits the UVC device filter
      // to two vendor/product ID pairs, turns on log forwarding to Dart and sets the driver's
      // encode type.
      actionInit -> {
        val debug: Boolean = call.argument("debug") ?: false
        UvcCameraConfig.setDebug(debug)
        Logger.setDebug(debug)
        WelranixScalp.loadOnce()
        UvcCameraConfig.setFilter(
          ListDeviceFilter(
            arrayListOf(
              UsbDeviceId(
                0x114d,
                0x8589,
                "示例PRO相机Usb3.0_AT025"
              ),
              UsbDeviceId(
                0x114d,
                0x858c,
                "示例PRO相机Usb3.0 新驱动"
              )
            )
          )
        )

        Logger.setEnabled(true)
        // This replaces any earlier listener; detach later swaps in a no-op.
        Logger.setLogListener { t, m ->
          logMessage(t, m)
        }
        UVCConfig.i(tag, "actionInit debug=$debug   ")
        belraNor.getDriver().debugEnabled = debug
        belraNor.getDriver().setEncodeType(EncodeType.EncodeC900)
        true
      }
      actionInstallApk -> {
        AppUtils.installApp(call.argument<String>("path"))
        true
      }
      actionAnalyze -> {
        // 肤质识别
        analyzeSkin(call, result)
        return
      }
      actionAnalyzeAngle -> {
        // 角度识别
        analyzeAngle(call, result)
        return
      }
      actionSetupCameraJSON -> {
        handleSetupJson(call, result)
        return
      }
      actionTakePhotoCache -> {
        // Defaults are quality 100 and lightType 1; lightType 10 selects the flash sequence in
        // takePhoto.
        val quality = call.argument<Int>("quality") ?: 100
        val type = call.argument<Int>("lightType") ?: 1
        takePhoto(type, quality, result)
        return
      }
      actionTakePhotoDH -> {
        // configIndex 10 captures all lights, and any other index captures one light with the
        // given suffix.
        val type = call.argument<Int>("configIndex") ?: 0
        val suffix = call.argument<String>("suffix") ?: "pro"
        takePhotoDh(type, suffix, result)
        return
      }
      actionLightCmd -> {
        // A missing lightCmd replies false. Otherwise the reply is whether the light is connected
        // after the send, not a result of the command itself.
        val lightCmd: String? = call.argument("lightCmd")
        if (lightCmd == null) {
          false
        } else {
          belraNor.getDriver().sendCommand(lightCmd)
          belraNor.getDriver().isLightConnected()
        }
      }
      actionLightID -> {
        mapOf("deviceSN" to belraNor.getDriver().getSerialNumber())
      }
      actionCheckCamera -> {
        checkCameraState(result)
        return
      }
      actionFrameFps -> {
        getCameraFrameFps(result)
        return
      }
      actionErrorMsg -> {
        UvcCameraController.instance.engine.getLastStatus()
      }
      actionCheckUSBMode -> {
        val permission: Boolean? = call.argument("permission")
        checkUsbMode(permission ?: false, result)
        return
      }
      actionDefaultSetup -> {
        replyDefaultSetup(result)
        return
      }
      actionVideoSize -> {
        getVideoSizes(result)
        return
      }

      // 设置默认相机配置
      actionSetupCamera -> {
        // setupCamera suspends, so it runs in a coroutine that replies when it finishes.
        scope.launch {
          val json = call.argument<String>("setupJson") ?: ""
          setupCamera(json, result)
        }
        return
      }
      actionCameraAttach -> {
        val attach: Boolean? = call.argument("onAttach")
        // onAttach is required; a missing value throws NullPointerException out of onMethodCall
        // before any reply.
        handleCameraAttach(attach!!)
        true
      }
      actionCheckLight -> {
        checkLightState(result)
        return
      }
      actionCatchError -> {
        val message: String = call.argument("message") ?: ""
        val detail: String = call.argument("detail") ?: ""
        reportError(message, detail)
        true
      }
      actionStopLight -> {
        belraNor.resetDriver()
        true
      }
      actionRequestLight -> {
        belraNor.getDriver().openMatchingDevice(false)
        true
      }
      actionRequestCamera -> {
        // Replies whether any USB camera was listed.
        requestUsbCamera()
      }
      actionOnPreview -> {
        val open = call.argument<Boolean>("open") ?: false
        switchPreview(open, result)
        return
      }
      actionAttachLight -> {
        val onAttach = call.argument<Boolean>("onAttach") ?: false
        // true registers this plugin with the light helper and starts it; false unregisters and
        // stops it.
        if (onAttach) {
          belraNor.addListener(this@WelranixActionPlugin)
          belraNor.start()
        } else {
          belraNor.removeListener(this@WelranixActionPlugin)
          belraNor.stop()
        }
        true
      }
      else -> return result.notImplemented()
    }


    return result.success(res)
  }

  /**
   * Attaching routes the controller's state, result and tip callbacks to Dart. Detaching replaces
   * only the result and state callbacks with no-ops; tipCallback keeps forwarding.
   */
  private fun handleCameraAttach(attach: Boolean) {
    Logger.log(tag, "onCameraAttach $attach")
    if (attach) {
      UsbCameraController.getInstance().stateCallback = { state  ->
        notifyUsbState(state.type)
      }
      UsbCameraController.getInstance().resultCallback = { success, path, lightType ->
        if (success && path.isNotEmpty()) {
          notifySaveRgbPhoto(path, lightType)
        }
      }
      UsbCameraController.getInstance().tipCallback = { message ->
        notifyStateTip(message)
      }
    } else {
      UsbCameraController.getInstance().resultCallback = { _, _, _ ->

      }
      UsbCameraController.getInstance().stateCallback = { _ ->

      }
    }
  }


  private fun notifyUsbState(usbState: Int) {
    scope.launch {
      channel.invokeMethod(eventOnNotifyCameraUsbState, usbState)
    }
  }

  private fun notifyStateTip(message: String) {
    scope.launch {
      channel.invokeMethod(eventOnNotifyCameraStateTip, mapOf("message" to message))
    }
  }

  private fun notifySaveRgbPhoto(path: String, lightType: Int) {
    scope.launch {
      channel.invokeMethod(
        eventOnNotifyCameraPhoto, mapOf(
          "path" to path, "lightType" to lightType
        )
      )
    }
  }


  /**
   * 开关Usb相机影像
   */
  private fun switchPreview(open: Boolean, result: MethodChannel.Result) {
    // The preview flag changes only while a session is open. The reply says whether it was
    // applied, so a closed camera yields false.
    val succeed = if (UsbCameraController.getInstance().session.isCameraOpen()) {
      UsbCameraController.getInstance().session.shareObj.enabled = open
      true
    } else {
      false
    }
    result.success(succeed)
  }


  /**
   * findCameraDevice is called only when at least one camera is listed.
   */
  private fun requestUsbCamera(): Boolean {
    val devices = UsbCameraController.getInstance().listUsbCameras()
    if (devices.isNotEmpty()) {
      UsbCameraController.getInstance().findCameraDevice()
      return true
    }
    return false
  }

  /**
   * The JSON is parsed and applied on the IO dispatcher. The reply is sent after withContext
   * returns, back on the caller's main-scope coroutine.
   */
  private suspend fun setupCamera(
    json: String,
    result: MethodChannel.Result
  ) {
    UVCConfig.i(tag, "setupCamera json=$json")
    var success = false
    withContext(Dispatchers.IO) {
      try {
        val entity = JsonHelper().fromJson(json, CameraSetupEntity::class.java)
        // Success needs all of: parsed entity, running engine, and a non-null camera. A
        // JsonFormatException, or any of these missing, replies false.
        if (entity != null) {
          val engine = UvcCameraController.instance.engine
          if (engine.isRunning()) {
            val uvcCamera = engine.getCamera()
            if (uvcCamera != null) {
              CameraSetupHelper.setupEntity(entity, uvcCamera)
              success = true
            }
          }
        }
      } catch (e: JsonFormatException) {
        e.printStackTrace()
      }
    }
    result.success(success)
  }


  /**
   * The reply is -2 when the engine is not running. lightType 10 replies 0 only after the flash
   * sequence finishes on Logger's work scope. Any other type maps through LightMode to build a
   * path and replies with engine.takePhoto's return code.
   */
  private fun takePhoto(lightType: Int, quality: Int, result: MethodChannel.Result) {
    val engine = UvcCameraController.instance.engine
    var succeed = -2
    if (engine.isRunning()) {
      if (lightType == 10) {
        Logger.workScope().launch {
          processor.runFlashSequence(quality)
          withContext(Dispatchers.Main) {
            result.success(0)
          }
        }
        return
      } else {
        val mode = LightMode.fromCode(lightType).key
        val path = processor.buildImagePath(quality, mode)
        // For example, lightType 1 with quality 100 looks up LightMode.fromCode(1).key, builds the
        // path from quality and that key, and passes 270 and the type through unchanged.
        succeed = engine.takePhoto(path, quality, 270, lightType)
      }
    }
    result.success(succeed)
  }

  /**
   * The reply is -2 when no session is open. Otherwise it is 0 once the capture coroutine ends,
   * sent on the main dispatcher.
   */
  private fun takePhotoDh(type: Int, suffix: String, result: MethodChannel.Result) {
    Logger.log(tag, "takePhotoDH")
    val session = UsbCameraController.getInstance().session
    if (session.isCameraOpen()) {
      Logger.workScope().launch {
        if (type == 10) {
          UsbCameraController.getInstance().session.captureAllLights()
        } else {
          UsbCameraController.getInstance().session.captureOneLight(suffix, type)
        }
        withContext(Dispatchers.Main) {
          result.success(0)
        }
      }
    } else {
      result.success(-2)
    }
  }

  /**
   * The task object receives result and replies from its IO thread; a missing photoPath becomes an
   * empty string.
   */
  private fun analyzeAngle(call: MethodCall, result: MethodChannel.Result) {
    val photoPath = call.argument<String>("photoPath") ?: ""
    ThreadUtils.executeByIo(
      FaceAngleTask(photoPath, result)
    )
  }


  private fun analyzeSkin(call: MethodCall, result: MethodChannel.Result) {
    val photoPath = call.argument<String>("photoPath") ?: ""
    // A missing userAge defaults to 30.
    val age = call.argument<Int>("userAge") ?: 30
    ThreadUtils.executeByIo(
      SkinAnalyzeTask(photoPath, age, result)
    )
  }

  /**
   * 处理设置 JSON 数据
   */
  private fun handleSetupJson(call: MethodCall, result: MethodChannel.Result) {
    // Only type 0 with action 0 loads the JSON into the processor; other combinations just log.
    // The reply is always true.
    val type = call.argument<Int>("type") ?: 0
    val action = call.argument<Int>("action") ?: 0
    val json = call.argument<String>("json") ?: ""
    if (type == 0) {
      if (action == 0) {
        processor.loadConfig(json)
      }
    } else {
      Logger.log(tag, "actionSetupCameraJSON")
    }

    result.success(true)
  }

  /**
   * An open session reports STATE_OPEN_LIGHT (5), a listed but closed camera STATE_BUSY (2), and
   * otherwise the stored cameraState.
   */
  private fun checkCameraState(result: MethodChannel.Result) {
    val state: Int
    if (UsbCameraController.getInstance().session.isCameraOpen()) {
      state = STATE_OPEN_LIGHT
    } else if (UsbCameraController.getInstance().listUsbCameras().isNotEmpty()) {
      state = STATE_BUSY
    } else {
      state = cameraState
    }
    result.success(state)
  }

  private fun getCameraFrameFps(result: MethodChannel.Result) {
    val controller = UvcCameraController.instance
    // The reply is -1 when the engine is not running.
    val fps = if (controller.engine.isRunning()) {
      controller.engine.getFrameRate()
    } else -1
    result.success(fps)
  }

  private fun checkLightState(result: MethodChannel.Result) {
    // Checks run strongest first. A connected light gives 9 even though the driver is also
    // connected, a connected driver without light gives 8, matching USB devices give 7, and
    // nothing gives 6.
    val state = when {
      belraNor.getDriver().isLightConnected() -> {
        STATE_LIGHT
      }
      belraNor.getDriver().isConnected() -> {
        STATE_CAMERA
      }
      belraNor.findUsbDevices().isNotEmpty() -> {
        STATE_DEVICE
      }
      else -> {
        STATE_NO_DEVICE
      }
    }
    result.success(state)
  }

  private fun checkUsbMode(permission: Boolean, result: MethodChannel.Result) {
    UVCConfig.i(tag, "checkUsbMode permission=$permission")
    val devices = UsbCameraController.getInstance().listUsbCameras()
    // Only the first listed camera is resolved; with no cameras the reply is 0.
    val type = if (devices.isNotEmpty()) {
      UsbModeResolver.resolve(permission, devices.first()).type
    } else {
      0
    }
    result.success(type)
  }

  private fun getVideoSizes(result: MethodChannel.Result) {
    val controller = UvcCameraController.instance
    // The reply is the size list as JSON, or an empty string when the engine is not connected.
    val json = if (controller.engine.isConnected()) {
      val sizes = controller.engine.getSizeList()
      JsonHelper().toJson(sizes)
    } else {
      ""
    }
    result.success(json)
  }
}
