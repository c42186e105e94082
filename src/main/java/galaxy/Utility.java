package galaxy;

import lombok.SneakyThrows;

/**
 * 工具类，提供静态方法，获取查找表的字节数组。
 */
public class Utility {

    /**
     * 获取对比度允许的最小值。
     */
    private static final long CONTRAST_MIN = -50;

    /**
     * 对比度允许的最大值。
     */
    private static final long CONTRAST_MAX = 100;

    /**
     * 获取Gamma值允许的最小值。
     */
    private static final double GAMMA_MIN = 0.1;

    /**
     * Gamma值允许的最大值。
     */
    private static final double GAMMA_MAX = 10.0;

    /**
     * 获取对应于对比度的查找表的长度和查找表。返回查找表的ByteBuffer类型的数据，可以同步更新设备端的查找表的长度和内容。
     *
     * @param contrast 查找表参数，范围：-50-100。
     * @return ByteBuffer类型的查找表数组数据
     * @throws ExceptionSet.OutOfRange              参数超出范围异常
     * @throws ExceptionSet.InvalidParameter        无效参数
     * @throws ExceptionSet.PixelFormatNotSupport   不支持的像素格式
     * @throws ExceptionSet.NotInitializedException 枚举GxIApi未初始化
     * @throws ExceptionSet.OtherError              其他错误
     * @throws ExceptionSet.InvalidCall             无效调用
     * @throws ExceptionSet.InvalidHandle           无效句柄
     * @throws ExceptionSet.InvalidAccess           无效访问
     * @throws ExceptionSet.ParameterTypeError      错误参数类型
     * @throws ExceptionSet.InvalidAddress          无效地址
     * @throws ExceptionSet.InvalidSize             无效大小
     */
    @SneakyThrows
    public static ByteBuffer getContrastLut(long contrast) {
        if (contrast < CONTRAST_MIN || contrast > CONTRAST_MAX) {
            // The range check keeps the later cast to int lossless.
            throw new ExceptionSet.OutOfRange("Utility.getContrastLut: contrast out of bounds, range:[-50, 100]");
        }
        // This is a one-element array so the native call can write the length back.
        int[] lutLength = new int[1];

        // The first call passes a null buffer with the flag set to true, which only reports the
        // table length. The buffer is sized from that length before the second call fills it, so
        // the two calls must stay in this order.
        int status = GxIJNI.DxGetContrastLut((int) contrast, null, lutLength, true);
        ExceptionSet.statusProcess(status, "Utility", "getContrastLut");

        byte[] valueLut = new byte[lutLength[0]];

        status = GxIJNI.DxGetContrastLut((int) contrast, valueLut, lutLength, false);
        ExceptionSet.statusProcess(status, "Utility", "getContrastLut");

        return new ByteBuffer(valueLut);
    }

    /**
     * 根据gamma值，返回查找表长度，和查找表参数。
     *
     * @param gamma 查找表参数，范围：0.1-10.0
     * @return ByteBuffer类型的查找表数组数据
     * @throws ExceptionSet.OutOfRange              参数超出范围异常
     * @throws ExceptionSet.InvalidParameter        无效参数
     * @throws ExceptionSet.PixelFormatNotSupport   不支持的像素格式
     * @throws ExceptionSet.NotInitializedException 枚举GxIApi未初始化
     * @throws ExceptionSet.OtherError              其他错误
     * @throws ExceptionSet.InvalidCall             无效调用
     * @throws ExceptionSet.InvalidHandle           无效句柄
     * @throws ExceptionSet.InvalidAccess           无效访问
     * @throws ExceptionSet.ParameterTypeError      错误参数类型
     * @throws ExceptionSet.InvalidAddress          无效地址
     * @throws ExceptionSet.InvalidSize             无效大小
     */
    @SneakyThrows
    public static ByteBuffer getGammaLut(double gamma) {
        if (gamma < GAMMA_MIN || gamma > GAMMA_MAX) {
            throw new ExceptionSet.OutOfRange("Utility.getGammaLut gamma out of bounds, range:[0.1, 10.0]");
        }
        int[] lutLength = new int[1];

        // Same two-step pattern as the contrast table: query the length first, then fill a buffer
        // of exactly that size.
        int status = GxIJNI.DxGetGammaLut(gamma, null, lutLength, true);
        ExceptionSet.statusProcess(status, "Utility", "getGammaLut");

        byte[] valueLut = new byte[lutLength[0]];

        status = GxIJNI.DxGetGammaLut(gamma, valueLut, lutLength, false);
        ExceptionSet.statusProcess(status, "Utility", "getGammaLut");

        return new ByteBuffer(valueLut);
    }

    /**
     * 截取字节数组中第一个'\0'之前的部分作为字符串。
     *
     * @param bytes 字节数组。
     * @return 截取后的字符串。
     */
    static String trimEnd(byte[] bytes) {
        int count = 0;
        // 遇到第一个'\0'即停止计数
        byte endString = 0x00;
        for (byte aByte : bytes) {
            if (aByte == endString) {
                break;
            }
            count++;
        }
        // Only the count bytes before the zero are decoded. An array with no zero byte is returned
        // whole, and an empty array gives "".
        return new String(bytes, 0, count);
    }
}
