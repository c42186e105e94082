package galaxy;

import android.graphics.Bitmap;

import galaxy.EnumDefineSet.BayerConvertType;
import galaxy.EnumDefineSet.PixelFormatEntry;
import galaxy.EnumDefineSet.ValidBit;

/**
 ************************************************
 * 这个类描述一种convert格式转换的库
 ************************************************
 */
public class ImageFormatConvert
{
    //-------------------------------------------
    // 定义
    //-------------------------------------------
    private long m_convertHandle = 0; // 转换句柄

    private EnumDefineSet.PixelFormatEntry m_pixelFormat = PixelFormatEntry.UNDEFINED; // 转换格式
    /**
     * Cached copies of values pushed to the native handle. The defaults here are never sent to
     * native code; only the setters send values.
     */
    private int m_alphaValue = 0;               // Alpha Value
    private EnumDefineSet.ValidBit m_validBits = ValidBit.BIT0_7;   // 原图像有效位
    private BayerConvertType m_interpolationType = BayerConvertType.NEIGHBOUR;  // 插值算法

    //-------------------------------------------
    // 方法
    //-------------------------------------------
    /**
     * 检测Convert的Handle是否有效
     */
    private void __checkHandle()
    {
        // The handle is created lazily, and 0 means none exists yet. Every method that calls into
        // native code runs this first.
        if (m_convertHandle == 0)
            createImageFormatConvertHandle();
    }

    /**
     * Output format, interpolation, valid bits and alpha are not passed here. They are whatever
     * the setters last applied to the native handle.
     */
    public void convert(byte[] srcImage, int srcSize, Bitmap  dstBitmap, int dstSize, EnumDefineSet.PixelFormatEntry srcPixelFormat,
                        int width, int height, boolean vflip)
    {
        __checkHandle();

        int status = GxIJNI.DxImageFormatConvert(m_convertHandle, srcImage, srcSize, dstBitmap, dstSize,
                srcPixelFormat.getValue(), width, height, vflip);
        ExceptionSet.statusProcess(status, "ImageFormatConvert", "convert");
    }


    // 格式转换
    public void convert(byte[] srcImage, int srcSize, byte[] dstBuffer, int dstSize, EnumDefineSet.PixelFormatEntry srcPixelFormat,
                        int width, int height, boolean vflip)
    {
        __checkHandle();

        // Byte-array variant of the Bitmap overload, through the Ex entry point. Size dstBuffer
        // with getBufferSizeForConversion for the same width, height and output format.
        int status = GxIJNI.DxImageFormatConvertEx(m_convertHandle, srcImage, srcSize, dstBuffer, dstSize,
                srcPixelFormat.getValue(), width, height, vflip);
        ExceptionSet.statusProcess(status, "ImageFormatConvert", "convert");
    }


    /**
     * 创建Convert的Handle
     */
    public void createImageFormatConvertHandle()
    {
        // A handle that already exists is destroyed first, so it is not lost.
        if (m_convertHandle != 0)
            destroyImageFormatConvertHandle();

        // A one-element array serves as the out-parameter the native side writes the new handle
        // into.
        long handle[] = new long[1];

        int status = GxIJNI.DxImageFormatConvertCreate(handle);
        ExceptionSet.statusProcess(status, "ImageFormatConvert", "createImageFormatConvertHandle");

        // Stored only after the status check. If statusProcess throws, the field keeps its old
        // value, and the next call through __checkHandle tries creation again.
        m_convertHandle = handle[0];
    }

    /**
     * 销毁格式转换handle
     */
    public void destroyImageFormatConvertHandle()
    {
        int status = GxIJNI.DxImageFormatConvertDestroy(m_convertHandle);
        ExceptionSet.statusProcess(status, "ImageFormatConvert", "destroyImageFormatConvertHandle");
        // Back to no handle, so the next call through __checkHandle creates a new one.
        m_convertHandle = 0;
    }

    /**
     * 获取 Alpha Value
     *
     * @return the alphaValue
     */
    public int getAlphaValue()
    {
        return m_alphaValue;
    }


    public int getBufferSizeForConversion(int width, int height, PixelFormatEntry dstFormat)
    {
        __checkHandle();

        // Out-parameter that receives the required destination length for a width by height image
        // in dstFormat.
        int bufferLength[] = new int[1];
        int status = GxIJNI.DxImageFormatConvertGetBufferSizeForConversion(m_convertHandle, dstFormat.getValue(),
                width, height, bufferLength);
        ExceptionSet.statusProcess(status, "ImageFormatConvert", "setValidBits");

        return bufferLength[0];
    }

    /**
     * 获取图像数据格式转换目标格式
     *
     * @return the dstFormat
     */
    public PixelFormatEntry getDstFormat()
    {
        // Unlike the other getters, this one reads the output format back from the native handle
        // instead of returning a cached field.
        __checkHandle();

        int pixelFormatValue[] = new int[1];

        int status = GxIJNI.DxImageFormatConvertGetOutputPixelFormat(m_convertHandle, pixelFormatValue);
        ExceptionSet.statusProcess(status, "ImageFormatConvert", "getDstFormat");
        return PixelFormatEntry.valueOf(pixelFormatValue[0]);
    }

    /**
     * 获取 Interpolation算法类型
     *
     * @return the interpolationType
     */
    public EnumDefineSet.BayerConvertType getInterpolationType()
    {
        return m_interpolationType;
    }

    /**
     * 获取 有效位数选择
     *
     * @return the validBits
     */
    public EnumDefineSet.ValidBit getValidBits()
    {
        return m_validBits;
    }

    /**
     * 设置 Alpha Value
     *
     * @param alphaValue the alphaValue to set
     */
    public void setAlphaValue(int alphaValue)
    {
        __checkHandle();

        int status = GxIJNI.DxImageFormatConvertSetAlphaValue(m_convertHandle, alphaValue);
        ExceptionSet.statusProcess(status, "ImageFormatConvert", "setAlphaValue");

        // The cache is updated only after the status check. When statusProcess throws,
        // getAlphaValue keeps returning the previous value.
        m_alphaValue = alphaValue;
    }

    /**
     * 设置 数据格式转换目标格式
     *
     * @param dstFormat the convertDstFormat to set
     */
    public void setDstFormat(PixelFormatEntry dstFormat)
    {
        __checkHandle();

        int status = GxIJNI.DxImageFormatConvertSetOutputPixelFormat(m_convertHandle, dstFormat.getValue());
        ExceptionSet.statusProcess(status, "ImageFormatConvert", "setDstFormat");

        m_pixelFormat = dstFormat;
    }

    /**
     * 设置 Interpolation算法类型
     *
     * @param interpolationType the interpolationType to set
     */
    public void setInterpolationType(BayerConvertType interpolationType)
    {
        __checkHandle();

        int status = GxIJNI.DxImageFormatConvertSetInterpolationType(m_convertHandle, interpolationType.getValue());
        ExceptionSet.statusProcess(status, "ImageFormatConvert", "setValidBits");

        // As with alpha, the cached value changes only once the native call has been checked.
        m_interpolationType = interpolationType;
    }

    /**
     * 设置 有效位数选择
     *
     * @param validBits the validBits to set
     */
    public void setValidBits(ValidBit validBits)
    {
        __checkHandle();

        int status = GxIJNI.DxImageFormatConvertSetValidBits(m_convertHandle, validBits.getValue());
        ExceptionSet.statusProcess(status, "ImageFormatConvert", "setValidBits");

        m_validBits = validBits;
    }
}
