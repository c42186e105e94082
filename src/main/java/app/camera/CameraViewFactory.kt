/*
 * Builds a new CameraPlatformView for each Flutter request of its view type. The creation
 * arguments, decoded with StandardMessageCodec, are passed through unchanged.
 */
package app.camera

import android.content.Context
import com.valletor.libuvc2.UVCConfig
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class CameraViewFactory : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        UVCConfig.i("PluginCreate", "create  viewId=$viewId args=$args")
        return CameraPlatformView(context, args)
    }
}
