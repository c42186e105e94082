/*
 * Pushes image-processing settings onto a camera Device: sharpness, saturation, three
 * white-balance ratios and a nine-entry color transformation matrix. applyConfig reads ProBEntity,
 * but a non-null CameraSetupEntity with white balance or gain data takes precedence for those
 * parts. Each write goes through a private setter that wraps it in TaskRunner.runSafely and checks
 * isImplemented first, so unsupported features are skipped. Selector-plus-value features need the
 * selector set before each value write.
 */
package app.camera2

import com.welranix.daheng.config.CameraSetupEntity
import com.welranix.daheng.utils.ProBEntity
import galaxy.Device
import galaxy.EnumDefineSet.AutoEntry
import galaxy.EnumDefineSet.BalanceRatioSelectorEntry
import galaxy.EnumDefineSet.SwitchEntry

class ColorCorrector : CameraControl() {

    val tag = "颜色转换控制"

    /**
     * Runs sharpness, saturation, white balance, then color matrix; white balance and matrix pick
     * their source independently, so an entity may supply one while the other falls back.
     */
    override fun applyConfig(device: Device, config: ProBEntity, entity: CameraSetupEntity?) {

        // Any value other than 0 counts as on; when off, the sharpness amount on the device is
        // left as it was.
        if (config.sharpenOpen == 0) {
            setSharpnessMode(device, SwitchEntry.OFF)
        } else {
            setSharpnessMode(device, SwitchEntry.ON)
            setSharpness(device, config.sharpness)
        }


        if (config.saturationOpen == 0) {
            setSaturationMode(device, SwitchEntry.OFF)
        } else {
            setSaturationMode(device, SwitchEntry.ON)
            // Written only after the mode is switched on; converted with toInt, then sent as a
            // long.
            setSaturation(device, config.saturation.toInt())
        }



        //白平(RGB配平)=====================================================================
        if (entity != null && entity.haveWhiteBalance) {
            // setBalanceRatio writes to whichever channel the selector currently names, so each
            // ratio must follow its own selector call; swapping a pair puts the value on the wrong
            // channel.
            setBalanceRatioSelector(device, BalanceRatioSelectorEntry.RED)
            setBalanceRatio(device, entity.dBalanceRed)
            setBalanceRatioSelector(device, BalanceRatioSelectorEntry.GREEN)
            setBalanceRatio(device, entity.dBalanceGreen)
            setBalanceRatioSelector(device, BalanceRatioSelectorEntry.BLUE)
            setBalanceRatio(device, entity.dBalanceBlue)
            // Leaves the selector on RED after all three writes, the same end state as the
            // fallback branch.
            setBalanceRatioSelector(device, BalanceRatioSelectorEntry.RED)
            if (Logger.isEnabled()) Logger.log(tag, "颜色矫正 RGB " + entity.whiteInfo() + " ")
        } else {
            // Taken when entity is null or lacks white balance data; ProBEntity supplies the
            // ratios in the same RED, GREEN, BLUE order.
            setBalanceRatioSelector(device, BalanceRatioSelectorEntry.RED)
            setBalanceRatio(device, config.balanceRed)
            setBalanceRatioSelector(device, BalanceRatioSelectorEntry.GREEN)
            setBalanceRatio(device, config.balanceGreen)
            setBalanceRatioSelector(device, BalanceRatioSelectorEntry.BLUE)
            setBalanceRatio(device, config.balanceBlue)
            setBalanceRatioSelector(device, BalanceRatioSelectorEntry.RED)
        }

        //颜色转换(多对多颜色校正)=====================================================================
        if (entity != null && entity.haveGain) {
            // Used only when entity is non-null and haveGain is true; otherwise the constant
            // matrix is written.
            applyColorMatrix(device, entity)
            if (Logger.isEnabled()) Logger.log(tag, "颜色矫正 Color " + entity.gainInfo() + " ")
        } else {
            applyDefaultColorMatrix(device)
        }
    }

    /**
     * Writes to the channel last chosen by setBalanceRatioSelector, so callers must select first.
     */
    private fun setBalanceRatio(device: Device, value: Double) {
        TaskRunner.runSafely {
            if (device.BalanceRatio.isImplemented()) {

                device.BalanceRatio.set(value)
            }
        }
    }

    private fun setBalanceRatioSelector(device: Device, entry: BalanceRatioSelectorEntry) {
        TaskRunner.runSafely {
            if (device.BalanceRatioSelector.isImplemented()) {

                device.BalanceRatioSelector.set(entry.value.toLong())
            }
        }
    }


    /**
     * Only reset calls this, turning auto white balance off before the manual baseline is
     * restored.
     */
    private fun setBalanceWhiteAuto(device: Device, entry: AutoEntry) {
        TaskRunner.runSafely {
            if (device.BalanceWhiteAuto.isImplemented()) {

                device.BalanceWhiteAuto.set(entry.value.toLong())
            }
        }
    }

    /**
     * Logs only when the feature is implemented, after the flag has been written.
     */
    private fun setColorTransformationEnable(device: Device, enable: Boolean) {
        TaskRunner.runSafely {
            if (device.ColorTransformationEnable.isImplemented()) {

                device.ColorTransformationEnable.set(enable)
                if (Logger.isEnabled()) Logger.log(
                    tag,
                    "onColorTransformationEnable $enable"
                )
            }
        }
    }

    /**
     * Walks nine selector names, Gain00 through Gain22, selecting each and then writing the
     * matching entity field. Only the selector's isImplemented is checked, not
     * ColorTransformationValue's. Each selector must precede its value or the gain lands on the
     * previously selected entry.
     */
    private fun applyColorMatrix(device: Device, entity: CameraSetupEntity) {
        TaskRunner.runSafely {
            if (device.ColorTransformationValueSelector.isImplemented()) {

                device.ColorTransformationValueSelector.set("Gain00")
                device.ColorTransformationValue.set(entity.fGain00)

                device.ColorTransformationValueSelector.set("Gain01")
                device.ColorTransformationValue.set(entity.fGain01)

                device.ColorTransformationValueSelector.set("Gain02")
                device.ColorTransformationValue.set(entity.fGain02)

                device.ColorTransformationValueSelector.set("Gain10")
                device.ColorTransformationValue.set(entity.fGain10)

                device.ColorTransformationValueSelector.set("Gain11")
                device.ColorTransformationValue.set(entity.fGain11)

                device.ColorTransformationValueSelector.set("Gain12")
                device.ColorTransformationValue.set(entity.fGain12)

                device.ColorTransformationValueSelector.set("Gain20")
                device.ColorTransformationValue.set(entity.fGain20)

                device.ColorTransformationValueSelector.set("Gain21")
                device.ColorTransformationValue.set(entity.fGain21)

                device.ColorTransformationValueSelector.set("Gain22")
                device.ColorTransformationValue.set(entity.fGain22)
            }
        }
    }

    /**
     * Same nine selector and value pairs as applyColorMatrix but with constant gains; called from
     * applyConfig when the entity has no gain data, and from reset.
     */
    private fun applyDefaultColorMatrix(device: Device) {
        TaskRunner.runSafely {
            if (device.ColorTransformationValueSelector.isImplemented()) {

                device.ColorTransformationValueSelector.set("Gain00")
                device.ColorTransformationValue.set(1.544125)

                device.ColorTransformationValueSelector.set("Gain01")
                device.ColorTransformationValue.set(-0.402881)

                device.ColorTransformationValueSelector.set("Gain02")
                device.ColorTransformationValue.set(-0.141244)

                device.ColorTransformationValueSelector.set("Gain10")
                device.ColorTransformationValue.set(-0.242232)

                device.ColorTransformationValueSelector.set("Gain11")
                device.ColorTransformationValue.set(1.568109)

                device.ColorTransformationValueSelector.set("Gain12")
                device.ColorTransformationValue.set(-0.325878)

                device.ColorTransformationValueSelector.set("Gain20")
                device.ColorTransformationValue.set(0.066813)

                device.ColorTransformationValueSelector.set("Gain21")
                device.ColorTransformationValue.set(-0.673241)

                device.ColorTransformationValueSelector.set("Gain22")
                device.ColorTransformationValue.set(1.606428)
                if (Logger.isEnabled())
                    Logger.log(tag, "onColorTransformationValueSelector 默认...")
            }
        }
    }

    /**
     * Looks the feature up by the name LightSourcePreset and selects the entry named Custom,
     * instead of going through a typed Device property.
     */
    private fun setLightSourceCustom(device: Device) {
        TaskRunner.runSafely {
            val lightSourceFeature = device.getEnumFeature("LightSourcePreset")
            if (lightSourceFeature.isImplemented()) {

                lightSourceFeature.set("Custom")
                if (Logger.isEnabled()) Logger.log(
                    tag,
                    "onLightSource "
                )
            }
        }
    }

    /**
     * Public, unlike the other setters; the log pairs the requested value with the value read
     * back, so a mismatch shows the device did not keep what was sent.
     */
    fun setSaturation(device: Device, value: Int) {
        TaskRunner.runSafely {
            val saturationFeature = device.getIntFeature("Saturation")
            if (saturationFeature.isImplemented()) {

                saturationFeature.set(value.toLong())
                if (Logger.isEnabled()) Logger.log(
                    tag,
                    "saturation $value=" + saturationFeature.get()
                )
            }
        }
    }


    /**
     * Looks SaturationMode up by name; applyConfig calls this before setSaturation so the amount
     * is written with the mode already on.
     */
    private fun setSaturationMode(device: Device, entry: SwitchEntry) {
        TaskRunner.runSafely {
            val saturationModeFeature = device.getEnumFeature("SaturationMode")
            if (saturationModeFeature.isImplemented()) {

                saturationModeFeature.set(entry.value.toLong())
                if (Logger.isEnabled()) Logger.log(
                    tag,
                    "saturationMode $entry=" + saturationModeFeature.get()
                )
            }
        }
    }

    /**
     * Called only when sharpenOpen is non-zero, after SharpnessMode is switched on; logs requested
     * and read-back values.
     */
    private fun setSharpness(device: Device, value: Double) {
        TaskRunner.runSafely {
            if (device.Sharpness.isImplemented()) {

                device.Sharpness.set(value)
                if (Logger.isEnabled()) Logger.log(
                    tag,
                    "Sharpness $value=" + device.Sharpness.get()
                )
            }
        }
    }

    private fun setSharpnessMode(device: Device, entry: SwitchEntry) {
        TaskRunner.runSafely {
            if (device.SharpnessMode.isImplemented()) {

                device.SharpnessMode.set(entry.value.toLong())
                if (Logger.isEnabled()) Logger.log(
                    tag,
                    "SharpnessMode $entry=" + device.SharpnessMode.get()
                )
            }
        }
    }

    /**
     * Reads no configuration: sharpness, saturation and balance ratios stay as they are, and only
     * auto white balance, light source, transformation enable and the matrix are reset.
     */
    override fun reset(device: Device) {
        // 1. 自动白平衡关闭
        setBalanceWhiteAuto(device, AutoEntry.OFF)
        // 2. 白平衡默认自定义
        setLightSourceCustom(device)
        // 3. 颜色转换使能开启
        setColorTransformationEnable(device, true)
        // 4. 颜色转换恢复默认
        applyDefaultColorMatrix(device)
    }

}
