package app.camera2

import com.welranix.daheng.config.CameraSetupEntity
import com.welranix.daheng.utils.ProBEntity
import galaxy.Device

/**
 * Base of the industrial camera's control modules: set up on open, apply a configuration with an
 * optional camera setup, and reset to defaults.
 */
abstract class CameraControl {
    open fun initDevice(device: Device) {}

    open fun applyConfig(device: Device, config: ProBEntity, cameraEntity: CameraSetupEntity?) {}

    open fun reset(device: Device) {}
}
