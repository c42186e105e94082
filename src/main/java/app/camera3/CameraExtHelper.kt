/*
 * Drives a multi-light capture run by looking up setup entries parsed from JSON for each light
 * mode, applying them to the connected UVC camera and pairing them with text commands to the light
 * driver. runFlashSequence steps through every LightMode, applying each setup, firing the flash
 * and taking a photo, and then restores the Cross setup. loadConfig must run before any capture,
 * because every lookup reads the parsed list.
 */
package app.camera3

import com.blankj.utilcode.util.PathUtils
import com.valletor.libuvc2.entity.CameraSetupEntity
import com.valletor.libuvc2.entity.CameraSetupHelper

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.delay

import app.camera2.Logger

import app.belranor.LightMode
import app.belranor.BelraNorHelper
import app.uvc.UvcCameraController

class CameraExtHelper {
    private val configStore = CameraUvcConfig()
    private val tag = "CameraExtHelper"

    fun loadConfig(jsonConfig: String) {
        configStore.parseConfig(jsonConfig)
    }

    private fun buildSetupEntity(mode: LightMode, sendLight: Boolean): CameraSetupEntity {
        // Throws if the loaded config has no entry for mode.code.
        val setup = configStore.findByLightType(mode.code)
        // When no camera is open, the setup is only looked up and returned, not applied.
        UvcCameraController.instance.engine.getCamera()?.let {
            CameraSetupHelper.setupEntity(setup, it)
        }
        if (sendLight) {
            // Only when sendLight is true is the mode's light value sent to the light driver.
            BelraNorHelper.getInstance().getDriver().sendCommand("m${mode.code}=${setup.lightValue}\n")
        }
        return setup
    }

    private fun calcFlashWaitTime(setup: CameraSetupEntity): Long {
        // For example, splashTime 1000 and delayTakeTime 300 give 1000 - 300 + 200 = 900 ms, while
        // delayTakeTime 1200 returns only the fixed 200 ms.
        val timeFix = 200L
        return if (setup.delayTakeTime >= setup.splashTime) timeFix else setup.splashTime - setup.delayTakeTime + timeFix
    }

    private suspend fun takePhotoWithFlash(setup: CameraSetupEntity, lightType: Int, mode: LightMode) {
        val file = buildImagePath(lightType, mode.key)
        // The flash duration command goes out first, and startTime then marks the start of the
        // flash window checked below.
        BelraNorHelper.getInstance().getDriver().sendCommand("cam=${setup.splashTime}\n")
        Logger.e(tag, "----打光----")

        val startTime = System.currentTimeMillis()
        delay(setup.delayTakeTime.toLong())

        UvcCameraController.instance.engine.takePhoto(file, lightType, 270, setup.lightType)
        // 拍照进行中时等待，共检查 41 次
        repeat(41) {
            if (UvcCameraController.instance.engine.isTakingPhoto()) {
                delay(200L)
            }
        }

        // An extra wait happens only if less than splashTime + 200 ms has passed since the flash
        // command, and its length comes from calcFlashWaitTime, not from the time already elapsed.
        if (System.currentTimeMillis() - startTime < setup.splashTime + 200) {
            Logger.e(tag, "等待闪光灯结束 ")
            val waitTime = calcFlashWaitTime(setup)
            delay(waitTime)
        }
    }

    private fun currentTimestamp(): String {
        val now = Date()
        return SimpleDateFormat("yyyyMMddHHmmss").format(now)
    }

    fun buildImagePath(code: Int, lightName: String): String {
        // Codes 103 and above give a .png name and lower codes give .jpg, so 102 gives .jpg.
        val ext = if (code >= 103) ".png" else ".jpg"
        // The name is a 14-digit local timestamp to the second followed by lightName, so two calls
        // within one second with the same name give the same path.
        return "${PathUtils.getExternalAppPicturesPath()}/${currentTimestamp()}$lightName$ext"
    }

    fun setFlashEnabled(enable: Boolean) {
        if (enable) {
            // Applies the Cross setup to the camera without sending its light value.
            buildSetupEntity(LightMode.Cross, false)
            BelraNorHelper.getInstance().getDriver().sendCommand("bl=160\n")
            UvcCameraController.instance.engine.previewTaking(false)
        } else {
            UvcCameraController.instance.engine.previewTaking(true)
            BelraNorHelper.getInstance().getDriver().sendCommand("bl=0\n")
        }
    }

    suspend fun runFlashSequence(lightType: Int) {
        val engine = UvcCameraController.instance.engine
        // When the engine reports no connection, nothing runs and no command is sent.
        if (!engine.isConnected()) return

        setFlashEnabled(false)
        delay(200L)
        BelraNorHelper.getInstance().getDriver().sendCommand("m5=0\n")
        delay(200L)

        // Modes run in declaration order, and each one gets its light value sent, a 200 ms settle
        // and then a flashed photo.
        LightMode.values().forEach { mode ->
            val setup = buildSetupEntity(mode, true)
            delay(200L)
            takePhotoWithFlash(setup, lightType, mode)
        }

        // Ends by reapplying the Cross setup without a light command.
        buildSetupEntity(LightMode.Cross, false)
    }
}
