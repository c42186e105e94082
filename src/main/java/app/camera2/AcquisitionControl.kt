/*
 * Configures a camera device for software-triggered acquisition and then writes its exposure time
 * from configuration. initDevice sets continuous acquisition, a frame-start trigger turned on with
 * rising edge and software source, and auto exposure off. applyConfig then writes the exposure
 * time, which setExposureTime accepts only while ExposureAuto reads OFF, so initDevice has to run
 * first. Every device access goes through TaskRunner.runSafely and is skipped when the feature is
 * not implemented, so one missing or failing feature does not stop the later steps.
 */
package app.camera2

import com.welranix.daheng.config.CameraSetupEntity
import com.welranix.daheng.utils.ProBEntity
import galaxy.Device
import galaxy.EnumDefineSet
import galaxy.EnumDefineSet.AcquisitionModeEntry
import galaxy.EnumDefineSet.AutoEntry
import galaxy.EnumDefineSet.SwitchEntry
import galaxy.EnumDefineSet.TriggerActivationEntry
import galaxy.EnumDefineSet.TriggerSelectorEntry
import galaxy.EnumDefineSet.TriggerSourceEntry

class AcquisitionControl : CameraControl() {

    /**
     * Tag passed to every Logger call in this class.
     */
    val label: String = "采集控制"

    override fun initDevice(device: Device) {
        setAcquisitionMode(device,AcquisitionModeEntry.CONTINUOUS)
        // The selector comes before the trigger mode, activation and source calls because GenICam
        // trigger features apply to the currently selected trigger.
        setTriggerSelector(device,TriggerSelectorEntry.FRAME_START)
        setTriggerMode(device,SwitchEntry.ON)
        setTriggerActivation(device,TriggerActivationEntry.RISING_EDGE)
        setTriggerSource(device,TriggerSourceEntry.SOFTWARE)
        // Turning auto exposure off here is what lets setExposureTime's guard pass when
        // applyConfig runs later.
        setExposureAuto(device,AutoEntry.OFF)
        // Runs in its own runSafely block, so a failure here does not affect the earlier settings;
        // the fixed delay is written only when the device implements TriggerDelay.
        TaskRunner.runSafely {
            if (device.TriggerDelay.isImplemented()) {
                device.TriggerDelay.set(100000.0)
            }
        }
    }

    override fun applyConfig(device: Device, config: ProBEntity, cameraEntity: CameraSetupEntity?) {
        // The camera entity's dExposureTime is used only when haveWhiteBalance is exactly true. A
        // null cameraEntity or a false flag falls back to config.exposureTime, so a null entity
        // with config.exposureTime 5000.0 writes 5000.0.
        device.setExposureTime(
            if (cameraEntity?.haveWhiteBalance == true)
                cameraEntity.dExposureTime else config.exposureTime
        )
    }

    private fun setAcquisitionMode(device: Device, entry: AcquisitionModeEntry) {
        TaskRunner.runSafely {
            if (device.AcquisitionMode.isImplemented()) {
                device.AcquisitionMode.set(entry.value.toLong())
            }
        }
    }

    private fun setExposureAuto(device: Device, entry: AutoEntry) {
        TaskRunner.runSafely {
            if (device.ExposureAuto.isImplemented()) {
                device.ExposureAuto.set(entry.value.toLong())
                // The read back through get() happens only when logging is enabled, so a disabled
                // logger costs no extra device read.
                if (Logger.isEnabled())
                    Logger.log(label, "ExposureAuto $entry=${device.ExposureAuto.get()}")
            }
        }
    }

    private fun setTriggerActivation(device: Device, entry: TriggerActivationEntry) {
        TaskRunner.runSafely {
            if (device.TriggerActivation.isImplemented()) {
                device.TriggerActivation.set(entry.value.toLong())
                if (Logger.isEnabled())
                    Logger.log(
                        label,
                        "TriggerActivation $entry = ${entry.value}=${device.TriggerActivation.get()}"
                    )
            }
        }
    }

    private fun setTriggerMode(device: Device, entry: SwitchEntry) {
        TaskRunner.runSafely {
            if (device.TriggerMode.isImplemented()) {
                // Reads the current mode first and writes only when it differs. Calling this twice
                // with ON therefore writes once, and later calls only log.
                if (device.TriggerMode.get() != entry.value.toLong()) {
                    device.TriggerMode.set(entry.value.toLong())
                }
                if (Logger.isEnabled())
                    Logger.log(
                        label,
                        "TriggerMode $entry = ${entry.value}=${device.TriggerMode.get()}"
                    )
            }
        }
    }

    private fun setTriggerSelector(device: Device, entry: TriggerSelectorEntry) {
        TaskRunner.runSafely {
            if (device.TriggerSelector.isImplemented()) {
                device.TriggerSelector.set(entry.value.toLong())
            }
        }
    }

    private fun setTriggerSource(device: Device, entry: TriggerSourceEntry) {
        TaskRunner.runSafely {
            if (device.TriggerSource.isImplemented()) {
                device.TriggerSource.set(entry.value.toLong())
                if (Logger.isEnabled())
                    Logger.log(
                        label,
                        "TriggerSource $entry = ${entry.value}=${device.TriggerSource.get()}"
                    )
            }
        }
    }

    /**
     * Declared as a member extension, so it can only be called with an AcquisitionControl in
     * scope. If ExposureTime or ExposureAuto is missing, or ExposureAuto is not OFF, the value is
     * dropped without any log.
     */
    fun Device.setExposureTime(exposureTime: Double) {
        TaskRunner.runSafely {
            if (ExposureTime.isImplemented() && ExposureAuto.isImplemented() && ExposureAuto.get() == EnumDefineSet.AutoEntry.OFF.value.toLong()) {
                ExposureTime.set(exposureTime)
                if (Logger.isEnabled()) Logger.log(label, "ExposureTime $exposureTime=${ExposureTime.get()}")
            }
        }
    }

    /**
     * true maps to ON and false to OFF, reusing setTriggerMode's compare-before-write.
     */
    fun setTriggerEnabled(device: Device, enabled: Boolean) {
        setTriggerMode(device, if (enabled) SwitchEntry.ON else SwitchEntry.OFF)
    }
}
