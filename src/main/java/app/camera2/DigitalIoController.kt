/*
 * Configures a camera's digital I/O line so that it outputs the exposure signal. initDevice, the
 * CameraControl override, calls the private setters in a fixed order: select LINE2, make it an
 * output, invert it, source it from EXPOSURE_ACTIVE, then select OUTPUT0 and set its user value to
 * false. Each setter runs inside TaskRunner.runSafely and writes a device feature only when
 * isImplemented() reports it. When Logger.isDebug is set, each setter also logs the requested
 * value beside the value read back.
 */
package app.camera2

import galaxy.Device
import galaxy.EnumDefineSet

class DigitalIoController : CameraControl() {
    /**
     * Used as the log tag by every setter.
     */
    val name = "数字IO控制"

    //线信号端子反转
    private fun setLineInverter(device: Device, inverted: Boolean) {
        TaskRunner.runSafely {
            // A camera without this feature is skipped without error and keeps its current
            // setting.
            if (device.LineInverter.isImplemented()) {
                device.LineInverter.set(inverted)
                if (Logger.isDebug) {
                    // The feature is read back after the write, so the log shows what the device
                    // holds, not only what was requested.
                    Logger.d(name, "LineInverter ${inverted}=${device.LineInverter.get()}")
                }
            }
        }
    }

    // 选择IO接口的模式
    private fun setLineMode(device: Device, lineModeEntry: EnumDefineSet.LineModeEntry) {
        TaskRunner.runSafely {
            if (device.LineMode.isImplemented()) {
                // Enum entries carry an integer value, but the device feature takes a Long, so the
                // value is widened before the write.
                device.LineMode.set(lineModeEntry.value.toLong())
                if (Logger.isDebug) {
                    Logger.d(name, "LineMode  $lineModeEntry = ${lineModeEntry.value}=${device.LineMode.get()}")
                }
            }
        }
    }


    //选择IO接口
    private fun setLineSelector(device: Device, lineSelectorEntry: EnumDefineSet.LineSelectorEntry) {
        TaskRunner.runSafely {
            if (device.LineSelector.isImplemented()) {
                device.LineSelector.set(lineSelectorEntry.value.toLong())
                if (Logger.isDebug) {
                    Logger.d(name, "LineSelector $lineSelectorEntry = ${lineSelectorEntry.value}=${device.LineSelector.get()}")
                }
            }
        }
    }

    // 选择信号源
    private fun setLineSource(device: Device, entry: EnumDefineSet.LineSourceEntry) {
        TaskRunner.runSafely {
            if (device.LineSource.isImplemented()) {
                device.LineSource.set(entry.value.toLong())
                if (Logger.isDebug) {
                    Logger.d(name, "LineSource  $entry = ${entry.value}=${device.LineSource.get()}")
                }
            }
        }
    }

    // 输出信号选择器
    private fun setUserOutputSelector(device: Device, entry: EnumDefineSet.UserOutputSelectorEntry) {
        TaskRunner.runSafely {
            if (device.UserOutputSelector.isImplemented()) {
                device.UserOutputSelector.set(entry.value.toLong())
                if (Logger.isDebug) {
                    Logger.d(name, "UserOutputSelector  $entry = ${entry.value}=${device.UserOutputSelector.get()}")
                }
            }
        }
    }


    //输出信号值
    private fun setUserOutputValue(device: Device, value: Boolean) {
        TaskRunner.runSafely {
            if (device.UserOutputValue.isImplemented()) {
                device.UserOutputValue.set(value)
                if (Logger.isDebug) {
                    Logger.d(name, "UserOutputValue ${value}=${device.UserOutputValue.get()}")
                }
            }
        }
    }


    override fun initDevice(device: Device) {
        // 选择LINE2口，输出模式
        setLineSelector(device, EnumDefineSet.LineSelectorEntry.LINE2)
        setLineMode(device, EnumDefineSet.LineModeEntry.OUTPUT)

        // 选择信号源
        setLineInverter(device, true)
        setLineSource(device, EnumDefineSet.LineSourceEntry.EXPOSURE_ACTIVE)

        // 选择输出信号
        setUserOutputSelector(device, EnumDefineSet.UserOutputSelectorEntry.OUTPUT0)
        // 设置输出信号值
        setUserOutputValue(device, false)
    }

}
