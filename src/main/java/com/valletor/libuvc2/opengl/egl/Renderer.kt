package com.valletor.libuvc2.opengl.egl

/**
 * Drawing callbacks of EGLSurfaceView. Every call runs on the render thread with the EGL context
 * current.
 */
interface Renderer {
    fun onRenderCreated()

    fun onRenderChanged(width: Int, height: Int)

    fun onRenderDrawFrame()

    fun onRenderDestroy()
}
