package com.belnonex.iflow.common;

import java.io.ByteArrayOutputStream;

/**
 * Output stream that only counts the bytes written to it and does not
 * store them.
 * <p> Do not use this class for any other purposes other than to get
 * the number of bytes written.</p>
 */
public class ByteSizeCounter extends ByteArrayOutputStream
{
  private int writtenSize = 0;

  /**
   * Written data is discarded, so the inherited buffer stays empty and size() and toByteArray() do
   * not reflect writes; use getByteSize.
   */
  public void write(int b)
  {
    writtenSize += 1;
  }

  public void write(byte b[], int off, int len)
  {
    writtenSize += len;
  }

  /**
   * Returns the number of bytes written to this stream.
   * @return number of bytes written.
   */
  public int getByteSize()
  {
    return writtenSize;
  }
}
