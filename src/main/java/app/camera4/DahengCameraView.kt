/*
 * Shows camera frames on a TextureView by drawing bitmaps onto a Surface that wraps the view's
 * SurfaceTexture. The texture callbacks create that Surface, record its size, set create and
 * notify the shared UsbCameraController. drawFrame and clearSurface draw only while create is
 * true, so calls made before the texture exists or after it is destroyed do nothing. bindLifecycle
 * registers the controller and attaches a FlutterLifecycleObserver to the host lifecycle, and
 * unbindLifecycle detaches it and pauses the controller.
 */
package app.camera4

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.util.Log
import android.view.Surface
import android.view.TextureView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.camera2.UsbCameraController
import app.camera2.Logger

/**
 * 用 TextureView 显示大恒相机画面
 */
class DahengCameraView(
    context: Context,
    attrs: AttributeSet?
) : TextureView(context, attrs), TextureView.SurfaceTextureListener {
    var create = false
    var surfaceW = 0
    var surfaceH = 0
    val dahengCamera = UsbCameraController.getInstance()
    val logTag = "DHCameraView"
    private val flutterLife by lazy {  FlutterLifecycleObserver(this) }

    lateinit var surfaceV: Surface
    var lifecycle: Lifecycle? = null

    init {
        // 设置SurfaceTextureListener回调
        surfaceTextureListener = this
    }

    /**
     * Checks the context itself, then only one wrapper level down through baseContext; any deeper
     * wrapping yields null.
     */
    private fun findLifecycle(context: Context): Lifecycle? {
        if (context is LifecycleOwner) {
            return context.lifecycle
        }

        if (context is ContextWrapper) {
            val baseContext = context.baseContext
            if (baseContext is LifecycleOwner) {
                return baseContext.lifecycle
            }
        }

        Log.e("UvcCameraConfig", "convertLifecycle Context is null")
        return null
    }

    val dst  = Rect()
    val paint = Paint()

    fun drawFrame(bitmap: Bitmap, flag: Boolean) {
        if (create) {
            // Width is divided by bitmap height, and height by width, because the frame is rotated
            // 90 degrees after scaling. For example, a 640x480 bitmap on a 1080x1920 surface gives
            // 2.25 and 3.0, so the factor is 2.25 and the rotated result is 1080x1440. dst then
            // stretches it over the whole surface.
            val scaleW = surfaceW.toFloat() / bitmap.height
            val scaleH = surfaceH.toFloat() / bitmap.width
            val scale  = scaleW.coerceAtMost(scaleH)
            val matrix = Matrix()
            matrix.postScale(scale, scale)
            matrix.postRotate(90f)

            val resultBitmap = Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.width,
                bitmap.height,
                matrix,
                true
            )
            // Every lockHardwareCanvas must be matched by unlockCanvasAndPost, and nothing shows
            // until the post.
            val canvas = surfaceV.lockHardwareCanvas()
            // 将Bitmap绘制到画布上
            // 绘制bitmap到指定的画布上，按照 Canvas 中定义好的 源区域 和 目标区域，进行像素的复制粘贴。
            dst.set(0,0,surfaceW,surfaceH)
            canvas.drawBitmap(resultBitmap, null, dst, paint)
            // 解锁画布并将绘制内容推送到SurfaceTexture
            surfaceV.unlockCanvasAndPost(canvas)
        }
    }

     fun clearSurface() {
         if (create) {
             val canvas = surfaceV.lockHardwareCanvas()
             canvas.drawColor(Color.WHITE)
             // 解锁画布并将绘制内容推送到SurfaceTexture
             surfaceV.unlockCanvasAndPost(canvas)

         }
     }

    /**
     * The controller is registered with Logger.context, and c is used only to find the lifecycle.
     * With a lifecycle, connecting is left to the observer's start and stop. Without one,
     * autoConnect requests the camera at once.
     */
    fun bindLifecycle(c:Context, autoConnect: Boolean) {
        dahengCamera.register(Logger.context, false)
        lifecycle = findLifecycle(c)
        dahengCamera.setAutoConnect(autoConnect)
        if (lifecycle != null) {
            lifecycle?.addObserver(flutterLife)
        } else if (autoConnect) {
            // 没有生命周期可观察时直接连接
            dahengCamera.autoRequestCamera()
        }

    }
    fun unbindLifecycle(c:Context) {
        lifecycle?.removeObserver(flutterLife)
        dahengCamera.pause(Logger.context)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The screen stays on only while the view is attached.
        keepScreenOn = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        keepScreenOn = false
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // surfaceV is set before create becomes true because drawFrame reads it, and the lateinit
        // would throw if it were read unset.
        surfaceV = Surface(surface)
        surfaceW = width
        surfaceH = height
        create = true
        dahengCamera.onSurfaceReady(this)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        surfaceW = width
        surfaceH = height
        dahengCamera.setSurfaceSize(width, height)
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // create is cleared before the release, so later draw calls skip the released Surface.
        create = false
        dahengCamera.onSurfaceDestroyed()
        // The surface wrapping the texture is released, and the texture with it.
        surfaceV.release()
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }
}
