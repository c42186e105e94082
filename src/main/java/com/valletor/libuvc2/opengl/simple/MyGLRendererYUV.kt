/*
 * Shows video frames with a GL program. setYuvDataSize sizes the plane buffers, feedFrameData
 * copies each frame into them, and onRenderDrawFrame hands the planes to mProgram and draws them
 * with pvmMatrix. Feeding, drawing and resizing lock the same monitor, lockObj, so copying a frame
 * and uploading it do not overlap. The matrix is rebuilt by orthoPVM and then changed by rotation,
 * clip scaling or setScale; each of these starts again from orthoPVM, so their effects do not add
 * up. I420 frames are split into three planes, and any other type into a Y plane and one
 * interleaved chroma plane.
 */
package com.valletor.libuvc2.opengl.simple

import android.opengl.GLES20
import android.opengl.Matrix
import com.valletor.libuvc2.UVCConfig
import com.valletor.libuvc2.opengl.egl.Renderer
import java.nio.ByteBuffer

class MyGLRendererYUV : Renderer {

    companion object {
        private const val TAG = "MyGLRenderer"

        /**
         * The class object is one per class, so every instance locks the same monitor.
         */
        val lockObj: Class<MyGLRendererYUV> = MyGLRendererYUV::class.java
    }

    /**
     * Degrees; the view is turned by -angle about z whenever the surface or video size changes.
     */
    var angle = 0

    var clipWindow = false

    private var pvmMatrix = FloatArray(16)

    /**
     * Format of the last fed frame; chooses the three-plane or two-plane upload when drawing.
     */
    private var type = MyGLSurfaceView.I420

    /**
     * Empty until setYuvDataSize, and drawing is skipped while its capacity is zero.
     */
    private var y: ByteBuffer = ByteBuffer.allocate(0)

    private var u: ByteBuffer = ByteBuffer.allocate(0)

    private var v: ByteBuffer = ByteBuffer.allocate(0)

    private var uv: ByteBuffer = ByteBuffer.allocate(0)

    val projectionMatrix = FloatArray(16)
    val viewMatrix = FloatArray(16)

    private lateinit var mProgram: MyGLProgram

    private var mVideoWidth = 0
    private var mVideoHeight = 0

    private var mScreenWidth = 0
    private var mScreenHeight = 0

    /**
     * Stretches x so the video fills the screen height and its sides fall outside the view, then
     * turns by angle as setOrientation does.
     * Example: screen 1080x1920, video 640x480 gives ratio 480/1920 = 0.25 and x scale
     * 640/(1080*0.25) ≈ 2.37. Before a screen size is known the ratio is NaN, the test is false
     * and nothing is scaled; onRenderChanged applies it once the size is known.
     */
    private fun clipPvmView() {
        if (clipWindow) {
            orthoPVM()
            val screenRatio = mScreenWidth.toFloat() / mScreenHeight
            val videoRatio = mVideoWidth.toFloat() / mVideoHeight
            if (screenRatio < videoRatio) {
                val ratio = mVideoHeight.toFloat() / mScreenHeight
                Matrix.scaleM(viewMatrix, 0, mVideoWidth / (mScreenWidth * ratio), 1f, 1f)
            }
            Matrix.rotateM(viewMatrix, 0, (-angle).toFloat(), 0f, 0f, 1f)
            Matrix.multiplyMM(pvmMatrix, 0, projectionMatrix, 0, viewMatrix, 0)
        }

    }

    fun clipW(value: Int) {
        val sw2 = mScreenWidth / mVideoWidth
    }

    fun feedFrameData(yuvdata: ByteArray, type: Int = MyGLSurfaceView.I420) {
        this.type = type
        synchronized(lockObj) {
            if (type == MyGLSurfaceView.I420) {
                // clear sets each position back to 0, so every frame overwrites its plane from the
                // start.
                y.clear()
                u.clear()
                v.clear()

                // Example: 640x480 gives ysize 307200 and usize 76800, so U starts at 307200 and V
                // at 307200*5/4 = 384000; a frame array shorter than ysize*3/2 makes put throw.
                val ysize = mVideoWidth * mVideoHeight
                val usize = mVideoWidth * mVideoHeight / 4

                y.put(yuvdata, 0, ysize)
                u.put(yuvdata, ysize, usize)
                v.put(yuvdata, ysize * 5 / 4, usize)
            } else {
                y.clear()
                uv.clear()
                // The chroma bytes follow the Y plane interleaved, at half the luma size: 153600
                // for 640x480.
                y.put(yuvdata, 0, mVideoWidth * mVideoHeight)
                uv.put(yuvdata, mVideoWidth * mVideoHeight, mVideoWidth * mVideoHeight / 2)
            }

        }
    }

    override fun onRenderChanged(width: Int, height: Int) {
        mScreenWidth = width
        mScreenHeight = height
        GLES20.glViewport(0, 0, width, height)
        // setOrientation starts from orthoPVM itself, so either branch rebuilds the matrix from
        // scratch; the clip scaling is then applied again for the new surface size.
        if (angle != 0) setOrientation(angle) else orthoPVM()
        clipPvmView()
    }

    override fun onRenderCreated() {
        GLES20.glClearColor(0f, 0f, 0f, 1.0f)
        // Built here because it needs the GL context; drawing and destroy use it afterward, and a
        // lateinit read before this throws.
        mProgram = MyGLProgram()
    }

    override fun onRenderDestroy() {
        mProgram.onDestroy()
    }

    override fun onRenderDrawFrame() {
        synchronized(lockObj) {
            if (y.capacity() > 0) {
                // put leaves each position at the end of the data; rewinding lets the upload read
                // from the first byte.
                y.position(0)
                if (type == MyGLSurfaceView.I420) {
                    u.position(0)
                    v.position(0)
                    mProgram.feedTextureWithImageData(y, u, v, mVideoWidth, mVideoHeight)
                } else {
                    uv.position(0)
                    mProgram.feedTextureWithImageData(y, uv, mVideoWidth, mVideoHeight)
                }

                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                // A drawing failure is logged and the frame is dropped instead of ending the
                // render thread.
                try {
                    mProgram.drawTexture(pvmMatrix, type)
                } catch (e: Exception) {
                    UVCConfig.w(TAG, e.message ?: "error")
                }
            }
        }
    }

    fun orthoPVM() {
        // The box spans -1..1 with near 3 and far 7, and the eye sits at z=-3 looking at the
        // origin, so the quad at z=0 lies inside it.
        Matrix.orthoM(projectionMatrix, 0, -1f, 1f, -1f, 1f, 3f, 7f)
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, -3f, 0f, 0f, 0f, 0f, 1.0f, 0.0f)

        // Looking from -z maps world +x to eye -x; negating x first cancels that, so the picture
        // is not mirrored.
        Matrix.scaleM(viewMatrix, 0, -1f, 1f, 1f)
        Matrix.multiplyMM(pvmMatrix, 0, projectionMatrix, 0, viewMatrix, 0)
    }

    fun perspective(width: Int, height: Int) {
        // The sides of the frustum are ±ratio, so the quad keeps the surface's aspect.
        val ratio = width.toFloat() / height
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1f, 1f, 3f, 7f)
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, -3f, 0f, 0f, 0f, 0f, 1.0f, 0.0f)

        Matrix.multiplyMM(pvmMatrix, 0, projectionMatrix, 0, viewMatrix, 0)
    }


    fun setOrientation(degree: Int) {
        orthoPVM()
        // Starting from orthoPVM drops any earlier scale or rotation.
        Matrix.rotateM(viewMatrix, 0, (-degree).toFloat(), 0f, 0f, 1f)
        Matrix.multiplyMM(pvmMatrix, 0, projectionMatrix, 0, viewMatrix, 0)
    }

    fun setScale(scale: Float) {
        // Also drops any rotation or clip scale set earlier.
        orthoPVM()
        Matrix.scaleM(viewMatrix, 0, scale, 1f, 1f)
        Matrix.multiplyMM(pvmMatrix, 0, projectionMatrix, 0, viewMatrix, 0)
    }


    fun setYuvDataSize(width: Int, height: Int) {
        // Sizes of zero or less are ignored, and an unchanged size keeps the buffers and the
        // matrix.
        if (width > 0 && height > 0) {
            // The size and the buffers change together under lockObj, which feed and draw hold.
            if (width != mVideoWidth || height != mVideoHeight) synchronized(lockObj) {
                mVideoWidth = width
                mVideoHeight = height
                if (angle != 0) setOrientation(angle)
                clipPvmView()
                val frameSize = mVideoWidth * mVideoHeight
                // Each chroma plane is a quarter of the luma plane: 640x480 gives 76800 for U and
                // V and 153600 for uv.
                val uSize = frameSize / 4
                y = ByteBuffer.allocate(frameSize)
                u = ByteBuffer.allocate(uSize)
                v = ByteBuffer.allocate(uSize)
                uv = ByteBuffer.allocate(frameSize / 2)
            }
        }
    }
}
