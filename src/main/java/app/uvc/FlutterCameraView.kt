/*
 * A GL surface view that renders frames from the shared UvcCameraController and feeds the camera
 * engine's events into its own drawing and photo callbacks. attachFlutter sets up the controller,
 * registers the engine callback, starts GL and USB monitoring, and hooks an observer to the host
 * lifecycle. detachFlutter undoes this in roughly reverse order. The camera itself opens on host
 * start or when the render surface appears, and closes on host stop or when the surface is
 * destroyed.
 */
package app.uvc

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.Lifecycle
import app.flutter.FlutterLifeBase
import app.uvc.UvcCameraConfig.convertLifecycle
import com.valletor.libuvc2.UVCConfig
import com.valletor.libuvc2.UvcAction
import com.valletor.libuvc2.entity.VideoSize
import com.valletor.libuvc2.opengl.simple.MyGLSurfaceView

open class FlutterCameraView(context: Context, attrs: AttributeSet?) : MyGLSurfaceView(context, attrs) {
    /**
     * One lazily made observer instance, so the object added in attachFlutter is the same one
     * removed in detachFlutter.
     */
    private val flutterLife by lazy {
        FlutterLifeObserver()
    }

    /**
     * Null when neither the context nor its direct base context is a LifecycleOwner; detachFlutter
     * then has no observer to remove.
     */
    var lifecycle: Lifecycle? = null

    private fun registerCallbacks() {
        // Each attach replaces the engine callback with one bound to this view; detachFlutter
        // clears it with resetCallback.
        UvcCameraController.instance.apply {
            this.engine.setCallback(object : UvcManager.UvcCallback {
                override fun onOpened(videoSize: VideoSize, scale: Int) {
                    UVCConfig.i(TAG, "onCallBackCameraReady")
                    // The YUV buffer size is set from the opened size and scale before ready is
                    // reported, so frames that follow match the buffers.
                    setYuvDataSize(videoSize.width, videoSize.height, scale)
                    // Readiness goes through the same photo callback as other actions, with the
                    // ready action in both code and value and an empty path.
                    photoCallback(UvcAction.ActionReady.action, UvcAction.ActionReady.action, "")
                }

                override fun onAction(code: Int, value: Int, photoPath: String) {
                    photoCallback(code, value, photoPath)
                }

                override fun onFrame(rawData: ByteArray, width: Int, height: Int) {
                    // Raw frames go straight to the inherited onRGBData for drawing.
                    onRGBData(
                        rawData,
                        width,
                        height,
                    )
                }
            })
        }
    }

    /**
     * Order matters: the frame scale and preview size are set before callbacks are registered and
     * GL starts. The monitor starts with autoRequest false, so the camera opens only later, from
     * lifecycle onStart or from onRenderCreated once the surface exists.
     */
    open fun attachFlutter(context: Context, videoSize: VideoSize, autoRequest: Boolean, scale: Int) {
        UvcCameraController.instance.engine.setFrameScale(scale)
        UVCConfig.i(TAG, "onAttachFlutter scale=$scale videoSize= $videoSize ")
        UvcCameraController.instance.updatePreviewSize(videoSize, autoRequest)
        registerCallbacks()
        onStartGL()
        UvcCameraController.instance.startMonitor(context, false)
        lifecycle = context.convertLifecycle()
        // Without a lifecycle nothing will call dispatchFlutterLife(true) later, so it is called
        // once here when autoRequest is set; autoRequestCamera still waits for the surface.
        lifecycle?.let {
            it.addObserver(flutterLife)
        } ?: kotlin.run {
            UVCConfig.i(TAG, "lifecycleOwner is null")
            if (autoRequest) {
                dispatchFlutterLife(true)
            }
        }
    }

    open fun detachFlutter(context: Context) {
        // The observer is removed first; stopMonitor also stops the camera, and the engine
        // callback is cleared last.
        lifecycle?.removeObserver(flutterLife)
        onStopGL()
        UvcCameraController.instance.stopMonitor(context)
        UvcCameraController.instance.engine.resetCallback()
        UVCConfig.i(TAG, "onDeAttachFlutter")
    }

    /**
     * Start goes through autoRequestCamera, so it opens only if every gate there passes. Stop
     * calls stopCamera with lifecycle false, so no CloseUI state is reported.
     */
    open fun dispatchFlutterLife(start: Boolean) {
        if (start) {
            UVCConfig.i(TAG, "flutterLife onStart")
            UvcCameraController.instance.autoRequestCamera()
        } else {
            UVCConfig.i(TAG, "flutterLife onStop")
            UvcCameraController.instance.stopCamera(false)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The screen stays on only while the view is attached to a window.
        keepScreenOn = true

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        keepScreenOn = false

    }

    override fun onRenderCreated() {
        // The surface now exists, so the controller marks it ready and retries the automatic open.
        UvcCameraController.instance.onSurfaceReady()
    }

    override fun onRenderDestroy() {

    }

    fun setAngleWindow(angle: Int) {
        // The rotation is applied to both the view and the engine's YUV converter so rendering and
        // conversion use the same angle.
        setAngle(angle)
        UvcCameraController.instance.engine.getYuvConverter().setAngle(angle)
    }

    override fun surfaceDestroyed() {
        // Marks the surface gone and stops the camera; until onRenderCreated runs again, any
        // permission grant ends in OpenErrorSurface.
        UvcCameraController.instance.onSurfaceDestroy()
    }

    companion object {
        private const val TAG = "CameraViewEGL"
    }

    /**
     * Maps host start and stop to dispatchFlutterLife(true) and dispatchFlutterLife(false).
     */
    internal inner class FlutterLifeObserver : FlutterLifeBase() {
        override fun onStart() {
            super.onStart()
            dispatchFlutterLife(true)
        }

        override fun onStop() {
            super.onStop()
            dispatchFlutterLife(false)
        }
    }
}
