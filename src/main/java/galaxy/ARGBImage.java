package galaxy;

import android.graphics.Bitmap;

/**
 * ARGB32 image frame.
 */
public class ARGBImage {
  private GxIJNI.FrameInfo m_frameInfo;
  private Bitmap m_bitmap;

  /**
   * Construct function.
   */
  ARGBImage(GxIJNI.FrameInfo frameInfo, Bitmap bitmap) {
    m_frameInfo = frameInfo;
    m_bitmap = bitmap;
  }

  /**
   * Get the Bitmap.
   * 
   * @return Bitmap.
   */
  public Bitmap getBitmap() {
    return m_bitmap;
  }

  /**
   * Get the ARGB image data.
   * 
   * @return ARGB image data.
   */
  public int[] getData() {
    // Returns a fresh copy on every call. The width times height product is computed in int, and
    // the array is filled row by row with the width as the stride.
    int pixel[] = new int[getWidth() * getHeight()];
    // Reading the pixels of a bitmap.
    m_bitmap.getPixels(pixel, 0, getWidth(), 0, 0, getWidth(), getHeight());
    return pixel;
  }

  /**
   * Get frame ID.
   * 
   * @return Frame ID.
   */
  public long getFrameID() {
    return m_frameInfo.frameID;
  }

  /**
   * Get ARGB image height.
   * 
   * @return ARGB image height.
   */
  public int getHeight() {
    return m_frameInfo.height;
  }

  /**
   * Get horizontal offset.
   * 
   * @return Horizontal offset.
   */
  public int getOffsetX() {
    return m_frameInfo.offsetX;
  }

  /**
   * Get vertical offset.
   * 
   * @return Vertical offset.
   */
  public int getOffsetY() {
    return m_frameInfo.offsetY;
  }

  /**
   * Get timestamp of current frame.
   * 
   * @return Timestamp.
   */
  public long getTimestamp() {
    return m_frameInfo.timestamp;
  }

  /**
   * Get ARGB image width.
   * 
   * @return ARGB image width.
   */
  public int getWidth() {
    return m_frameInfo.width;
  }

  /**
   * Image improvement.
   * 
   * @param colorCorrectionParam
   *          Color correction parameters.
   * @param contrastLut
   *          Contrast LUT.
   * @param gammaLut
   *          Gamma LUT.
   */
  public void imageImprovement(long colorCorrectionParam, ByteBuffer contrastLut, ByteBuffer gammaLut) {
    // A null LUT becomes an empty buffer, so the native call always receives a non-null array
    // whose length is 0.
    if (contrastLut == null) {
      contrastLut = new ByteBuffer();
    }

    if (gammaLut == null) {
      gammaLut = new ByteBuffer();
    }

    // The native call works on the wrapped Bitmap. Its status is handed to
    // ExceptionSet.statusProcess, tagged with the class and method name.
    ExceptionSet.statusProcess(GxIJNI.DxARGBImageImprovment(getBitmap(), getWidth(), getHeight(),
        colorCorrectionParam, contrastLut.getData(), contrastLut.getLength(), // 对比度
        gammaLut.getData(), gammaLut.getLength()), "ARGBImage", "imageImprovement"); // 伽马
  }
}
