/*
 * Wraps a stream, counts every byte read in position, and assembles multi-byte values from single
 * reads in little- or big-endian order.
 */
package n7710.com.nokia.phone.sdk.concept.util.image.winbmp;

import java.io.IOException;
import java.io.InputStream;

public class MSDataInputStream extends InputStream {
  private InputStream input;
  
  private int position;
  
  public MSDataInputStream(InputStream stream) {
    input = stream;
  }
  
  public int read() throws IOException {
    int value = input.read();
    // The count grows even when the underlying read returns -1. The inherited bulk read also goes
    // through this method, so WBMPData can tell how many bytes remain.
    position++;
    return value;
  }
  
  public int readByte() throws IOException {
    return read();
  }
  
  public int readShortLE() throws IOException {
    int first = read();
    int second = read();
    // Example: bytes 0x34 then 0x12 give 0x1234.
    return second << 8 | first;
  }
  
  public int readShortBE() throws IOException {
    int first = read();
    int second = read();
    return first << 8 | second;
  }
  
  public int readIntLE() throws IOException {
    int i0 = read();
    int i1 = read();
    int i2 = read();
    int i3 = read();
    return i3 << 24 | i2 << 16 | i1 << 8 | i0;
  }
  
  public int getPosition() {
    return position;
  }
}
