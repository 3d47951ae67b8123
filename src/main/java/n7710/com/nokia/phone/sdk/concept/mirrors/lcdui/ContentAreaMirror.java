/*
 * Paints the frame image around the application area for the current display mode. Two skin images
 * are loaded once, when the class initialises, through the image cache and kept as integer
 * handles. setMode only records the mode, and paintBorders reads it at paint time.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.lcdui;

import com.nokia.phone.sdk.concept.SimulatorBase;
import n7710.com.nokia.phone.sdk.concept.util.Protection;
import n7710.com.nokia.phone.sdk.concept.util.ResourceLoader;

public class ContentAreaMirror implements Protection {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_EXTENDED = 1;
    public static final int MODE_FULLSCREEN = 2;

    /**
     * Each array is used both as the source region and, through its first two entries, as the draw
     * position, so the image is drawn where its region lies.
     */
    private static final short[] CONTENT_AREA = new short[]{0, 45, 509, 275};
    private static final short[] CONTENT_AREA_FULLSCREEN = new short[]{0, 45, 640, 275};

    private static final int content_area_img;
    private static final int content_area_fullscreen_img;

    private static int currentMode = MODE_NORMAL;

    static {
        content_area_img = createImage("skin/application_area_default.png");
        content_area_fullscreen_img = createImage("skin/application_area_fullscreen.png");
    }

    /**
     * Extended mode draws the wide image and full screen mode draws nothing. Normal mode, or any
     * other value, draws the default image. The oldmode argument plays no part in the choice.
     */
    public static void paintBorders(boolean oldmode) {
        // anchor 20 = top | left
        if (currentMode == MODE_EXTENDED) {
            Graphics.drawImage(0, content_area_fullscreen_img, CONTENT_AREA_FULLSCREEN, CONTENT_AREA_FULLSCREEN[0], CONTENT_AREA_FULLSCREEN[1], 20);
        }
        else if (currentMode != MODE_FULLSCREEN) {
            Graphics.drawImage(0, content_area_img, CONTENT_AREA, CONTENT_AREA[0], CONTENT_AREA[1], 20);
        }
    }

    public static void setMode(int mode) {
        currentMode = mode;
    }

    /**
     * The first element of the array returned by the cache is the handle that Graphics.drawImage
     * takes as its image argument.
     */
    private static int createImage(String imageFileInThemeJAR) {
        return ImageCache.createImmutableImage(ResourceLoader.loadResource(imageFileInThemeJAR, SimulatorBase.getConfigurationBase()))[0];
    }
}
