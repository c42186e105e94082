/*
 * Static setup entry points for the UVC camera: setting the device filter on the shared
 * controller, initialising logging, switching debug output, and resolving a Lifecycle from a
 * Context for the camera view.
 */
package app.uvc

import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.valletor.libuvc2.UVCCamera
import com.valletor.libuvc2.UVCConfig
import app.camera2.Logger
import usb.filter.BaseDeviceFilter

object UvcCameraConfig {
    @Suppress("unused")
    fun setFilter(baseFilter: BaseDeviceFilter){
        UvcCameraController.instance.filter = baseFilter
    }

    fun init(app: Context) {
        Logger.init(app)
    }

    fun setDebug(enable: Boolean) {
        UVCConfig.setDebug(enable)
        Logger.setDebug(enable)
        // loadOnce runs on every setDebug call, not only the first.
        UVCCamera.loadOnce()
    }

    /**
     * The LifecycleOwner branch is tested first because an owning activity is also a
     * ContextWrapper. Only one level of baseContext is checked: ContextWrapper(activity) resolves,
     * but ContextWrapper(ContextWrapper(activity)) gives null.
     */
    internal fun Context.convertLifecycle(): Lifecycle? {
        return when (this) {
            is LifecycleOwner -> this.lifecycle
            is ContextWrapper -> {
                when (val base = this.baseContext) {
                    is LifecycleOwner -> base.lifecycle
                    else -> {
                        Log.e("UvcCameraConfig", "convertLifecycle Context is null")
                        null
                    }
                }
            }

            else -> kotlin.run {
                Log.e("UvcCameraConfig", "convertLifecycle Context is null")
                null
            }
        }
    }
}
