/*
 * Draws the status pane: the skin background image and a page title. The remaining status features
 * are accepted as calls that do nothing. paintTitle stores the title before it checks full-screen
 * mode, so a title set while full screen is still kept, and refresh repaints the last title
 * through the same path. The title font and the background image are each created once when the
 * class initialises.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.lcdui;

import com.nokia.phone.sdk.concept.SimulatorBase;
import n7710.com.nokia.phone.sdk.concept.deviceview.gdi.TextBreaker;
import n7710.com.nokia.phone.sdk.concept.util.Protection;
import n7710.com.nokia.phone.sdk.concept.util.ResourceLoader;

public class StatusZoneMirror implements Protection {

    // Input modes
    protected static final int IM_NONE = 0;
    protected static final int IM_ROMAN_CAPS = 1;
    protected static final int IM_ROMAN_SMALL = 2;
    protected static final int IM_NUMERIC = 3;
    protected static final int IM_SYMBOL = 4;

    public static final short X = 0;
    public static final short Y = 1;
    public static final short WIDTH = 2;
    public static final short HEIGHT = 3;

    public static final short[] STATUS_PANE = {0, 0, 640, 45};
    
    // Title area
    public static final short[] TITLE_AREA = {16, 16, 271, 24};
    
    // Indicators
    public static final short[] INDICATOR_AREA = {315, 4, 325, 36};

    private final static short[] clip = {0, 1, 2, 3};
    
    // Title font(s)
    private static final int titleFont;

    static {
        // Static initialisers run in source order, so the font ID exists before statusbar_img is
        // loaded; the first element of the returned array is used as the ID.
        titleFont = Font.createFont1(0, 1, 16)[0];
    }
    
    private static final int statusbar_img = createImage("skin/statusbar.png");

    public static void refresh() {
        // Nothing is drawn until paintTitle has stored a non-null title.
        if (savedTitle != null) {
            paintTitle(savedTitle);
        }
    }

    private static String savedTitle;

    public static void paintTitle(String title) {
        savedTitle = title;
        if (fullScreenMode) {
			return;	
        }
        // The background is redrawn first, so a null or empty title clears the previous title.
        Graphics.drawImage(0, statusbar_img, STATUS_PANE, STATUS_PANE[0], STATUS_PANE[1], 20); 
        if (title != null && title.length() > 0) {
            // The title is cut to fit the 271-pixel width of the title area.
            String ret = TextBreaker.getTruncatedString(title.toCharArray(), titleFont, TITLE_AREA[2]);
            // Centres the text vertically: a 24-pixel area with an 18-pixel font gives an offset
            // of 3. A font taller than the area would give a negative value, which is clamped to 0
            // so the text starts at the top of the area.
            int offset = (TITLE_AREA[3] - Font.getFont(titleFont).getHeight()) / 2;
            if (offset < 0) offset = 0;
            

            Graphics.drawChars(0, titleFont, 0, 0xff000000, TITLE_AREA, ret.toCharArray(),
                    (short) 0, (short) ret.length(), TITLE_AREA[X], (short) (TITLE_AREA[Y] + offset),
                    /*  Graphics.LEFT | Graphics.TOP */ 20);
        }
    }

    public static void immediateRefresh() {
        Graphics.refresh((short) 0, (short) 0, (short) 0, (short) 0);
    }

    public static void paintIndexNumber(int num) {
    }

    public static void setSecurityDomain(String domain) {
    }

    public static void setMIDletIcon(int img) {
    }

    public static void setTicker(String tickerText) {
    }

    public static void paintSpaceIndicatorText(String space) {
    }

    /**
     * Set only by setFullscreenMode and read only by paintTitle.
     */
    private static boolean fullScreenMode = false;

    public static void setFullscreenMode(boolean mode) {
        fullScreenMode = mode;
    }

    public static void paintInputMode(int mode) {
    }

    public static void removeTicker() {
    }

    public static void updateTicker() {
    }

    private static int createImage(int width, int height) {
        int[] img = ImageCache.createMutableImage1(width, height, 0xffffffff);
        return img[0];
    }

    private static int createImage(String filename) {
        int[] img = ImageCache.createImmutableImage((
                ResourceLoader.loadResource(filename, SimulatorBase.getConfigurationBase())
                ));
        return img[0];
    }
}
