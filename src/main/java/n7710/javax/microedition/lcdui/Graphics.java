/*
 * Wraps a drawing surface with the MIDP drawing calls. Every coordinate is shifted by the layout
 * origin plus the translation. The clip is kept in surface coordinates so it can be intersected
 * and applied again. Arguments such as ranges, anchors and array bounds are checked here before
 * the surface is called, and empty shapes are dropped. setLayout, like reset, returns the
 * translation, clip, colour, font and stroke to their defaults, and each drawing call gets its
 * origin through ox(), which first applies this object's clip to the surface again.
 */
package n7710.javax.microedition.lcdui;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;

/**
 * Provides simple 2D geometric rendering capability. The drawing goes to a
 * GDIGraphics surface; a Graphics covers an area of that surface (its layout:
 * origin minX, minY and size maxWidth, maxHeight) and keeps its own
 * translation, clip, colour, font and stroke.
 */
public class Graphics
{

    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;
    public static final int BASELINE = 64;
    public static final int SOLID = 0;
    public static final int DOTTED = 1;

    /** The surface drawn on. */
    public GDIGraphics impl;
    /** The layout origin on the surface. */
    public short minX;
    public short minY;
    /** The layout size. */
    public short maxWidth;
    public short maxHeight;
    /** The clip on the surface: x, y, width, height. */
    public short[] clip = new short[4];
    /** The image drawn into, for graphics of a mutable image. */
    Image destination;

    private int transX;
    private int transY;
    private int rgbColor;
    private int strokeStyle;
    private Font currentFont;

    Graphics(GDIGraphics impl)
    {
        this.impl = impl;
        impl.setWrapper(this);
        // setWrapper runs first; the layout then covers the whole surface, and its reset already
        // pushes clip, colour, font and stroke to the surface.
        setLayout(new int[] {0, 0, impl.getWidth(), impl.getHeight()});
    }

    static Graphics getGraphics(Image image)
    {
        return new ImageGraphics(image);
    }

    GDIGraphics getImpl()
    {
        return impl;
    }

    /** Sets the area covered: x, y, width, height on the surface; resets translation, clip and attributes. */
    void setLayout(int[] layout)
    {
        // The layout values are stored as shorts, so they must fit in 16 bits or they wrap.
        minX = (short)layout[0];
        minY = (short)layout[1];
        maxWidth = (short)layout[2];
        maxHeight = (short)layout[3];
        reset();
    }

    void reset()
    {
        transX = transY = 0;
        // The translation is zeroed before the clip is reset, since setClip adds the translation.
        setClip(0, 0, maxWidth, maxHeight);
        setColor(0);
        setFont(Font.getDefaultFont());
        setStrokeStyle(SOLID);
    }

    int getX()
    {
        return minX;
    }

    int getY()
    {
        return minY;
    }

    int getWidth()
    {
        return maxWidth;
    }

    int getHeight()
    {
        return maxHeight;
    }

    public void translate(int x, int y)
    {
        transX += x;
        transY += y;
    }

    public int getTranslateX()
    {
        return transX;
    }

    public int getTranslateY()
    {
        return transY;
    }

    public int getColor()
    {
        return rgbColor;
    }

    public int getRedComponent()
    {
        // Colour is stored as 0xRRGGBB, and each component is an 8-bit field of it.
        return rgbColor >> 16 & 0xff;
    }

    public int getGreenComponent()
    {
        return rgbColor >> 8 & 0xff;
    }

    public int getBlueComponent()
    {
        return rgbColor & 0xff;
    }

    public int getGrayScale()
    {
        // The weights 76, 150 and 29 add up to 255 and the sum is shifted right by 8, so white
        // (255, 255, 255) gives 65025 >> 8 = 254.
        return (getRedComponent() * 76 + getGreenComponent() * 150 + getBlueComponent() * 29) >> 8;
    }

    public void setColor(int red, int green, int blue)
    {
        // OR-ing the components gives a negative result only if one of them is negative, which
        // checks all three lower bounds at once.
        if((red | green | blue) < 0 || red > 255 || green > 255 || blue > 255)
            throw new IllegalArgumentException();
        setColor(red << 16 | green << 8 | blue);
    }

    public void setColor(int rgb)
    {
        // Any alpha bits in the argument are dropped, and the surface always gets a fully opaque
        // colour.
        rgbColor = rgb & 0xffffff;
        impl.setColor(0xff000000 | rgbColor);
    }

    public void setGrayScale(int value)
    {
        if(value < 0 || value > 255)
            throw new IllegalArgumentException();
        setColor(value, value, value);
    }

    public Font getFont()
    {
        return currentFont;
    }

    public void setStrokeStyle(int style)
    {
        if(style != SOLID && style != DOTTED)
            throw new IllegalArgumentException();
        strokeStyle = style;
        impl.setStrokeStyle(style);
    }

    public int getStrokeStyle()
    {
        return strokeStyle;
    }

    public void setFont(Font font)
    {
        // A null font falls back to the default font instead of throwing.
        currentFont = font == null ? Font.getDefaultFont() : font;
        impl.setFont(currentFont.getImpl());
    }

    public int getClipX()
    {
        // The clip is stored in surface coordinates, so the layout origin and the translation are
        // subtracted to give it in the caller's coordinates.
        return clip[0] - minX - transX;
    }

    public int getClipY()
    {
        return clip[1] - minY - transY;
    }

    public int getClipWidth()
    {
        return clip[2];
    }

    public int getClipHeight()
    {
        return clip[3];
    }

    public void clipRect(int x, int y, int width, int height)
    {
        // Intersects the requested rectangle, moved to surface coordinates, with the current clip.
        // Example: origin 0, no translation and clip (10, 10, 100, 50), then clipRect(50, 20, 100,
        // 100) gives (50, 20, 60, 40).
        int x1 = Math.max(x + transX + minX, clip[0]);
        int y1 = Math.max(y + transY + minY, clip[1]);
        int x2 = Math.min(x + transX + minX + width, clip[0] + clip[2]);
        int y2 = Math.min(y + transY + minY + height, clip[1] + clip[3]);
        applyClip(x1, y1, x2, y2);
    }

    public void setClip(int x, int y, int width, int height)
    {
        // Unlike clipRect, this replaces the clip and bounds it only by the layout area.
        int x1 = Math.max(x + transX + minX, minX);
        int y1 = Math.max(y + transY + minY, minY);
        int x2 = Math.min(x + transX + minX + width, minX + maxWidth);
        int y2 = Math.min(y + transY + minY + height, minY + maxHeight);
        applyClip(x1, y1, x2, y2);
    }

    private void applyClip(int x1, int y1, int x2, int y2)
    {
        // An empty or inverted intersection becomes a zero-size clip at its top-left corner
        // instead of a clip with negative sizes.
        if(x2 <= x1 || y2 <= y1)
        {
            x2 = x1;
            y2 = y1;
        }
        clip[0] = (short)x1;
        clip[1] = (short)y1;
        clip[2] = (short)(x2 - x1);
        clip[3] = (short)(y2 - y1);
        impl.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    private void restoreClip()
    {
        impl.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * Returns the x offset from caller to surface coordinates, first applying this object's clip
     * to the surface again so drawing uses it even if the surface clip was changed since; oy()
     * does not touch the clip, so drawing methods call ox().
     */
    private int ox()
    {
        restoreClip();
        return transX + minX;
    }

    private int oy()
    {
        return transY + minY;
    }

    public void drawLine(int x1, int y1, int x2, int y2)
    {
        int dx = ox();
        int dy = oy();
        impl.drawLine(x1 + dx, y1 + dy, x2 + dx, y2 + dy);
    }

    public void fillRect(int x, int y, int width, int height)
    {
        // Fills with a zero or negative size draw nothing; outlines accept zero and skip only
        // negative sizes.
        if(width <= 0 || height <= 0)
            return;
        impl.fillRect(x + ox(), y + oy(), width, height);
    }

    public void drawRect(int x, int y, int width, int height)
    {
        if(width < 0 || height < 0)
            return;
        impl.drawRect(x + ox(), y + oy(), width, height);
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        if(width < 0 || height < 0)
            return;
        impl.drawRoundRect(x + ox(), y + oy(), width, height, arcWidth, arcHeight);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        if(width <= 0 || height <= 0)
            return;
        impl.fillRoundRect(x + ox(), y + oy(), width, height, arcWidth, arcHeight);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
    {
        if(width <= 0 || height <= 0)
            return;
        impl.fillArc(x + ox(), y + oy(), width, height, startAngle, arcAngle);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
    {
        if(width < 0 || height < 0)
            return;
        // Every argument is narrowed to short for the surface call.
        impl.drawArc((short)(x + ox()), (short)(y + oy()), (short)width, (short)height, (short)startAngle, (short)arcAngle);
    }

    public void drawString(String str, int x, int y, int anchor)
    {
        if(str == null)
            throw new NullPointerException();
        // Text may not use VCENTER as its vertical anchor.
        checkAnchor(anchor, VCENTER);
        impl.drawString(str, x + ox(), y + oy(), anchor);
    }

    public void drawSubstring(String str, int offset, int len, int x, int y, int anchor)
    {
        // Offset and length are checked against the string before drawing; a null string throws
        // NullPointerException from str.length().
        if(offset < 0 || len < 0 || offset + len > str.length())
            throw new StringIndexOutOfBoundsException();
        checkAnchor(anchor, VCENTER);
        impl.drawSubstring(str, offset, len, x + ox(), y + oy(), anchor);
    }

    public void drawChar(char character, int x, int y, int anchor)
    {
        checkAnchor(anchor, VCENTER);
        impl.drawChar(character, x + ox(), y + oy(), anchor);
    }

    public void drawChars(char[] data, int offset, int length, int x, int y, int anchor)
    {
        if(offset < 0 || length < 0 || offset + length > data.length)
            throw new ArrayIndexOutOfBoundsException();
        checkAnchor(anchor, VCENTER);
        impl.drawChars(data, offset, length, x + ox(), y + oy(), anchor);
    }

    public void drawImage(Image img, int x, int y, int anchor)
    {
        if(img == null)
            throw new NullPointerException();
        // Images may use VCENTER but not BASELINE.
        checkAnchor(anchor, BASELINE);
        impl.drawImage(img.getImpl(), x + ox(), y + oy(), anchor);
    }

    public void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform, int xDest, int yDest, int anchor)
    {
        if(src == null)
            throw new NullPointerException();
        // transform must be 0 to 7, and the source rectangle must lie inside the image.
        if(transform < 0 || transform > 7 || xSrc < 0 || ySrc < 0 || width < 0 || height < 0
                || xSrc + width > src.getWidth() || ySrc + height > src.getHeight())
            throw new IllegalArgumentException();
        checkAnchor(anchor, BASELINE);
        impl.drawRegion(src.getImpl(), xSrc, ySrc, width, height, transform, xDest + ox(), yDest + oy(), anchor);
    }

    public void copyArea(int xSrc, int ySrc, int width, int height, int xDest, int yDest, int anchor)
    {
        // Only a graphics with a destination image can copy areas; any other throws
        // IllegalStateException.
        if(destination == null)
            throw new IllegalStateException();
        checkAnchor(anchor, BASELINE);
        int dx = ox();
        int dy = oy();
        // The source rectangle, in surface coordinates, must lie within the layout area.
        if(xSrc + dx < minX || ySrc + dy < minY || xSrc + dx + width > minX + maxWidth || ySrc + dy + height > minY + maxHeight
                || width < 0 || height < 0)
            throw new IllegalArgumentException();
        impl.copyArea(xSrc + dx, ySrc + dy, width, height, xDest + dx, yDest + dy, anchor);
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
    {
        int dx = ox();
        int dy = oy();
        impl.fillTriangle(x1 + dx, y1 + dy, x2 + dx, y2 + dy, x3 + dx, y3 + dy);
    }

    public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha)
    {
        if(rgbData == null)
            throw new NullPointerException();
        if(width <= 0 || height <= 0)
            return;
        // first and last are the lowest and highest indices read; with a negative scanlength, rows
        // run backwards from offset. Example: offset 10, scanlength -5, width 4 and height 3 give
        // first 0 and last 13.
        int first = offset + (scanlength < 0 ? (height - 1) * scanlength : 0);
        int last = offset + (scanlength < 0 ? 0 : (height - 1) * scanlength) + width - 1;
        if(offset < 0 || first < 0 || last >= rgbData.length)
            throw new ArrayIndexOutOfBoundsException();
        impl.drawRGB(rgbData, offset, scanlength, x + ox(), y + oy(), width, height, processAlpha);
    }

    public int getDisplayColor(int color)
    {
        // The alpha byte from the surface is masked off, leaving 0xRRGGBB.
        return impl.getDisplayColor(color) & 0xffffff;
    }

    private static void checkAnchor(int anchor, int illegalVertical)
    {
        // Anchor 0 is accepted. Otherwise exactly one horizontal and one vertical flag must be
        // set, no other bits may be set, and the vertical flag must not be illegalVertical.
        // Example: LEFT | TOP (20) passes, but LEFT | RIGHT | TOP fails because h is 12.
        if(anchor == 0)
            return;
        int h = anchor & (LEFT | HCENTER | RIGHT);
        int v = anchor & (TOP | BOTTOM | BASELINE | VCENTER);
        if((anchor & ~(LEFT | HCENTER | RIGHT | TOP | BOTTOM | BASELINE | VCENTER)) != 0
                || (h != LEFT && h != HCENTER && h != RIGHT) || (v != TOP && v != BOTTOM && v != BASELINE && v != VCENTER)
                || v == illegalVertical)
            throw new IllegalArgumentException();
    }
}
