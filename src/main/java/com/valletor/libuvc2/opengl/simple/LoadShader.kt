package com.valletor.libuvc2.opengl.simple

import android.opengl.GLES20
import com.valletor.libuvc2.UVCConfig

/**
 * Compiles one shader in the current GL context. Returns 0 when compiling fails; the log says why.
 */
fun loadShader(type: Int, source: String): Int {
    val shader = GLES20.glCreateShader(type)
    GLES20.glShaderSource(shader, source)
    GLES20.glCompileShader(shader)
    val compiled = IntArray(1)
    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
    if (compiled[0] == 0) {
        UVCConfig.e("loadShader", "Could not compile shader $type: " + GLES20.glGetShaderInfoLog(shader))
        GLES20.glDeleteShader(shader)
        return 0
    }
    return shader
}
