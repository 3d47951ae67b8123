/*
 * Draws a vertical scrollbar for the simulated display and works out where its thumb sits. A
 * static block loads the skin images once and keeps their cache IDs. paint draws into the shared
 * area rectangle: the background, track line and arrows, then a thumb built from a top image,
 * repeated middle images and a bottom image. paintInto instead draws a flat coloured thin bar
 * through a GDIGraphics the caller supplies. Both size the thumb as the visible share of the track
 * and place it by the top item's share. setScrollBounds and paint both rewrite area and
 * areaheight, so the last of them to run sets the geometry the next paint uses.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.lcdui;

import com.nokia.phone.sdk.concept.SimulatorBase;
import n7710.com.nokia.phone.sdk.concept.deviceview.gdi.GDIGraphics;
import n7710.com.nokia.phone.sdk.concept.util.Protection;
import n7710.com.nokia.phone.sdk.concept.util.ResourceLoader;

public class ScrollbarMirror implements Protection {
    
    public static int areawidth;
    public static int areaheight;
    
    // image ID's
    private static int img_scrollbar_line;
    private static int img_scrollbar_arrow_top;
    private static int img_scrollbar_arrow_bottom;
    private static int img_scrollbar_top;
    private static int img_scrollbar_bottom;
    private static int img_scrollbar_middle;
    private static int img_scrollbar_minimum;

    static {
        // Images load in turn. If one load throws, the trace is printed, and that ID and every
        // later one keep the default 0, while the area sizes below are still set.
        try {
            img_scrollbar_line = createImage("skin/scroll_line.png");
            img_scrollbar_arrow_top = createImage("skin/scroll_arrow_top.png");
            img_scrollbar_arrow_bottom = createImage("skin/scroll_arrow_bottom.png");
            img_scrollbar_top = createImage("skin/scroll_top.png");
            img_scrollbar_bottom = createImage("skin/scroll_bottom.png");
            img_scrollbar_middle = createImage("skin/scroll.png");
            img_scrollbar_minimum = createImage("skin/scroll_minimum.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        areawidth = 20;
        areaheight = 250;
    }
    
    // Image sizes
    private static final short[] upArrowSize = {20, 26};    // Up arrow bitmap size
    /**
     * Like the up-arrow pair above, each array is {width, height}, and where the code reads these
     * pairs it uses only index 1, the height.
     */
    private static final short[] downArrowSize = {20, 26};  // Down arrow bitmap size
    private static final short[] topScrollSize = {20, 16};  // Top part of thumb bitmap size = 20x16
    private static final short[] middleScrollSize = {20, 14};// Middle part of thumb bitmap size = 20x14
    private static final short[] bottomScrollSize = {20, 16};// Bottom part of thumb bitmap size = 20x16
    private static final short[] lineScrollSize = {20, 242};// Scroll bar line size = 20x242
    private static final short[] mimimumScrollSize = {20, 20};
    
    
    
    /**
     * When true, paint returns without drawing; paintInto and clear do not check it.
     */
    private static boolean fullscreenMode = false;
    
    public static void setFullscreenMode( boolean mode )
    {
        fullscreenMode = mode; 
    }
    
    
    
    /*
     * Calculates the scroll thumb properties between the two arrows.
     * Returns {top of the thumb, length of the thumb}.
     */

    
    public static int[] getScrollProportionPosition(int arrowHeightTop, int topX, int numItemsVisible, int numTotalItems) {
        // The track is topX minus both 26-pixel arrow heights. Example: topX 250 with 5 of 20
        // items visible gives a 198-pixel track, a length of 198/4 = 49.5 rounded to 50, and a top
        // of 5/20*198 + 26 = 75.5 rounded to 76.
        double proportionLength = ((double) topX - (double) upArrowSize[1] - (double) downArrowSize[1]) / ((double) numTotalItems / (double) numItemsVisible);
        double proportionTop = (((double) numItemsVisible / (double) numTotalItems) * ((double) topX - (double) upArrowSize[1] - (double) downArrowSize[1])) + upArrowSize[1];
        return new int[]{(int) Math.round(proportionTop), (int) Math.round(proportionLength)};
    }
    /**
     * Bounds as {x, y, width, height}, shared by paint, paintInto and clear.
     */
    public static short[] area = {478, 55, 20, 250};
    
    /**
     * Values are narrowed to short in area but kept as int in areawidth and areaheight. paint
     * later overwrites area[3] and areaheight, so a height set here does not survive a paint call.
     */
    public static void setScrollBounds( int x,int y,int w,int h)
    {
        area[0] = (short)x;
        area[1] = (short)y;
        area[2] = (short)w;
        area[3] = (short)h;
        areawidth = w;
        areaheight = h;
    }
    
    public static void paintInto(GDIGraphics gfx,
                            boolean upArrowVisible,
                            boolean downArrowVisible,
                            int numItemsVisible,
                            int numTotalItems,
                            int topItemIndex,
                            int mode) {
        
        // Unlike paint, this uses the whole areaheight as the track, with no room for arrows.
        // Example: areaheight 250 with 10 of 40 items visible and top index 5 gives a length of
        // 250/4 = 62.5 rounded to 63 and a top of 5/40*250 = 31.25 rounded to 31.
        double proportionLength = ((double) areaheight) / ((double) numTotalItems / (double) numItemsVisible);
        double proportionTop = (((double) topItemIndex / (double) numTotalItems) * areaheight);
        
        short sTopY = (short) (int) Math.round(proportionTop);
        short sLength = (short) (int) Math.round(proportionLength);

        // Anti-scroll issue
        if (sLength == 100) {
            sLength = (short) numItemsVisible;
        }

        // background
        gfx.setColor( 0xFFFFFFFF );
        gfx.fillRect(area[0], area[1], area[2], area[3]);

        gfx.setColor( getRGB( 0x88, 0x99, 0xdd ) );
        // The blue fill starts one pixel right of the white background and runs two pixels past
        // areaheight.
        gfx.fillRect(area[0]+1, area[1], areawidth-1, areaheight+1+1);

        // underscroller background
        int lw = 3;
        gfx.setColor( 0xFFFFFFFF );
        // The white bar reaches one pixel past each end of the thumb and is drawn first, so the
        // blue thumb painted over it keeps a one-pixel white edge above and below its 3-pixel
        // width.
        gfx.fillRect((short)(area[0]+1),(short)(area[1]+(sTopY-1)),lw, (short)(sLength+2));

        gfx.setColor( getRGB( 0x00, 0x00, 0xca ) );
        gfx.fillRect((short)(area[0]+1),(short)(area[1]+(sTopY)),lw, (short)(sLength));

    }
    
    
    /**
     * Update the scrollbar
     *
     * @param numItemsVisible  - Number of items visible
     * @param numTotalItems    - Total number of items in the scrolling list
     * @param topItemIndex     - The index of the top visible item
     */
    public static void paint(boolean upArrowVisible,
                            boolean downArrowVisible,
                            int numItemsVisible,
                            int numTotalItems,
                            int topItemIndex,
                            int mode) {
        
        // In full-screen mode nothing is painted, and area keeps its previous height.
        if (fullscreenMode) return;

        // The height becomes numItemsVisible when that exceeds 250 and 250 otherwise, which
        // discards any height set through setScrollBounds.
        if (numItemsVisible > 250) {
            area[3] = (short) numItemsVisible;
            areaheight = (short) numItemsVisible;
        } else {
            area[3] = 250;
            areaheight = 250;
        }

        // The track leaves out both arrows and is shifted down by the top arrow's height. Example:
        // height 250 with 10 of 40 items visible and top index 5 gives a 198-pixel track, a length
        // of 49.5 rounded to 50, and a top of 5/40*198 + 26 = 50.75 rounded to 51.
        double proportionLength = (((double) areaheight - (double) upArrowSize[1] - (double) downArrowSize[1]) / ((double) numTotalItems / (double) numItemsVisible));
        double proportionTop = (((double) topItemIndex / (double) numTotalItems) * ((double) areaheight - (double) upArrowSize[1] - (double) downArrowSize[1]) + upArrowSize[1]);
        
        short sTopY = (short) (int) Math.round(proportionTop);
        short sLength = (short) (int) Math.round(proportionLength);


        /// Paint all

        // background
        Graphics.fillRect(-1, -1,
                area, area[0], area[1], area[2], area[3]);

        // upper line
        Graphics.drawImage(0, img_scrollbar_line,
                area, area[0], area[1],
                /*Graphics.LEFT | Graphics.TOP*/20);

        // arrows
        Graphics.drawImage(0, img_scrollbar_arrow_top,
                area, area[0], area[1], 20);
        // The bottom arrow is placed 26 pixels above the area's lower edge, then moved down 2.
        Graphics.drawImage(0, img_scrollbar_arrow_bottom,
                area, area[0],
                (short) (area[1] + area[3] - downArrowSize[1] + 2), 20);

        // Anti-scroll issue
        if (sLength == 100) {
            // This replacement runs before the minimum-size test, so it decides which thumb branch
            // is drawn.
            sLength = (short) numItemsVisible;
        }

        // thumb pieces
        if (sLength <= mimimumScrollSize[1]) {
            // A thumb of 20 pixels or less is drawn as the single minimum image, whatever its
            // computed length.
            Graphics.drawImage(0, img_scrollbar_minimum, area, area[0], (short) (area[1] + sTopY), 20);
            return;
        } else {
            Graphics.drawImage(0, img_scrollbar_top, area, area[0],
                    (short) (area[1] + sTopY), 20);
            // Middle pieces are stacked 14 pixels apart until the span between the top and bottom
            // caps is covered. The last piece may run past that span, and the bottom cap drawn
            // afterwards covers the overlap. Example: a length of 50 leaves 18 pixels, so two
            // middles are drawn.
            int ls = sLength - topScrollSize[1] - bottomScrollSize[1];
            int off = area[1] + sTopY + topScrollSize[1];
            while (ls > 0) {
                Graphics.drawImage(0, img_scrollbar_middle,
                        area, area[0],
                        (short) (off), 20);
                off += middleScrollSize[1];
                ls -= middleScrollSize[1];
            }

            Graphics.drawImage(0, img_scrollbar_bottom, area, area[0],
                    (short) (area[1] + sTopY + sLength - bottomScrollSize[1]), 20);
        }
    }

    /**
     * Fills the same rectangle with the same arguments as the background fill in paint.
     */
    public static void clear() {
        Graphics.fillRect(-1, -1,
                area, area[0], area[1], area[2], area[3]);
    }

    /**
     * Packs the channels as 0xAARRGGBB with alpha forced to 0xff, so getRGB(0x88, 0x99, 0xdd)
     * gives 0xff8899dd.
     */
    private static int getRGB(int r, int g, int b) {
        return 0xff000000 | r << 16 | g << 8 | b;
    }
    
    /**
     * Create an image thru {@link ImageCache} and return the reference ID
     * @param filename
     * @return the reference ID to the image
     */
    private static int createImage(String filename) {
        // The cache returns an array, and its first element is the image ID that later drawImage
        // calls use.
        int[] img = ImageCache.createImmutableImage((
            ResourceLoader.loadResource(filename, SimulatorBase.getConfigurationBase())
            ));
        return img[0];
    }
}
