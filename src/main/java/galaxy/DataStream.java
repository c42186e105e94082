/*
 * Exposes one device's image stream: the constructor binds a set of integer stream features to the
 * shared device handle, and each capture or queue method passes m_deviceHandle.realHandle to a
 * GxIJNI native call, then hands the returned status, with class and method names, to
 * ExceptionSet.statusProcess. getRawImage sizes its buffer from the payload size that
 * __setUpCaptureParam stores in m_CaptureParam, so that setter has to run before raw capture.
 * getBitmap and getImageBySurface instead unpack a ProcessParam into primitive arguments, so the
 * native side does the conversion.
 */
package galaxy;

import android.graphics.Bitmap;
import android.view.Surface;

public class DataStream {
  /**
   * Holds only the payload size; getRawImage is the single reader of it.
   */
  private CaptureParam m_CaptureParam;
  private GxIJNI.DeviceHandle m_deviceHandle; // Handle of device.

  /**
   * Each feature object below pairs the same device handle with one GxIJNI.FeatureID and is
   * created once, in the constructor.
   */
  public FeatureSet.IntFeature StreamAnnouncedBufferCount;
  public FeatureSet.IntFeature StreamDeliveredFrameCount;
  public FeatureSet.IntFeature StreamLostFrameCount;
  public FeatureSet.IntFeature StreamIncompleteFrameCount;
  public FeatureSet.IntFeature StreamDeliveredPacketCount;
  public FeatureSet.IntFeature StreamTransferSize;
  public FeatureSet.IntFeature StreamTransferNumberUrb;
  public FeatureSet.IntFeature StreamResendPacketCount;
  public FeatureSet.IntFeature StreamRescuedPacketCount;
  public FeatureSet.IntFeature StreamResendCommandCount;
  public FeatureSet.IntFeature StreamUnexpectedPacketCount;
  public FeatureSet.IntFeature MaxPacketCountInOneBlock;
  public FeatureSet.IntFeature MaxPacketCountInOneCommand;
  public FeatureSet.IntFeature ResendTimeout;
  public FeatureSet.IntFeature MaxWaitPacketCount;
  public FeatureSet.IntFeature ResendMode;
  public FeatureSet.IntFeature StreamMissingBlockIDCount;
  public FeatureSet.IntFeature BlockTimeout;
  public FeatureSet.IntFeature MaxNumQueueBuffer;
  public FeatureSet.IntFeature PacketTimeout;

  /**
   * Construct DataStream object.
   * 
   * @param deviceHandle
   *          Device handle.
   */
  DataStream(GxIJNI.DeviceHandle deviceHandle) {
    // The handle is stored first because every feature constructor below receives m_deviceHandle.
    m_deviceHandle = deviceHandle;
    m_CaptureParam = new CaptureParam();

    StreamAnnouncedBufferCount = new FeatureSet.IntFeature(m_deviceHandle,
        GxIJNI.FeatureID.INT_ANNOUNCED_BUFFER_COUNT);
    StreamDeliveredFrameCount = new FeatureSet.IntFeature(m_deviceHandle, GxIJNI.FeatureID.INT_DELIVERED_FRAME_COUNT);
    StreamLostFrameCount = new FeatureSet.IntFeature(m_deviceHandle, GxIJNI.FeatureID.INT_LOST_FRAME_COUNT);
    StreamIncompleteFrameCount = new FeatureSet.IntFeature(m_deviceHandle,
        GxIJNI.FeatureID.INT_INCOMPLETE_FRAME_COUNT);
    StreamDeliveredPacketCount = new FeatureSet.IntFeature(m_deviceHandle,
        GxIJNI.FeatureID.INT_DELIVERED_PACKET_COUNT);
    StreamTransferSize = new FeatureSet.IntFeature(m_deviceHandle, GxIJNI.FeatureID.INT_STREAM_TRANSFER_SIZE);
    StreamTransferNumberUrb = new FeatureSet.IntFeature(m_deviceHandle,
        GxIJNI.FeatureID.INT_STREAM_TRANSFER_NUMBER_URB);
    StreamResendPacketCount = new FeatureSet.IntFeature(m_deviceHandle, GxIJNI.FeatureID.INT_RESEND_PACKET_COUNT);
    StreamRescuedPacketCount = new FeatureSet.IntFeature(m_deviceHandle, GxIJNI.FeatureID.INT_RESCUED_PACKED_COUNT);
    StreamResendCommandCount = new FeatureSet.IntFeature(m_deviceHandle, GxIJNI.FeatureID.INT_RESEND_COMMAND_COUNT);
    StreamUnexpectedPacketCount = new FeatureSet.IntFeature(m_deviceHandle,
        GxIJNI.FeatureID.INT_UNEXPECTED_PACKED_COUNT);
    MaxPacketCountInOneBlock = new FeatureSet.IntFeature(m_deviceHandle,
        GxIJNI.FeatureID.INT_MAX_PACKET_COUNT_IN_ONE_BLOCK);
    MaxPacketCountInOneCommand = new FeatureSet.IntFeature(m_deviceHandle,
        GxIJNI.FeatureID.INT_MAX_PACKET_COUNT_IN_ONE_COMMAND);
    ResendTimeout = new FeatureSet.IntFeature(m_deviceHandle, GxIJNI.FeatureID.INT_RESEND_TIMEOUT);
    MaxWaitPacketCount = new FeatureSet.IntFeature(m_deviceHandle, GxIJNI.FeatureID.INT_MAX_WAIT_PACKET_COUNT);
    ResendMode = new FeatureSet.IntFeature(m_deviceHandle, GxIJNI.FeatureID.ENUM_RESEND_MODE);
    StreamMissingBlockIDCount = new FeatureSet.IntFeature(m_deviceHandle,
        GxIJNI.FeatureID.INT_MISSING_BLOCK_ID_COUNT);
    BlockTimeout = new FeatureSet.IntFeature(m_deviceHandle, GxIJNI.FeatureID.INT_BLOCK_TIMEOUT);
    MaxNumQueueBuffer = new FeatureSet.IntFeature(m_deviceHandle, GxIJNI.FeatureID.INT_MAX_NUM_QUEUE_BUFFER);
    PacketTimeout = new FeatureSet.IntFeature(m_deviceHandle, GxIJNI.FeatureID.INT_PACKET_TIMEOUT);
  }

  /**
   * Set up capture parameter.
   * 
   * @param payloadSize
   *          Payload size used to allocate raw image buffers.
   */
  void __setUpCaptureParam(long payloadSize) {
    // Stored unchecked and kept until the next call; getRawImage casts it to int when allocating.
    m_CaptureParam.m_payloadSize = payloadSize;
  }

  /**
   * Clear the cached images in acquisition queue.
   */
  public void flushQueue() {
    ExceptionSet.statusProcess(GxIJNI.GXFlushQueue(m_deviceHandle.realHandle), "DataStream", "flushQueue");
  }

  /**
   * Get acquisition buffer number.
   * 
   * @return Number of image buffer.
   */
  public int getAcquisitionBufferNumber() {
    // One-element array used as an out-parameter that the native call fills; the long is narrowed
    // to int by the cast on return.
    long[] pnBufferNum = new long[1];
    ExceptionSet.statusProcess(GxIJNI.GXGetAcquisitionBufferNumber(m_deviceHandle.realHandle, pnBufferNum),
        "DataStream", "getAcquisitionBufferNumber");

    return (int) (pnBufferNum[0]);
  }

  /**
   * Get bitmap.
   * 
   * @param processParam
   *          Bitmap process parameter.
   * @param frameInfo
   *          Frame information.
   * @param timeout
   *          Timeout.
   * @return Bitmap object.
   * @throws ExceptionSet.InvalidParameter
   *           Throw exception if processParam is null.
   * @throws ExceptionSet.OutOfRange
   *           Throw exception if timeout is negative.
   */
  public Bitmap getBitmap(GxIJNI.ProcessParam processParam, GxIJNI.FrameInfo frameInfo, int timeout)
      throws ExceptionSet.InvalidParameter, ExceptionSet.OutOfRange {
    // processParam is checked first, so a null processParam throws before frameInfo or timeout are
    // looked at.
    if (processParam == null) {
      throw new ExceptionSet.InvalidParameter("DataStream.getBitmap: processParam should not null.");
    }

    // A null frameInfo is replaced with a fresh object so the native call always has one to fill;
    // the caller then cannot see the frame data.
    if (frameInfo == null) {
      frameInfo = new GxIJNI.FrameInfo();
    }

    // Zero is accepted; only negative timeouts are rejected.
    if (timeout < 0) {
      throw new ExceptionSet.OutOfRange("DataStream.getBitmap: Input timeout out of range [0, 2147483647].");
    }

    int[] pnStatus;
    Bitmap bitmap;

    // The native call returns the Bitmap itself, so its status comes back through this one-element
    // array.
    pnStatus = new int[1];

    // Enum-like settings are passed as their getValue() codes and each LUT as its byte array plus
    // length, so the native side gets only primitives and arrays.
    bitmap = (Bitmap) GxIJNI.GXGetBitmap(m_deviceHandle.realHandle, pnStatus, frameInfo, timeout, processParam
        .getValidBit().getValue(), processParam.getBayerConvertType().getValue(), processParam.getFlip(), processParam
        .getMirror(), processParam.getMirrorMode().getValue(), processParam.getColorCorrectionParam(), processParam
        .getContrastLut().getData(), processParam.getContrastLut().getLength(), processParam.getGammaLut().getData(),
        processParam.getGammaLut().getLength(), processParam.getAlpha());

    // The bitmap is returned only if statusProcess returns normally for this status.
    ExceptionSet.statusProcess(pnStatus[0], "DataStream", "getBitmap");

    return bitmap;
  }

  /**
   * Get image and display image to the Surfaceview.
   *
   * @param surface
   *          A surface use in SurfaceView types.
   * @param processParam
   *          Image process parameters.
   * @param frameInfo
   *          Frame information.
   * @param userInfo
   *          Drawing information. May be null.
   * @param timeout
   *          Timeout.
   * @throws ExceptionSet.InvalidParameter
   *           Throw exception if processParam or surface is null.
   * @throws ExceptionSet.OutOfRange
   *           Throw exception if timeout is negative.
   */
  public void getImageBySurface(Surface surface, GxIJNI.ProcessParam processParam, GxIJNI.FrameInfo frameInfo,
      String userInfo, int timeout) throws ExceptionSet.InvalidParameter, ExceptionSet.OutOfRange {
    // Defaults give the native call an empty array, length 0 and a false flag when no user info is
    // drawn.
    byte[] userInfoBytes = new byte[0];
    boolean bUserInfo = false;

    if (processParam == null) {
      throw new ExceptionSet.InvalidParameter("DataStream.getImageBySurface: processParam should not null.");
    }

    // Checked after processParam, so with both null the processParam message wins.
    if (surface == null) {
      throw new ExceptionSet.InvalidParameter(
          "DataStream.getImageBySurface: surface should not null. SurfaceView may not created.");
    }

    if (frameInfo == null) {
      frameInfo = new GxIJNI.FrameInfo();
    }

    // Pass the user info only when it is not empty.
    if ((userInfo != null) && (userInfo.length() != 0)) {
      bUserInfo = true;
      // getBytes uses the platform default charset (UTF-8 on Android), so the length passed is a
      // byte count: "ab" gives 2, one accented character gives 2.
      userInfoBytes = userInfo.getBytes();
    }

    // Unlike getBitmap, the timeout is checked after frameInfo and user info are prepared.
    if (timeout < 0) {
      throw new ExceptionSet.OutOfRange("DataStream.getImageBySurface: Input timeout out of range [0, 2147483647].");
    }

    // Same argument layout as getBitmap, plus the surface and the user info flag, bytes and
    // length.
    ExceptionSet.statusProcess(GxIJNI.GXCaptureBySurface(m_deviceHandle.realHandle, surface, frameInfo, timeout,
        bUserInfo, userInfoBytes, userInfoBytes.length, processParam.getValidBit().getValue(), processParam
            .getBayerConvertType().getValue(), processParam.getFlip(), processParam.getMirror(), processParam
            .getMirrorMode().getValue(), processParam.getColorCorrectionParam(),
        processParam.getContrastLut().getData(), processParam.getContrastLut().getLength(), processParam
            .getGammaLut().getData(), processParam.getGammaLut().getLength(), processParam.getAlpha()),
        "DataStream", "getImageBySurface");
  }

  /**
   * Get raw image data from camera.
   * 
   * @param timeout
   *          Timeout.
   * @return raw image.
   * @throws ExceptionSet.OutOfRange
   *           Throw exception if timeout is negative.
   */
  public RawImage getRawImage(int timeout) throws ExceptionSet.OutOfRange {
    if (timeout < 0) {
      throw new ExceptionSet.OutOfRange("DataStream.getRawImage: Input timeout out of range [0, 2147483647].");
    }

    // A direct buffer lets native code write into it; a new one of payload size is allocated on
    // every call, and it is 0 bytes if __setUpCaptureParam was never called.
    java.nio.ByteBuffer buf = java.nio.ByteBuffer.allocateDirect((int) m_CaptureParam.m_payloadSize);

    // Empty info object that GXGetImage fills with the frame's metadata.
    GxIJNI.RawImageInfo rawImageInfo = new GxIJNI.RawImageInfo();

    ExceptionSet.statusProcess(GxIJNI.GXGetImage(m_deviceHandle.realHandle, buf, rawImageInfo, timeout), "DataStream",
        "getImage");

    // The RawImage wraps the same buffer and info the native call just wrote.
    return new RawImage(buf, rawImageInfo);
  }

  /**
   * Set acquisition buffer number.
   * 
   * @param bufferNumber
   *          Number of image buffer.
   * @throws ExceptionSet.OutOfRange
   *           Throw exception if bufferNumber is less than 1.
   */
  public void setAcquisitionBufferNumber(int bufferNumber) throws ExceptionSet.OutOfRange {
    // Values below GxIJNI.BUFFER_NUM_MIN are rejected before reaching the native call.
    if (bufferNumber < GxIJNI.BUFFER_NUM_MIN) {
      throw new ExceptionSet.OutOfRange(
          "DataStream.setAcquisitionBufferNumber: IBuffer number must be greater than or equal to BUFFER_NUM_MIN[=1].");
    }

    ExceptionSet.statusProcess(GxIJNI.GXSetAcquisitionBufferNumber(m_deviceHandle.realHandle, bufferNumber),
        "DataStream", "setAcquisitionBufferNumber");
  }

  /**
   * Inner holder so the payload size starts at 0 until set.
   */
  private class CaptureParam {
    long m_payloadSize = 0;
  }
}
