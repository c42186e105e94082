/*
 * Loads the native library gxijni when the class initializes and declares static native entry
 * points for finding, opening and closing cameras, reading and writing features, streaming and
 * capturing images, and Dx-prefixed image processing. Features are reached in two ways: by a
 * numeric ID taken from FeatureID.getValue(), or by a node name passed as bytes together with a
 * holder object such as IntValue or FloatValue. Results that a primitive return cannot carry come
 * back through single-element arrays or through holder objects that the caller creates first. The
 * enums turn status codes and feature IDs into ints through getValue(). The nested classes are
 * plain data holders whose fields line up with the native parameter lists.
 */
package galaxy;

import android.util.Log;

/**
 * GalaxyIsapi JNI 封装类
 */
public class GxIJNI {
    /**
     * JNI层返回代码实体类
     */
    enum JNIStatus {
        /**
         * The codes step down by one, from -100001 to -100009. That range does not overlap
         * DxStatus (-101 to -106) or GXStatus (-1 to -14, plus -1004), so a raw int can be matched
         * to one of the three enums by range alone. The exception is 0, which all three use for
         * success.
         */
        JNI_STATUS_SUCCESS(0),
        JNI_STATUS_UNKNOWN_ERROR(-100001),
        JNI_STATUS_OUT_OF_MEMORY(-100002),
        JNI_STATUS_NATIVE_WINDOW_ERROR(-100003),
        JNI_STATUS_PIXEL_FORMAT_NOT_SUPPORT(-100004),
        JNI_STATUS_BITMAP_ERROR(-100005),
        JNI_STATUS_ONLY_SUPPORT_ANDROID(-100006),
        JNI_STATUS_JNI_EXCEPTION_OCCURRED(-100007),
        JNI_STATUS_SAVE_IMAGE_FAILED(-100008),
        JNI_STATUS_SAVE_IMAGE_NO_PERMISSION(-100009);

        /**
         * Each constant fixes its code at construction, and the field is final, so a code never
         * changes at run time.
         */
        private final int m_status;

        JNIStatus(int status) {
            m_status = status;
        }

        /**
         * No reverse lookup exists here. To turn a returned int into a constant, scan values() and
         * compare getValue(); ordinal() does not give the code.
         */
        public int getValue() {
            return m_status;
        }
    }

    /**
     * The end-of-line comments give the meaning of each code. Like the other status enums, OK is 0
     * and every error is negative.
     */
    enum DxStatus {
        OK(0),
        PARAMETER_INVALID(-101),                 //参数无效
        PARAMETER_OUT_OF_BOUND(-102),            //参数越界
        NOT_ENOUGH_SYSTEM_MEMORY(-103),          //系统可用的内存不足
        NOT_FIND_DEVICE(-104),                   //未发现支持该功能的设备
        STATUS_NOT_SUPPORTED(-105),              //设备不支持该功能
        CPU_NOT_SUPPORT_ACCELERATE(-106);        //CPU不支持加速

        private final int m_dxStatus;

        DxStatus(int status) {
            m_dxStatus = status;
        }

        public int getValue() {
            return m_dxStatus;
        }
    }

    /**
     * GX层返回代码实体类
     */
    enum GXStatus {
        GX_STATUS_SUCCESS(0),
        GX_STATUS_ERROR(-1),
        GX_STATUS_NOT_FOUND_TL(-2),
        GX_STATUS_NOT_FOUND_DEVICE(-3),
        GX_STATUS_OFFLINE(-4),
        GX_STATUS_INVALID_PARAMETER(-5),
        GX_STATUS_INVALID_HANDLE(-6),
        GX_STATUS_INVALID_CALL(-7),
        GX_STATUS_INVALID_ACCESS(-8),
        GX_STATUS_NEED_MORE_BUFFER(-9),
        GX_STATUS_ERROR_TYPE(-10),
        GX_STATUS_OUT_OF_RANGE(-11),
        GX_STATUS_NOT_IMPLEMENTED(-12),
        GX_STATUS_NOT_INIT_API(-13),
        GX_STATUS_TIMEOUT(-14),
        /**
         * -1004 breaks the -1 to -14 run. This constant's ordinal is 15, while its code is -1004,
         * so any mapping must compare getValue() rather than compute from position.
         */
        GX_STATUS_REPEAT_OPENED(-1004);

        private final int m_status;

        GXStatus(int status) {
            m_status = status;
        }

        public int getValue() {
            return m_status;
        }
    }

    /**
     * The values 0, 1 and 2 happen to equal the ordinals. The explicit field still keeps the int
     * stable if constants are reordered.
     */
    enum UpdateDeviceListType {
        UPDATE_NULL(0),
        UPDATE_LOCAL(1),
        UPDATE_ALL(2);

        private int m_value;

        UpdateDeviceListType(int value) {
            m_value = value;
        }

        public int getValue() {
            return m_value;
        }

        /**
         * This overloads the compiler-generated valueOf(String) with an int lookup. It scans
         * values(), which returns a fresh array copy on each call. For example, valueOf(2) returns
         * UPDATE_ALL. An unknown value such as 7 falls through to UPDATE_NULL instead of throwing,
         * unlike valueOf(String), which throws IllegalArgumentException for an unknown name.
         */
        public static UpdateDeviceListType valueOf(int value) {
            for (UpdateDeviceListType e : UpdateDeviceListType.values()) {
                if (e.getValue() == value) {
                    return e;
                }
            }
            return UpdateDeviceListType.UPDATE_NULL;
        }
    }

    /**
     * The six values run from 0 to 5 and equal the declaration ordinals. GXGetNodeAccessMode fills
     * an int[] whose slot can be compared against these values.
     */
    enum GxNodeAccessMode {
        GX_NODE_ACCESS_MODE_NI(0),
        GX_NODE_ACCESS_MODE_NA(1),
        GX_NODE_ACCESS_MODE_WO(2),
        GX_NODE_ACCESS_MODE_RO(3),
        GX_NODE_ACCESS_MODE_RW(4),
        GX_NODE_ACCESS_MODE_UNDEF(5);

        private final int m_status;

        GxNodeAccessMode(int status) {
            m_status = status;
        }

        public int getValue() {
            return m_status;
        }
    }

    /**
     * In every constant, the top hex digit of the value matches the name prefix: 1 for INT, 2 for
     * FLOAT, 3 for ENUM, 4 for BOOL, 5 for STRING, 6 for BUFFER and 7 for COMMAND. The constants
     * are neither contiguous nor sorted by value, so neither ordinal() nor a binary search over
     * values() can stand in for getValue().
     */
    enum FeatureID {
        /**
         * Zero is the only value whose top digit matches no prefix.
         */
        FEATURE_INVALID(0x00000000),

        /* 字符串读取节点*/
        STRING_DEVICE_VENDOR_NAME(0x50000000),
        STRING_DEVICE_MODEL_NAME(0x50000001),
        STRING_DEVICE_FIRMWARE_VERSION(0x50000002),
        STRING_DEVICE_VERSION(0x50000003),
        STRING_DEVICE_SERIAL_NUMBER(0x50000004),
        /**
         * 0x50000005 is skipped between the serial number and factory-setting entries. This is one
         * of several gaps in the sequence.
         */
        STRING_FACTORY_SETTING_VERSION(0x50000006),
        STRING_DEVICE_USER_ID(0x50000007),

        /* 整型读取节点 */
        INT_DEVICE_LINK_SELECTOR(0x10000008),   /* 链路选择器 */
        ENUM_DEVICE_LINK_THROUGHPUT_LIMIT_MODE(0x30000009), /* 限制链路数据包 */
        INT_DEVICE_LINK_THROUGHPUT_LIMIT(0x1000000A), /* 链路吞吐量字节 */
        INT_DEVICE_LINK_CURRENT_THROUGHPUT(0x1000000B), /* 当前链路吞吐量字节 */

        /* 设备信息 */
        COMMAND_DEVICE_RESET(0x7000000C),

        /* 时间戳分辨率(Hz) */
        INT_TIMESTAMP_TICK_FREQUENCY(0x1000000D),

        /* 时间戳 控制读取 */
        COMMAND_TIMESTAMP_LATCH(0x7000000E),
        COMMAND_TIMESTAMP_RESET(0x7000000F),
        COMMAND_TIMESTAMP_LATCH_RESET(0x70000010),

        /* 时间戳 数值读取 */
        INT_TIMESTAMP_LATCH_VALUE(0x10000011),

        /* 读取相机sensor宽高 */
        INT_SENSOR_WIDTH(0x100003E8),
        INT_SENSOR_HEIGHT(0x100003E9),
        /* 读取相机宽高范围 */
        INT_WIDTH_MAX(0x100003EA),
        INT_HEIGHT_MAX(0x100003EB),

        /* 读取相机偏移量 */
        INT_OFFSET_X(0x100003EC),
        INT_OFFSET_Y(0x100003ED),

        /* 读取相机宽高 */
        INT_WIDTH(0x100003EE),
        INT_HEIGHT(0x100003EF),

        INT_BINNING_HORIZONTAL(0x100003F0),

        INT_BINNING_VERTICAL(0x100003F1),

        INT_DECIMATION_HORIZONTAL(0x100003F2),

        INT_DECIMATION_VERTICAL(0x100003F3),

        ENUM_PIXEL_SIZE(0x300003F4),

        ENUM_PIXEL_COLOR_FILTER(0x300003F5),

        ENUM_PIXEL_FORMAT(0x300003F6),

        BOOL_REVERSE_X(0x400003F7),

        BOOL_REVERSE_Y(0x400003F8),

        ENUM_TEST_PATTERN(0x300003F9),

        ENUM_TEST_PATTERN_GENERATOR_SELECTOR(0x300003FA),

        ENUM_REGION_SEND_MODE(0x300003FB),

        ENUM_REGION_MODE(0x300003FC),

        ENUM_REGION_SELECTOR(0x300003FD),

        INT_CENTER_WIDTH(0x100003FE),

        INT_CENTER_HEIGHT(0x100003FF),

        ENUM_BINNING_HORIZONTAL_MODE(0x30000400),

        ENUM_BINNING_VERTICAL_MODE(0x30000401),

        ENUM_SENSOR_SHUTTER_MODE(0x30000402),

        INT_PAYLOAD_SIZE(0x100007D0),

        BOOL_GEV_CURRENT_IP_CONFIGURATION_LLA(0x400007D1),

        BOOL_GEV_CURRENT_IP_CONFIGURATION_DHCP(0x400007D2),

        BOOL_GEV_CURRENT_IP_CONFIGURATION_PERSISTENT_IP(0x400007D3),

        INT_ESTIMATED_BANDWIDTH(0x100007D4),

        INT_GEV_HEARTBEAT_TIMEOUT(0x100007D5),

        INT_GEV_PACKET_SIZE(0x100007D6),

        INT_GEV_PACKET_DELAY(0x100007D7),

        INT_GEV_LINK_SPEED(0x100007D8),

        ENUM_ACQUISITION_MODE(0x30000BB8),

        COMMAND_ACQUISITION_START(0x70000BB9),

        COMMAND_ACQUISITION_STOP(0x70000BBA),

        INT_ACQUISITION_SPEED_LEVEL(0x10000BBB),

        INT_ACQUISITION_FRAME_COUNT(0x10000BBC),

        ENUM_TRIGGER_MODE(0x30000BBD),

        COMMAND_TRIGGER_SOFTWARE(0x70000BBE),

        ENUM_TRIGGER_ACTIVATION(0x30000BBF),

        ENUM_TRIGGER_SWITCH(0x30000BC0),

        FLOAT_EXPOSURE_TIME(0x20000BC1),

        ENUM_EXPOSURE_AUTO(0x30000BC2),

        FLOAT_TRIGGER_FILTER_RAISING(0x20000BC3),

        FLOAT_TRIGGER_FILTER_FALLING(0x20000BC4),

        ENUM_TRIGGER_SOURCE(0x30000BC5),

        ENUM_EXPOSURE_MODE(0x30000BC6),


        ENUM_TRIGGER_SELECTOR(0x30000BC7),

        FLOAT_TRIGGER_DELAY(0x20000BC8),

        ENUM_TRANSFER_CONTROL_MODE(0x30000BC9),

        ENUM_TRANSFER_OPERATION_MODE(0x30000BCA),

        COMMAND_TRANSFER_START(0x70000BCB),

        INT_TRANSFER_BLOCK_COUNT(0x10000BCC),

        BOOL_FRAME_STORE_COVER_ACTIVE(0x40000BCD),

        ENUM_ACQUISITION_FRAME_RATE_MODE(0x30000BCE),

        FLOAT_ACQUISITION_FRAME_RATE(0x20000BCF),

        FLOAT_CURRENT_ACQUISITION_FRAME_RATE(0x20000BD0),

        ENUM_FIXED_PATTERN_NOISE_CORRECT_MODE(0x30000BD1),

        /**
         * The values jump from 0x20000BD0 to 0x10000BD6, leaving the low parts BD1 to BD5 unused
         * by any FLOAT or INT entry, apart from ENUM_FIXED_PATTERN_NOISE_CORRECT_MODE at BD1.
         */
        INT_ACQUISITION_BURST_FRAME_COUNT(0x10000BD6),

        ENUM_ACQUISITION_STATUS_SELECTOR(0x30000BD7),

        BOOL_ACQUISITION_STATUS(0x40000BD8),

        /**
         * This value's low part, 765C, lies far outside the neighbouring 0BBx to 0BDx block, even
         * though the constant sits among them in declaration order.
         */
        FLOAT_EXPOSURE_DELAY(0x2000765C),

        ENUM_USER_OUTPUT_SELECTOR(0x30000FA0),

        BOOL_USER_OUTPUT_VALUE(0x40000FA1),

        ENUM_USER_OUTPUT_MODE(0x30000FA2),

        ENUM_STROBE_SWITCH(0x30000FA3),

        ENUM_LINE_SELECTOR(0x30000FA4),

        ENUM_LINE_MODE(0x30000FA5),

        BOOL_LINE_INVERTER(0x40000FA6),

        ENUM_LINE_SOURCE(0x30000FA7),

        BOOL_LINE_STATUS(0x40000FA8),

        INT_LINE_STATUS_ALL(0x10000FA9),

        FLOAT_PULSE_WIDTH(0x20000FAA),

        ENUM_GAIN_AUTO(0x30001388),

        ENUM_GAIN_SELECTOR(0x30001389),

        ENUM_BLACK_LEVEL_AUTO(0x3000138B),

        ENUM_BLACK_LEVEL_SELECTOR(0x3000138C),

        ENUM_BALANCE_WHITE_AUTO(0x3000138E),

        ENUM_BALANCE_RATIO_SELECTOR(0x3000138F),

        FLOAT_BALANCE_RATIO(0x20001390),

        ENUM_COLOR_CORRECT(0x30001391),

        ENUM_DEAD_PIXEL_CORRECT(0x30001392),

        FLOAT_GAIN(0x20001393),

        FLOAT_BLACK_LEVEL(0x20001394),

        BOOL_GAMMA_ENABLE(0x40001395),

        ENUM_GAMMA_MODE(0x30001396),

        FLOAT_GAMMA(0x20001397),

        INT_DIGITAL_SHIFT(0x10001398),

        INT_ADC_LEVEL(0x10001770),

        INT_H_BLANKING(0x10001771),

        INT_V_BLANKING(0x10001772),

        STRING_USER_PASSWORD(0x50001773),

        STRING_VERIFY_PASSWORD(0x50001774),

        BUFFER_USER_DATA(0x60001775),

        INT_GRAY_VALUE(0x10001776),

        ENUM_AA_LIGHT_ENVIRONMENT(0x30001777),

        INT_AAROI_OFFSETX(0x10001778),

        INT_AAROI_OFFSETY(0x10001779),

        INT_AAROI_WIDTH(0x1000177A),

        INT_AAROI_HEIGHT(0x1000177B),

        FLOAT_AUTO_GAIN_MIN(0x2000177C),

        FLOAT_AUTO_GAIN_MAX(0x2000177D),

        FLOAT_AUTO_EXPOSURE_TIME_MIN(0x2000177E),

        FLOAT_AUTO_EXPOSURE_TIME_MAX(0x2000177F),

        BUFFER_FRAME_INFORMATION(0x60001780),

        INT_CONTRAST_PARAM(0x10001781),

        FLOAT_GAMMA_PARAM(0x20001782),

        INT_COLOR_CORRECTION_PARAM(0x10001783),

        ENUM_IMAGE_GRAY_RAISE_SWITCH(0x30001784),

        ENUM_AWB_LAMP_HOUSE(0x30001785),

        INT_AWBROI_OFFSETX(0x10001786),

        INT_AWBROI_OFFSETY(0x10001787),

        INT_AWBROI_WIDTH(0x10001788),

        INT_AWBROI_HEIGHT(0x10001789),

        ENUM_SHARPNESS_MODE(0x3000178A),

        FLOAT_SHARPNESS(0x2000178B),

        ENUM_USER_SET_SELECTOR(0x30001B58),

        COMMAND_USER_SET_LOAD(0x70001B59),

        COMMAND_USER_SET_SAVE(0x70001B5A),

        ENUM_USER_SET_DEFAULT(0x30001B5B),

        ENUM_EVENT_SELECTOR(0x30001F40),

        ENUM_EVENT_NOTIFICATION(0x30001F41),

        // Exposure
        INT_EVENT_EXPOSURE_END(0x10001F42),
        INT_EVENT_EXPOSURE_END_TIMESTAMP(0x10001F43),
        INT_EVENT_EXPOSURE_END_FRAME_ID(0x10001F44),

        // Discard
        INT_EVENT_BLOCK_DISCARD(0x10001F45),
        INT_EVENT_BLOCK_DISCARD_TIMESTAMP(0x10001F46),

        // Error
        INT_EVENT_OVERRUN(0x10001F47),
        INT_EVENT_OVERRUN_TIMESTAMP(0x10001F48),

        INT_EVENT_FRAME_START_OVER_TRIGGER(0x10001F49),
        INT_EVENT_FRAME_START_OVER_TRIGGER_TIMESTAMP(0x10001F4A),

        INT_EVENT_BLOCK_NOT_EMPTY(0x10001F4B),
        INT_EVENT_BLOCK_NOT_EMPTY_TIMESTAMP(0x10001F4C),

        INT_EVENT_INTERNAL_ERROR(0x10001F4D),
        INT_EVENT_INTERNAL_ERROR_TIMESTAMP(0x10001F4E),

        ENUM_LUT_SELECTOR(0x30002328),

        BUFFER_LUT_VALUE_ALL(0x60002329),

        BOOL_LUT_ENABLE(0x4000232A),

        INT_LUT_INDEX(0x1000232B),
        INT_LUT_VALUE(0x1000232C),

        BOOL_CHUNK_MODE_ACTIVE(0x40002711),

        ENUM_CHUNK_SELECTOR(0x30002712),

        BOOL_CHUNK_ENABLE(0x40002713),

        ENUM_COLOR_TRANSFORMATION_MODE(0x30002AF8),

        BOOL_COLOR_TRANSFORMATION_ENABLE(0x40002AF9),

        ENUM_COLOR_TRANSFORMATION_VALUE_SELECTOR(0x30002AFA),

        FLOAT_COLOR_TRANSFORMATION_VALUE(0x20002AFB),

        ENUM_TIMER_SELECTOR(0x30002EE0),

        FLOAT_TIMER_DURATION(0x20002EE1),

        FLOAT_TIMER_DELAY(0x20002EE2),

        ENUM_TIMER_TRIGGER_SOURCE(0x30002EE3),

        ENUM_COUNTER_SELECTOR(0x30002EE4),

        ENUM_COUNTER_EVENT_SOURCE(0x30002EE5),

        ENUM_COUNTER_RESET_SOURCE(0x30002EE6),

        ENUM_COUNTER_RESET_ACTIVATION(0x30002EE7),

        COMMAND_COUNTER_RESET(0x70002EE8),

        /**
         * Here the second hex digit is 3 rather than the usual 0. This holds for this constant and
         * for INT_COMMAND_RETRY_COUNT.
         */
        INT_COMMAND_TIMEOUT(0x13000000),

        INT_COMMAND_RETRY_COUNT(0x13000001),

        /**
         * From here to the end of the enum, the second hex digit is 4. That includes
         * ENUM_RESEND_MODE at 0x3400000D, so the top-digit type rule still holds for it.
         */
        INT_ANNOUNCED_BUFFER_COUNT(0x14000000),

        INT_DELIVERED_FRAME_COUNT(0x14000001),

        INT_LOST_FRAME_COUNT(0x14000002),

        INT_INCOMPLETE_FRAME_COUNT(0x14000003),

        INT_DELIVERED_PACKET_COUNT(0x14000004),

        INT_RESEND_PACKET_COUNT(0x14000005),

        INT_RESCUED_PACKED_COUNT(0x14000006),

        INT_RESEND_COMMAND_COUNT(0x14000007),

        INT_UNEXPECTED_PACKED_COUNT(0x14000008),

        INT_MAX_PACKET_COUNT_IN_ONE_BLOCK(0x14000009),

        INT_MAX_PACKET_COUNT_IN_ONE_COMMAND(0x1400000A),

        INT_RESEND_TIMEOUT(0x1400000B),

        // Thread parameter
        INT_MAX_WAIT_PACKET_COUNT(0x1400000C),

        // Resend
        ENUM_RESEND_MODE(0x3400000D),

        // MissingID
        INT_MISSING_BLOCK_ID_COUNT(0x1400000E),

        // Block timeout
        INT_BLOCK_TIMEOUT(0x1400000F),

        // Stream Parameter Size
        INT_STREAM_TRANSFER_SIZE(0x14000010),

        INT_STREAM_TRANSFER_NUMBER_URB(0x14000011),

        INT_MAX_NUM_QUEUE_BUFFER(0x14000012),

        INT_PACKET_TIMEOUT(0x14000013);

        /**
         * The int that the native calls receive as featureID or emFeatureID. The enum object
         * itself is never passed across.
         */
        private final int m_feature;

        FeatureID(int feature) {
            m_feature = feature;
        }

        public int getValue() {
            return m_feature;
        }
    }

    static {
        // mapLibraryName only builds the platform file name for logging. On Android and Linux it
        // yields "libgxijni.so". The name does not affect which file is loaded.
        String lib = System.mapLibraryName("gxijni");

        Log.v("gxijni", lib);
        // The library search path is read only so it can be logged. It has no effect on what
        // loadLibrary does next.
        String library = System.getProperty("java.library.path");
        Log.v("libraryPath", library);

        // The static initializer runs before the first static native call, so the library is bound
        // before any native method is used. If the library is not found, loadLibrary throws
        // UnsatisfiedLinkError and class initialization fails. Later uses of GxIJNI in the same
        // process then get NoClassDefFoundError.
        System.loadLibrary("gxijni");
    }

    /* Image process relative */
    static native int DxSaturation(byte[] pInBuffLeft, byte[] pOutBuffLeft, int nWidth, int nHeight);

    /**
     * The setter takes a plain int. Its counterpart DxGetSystem takes int[], because Java passes
     * primitives by value and only an array slot can carry a value back.
     */
    static native int DxSetSystem(int emPropertyID, int err);

    static native int DxSharpen24B(byte[] pInBuffLeft, byte[] pOutBuffLeft, int nWidth, int nHeight, float fSharpen);

    static native int DxGetSystem(int emPropertyID, int[] err);

    /**
     * pLength is an int[] beside the byte[] buffer, so a length can travel in either direction
     * through its slot. The same pattern holds for the contrast, gamma and generic LUT calls
     * below.
     */
    static native int DxCalcCameraLutBuffer(int emLutType, double dGamma, int nLightness, byte[] pLutBuffer, int[] pLength);

    static native int DxGetContrastLut(int nLightness, byte[] pLutBuffer, int[] pLength, boolean bReverse);

    static native int DxGetGammaLut(double dGamma, byte[] pLutBuffer, int[] pLength, boolean bReverse);

    static native int DxGetLut(int emLutType, double dGamma, int nLightness, byte[] pLutBuffer, int[] pLength);

    /* raw relative */
    static native int DxAutoRawDefectivePixelCorrect(byte[] pInbuffer, int nImgWidth, int nImgHeight, int emBayerConvertType, int emValidBit);

    /**
     * The int parameters line up by name with the fields of StaticDefectCorrection. Its enum-typed
     * bayerType and actualBits must be turned into ints before this call, because it takes only
     * ints. defectCount is passed separately and is not taken from defect.length.
     */
    static native int DxStaticDefectCorrection(byte[] pInbuffer, byte[] pBufferRGB24, int nWidth, int nHeight, int emBayerType, int nValidBit, int offsetX, int offsetY, int nWidthMax, byte[] defect, int defectCount);

    /**
     * The file name travels as a byte[]. The caller chooses the encoding when converting from a
     * String.
     */
    static native int DxReadLutFile(byte[] pFName, byte[] pData, int[] pDataSize);

    static native int DxImageMirror(byte[] pInBuffer, byte[] pOutBuff, int nWidth, int nHeight, int nDirection);

    /**
     * The two buffers are separate arrays. With 16-bit input and 8-bit output, the input array for
     * a given width and height is twice the size of the output array.
     */
    static native int DxRaw16toRaw8(byte[] pInBufferRaw16, byte[] pOutBufferRaw8, int nWidth, int nHeight, int emValidBit);

    // DxRaw8toRGB24 ,convert raw8 image to RGB24 format image.
    //         pInbuffer,the input buffer of raw 8 image;
    //         pBufferRGB24,the output buffer of RGB24 format image;
    //         nWidth,the width of image
    //         nHeight,the height of image;
    //         emBayerConvertType,the method of convert raw8 to RGB24
    //         emValidBit,the valid bit of input buffer
    //         bResample,whether the output image is resampling or not.
    static native int DxRaw8toRGB24(byte[] pInbuffer, byte[] pBufferRGB24, int nWidth, int nHeight, int emBayerConvertType, int emValidBit, boolean bResample);

    // DxRaw8toARGB32,convert raw8 image to ARGB32 format image.
    //         pInbuffer,the input buffer of raw 8 image;
    //         pBufferARGB32,the output buffer of ARGB32 format image;
    //         nWidth,the width of image
    //         nHeight,the height of image;
    //         emBayerConvertType,the method of convert raw8 to ARGB32
    //         emValidBit,the valid bit of input buffer
    //         emImageMirror,whether the output image mirror or not.
    //         bResample,whether the output image is resampling or not.
    //         byAlpha the alpha value of argb
    static native int DxRaw8toARGB32(byte[] pInbuffer, Object pBufferARGB32, int nWidth, int nHeight, int emBayerConvertType, int emValidBit, int emImageMirror, boolean bResample, byte byAlpha);

    /* Image calculate */
    static native int DxImageImprovment(byte[] pInBuffer, int nWidth, int nHeight, long emColorCorrectionParam, byte[] pContrastLut, int nContrastLutSize, byte[] pGammaLut, int nGammaLutSize);

    /**
     * The image buffer is typed Object, so the compiler accepts any reference here. A wrong buffer
     * type only shows up when the native code runs.
     */
    static native int DxARGBImageImprovment(Object pRGBImageBuffer, int nWidth, int nHeight, long emColorCorrectionParam, byte[] pContrastLut, int nContrastLutSize, byte[] pGammaLut, int nGammaLutSize);


    /**
     * The handle parameter is long[] rather than long, so the native side can place a value in
     * slot 0. The other DxImageFormatConvert calls then take the handle as a plain long.
     */
    static native int DxImageFormatConvertCreate(long[] phFormatConvert);

    /**
     * Takes the handle by value. The Java long held by the caller is not cleared by this call.
     */
    static native int DxImageFormatConvertDestroy(long hFormatConvert);

    static native int DxImageFormatConvertSetAlphaValue(long hFormatConvert, int nAlphaValue);

    static native int DxImageFormatConvertSetValidBits(long hFormatConvert, int nValidBits);

    static native int DxImageFormatConvertSetInterpolationType(long hFormatConvert, int emInterpolationType);

    static native int DxImageFormatConvertSetOutputPixelFormat(long hFormatConvert, int emDstPixelFormat);

    /**
     * The size comes back in pnBufferSize[0]. The array must have at least one element.
     */
    static native int DxImageFormatConvertGetBufferSizeForConversion(long hFormatConvert, int nImgWidth, int nImgHeight, int emSrcPixelFormat, int[] pnBufferSize);

    static native int DxImageFormatConvertGetOutputPixelFormat(long hFormatConvert, int[] pemDstPixelFormat);

    /**
     * The output buffer is typed Object, whereas DxImageFormatConvertEx below takes a byte[] for
     * the same role. Input and output sizes are passed explicitly rather than read from the
     * arrays.
     */
    static native int DxImageFormatConvert(long hFormatConvert, byte[] pInputBuffer, int nInputBufferSize, Object pOutputBuffer, int nOutputBufferSize, int nImgWidth, int nImgHeight, int emSrcPixelFormat, boolean bFlip);

    // color processing method
    static native int DxImageFormatConvertEx(long hFormatConvert, byte[] pInputBuffer, int nInputBufferSize, byte[] pOutputBuffer, int nOutputBufferSize, int nImgWidth, int nImgHeight, int emSrcPixelFormat, boolean bFlip);

    // Create bitmap
    static native Object GXGetBitmap(long device, int[] nImgSize, FrameInfo imageInfo, int emBayerConvertType, int emValidBit, int emPixelFormat, boolean bVFlip, boolean MirrorFlip, int emImageMirror, long emColorCorrectionParam, byte[] pContrastLut, int nContrastLutSize, byte[] pGammaLut, int nGammaLutSize, byte byAlpha);

    /**
     * Returns void, so there is no status code. The buffer sized by JNI_LIB_VERSION_LEN (64) pairs
     * with nSize.
     */
    static native void GXGetJNIVersion(byte[] pchVersion, int nSize);

    /**
     * The counterpart to the JNI version call. Its buffer is sized by GXIAPI_LIB_VERSION_LEN (64).
     */
    static native void GXGetLibVersion(byte[] pchVersion, int nSize);

    /**
     * The device count comes back through nNumDevices[0]. The NoRoot variants below also take a
     * UsbDeviceParam[] together with an explicit element count, nParamSize.
     */
    static native int GXUpdateDeviceList(int[] nNumDevices, int nTimeout);

    static native int GXUpdateAllDeviceList(int[] pnumDevices, int timeout);

    static native int GXUpdateDeviceListNoRoot(int[] nNumDevices, int nTimeout, UsbDeviceParam[] pUsbDeviceParam, int nParamSize);

    static native int GXUpdateAllDeviceListNoRoot(int[] pnumDevices, int timeout, UsbDeviceParam[] pUsbDeviceParam, int nParamSize);

    /**
     * The array is allocated in Java. Each DeviceBaseInfo already owns its fixed-size byte arrays,
     * so the elements must be constructed, not left null.
     */
    static native int GXGetAllDeviceBaseInfo(int nNumDevices, DeviceBaseInfo[] pDeviceBaseInfo);

    /**
     * DeviceIPInfo likewise brings its own preallocated byte arrays into the call.
     */
    static native int GXGetDeviceIPInfo(int nDeviceIndex, DeviceIPInfo stIPInfo);

    static native int GXCloseLib();

    static native int GXInitLib();

    /**
     * nContentSize travels beside openParam, so the length used need not equal
     * openParam.content.length. The handle comes back in phDevice[0].
     */
    static native int GXOpenDeviceByUsbDeviceParam(OpenParam openParam, UsbDeviceParam usbDeviceParam,
                                                   int nContentSize, long[] phDevice);

    static native int GXOpenDevice(OpenParam openParam, int nContentSize, long[] phDevice);

    /**
     * DEVICE_INDEX_NUM_MIN, defined below as 1, is the lower bound this class declares for nIndex.
     */
    static native int GXOpenDeviceByIndex(int nIndex, long[] phDevice);

    /**
     * Takes the raw long handle, the same value that DeviceHandle.realHandle wraps.
     */
    static native int GXCloseDevice(long hDevice);

    /**
     * The message goes into errorArray, and its capacity is given as nSize.
     */
    static native int GXGetLastError(byte[] errorArray, int nSize);

    /**
     * featureID is the int from FeatureID.getValue(). All the featureID-based calls below take it
     * in the same way.
     */
    static native int GXGetFeatureName(long hDevice, int featureID, byte[] name, int nSize);

    /**
     * The by-ID getters return scalars through one-slot arrays (long[], double[], boolean[]). The
     * by-name getters such as GXGetIntValue fill a holder object instead, which can also carry
     * min, max and inc.
     */
    static native int GXGetInt(long hDevice, int featureID, long[] nValue);

    static native int GXIsImplemented(long hDevice, int featureID, boolean[] bValue);

    static native int GXGetIntRange(long hDevice, int featureID, IntRange range);

    static native int GXGetIntValue(long hDevice, byte[] nodeNameArr, IntValue value);

    static native int GXSetInt(long hDevice, int featureID, long nValue);

    static native int GXSetIntValue(long hDevice, byte[] nodeNameArr, long value);

    static native int GXGetEnum(long hDevice, int featureID, long[] nValue);

    /**
     * entryNum comes back in slot 0. GXGetEnumDescription below takes its array length as
     * arrayLen, separately from the array's own length.
     */
    static native int GXGetEnumEntryNum(long hDevice, int featureID, int[] entryNum);

    static native int GXGetEnumDescription(long hDevice, int featureID, EnumDescription[] enumDescription, int arrayLen);

    /**
     * EnumValue is a non-static inner class, so building one needs an enclosing GxIJNI instance.
     */
    static native int GXGetEnumValue(long hDevice, byte[] nodeNameArr, EnumValue value);

    static native int GXSetEnum(long hDevice, int featureID, long nValue);

    static native int GXSetEnumValue(long hDevice, byte[] nodeNameArr, long value);

    /**
     * Sets an enum by its symbolic name as bytes, rather than by the long value used in
     * GXSetEnumValue.
     */
    static native int GXSetEnumValueByString(long hDevice, byte[] nodeNameArr, byte[] value);

    static native int GXGetFloat(long hDevice, int featureID, double[] dValue);

    static native int GXGetFloatRange(long hDevice, int featureID, FloatRange range);

    static native int GXGetFloatValue(long hDevice, byte[] nodeNameArr, FloatValue value);

    static native int GXSetFloat(long hDevice, int featureID, double dValue);

    static native int GXSetFloatValue(long hDevice, byte[] nodeNameArr, double value);

    static native int GXFlushQueue(long hDevice);

    static native int GXIsReadable(long hDevice, int featureID, boolean[] bValue);

    /**
     * The string length queries return long through long[]. GXGetString and GXSetString take an
     * int nSize, so any length passed on needs narrowing from long to int.
     */
    static native int GXGetStringMaxLength(long hDevice, int featureID, long[] pnValue);

    static native int GXGetString(long hDevice, int featureID, byte[] value, int nSize);

    static native int GXSetString(long hDevice, int featureID, byte[] value, int nSize);

    static native int GXGetStringLength(long hDevice, int featureID, long[] nSize);

    /**
     * The same pattern applies to buffers: the length comes back in a long[] slot, and the data is
     * transferred with an int size.
     */
    static native int GXGetBuffer(long hDevice, int featureID, byte[] buffer, int nSize);

    static native int GXGetBufferLength(long hDevice, int featureID, long[] nSize);

    /**
     * BUFFER_NUM_MIN, which is 1, is the lower bound this class declares for the count passed to
     * GXSetAcquisitionBufferNumber.
     */
    static native int GXGetAcquisitionBufferNumber(long hDevice, long[] nBufferNum);

    static native int GXSetBuffer(long hDevice, int featureID, byte[] pBuffer, int nSize);

    static native int GXSetAcquisitionBufferNumber(long hDevice, long nBufferNum);

    /**
     * Commands are sent by node name here and by feature ID in GXSendCommand.
     */
    static native int GXSetCommandValue(long hDevice, byte[] nodeNameArr);

    static native int GXGetBool(long hDevice, int featureID, boolean[] bValue);

    static native int GXGetBoolValue(long hDevice, byte[] nodeNameArr, boolean[] value);

    static native int GXSetBool(long hDevice, int featureID, boolean bValue);

    static native int GXSetBoolValue(long hDevice, byte[] nodeNameArr, boolean value);

    static native int GXIsWritable(long hDevice, int featureID, boolean[] bValue);

    static native int GXGetNodeAccessMode(long hDevice, byte[] nodeNameArr, int[] pemAccessMode);

    /**
     * nSize is passed explicitly with the file name bytes. GXImportConfigFile also takes an append
     * flag.
     */
    static native int GXExportConfigFile(long hDevice, byte[] fileNameArr, int nSize);

    static native int GXImportConfigFile(long hDevice, byte[] fileNameArr, int nSize, boolean bAppend);

    /**
     * GXStreamOn and GXStreamOff take the same device handle, and the capture calls below work on
     * that handle too.
     */
    static native int GXStreamOn(long hDevice);

    static native int GXSendCommand(long hDevice, int emFeatureID);

    // acquisition control
    static native int GXStreamOff(long hDevice);

    /**
     * This uses the fully qualified java.nio.ByteBuffer, because ByteBuffer without qualification
     * resolves to a type in this package, as ProcessParam's fields show. The metadata goes into
     * the supplied RawImageInfo.
     */
    static native int GXGetImage(long hDevice, java.nio.ByteBuffer buffer, RawImageInfo imageInfo, int nTimeout);

    // show image
    static native int GXCaptureBySurface(long hDevice, Object surface, FrameInfo imageInfo, int emBayerConvertType, boolean bIsVFlip, byte[] pContrastLut, int nContrastLutSize, int emValidBit, int emPixelFormat,
                                         boolean MirrorFlip, boolean bAutoCameraColorProcess, int emImageMirror, long emColorCorrectionParam,
                                         byte[] pGammaLut, int nGammaLutSize, byte[] argbBuffer, int argbBufferLen, byte byAlpha);

    /**
     * Width, height and pixel format are passed as ints alongside the raw buffer. The file name is
     * passed as bytes.
     */
    static native int OpenCvSave(int iWidth, int iHeight, int iPixelFormat, byte[] buffer, byte[] sfileName);

    /**
     * The output is typed Object, unlike the byte[] input. The alpha byte has the same type as
     * ProcessParam.alpha.
     */
    static native int RGB24ToARGB32(byte[] rgbBuffer, Object argbBuffer, int width, int height, byte byAlpha);

    /**
     * nSize is an int[], so the size can be passed in and a size can come back in slot 0 after the
     * transfer.
     */
    static native int GXWriteRemoteDevicePort(long hDevice, long nAddress, byte[] pBuffer, int[] nSize);

    static native int GXReadRemoteDevicePort(long hDevice, long nAddress, byte[] pBuffer, int[] nSize);

    //! get string node value
    static native int GXGetStringValue(long handle, byte[] bytFeatureName, StringValue stringValue);

    //! set string node value
    static native int GXSetStringValue(long handle, byte[] bytFeatureName, byte[] bytNodeValue);

    //! get register length
    static native int GXGetRegisterLength(long hDevice, byte[] lpszAddress, long[] pnLength);

    //! get register value
    static native int GXGetRegisterValue(long hDevice, byte[] lpszAddress, byte[] pszValue, int nSize);

    //! set register value
    static native int GXSetRegisterValue(long hDevice, byte[] lpszAddress, byte[] pszValue, int nSize);

    // 图像处理参数
    public static class ProcessParam {
        /**
         * A long, to match the emColorCorrectionParam parameter of GXGetBitmap, GXCaptureBySurface
         * and the Dx improvement calls.
         */
        private long colorCorrectionParam = 0L;
        /**
         * This ByteBuffer is the galaxy package's own type, not java.nio.ByteBuffer. Both LUT
         * fields start as non-null empty instances.
         */
        private ByteBuffer contrastLut = new ByteBuffer();
        private ByteBuffer gammaLut = new ByteBuffer();
        private boolean flip = false;
        private boolean mirror = false;
        private EnumDefineSet.ValidBit validBit = EnumDefineSet.ValidBit.BIT0_7;
        private EnumDefineSet.BayerConvertType bayerConvertType = EnumDefineSet.BayerConvertType.NEIGHBOUR;
        private EnumDefineSet.ImageMirrorMode imageMirrorMode = EnumDefineSet.ImageMirrorMode.HORIZONTAL_MIRROR;
        /**
         * -1 is the byte 0xFF, which is 255 when read as unsigned.
         */
        private byte alpha = -1;

        public byte getAlpha() {
            return alpha;
        }

        public EnumDefineSet.BayerConvertType getBayerConvertType() {
            return bayerConvertType;
        }

        public long getColorCorrectionParam() {
            return colorCorrectionParam;
        }

        /**
         * Returns the stored instance itself, so changes made through the returned object show up
         * in this ProcessParam.
         */
        public ByteBuffer getContrastLut() {
            return contrastLut;
        }

        public boolean getFlip() {
            return flip;
        }

        public ByteBuffer getGammaLut() {
            return gammaLut;
        }

        public boolean getMirror() {
            return mirror;
        }

        public EnumDefineSet.ImageMirrorMode getMirrorMode() {
            return imageMirrorMode;
        }

        public EnumDefineSet.ValidBit getValidBit() {
            return validBit;
        }

        public void setAlpha(byte alpha) {
            this.alpha = alpha;
        }

        // null 时恢复默认值
        public void setBayerConvertType(EnumDefineSet.BayerConvertType type) {
            // Together with the LUT, mirror-mode and valid-bit setters, this replaces null with
            // the same default that the field starts with. As a result, none of these getters ever
            // returns null.
            bayerConvertType = type == null ? EnumDefineSet.BayerConvertType.NEIGHBOUR : type;
        }

        public void setColorCorrectionParam(long colorCorrectionParam) {
            this.colorCorrectionParam = colorCorrectionParam;
        }

        public void setContrastLut(ByteBuffer buffer) {
            // A null argument installs a fresh empty ByteBuffer. It does not restore an earlier
            // instance.
            contrastLut = buffer == null ? new ByteBuffer() : buffer;
        }

        public void setFlip(boolean flip) {
            this.flip = flip;
        }

        public void setGammaLut(ByteBuffer buffer) {
            gammaLut = buffer == null ? new ByteBuffer() : buffer;
        }

        public void setMirror(boolean mirror) {
            this.mirror = mirror;
        }

        public void setMirrorMode(EnumDefineSet.ImageMirrorMode mode) {
            imageMirrorMode = mode == null ? EnumDefineSet.ImageMirrorMode.HORIZONTAL_MIRROR : mode;
        }

        public void setValidBit(EnumDefineSet.ValidBit bit) {
            validBit = bit == null ? EnumDefineSet.ValidBit.BIT0_7 : bit;
        }
    }

    // 静态坏点校正参数
    public static class StaticDefectCorrection {
        /**
         * Unlike ProcessParam, neither the constructor nor the setters replace null, so bayerType
         * and actualBits can be null.
         */
        private int width;
        private int height;
        private int offsetX;
        private int offsetY;
        private int widthMax;
        private EnumDefineSet.PixelColorFilter bayerType;
        private EnumDefineSet.PixelSizeEntry actualBits;

        public StaticDefectCorrection(int width, int height, int offsetX, int offsetY, int widthMax,
                                      EnumDefineSet.PixelColorFilter bayerType, EnumDefineSet.PixelSizeEntry actualBits) {
            this.width = width;
            this.height = height;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.widthMax = widthMax;
            this.bayerType = bayerType;
            this.actualBits = actualBits;
        }

        public EnumDefineSet.PixelColorFilter getBayerType() {
            return bayerType;
        }

        public int getHeight() {
            return height;
        }

        public int getOffsetX() {
            return offsetX;
        }

        public int getOffsetY() {
            return offsetY;
        }

        /**
         * Returns the actualBits field. setValidBit writes that same field.
         */
        public EnumDefineSet.PixelSizeEntry getValidBit() {
            return actualBits;
        }

        public int getWidth() {
            return width;
        }

        public int getWidthMax() {
            return widthMax;
        }

        public void setBayerType(EnumDefineSet.PixelColorFilter bayerType) {
            this.bayerType = bayerType;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setOffsetX(int offsetX) {
            this.offsetX = offsetX;
        }

        public void setOffsetY(int offsetY) {
            this.offsetY = offsetY;
        }

        public void setValidBit(EnumDefineSet.PixelSizeEntry actualBits) {
            this.actualBits = actualBits;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setWidthMax(int widthMax) {
            this.widthMax = widthMax;
        }
    }

    static class EnumDescription {
        /**
         * The 64-byte array is allocated in Java, so whatever fills it is limited to 64 bytes.
         */
        byte[] symbolic = new byte[64]; //!< Enumeration Name
        long value;    //!< Enumeration Value
    }


    /* 枚举型信息      */
    public class EnumValue {
        /**
         * Each entry owns a 128-byte symbolic array, twice the 64 bytes of
         * EnumDescription.symbolic.
         */
        class EnumValueDes {
            public byte[] symbolic = new byte[128]; //!< Enumeration Name
            public long value;    //!< Enumeration Value

        }

        /**
         * new EnumValueDes[128] creates only null slots, so this loop fills every slot. The field
         * initializer at the array declaration runs before this constructor body, even though it
         * is written below it. As a result, arrySupportedValue always holds 128 non-null entries,
         * whatever nSupportedNum says.
         */
        EnumValue() {
            for (int i = 0; i < 128; ++i) {
                arrySupportedValue[i] = new EnumValueDes();
            }
        }

        public EnumValueDes[] arrySupportedValue = new EnumValueDes[128];
        public long nSupportedNum;
        public EnumValueDes stCurValue = new EnumValueDes();

    }

    static class StringValue {
        /**
         * A fixed 256-byte buffer for the current value. maxLength is a separate long.
         */
        byte[] curValue = new byte[256]; //!< Current value of the property
        long maxLength;   //!< max Length
    }

    static class IntValue {
        long curValue;  //!< Current value of the property
        long min;       //!< Minimum values for the property.
        long max;       //!< Maximum values for the property.
        long inc;       //!< Steps values for the property.
    }

    static class FloatValue {
        double curValue;  //!< Current value of the property
        double min;       //!< Minimum values for the property.
        double max;       //!< Maximum values for the property.
        double inc;       //!< If incIsValid is true, inc is current steps value of the property; If incIsValid is 0, inc is invalid value.
        boolean incIsValid;
        /**
         * GX_INFO_LENGTH_8_BYTE is declared near the end of the class but can be used here. It is
         * a compile-time constant, so its value is inlined and declaration order does not matter.
         */
        byte[] unit = new byte[GX_INFO_LENGTH_8_BYTE]; //!< in case GX_FLOAT_UNIT node failure, the max length need
    }

    static class FloatRange {
        double min;       //!< Minimum values for the property.
        double max;       //!< Maximum values for the property.
        double inc;       //!< If incIsValid is true, inc is current steps value of the property; If incIsValid is 0, inc is invalid value.
        boolean incIsValid;
        byte[] unit = new byte[GX_INFO_LENGTH_8_BYTE]; //!< in case GX_FLOAT_UNIT node failure, the max length need
    }

    // 整型数据信息
    static class IntRange {
        long min;       //!< Minimum values for the property.
        long max;       //!< Maximum values for the property.
        long inc;       //!< Steps values for the property.
    }

    /**
     * content may be null until set, and its length is passed separately as nContentSize to the
     * open calls.
     */
    static class OpenParam {
        byte[] content;//!< Open parameter
        int openMode; //!<enum GX_OPEN_MODE_LIST
        int accessMode; //!<enum GX_ACCESS_MODE
    }

    /**
     * The fields are package-private and have no setters, so only code in the galaxy package,
     * including native code given the object, can change them. Outside callers only read them.
     */
    public static class FrameInfo {
        int status;    // 图像的状态
        long frameID;      //帧号
        long timestamp;
        int offsetX;    //图像在X方向的偏移
        int offsetY;    //图像在Y方向的偏移
        int width;      //图像宽度
        int height;     //图像高度

        public long getFrameID() {
            return frameID;
        }

        public int getHeight() {
            return height;
        }

        public int getOffsetX() {
            return offsetX;
        }

        public int getOffsetY() {
            return offsetY;
        }

        public int getStatus() {
            return status;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getWidth() {
            return width;
        }
    }

    //! 原始图像信息数据结构体

    static class RawImageInfo {

        /**
         * Has the same frame fields as FrameInfo, plus bufferID, pixelFormat and imageSize. There
         * are no accessors, so it is usable only inside the package.
         */
        long bufferID;      ///< 图像bufferID
        int status;
        long frameID;      //帧号
        long timestamp;
        int width;      //图像宽度
        int height;     //图像高度
        int offsetX;    //图像在X方向的偏移
        int offsetY;    //图像在Y方向的偏移
        int pixelFormat;///< 图像buffer像素格式
        /**
         * An int, so a size above Integer.MAX_VALUE cannot be held.
         */
        int imageSize;     ///< 图像buffer中图像区域大小

    }

    static class DeviceBaseInfo {
        /**
         * Three fields use the 32-byte constant. The display name, device ID and user ID use the
         * literal sizes 132, 68 and 68.
         */
        byte[] vendorName = new byte[GX_INFO_LENGTH_32_BYTE];  /* 厂商名*/
        byte[] modelName = new byte[GX_INFO_LENGTH_32_BYTE];   /* 相机型号名*/
        byte[] sn = new byte[GX_INFO_LENGTH_32_BYTE];          /* 相机序列号*/
        byte[] displayName = new byte[132];/* 显示名*/
        byte[] deviceID = new byte[68];        /* 支持的设备ID*/
        byte[] userID = new byte[68];          /* 用户自定义ID*/
        /**
         * Both ints start from the UNKNOWN entries of the EnumDefineSet enums, so an element that
         * is never filled still reads as unknown.
         */
        int accessStatus = EnumDefineSet.AccessStatus.UNKNOWN.getValue(); /* 支持的访问权限*/
        int deviceClass = EnumDefineSet.DeviceClass.UNKNOWN.getValue();   /* 设备类型*/
    }

    static class DeviceHandle {
        /**
         * Wraps a raw native handle in an object. The long stays mutable and package-visible.
         */
        DeviceHandle(long realHandle) {
            this.realHandle = realHandle;
        }

        long realHandle;
    }

    //! 网络相机信息描述结构体
    static class DeviceIPInfo {
        /**
         * The device ID, MAC, IP, subnet mask and gateway arrays each come in two sets, one for
         * the device and one for the network card. The card also gets a 132-byte description
         * array.
         */
        byte[] deviceID = new byte[68];            ///< 生产商设置的设备ID

        byte[] mac = new byte[GX_INFO_LENGTH_32_BYTE];                 ///< 设备MAC地址
        byte[] ip = new byte[GX_INFO_LENGTH_32_BYTE];                  ///< 设备IP地址
        byte[] subnetMask = new byte[GX_INFO_LENGTH_32_BYTE];          ///< 设备子网掩码
        byte[] gateway = new byte[GX_INFO_LENGTH_32_BYTE];             ///< 设备默认网关

        byte[] nicMac = new byte[GX_INFO_LENGTH_32_BYTE];              ///< 网卡MAC地址
        byte[] nicIP = new byte[GX_INFO_LENGTH_32_BYTE];               ///< 网卡IP地址
        byte[] nicSubnetMask = new byte[GX_INFO_LENGTH_32_BYTE];       ///< 网卡子网掩码
        byte[] nicGateway = new byte[GX_INFO_LENGTH_32_BYTE];          ///< 网卡默认网关

        byte[] nicDescription = new byte[132];     ///< 网卡描述
    }

    static class UsbDeviceParam {
        /**
         * pathLen is a separate field from path.length. The two can differ, so the field, not the
         * array length, is what goes to native code.
         */
        public byte[] path;
        public int fd;
        public int pathLen;
    }

    //! GX_FLOAT_UNIT最大长度
    final static int GX_INFO_LENGTH_8_BYTE = 8;
    //! 厂商信息最大长度
    final static int GX_INFO_LENGTH_32_BYTE = 32;
    //! 用户定义字段和显示名最大长度
    final static int GX_INFO_LENGTH_64_BYTE = 64;
    //! 设备ID等字符串所用堆栈的最大长度
    final static int GX_INFO_LENGTH_128_BYTE = 128;

    //查看库版本号所需的缓冲区长度
    final static int GXIAPI_LIB_VERSION_LEN = 64;
    //查看JNI版本号所需的缓冲区长度
    final static int JNI_LIB_VERSION_LEN = 64;

    /**
     * The unit is not stated in this class. It is a package-wide default that callers may pass as
     * a timeout argument.
     */
    final static int TIMEOUT_DEFAULT = 200;
    /**
     * Lower bound for device indices, so index 0 falls below it.
     */
    final static int DEVICE_INDEX_NUM_MIN = 1;
    /**
     * The smallest acquisition buffer count this class declares, so zero buffers falls below it.
     */
    final static int BUFFER_NUM_MIN = 1;

}
