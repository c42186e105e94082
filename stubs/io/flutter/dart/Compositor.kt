// Part of the Dart-side driver, a host stand-in: what Flutter's compositor does with a platform
// view — builds it through the registered factory, adds it to the activity and gives its
// TextureView or SurfaceView a surface of the screen's size, or takes the surface away. Tests use
// it too.
package io.flutter.dart

import android.graphics.PixelFormat
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.platform.PlatformView
import org.robolectric.Shadows.shadowOf

object Compositor {
    private const val SCREEN_WIDTH = 1080
    private const val SCREEN_HEIGHT = 1920

    fun show(activity: FlutterActivity, viewTypeId: String, viewId: Int, args: Any?): PlatformView {
        val factory = activity.flutterEngine!!.platformViewRegistry.factory(viewTypeId)
            ?: error("no factory for view type $viewTypeId")
        val platformView = factory.create(activity, viewId, args)
        val view = platformView.getView()!!
        activity.addContentView(
            view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        shadowOf(Looper.getMainLooper()).idle()
        surfaceOf(view)?.let { giveSurface(it) }
        return platformView
    }

    /** The view that shows a surface: the view itself or the first one inside it. */
    fun surfaceOf(view: View): View? = when (view) {
        is TextureView, is SurfaceView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { surfaceOf(view.getChildAt(it)) }
        else -> null
    }

    fun giveSurface(view: View) {
        when (view) {
            is TextureView -> {
                val texture = SurfaceTexture(0)
                view.setSurfaceTexture(texture)
                view.surfaceTextureListener?.onSurfaceTextureAvailable(texture, SCREEN_WIDTH, SCREEN_HEIGHT)
            }
            is SurfaceView -> {
                val holder = shadowOf(view).fakeSurfaceHolder
                holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
                holder.emitSurfaceChanged(PixelFormat.RGBA_8888, SCREEN_WIDTH, SCREEN_HEIGHT)
            }
        }
    }

    fun takeSurface(view: SurfaceView) {
        val holder = shadowOf(view).fakeSurfaceHolder
        holder.callbacks.toList().forEach { it.surfaceDestroyed(holder) }
    }
}
