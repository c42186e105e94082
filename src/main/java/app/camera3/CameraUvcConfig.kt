/*
 * Keeps the camera setup entries parsed from a JSON array and returns the entry for a given light
 * type.
 */
package app.camera3

import com.blankj.utilcode.util.GsonUtils
import com.valletor.libuvc2.entity.CameraSetupEntity

import app.camera2.Logger

import com.google.gson.reflect.TypeToken

class CameraUvcConfig {
    private val entities = mutableListOf<CameraSetupEntity>()

    fun parseConfig(jsonConfig: String) {
        val configList: List<CameraSetupEntity> = GsonUtils.fromJson(
            jsonConfig,
            ConfigListToken().type
        )
        // Each parse replaces the whole list, but if Gson throws first, the previous entries stay.
        entities.clear()
        entities.addAll(configList)
        Logger.log("CameraUvcConfig", "initDataJson  configList=${entities.size}")
    }

    /**
     * Returns the first matching entry, and a missing match throws a NullPointerException.
     */
    fun findByLightType(lightType: Int): CameraSetupEntity =
        entities.firstOrNull { it.lightType == lightType }!!

    private class ConfigListToken : TypeToken<List<CameraSetupEntity>>()
}
