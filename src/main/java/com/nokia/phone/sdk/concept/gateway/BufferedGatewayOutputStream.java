/*
 * Collects bytes in a fixed-size array and passes them to the wrapped stream as one block when the
 * array fills or flush is called. While GatewayConnections.sdkFlag is nonzero, each byte is passed
 * on as soon as it is written.
 */
package com.nokia.phone.sdk.concept.gateway;

import java.io.IOException;
import java.io.OutputStream;

public class BufferedGatewayOutputStream extends OutputStream
{
  private byte[] buf;
  private int count;
  private OutputStream out;

  public BufferedGatewayOutputStream(OutputStream out, int size)
  {
    this.buf = new byte[size];
    this.out = out;
  }

  public void write(int data) throws IOException
  {
    this.buf[(this.count++)] = (byte)(data & 0xFF);
    if ((GatewayConnections.sdkFlag == 0) && (this.count < this.buf.length)) {
      return;
    }
    flush();
  }

  public void flush()
  {
    try
    {
      this.out.write(this.buf, 0, this.count);
    }
    catch (Exception ioe) {
    }
    // Count resets even when the write fails, so the next byte goes to index 0 again.
    this.count = 0;
  }
}
