/*
 * Shows RGB frames: onRGBData hands each frame to the renderer and asks for a redraw unless
 * onStopGL has set isStop. Angle, clipping and size settings pass straight through to the
 * renderer.
 */
package com.valletor.libuvc2.opengl.simple

import android.content.Context
import android.util.AttributeSet
import com.valletor.libuvc2.UVCConfig
import com.valletor.libuvc2.opengl.egl.EGLSurfaceView

open class MyGLSurfaceView : EGLSurfaceView {

    companion object {
        private const val TAG = "MyGLSurfaceView"
        /**
         * Frame format codes: I420 selects the three-plane path, and every other value the
         * two-plane path.
         */
        const val I420 = 0
        const val NV12 = 1
        const val NV21 = 2
    }

    private val renderer =
        RGBRenderer()

    var isStop = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setRender(renderer)
    }

    fun onRGBData(rgbData: ByteArray, width: Int, height: Int) {
        if (isStop) {
            UVCConfig.i(TAG, "onRGBData   isStop")
        } else {
            renderer.feedFrameData(rgbData, width, height)
            // isStop is checked again, so a stop that arrives while the frame is fed skips the
            // redraw.
            if (!isStop) requestRender() else UVCConfig.i(
                TAG,
                "feedFrameData   isStop"
            )
        }
    }


    fun setAngle(angle: Int) {
        renderer.angle = angle
    }

    fun setClipWindowSize(clip: Boolean) {
        renderer.clipWindow = clip
    }

    fun setYuvDataSize(width: Int, height: Int, scale: Int) {

        UVCConfig.i(TAG, "setYuvDataSize ${width} * $height $scale")

        var w = width
        var h = height

        // Example: 1280x720 with scale 2 gives 640x360; integer division drops remainders, and a
        // scale of 1 or less leaves the size unchanged.
        if (scale > 1) {
            UVCConfig.i(TAG, "setYuvDataSize ${width} * $height ")
            w /= scale;
            h /= scale;
        }
        renderer.setYuvDataSize(w, h)
    }

    fun renderer() = renderer

    fun onStartGL() {
        isStop = false
    }

    fun onStopGL() {
        isStop = true
    }
}
