/*
 * Stores decoded and mutable images in a static table keyed by id, with a second table holding the
 * Graphics2D of each mutable image, which Graphics draws through. New ids come from a wrapping
 * counter that skips ids still in use.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.lcdui;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

/**
 * The emulator's table of images by int id. Ids handed out here run from 1 up to
 * {@link #RESERVED_START} - 1 (0 stands for the screen); ids from RESERVED_START up are the ones a
 * caller picks itself (video: 200000 + player id), so the two never collide. Mutable images keep
 * a Graphics2D for drawing into them.
 */
public class ImageCache {

    /** The first id a caller may pick itself. */
    static final int RESERVED_START = 200000;

    /**
     * Both tables use Integer keys; graphics has entries only for mutable images.
     */
    private static final Hashtable images = new Hashtable();
    private static final Hashtable graphics = new Hashtable();
    private static int nextId = 1;

    private static synchronized int allocateId() {
        // Skips ids still held, wrapping from RESERVED_START - 1 back to 1, so 0 and reserved ids
        // are never handed out here.
        while (images.containsKey(new Integer(nextId))) {
            nextId = nextId + 1 < RESERVED_START ? nextId + 1 : 1;
        }
        int id = nextId;
        // Moves past the returned id; e.g. with nextId 199999 that id is returned and nextId wraps
        // to 1.
        nextId = nextId + 1 < RESERVED_START ? nextId + 1 : 1;
        return id;
    }

    /** Decodes the data into a new image; returns {id, width, height}. */
    public static int[] createImmutableImage(byte[] data) {
        try {
            int id;
            DeviceImage image;
            // Allocation and insertion share the class lock, so two decodes cannot get the same id
            // before either is stored.
            synchronized (ImageCache.class) {
                id = allocateId();
                image = new DeviceImage(data, id);
                images.put(new Integer(id), image);
            }
            return new int[] {id, image.getImage().getWidth(null), image.getImage().getHeight(null)};
        } catch (Exception e) {
            // Any decode failure reaches the caller as IllegalArgumentException carrying the
            // cause's text; nothing is stored under the id taken.
            throw new IllegalArgumentException(e.toString());
        }
    }

    /** A new mutable image of the given size filled with the ARGB colour; returns {id, width, height}. */
    public static synchronized int[] createMutableImage1(int width, int height, int argb) {
        int id = allocateId();
        createMutableImage(id, width, height);
        Graphics2D g = getBufferedGraphics(id);
        g.setColor(new java.awt.Color(argb, true));
        g.fillRect(0, 0, width, height);
        return new int[] {id, width, height};
    }

    /** A new blank mutable image under the id the caller picks (an image under that id is replaced). */
    public static synchronized void createMutableImage(int id, int width, int height) {
        BufferedImage buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Integer key = new Integer(id);
        images.put(key, new DeviceImage(buffer, id));
        // The Graphics2D is made once and kept, so all drawing through getBufferedGraphics builds
        // up on the same buffer.
        graphics.put(key, buffer.createGraphics());
    }

    /** The image under the id, or null. */
    public static DeviceImage getImage(int id) {
        return (DeviceImage) images.get(new Integer(id));
    }

    /** The graphics of the mutable image under the id, or null. */
    public static Graphics2D getBufferedGraphics(int id) {
        return (Graphics2D) graphics.get(new Integer(id));
    }

    /** Drops every image. */
    public static synchronized void cleanAll() {
        images.clear();
        graphics.clear();
        // Ids start again from 1, so an old id still held elsewhere would name a new image.
        nextId = 1;
    }
}
