/*
 * Shows a lazily created FlutterCameraView as a Flutter platform view and configures it as soon as
 * the object is constructed. The constructor reads capture settings from the creation-argument
 * map, falling back to defaults. It then sets a 270 window angle and attaches the view. getView
 * returns that same instance, and dispose detaches it.
 */
package app.camera

import android.content.Context
import android.view.View
import app.uvc.FlutterCameraView
import com.valletor.libuvc2.UVCConfig
import com.valletor.libuvc2.entity.FormatType
import com.valletor.libuvc2.entity.VideoSize
import io.flutter.plugin.platform.PlatformView

class CameraPlatformView(val context: Context, args: Any?) : PlatformView {

    private val logTag: String = "UvcCameraPlugin"

    private val cameraLazy = lazy { FlutterCameraView(context, null) }

    init {
        attachCamera(args)
    }

    private fun attachCamera(args: Any?) {
        // A null or non-HashMap args fails this cast, which makes construction itself throw.
        val map: HashMap<String, Any?> = args as HashMap<String, Any?>

        UVCConfig.i(logTag, "attachCamera  args=$args map=$map")

        // Fallbacks differ by key when a value has the wrong type. Width and height keep
        // 4000x3000, autoOpen becomes true and previewScale becomes 1, but fps becomes 0 rather
        // than keeping 15.
        var videoWidth = 4000
        var videoHeight = 3000
        var autoOpen = true
        var format = FormatType.MJPEG
        var fps = 15
        var previewScale = 1

        if (map.containsKey("videoWidth")) {
            videoWidth = map["videoWidth"] as? Int ?: videoWidth
        }
        if (map.containsKey("videoHeight")) {
            videoHeight = map["videoHeight"] as? Int ?: videoHeight
        }
        if (map.containsKey("autoOpen")) {
            autoOpen = map["autoOpen"] as? Boolean ?: true
        }
        if (map.containsKey("format")) {
            format = FormatType.from(map["format"] as? Int)
        }
        if (map.containsKey("fps")) {
            fps = map["fps"] as? Int ?: 0
        }
        if (map.containsKey("previewScale")) {
            previewScale = map["previewScale"] as? Int ?: 1
        }
        getCamera().setAngleWindow(270)
        UVCConfig.i("UvcPlugin", "setAngleWindow 270")
        getCamera().attachFlutter(
            context,
            VideoSize(format.format, videoWidth, videoHeight, fps),
            autoOpen,
            previewScale
        )
    }

    private fun getCamera(): FlutterCameraView {
        return cameraLazy.value
    }

    override fun getView(): View {
        return getCamera()
    }

    override fun dispose() {
        getCamera().detachFlutter(context)
    }
}
