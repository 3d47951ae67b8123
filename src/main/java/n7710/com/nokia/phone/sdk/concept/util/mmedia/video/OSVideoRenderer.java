/*
 * Receives decoded frames from a JMF processor, copies each into a BufferedImage sized by the
 * negotiated input format, and draws it onto the target's surface within the current bounds. The
 * player moves and sizes the picture with setDisplayLocation, setDisplaySize, setBounds and
 * setDisplayFullScreen, which share the bounds with process under the object's lock.
 * setInputFormat must run before frames arrive; until then, or after close, process skips every
 * frame.
 */
package n7710.com.nokia.phone.sdk.concept.util.mmedia.video;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.media.Buffer;
import javax.media.Format;
import javax.media.format.RGBFormat;
import javax.media.format.VideoFormat;
import javax.media.renderer.VideoRenderer;

/**
 * A JMF video renderer that draws each decoded frame (32 bit RGB) into the surface of an
 * OSVideoTarget, at the display location and size the player sets.
 */
public class OSVideoRenderer implements VideoRenderer {

    /**
     * 32-bit packed int pixels with red, green and blue in the usual masks; size and line stride
     * are left open so any frame size matches.
     */
    private static final Format[] SUPPORTED = {
        new RGBFormat(null, Format.NOT_SPECIFIED, Format.intArray, Format.NOT_SPECIFIED, 32,
                0xff0000, 0x00ff00, 0x0000ff)
    };

    private OSVideoTarget target;

    private RGBFormat inputFormat;

    /**
     * Made in setInputFormat at the source size and reused for every frame.
     */
    private BufferedImage frame;

    /**
     * Where and at what size the frame is drawn on the target surface; it follows the source size
     * until the player sets a size.
     */
    private Rectangle bounds = new Rectangle();

    /**
     * Bounds from before full screen, kept only while full screen is on.
     */
    private Rectangle savedBounds;

    /**
     * Once the player has set a size, a new input format no longer resizes the bounds.
     */
    private boolean sizeSet = false;

    public OSVideoRenderer(OSVideoTarget target) {
        this.target = target;
    }

    public String getName() {
        return "OS video renderer";
    }

    public void open() {
    }

    public void close() {
        // Without the frame, process skips every buffer until a new input format is set.
        frame = null;
    }

    public void reset() {
    }

    public void start() {
    }

    public void stop() {
    }

    public Object[] getControls() {
        return new Object[0];
    }

    public Object getControl(String type) {
        return null;
    }

    public Format[] getSupportedInputFormats() {
        return SUPPORTED;
    }

    public Format setInputFormat(Format format) {
        // Formats that are not RGB or do not match the 32-bit layout are refused with null, which
        // tells JMF to look elsewhere.
        if (!(format instanceof RGBFormat) || !format.matches(SUPPORTED[0])) {
            return null;
        }
        inputFormat = (RGBFormat) format;
        Dimension size = inputFormat.getSize();
        if (size != null) {
            frame = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
            // A 176 by 144 source drawn before any display size is set gets bounds 176 by 144.
            if (!sizeSet) {
                bounds.width = size.width;
                bounds.height = size.height;
            }
        }
        return format;
    }

    public synchronized int process(Buffer buffer) {
        // End-of-media, discarded buffers and a missing frame count as processed, so playback goes
        // on without drawing.
        if (buffer.isEOM() || buffer.isDiscard() || frame == null) {
            return BUFFER_PROCESSED_OK;
        }
        Object data = buffer.getData();
        if (!(data instanceof int[])) {
            return BUFFER_PROCESSED_FAILED;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        // A stride of 0 or less means rows are packed with no padding, one row being the width.
        int stride = inputFormat.getLineStride() > 0 ? inputFormat.getLineStride() : width;
        int[] pixels = (int[]) data;
        int offset = buffer.getOffset();
        boolean flipped = inputFormat.getFlipped() == Format.TRUE;
        for (int y = 0; y < height; y++) {
            // Flipped frames store rows bottom up: with height 3, output row 0 reads source row 2.
            int row = flipped ? height - 1 - y : y;
            int start = offset + row * stride;
            // A buffer too short for the rest of the rows ends the copy there, and the remaining
            // image rows keep their last content.
            if (start + width > pixels.length) {
                break;
            }
            // The stride as scan size lets each row copy skip padding between source rows.
            frame.setRGB(0, y, width, 1, pixels, start, stride);
        }
        Graphics g = target.getVideoDestinationSurface();
        if (g != null) {
            g.drawImage(frame, bounds.x, bounds.y, bounds.width, bounds.height, null);
            // The graphics came from the target for this frame and are disposed after drawing.
            g.dispose();
        }
        // Told after every processed frame, even when there was no surface to draw on.
        target.videoFrameDone();
        return BUFFER_PROCESSED_OK;
    }

    public Component getComponent() {
        return null;
    }

    public boolean setComponent(Component component) {
        return false;
    }

    public synchronized BufferedImage getFrame() {
        return frame;
    }

    public synchronized void setBounds(Rectangle rect) {
        // Copied so later changes to the caller's rectangle do not move the picture.
        bounds = new Rectangle(rect);
        sizeSet = true;
    }

    public synchronized Rectangle getBounds() {
        // A copy, so callers cannot change the bounds without the lock.
        return new Rectangle(bounds);
    }

    public synchronized void setDisplayLocation(int x, int y) {
        bounds.x = x;
        bounds.y = y;
    }

    public synchronized void setDisplaySize(int width, int height) {
        bounds.width = width;
        bounds.height = height;
        sizeSet = true;
    }

    /**
     * Fills the screen rectangle with the video, keeping the video's aspect ratio when asked, or
     * goes back to the bounds from before full screen.
     */
    public synchronized void setDisplayFullScreen(boolean full, boolean keepAspect, Rectangle screen) {
        if (full) {
            if (savedBounds == null) {
                // Saved only on the first call, so repeated full-screen calls still restore the
                // bounds from before the first.
                savedBounds = new Rectangle(bounds);
            }
            Rectangle r = new Rectangle(screen);
            int sw = getSourceWidth();
            int sh = getSourceHeight();
            if (keepAspect && sw > 0 && sh > 0) {
                // Comparing cross products tells which side limits: screen 320 by 240, source 176
                // by 144 gives 46080 against 42240, so the height limits, w is 42240 / 144 = 293,
                // and x moves by (320 - 293) / 2 = 13.
                if (r.width * sh > r.height * sw) {
                    int w = r.height * sw / sh;
                    r.x += (r.width - w) / 2;
                    r.width = w;
                } else {
                    // Here the width limits, and the picture is centered vertically by the same
                    // rule.
                    int h = r.width * sh / sw;
                    r.y += (r.height - h) / 2;
                    r.height = h;
                }
            }
            bounds = r;
        } else if (savedBounds != null) {
            // Leaving full screen when it was never entered keeps the current bounds.
            bounds = savedBounds;
            savedBounds = null;
        }
    }

    public int getSourceWidth() {
        VideoFormat f = inputFormat;
        // 0 before a format with a size is set; setDisplayFullScreen then skips aspect keeping.
        return f == null || f.getSize() == null ? 0 : f.getSize().width;
    }

    public int getSourceHeight() {
        VideoFormat f = inputFormat;
        return f == null || f.getSize() == null ? 0 : f.getSize().height;
    }
}
