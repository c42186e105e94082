/*
 * Wraps one RGB frame: a FrameInfo that supplies width, height, offsets, frame ID and timestamp,
 * plus the pixel byte array. convertToARGB allocates a Bitmap of the frame's size and has native
 * code fill it from the array. imageImprovement hands the held array itself to a native call. The
 * getters read straight from the FrameInfo and the array.
 */
package galaxy;

import android.graphics.Bitmap;

/**
 ************************************************
 * RGB格式类型的一帧图像
 *
 ************************************************
 */
public class RGBImage
{
    //------------------------------------------
    // 定义
    //------------------------------------------

    private GxIJNI.FrameInfo m_frameInfo;   // 帧信息
    private byte[] m_byteBuffer;            // 图像数据

    //------------------------------------------
    // 方法
    //------------------------------------------
    RGBImage(GxIJNI.FrameInfo info, byte[] frameData)
    {
        // Both references are stored as given, so the caller's later changes to frameData show
        // through getData.
        m_frameInfo = info;
        m_byteBuffer = frameData;
    }

    /**
     * 转换为ARGB图像
     *
     * @param byteAlpha  Alpha Data
     */
    public ARGBImage convertToARGB(byte byteAlpha)
    {
        // ARGB_8888 takes 4 bytes per pixel, so a 640x480 frame needs 1,228,800 bytes; the native
        // call reads the RGB array and writes into this Bitmap, using byteAlpha for alpha.
        Bitmap bitmapImageBuffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        int status = GxIJNI.RGB24ToARGB32(getData(), bitmapImageBuffer, getWidth(), getHeight(), byteAlpha);
        ExceptionSet.statusProcess(status, "RGBImage", "convertToARGB");
        // The new image shares m_frameInfo, so its frame ID, timestamp and offsets match this
        // frame's.
        return new ARGBImage(m_frameInfo, bitmapImageBuffer);
    }

    //------------------------------------------
    // get Info
    //------------------------------------------
    /**
     * 获取图像数据
     * @return 图像Buffer
     */
    public byte[] getData()
    {
        return m_byteBuffer;
    }

    /**
     * 获取图像数据帧ID
     * @return 图像Buffer帧ID
     */
    public long getFrameID()
    {
        return m_frameInfo.frameID;
    }

    /**
     * 获取图像数据高度
     * @return 图像Buffer高度
     */
    public int getHeight()
    {
        return m_frameInfo.height;
    }

    /**
     * 获取图像数据偏移量
     * @return 图像Width Offset
     */
    public int getOffsetX()
    {
        return m_frameInfo.offsetX;
    }

    /**
     * 获取图像数据偏移量
     * @return 图像Height Offset
     */
    public int getOffsetY()
    {
        return m_frameInfo.offsetY;
    }

    /**
     * 获取图像数据时间戳
     * @return 图像Buffer时间戳
     */
    public long getTimestamp()
    {
        return m_frameInfo.timestamp;
    }

    /**
     * 获取图像数据宽
     * @return 图像Buffer宽。
     */
    public int getWidth()
    {
        return m_frameInfo.width;
    }

    //------------------------------------------
    // 图像处理
    //------------------------------------------
    public void imageImprovement(long colorCorrectionParam, ByteBuffer contrastLut, ByteBuffer gammaLut)
    {
        // A null LUT is replaced by a new ByteBuffer, so getData and getLength can be called on it
        // in the native call below.
        if (contrastLut == null)
            contrastLut = new ByteBuffer();

        if (gammaLut == null)
            gammaLut = new ByteBuffer();

        int status = GxIJNI.DxImageImprovment(getData(), getWidth(), getHeight(),
                colorCorrectionParam,
                contrastLut.getData(), contrastLut.getLength(),
                gammaLut.getData(), gammaLut.getLength());
        ExceptionSet.statusProcess(status, "RGBImage", "imageImprovement");
    }
}
