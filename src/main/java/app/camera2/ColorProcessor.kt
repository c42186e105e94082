/*
 * Keeps one processParam that applyConfig fills from the config. The Bayer conversion type is
 * always set. When processing is on, the color correction, gamma LUT and contrast LUT are filled
 * in; when it is off, they are cleared to 0L and null. Each setter wraps its update in
 * TaskRunner.runSafely.
 */
package app.camera2

import com.welranix.daheng.config.CameraSetupEntity
import com.welranix.daheng.utils.ProBEntity
import galaxy.Device
import galaxy.EnumDefineSet
import galaxy.GxIJNI
import galaxy.Utility

/**
 * 成像管线处理组件。
 */
class ColorProcessor : CameraControl() {
    private val processParam = GxIJNI.ProcessParam()
    private val gammaStep = 0.1
    private val contrastLimit = 10.0
    private val lowerBound = -50L
    private val upperBound = 100L

    /**
     * Returns the same instance every time, so whoever holds it sees later changes made by
     * applyConfig and the setters.
     */
    fun getProcessParam(): GxIJNI.ProcessParam = processParam

    override fun initDevice(device: Device) {
    }

    override fun applyConfig(device: Device, config: ProBEntity, entity: CameraSetupEntity?) {
        processParam.bayerConvertType = EnumDefineSet.BayerConvertType.valueOf(config.interpolation)
        // Only the value 1 turns processing on; any other value, such as 2, takes the clearing
        // branch.
        if (config.imageProcessOpen == 1) {
            device.setColorCorrection(config.colorCorrectOpen == 1)
            setGamma(true, config.processGamma)
            setContrast(true, config.processContrast)
        } else {
            processParam.colorCorrectionParam = 0L
            processParam.gammaLut = null
            processParam.contrastLut = null
        }
    }

    fun Device.setColorCorrection(enable: Boolean) {
        TaskRunner.runSafely {
            // Falls back to 0L when correction is disabled or not implemented, the same value the
            // off branch of applyConfig stores.
            if (enable && ColorCorrectionParam.isImplemented) {
                processParam.colorCorrectionParam = ColorCorrectionParam.get()
            } else {
                processParam.colorCorrectionParam = 0L
            }
        }
    }

    fun setContrast(enable: Boolean, value: Int) {
        TaskRunner.runSafely {
            processParam.contrastLut = if (enable) {
                Utility.getContrastLut(value.toLong())
            } else {
                null
            }
        }
    }

    fun setGamma(enable: Boolean, value: Double) {
        TaskRunner.runSafely {
            processParam.gammaLut = if (enable) {
                Utility.getGammaLut(value)
            } else {
                null
            }
        }
    }
}
