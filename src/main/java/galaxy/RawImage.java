/*
 * Holds one captured frame as raw bytes together with its RawImageInfo, and produces other forms
 * of it by calling native GxIJNI routines. convertToARGB, convertToRGB and mirror each first
 * reject null arguments and frames whose status is not SUCCESS. They then classify the pixel
 * format with the helper methods: __getBitDepth picks the processing path, __getPixelColorFilter
 * supplies the Bayer pattern to the colour converters, and __pixelFormatRaw16ToRaw8 with
 * __transformColorFilterForMirror names the format of a mirrored result. Data deeper than 8 bits
 * is first reduced to one byte per pixel by DxRaw16toRaw8. Every native status goes through
 * ExceptionSet.statusProcess, and results come back as new ARGBImage, RGBImage or RawImage
 * objects.
 */
package galaxy;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import lombok.SneakyThrows;

/**
 * raw格式图像类，保存了原始图像，和图像基本信息。
 */
public class RawImage {
    /**
     * Set only by the ByteBuffer constructor; it stays null for images built from a byte array,
     * such as the results of mirror.
     */
    private java.nio.ByteBuffer m_byteBuffer;
    /**
     * 图像原始buffer
     */
    private byte[] m_byteArray;

    /**
     * 图像基本信息
     */
    private GxIJNI.RawImageInfo m_rawImageInfo;

    /**
     * 像素位掩码。
     */
    private final static int PIXEL_BIT_MASK = 0x00FF0000;

    /**
     * 构造函数
     *
     * @param byteBuffer   原始图像buffer
     * @param rawImageInfo 原始图像信息
     */
    RawImage(java.nio.ByteBuffer byteBuffer, GxIJNI.RawImageInfo rawImageInfo) {
        m_byteBuffer = byteBuffer;

        // Where the buffer has an accessible array (a direct buffer on Android does), getData()
        // shares its bytes; elsewhere, as for a direct buffer on the JVM, they are copied out.
        if (byteBuffer.hasArray()) {
            m_byteArray = byteBuffer.array();
        } else {
            // The copy is sized by the buffer's capacity, not its remaining bytes. duplicate() has
            // its own position, so reading through it leaves the caller's buffer position where it
            // was.
            m_byteArray = new byte[byteBuffer.capacity()];
            byteBuffer.duplicate().get(m_byteArray);
        }
        m_rawImageInfo = rawImageInfo;
    }

    /**
     * 构造函数
     *
     * @param byteArray    原始图像buffer
     * @param rawImageInfo 原始图像信息
     */
    RawImage(byte[] byteArray, GxIJNI.RawImageInfo rawImageInfo) {
        // The array is kept as given, with no copy, so mirror's freshly allocated output buffer
        // becomes the new image's data directly.
        m_byteArray = byteArray;
        m_rawImageInfo = rawImageInfo;
    }

    /**
     * 将图像信息类型 RawImageInfo 转换为 FrameInfo。
     *
     * @param rawImageInfo 原始图像信息
     * @return FrameInfo
     */
    private GxIJNI.FrameInfo __rawImageInfoToFrameInfo(GxIJNI.RawImageInfo rawImageInfo) {
        // The fields are read from this image's own m_rawImageInfo: status, size, frame ID,
        // timestamp and offsets. The pixel format is not among them, so the FrameInfo handed to
        // ARGBImage and RGBImage carries no format.
        GxIJNI.FrameInfo frameInfo = new GxIJNI.FrameInfo();
        frameInfo.status = m_rawImageInfo.status;
        frameInfo.width = m_rawImageInfo.width;
        frameInfo.height = m_rawImageInfo.height;
        frameInfo.frameID = m_rawImageInfo.frameID;
        frameInfo.timestamp = m_rawImageInfo.timestamp;
        frameInfo.offsetX = m_rawImageInfo.offsetX;
        frameInfo.offsetY = m_rawImageInfo.offsetY;


        return frameInfo;
    }

    /**
     * 获取原始图像像素位深
     *
     * @param pixelFormat 具体像素格式
     * @return PixelSizeEntry 像素位深信息
     */
    EnumDefineSet.PixelSizeEntry __getBitDepth(EnumDefineSet.PixelFormatEntry pixelFormat) {
        // The mask keeps bits 16 to 23 of the format value. Comparing those bits with
        // EnumDefineSet constants lets any format in the 8, 24 or 48-bit groups match without
        // being listed by name.
        if ((pixelFormat.getValue() & PIXEL_BIT_MASK) == EnumDefineSet.PIXEL_8BIT) {
            return EnumDefineSet.PixelSizeEntry.BPP8;
        }
        // Formats that fail the 8-bit test are then matched one by one, by name, for 10, 12, 14
        // and 16 bits.
        if (pixelFormat == EnumDefineSet.PixelFormatEntry.MONO10 ||
                pixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_BG10 ||
                pixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_GB10 ||
                pixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_GR10 ||
                pixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_RG10) {
            return EnumDefineSet.PixelSizeEntry.BPP10;
        }
        if (pixelFormat == EnumDefineSet.PixelFormatEntry.MONO12 ||
                pixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_BG12 ||
                pixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_GB12 ||
                pixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_GR12 ||
                pixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_RG12) {
            return EnumDefineSet.PixelSizeEntry.BPP12;
        }

        // MONO14 has no Bayer counterpart in this list. convertToARGB and convertToRGB have no
        // BPP14 case and reject it, while mirror accepts it.
        if (pixelFormat == EnumDefineSet.PixelFormatEntry.MONO14) {
            return EnumDefineSet.PixelSizeEntry.BPP14;
        }

        if (pixelFormat == EnumDefineSet.PixelFormatEntry.MONO16 ||
                pixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_BG16 ||
                pixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_GB16 ||
                pixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_GR16 ||
                pixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_RG16) {
            return EnumDefineSet.PixelSizeEntry.BPP16;
        }

        // The 24 and 48-bit groups are tested last. convertToARGB, convertToRGB and mirror all
        // refuse formats in them.
        if ((pixelFormat.getValue() & PIXEL_BIT_MASK) == EnumDefineSet.PIXEL_24BIT) {
            return EnumDefineSet.PixelSizeEntry.BPP24;
        }
        if ((pixelFormat.getValue() & PIXEL_BIT_MASK) == EnumDefineSet.PIXEL_48BIT) {
            return EnumDefineSet.PixelSizeEntry.BPP48;
        }
        // Any other format gives null, which mirror turns into PixelFormatNotSupport.
        return null;
    }

    /**
     * 获取原始图像滤光片类型
     *
     * @param rawPixelFormat 具体原图像 raw 格式
     * @return PixelColorFilter 滤光片类型
     */
    EnumDefineSet.PixelColorFilter __getPixelColorFilter(EnumDefineSet.PixelFormatEntry rawPixelFormat) {
        // Gives the Bayer pattern named by the format's letters, whatever its bit depth. The
        // result is passed to the native colour converters alongside the 8-bit data.
        if (rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_RG8 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_RG10 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_RG12 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_RG16) {
            return EnumDefineSet.PixelColorFilter.RG;
        }
        if (rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_GB8 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_GB10 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_GB12 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_GB16) {
            return EnumDefineSet.PixelColorFilter.GB;
        }

        if (rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_GR8 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_GR10 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_GR12 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_GR16) {
            return EnumDefineSet.PixelColorFilter.GR;
        }

        if (rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_BG8 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_BG10 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_BG12 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_BG16) {
            return EnumDefineSet.PixelColorFilter.BG;
        }
        // Mono formats of every listed depth map to NONE.
        if (rawPixelFormat == EnumDefineSet.PixelFormatEntry.MONO8 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.MONO10 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.MONO12 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.MONO14 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.MONO16) {
            return EnumDefineSet.PixelColorFilter.NONE;
        }

        // Any format not listed here gives null.
        return null;
    }

    /**
     * 获取对应的 raw8 格式
     *
     * @param rawPixelFormat 具体原图像 raw 格式
     * @return PixelFormatEntry 对应的 raw8 像素格式
     */
    EnumDefineSet.PixelFormatEntry __pixelFormatRaw16ToRaw8(EnumDefineSet.PixelFormatEntry rawPixelFormat) {
        // Keeps the colour pattern and drops the depth, matching the one byte per pixel that
        // DxRaw16toRaw8 produces. mirror uses the result to name its output format, and 8-bit
        // inputs map to themselves.
        if (rawPixelFormat == EnumDefineSet.PixelFormatEntry.MONO8 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.MONO10 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.MONO12 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.MONO14 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.MONO16) {
            return EnumDefineSet.PixelFormatEntry.MONO8;
        }
        if (rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_RG8 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_RG10 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_RG12 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_RG16) {
            return EnumDefineSet.PixelFormatEntry.BAYER_RG8;
        }
        if (rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_GR8 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_GR10 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_GR12 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_GR16) {
            return EnumDefineSet.PixelFormatEntry.BAYER_GR8;
        }
        if (rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_GB8 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_GB10 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_GB12 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_GB16) {
            return EnumDefineSet.PixelFormatEntry.BAYER_GB8;
        }
        if (rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_BG8 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_BG10 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_BG12 ||
                rawPixelFormat == EnumDefineSet.PixelFormatEntry.BAYER_BG16) {
            return EnumDefineSet.PixelFormatEntry.BAYER_BG8;
        }
        // null for anything else, which mirror reports as PixelFormatNotSupport.
        return null;
    }

    /**
     * 获取镜像后，滤光片信息
     *
     * @param pixelFormat8 原图像拜尔格式
     * @param mirrorMode   图像镜像模式
     */
    EnumDefineSet.PixelFormatEntry __transformColorFilterForMirror(EnumDefineSet.ImageMirrorMode mirrorMode, EnumDefineSet.PixelFormatEntry pixelFormat8) {
        // A left-to-right flip swaps the two columns of each 2x2 Bayer tile. R G over G B becomes
        // G R over B G, so BAYER_RG8 becomes BAYER_GR8.
        if (mirrorMode == EnumDefineSet.ImageMirrorMode.HORIZONTAL_MIRROR) {
            switch (pixelFormat8) {
                case BAYER_RG8:
                    return EnumDefineSet.PixelFormatEntry.BAYER_GR8;
                case BAYER_GB8:
                    return EnumDefineSet.PixelFormatEntry.BAYER_BG8;
                case BAYER_GR8:
                    return EnumDefineSet.PixelFormatEntry.BAYER_RG8;
                case BAYER_BG8:
                    return EnumDefineSet.PixelFormatEntry.BAYER_GB8;
                // Mono input, or any other format, comes back as MONO8. The inputs here are the
                // 8-bit results of __pixelFormatRaw16ToRaw8.
                default:
                    return EnumDefineSet.PixelFormatEntry.MONO8;
            }
        } else {
            // Every mode other than HORIZONTAL_MIRROR is treated as a top-to-bottom flip, which
            // swaps the rows of each tile. R G over G B becomes G B over R G, so BAYER_RG8 becomes
            // BAYER_GB8.
            switch (pixelFormat8) {
                case BAYER_RG8:
                    return EnumDefineSet.PixelFormatEntry.BAYER_GB8;
                case BAYER_GB8:
                    return EnumDefineSet.PixelFormatEntry.BAYER_RG8;
                case BAYER_GR8:
                    return EnumDefineSet.PixelFormatEntry.BAYER_BG8;
                case BAYER_BG8:
                    return EnumDefineSet.PixelFormatEntry.BAYER_GR8;
                default:
                    return EnumDefineSet.PixelFormatEntry.MONO8;
            }
        }
    }

    /**
     * 原始图像转换为RGB图像32位。转换后返回ARGBImage对象
     *
     * @param convertType 设置RGB图像的Bayer插值转换方法。它不影响mono格式图像。
     * @param bitDepth    设置单色图像的16位原始数据位深。 它不影响BAYER原始图像。
     * @param flip        查找表参数，为true时，表索引将左右翻转。
     * @param alpha       ARGB的alpha值，范围：0-255。
     * @return ARGBImage类实例。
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
    public ARGBImage convertToARGB(EnumDefineSet.BayerConvertType convertType, EnumDefineSet.ValidBit bitDepth, boolean flip, byte alpha) {

        // Arguments are checked before any bitmap is allocated or any native call is made.
        if (null == convertType) {
            throw new ExceptionSet.InvalidParameter("RawImage.convertToARGB: BayerConvertType should not be null.");
        }
        if (null == bitDepth) {
            throw new ExceptionSet.InvalidParameter("RawImage.convertToARGB: ValidBit should not be null.");
        }

        // A frame whose status is not SUCCESS is refused before any work is done.
        if (this.getStatus() != EnumDefineSet.FrameStatus.SUCCESS.getValue()) {
            throw new ExceptionSet.InvalidParameter("RawImage.convertToARGB: Incomplete frame should not do convert.");
        }

        // ARGB_8888 uses 4 bytes per pixel and is sized to the frame. For example, a 1920x1080
        // frame gives an 8,294,400-byte bitmap, which the native call fills in place.
        Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);


        // The filter is looked up once and shared by both branches below.
        EnumDefineSet.PixelColorFilter pixelColorFilter = __getPixelColorFilter(EnumDefineSet.PixelFormatEntry.valueOf(this.getPixelFormat()));

        int status;
        // BPP14, BPP24 and BPP48 fall to the default case and are rejected.
        switch (__getBitDepth(EnumDefineSet.PixelFormatEntry.valueOf(this.getPixelFormat()))) {
            case BPP8: {
                // 8-bit data is converted straight from the frame's own array, and bitDepth is
                // ignored on this path.
                status = GxIJNI.DxRaw8toARGB32(this.getData(), bitmap, this.getWidth(), this.getHeight(), this.getWidth(),
                        convertType.getValue(), pixelColorFilter.getValue(), flip, alpha);
                break;
            }
            case BPP10:
            case BPP12:
            case BPP16: {
                // The intermediate buffer holds one byte per pixel, so a 640x480 frame gives
                // 307,200 bytes.
                byte[] raw8Buffer = new byte[this.getWidth() * this.getHeight()];

                // bitDepth is used only on this path, to choose how the deeper samples are reduced
                // to 8 bits.
                status = GxIJNI.DxRaw16toRaw8(this.getData(), raw8Buffer, this.getWidth(), this.getHeight(), bitDepth.getValue());

                // Checked at once, so that a failed reduction is never fed into the colour
                // conversion.
                ExceptionSet.statusProcess(status, "RawImage", "convertToARGB");

                status = GxIJNI.DxRaw8toARGB32(raw8Buffer, bitmap, this.getWidth(), this.getHeight(), this.getWidth(),
                        convertType.getValue(), pixelColorFilter.getValue(), flip, alpha);

                break;
            }
            default: {
                throw new ExceptionSet.PixelFormatNotSupport("RawImage.convertToARGB: PixelSize not supported.");
            }
        }

        // Checks the last native call on either path; the 10 to 16-bit path has already checked
        // its first call.
        ExceptionSet.statusProcess(status, "RawImage", "convertToARGB");


        // The result carries the frame's ID, timestamp, size, offsets and status alongside the
        // bitmap.
        GxIJNI.FrameInfo frameInfo = __rawImageInfoToFrameInfo(this.m_rawImageInfo);

        return new ARGBImage(frameInfo, bitmap);
    }


    /**
     * 原始图像转换为不带缓冲区的RGB图像8位。 转换后返回RGBImage对象
     *
     * @param convertType 设置RGB图像的Bayer插值转换方法。它不影响mono格式图像。
     * @param bitDepth    设置单色图像的16位原始数据位深。 它不影响BAYER原始图像。
     * @param flip        查找表参数，为true时，表索引将左右翻转。
     * @return RGBImage类实例。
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
    public RGBImage convertToRGB(EnumDefineSet.BayerConvertType convertType, EnumDefineSet.ValidBit bitDepth, boolean flip)
            throws ExceptionSet.InvalidParameter, ExceptionSet.PixelFormatNotSupport {
        if (null == convertType) {
            throw new ExceptionSet.InvalidParameter("RawImage.convertToRGB: BayerConvertType should not be null.");
        }
        if (null == bitDepth) {
            throw new ExceptionSet.InvalidParameter("RawImage.convertToRGB: ValidBit should not be null.");
        }

        if (this.getStatus() != EnumDefineSet.FrameStatus.SUCCESS.getValue()) {
            throw new ExceptionSet.InvalidParameter("RawImage.convertToRGB: Incomplete frame should not do convert.");
        }

        // Computed once and used by both conversion paths below.
        EnumDefineSet.PixelColorFilter pixelColorFilter = __getPixelColorFilter(EnumDefineSet.PixelFormatEntry.valueOf(this.getPixelFormat()));

        byte[] rgbBuffer;
        // Uses the same classification as convertToARGB, so BPP14, BPP24 and BPP48 reach the
        // default case.
        switch (__getBitDepth(EnumDefineSet.PixelFormatEntry.valueOf(this.getPixelFormat()))) {
            case BPP8: {
                // Three bytes per pixel, so a 640x480 frame gives 921,600 bytes.
                rgbBuffer = new byte[this.getWidth() * this.getHeight() * 3];

                // Unlike the ARGB path, no alpha is passed, and the status is checked inside the
                // case.
                int status = GxIJNI.DxRaw8toRGB24(this.getData(), rgbBuffer, this.getWidth(), this.getHeight(),
                        convertType.getValue(), pixelColorFilter.getValue(), flip);

                ExceptionSet.statusProcess(status, "RawImage", "convertToRGB");
                GxIJNI.FrameInfo frameInfo = __rawImageInfoToFrameInfo(this.m_rawImageInfo);

                return new RGBImage(frameInfo, rgbBuffer);
            }

            case BPP10:
            case BPP12:
            case BPP16: {
                // A temporary 8-bit copy with one byte per pixel, used only as input to
                // DxRaw8toRGB24.
                byte[] raw8Buffer = new byte[this.getWidth() * this.getHeight()];

                // As in convertToARGB, bitDepth governs only this reduction step.
                int status = GxIJNI.DxRaw16toRaw8(this.getData(), raw8Buffer, this.getWidth(), this.getHeight(), bitDepth.getValue());

                ExceptionSet.statusProcess(status, "RawImage", "convertToRGB");

                // convert raw format to RGB24
                rgbBuffer = new byte[this.getWidth() * this.getHeight() * 3];

                status = GxIJNI.DxRaw8toRGB24(raw8Buffer, rgbBuffer, this.getWidth(), this.getHeight(),
                        convertType.getValue(), pixelColorFilter.getValue(), flip);

                ExceptionSet.statusProcess(status, "RawImage", "convertToRGB");
                GxIJNI.FrameInfo frameInfo = __rawImageInfoToFrameInfo(this.m_rawImageInfo);

                return new RGBImage(frameInfo, rgbBuffer);
            }
            default: {
                throw new ExceptionSet.PixelFormatNotSupport("RawImage.convertToRGB: PixelSize not supported.");
            }
        }
    }

    /**
     * 获取图像原始数据buffer
     *
     * @return 图像原始数据buffer
     */
    public byte[] getData() {
        // Returns the stored array itself rather than a copy. The conversion, mirror and save
        // methods all read this same array.
        return m_byteArray;
    }

    /**
     * 获取图像编号
     *
     * @return 图像原始信息 frameID
     */
    public long getFrameID() {
        return m_rawImageInfo.frameID;
    }

    /**
     * 获取图像高度
     *
     * @return height 图像高度
     */
    public int getHeight() {
        return m_rawImageInfo.height;
    }

    /**
     * 获取图像原点的X坐标
     *
     * @return offsetX 图像原点X坐标
     */
    public int getOffsetX() {
        return m_rawImageInfo.offsetX;
    }

    /**
     * 获取图像原点的Y坐标
     *
     * @return offsetY 图像原点Y坐标
     */
    public int getOffsetY() {
        return m_rawImageInfo.offsetY;
    }

    /**
     * 获取图像像素格式
     *
     * @return pixelFormat 图像像素格式
     */
    public int getPixelFormat() {
        // A raw int; the conversion and mirror methods map it to PixelFormatEntry through valueOf.
        return m_rawImageInfo.pixelFormat;
    }

    /**
     * 获取图像状态
     *
     * @return 图像原始信息中的 status
     */
    public int getStatus() {
        // Compared with FrameStatus.SUCCESS by convertToARGB, convertToRGB and mirror before they
        // do any work.
        return m_rawImageInfo.status;
    }

    /**
     * 获取图像时间戳
     *
     * @return 图像原始信息中的 timestamp
     */
    public long getTimestamp() {
        return m_rawImageInfo.timestamp;
    }

    /**
     * 获取图像宽度
     *
     * @return width 图像宽度
     */
    public int getWidth() {
        return m_rawImageInfo.width;
    }

    /**
     * 图像镜像处理函数。
     *
     * @param mirrorMode 图像镜像的方式
     * @param bitDepth   原始数据的位深
     * @return RawImage实例。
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
    public RawImage mirror(EnumDefineSet.ImageMirrorMode mirrorMode, EnumDefineSet.ValidBit bitDepth)
            throws ExceptionSet.InvalidParameter, ExceptionSet.PixelFormatNotSupport {

        if (null == mirrorMode) {
            throw new ExceptionSet.InvalidParameter("RawImage.mirror: MirrorMode should not be null.");
        }

        if (null == bitDepth) {
            throw new ExceptionSet.InvalidParameter("RawImage.mirror: ValidBit should not be null.");
        }

        if (this.getStatus() != EnumDefineSet.FrameStatus.SUCCESS.getValue()) {
            throw new ExceptionSet.InvalidParameter("RawImage.mirror: Incomplete frame should not do mirror.");
        }

        // The output always has one byte per pixel, whatever the input depth, so a 16-bit frame
        // comes back as 8-bit data.
        byte[] mirrorBuffer = new byte[this.getWidth() * this.getHeight()];

        GxIJNI.RawImageInfo mirrorRawImageInfo = new GxIJNI.RawImageInfo();

        EnumDefineSet.PixelFormatEntry pixelFormat = EnumDefineSet.PixelFormatEntry.valueOf(this.getPixelFormat());
        // The depth decides below whether the data is mirrored directly or reduced to 8 bits
        // first.
        EnumDefineSet.PixelSizeEntry bitDepthInfo = __getBitDepth(pixelFormat);
        // Feeds __transformColorFilterForMirror, whose result becomes the mirrored image's format.
        EnumDefineSet.PixelFormatEntry pixelFormat8 = __pixelFormatRaw16ToRaw8(pixelFormat);
        // A 24 or 48-bit format has no 8-bit raw form, so it gets no mirrored format either.
        EnumDefineSet.PixelFormatEntry convertPixelFormat = pixelFormat8 == null ? null : __transformColorFilterForMirror(mirrorMode, pixelFormat8);

        // Any format that __getBitDepth or __pixelFormatRaw16ToRaw8 does not recognise is turned
        // into PixelFormatNotSupport here.
        if (pixelFormat == null || bitDepthInfo == null || convertPixelFormat == null) {
            throw new ExceptionSet.PixelFormatNotSupport("RawImage.mirror: PixelFormat not supported.");
        }

        byte[] imageBuffer = null;
        // 8-bit data is mirrored straight from the frame's own array, and bitDepth is not used.
        if (bitDepthInfo == EnumDefineSet.PixelSizeEntry.BPP8) {
            imageBuffer = this.getData();
        } else if (bitDepthInfo == EnumDefineSet.PixelSizeEntry.BPP10 ||
                bitDepthInfo == EnumDefineSet.PixelSizeEntry.BPP12 ||
                bitDepthInfo == EnumDefineSet.PixelSizeEntry.BPP14 ||
                bitDepthInfo == EnumDefineSet.PixelSizeEntry.BPP16) {
            // Deeper data, including MONO14, is first reduced into a width*height buffer using
            // bitDepth.
            imageBuffer = new byte[this.getWidth() * this.getHeight()];

            int status = GxIJNI.DxRaw16toRaw8(this.getData(), imageBuffer, this.getWidth(), this.getHeight(), bitDepth.getValue());
            ExceptionSet.statusProcess(status, "RawImage", "mirror");
        } else {
            throw new ExceptionSet.PixelFormatNotSupport("RawImage.mirror: PixelFormat not supported.");
        }

        // The native routine reads the 8-bit source and writes the flipped pixels into
        // mirrorBuffer.
        int status = GxIJNI.DxImageMirror(imageBuffer, mirrorBuffer, getWidth(), getHeight(), mirrorMode.getValue());
        ExceptionSet.statusProcess(status, "RawImage", "mirror");

        // Every field of the new info is copied from this image except the pixel format.
        mirrorRawImageInfo.status = this.getStatus();
        mirrorRawImageInfo.width = this.getWidth();
        mirrorRawImageInfo.height = this.getHeight();
        // For example, BAYER_RG12 mirrored horizontally is stored as BAYER_GR8, because the data
        // is now 8-bit and its columns are swapped.
        mirrorRawImageInfo.pixelFormat = convertPixelFormat.getValue();
        mirrorRawImageInfo.frameID = this.getFrameID();
        mirrorRawImageInfo.timestamp = this.getTimestamp();
        mirrorRawImageInfo.offsetX = this.getOffsetX();
        mirrorRawImageInfo.offsetY = this.getOffsetY();

        // Built from a plain array, so the new image has no ByteBuffer.
        return new RawImage(mirrorBuffer, mirrorRawImageInfo);
    }

    /**
     * 将raw类型图像原始数据写入文件。
     *
     * @param filePath 图像的保存路径（包含图像文件名）。
     * @throws ExceptionSet.InvalidParameter        无效参数
     * @throws IOException                          文件IO异常
     */
    public void save(String filePath) throws ExceptionSet.InvalidParameter, IOException {
        if (null == filePath) {
            throw new ExceptionSet.InvalidParameter("RawImage.save: Saving path string should not null.");
        }

        // The null check must come before length() is called on the path.
        if (filePath.length() == 0) {
            throw new ExceptionSet.InvalidParameter("RawImage.save: Saving path string should not empty.");
        }

        File file = new File(filePath);

        // The result of createNewFile is not checked. A file that still cannot be opened makes the
        // stream constructor below throw an IOException.
        if (!file.exists()) {
            file.createNewFile();
        }
        // Opening without append truncates an existing file before writing. Both streams are
        // closed even when the write fails.
        try (FileOutputStream fileOut = new FileOutputStream(file);
             OutputStream out = new BufferedOutputStream(fileOut)) {
            // Writes the whole array with no header, so the file length equals getData().length.
            // Width, height and pixel format are not stored, and must be known to read the file
            // back.
            out.write(this.getData());
        }
    }
}
