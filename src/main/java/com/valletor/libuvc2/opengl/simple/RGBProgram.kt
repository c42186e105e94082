/*
 * Draws one RGB texture on a quad with OpenGL ES 2.0. Building the object fills the vertex and
 * texture-coordinate buffers, links the two shaders into a program and creates one texture name.
 * bindingTextureRGB uploads a frame into that texture, drawTexture draws it through a matrix, and
 * onDestroy frees the GL objects. Every method needs the GL context current on the calling thread,
 * and a frame must be uploaded before drawing shows any picture.
 */
package com.valletor.libuvc2.opengl.simple

import android.opengl.GLES20
import android.opengl.GLES20.*
import com.valletor.libuvc2.UVCConfig
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.IntBuffer

class RGBProgram {

    private val TAG = "RGBProgram"
    /**
     * Corners in triangle-strip order, bottom-left, bottom-right, top-left, top-right, with two
     * floats each.
     */
    var squareVertices = floatArrayOf(
        -1.0f, -1.0f,
        1.0f, -1.0f,
        -1.0f, 1.0f,
        1.0f, 1.0f
    )

    private var textureID: IntBuffer = IntBuffer.wrap(IntArray(1))
    private var mPositionHandle = -1
    private var mCoordHandle = -1
    private var mVPMatrixHandle = -1
    private lateinit var mVertexBuffer: FloatBuffer
    private lateinit var mCoordBuffer: FloatBuffer
    /**
     * The bottom corners take t=1, so the first row of the uploaded image appears at the top of
     * the quad.
     */
    private val mCoordVertices = floatArrayOf(
        0.0f, 1.0f,
        1.0f, 1.0f,
        0.0f, 0.0f,
        1.0f, 0.0f
    )

    /**
     * Property initializers run in declaration order, so both shaders exist before the init block
     * attaches them.
     */
    val vertexShader = loadShader(
        GL_VERTEX_SHADER,
        "\n" +
                "uniform mat4 uMVPMatrix;\n" +
                "attribute vec4 vPosition;\n" +
                "attribute vec2 texCoord;\n" +
                "varying vec2 tc;\n" +
                "void main() {\n" +
                "      gl_Position = uMVPMatrix * vPosition;\n" +
                "      tc = texCoord;\n" +
                "}\n"
    )

    val fragmentShader = loadShader(
        GL_FRAGMENT_SHADER, "\n" +
                "precision mediump float;\n" +
                "uniform sampler2D samplerRGB;\n" +
                "varying vec2 tc;\n" +
                "\n" +
                "void main() {\n" +
                "    gl_FragColor = texture2D(samplerRGB, tc);\n" +
                "}\n"
    )

    /**
     * Stays 0 when linking fails.
     */
    private var mProgram: Int = 0

    init {
        createBuffers()
        var program = glCreateProgram()
        checkGlError("glCreateProgram")
        GLES20.glAttachShader(program, vertexShader)
        GLES20.glAttachShader(program, fragmentShader)
        GLES20.glLinkProgram(program)
        mProgram = program

        val linkStatus = IntArray(1)
        GLES20.glGetProgramiv(program, GL_LINK_STATUS, linkStatus, 0)
        // After a failed link the program is deleted and mProgram set to 0, but the texture name
        // is still created.
        if (linkStatus[0] != GL_TRUE) {
            UVCConfig.w(TAG, "Could not link program: " + glGetProgramInfoLog(mProgram))
            glDeleteProgram(mProgram)
            mProgram = 0
        }
        GLES20.glGenTextures(1, textureID)
        checkGlError("glGenTextures")
        UVCConfig.w(TAG, "创建完成 link program:}");
    }

    private fun checkGlError(op: String) {
        var error: Int
        // glGetError reports one queued error per call, so the loop drains and logs all of them.
        while (glGetError().also { error = it } != GL_NO_ERROR) {
            UVCConfig.e(TAG, "***** $op: glError $error")
        }
    }

    /**
     * imageRGB must hold width*height*3 bytes from its position, and each call reallocates the
     * texture storage. Linear filtering without mipmaps and clamping to the edge keep sizes that
     * are not powers of two valid in GLES 2.0.
     */
    fun bindingTextureRGB(imageRGB: ByteBuffer, width: Int, height: Int) {
        // Bind the texture handle to the 2D texture target.
        glBindTexture(GL_TEXTURE_2D, textureID.get(0))

        // Configure min/mag filtering, i.e. what scaling method do we use if what we're rendering
        // is smaller or larger than the source image.
        glTexParameteri(
            GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER,
            GL_LINEAR
        )
        glTexParameteri(
            GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER,
            GL_LINEAR
        )
        glTexParameteri(
            GL_TEXTURE_2D, GL_TEXTURE_WRAP_S,
            GL_CLAMP_TO_EDGE
        )
        glTexParameteri(
            GL_TEXTURE_2D, GL_TEXTURE_WRAP_T,
            GL_CLAMP_TO_EDGE
        )

        // Rows are tightly packed, so their length need not be a multiple of four.
        glPixelStorei(GL_UNPACK_ALIGNMENT, 1)
        // Load the data from the buffer into the texture handle.
        glTexImage2D(
            GL_TEXTURE_2D, /*level=*/0, GL_RGB /* internal format */,
            width, height, /*border=*/0, GL_RGB /* format */, GL_UNSIGNED_BYTE, imageRGB
        )
    }


    fun createBuffers() {
        // 坐标数组，顶点数组对应图片边缘和中心的坐标
        var bb = ByteBuffer.allocateDirect(squareVertices.size * 4)
        bb.order(ByteOrder.nativeOrder()) //必须要制定使用本地的字节顺序
        var vb = bb.asFloatBuffer()
        vb.put(squareVertices)
        vb.position(0)
        mVertexBuffer = vb
        //纹理坐标数组
        var bb2 = ByteBuffer.allocateDirect(mCoordVertices.size * 4)
        bb2.order(ByteOrder.nativeOrder())
        var cb = bb2.asFloatBuffer()
        cb.put(mCoordVertices)
        cb.position(0)
        mCoordBuffer = cb
    }


    /**
     * Attribute and uniform locations are looked up on every call. The stride of 8 bytes is two
     * floats per vertex.
     */
    fun drawTexture(mvpMatrix: FloatArray) {
        glUseProgram(mProgram)
        checkGlError("glUseProgram")

        mPositionHandle = glGetAttribLocation(mProgram, "vPosition")
        glVertexAttribPointer(
            mPositionHandle, 2, GL_FLOAT, false,
            2 * 4, mVertexBuffer
        )
        glEnableVertexAttribArray(mPositionHandle)

        mCoordHandle = glGetAttribLocation(mProgram, "texCoord")
        glVertexAttribPointer(
            mCoordHandle,
            2,
            GL_FLOAT,
            false,
            2 * 4,
            mCoordBuffer
        )
        glEnableVertexAttribArray(mCoordHandle)

        mVPMatrixHandle = glGetUniformLocation(mProgram, "uMVPMatrix")
        GLES20.glUniformMatrix4fv(mVPMatrixHandle, 1, false, mvpMatrix, 0)

        var samplerHandle = GLES20.glGetUniformLocation(mProgram, "samplerRGB");

        // 给这个sampler绑定一个纹理，纹理单元为GLES20.GL_TEXTURE0
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        glBindTexture(GL_TEXTURE_2D, textureID.get(0))
        GLES20.glUniform1i(samplerHandle, 0)

        //绘制结束引用相关资源
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        // glFinish blocks until drawing completes, before the attribute arrays are disabled.
        GLES20.glFinish()
        GLES20.glDisableVertexAttribArray(mPositionHandle)
        GLES20.glDisableVertexAttribArray(mCoordHandle)
    }

    /**
     * Detaches and deletes both shaders, then the program and the texture; the object cannot draw
     * after this.
     */
    fun onDestroy() {
        UVCConfig.i(TAG, "回收 MyGLProgram")
        if (vertexShader != 0) {
            GLES20.glDetachShader(mProgram, vertexShader)
            GLES20.glDeleteShader(vertexShader)
        }
        if (fragmentShader != 0) {
            GLES20.glDetachShader(mProgram, fragmentShader)
            GLES20.glDeleteShader(fragmentShader)
        }
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram)
        }

        GLES20.glDeleteTextures(1, textureID);
    }
}
