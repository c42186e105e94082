/*
 * Sets a camera device's gain, gamma, black level and digital shift. initDevice turns gain auto
 * off and selects the user gamma mode. applyConfig then writes values from a ProBEntity, and
 * setGain writes only while GainAuto reads OFF, so it relies on initDevice having run. Each write
 * is wrapped in TaskRunner.runSafely and skipped when the device does not implement the feature.
 * Each write that happens is logged together with the value read back, whatever the logger
 * setting.
 */
package app.camera2

import com.welranix.daheng.config.CameraSetupEntity
import com.welranix.daheng.utils.ProBEntity
import galaxy.Device
import galaxy.EnumDefineSet
import galaxy.EnumDefineSet.AutoEntry
import galaxy.EnumDefineSet.GammaModeEntry

class SimulatedControl : CameraControl() {

    val label: String = "模拟控制"

    override fun initDevice(device: Device) {
        setGainAuto(device, AutoEntry.OFF)
        setGammaMode(device, GammaModeEntry.USER)
    }

    /**
     * cameraEntity is not used here; all values come from config.
     */
    override fun applyConfig(device: Device, config: ProBEntity, cameraEntity: CameraSetupEntity?) {
        setGain(device, config.gain)
        // gammaEnable is an integer flag. Any value above 0 enables gamma, so 2 gives true, while
        // 0 or a negative value gives false.
        setGammaEnable(device, config.gammaEnable > 0)
        setGamma(device, config.gamma)
        setBlackLevel(device, config.blackLevel)
        setDigitalShift(device, config.digitalShift)
    }

    private fun setBlackLevel(device: Device, blackLevel: Double) {
        TaskRunner.runSafely {
            if (device.BlackLevel.isImplemented()) {
                device.BlackLevel.set(blackLevel)
                Logger.log(label, "BlackLevel $blackLevel=${device.BlackLevel.get()}")
            }
        }
    }

    private fun setDigitalShift(device: Device, digitalShift: Int) {
        TaskRunner.runSafely {
            if (device.DigitalShift.isImplemented()) {
                // The Int is widened to Long for the device feature; the value is not
                // range-checked here.
                device.DigitalShift.set(digitalShift.toLong())
                Logger.log(label, "DigitalShift $digitalShift=${device.DigitalShift.get()}")
            }
        }
    }

    private fun setGain(device: Device, gain: Double) {
        TaskRunner.runSafely {
            // If GainAuto is missing or not OFF, the gain is skipped without a log line.
            if (device.Gain.isImplemented() && device.GainAuto.isImplemented() && device.GainAuto.get() == EnumDefineSet.AutoEntry.OFF.value.toLong()) {
                device.Gain.set(gain)
                Logger.log(label, "Gain $gain=${device.Gain.get()}")
            }
        }
    }

    private fun setGainAuto(device: Device, entry: AutoEntry) {
        TaskRunner.runSafely {
            if (device.GainAuto.isImplemented()) {
                device.GainAuto.set(entry.value.toLong())
                // Logs the entry's numeric value rather than its name, unlike setGammaMode.
                Logger.log(label, "onGainAuto ${entry.value}=${device.GainAuto.get()}")
            }
        }
    }

    private fun setGamma(device: Device, gamma: Double) {
        TaskRunner.runSafely {
            if (device.Gamma.isImplemented()) {
                device.Gamma.set(gamma)
                Logger.log(label, "Gamma $gamma=${device.Gamma.get()}")
            }
        }
    }

    private fun setGammaEnable(device: Device, enable: Boolean) {
        TaskRunner.runSafely {
            if (device.GammaEnable.isImplemented()) {
                device.GammaEnable.set(enable)
                Logger.log(label, "GammaEnable $enable=${device.GammaEnable.get()}")
            }
        }
    }

    private fun setGammaMode(device: Device, entry: GammaModeEntry) {
        TaskRunner.runSafely {
            if (device.GammaMode.isImplemented()) {
                device.GammaMode.set(entry.value.toLong())
                Logger.log(label, "GammaMode $entry=${device.GammaMode.get()}")
            }
        }
    }
}
