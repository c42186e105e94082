/*
 * Shows a lazily created DahengCameraView as a platform view, binding its lifecycle in the
 * constructor and unbinding it in dispose.
 */
package app.camera

import android.content.Context
import android.view.View
import app.camera4.DahengCameraView
import io.flutter.plugin.platform.PlatformView

class DhPlatformView(val context: Context) : PlatformView {
    private val viewLazy = lazy {
        DahengCameraView(context, null)
    }

    init {
        // This works because initializers run in declaration order: viewLazy above is already set
        // when init calls it.
        startPreview()
    }

    private fun startPreview() {
        previewView.bindLifecycle(context, true)
    }

    private val previewView: DahengCameraView
        get() = viewLazy.value

    override fun getView(): View {
        return previewView
    }

    override fun dispose() {
        previewView.unbindLifecycle(context)
    }
}
