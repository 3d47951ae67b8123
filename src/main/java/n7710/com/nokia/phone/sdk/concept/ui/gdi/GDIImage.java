/*
 * Wraps an image whose pixels live on the far side of a mirror connection and are referred to by
 * an integer handle. Apart from the two handle-only constructors, each constructor borrows
 * connection 1 from the shared pool, reserves it, writes a prebuilt command header plus arguments,
 * flushes, reads a response header and then reads an int array whose first element is the new
 * handle (and, for some commands, the width and height). The connection is released afterwards, so
 * other users of connection 1 are not blocked. Drawing, pixel reads and getGraphics then work only
 * through the stored handle and the locally kept width and height.
 */
package n7710.com.nokia.phone.sdk.concept.ui.gdi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;

/**
 * GDIImage is an image held on the mirrored side. It can be created from a handle,
 * a resource, a file, a stream, raw bytes or RGB data, and is drawn through the
 * mirror connection.
 */
public class GDIImage {
    
    /**
     * Fill colour sent by the blank-image constructor; because it is static, changing it affects
     * every blank image created afterwards.
     */
    public static int defaultColor = 0xffffffff;
    
    /**
     * Identifier of the image on the mirrored side; set to -1 when the response reports an error,
     * and left at 0 on paths that read no response body.
     */
    private int handle;
    
    /**
     * Set to true only by the two handle constructors and by the (w, h, type, bytes) and (w, h)
     * constructors; every other constructor leaves it false, so getGraphics throws for those
     * images.
     */
    protected boolean mutable;
    protected int width;
    protected int height;
    /**
     * Local copy of the pixel or encoded bytes: encoded file or stream contents for the byte
     * constructors, a zero-filled w*h*4 buffer for the region and RGB constructors.
     */
    protected byte[] data;
    
    public static Object GDI_IMAGE_LOCK = new Object();
    
    private final static String emptyText = "";
    /**
     * Fetched once at class load; every call in this class asks it for connection 1.
     */
    private static MEMirrorConnectionPool connectionPool = MEMirrorConnectionPool.getInstance();

    /**
     * Command headers are built once at class initialisation; the third argument is true only for
     * drawRegionCommand, which is also the only command after which no response is read.
     */
    private static final byte[] createBlankCommand = MirrorOutputStream.mirrorTargetToBytes(decodeString(""), decodeString(""), false);
    private static final byte[] createFromArrayCommand = MirrorOutputStream.mirrorTargetToBytes(decodeString(""), decodeString(""), false);
    private static final byte[] createFromBytesCommand = MirrorOutputStream.mirrorTargetToBytes(decodeString(""), decodeString(""), false);
    private static final byte[] createFromIntsCommand = MirrorOutputStream.mirrorTargetToBytes(decodeString(""), decodeString(""), false);
    private static final byte[] createRegionCommand = MirrorOutputStream.mirrorTargetToBytes(decodeString(""), decodeString(""), false);
    private static final byte[] drawRegionCommand = MirrorOutputStream.mirrorTargetToBytes(decodeString(""), decodeString(""), true);
    private static final byte[] getRgbCommand = MirrorOutputStream.mirrorTargetToBytes(decodeString(""), decodeString(""), false);
    public static boolean debugEnabled;

    static {
        initStatics();
    }

    /**
     * Constructs a GDIImage from a handle to an image.
     *
     * @param handle the handle of the image in the memory.
     */
    public GDIImage(int handle) {
        // No mirror traffic happens here; the size defaults to 1x1 because no dimensions are
        // known, and data stays null.
        width = 1;
        height = 1;
        this.handle = handle;
        mutable = true;
        finishInit();
    }

    /**
     * Constructs a GDIImage from a handle to an image and its width and height.
     *
     * @param handle the handle of the image in the memory.
     * @param w the width of the image.
     * @param h the height of the image.
     */
    public GDIImage(int handle, int w, int h) {
        width = w;
        height = h;
        this.handle = handle;
        mutable = true;
        finishInit();
    }
    
    /**
     * Creates a w by h image of the given type on the mirrored side; bytes is kept as data but is
     * not written to the connection, only width, height and type go out.
     */
    public GDIImage(int w, int h, int type, byte[] bytes) {
        width = w;
        height = h;
        data = bytes;
        MirrorConnection mirrorConn = connectionPool.getConnection(1);
        try {
            // Reserving before use and releasing in the finally block frees the connection even
            // when a write or read throws.
            mirrorConn.reserve();
            MirrorOutputStream os = mirrorConn.getMirrorOutput();
            MirrorInputStream is = mirrorConn.getMirrorInput();
            os.write(createFromArrayCommand);
            os.writeInt(width);
            os.writeInt(height);
            os.writeInt(type);
            os.flush();
            // The response header must be read first, since isError and the following int array
            // depend on it.
            is.readResponseHeader();
            // With GDIGraphics.flag set no response body is read, so handle keeps its default of
            // 0.
            if (!GDIGraphics.flag) {
                if (is.isError()) {
                    handle = -1;
                    // a failed creation leaves the image neither mutable nor initialised
                    return;
                }
                handle = is.readIntArray()[0];
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so the constructor still marks the image
            // mutable with whatever handle was set.
            e.printStackTrace();
        } finally {
            mirrorConn.release();
        }
        // Reached after success or after a caught exception, but not after a reported error, which
        // returns early.
        mutable = true;
        finishInit();
    }

    /**
     * Constructs a blank white image of the specified width and height.
     *
     * @param w the width of the image.
     * @param h the height of the image.
     */
    public GDIImage(int w, int h) {
        width = w;
        height = h;

        // One byte per pixel filled with 0xff, e.g. 3x2 gives 6 bytes; a negative product throws
        // NegativeArraySizeException before any connection is used. With GDIGraphics.flag set only
        // the first byte is filled.
        data = new byte[(w * h)];
        for (int i = 0; i < data.length; i++ )
        {
            data[i] = (byte)0xff;
            if (GDIGraphics.flag) {
                break;
            }
        }

        MirrorConnection mirrorConn = connectionPool.getConnection(1);
        try {
            mirrorConn.reserve();
            MirrorOutputStream os = mirrorConn.getMirrorOutput();
            MirrorInputStream is = mirrorConn.getMirrorInput();
            os.write(createBlankCommand);
            os.writeInt(w);
            os.writeInt(h);
            // The mirrored side takes its fill colour from defaultColor, not from the local data
            // array.
            os.writeInt(defaultColor);
            os.flush();
            is.readResponseHeader();
            if (!GDIGraphics.flag) {
                if (is.isError()) {
                    handle = -1;
                    // a failed creation leaves the image neither mutable nor initialised
                    return;
                }
                handle = is.readIntArray()[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mirrorConn.release();
        }
        mutable = true;
        finishInit();
    }

    /**
     * Constructs an image from a resource or from a file. Backslashes in a file
     * name are replaced by the platform's separator.
     *
     * @param filename the name of the resource or file.
     * @exception IOException if the name is empty, the resource does not exist
     * or holds no data.
     */
    public GDIImage(String filename) throws IOException {
        InputStream input = null;
        // Whitespace-only names are rejected before any I/O; a null name throws
        // NullPointerException from trim.
        if (filename.trim().length() == 0) {
            throw new IOException();
        } else {
            if (!GDIGraphics.flag) {
                // Names with the emptyText prefix are loaded as class-relative resources; any
                // other name is opened as a file after backslashes become the platform separator.
                if (filename.startsWith(emptyText))
                    input = getClass().getResourceAsStream(filename);
                else {
                    filename = filename.replace('\\', File.separatorChar);
                    input = new FileInputStream(new File(filename));
                }
            } else
                input = new FileInputStream(new File(filename));
            // getResourceAsStream returns null for a missing resource, which is turned into an
            // IOException here.
            if (!GDIGraphics.flag && input == null)
                throw new IOException();
            int size = 0;
            // The buffer starts one byte larger than available(), so when available() is exact the
            // read stops short of the end and the next read returns -1 without growing. For
            // example, available 100 gives a 101-byte buffer, and data then keeps all 101 bytes,
            // including the unused trailing zero byte.
            byte[] dbuff = new byte[input.available() + 1];
            int offset = 0;
            do {
                if ((size = input.read(dbuff, offset, dbuff.length - offset)) == -1) {
                    data = dbuff;
                    break;
                }
                offset += size;
                if (offset != dbuff.length)
                    continue;
                // When the buffer is exactly full it grows by 0x1000 bytes and keeps what was read
                // so far, e.g. 101 becomes 4197.
                byte[] tmp = new byte[dbuff.length + 0x1000];
                System.arraycopy(dbuff, 0, tmp, 0, offset);
                dbuff = tmp;
                if (GDIGraphics.flag)
                    break;
                if (!GDIGraphics.flag)
                    continue;
                com.nokia.phone.sdk.prototype.metrics.PrototypeState.counter++;
                data = dbuff;
                break;
            } while (true);
            // Non-empty data is sent as one byte array; the reply carries handle, width and height
            // in that order.
            if ((GDIGraphics.flag || data != null) && data.length != 0) {
                MirrorConnection mirrorConn = connectionPool.getConnection(1);
                try {
                    mirrorConn.reserve();
                    MirrorOutputStream os = mirrorConn.getMirrorOutput();
                    MirrorInputStream is = mirrorConn.getMirrorInput();
                    os.write(createFromBytesCommand);
                    os.writeByteArray(data);
                    os.flush();
                    is.readResponseHeader();
                    if (GDIGraphics.flag || !is.isError()) {
                        int[] id = is.readIntArray();
                        handle = id[0];
                        width = id[1];
                        height = id[2];
                    } else {
                        // A reported error clears the size, closes the source and throws
                        // IllegalArgumentException.
                        handle = -1;
                        height = width = 0;
                        mirrorConn.release();
                        input.close();
                        throw new IllegalArgumentException(decodeString(""));
                    }
                } catch (IllegalArgumentException e) {
                    input.close();
                    throw e;
                } catch (Exception e) {
                    input.close();
                    throw new IllegalArgumentException(decodeString(""));
                } finally {
                    mirrorConn.release();
                }
                // On success the source is closed here, because this constructor opened it itself.
                input.close();
                finishInit();
                return;
            }
        }
        // Reached only when no data was gathered from the source.
        throw new IOException();
    }

    /**
     * Reads the whole stream in 256-byte chunks until read returns a negative count, then uploads
     * the bytes like the file constructor; a read exception is swallowed and whatever was
     * collected so far is used.
     */
    public GDIImage(InputStream in) throws IOException {
        if (in == null)
            throw new NullPointerException();
        ByteArrayOutputStream baos = new ByteArrayOutputStream(256);
        byte[] buf = new byte[256];
        int num;
        readAll: {
            try {
                for (num = in.read(buf, 0, buf.length); num >= 0; ) {
                    baos.write(buf, 0, num);
                    num = in.read(buf, 0, buf.length);
                    // Breaking out of the labelled block skips assigning data.
                    if (GDIGraphics.flag)
                        break readAll;
                }
            } catch (Exception ignored) {}
            data = baos.toByteArray();
        }
        // An empty stream ends in IOException; a null stream has already thrown
        // NullPointerException.
        if ((GDIGraphics.flag || data != null) && data.length != 0) {
            MirrorConnection mirrorConn = connectionPool.getConnection(1);
            try {
                mirrorConn.reserve();
                MirrorOutputStream os = mirrorConn.getMirrorOutput();
                MirrorInputStream is = mirrorConn.getMirrorInput();
                os.write(createFromBytesCommand);
                os.writeByteArray(data);
                os.flush();
                is.readResponseHeader();
                if (GDIGraphics.flag || !is.isError()) {
                    int[] id = is.readIntArray();
                    handle = id[0];
                    width = id[1];
                    height = id[2];
                } else {
                    handle = -1;
                    height = width = 0;
                    mirrorConn.release();
                    in.close();
                    throw new IllegalArgumentException(decodeString(""));
                }
            } catch (IllegalArgumentException e) {
                in.close();
                throw e;
            } catch (Exception e) {
                in.close();
                e.printStackTrace();
            } finally {
                mirrorConn.release();
            }
            // On success the caller's stream is left open; the caller still owns it.
            finishInit();
        } else {
            throw new IOException();
        }
    }

    /**
     * Copies length bytes starting at offset before any connection is taken, so a bad range throws
     * straight from arraycopy and a negative length throws NegativeArraySizeException.
     */
    public GDIImage(byte buffer[], int offset, int length) {
        data = new byte[length];
        System.arraycopy(buffer, offset, data, 0, length);
        MirrorConnection mirrorConn = connectionPool.getConnection(1);
        try {
            mirrorConn.reserve();
            MirrorOutputStream os = mirrorConn.getMirrorOutput();
            MirrorInputStream is = mirrorConn.getMirrorInput();
            os.write(createFromBytesCommand);
            os.writeByteArray(data);
            os.flush();
            is.readResponseHeader();
            if (GDIGraphics.flag || !is.isError()) {
                int[] id = is.readIntArray();
                handle = id[0];
                width = id[1];
                height = id[2];
            } else {
                handle = -1;
                height = width = 0;
                throw new IllegalArgumentException(decodeString(""));
            }
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IllegalArgumentException(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mirrorConn.release();
        }
        finishInit();
    }

    /**
     * Copies a rectangle of another image on the mirrored side by sending the source handle, the
     * rectangle and the type; width and height come from the reply, not from w and h.
     */
    public GDIImage(GDIImage oImg, int x1, int y1, int w, int h, int type) {
        // Four bytes per pixel, e.g. 10x5 gives 200 bytes, left zero-filled here.
        data = new byte[(w * h) * 4];
        MirrorConnection mirrorConn = connectionPool.getConnection(1);
        try {
            mirrorConn.reserve();
            MirrorOutputStream os = mirrorConn.getMirrorOutput();
            MirrorInputStream is = mirrorConn.getMirrorInput();
            os.write(createRegionCommand);
            os.writeInt(oImg.getHandle());
            os.writeInt(x1);
            os.writeInt(y1);
            os.writeInt(w);
            os.writeInt(h);
            os.writeInt(type);
            os.flush();
            is.readResponseHeader();
            if (GDIGraphics.flag || !is.isError()) {
                int[] id = is.readIntArray();
                handle = id[0];
                width = id[1];
                height = id[2];
            } else {
                handle = -1;
                throw new IllegalArgumentException(decodeString(""));
            }
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IllegalArgumentException(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mirrorConn.release();
        }
        finishInit();
    }

    /**
     * Uploads ARGB ints, dimensions and the alpha switch; width and height are set locally before
     * the exchange, and the reply supplies only the handle.
     */
    public GDIImage(int rgb[], int w, int h, boolean processAlpha) {
        // Four bytes per pixel, e.g. 2x3 gives 24 zero bytes.
        data = new byte[(w * h) * 4];
        width = w;
        height = h;
        MirrorConnection mirrorConn = connectionPool.getConnection(1);
        try {
            mirrorConn.reserve();
            MirrorOutputStream os = mirrorConn.getMirrorOutput();
            MirrorInputStream is = mirrorConn.getMirrorInput();
            os.write(createFromIntsCommand);
            os.writeIntArray(rgb);
            os.writeInt(w);
            os.writeInt(h);
            os.writeBoolean(processAlpha);
            os.flush();
            is.readResponseHeader();
            if (GDIGraphics.flag || !is.isError())
                handle = is.readIntArray()[0];
            else {
                handle = -1;
                height = width = 0;
                throw new IllegalArgumentException(decodeString(""));
            }
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IllegalArgumentException(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mirrorConn.release();
        }
        finishInit();
    }

    /**
     * Constructs a copy of the given image.
     *
     * @param image the image to copy.
     */
    public GDIImage(GDIImage image) {
        // Copies the size and duplicates the source's bytes so the two images do not share an
        // array; a source without data yields an empty array.
        width = image.width;
        height = image.height;
        if (!GDIGraphics.flag) {
            if (image.data != null) {
                data = new byte[image.data.length];
                System.arraycopy(image.data, 0, data, 0, image.data.length);
            } else {
                data = new byte[0];
            }
        } else {
            // With GDIGraphics.flag set, the source's data is replaced by an empty array and this
            // image's data stays null.
            image.data = new byte[0];
        }
        MirrorConnection mirrorConn = connectionPool.getConnection(1);
        try {
            mirrorConn.reserve();
            MirrorOutputStream os = mirrorConn.getMirrorOutput();
            MirrorInputStream is = mirrorConn.getMirrorInput();
            // The command header is built on each call rather than taken from a cached field.
            os.write(MirrorOutputStream.mirrorTargetToBytes(decodeString(""), decodeString(""), false));
            os.writeInt(image.handle);
            os.flush();
            is.readResponseHeader();
            if (!GDIGraphics.flag) {
                if (is.isError()) {
                    handle = -1;
                    height = width = 0;
                }
                handle = is.readIntArray()[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mirrorConn.release();
        }
        finishInit();
    }

    /**
     * Sends the string as UTF and takes handle, width and height from the reply; checkEncodedYN is
     * not sent.
     */
    public GDIImage(String str, boolean checkEncodedYN) {

        MirrorConnection mirrorConn = connectionPool.getConnection(1);
        try {
            mirrorConn.reserve();
            MirrorOutputStream os = mirrorConn.getMirrorOutput();
            MirrorInputStream is = mirrorConn.getMirrorInput();
            os.write(MirrorOutputStream.mirrorTargetToBytes(decodeString(""), decodeString(""), false));
            os.writeUTF(str);
            os.flush();
            is.readResponseHeader();
            if (!is.isError()) {
                int[] id = is.readIntArray();
                handle = id[0];
                width = id[1];
                height = id[2];
            } else {
                handle = -1;
                height = width = 0;
                // This exception is caught by the catch below and only printed, so the constructor
                // returns normally with handle -1 and size 0.
                throw new IllegalArgumentException(decodeString(""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mirrorConn.release();
        }
        finishInit();
    }

    /**
     * Same exchange as the two-argument string constructor, with the type written after the
     * string.
     */
    public GDIImage(String src, boolean checkEncodedYN, int type) {
        MirrorConnection mirrorConn = connectionPool.getConnection(1);
        try {
            mirrorConn.reserve();
            MirrorOutputStream os = mirrorConn.getMirrorOutput();
            MirrorInputStream is = mirrorConn.getMirrorInput();
            os.write(MirrorOutputStream.mirrorTargetToBytes(decodeString(""), decodeString(""), false));
            os.writeUTF(src);
            os.writeInt(type);
            os.flush();
            is.readResponseHeader();
            if (GDIGraphics.flag || !is.isError()) {
                int[] id = is.readIntArray();
                handle = id[0];
                width = id[1];
                height = id[2];
            } else {
                handle = -1;
                height = width = 0;
                // Caught and printed below like any other exception, so callers get an image with
                // handle -1 and size 0 rather than an exception.
                throw new IllegalArgumentException(decodeString(""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mirrorConn.release();
        }
        finishInit();
    }

    /**
     * Draws the whole image.
     *
     * @param target the drawing target passed on to the mirrored side.
     */
    public void drawImage(int target) {
        // Uses the stored size, so an image built from a handle alone draws only a 1x1 region.
        drawRegion(target, 0, 0, width, height);
    }

    /**
     * Draws a part of the image.
     *
     * @param target the drawing target passed on to the mirrored side.
     * @param x the x offset of the drawn region.
     * @param y the y offset of the drawn region.
     * @param w the width of the drawn region.
     * @param h the height of the drawn region.
     */
    public void drawRegion(int target, int x, int y, int w, int h) {
        // Write-only command: no response header is read, and failures are printed rather than
        // thrown.
        MirrorConnection mirrorConn = connectionPool.getConnection(1);
        try {
            mirrorConn.reserve();
            MirrorOutputStream os = mirrorConn.getMirrorOutput();
            os.write(drawRegionCommand);
            os.writeInt(handle);
            os.writeInt(target);
            os.writeInt(x);
            os.writeInt(y);
            os.writeInt(w);
            os.writeInt(h);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mirrorConn.release();
        }

    }

    /**
     * Requests a rectangle of pixels and copies the reply, a flat row-major array of width*height
     * ints, into rgbData. Rows start at offsetParam and advance by scanlength, e.g. offset 5,
     * scanlength 10 and a 2x2 region fill indexes 5, 6, 15 and 16. The width and height parameters
     * hide the fields of the same name.
     */
    public void getRGB(int rgbData[], int offsetParam, int scanlength, int x, int y, int width, int height) {
        MirrorConnection mirrorConn = connectionPool.getConnection(1);
        try {
            mirrorConn.reserve();
            MirrorOutputStream os = mirrorConn.getMirrorOutput();
            MirrorInputStream is = mirrorConn.getMirrorInput();
            os.write(getRgbCommand);
            os.writeInt(handle);
            // scanlength is sent to the mirrored side as well as used for the local copy.
            os.writeInt(scanlength);
            os.writeInt(x);
            os.writeInt(y);
            os.writeInt(width);
            os.writeInt(height);
            os.flush();
            is.readResponseHeader();
            int rgb[] = is.readIntArray();
            int offset = offsetParam;
            int k = 0;
            for (int row = y; row < y + height; row++) {
                int index = offset;
                if (GDIGraphics.flag) {
                    // returns without releasing the connection
                    return;
                }

                for (int column = x; column < x + width; column++)
                    rgbData[index++] = rgb[k++];

                offset += scanlength;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            mirrorConn.release();
            throw e;
        }
        mirrorConn.release();
    }

    public int getHandle() {
        return handle;
    }

    /**
     * Returns whether the image is mutable.
     */
    public boolean isMutable() {
        return mutable;
    }

    /**
     * Returns the width of the image
     */
    public int getWidth() {
        return width;
    }

    /**
     * Returns the height of the image
     */
    public int getHeight() {
        return height;
    }

    /**
     * Only mutable images give a graphics context; width and height are cast to short, so a width
     * of 40000 arrives as -25536.
     */
    public GDIGraphics getGraphics() {
        if (!isMutable()) {
            throw new IllegalStateException();
        } else {
            return new GDIGraphics((short)width, (short)height, handle);
        }
    }

    private static void initStatics() {}
    
    private void finishInit() {}

    /**
     * Returns a copy of s with each character XORed with one of five fixed keys, chosen by the
     * character's index modulo 5. The checkBounds toggle tests the index against the length before
     * every character, so an empty input returns an empty string.
     */
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        boolean checkBounds = true;
        for (;;) {
            if (checkBounds) {
                if (i >= length) {
                    break;
                }
                checkBounds = false;
            } else {
                int decodingKey;
                switch (i % 5) {
                    case 0:
                        decodingKey = 27;
                        break;
                    case 1:
                        decodingKey = 0x72;
                        break;
                    case 2:
                        decodingKey = 0x54;
                        break;
                    case 3:
                        decodingKey = 0x68;
                        break;
                    default:
                        decodingKey = 0x40;
                }
                chars[i] = (char) (chars[i] ^ decodingKey);
                i++;
                if (length != 0) {
                    checkBounds = true;
                }
            }
        }
        return new String(chars);
    }


}
