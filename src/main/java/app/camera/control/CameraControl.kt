/*
 * Caches the opened camera and drives six control modules from a ProB configuration read lazily
 * from an app asset. start keeps the device, runs initDevice then reset on each module in list
 * order, then applies entry 0 of the chosen group. While no device is held, every hardware call
 * here does nothing, except getCameraDevice.
 */
package app.camera.control

import app.camera2.AcquisitionControl
import app.camera2.ColorCorrector
import app.camera2.ColorProcessor
import app.camera2.DigitalIoController
import app.camera2.Logger
import app.camera2.LutEnableProcessor
import app.camera2.ProBListToken
import app.camera2.SimulatedControl
import app.camera2.TaskRunner
import com.blankj.utilcode.util.GsonUtils
import com.welranix.daheng.utils.ProBEntity
import galaxy.Device
import galaxy.EnumDefineSet.AutoEntry

/**
 * The open session's cache: the opened camera, its control modules and the ProB configuration,
 * one group of per-light entries for each skin colour.
 */
class CameraControl {
    /**
     * Reads device at each call, so it follows start and stop.
     */
    val Acquisition = AcquisitionState()
    private val acquisitionControl = AcquisitionControl()
    /**
     * The same acquisitionControl instance as above; list order is the order every module call
     * runs in.
     */
    private val modules = listOf(
        acquisitionControl, SimulatedControl(), ColorCorrector(), DigitalIoController(),
        ColorProcessor(), LutEnableProcessor()
    )
    private var device: Device? = null
    private var skinColor = 0

    /**
     * Parsed at first use and needs Logger.init to have run. If parsing throws, the next access
     * tries again.
     */
    private val configs: List<List<ProBEntity>> by lazy {
        val json = Logger.context.assets.open(CONFIG_FILE).bufferedReader().use { it.readText() }
        GsonUtils.fromJson(json, ProBListToken().type)
    }

    fun start(device: Device) {
        this.device = device
        modules.forEach {
            it.initDevice(device)
            it.reset(device)
        }
        // skinColor survives stop, so a restart loads from the group chosen last.
        loadConfig(0)
    }

    fun stop() {
        device = null
    }

    fun getCameraDevice(): Device = device!!

    fun skinColorCount(): Int = configs.size

    fun setSkinColor(index: Int) {
        // With 3 groups, 5 becomes 2 and -1 becomes 0. With no groups the range is empty and
        // coerceIn throws.
        skinColor = index.coerceIn(0, configs.size - 1)
    }

    /** The entry of light `index` in the chosen group; an index past the group gives its first. */
    fun getEntity(index: Int): ProBEntity {
        val group = configs[skinColor]
        // With 4 entries, index 6 or -1 gives entry 0. An empty group throws.
        return group.getOrElse(index) { group[0] }
    }

    /** Applies light `index`'s entry to the open camera through every control module. */
    fun loadConfig(index: Int): ProBEntity {
        val entity = getEntity(index)
        // The entry is returned even when no device is open.
        device?.let { d -> modules.forEach { it.applyConfig(d, entity, null) } }
        return entity
    }

    fun setTriggerEnabled(enabled: Boolean) {
        device?.let { acquisitionControl.setTriggerEnabled(it, enabled) }
    }

    fun setColorEnabled(enabled: Boolean) {
        device?.let { d ->
            TaskRunner.runSafely {
                if (d.ColorTransformationEnable.isImplemented) d.ColorTransformationEnable.set(enabled)
            }
        }
    }

    inner class AcquisitionState {
        /**
         * 1 only means a device is held, not that frames flow.
         */
        fun isStreaming(): Int = if (device != null) 1 else 0

        fun setAutoGain(auto: Boolean) {
            device?.let { d ->
                TaskRunner.runSafely {
                    if (d.GainAuto.isImplemented) d.GainAuto.set((if (auto) AutoEntry.CONTINUOUS else AutoEntry.OFF).value.toLong())
                }
            }
        }

        fun setBrightness(value: Int) {
            device?.let { d ->
                TaskRunner.runSafely {
                    if (d.ExpectedGrayValue.isImplemented) d.ExpectedGrayValue.set(value.toLong())
                }
            }
        }
    }

    companion object {
        const val CONFIG_FILE = "probConfig.json"
    }
}
