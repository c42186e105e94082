/*
 * Creates a DhPlatformView for each request of its view type. It ignores the view id and creation
 * arguments, so every instance starts identically.
 */
package app.camera

import android.content.Context
import com.valletor.libuvc2.UVCConfig
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class DhViewFactory : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        UVCConfig.i("PluginDHCreate", " creates")
        return DhPlatformView(context)
    }
}
