package n7710.com.nokia.phone.sdk.concept.util.image.otabmp;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import n7710.com.nokia.phone.sdk.concept.util.image.ImageDecoder;

/**
 * This class provides capability of decoding monochrome bitmaps.
 * There are two image types: WBMP and the .ota bitmap.
 */
public class OTABitmapDecoder extends ImageDecoder {
  private int IMAGE_WBMP = 0;
  private int IMAGE_OTABMP = 1;

  private int width;
  private int height;

  private byte[] otaData;

  public OTABitmapDecoder() {
  }

  // ******************PUBLIC INTERFACE**********************
  public boolean supportsMIME(String mime) {
    if(mime == null) {
      return false;
    }
    return mime.equals("image/vnd.wap.wbmp") || mime.equals("image/x-ota-bitmap");
  }

  public boolean supportsFormat(byte[] data) {
    if(data == null || data.length < 1) {
      return false;
    }
    return (data[0] == 00);
  }

  // **************** SPI INTERFACE *****************************

  protected int getWidth() {
    return width;
  }

  protected int getHeight() {
    return height;
  }

  protected int[] decode() {
    if(this.otaData == null || this.otaData.length < 2) {
      return null;
    }
    if(this.otaData[0] == 0 && this.otaData[1] == 0) {
      //wbmp
      return this.convertImage(this.otaData, this.IMAGE_WBMP);
    }
    else if(this.otaData[0] == 0 && this.otaData[1] != 0) {
      //otabmp
      return this.convertImage(this.otaData, this.IMAGE_OTABMP);
    }
    return null;
  }

  protected void setSourceData(byte[] otaData) {
    this.otaData = otaData;
  }

  private int[] convertImage(byte[] raw, int imageFormat) {
    try {
      int positiveColor;
      int negativeColor;
      positiveColor = imageFormat == IMAGE_OTABMP ? 0xFF000000 : 0xFFFFFFFF;
      negativeColor = imageFormat == IMAGE_OTABMP ? 0xFFFFFFFF : 0xFF000000;

      if(raw == null) {
        return null;
      }

      DataInputStream dis =
          new DataInputStream(
          new ByteArrayInputStream(raw));

      // Skip the first octet
      dis.readByte();

      // WBMP has one more header octet before the size. We skip it.
      if(imageFormat == IMAGE_WBMP) {
        dis.readByte();
      }

      // the next octet is the width of the image
      this.width = readSize(dis, imageFormat);

      // the next octet is the height of the image
      this.height = readSize(dis, imageFormat);

      // if the image is otabmp, there is one more header octet.
      // we read it to skip it
      if(imageFormat == IMAGE_OTABMP) {
        dis.readByte();
      }

      int[] buf = new int[width * height];

      for(int i = 0; i < buf.length; i++) {
        buf[i] = negativeColor;
      }

      // each octet holds eight pixels, most significant bit first
      for(int y = 0; y < height; y++) {
        for(int x = 0; x < width; x += 8) {
          byte readByte = dis.readByte();

          for(int xi = x; readByte != 0x00 && xi < width; xi++, readByte <<= 1) {
            if((readByte & 0x80) != 0) {
              buf[xi + y * width] = positiveColor;
            }
          }
        }
      }

      return buf;
    }catch(Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  // Reads a size: one unsigned octet in an .ota bitmap; in a WBMP a multi-byte integer
  // (7 bits an octet, most significant first, the top bit set on every octet but the last).
  private int readSize(DataInputStream dis, int imageFormat) throws IOException {
    int octet = dis.readUnsignedByte();
    if(imageFormat == IMAGE_OTABMP) {
      return octet;
    }
    int value = octet & 0x7F;
    while((octet & 0x80) != 0) {
      octet = dis.readUnsignedByte();
      value = value << 7 | octet & 0x7F;
    }
    return value;
  }

}
