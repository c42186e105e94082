package galaxy;

/**
 ************************************************
 * 图像处理类
 ************************************************
 */
public class ImageProcess
{
    //------------------------------------------
    // 方法
    //------------------------------------------

    /**
     * 取得系统信息
     *
     * @param systemItem 要获取的项
     */
    public static int getSystem(int systemItem)
    {
        // A one-element array is used as the out-parameter for the requested item's value.
        int[] value = new int[1];

        int status = GxIJNI.DxGetSystem(systemItem, value);
        ExceptionSet.statusProcess(status, "ImageProcess", "setSystem");
        return value[0];
    }

    /**
     * 读取LUT文件
     */
    public static void readLutFile(byte[] lutFileName, byte[] pixelFormat, int[] lutLength)
    {
        int status = GxIJNI.DxReadLutFile(lutFileName, pixelFormat, lutLength);
        ExceptionSet.statusProcess(status, "ImageProcess", "setSystem");
    }

    /**
     * 设置系统信息
     *
     * @param systemItem 要设置的项
     * @param item_value 设置项的值
     */
    public static void setSystem(int systemItem, int item_value)
    {
        int status = GxIJNI.DxSetSystem(systemItem, item_value);
        ExceptionSet.statusProcess(status, "ImageProcess", "setSystem");
    }

    /**
     * 生成RAW图像的LUT
     *
     * @param rawBits      Raw 图像的有效位数
     * @param rawGamma     Raw 图像的 Gamma 值
     * @param reverseLut   Raw 图像有效值反序
     * @param lutBuffer    LUT Value Output Buffer
     * @param lutBufferLen [in, out]
     *                     调用前传入Buffer输入的长度，
     *                     调用后返回写入Buffer的实际长度
     */
    public static void calcCameraLutBuffer(int rawBits, double rawGamma, int reverseLut, byte[] lutBuffer,
                                           int[] lutBufferLen) throws ExceptionSet.InvalidParameter
    {
        // Nulls are rejected in Java with InvalidParameter before they reach native code. rawBits,
        // rawGamma and reverseLut are passed through unchecked.
        if (lutBuffer == null)
            throw new ExceptionSet.InvalidParameter("ImageProcess.calcCameraLutBuffer: lutBuffer should not be null.");

        if (lutBufferLen == null)
            throw new ExceptionSet.InvalidParameter(
                    "ImageProcess.calcCameraLutBuffer: outputBuffer lutLength not be null.");

        // Before the call, lutBufferLen[0] must hold the capacity of lutBuffer. Afterwards, the
        // caller should read the written length from it rather than use lutBuffer.length.
        int status = GxIJNI.DxCalcCameraLutBuffer(rawBits, rawGamma, reverseLut, lutBuffer, lutBufferLen);
        ExceptionSet.statusProcess(status, "ImageProcess", "calcCameraLutBuffer");
    }

    /**
     * 图像饱和度控制
     *
     * @param inputBuffer   输入 Buffer
     * @param outputBuffer  输出 Buffer
     * @param width         图像宽度
     * @param height        图像高度
     */
    public static void saturation(byte[] inputBuffer,
                                  byte[] outputBuffer, int width, int height)
            throws ExceptionSet.InvalidParameter
    {
        if (inputBuffer == null)
            throw new ExceptionSet.InvalidParameter("ImageProcess.saturation: inputBuffer should not be null.");

        if (outputBuffer == null)
            throw new ExceptionSet.InvalidParameter("ImageProcess.saturation: outputBuffer should not be null.");

        // Only nulls are checked here. Whether the buffer sizes match width and height is not
        // checked on the Java side.
        int status = GxIJNI.DxSaturation(inputBuffer, outputBuffer, width, height);
        ExceptionSet.statusProcess(status, "ImageProcess", "saturation");
    }

    /**
     * 锐化
     *
     * @param inputBuffer   输入 Buffer
     * @param outputBuffer  输出 Buffer
     * @param width         图像宽度
     * @param height        图像高度
     * @param factor        锐化系数
     */
    public static void sharpen24B(byte[] inputBuffer,
                                  byte[] outputBuffer, int width, int height, float factor)
            throws ExceptionSet.InvalidParameter
    {
        // Only nulls are checked. factor, width and height go to native code as given.
        if (inputBuffer == null)
            throw new ExceptionSet.InvalidParameter("ImageProcess.sharpen24B: inputBuffer should not be null.");

        if (outputBuffer == null)
            throw new ExceptionSet.InvalidParameter("ImageProcess.sharpen24B: outputBuffer should not be null.");

        int status = GxIJNI.DxSharpen24B(inputBuffer, outputBuffer, width, height, factor);
        ExceptionSet.statusProcess(status, "ImageProcess", "sharpen24B");
    }

    /**
     * 自动去除故障点算法
     *
     * @param inputBuffer 输入Buffer
     * @param width       原始图像宽度
     * @param height      原始图像高度
     * @param bayerType   Bayer 格式
     * @param validBit    有效位
     */
    public static void autoRawDefectivePixelCorrect(byte[] inputBuffer, int width, int height,
                                                    int bayerType, int validBit)
            throws ExceptionSet.InvalidParameter
    {
        if (inputBuffer == null)
            throw new ExceptionSet.InvalidParameter(
                    "ImageProcess.staticDefectCorrection: inputBuffer should not be null.");

        // There is no output buffer, so the correction is done in place on inputBuffer.
        int status = GxIJNI.DxAutoRawDefectivePixelCorrect(inputBuffer, width, height, bayerType, validBit);
        ExceptionSet.statusProcess(status, "ImageProcess", "autoRawDefectivePixelCorrect");
    }

    /**
     * 静态去故障点
     *
     * @param inputBuffer   输入 Buffer
     * @param outputBuffer  输出 Buffer
     * @param info          原始图像信息
     * @param dptcInfoList  坏点表
     * @param dptcInfoCount 坏点个数
     */
    public static void staticDefectCorrection(byte[] inputBuffer,
                                              byte[] outputBuffer,
                                              GxIJNI.StaticDefectCorrection info,
                                              byte[] dptcInfoList,
                                              int dptcInfoCount)
            throws ExceptionSet.InvalidParameter
    {
        if (inputBuffer == null)
            throw new ExceptionSet.InvalidParameter(
                    "ImageProcess.staticDefectCorrection: inputBuffer should not be null.");

        if (outputBuffer == null)
            throw new ExceptionSet.InvalidParameter(
                    "ImageProcess.staticDefectCorrection: outputBuffer should not be null.");

        // info is not null-checked. A null info, or a null Bayer type or valid bit from it, throws
        // NullPointerException here rather than InvalidParameter.
        EnumDefineSet.PixelColorFilter pixelFilter = info.getBayerType();
        EnumDefineSet.PixelSizeEntry validBit = info.getValidBit();

        // The region's offsets and maximum width are passed along with its size. dptcInfoCount
        // tells native code how many entries of dptcInfoList to use.
        int status = GxIJNI.DxStaticDefectCorrection(inputBuffer,
                outputBuffer, info.getWidth(),
                info.getHeight(),
                info.getOffsetX(),
                info.getOffsetY(),
                info.getWidthMax(),
                pixelFilter.getValue(),
                validBit.getValue(),
                dptcInfoList, dptcInfoCount);
        ExceptionSet.statusProcess(status, "ImageProcess", "staticDefectCorrection");
    }

    /**
     * 适用于采集RAW图像的LUT
     *
     * @param grayValueBit grayValue
     * @param gammaParam   gamma参数
     * @param lightness    亮度
     * @param lutBuffer    LUT Buffer
     * @param lutBufferLen int型，表示调用前传入的Buffer长度
     */
    public void getLut(int grayValueBit, double gammaParam, int lightness,
                       byte[] lutBuffer, int[] lutBufferLen) throws ExceptionSet.InvalidParameter
    {
        if (lutBuffer == null)
            throw new ExceptionSet.InvalidParameter("ImageProcess.getLut: lutBuffer should not be null.");

        if (lutBufferLen == null)
            throw new ExceptionSet.InvalidParameter("ImageProcess.getLut: lutLength not be null.");

        // lutBufferLen[0] carries the buffer capacity into the native call.
        int status = GxIJNI.DxGetLut(grayValueBit, gammaParam, lightness, lutBuffer, lutBufferLen);
        ExceptionSet.statusProcess(status, "ImageProcess", "GetLut");
    }

    /**
     * 提升图像
     *
     * @param imageBuffer   图像Buffer
     * @param width         图像宽度
     * @param height        图像高度
     * @param imageImprovmentBuffer   图像提升Buffer
     * @param imageImprovmentBufferLen  image Improvement Buffer Length
     * @throws ExceptionSet.InvalidParameter
     */
    public void imageLutProcess(byte[] imageBuffer, int width, int height,
                                byte[] imageImprovmentBuffer, int imageImprovmentBufferLen)
            throws ExceptionSet.InvalidParameter
    {
        if (imageBuffer == null)
            throw new ExceptionSet.InvalidParameter("ImageProcess.imageLutProcess: imageBuffer should not be null.");

        if (imageImprovmentBuffer == null)
            throw new ExceptionSet.InvalidParameter(
                    "ImageProcess.imageLutProcess: lutBuffer should not be null.");

        // Same native entry as RGBImage.imageImprovement, called with colour correction 0 and no
        // contrast LUT (null, length 0). The supplied buffer goes in the slot that method fills
        // with the gamma LUT.
        int status = GxIJNI.DxImageImprovment(imageBuffer, width, height,
                0, null, 0,
                imageImprovmentBuffer, imageImprovmentBufferLen);
        ExceptionSet.statusProcess(status, "ImageProcess", "imageLutProcess");
    }
}
