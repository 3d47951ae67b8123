/*
 * Builds and parses length-prefixed binary messages for the gateway, using
 * DataOutputStream/DataInputStream in big-endian order over in-memory byte arrays. A caller calls
 * begin to start a frame with a four-byte size placeholder and two header strings, appends values
 * with the write methods, then calls finish, which flushes and patches the real size into the
 * first four bytes. Incoming bytes are set with setInput and consumed in order by the read
 * methods, whose array forms expect the count-then-elements layout the array writers produce.
 * Every public method is synchronized, so one instance can be shared between threads without
 * interleaving a single call. I/O failures never propagate: they are caught, printed or suppressed
 * depending on debugEnabled and GatewayConnections.sdkFlag, and the method returns a default.
 */
package com.nokia.phone.sdk.concept.gateway;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

/** Manipulates data in a form suitable for sending to the gateway.
  *
  */

public class MessageBuffer {

    /**
     * Static, so it is shared by every instance; when GatewayConnections.sdkFlag is zero it
     * decides whether caught failures print a message and stack trace or are silently swallowed.
     */
    public static boolean debugEnabled = false;

    /**
     * Set by begin and cleared by finish; it tells finish whether the first four output bytes are
     * a size placeholder that must be overwritten.
     */
    private boolean headerPending;
    /**
     * Accumulates the outgoing message; dataOutput wraps it, so every write lands here and is read
     * back by finish via toByteArray.
     */
    private ByteArrayOutputStream byteOutput;
    private DataOutputStream dataOutput;
    /**
     * Replaced on each setInput call; readSize checks its available() count, so it must always be
     * the stream under dataInput.
     */
    private ByteArrayInputStream byteInput;
    private DataInputStream dataInput;

    /**
     * Input streams stay null until setInput is called; a read before that fails with a
     * NullPointerException, which the read methods' catch blocks absorb, returning their default.
     */
    public MessageBuffer() {
        headerPending = false;
        byteOutput = new ByteArrayOutputStream(512);
        dataOutput = new DataOutputStream(byteOutput);
    }

    /**
     * Starts a new frame: the layout is a four-byte size, then the resource string and the
     * identifier, each as writeUTF output (two-byte length plus modified UTF-8 bytes).
     */
    public synchronized void begin(String urlString, String msgIdentifier) {
        // Discards any earlier content so the size placeholder sits at offset 0, where finish
        // patches it.
        byteOutput.reset();
        headerPending = true;
        // The resource is everything from seven characters past the position where the unscrambled
        // marker is found; if indexOf returns -1 the start is 6, and a urlString shorter than the
        // start index makes substring throw, which begin does not catch.
        String resource = urlString.substring
            (urlString.indexOf(unscramble("")) + 7);
        writeInt(0);            // placeholder for message size
        writeString(resource);
        writeString(msgIdentifier);
    }

    /**
     * Each call replaces the previous input, so unread bytes from the earlier message are dropped.
     */
    public synchronized void setInput(byte [] bytes) {
        byteInput = new ByteArrayInputStream(bytes);
        dataInput = new DataInputStream(byteInput);
    }

    /**
     * Clears only the output bytes; headerPending keeps its value, so a later finish may still
     * overwrite the first four bytes of whatever was written since.
     */
    public synchronized void reset() {
        byteOutput.reset();
    }

    /**
     * Returns a copy of all bytes written since the last begin or reset; callers must call it
     * after the last write because it clears headerPending.
     */
    public synchronized byte [] finish() {
        //attempt flush
        int i = GatewayConnections.sdkFlag;
        try {
            dataOutput.flush();

        } catch (Exception e) {
            if (i == 0) {
                if (debugEnabled) {
                    System.out.println(unscramble(""));
                    e.printStackTrace();
                }
            } else {
                e.printStackTrace();
            }
        }

        byte[] bytes = byteOutput.toByteArray();
        if (i==0) {
            if (headerPending) {
                // The size excludes the four-byte field itself; for example a 20-byte buffer gives
                // size 16, stored big-endian as 0, 0, 0, 16.
                int size = bytes.length - 4;
                // write size into front of packet
                bytes[0] = (byte) ((size >>> 24) & 0xFF);
                bytes[1] = (byte) ((size >>> 16) & 0xFF);
                bytes[2] = (byte) ((size >>> 8)  & 0xFF);
                bytes[3] = (byte) ((size >>> 0)  & 0xFF);
            }
        }
        // Cleared even when no size was written, so a second finish without a new begin leaves the
        // first four bytes untouched.
        headerPending = false;
        return bytes;
    }

    /**
     * Failure handling shared by the single-value writers: with sdkFlag zero and debugging off the
     * exception is swallowed; with debugging on a message and stack trace print; with sdkFlag
     * nonzero only the stack trace prints.
     */
    public synchronized void writeBoolean(boolean val) {
        try {
            dataOutput.writeBoolean(val);
        } catch (Exception e) {
            if (GatewayConnections.sdkFlag == 0) {
                if (debugEnabled) {
                    System.out.println(unscramble(""));
                } else {
                    return;
                }
            }
            e.printStackTrace();
        }
    }

    public synchronized void writeByte(byte val) {
        try {
            dataOutput.writeByte(val);
        } catch (Exception e) {
            if (GatewayConnections.sdkFlag == 0) {
                if (debugEnabled) {
                    System.out.println(unscramble(""));
                } else {
                    return;
                }
            }
            e.printStackTrace();
        }
    }

    /**
     * Writes a four-byte element count followed by the elements, the layout readBytes expects; an
     * empty array writes only a zero count.
     */
    public synchronized void writeBytes(byte [] vals) {
        int i =GatewayConnections.sdkFlag;
        try {
            // A null array throws here before anything is written, and the catch below absorbs it.
            dataOutput.writeInt(vals.length);
            for (int j = 0; j < vals.length; j++) {
                dataOutput.writeByte(vals[j]);
                if (i != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            if (i == 0) {
                if (debugEnabled) {
                    System.out.println(unscramble(""));
                } else {
                    return;
                }
            }
            e.printStackTrace();
        }
    }

    public synchronized void writeShort(short val) {
        try {
            dataOutput.writeShort(val);
        } catch (Exception e) {
            if (GatewayConnections.sdkFlag == 0) {
                if (debugEnabled) {
                    System.out.println(unscramble(""));
                } else {
                    return;
                }
            }
            e.printStackTrace();
        }
    }

    /**
     * Same count-then-elements layout as writeBytes, two bytes per element, read back by
     * readShorts.
     */
    public synchronized void writeShorts(short [] vals) {
        int i = GatewayConnections.sdkFlag;
        try {
            dataOutput.writeInt(vals.length);
            for (int j = 0; j < vals.length; j++) {
                dataOutput.writeShort(vals[j]);
                if (i != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            if (i == 0) {
                if (debugEnabled) {
                    System.out.println(unscramble(""));
                } else {
                    return;
                }
            }
            e.printStackTrace();
        }
    }

    public synchronized void writeInt(int val) {
        try {
            dataOutput.writeInt(val);
        } catch (Exception e) {
            if (GatewayConnections.sdkFlag == 0) {
                if (debugEnabled) {
                    System.out.println(unscramble(""));
                } else {
                    return;
                }
            }
            e.printStackTrace();
        }
    }

    /**
     * Count-then-elements layout, four bytes per element, matching readInts.
     */
    public synchronized void writeInts(int [] vals) {
        int i = GatewayConnections.sdkFlag;
        try {
            dataOutput.writeInt(vals.length);
            for (int j = 0; j < vals.length; j++) {
                dataOutput.writeInt(vals[j]);
                if (i != 0) {
                    break;
                }
            }

        } catch (Exception e) {
            if (i == 0) {
                if (debugEnabled) {
                    System.out.println(unscramble(""));
                } else {
                    return;
                }
            }
            e.printStackTrace();
        }
    }

    public synchronized void writeChar(char val) {
        try {
            dataOutput.writeChar(val);
        } catch (Exception e) {
            if (GatewayConnections.sdkFlag == 0) {
                if (debugEnabled) {
                    System.out.println(unscramble(""));
                } else {
                    return;
                }
            }
            e.printStackTrace();
        }
    }

    /**
     * Elements go through writeChar, which catches its own failures, so this catch only sees
     * failures of the count write or a null array.
     */
    public synchronized void writeChars(char [] vals) {
        int i = GatewayConnections.sdkFlag;
        try {
            dataOutput.writeInt(vals.length);
            for (int j = 0; j < vals.length; j++) {
                writeChar(vals[j]);
                if (i != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            if (i == 0) {
                if (debugEnabled) {
                    System.out.println(unscramble(""));
                } else {
                    return;
                }
            }
            e.printStackTrace();
        }
    }

    public synchronized void writeLong(long val) {
        try {
            dataOutput.writeLong(val);
        } catch (Exception e) {
            if (GatewayConnections.sdkFlag == 0) {
                if (debugEnabled) {
                    System.out.println(unscramble(""));
                } else {
                    return;
                }
            }
            e.printStackTrace();
        }
    }

    /**
     * Count-then-elements layout, eight bytes per element, matching readLongs.
     */
    public synchronized void writeLongs(long [] vals) {
        int i = GatewayConnections.sdkFlag;
        try {
            dataOutput.writeInt(vals.length);
            for (int j = 0; j < vals.length; j++) {
                dataOutput.writeLong(vals[j]);
                if (i != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            if (i == 0) {
                if (debugEnabled) {
                    System.out.println(unscramble(""));
                } else {
                    return;
                }
            }
            e.printStackTrace();
        }
    }

    /**
     * writeUTF fails with UTFDataFormatException when the encoded form exceeds 65535 bytes, and
     * with NullPointerException for null; both are absorbed by the catch below and nothing is
     * appended.
     */
    public synchronized void writeString(String val) {
        try {
            dataOutput.writeUTF(val);
        } catch (Exception e) {
            if (GatewayConnections.sdkFlag == 0) {
                if (debugEnabled) {
                    System.out.println(unscramble(""));
                } else {
                    return;
                }
            }
            e.printStackTrace();
        }
    }

    /**
     * Each element goes through writeString, which catches its own failures, so a failing element
     * is skipped while the count already written still includes it, leaving readStrings to read
     * one element too few.
     */
    public synchronized void writeStrings(String [] vals) {
        int i = GatewayConnections.sdkFlag;
        try {
            dataOutput.writeInt(vals.length);
            for (int j = 0; j < vals.length; j++) {
                writeString(vals[j]);
                if (i != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            if (i == 0) {
                if (debugEnabled) {
                    System.out.println(unscramble(""));
                } else {
                    return;
                }
            }
            e.printStackTrace();
        }
    }

    /**
     * The default is true, so a failed read yields true rather than false when sdkFlag is zero.
     */
    public synchronized boolean readBoolean() {
        boolean val = true;
        try {
            val = dataInput.readBoolean();
        } catch (Exception e) {
            boolean b = MessageBuffer.debugEnabled;
            if (GatewayConnections.sdkFlag != 0) {
                return b;
            }
            if (b){
                System.out.println(unscramble(""));
                e.printStackTrace();
            }
        }
        return val;
    }

    public synchronized byte readByte() {
        byte val = 0;
        try {
            val = dataInput.readByte();
        } catch (Exception e) {
            boolean b = MessageBuffer.debugEnabled;
            if (GatewayConnections.sdkFlag != 0) {
                return (byte) (b ? 1 : 0);
            }
            if (b) {
                System.out.println(unscramble(""));
                e.printStackTrace();
            }
        }
        return val;
    }

    /**
     * readSize(1) rejects a count larger than the bytes remaining before allocating; on failure
     * the result is null if the count was bad, or a partly filled array if an element read failed.
     */
    public synchronized byte [] readBytes() {
        int i = GatewayConnections.sdkFlag;
        byte [] vals = null;
        try {
            int size = readSize(1);
            vals = new byte[size];
            for (int j = 0; j < size; j++) {
                vals[j] = dataInput.readByte();
                if (i != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            if (i == 0) {
                if (debugEnabled) {
                    System.out.println(unscramble(""));
                } else {
                    return vals;
                }
            }
            e.printStackTrace();
        }
        return vals;
    }

    public synchronized short readShort() {
        short val = 0;
        try {
            val = dataInput.readShort();
        } catch (Exception e) {
            boolean b = MessageBuffer.debugEnabled;
            if (GatewayConnections.sdkFlag != 0) {
                return (short) (b ? 1 : 0);
            }
            if (b){
                System.out.println(unscramble(""));
                e.printStackTrace();
            }
        }
        return val;
    }

    /**
     * Each short needs two bytes, hence readSize(2); on failure the result is null or a partly
     * filled array.
     */
    public synchronized short [] readShorts() {
        int i = GatewayConnections.sdkFlag;
        short [] vals = null;
        try {
            int size = readSize(2);
            vals = new short[size];
            for (int j = 0; j < size; j++) {
                vals[j] = dataInput.readShort();
                if (i != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            if (i == 0) {
                if (debugEnabled) {
                    System.out.println(unscramble(""));
                } else {
                    return vals;
                }
            }
            e.printStackTrace();
        }
        return vals;
    }

    public synchronized int readInt() {
        int val = 0;
        try {
            val = dataInput.readInt();
        } catch (Exception e) {
            boolean b = MessageBuffer.debugEnabled;
            if (GatewayConnections.sdkFlag != 0) {
                return b ? 1 : 0;
            }
            if (b){
                System.out.println(unscramble(""));
                e.printStackTrace();
            }
        }
        return val;
    }

    /**
     * Each int needs four bytes, so a count of 3 with 10 bytes left is rejected because 10 / 4 =
     * 2.
     */
    public synchronized int [] readInts() {
        int i = GatewayConnections.sdkFlag;
        int [] vals = null;
        try {
            int size = readSize(4);
            vals = new int[size];
            for (int j = 0; j < size; j++) {
                vals[j] = dataInput.readInt();
                if (i != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            if (i == 0) {
                if (debugEnabled) {
                    System.out.println(unscramble(""));
                } else {
                    return vals;
                }
            }
            e.printStackTrace();
        }
        return vals;
    }

    public synchronized char readChar() {
        char val = 0;
        try {
            val = dataInput.readChar();
        } catch (Exception e) {
            boolean b = MessageBuffer.debugEnabled;
            if (GatewayConnections.sdkFlag != 0) {
                return (char) (b ? 1 : 0);
            }
            if (b){
                System.out.println(unscramble(""));
                e.printStackTrace();
            }
        }
        return val;
    }

    /**
     * Chars are two bytes each, matching writeChar, hence readSize(2).
     */
    public synchronized char [] readChars() {
       int i = GatewayConnections.sdkFlag;
        char [] vals = null;
        try {
            int size = readSize(2);
            vals = new char[size];
            for (int j = 0; j < size; j++) {
                vals[j] = dataInput.readChar();
                if (i != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            if (i == 0) {
                if (debugEnabled) {
                    System.out.println(unscramble(""));
                } else {
                    return vals;
                }
            }
            e.printStackTrace();
        }
        return vals;
    }

    /**
     * A failed read returns 0, which callers cannot tell apart from a real zero.
     */
    public synchronized long readLong() {
        long val = 0;
        try {
            val = dataInput.readLong();
        } catch (Exception e) {
            if (GatewayConnections.sdkFlag == 0) {
                if (debugEnabled) {
                    System.out.println(unscramble(""));
                } else {
                    return val;
                }
            }
            e.printStackTrace();
        }
        return val;
    }

    public synchronized long [] readLongs() {
        int i = GatewayConnections.sdkFlag;
        long [] vals = null;
        try {
            int size = readSize(8);
            vals = new long[size];
            for (int j = 0; j < size; j++) {
                vals[j] = dataInput.readLong();
                if (i != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            if (i == 0) {
                if (debugEnabled) {
                    System.out.println(unscramble(""));
                } else {
                    return vals;
                }
            }
            e.printStackTrace();
        }
        return vals;
    }

    /**
     * Returns null when the read fails, including when no input has been set.
     */
    public synchronized String readString() {
        String val = null;
        try {
            val = dataInput.readUTF();
        } catch (Exception e) {
            if (GatewayConnections.sdkFlag == 0) {
                if (debugEnabled) {
                    System.out.println(unscramble(""));
                } else {
                    return val;
                }
            }
            e.printStackTrace();
        }
        return val;
    }

    /**
     * readSize(2) is used because each string takes at least its two-byte length prefix, so the
     * check bounds the count without knowing the string lengths.
     */
    public synchronized String [] readStrings() {
        int i = GatewayConnections.sdkFlag;
        String [] vals = null;
        try {
            int size = readSize(2);
            vals = new String[size];
            for (int j = 0; j < size; j++) {
                vals[j] = dataInput.readUTF();
                if (i != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            if (i == 0) {
                if (debugEnabled) {
                    System.out.println(unscramble(""));
                } else {
                    return vals;
                }
            }
            e.printStackTrace();
        }
        return vals;
    }

    /**
     * Reads the four-byte count and rejects a negative value or one needing more bytes than
     * remain; this stops a corrupt count from allocating a huge array, and the EOFException takes
     * the callers' normal failure path.
     */
    private int readSize(int elementSize) throws IOException {
        int size = dataInput.readInt();
        // Dividing available() rather than multiplying size avoids int overflow; for example 10
        // bytes left with elementSize 8 allows at most 1 element.
        if (size < 0 || size > byteInput.available() / elementSize) {
            throw new EOFException();
        }
        return size;
    }

    /**
     * XOR is its own inverse, so the same routine both encodes and decodes; the result has the
     * same length as the input.
     */
    private static String unscramble(String str)
    {
        char[] ch = str.toCharArray();
        
        int i = 0;
        
        // XOR each character with a five-byte repeating key
        while (i < ch.length) {
            int key;
            
            // The key depends only on the character's position modulo 5, so the sixth character
            // reuses the first key.
            switch (i % 5) {
            case 0: key = 114; break;
            case 1: key = 96; break;
            case 2: key = 73; break;
            case 3: key = 79; break;
            default: key = 102;
            }
            
            ch[i] = (char) (ch[i] ^ key);
            i = i + 1;
        }
        
        String result = new String(ch);
        return result;
    }
}
