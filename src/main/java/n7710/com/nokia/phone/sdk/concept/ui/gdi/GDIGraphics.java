/*
 * Turns drawing calls into command messages sent over a pooled mirror connection. Each instance
 * holds the state of one drawing context: surface id, colour, stroke style, font and a clip
 * rectangle kept inside the surface size. Every instance drawing method writes that id and the
 * clip ahead of its own arguments. Each send follows one sequence: take connection 1 from the
 * pool, reserve it, write a prebuilt command header and then the fields in a fixed order, flush,
 * and release in finally. The static drawTiledLayer reads its state from a Graphics through
 * GDIStateCapture, while clearDisplay and refresh use display-wide values. Exceptions during a
 * send are printed and swallowed, so callers get no failure signal.
 */
package n7710.com.nokia.phone.sdk.concept.ui.gdi;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import n7710.com.nokia.phone.sdk.concept.ui.Device;
import n7710.javax.microedition.lcdui.Graphics;
import n7710.javax.microedition.lcdui.Image;

public class GDIGraphics {
    /**
     * Anchor bit flags that callers OR together; drawChars, drawImage, copyArea and drawRegion
     * write their anchor argument to the stream as given, with no check against these values.
     */
    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;
    public static final int BASELINE = 64;
    /**
     * Stroke style values. The current style is sent with line, rectangle, rounded rectangle and
     * arc outlines, but never with the fill commands.
     */
    public static final int SOLID = 0;
    public static final int DOTTED = 1;
    /**
     * Surface id written first after every instance command header. The public constructor leaves
     * it at 0; the package-private constructor sets it.
     */
    private int graphicsId = 0;
    private int color = 0;
    private int width = 0;
    private int height = 0;
    /**
     * Clip as x, y, width, height in shorts, always inside 0..width by 0..height; all four zero
     * means empty. getClip returns this same array, so a caller writing into it changes what later
     * commands send.
     */
    private short[] clip = new short[4];
    /**
     * Held as an int, but setStrokeStyle narrows the value to short before storing it.
     */
    private int strokeStyle;
    private GDIFont font = GDIFont.getDefaultFont();
    private MEMirrorConnectionPool connectionPool;
    /**
     * Target name used by clearDisplay, built once at class load by xorDecode.
     */
    private static String clearTarget = xorDecode("");
    /**
     * Command headers built once at class load. Each pairs group 1 with its own opcode, 0 through
     * 14, and is written unchanged at the start of the matching message.
     */
    private static byte[] copyAreaCommand = MirrorOutputStream.mirrorHeaderToBytes((byte) 1, (byte) 0, true);
    private static byte[] drawArcCommand = MirrorOutputStream.mirrorHeaderToBytes((byte) 1, (byte) 1, true);
    private static byte[] drawCharsCommand = MirrorOutputStream.mirrorHeaderToBytes((byte) 1, (byte) 2, true);
    private static byte[] drawImageCommand = MirrorOutputStream.mirrorHeaderToBytes((byte) 1, (byte) 3, true);
    private static byte[] drawLineCommand = MirrorOutputStream.mirrorHeaderToBytes((byte) 1, (byte) 4, true);
    private static byte[] drawRectCommand = MirrorOutputStream.mirrorHeaderToBytes((byte) 1, (byte) 5, true);
    private static byte[] drawRegionCommand = MirrorOutputStream.mirrorHeaderToBytes((byte) 1, (byte) 6, true);
    private static byte[] drawRGBCommand = MirrorOutputStream.mirrorHeaderToBytes((byte) 1, (byte) 7, true);
    private static byte[] drawRoundRectCommand = MirrorOutputStream.mirrorHeaderToBytes((byte) 1, (byte) 8, true);
    private static final byte[] drawTiledLayerCommand = MirrorOutputStream.mirrorHeaderToBytes((byte) 1, (byte) 9, true);
    private static byte[] fillArcCommand = MirrorOutputStream.mirrorHeaderToBytes((byte) 1, (byte) 10, true);
    private static byte[] fillRectCommand = MirrorOutputStream.mirrorHeaderToBytes((byte) 1, (byte) 11, true);
    private static byte[] fillRoundRectCommand = MirrorOutputStream.mirrorHeaderToBytes((byte) 1, (byte) 12, true);
    private static byte[] fillTriangleCommand = MirrorOutputStream.mirrorHeaderToBytes((byte) 1, (byte) 13, true);
    private static byte[] refreshCommand = MirrorOutputStream.mirrorHeaderToBytes((byte) 1, (byte) 14, true);
    /**
     * Opaque object kept for callers; nothing in this class reads it.
     */
    private Object wrapper;
    /**
     * Toggled by GDIStateCapture.captureState whenever PrototypeState.mode is non-zero; this class
     * never reads it.
     */
    public static boolean flag;

    /**
     * width and height must be assigned before setClip, because setClip clips against them. The
     * clip starts as the whole surface, and graphicsId stays 0.
     */
    public GDIGraphics(int width, int height) {
        this.width = width;
        this.height = height;
        setClip(0, 0, this.width, this.height);
        connectionPool = MEMirrorConnectionPool.getInstance();
    }

    /**
     * Same as the public constructor, but binds the context to the given surface id.
     */
    GDIGraphics(int width, int height, int graphicsId) {
        this.graphicsId = graphicsId;
        this.width = width;
        this.height = height;
        setClip(0, 0, this.width, this.height);
        connectionPool = MEMirrorConnectionPool.getInstance();
    }

    /**
     * Resets the clip to the full new surface, so any earlier clip is discarded.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        setClip(0, 0, width, height);
    }

    public void setWrapper(Object wrapper) {
        this.wrapper = wrapper;
    }

    public Object getWrapper() {
        return wrapper;
    }

    public int getID() {
        return graphicsId;
    }

    /**
     * Builds its message from a Graphics rather than from instance state. x and y are shifted by
     * the Graphics origin, and the target is the impl's id and clip. The arrays and counts go out
     * interleaved: map, on, offsetX, then mapColumns, offsetY, then mapRows, and finally the two
     * option ints.
     */
    public static synchronized void drawTiledLayer(Graphics graphics, Image image, int x, int y, int tileWidth,
            int tileHeight, int[] map, int[] on, int[] offsetX, int mapColumns, int[] offsetY,int mapRows,
            int layerOption, int layerFlags) {
        // Needs 13 slots, because captureState writes indices 0 through 12.
        short[] graphicsState = new short[13];
        GDIStateCapture.captureState(graphics, graphicsState);
        short originX = graphicsState[0];
        short originY = graphicsState[1];
        // Clip comes from the impl's clip in slots 9..12, not from the Graphics clip in slots
        // 4..7.
        short[] clipState = new short[]{graphicsState[9], graphicsState[10], graphicsState[11], graphicsState[12]};
        short[] imageState = new short[1];
        GDIStateCapture.captureImageState(image, imageState);
        MirrorConnection connection = null;

        try {
            connection = MEMirrorConnectionPool.getInstance().getConnection(1);
            connection.reserve();
            connection.getMirrorInput();
            MirrorOutputStream mirrorOutput = connection.getMirrorOutput();
            mirrorOutput.write(drawTiledLayerCommand);
            // Slot 8 holds the impl id already narrowed to short by captureState; writeInt widens
            // it back.
            mirrorOutput.writeInt(graphicsState[8]);
            mirrorOutput.writeShortArray(clipState);
            mirrorOutput.writeInt(imageState[0]);
            // Translates by the Graphics origin. For example, origin (10, 20) with x = 5 and y =
            // -3 sends 15 and 17.
            mirrorOutput.writeInt(x + originX);
            mirrorOutput.writeInt(y + originY);
            mirrorOutput.writeInt(tileWidth);
            mirrorOutput.writeInt(tileHeight);
            mirrorOutput.writeIntArray(map);
            mirrorOutput.writeIntArray(on);
            mirrorOutput.writeIntArray(offsetX);
            mirrorOutput.writeInt(mapColumns);
            mirrorOutput.writeIntArray(offsetY);
            mirrorOutput.writeInt(mapRows);
            mirrorOutput.writeInt(layerOption);
            mirrorOutput.writeInt(layerFlags);
            mirrorOutput.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connection.release();
        }

    }

    /**
     * Uses a named-target header from mirrorTargetToBytes instead of one of the prebuilt opcode
     * headers. The message fills the whole display with the background colour.
     */
    public static void clearDisplay() {
        MEMirrorConnectionPool connectionPool = MEMirrorConnectionPool.getInstance();
        MirrorConnection connection = connectionPool.getConnection(1);

        try {
            connection.reserve();
            MirrorOutputStream mirrorOutput = connection.getMirrorOutput();
            mirrorOutput.write(MirrorOutputStream.mirrorTargetToBytes(clearTarget, xorDecode(""), true));
            mirrorOutput.writeInt(0);
            // ORing with -16777216 (0xFF000000) sets the top byte to 0xFF whatever BG_COLOR holds
            // there. For example, 0x00FFFFFF becomes 0xFFFFFFFF.
            mirrorOutput.writeInt(-16777216 | Device.BG_COLOR);
            // The clip is the full display, and the rectangle after it repeats the same bounds as
            // four separate shorts.
            mirrorOutput.writeShortArray(new short[]{0, 0, (short)Device.getDisplayWidth(), (short)Device.getDisplayHeight()});
            mirrorOutput.writeShort(0);
            mirrorOutput.writeShort(0);
            mirrorOutput.writeShort((short)Device.getDisplayWidth());
            mirrorOutput.writeShort((short)Device.getDisplayHeight());
            mirrorOutput.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connection.release();
        }

    }

    /**
     * Narrows to short, so a width above 32767 wraps.
     */
    public short getWidth() {
        return (short)this.width;
    }

    public short getHeight() {
        return (short)this.height;
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Narrowing to short wraps out-of-range input; for example, 65536 is stored as 0.
     */
    public void setStrokeStyle(int strokeStyle) {
        this.strokeStyle = (short)strokeStyle;
    }

    public int getStrokeStyle() {
        return this.strokeStyle;
    }

    public void setFont(GDIFont font) {
        this.font = font;
    }

    public GDIFont getFont() {
        return this.font;
    }

    /**
     * Returns the live clip array, not a copy.
     */
    public short[] getClip() {
        return this.clip;
    }

    public short getClipX() {
        return this.clip[0];
    }

    public short getClipY() {
        return this.clip[1];
    }

    public short getClipWidth() {
        return this.clip[2];
    }

    public short getClipHeight() {
        return this.clip[3];
    }

    /**
     * Intersects the requested rectangle with the surface. If nothing is left, or width or height
     * is not positive, all four clip values become zero. Example on a 100x80 surface, setClip(-10,
     * 70, 50, 30): x < 0 gives width 40 and x 0; y + height = 100 exceeds 80, so height becomes
     * 10. The clip is (0, 70, 40, 10).
     */
    public void setClip(int x, int y, int width, int height) {
        // The rejection test runs on the unadjusted arguments, before any edge is trimmed.
        if (x >= this.width || y >= this.height || x + width <= 0 || y + height <= 0 || width <= 0 || height <= 0) {
            this.clip[3] = 0;
            this.clip[2] = 0;
            this.clip[1] = 0;
            this.clip[0] = 0;
        } else {
            // Shifting x to 0 shrinks width by the part cut off on the left.
            if (x < 0) {
                width += x;
                x = 0;
            }

            if (x + width > this.width) {
                width = (short)(this.width - x);
            }

            if (y < 0) {
                height += y;
                y = 0;
            }

            // Trimmed height still fits in a short only while the surface height does.
            if (y + height > this.height) {
                height = this.height - y;
            }

            this.clip[0] = (short)x;
            this.clip[1] = (short)y;
            this.clip[2] = (short)width;
            this.clip[3] = (short)height;
        }

    }

    /**
     * Shape commands share one layout: header, id, colour, clip, stroke style for outlines only,
     * then the geometry as shorts. Coordinates are narrowed to short, so values outside
     * -32768..32767 wrap. No origin is added here, unlike drawTiledLayer.
     */
    public void drawLine(int x1, int y1, int x2, int y2) {
        MirrorConnection connection = this.connectionPool.getConnection(1);

        try {
            connection.reserve();
            MirrorOutputStream mirrorOutput = connection.getMirrorOutput();
            mirrorOutput.write(drawLineCommand);
            mirrorOutput.writeInt(this.graphicsId);
            mirrorOutput.writeInt(this.color);
            mirrorOutput.writeShortArray(this.clip);
            mirrorOutput.writeInt(this.strokeStyle);
            mirrorOutput.writeShort((short)x1);
            mirrorOutput.writeShort((short)y1);
            mirrorOutput.writeShort((short)x2);
            mirrorOutput.writeShort((short)y2);
            mirrorOutput.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connection.release();
        }

    }

    /**
     * Fill commands carry no stroke style; the geometry follows the clip directly.
     */
    public void fillRect(int x, int y, int width, int height) {
        MirrorConnection connection = this.connectionPool.getConnection(1);

        try {
            connection.reserve();
            MirrorOutputStream mirrorOutput = connection.getMirrorOutput();
            mirrorOutput.write(fillRectCommand);
            mirrorOutput.writeInt(this.graphicsId);
            mirrorOutput.writeInt(this.color);
            mirrorOutput.writeShortArray(this.clip);
            mirrorOutput.writeShort((short)x);
            mirrorOutput.writeShort((short)y);
            mirrorOutput.writeShort((short)width);
            mirrorOutput.writeShort((short)height);
            mirrorOutput.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connection.release();
        }

    }

    public void drawRect(int x, int y, int width, int height) {
        MirrorConnection connection = this.connectionPool.getConnection(1);

        try {
            connection.reserve();
            MirrorOutputStream mirrorOutput = connection.getMirrorOutput();
            mirrorOutput.write(drawRectCommand);
            mirrorOutput.writeInt(this.graphicsId);
            mirrorOutput.writeInt(this.color);
            mirrorOutput.writeShortArray(this.clip);
            mirrorOutput.writeInt(this.strokeStyle);
            mirrorOutput.writeShort((short)x);
            mirrorOutput.writeShort((short)y);
            mirrorOutput.writeShort((short)width);
            mirrorOutput.writeShort((short)height);
            mirrorOutput.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connection.release();
        }

    }

    /**
     * The two arc sizes follow the rectangle, after the stroke style.
     */
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        MirrorConnection connection = this.connectionPool.getConnection(1);

        try {
            connection.reserve();
            MirrorOutputStream mirrorOutput = connection.getMirrorOutput();
            mirrorOutput.write(drawRoundRectCommand);
            mirrorOutput.writeInt(this.graphicsId);
            mirrorOutput.writeInt(this.color);
            mirrorOutput.writeShortArray(this.clip);
            mirrorOutput.writeInt(this.strokeStyle);
            mirrorOutput.writeShort((short)x);
            mirrorOutput.writeShort((short)y);
            mirrorOutput.writeShort((short)width);
            mirrorOutput.writeShort((short)height);
            mirrorOutput.writeShort((short)arcWidth);
            mirrorOutput.writeShort((short)arcHeight);
            mirrorOutput.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connection.release();
        }

    }

    /**
     * Same field order as drawRoundRect, minus the stroke style.
     */
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        MirrorConnection connection = this.connectionPool.getConnection(1);

        try {
            connection.reserve();
            MirrorOutputStream mirrorOutput = connection.getMirrorOutput();
            mirrorOutput.write(fillRoundRectCommand);
            mirrorOutput.writeInt(this.graphicsId);
            mirrorOutput.writeInt(this.color);
            mirrorOutput.writeShortArray(this.clip);
            mirrorOutput.writeShort((short)x);
            mirrorOutput.writeShort((short)y);
            mirrorOutput.writeShort((short)width);
            mirrorOutput.writeShort((short)height);
            mirrorOutput.writeShort((short)arcWidth);
            mirrorOutput.writeShort((short)arcHeight);
            mirrorOutput.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connection.release();
        }

    }

    /**
     * The start and arc angles are narrowed to short like the coordinates.
     */
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        MirrorConnection connection = this.connectionPool.getConnection(1);

        try {
            connection.reserve();
            MirrorOutputStream mirrorOutput = connection.getMirrorOutput();
            mirrorOutput.write(fillArcCommand);
            mirrorOutput.writeInt(this.graphicsId);
            mirrorOutput.writeInt(this.color);
            mirrorOutput.writeShortArray(this.clip);
            mirrorOutput.writeShort((short)x);
            mirrorOutput.writeShort((short)y);
            mirrorOutput.writeShort((short)width);
            mirrorOutput.writeShort((short)height);
            mirrorOutput.writeShort((short)startAngle);
            mirrorOutput.writeShort((short)arcAngle);
            mirrorOutput.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connection.release();
        }

    }

    /**
     * Takes shorts directly, so every value is written without a cast.
     */
    public void drawArc(short x, short y, short width, short height, short startAngle, short arcAngle) {
        MirrorConnection connection = this.connectionPool.getConnection(1);

        try {
            connection.reserve();
            MirrorOutputStream mirrorOutput = connection.getMirrorOutput();
            mirrorOutput.write(drawArcCommand);
            mirrorOutput.writeInt(this.graphicsId);
            mirrorOutput.writeInt(this.color);
            mirrorOutput.writeShortArray(this.clip);
            mirrorOutput.writeInt(this.strokeStyle);
            mirrorOutput.writeShort(x);
            mirrorOutput.writeShort(y);
            mirrorOutput.writeShort(width);
            mirrorOutput.writeShort(height);
            mirrorOutput.writeShort(startAngle);
            mirrorOutput.writeShort(arcAngle);
            mirrorOutput.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connection.release();
        }

    }

    /**
     * Sends the whole string by way of drawChars, with offset 0 and the full length.
     */
    public void drawString(String string, int x, int y, int anchor) {
        char[] chars = string.toCharArray();
        this.drawChars(chars, 0, chars.length, x, y, anchor);
    }

    /**
     * The whole string goes to the stream along with offset and length. Nothing here checks that
     * the range fits inside the string.
     */
    public void drawSubstring(String string, int offset, int length, int x, int y, int anchor) {
        char[] chars = string.toCharArray();
        this.drawChars(chars, offset, length, x, y, anchor);
    }

    /**
     * Wraps the character in a one-element array.
     */
    public void drawChar(char character, int x, int y, int anchor) {
        char[] chars = new char[]{character};
        this.drawChars(chars, 0, chars.length, x, y, anchor);
    }

    /**
     * Writes the entire data array whatever offset and length are, then sends offset and length as
     * shorts. Font handle and style come from the current font and are written before the colour.
     */
    public void drawChars(char[] data, int offset, int length, int x, int y, int anchor) {
        MirrorConnection connection = this.connectionPool.getConnection(1);

        try {
            connection.reserve();
            MirrorOutputStream mirrorOutput = connection.getMirrorOutput();
            mirrorOutput.write(drawCharsCommand);
            mirrorOutput.writeInt(this.graphicsId);
            // Uses the font set by setFont, or the default font if setFont was never called.
            mirrorOutput.writeInt(this.font.getHandle());
            mirrorOutput.writeInt(this.font.getStyle());
            mirrorOutput.writeInt(this.color);
            mirrorOutput.writeShortArray(this.clip);
            mirrorOutput.writeCharArray(data);
            mirrorOutput.writeShort((short)offset);
            mirrorOutput.writeShort((short)length);
            mirrorOutput.writeShort((short)x);
            mirrorOutput.writeShort((short)y);
            mirrorOutput.writeInt(anchor);
            mirrorOutput.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connection.release();
        }

    }

    /**
     * No colour is sent. The image is named by its handle, followed by the clip and then the
     * position and anchor.
     */
    public void drawImage(GDIImage image, int x, int y, int anchor) {
        MirrorConnection connection = this.connectionPool.getConnection(1);

        try {
            connection.reserve();
            MirrorOutputStream mirrorOutput = connection.getMirrorOutput();
            mirrorOutput.write(drawImageCommand);
            mirrorOutput.writeInt(this.graphicsId);
            mirrorOutput.writeInt(image.getHandle());
            mirrorOutput.writeShortArray(this.clip);
            mirrorOutput.writeShort((short)x);
            mirrorOutput.writeShort((short)y);
            mirrorOutput.writeInt(anchor);
            mirrorOutput.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connection.release();
        }

    }

    /**
     * Static and context-free: only the header and a rectangle of four shorts, with no surface id
     * or clip.
     */
    public static void refresh(int x, int y, int width, int height) {
        MEMirrorConnectionPool connectionPool = MEMirrorConnectionPool.getInstance();
        MirrorConnection connection = connectionPool.getConnection(1);

        try {
            connection.reserve();
            MirrorOutputStream mirrorOutput = connection.getMirrorOutput();
            mirrorOutput.write(refreshCommand);
            mirrorOutput.writeShort((short)x);
            mirrorOutput.writeShort((short)y);
            mirrorOutput.writeShort((short)width);
            mirrorOutput.writeShort((short)height);
            mirrorOutput.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connection.release();
        }

    }

    /**
     * Same fill layout, with three corner points after the clip.
     */
    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        MirrorConnection connection = this.connectionPool.getConnection(1);

        try {
            connection.reserve();
            MirrorOutputStream mirrorOutput = connection.getMirrorOutput();
            mirrorOutput.write(fillTriangleCommand);
            mirrorOutput.writeInt(this.graphicsId);
            mirrorOutput.writeInt(this.color);
            mirrorOutput.writeShortArray(this.clip);
            mirrorOutput.writeShort((short)x1);
            mirrorOutput.writeShort((short)y1);
            mirrorOutput.writeShort((short)x2);
            mirrorOutput.writeShort((short)y2);
            mirrorOutput.writeShort((short)x3);
            mirrorOutput.writeShort((short)y3);
            mirrorOutput.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connection.release();
        }

    }

    /**
     * No colour is sent. The source rectangle is followed by the destination point and the anchor.
     */
    public void copyArea(int x, int y, int width, int height, int newX, int newY, int anchor) {
        MirrorConnection connection = this.connectionPool.getConnection(1);

        try {
            connection.reserve();
            MirrorOutputStream mirrorOutput = connection.getMirrorOutput();
            mirrorOutput.write(copyAreaCommand);
            mirrorOutput.writeInt(this.graphicsId);
            mirrorOutput.writeShortArray(this.clip);
            mirrorOutput.writeShort((short)x);
            mirrorOutput.writeShort((short)y);
            mirrorOutput.writeShort((short)width);
            mirrorOutput.writeShort((short)height);
            mirrorOutput.writeShort((short)newX);
            mirrorOutput.writeShort((short)newY);
            mirrorOutput.writeInt(anchor);
            mirrorOutput.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connection.release();
        }

    }

    /**
     * Sends the source rectangle in the image, then the transform as an int, then the destination
     * point and anchor.
     */
    public void drawRegion(GDIImage image, int sourceX, int sourceY, int width, int height, int transform, int x, int y, int anchor) {
        MirrorConnection connection = this.connectionPool.getConnection(1);

        try {
            connection.reserve();
            MirrorOutputStream mirrorOutput = connection.getMirrorOutput();
            mirrorOutput.write(drawRegionCommand);
            mirrorOutput.writeInt(this.graphicsId);
            mirrorOutput.writeInt(image.getHandle());
            mirrorOutput.writeShortArray(this.clip);
            mirrorOutput.writeShort((short)sourceX);
            mirrorOutput.writeShort((short)sourceY);
            mirrorOutput.writeShort((short)width);
            mirrorOutput.writeShort((short)height);
            mirrorOutput.writeInt(transform);
            mirrorOutput.writeShort((short)x);
            mirrorOutput.writeShort((short)y);
            mirrorOutput.writeInt(anchor);
            mirrorOutput.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connection.release();
        }

    }

    /**
     * Writes the whole rgbData array, then offset and scanlength narrowed to short, so an offset
     * above 32767 wraps. processAlpha goes last as a boolean.
     */
    public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {
        MirrorConnection connection = this.connectionPool.getConnection(1);

        try {
            connection.reserve();
            MirrorOutputStream mirrorOutput = connection.getMirrorOutput();
            mirrorOutput.write(drawRGBCommand);
            mirrorOutput.writeInt(this.graphicsId);
            mirrorOutput.writeShortArray(this.clip);
            mirrorOutput.writeIntArray(rgbData);
            mirrorOutput.writeShort((short)offset);
            mirrorOutput.writeShort((short)scanlength);
            mirrorOutput.writeShort((short)x);
            mirrorOutput.writeShort((short)y);
            mirrorOutput.writeShort((short)width);
            mirrorOutput.writeShort((short)height);
            mirrorOutput.writeBoolean(processAlpha);
            mirrorOutput.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connection.release();
        }

    }

    /**
     * Returns the colour unchanged; no reduction to a device palette takes place.
     */
    public int getDisplayColor(int color) {
        return color;
    }

    /**
     * XORs each character with a key chosen by index % 5. Because XOR undoes itself, running the
     * result through again gives back the input. An empty input returns an empty string.
     */
    private static String xorDecode(String in) {
        char[] out = in.toCharArray();
        int length = out.length;
        int index = 0;

        // XOR each character with a repeating five-value key
        while (index < length) {
            int key;
            // For example, index 6 uses 6 % 5 = 1 and so key 14; indices 4, 9, 14 and so on fall
            // to the default branch.
            switch(index % 5) {
            case 0:
                key = 127;
                break;
            case 1:
                key = 14;
                break;
            case 2:
                key = 3;
                break;
            case 3:
                key = 93;
                break;
            default:
                key = 127;
            }

            out[index] = (char)(out[index] ^ key);
            ++index;
        }

        return new String(out);
    }
}
