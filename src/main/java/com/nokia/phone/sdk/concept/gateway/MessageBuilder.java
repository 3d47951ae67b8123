/*
 * Serializes one length-prefixed binary message onto a DataOutputStream. setHeaders must run
 * first: it clears earlier items and stores the header and body as writeUTF bytes, so each carries
 * its own 2-byte length. addItem and measureArray append typed values and grow size by the bytes
 * writeTo will emit for each supported type. writeTo then writes size as an int, followed by the
 * header, the body and the items in the order they were added. Every instance shares the static
 * buffer and stream that utf8Bytes encodes through.
 */
package com.nokia.phone.sdk.concept.gateway;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import com.nokia.phone.sdk.prototype.metrics.PrototypeState;

public class MessageBuilder {

  /**
   * Values in the order they were added; writeTo walks this list front to back, so that order is
   * the wire order.
   */
  private Vector items = new Vector(10);

  /**
   * Byte count of everything writeTo emits after its leading int; the int itself is not counted.
   * Example: setHeaders("ab", "") gives 4 + 2 = 6, and addItem(Integer) makes it 10.
   */
  private int size;

  private byte[] header;

  private byte[] body;

  /**
   * Reset and reused by every utf8Bytes call, which is why that method is static synchronized.
   */
  static ByteArrayOutputStream staticBuffer;

  static DataOutputStream staticStream;

  public MessageBuilder() {
  }

  /**
   * Starts a new message, so it must come before any addItem call for that message.
   */
  public void setHeaders(String headerText, String bodyText) {
    int flag = GatewayConnections.sdkFlag;

    // Clearing here lets one builder be reused for several messages without old items or counts
    // leaking in.
    size = 0;
    items.removeAllElements();
    header = utf8Bytes(headerText);
    size += header.length;
    body = utf8Bytes(bodyText);
    size += body.length;
    // A nonzero PrototypeState.stateFlag changes the shared sdkFlag that SocketRelay tests against
    // zero.
    if (PrototypeState.stateFlag != 0) {
      flag++;
      GatewayConnections.sdkFlag = flag;
    }
  }

  /**
   * Each non-array item adds its fixed wire width: 4 for Integer, 2 for Short, 1 for Byte or
   * Boolean. A String adds its writeUTF length, which includes the 2-byte prefix. Arrays go to
   * measureArray instead.
   */
  public void addItem(Object item) {
    if (item.getClass().isArray()) {
      measureArray(item);
    } else {
      items.addElement(item);
      if (item instanceof Integer) {
        size += 4;
      } else if (item instanceof Short) {
        size += 2;
      } else if (item instanceof Byte) {
        ++size;
      } else if (item instanceof Boolean) {
        ++size;
      } else if (item instanceof String) {
        size += utf8Bytes((String) item).length;
      }
    }
  }

  /**
   * Returns exactly the bytes that writeUTF would put on a stream, so the sizes measured here
   * match what writeTo later writes.
   */
  private static synchronized byte[] utf8Bytes(String text) {
    // Without the reset, the bytes from the previous call would be returned too.
    staticBuffer.reset();
    try {
      // Any exception is swallowed, so the result is whatever was written after the reset.
      staticStream.writeUTF(text);
    } catch (Exception e) {
    }
    return staticBuffer.toByteArray();
  }

  /**
   * Returns true only if every write and the final flush succeed. On an exception it flushes what
   * it can, prints the trace and returns false.
   */
  public boolean writeTo(DataOutputStream stream) {
    boolean written = false;

    try {
      stream.writeInt(size);
      stream.write(header);
      stream.write(body);
      for (int i = 0; i < items.size(); ++i) {
        Object item = items.elementAt(i);
        // Each array is written as an int element count followed by its elements, matching the 4
        // bytes plus payload that measureArray counted.
        if (item.getClass().isArray()) {
          if (item instanceof byte[]) {
            byte[] bytes = (byte[]) item;
            stream.writeInt(bytes.length);
            stream.write(bytes);
            stream.flush();
          } else if (item instanceof short[]) {
            short[] shorts = (short[]) item;
            stream.writeInt(shorts.length);
            for (int j = 0; j < shorts.length; ++j) {
              stream.writeShort(shorts[j]);
            }
            stream.flush();
          } else if (item instanceof int[]) {
            int[] ints = (int[]) item;
            stream.writeInt(ints.length);
            for (int j = 0; j < ints.length; ++j) {
              stream.writeInt(ints[j]);
            }
            stream.flush();
          } else if (item instanceof boolean[]) {
            boolean[] booleans = (boolean[]) item;
            stream.writeInt(booleans.length);
            for (int j = 0; j < booleans.length; ++j) {
              stream.writeBoolean(booleans[j]);
            }
          } else if (item instanceof String[]) {
            String[] strings = (String[]) item;
            stream.writeInt(strings.length);
            for (int j = 0; j < strings.length; ++j) {
              stream.writeUTF(strings[j]);
            }
          } else {
            System.out.println(decodeString("") + item);
          }
        } else if (item instanceof Integer) {
          stream.writeInt(((Integer) item).intValue());
        } else if (item instanceof Short) {
          stream.writeShort(((Short) item).shortValue());
        } else if (item instanceof Byte) {
          stream.writeByte(((Byte) item).byteValue());
        } else if (item instanceof Boolean) {
          stream.writeBoolean(((Boolean) item).booleanValue());
        } else if (item instanceof String) {
          stream.writeUTF((String) item);
        } else {
          System.out.println(decodeString("") + item);
        }
      }
      // Boolean and String arrays and the scalar items are not flushed one by one; this flush
      // pushes them out.
      stream.flush();
      written = true;
    } catch (Exception e) {
      // A best-effort flush, so the bytes already written still reach the peer before failure is
      // reported.
      try {
        stream.flush();
      } catch (Exception ignored) {
      }
      e.printStackTrace();
    }
    return written;
  }

  /**
   * Counts 4 bytes for the element count plus the payload. Example: a short[3] adds 4 + 3 * 2 =
   * 10, and a String[] adds the writeUTF length of each element.
   */
  private void measureArray(Object item) {
    if (item.getClass().isArray()) {
      if (item instanceof byte[]) {
        size += 4;
        size += ((byte[]) item).length;
      } else if (item instanceof short[]) {
        size += 4;
        size += ((short[]) item).length * 2;
      } else if (item instanceof int[]) {
        size += 4;
        size += ((int[]) item).length * 4;
      } else if (item instanceof boolean[]) {
        size += 4;
        size += ((boolean[]) item).length;
      } else if (item instanceof String[]) {
        size += 4;
        String[] strings = (String[]) item;
        for (int i = 0; i < strings.length; ++i) {
          size += utf8Bytes(strings[i]).length;
        }
      }
      // Array types not listed above are still stored but add nothing to size.
      items.addElement(item);
    }
  }

  /**
   * XORs each char with a key that cycles through five chars by position.
   */
  private static String decodeString(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length) {
      char key;
      switch (index % 5) {
      case 0:
        key = 'm';
        break;
      case 1:
        key = 'k';
        break;
      case 2:
        key = '{';
        break;
      case 3:
        key = 'M';
        break;
      default:
        key = 'D';
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    return new String(chars);
  }

  static {
    // Builds the shared encoding buffer and the DataOutputStream over it before any utf8Bytes call
    // can use them.
    staticBuffer = new ByteArrayOutputStream(256);
    staticStream = null;
    try {
      staticBuffer = new ByteArrayOutputStream(256);
      staticStream = new DataOutputStream(staticBuffer);
    } catch (Exception e) {
    }
  }

}
