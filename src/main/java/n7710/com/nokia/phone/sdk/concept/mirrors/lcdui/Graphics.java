/*
 * Turns each drawing call from the MIDlet side into Java2D drawing on either a cached mutable
 * image or the simulator's display graphics. Every draw method gets a Graphics2D from target,
 * which applies the call's clip, colour and stroke, then draws and disposes it, so only the static
 * forced clip and latency carry from one call to the next. Anchors are resolved into top-left
 * coordinates by anchorX and anchorY before drawing. refresh clears the forced clip, waits the
 * latency and hands the area to Display.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.lcdui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import com.nokia.phone.sdk.concept.ConceptSimulator;
import n7710.com.nokia.phone.sdk.concept.mirrors.lcdui.game.TiledLayerImpl;
import n7710.com.nokia.phone.sdk.concept.util.Protection;
import n7710.com.nokia.phone.sdk.concept.util.font.DeviceFont;

/**
 * Emulator-side end of the drawing stream. The methods 0-14 of the gateway's method table, in
 * rank order; each takes its arguments in the order ui.gdi.GDIGraphics writes them. A graphics
 * id above 0 is an image held by ImageCache, 0 and -1 are the screen buffer. Clips are
 * {x, y, width, height}.
 */
public class Graphics implements Protection {

    /**
     * Bit values of the MIDP anchor, stroke and style constants; anchors combine by OR, and an
     * anchor with no horizontal bit acts as left, one with no vertical bit as top.
     */
    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int RIGHT = 8;
    public static final int BOTTOM = 32;
    public static final int BASELINE = 64;
    public static final int DOTTED = 1;
    public static final int UNDERLINED = 4;

    private static final BasicStroke solidStroke = new BasicStroke();
    /**
     * Dash pattern of 2 pixels drawn then 2 skipped; 10 is the miter limit.
     */
    private static final BasicStroke dottedStroke = new BasicStroke(1.0F, BasicStroke.CAP_SQUARE,
            BasicStroke.JOIN_MITER, 10.0F, new float[] { 2.0F }, 0.0F);

    /** Clip laid over screen drawing until the next refresh; null when none is set. */
    private static short[] forcedClip = null;

    /** Milliseconds each refresh waits before the display is updated. */
    private static long latency = 0;

    /** Rank 0. */
    public static void copyArea(int graphicsId, short[] clip, short x, short y, short width,
            short height, short newX, short newY, int anchor) {
        // Java2D copyArea takes a displacement, hence the anchored destination minus the source;
        // e.g. x 10, width 20, newX 50 with HCENTER gives left 40 and dx 30.
        Graphics2D g = target(graphicsId, clip, 0, 0);
        g.copyArea(x, y, width, height, anchorX(newX, width, anchor) - x, anchorY(newY, height, anchor) - y);
        g.dispose();
    }

    /** Rank 1. */
    public static void drawArc(int graphicsId, int color, short[] clip, int stroke, short x,
            short y, short width, short height, short startAngle, short arcAngle) {
        Graphics2D g = target(graphicsId, clip, color, stroke);
        g.drawArc(x, y, width, height, startAngle, arcAngle);
        g.dispose();
    }

    /** Rank 2. */
    public static void drawChars(int graphicsId, int fontId, int style, int color, short[] clip,
            char[] data, short offset, short length, short x, short y, int anchor) {
        DeviceFont font = Font.getFont(fontId);
        // The width is measured first because RIGHT and HCENTER anchors and the underline need it.
        int width = font.charsWidth(data, offset, length);
        int left = anchorX(x, width, anchor);
        int baseline = y;
        // Java2D draws text on its baseline, so a top anchor moves down by the ascent and a BOTTOM
        // anchor up by the descent, while BASELINE is used as given; e.g. y 0 with ascent 12 and a
        // top anchor draws at baseline 12.
        if ((anchor & BOTTOM) != 0) {
            baseline -= font.getDescent();
        } else if ((anchor & BASELINE) == 0) {
            baseline += font.getAscent();
        }
        Graphics2D g = target(graphicsId, clip, color, 0);
        font.drawChars(g, data, offset, length, left, baseline);
        if ((style & UNDERLINED) != 0) {
            g.drawLine(left, baseline, left + width, baseline);
        }
        g.dispose();
    }

    /** Rank 3. */
    public static void drawImage(int graphicsId, int imageId, short[] clip, short x, short y,
            int anchor) {
        // The image id must be in the cache, since getImage returns null for an unknown id and the
        // call on it then throws.
        Image image = ImageCache.getImage(imageId).getImage();
        Graphics2D g = target(graphicsId, clip, 0, 0);
        g.drawImage(image, anchorX(x, image.getWidth(null), anchor),
                anchorY(y, image.getHeight(null), anchor), null);
        g.dispose();
    }

    /** Rank 4. */
    public static void drawLine(int graphicsId, int color, short[] clip, int stroke, short x1,
            short y1, short x2, short y2) {
        Graphics2D g = target(graphicsId, clip, color, stroke);
        g.drawLine(x1, y1, x2, y2);
        g.dispose();
    }

    /** Rank 5. */
    public static void drawRect(int graphicsId, int color, short[] clip, int stroke, short x,
            short y, short width, short height) {
        Graphics2D g = target(graphicsId, clip, color, stroke);
        g.drawRect(x, y, width, height);
        g.dispose();
    }

    /**
     * Rank 6. Copies a region of an image, turned by one of the eight MIDP transforms
     * (0 none, 1 mirror+180, 2 mirror, 3 rot180, 4 mirror+270, 5 rot90, 6 rot270, 7 mirror+90).
     */
    public static void drawRegion(int graphicsId, int imageId, short[] clip, short sourceX,
            short sourceY, short width, short height, int transform, short x, short y,
            int anchor) {
        Image image = ImageCache.getImage(imageId).getImage();
        // Transforms 4 to 7 swap width and height on the destination, so the anchor below is
        // worked out from the turned size.
        boolean turned = (transform & 4) != 0;
        int w = width;
        int h = height;
        AffineTransform t;
        switch (transform) {
        // Each matrix maps the w by h source box onto a box that starts at the origin; e.g. case 2
        // gives x' = w - x, so source x 0 lands at w and w at 0.
        case 1: t = new AffineTransform(1, 0, 0, -1, 0, h); break;
        case 2: t = new AffineTransform(-1, 0, 0, 1, w, 0); break;
        case 3: t = new AffineTransform(-1, 0, 0, -1, w, h); break;
        case 4: t = new AffineTransform(0, 1, 1, 0, 0, 0); break;
        case 5: t = new AffineTransform(0, 1, -1, 0, h, 0); break;
        case 6: t = new AffineTransform(0, -1, 1, 0, 0, w); break;
        case 7: t = new AffineTransform(0, -1, -1, 0, h, w); break;
        default: t = new AffineTransform();
        }
        Graphics2D g = target(graphicsId, clip, 0, 0);
        // Translate is called before transform, so drawn points are turned first and then moved,
        // and the turned box's corner lands on the anchored point.
        g.translate(anchorX(x, turned ? h : w, anchor), anchorY(y, turned ? w : h, anchor));
        g.transform(t);
        // The source rectangle is drawn unscaled at 0,0 in the turned space; the current transform
        // places it.
        g.drawImage(image, 0, 0, w, h, sourceX, sourceY, sourceX + w, sourceY + h, null);
        g.dispose();
    }

    /** Rank 7. */
    public static void drawRGB(int graphicsId, short[] clip, int[] rgbData, short offset,
            short scanlength, short x, short y, short width, short height,
            boolean processAlpha) {
        // Returns on a zero or negative size, since BufferedImage rejects such sizes.
        if (width <= 0 || height <= 0) {
            return;
        }
        BufferedImage pixels = new BufferedImage(width, height,
                processAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        // Reads width pixels per row starting at offset and moves scanlength entries forward for
        // each row.
        pixels.setRGB(0, 0, width, height, rgbData, offset, scanlength);
        Graphics2D g = target(graphicsId, clip, 0, 0);
        g.drawImage(pixels, x, y, null);
        g.dispose();
    }

    /** Rank 8. */
    public static void drawRoundRect(int graphicsId, int color, short[] clip, int stroke,
            short x, short y, short width, short height, short arcWidth, short arcHeight) {
        Graphics2D g = target(graphicsId, clip, color, stroke);
        g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
        g.dispose();
    }

    /** Rank 9. The arguments after the origin are those of TiledLayerImpl.fullReset. */
    public static void drawTiledLayer(int graphicsId, short[] clip, int imageId, int x, int y,
            int rows, int columns, int[] cells, int[] cellX, int[] cellY, int cellCount,
            int[] animatedCells, int animationCount, int cellWidth, int cellHeight) {
        // A new layer is built and filled on every call, so no tiled layer state is kept between
        // draws.
        TiledLayerImpl layer = new TiledLayerImpl();
        layer.fullReset(ImageCache.getImage(imageId).getImage(), x, y, rows, columns, cells,
                cellX, cellY, cellCount, animatedCells, animationCount, cellWidth, cellHeight);
        Graphics2D g = target(graphicsId, clip, 0, 0);
        layer.paint(g);
        g.dispose();
    }

    /** Rank 10. */
    public static void fillArc(int graphicsId, int color, short[] clip, short x, short y,
            short width, short height, short startAngle, short arcAngle) {
        Graphics2D g = target(graphicsId, clip, color, 0);
        g.fillArc(x, y, width, height, startAngle, arcAngle);
        g.dispose();
    }

    /** Rank 11. */
    public static void fillRect(int graphicsId, int color, short[] clip, short x, short y,
            short width, short height) {
        Graphics2D g = target(graphicsId, clip, color, 0);
        g.fillRect(x, y, width, height);
        g.dispose();
    }

    /** Rank 12. */
    public static void fillRoundRect(int graphicsId, int color, short[] clip, short x, short y,
            short width, short height, short arcWidth, short arcHeight) {
        Graphics2D g = target(graphicsId, clip, color, 0);
        g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
        g.dispose();
    }

    /** Rank 13. */
    public static void fillTriangle(int graphicsId, int color, short[] clip, short x1, short y1,
            short x2, short y2, short x3, short y3) {
        Graphics2D g = target(graphicsId, clip, color, 0);
        g.fillPolygon(new int[] { x1, x2, x3 }, new int[] { y1, y2, y3 }, 3);
        g.dispose();
    }

    /** Rank 14. Shows the screen buffer's area on the display, after the set latency. */
    public static void refresh(short x, short y, short width, short height) {
        // The forced clip lasts only up to a refresh, so it is cleared here and later screen
        // drawing is clipped only by each call's own clip.
        forcedClip = null;
        if (latency > 0) {
            try {
                // The sleep runs on the calling thread; an interrupt only ends the wait early, and
                // the refresh still happens.
                Thread.sleep(latency);
            } catch (InterruptedException e) {
            }
        }
        Display.refresh(x, y, width, height);
    }

    /** Lays a clip over the screen drawing calls that follow, up to the next refresh. */
    public static void setForcedClip(short[] clip) {
        forcedClip = clip;
    }

    /**
     * A latency of 0 or less means refresh does not wait.
     */
    public static void gfxLatencyChange(long newLatency) {
        latency = newLatency;
    }

    private static Graphics2D target(int graphicsId, short[] clip, int color, int stroke) {
        Graphics2D g;
        // Positive ids draw through a copy made by create, so the clip, colour and stroke set here
        // stay out of the cached graphics; any id of 0 or below goes to the display.
        if (graphicsId > 0) {
            g = (Graphics2D) ImageCache.getBufferedGraphics(graphicsId).create();
            g.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else {
            g = (Graphics2D) ConceptSimulator.getInstance().getDeviceDisplay().getDisplayGraphics();
            g.setClip(clip[0], clip[1], clip[2], clip[3]);
            // Read once into a local, so a setForcedClip during this call cannot change the clip
            // between the check and its use.
            short[] forced = forcedClip;
            if (forced != null) {
                // clipRect intersects, so only the overlap of the call's clip and the forced clip
                // gets drawn.
                g.clipRect(forced[0], forced[1], forced[2], forced[3]);
            }
        }
        // The top byte is taken as alpha, so a colour whose alpha is 0 draws nothing.
        g.setColor(new Color(color, true));
        // Only DOTTED picks the dashed stroke; every other value draws solid.
        g.setStroke(stroke == DOTTED ? dottedStroke : solidStroke);
        return g;
    }

    private static int anchorX(int x, int width, int anchor) {
        if ((anchor & HCENTER) != 0) {
            // The shift halves the width rounding down; width 5 centred at x 10 gives left 8, and
            // HCENTER wins if RIGHT is set as well.
            return x - (width >> 1);
        }
        return (anchor & RIGHT) != 0 ? x - width : x;
    }

    private static int anchorY(int y, int height, int anchor) {
        if ((anchor & VCENTER) != 0) {
            return y - (height >> 1);
        }
        // BASELINE is not handled here, so an image drawn with it is placed as if anchored at the
        // top.
        return (anchor & BOTTOM) != 0 ? y - height : y;
    }
}
