/*
 * Turns the device's LUT off on reset, guarded by LUTEnable.isImplemented so that devices without
 * it are skipped. applyConfig does nothing, so nothing here ever turns the LUT on.
 */
package app.camera2

import com.welranix.daheng.config.CameraSetupEntity
import com.welranix.daheng.utils.ProBEntity
import galaxy.Device

/**
 * 仅当设备支持 LUTEnable 时生效，否则安全跳过。
 */
class LutEnableProcessor : CameraControl() {
    private val displayName = "示例定制"

    override fun applyConfig(device: Device, config: ProBEntity, entity: CameraSetupEntity?) {
    }

    override fun reset(device: Device) {
        device.setLutEnabled(false)
    }

    fun Device.setLutEnabled(enable: Boolean) {
        if (LUTEnable.isImplemented) {
            LUTEnable.set(enable)
        }
    }
}
