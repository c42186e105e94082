/*
 * Draws one YUV frame over the whole viewport with a single shader program and three textures.
 * Construct it, feed one of the two upload paths each frame, then call drawTexture with the type
 * matching that path, all on the same GL thread. After an NV12 or NV21 feed, texture 2 still holds
 * its old contents; it is sampled but the shader overwrites v, so it has no effect.
 */
package com.valletor.libuvc2.opengl.simple

import android.opengl.GLES20
import android.opengl.GLES20.*
import com.valletor.libuvc2.UVCConfig
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * The YUV twin of RGBProgram: uploads the planes as luminance textures and converts to RGB in the
 * fragment shader (BT.601, video range). Type 0 is I420 (Y, U, V planes); with one interleaved
 * chroma plane, type 1 is NV12 (U first) and type 2 NV21 (V first). Construction needs a current GL
 * context.
 */
class MyGLProgram {

    private val TAG = "MyGLProgram"

    /**
     * Bottom-left, bottom-right, top-left, top-right, the order a four-vertex triangle strip
     * needs.
     */
    private val squareVertices = floatArrayOf(
        -1.0f, -1.0f,
        1.0f, -1.0f,
        -1.0f, 1.0f,
        1.0f, 1.0f
    )

    /** Same orientation as RGBProgram: the first uploaded row sits at t=0. */
    private val coordVertices = floatArrayOf(
        0.0f, 1.0f,
        1.0f, 1.0f,
        0.0f, 0.0f,
        1.0f, 0.0f
    )

    /**
     * glVertexAttribPointer with client arrays needs direct buffers in native byte order.
     */
    private val vertexBuffer: FloatBuffer = floatBuffer(squareVertices)
    private val coordBuffer: FloatBuffer = floatBuffer(coordVertices)

    /** Y, U (or the interleaved chroma) and V. */
    private val textures = IntArray(3)

    /**
     * loadShader gives 0 on a compile error. It is still attached, so the link then fails.
     */
    private val vertexShader = loadShader(
        GL_VERTEX_SHADER,
        "uniform mat4 uMVPMatrix;\n" +
                "attribute vec4 vPosition;\n" +
                "attribute vec2 texCoord;\n" +
                "varying vec2 tc;\n" +
                "void main() {\n" +
                "    gl_Position = uMVPMatrix * vPosition;\n" +
                "    tc = texCoord;\n" +
                "}\n"
    )

    /**
     * Worked value: a Y byte of 235 is 0.922, so y = 1.164 × (0.922 − 0.0625) ≈ 1.0. With u and v
     * at 0.5 that is white, while Y 16 gives black. For NV12, a luminance-alpha texel carries the
     * first chroma byte in r and the second in a.
     */
    private val fragmentShader = loadShader(
        GL_FRAGMENT_SHADER,
        "precision mediump float;\n" +
                "uniform sampler2D samplerY;\n" +
                "uniform sampler2D samplerU;\n" +
                "uniform sampler2D samplerV;\n" +
                "uniform int yuvType;\n" +
                "varying vec2 tc;\n" +
                "void main() {\n" +
                "    float y = 1.164 * (texture2D(samplerY, tc).r - 0.0625);\n" +
                "    vec4 c = texture2D(samplerU, tc);\n" +
                "    float u = c.r;\n" +
                "    float v = texture2D(samplerV, tc).r;\n" +
                "    if (yuvType == 1) { v = c.a; }\n" +
                "    if (yuvType == 2) { u = c.a; v = c.r; }\n" +
                "    u -= 0.5;\n" +
                "    v -= 0.5;\n" +
                "    gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);\n" +
                "}\n"
    )

    /**
     * var because a failed link sets it to 0, and later calls then use program 0.
     */
    private var program = glCreateProgram()

    init {
        glAttachShader(program, vertexShader)
        glAttachShader(program, fragmentShader)
        glLinkProgram(program)
        val linkStatus = IntArray(1)
        glGetProgramiv(program, GL_LINK_STATUS, linkStatus, 0)
        if (linkStatus[0] != GL_TRUE) {
            UVCConfig.w(TAG, "Could not link program: " + glGetProgramInfoLog(program))
            glDeleteProgram(program)
            program = 0
        }
        // Only names are made here; each texture gets storage on its first upload.
        glGenTextures(3, textures, 0)
    }

    private fun floatBuffer(values: FloatArray): FloatBuffer {
        // Four bytes per float.
        val buffer = ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        buffer.put(values)
        // Rewound so GL reads from the first element.
        buffer.position(0)
        return buffer
    }

    /** Clamp-to-edge and linear filtering keep non-power-of-two textures complete. */
    private fun upload(index: Int, format: Int, width: Int, height: Int, data: ByteBuffer) {
        glBindTexture(GL_TEXTURE_2D, textures[index])
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE)
        // The whole image is specified anew on each upload, so the frame size may change between
        // frames.
        glTexImage2D(GL_TEXTURE_2D, 0, format, width, height, 0, format, GL_UNSIGNED_BYTE, data)
    }

    /** I420: chroma planes are width/2 x height/2. Rows are tightly packed. */
    fun feedTextureWithImageData(y: ByteBuffer, u: ByteBuffer, v: ByteBuffer, width: Int, height: Int) {
        // Alignment 1 because chroma rows need not be a multiple of 4; width 1278 gives 639-byte
        // rows.
        glPixelStorei(GL_UNPACK_ALIGNMENT, 1)
        upload(0, GL_LUMINANCE, width, height, y)
        upload(1, GL_LUMINANCE, width / 2, height / 2, u)
        upload(2, GL_LUMINANCE, width / 2, height / 2, v)
    }

    /** NV12/NV21: the chroma pairs go in as luminance-alpha, width/2 x height/2. */
    fun feedTextureWithImageData(y: ByteBuffer, uv: ByteBuffer, width: Int, height: Int) {
        glPixelStorei(GL_UNPACK_ALIGNMENT, 1)
        upload(0, GL_LUMINANCE, width, height, y)
        // Two bytes per texel, so width/2 texels span a full interleaved row of width bytes.
        upload(1, GL_LUMINANCE_ALPHA, width / 2, height / 2, uv)
    }

    /**
     * type must match the upload path used last, or the chroma is read wrongly.
     */
    fun drawTexture(mvpMatrix: FloatArray, type: Int) {
        glUseProgram(program)

        val positionHandle = glGetAttribLocation(program, "vPosition")
        // Stride 8 bytes: two floats per vertex.
        glVertexAttribPointer(positionHandle, 2, GL_FLOAT, false, 2 * 4, vertexBuffer)
        glEnableVertexAttribArray(positionHandle)

        val coordHandle = glGetAttribLocation(program, "texCoord")
        glVertexAttribPointer(coordHandle, 2, GL_FLOAT, false, 2 * 4, coordBuffer)
        glEnableVertexAttribArray(coordHandle)

        glUniformMatrix4fv(glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix, 0)
        glUniform1i(glGetUniformLocation(program, "yuvType"), type)

        val samplers = arrayOf("samplerY", "samplerU", "samplerV")
        // Texture unit i gets texture i and sampler i.
        for (i in samplers.indices) {
            glActiveTexture(GL_TEXTURE0 + i)
            glBindTexture(GL_TEXTURE_2D, textures[i])
            glUniform1i(glGetUniformLocation(program, samplers[i]), i)
        }

        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4)
        // Blocks until the GPU has finished the draw.
        glFinish()
        glDisableVertexAttribArray(positionHandle)
        glDisableVertexAttribArray(coordHandle)
    }

    /** Needs the context that created the objects to be current. */
    fun onDestroy() {
        // Only a shader that compiled is deleted; 0 marks one that did not.
        if (vertexShader != 0) {
            glDetachShader(program, vertexShader)
            glDeleteShader(vertexShader)
        }
        if (fragmentShader != 0) {
            glDetachShader(program, fragmentShader)
            glDeleteShader(fragmentShader)
        }
        if (program != 0) {
            glDeleteProgram(program)
        }
        glDeleteTextures(3, textures, 0)
    }
}
