package galaxy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Byte buffer class.
 */
public class ByteBuffer {
  private byte[] m_buffer; // Buffer.
  private int m_length; // The buffer length.

  /**
   * Construct byte buffer.
   */
  public ByteBuffer() {
    m_buffer = new byte[0];
    m_length = 0;
  }

  /**
   * Construct byte buffer.
   * 
   * @param length
   *          Buffer length.
   */
  public ByteBuffer(int length) {
    // Zero or negative lengths give an empty buffer, so m_length never goes below 0 and always
    // equals m_buffer.length.
    if (length <= 0) {
      length = 0;
      m_buffer = new byte[0];
    } else {
      m_buffer = new byte[length];
    }

    m_length = length;
  }

  /**
   * Construct byte buffer.
   * 
   * @param buffer
   *          Buffer data.
   */
  public ByteBuffer(byte[] buffer) {
    int length;

    if (buffer != null) {
      // The caller's array is kept without copying, so later changes through either reference are
      // shared.
      m_buffer = buffer;
      length = buffer.length;
    } else {
      m_buffer = new byte[0];
      length = 0;
    }

    m_length = length;
  }

  /**
   * Construct byte buffer by loading from path. loading an Image.
   * 
   * @throws IOException
   *           Throw exception if I/O errors occur.
   * @throws ExceptionSet.InvalidParameter
   *           Throw exception if path is null or the file does not exist.
   */
  public ByteBuffer(String path) throws ExceptionSet.InvalidParameter, IOException {
    if (path == null) {
      throw new ExceptionSet.InvalidParameter("ByteBuffer.save: Saving path string should not null.");
    }

    File file = new File(path);

    // Directories and missing paths are rejected before any stream is opened.
    if (!file.isFile() || !file.exists()) {
      throw new ExceptionSet.InvalidParameter("ByteBuffer: File not exists or file is not regular file.");
    }

    long fileLen = file.length();

    // An empty file gives an empty buffer, the same as the no-argument constructor.
    if (fileLen != 0) {
      BufferedInputStream fileInput = new BufferedInputStream(new FileInputStream(file));

      // fileLen may be > INT_MAX;

      m_buffer = new byte[(int) fileLen];

      while (fileInput.read(m_buffer) != -1) {
      }

      // The length comes from the allocated array, not from the byte count that read returned.
      m_length = m_buffer.length;

      fileInput.close();
    } else {
      m_length = 0;
      m_buffer = new byte[0];
    }
  }

  /**
   * Get the buffer data.
   * 
   * @return Buffer data.
   */
  public byte[] getData() {
    return m_buffer;
  }

  /**
   * Get the buffer length.
   * 
   * @return The value of buffer length.
   */
  public int getLength() {
    return m_length;
  }

  /**
   * Save the buffer data to the file.
   * 
   * @param path
   *          The path of the file.
   * @throws IOException
   *           Throw exception if I/O errors occur.
   * @throws ExceptionSet.InvalidParameter
   *           Throw exception if path is null or internal byte array is null.
   */
  public void save(String path) throws ExceptionSet.InvalidParameter, IOException {
    if (path == null) {
      throw new ExceptionSet.InvalidParameter("ByteBuffer.save: Saving path string should not null.");
    }

    if (this.getData() == null) {
      throw new ExceptionSet.InvalidParameter("ByteBuffer.save: Internal byte[] is null.");
    }

    File file = new File(path);

    if (!file.exists()) {
      file.createNewFile();
    }

    FileOutputStream fileStream = new FileOutputStream(file);
    BufferedOutputStream fileOutput = new BufferedOutputStream(fileStream);

    // The whole array is written. This matches getLength because every constructor keeps the two
    // equal.
    fileOutput.write(this.getData());

    // Closing the buffered stream first flushes its pending bytes to the file.
    fileOutput.close();
    fileStream.close();
  }
}
