package com.valletor.libuvc2.opengl.egl

import android.content.Context
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView

/**
 * A SurfaceView that draws through its Renderer on its own EGL thread. The thread lives from
 * surfaceCreated to surfaceDestroyed; requestRender draws one frame on it.
 */
open class EGLSurfaceView(context: Context, attrs: AttributeSet?) : SurfaceView(context, attrs),
    SurfaceHolder.Callback {

    constructor(context: Context) : this(context, null)

    private lateinit var renderer: Renderer

    private var renderThread: RenderThread? = null

    init {
        holder.addCallback(this)
    }

    fun setRender(renderer: Renderer) {
        this.renderer = renderer
    }

    /**
     * Ignored while there is no surface.
     */
    fun requestRender() {
        renderThread?.requestRender()
    }

    /** Called on the UI thread once the render thread has started. */
    open fun onRenderCreated() {
    }

    /** Called on the UI thread once the render thread has ended. */
    open fun onRenderDestroy() {
    }

    /**
     * Called on the UI thread after the surface is gone. SurfaceView has a hidden method of this
     * name (its window-surface callback); this hook replaces it, as it does on a device.
     */
    override fun surfaceDestroyed() {
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        renderThread = RenderThread(holder, renderer).also { it.start() }
        onRenderCreated()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        renderThread?.sizeChanged(width, height)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        renderThread?.quit()
        renderThread = null
        onRenderDestroy()
        surfaceDestroyed()
    }

    /**
     * Creates the EGL context and window surface, then waits for size changes and draw requests
     * until quit. Requests that arrive while drawing are merged into one more frame.
     */
    private class RenderThread(private val window: Any, private val renderer: Renderer) :
        Thread("EGLRender") {
        private val lock = Object()
        private var running = true
        private var drawPending = false
        private var newWidth = -1
        private var newHeight = -1

        fun requestRender() = synchronized(lock) {
            drawPending = true
            lock.notifyAll()
        }

        fun sizeChanged(width: Int, height: Int) = synchronized(lock) {
            newWidth = width
            newHeight = height
            drawPending = true
            lock.notifyAll()
        }

        /** Returns once the thread has released its EGL objects. */
        fun quit() {
            synchronized(lock) {
                running = false
                lock.notifyAll()
            }
            join()
        }

        override fun run() {
            val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
            val version = IntArray(2)
            EGL14.eglInitialize(display, version, 0, version, 1)
            val configAttrs = intArrayOf(
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE
            )
            val configs = arrayOfNulls<EGLConfig>(1)
            EGL14.eglChooseConfig(display, configAttrs, 0, configs, 0, 1, IntArray(1), 0)
            val context = EGL14.eglCreateContext(
                display, configs[0], EGL14.EGL_NO_CONTEXT,
                intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0
            )
            val surface = EGL14.eglCreateWindowSurface(
                display, configs[0], window, intArrayOf(EGL14.EGL_NONE), 0
            )
            EGL14.eglMakeCurrent(display, surface, surface, context)
            renderer.onRenderCreated()

            while (true) {
                var width = -1
                var height = -1
                val stop = synchronized(lock) {
                    while (running && !drawPending) lock.wait()
                    drawPending = false
                    width = newWidth
                    height = newHeight
                    newWidth = -1
                    newHeight = -1
                    !running
                }
                if (stop) break
                if (width >= 0) renderer.onRenderChanged(width, height)
                renderer.onRenderDrawFrame()
                EGL14.eglSwapBuffers(display, surface)
            }

            renderer.onRenderDestroy()
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
            EGL14.eglDestroySurface(display, surface)
            EGL14.eglDestroyContext(display, context)
            EGL14.eglTerminate(display)
        }
    }
}
