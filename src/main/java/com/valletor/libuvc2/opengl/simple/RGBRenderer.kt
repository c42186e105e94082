package com.valletor.libuvc2.opengl.simple

import android.opengl.GLES20
import android.opengl.Matrix
import android.util.Log
import com.valletor.libuvc2.UVCConfig
import com.valletor.libuvc2.opengl.egl.Renderer
import java.nio.ByteBuffer
import java.nio.ByteOrder

class RGBRenderer : Renderer {
    val TAG = "RGBRenderer"
    /**
     * 是否裁切浏览窗口
     * 按设置的浏览窗口宽高比，对视频进行适当裁切
     */
    var clipWindow = false
    /**
     * 角度
     * Rotation only takes effect when onRenderChanged or setYuvDataSize next runs; assigning angle
     * does not touch the matrices.
     */
    var angle: Int = 0
    /**投影-视图矩阵*/
    private var pvmMatrix = FloatArray(16)
    /**从3维缩小为2维*/
    val projectionMatrix = FloatArray(16)
    /**从3维观察的角度*/
    val viewMatrix = FloatArray(16)

    /**RGB数据*/
    private var rgbData = ByteBuffer.allocate(0)
    private lateinit var mProgram: RGBProgram

    private var mVideoWidth = 0
    private var mVideoHeight = 0

    /**宽*/
    private var mScreenWidth = 0
    /**高*/
    private var mScreenHeight = 0

    /**
     * Runs from setYuvDataSize and onRenderChanged and turns by angle as setOrientation does, so
     * the clip scaling is kept with a rotation. Example: screen 1080x1920 (0.5625) and video
     * 1280x720 (1.78) give an X scale of 1280 / (1080 * 0.375) ≈ 3.16, so the video height fills
     * the screen and the width is cropped.
     */
    private  fun clipPvmView(){
        if (clipWindow){
            orthoPVM()
            //缩放，如果原始数据的宽高比>容器的宽高比,那么宽度进行缩放同时高度也等比例缩放,保证了进行视屏裁剪达到充满容器的缩放
            val screenRatio = mScreenWidth.toFloat() / mScreenHeight
            val videoRatio = mVideoWidth.toFloat() / mVideoHeight
            if (screenRatio < videoRatio) {
                Matrix.scaleM(viewMatrix, 0,
                    mVideoWidth / (mScreenWidth * (mVideoHeight.toFloat() / mScreenHeight)),
                    1.0f, 1.0f
                )
            }
            Matrix.rotateM(viewMatrix, 0, -angle.toFloat(), 0f, 0f, 1f)
            //正交投影
            Matrix.multiplyMM(pvmMatrix, 0, projectionMatrix, 0, viewMatrix, 0)
        }
    }

    /**
     * Frames whose size differs from setYuvDataSize are logged and dropped. rgbFrame must fit the
     * width*height*3 capacity, and position goes back to 0 so the next draw reads from the start.
     */
    fun feedFrameData(rgbFrame: ByteArray,width: Int,height: Int){
        if (mVideoWidth == width && mVideoHeight == height){
            // The lock is on the class object, so every RGBRenderer instance shares it with
            // onRenderDrawFrame.
            synchronized(RGBRenderer::class.java) {
                rgbData.put(rgbFrame)
                rgbData.position(0)
            }
        } else {
            Log.e(TAG, "mVideoWidth=$mVideoWidth mVideoHeight=$mVideoHeight  width=$width height=$height   ")
        }
    }

    /**
     * With angle 0 this resets to plain orthoPVM, replacing any scale matrix; the clip scaling is
     * applied again for the new size.
     */
    override fun onRenderChanged(width: Int, height: Int) {
        mScreenWidth = width
        mScreenHeight = height
        GLES20.glViewport(0, 0, width, height)
        if (angle != 0){
            setOrientation(angle)
        } else {
            orthoPVM()
        }
        clipPvmView()
    }

    override fun onRenderCreated() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1f)
        mProgram = RGBProgram()
    }

    override fun onRenderDestroy() {
        mProgram.onDestroy()
    }

    override fun onRenderDrawFrame() {
        synchronized(RGBRenderer::class.java) {
            //清空颜色缓冲
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            mProgram.bindingTextureRGB(rgbData, mVideoWidth, mVideoHeight)
            mProgram.drawTexture(pvmMatrix)
            // Resets position to 0 without zeroing bytes, so an undrawn-over frame is drawn again
            // unchanged.
            rgbData.clear()
        }
    }

    /**
     * 正交投影
     */
    fun orthoPVM(){
        //正交投影
        Matrix.orthoM(
            projectionMatrix, 0,
            -1f,1f,
            -1f,1f,
            3f,7f
        )
        //类似照相机的取景要照哪里
        //为了拍摄全场,放在最后面
        //Camera 位置 Center,似乎也是Y轴的方向
        Matrix.setLookAtM(
            viewMatrix, 0,
            0.0f, 0.0f, -3.0f,//相机坐标camera 位置
            0.0f, 0.0f, 0f, //被拍摄的坐标
            0f, 1f, 0f //相机的顶部方向，一般为Y轴方向(0,1,0)
        )
        //启动左右翻转
        Matrix.scaleM(viewMatrix, 0, -1f, 1f, 1f)
        //观察的角度,Projection 投影
        //正交投影
        Matrix.multiplyMM(pvmMatrix, 0, projectionMatrix, 0, viewMatrix, 0)
    }

    //  透视投影
    fun perspective(width: Int,height: Int){
        val  ratio: Float = width.toFloat() / height
        Matrix.frustumM(
            projectionMatrix, 0,
            -ratio,ratio,//按宽高比设置宽度范围
            -1f,1f,
            3f,7f
        )
        //为了拍摄全场,放在最后面
        //Camera 位置 Center,似乎也是Y轴的方向
        Matrix.setLookAtM(viewMatrix, 0,
            0.0f, 0.0f, -3f,
            0.0f, 0.0f, 0f,
            0f, 1.0f, 0.0f)
        //透视投影
        Matrix.multiplyMM(pvmMatrix, 0, projectionMatrix, 0, viewMatrix, 0)
    }


    /**
     * 设置竖屏或者横屏
     */
    fun setOrientation(orientation: Int){
        // Starts again from orthoPVM, so rotations do not stack and earlier scale or clip is lost.
        orthoPVM()
        //设置旋转角度
        Matrix.rotateM(viewMatrix, 0, -orientation.toFloat(), 0f,0f,1f)
        Matrix.multiplyMM(pvmMatrix, 0, projectionMatrix, 0, viewMatrix, 0)
    }

    /**
     * 设置缩放
     */
    fun setScale(scale: Float){
        // Rebuilt from orthoPVM each call, so scale is absolute, not cumulative, and drops any
        // rotation.
        orthoPVM()
        //设置缩放
        Matrix.scaleM(viewMatrix, 0, scale, 1f,1f)
        Matrix.multiplyMM(pvmMatrix, 0, projectionMatrix, 0, viewMatrix, 0)
    }

    /**
     * 设置视频数据尺寸
     */
    fun setYuvDataSize(width: Int, height: Int) {
        // Zero or negative sizes are ignored. The buffer is reallocated only when the size
        // changes. Example: 640x480 gives 921600 bytes.
        if (width > 0 && height > 0) {
            // The size and the buffer change under the lock that feed and draw hold.
            if (width != mVideoWidth || height != mVideoHeight) synchronized(RGBRenderer::class.java) {
                mVideoWidth = width
                mVideoHeight = height
                if (angle != 0){
                    setOrientation(angle)
                }
                clipPvmView()
                //初始化容器
                val bufRGBLength: Int = width * height * 3
                rgbData.clear()
                rgbData = ByteBuffer.allocate(bufRGBLength)
                rgbData.order(ByteOrder.nativeOrder())
            }
            UVCConfig.i(TAG,"setYuvDataSize =$width * $height  video= $mVideoWidth * $mVideoHeight")
        }
    }

}
