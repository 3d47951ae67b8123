/*
 * Draws into mutable images held by ImageCache through the static Graphics calls and checks single
 * pixels of the BufferedImage behind each id. Image ids also serve as drawing targets, and each
 * call takes a clip as {x, y, width, height} and draws only inside it.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.lcdui;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class GraphicsTest {

    private static final int WHITE = 0xffffffff;
    private static final int RED = 0xffff0000;
    private static final int BLUE = 0xff0000ff;

    /**
     * The cache's image for an id must be a BufferedImage so that getRGB can be called on it.
     */
    private static BufferedImage pixels(int imageId) {
        return (BufferedImage) ImageCache.getImage(imageId).getImage();
    }

    /** A 2x1 image of a red and a blue pixel. */
    private static int redBlueImage() {
        // createMutableImage1 returns the new id first, with the image filled WHITE. drawRGB then
        // writes RED and BLUE from offset 0 with a scan length of 2, at 0,0, over 2 by 1.
        int id = ImageCache.createMutableImage1(2, 1, WHITE)[0];
        Graphics.drawRGB(id, new short[] { 0, 0, 2, 1 }, new int[] { RED, BLUE }, (short) 0,
                (short) 2, (short) 0, (short) 0, (short) 2, (short) 1, false);
        return id;
    }

    /** A fill reaches the image held for the graphics id, inside the clip only. */
    @Test
    public void fillRectDrawsOntoImageWithinClip() {
        int id = ImageCache.createMutableImage1(4, 4, WHITE)[0];
        // The rectangle covers the whole 4x4 image, but the clip {1, 1, 2, 2} limits the fill to
        // pixels 1..2 on each axis.
        Graphics.fillRect(id, RED, new short[] { 1, 1, 2, 2 }, (short) 0, (short) 0, (short) 4, (short) 4);

        assertEquals(RED, pixels(id).getRGB(1, 1));
        assertEquals(RED, pixels(id).getRGB(2, 2));
        assertEquals(WHITE, pixels(id).getRGB(0, 0));
        assertEquals(WHITE, pixels(id).getRGB(3, 3));
    }

    /**
     * A 2x1 region {red, blue} turned by 90 degrees clockwise (transform 5) stands as 1x2, red
     * on top; mirrored (transform 2) it reads {blue, red}. BOTTOM|RIGHT anchors the turned size.
     */
    @Test
    public void drawRegionTurnsAndMirrorsTheRegion() {
        int source = redBlueImage();
        int target = ImageCache.createMutableImage1(4, 4, WHITE)[0];
        short[] clip = { 0, 0, 4, 4 };

        // Turned, the 2x1 region is 1 wide and 2 high. Anchored by its bottom right at 2,3, it
        // covers x 1 and y 1..2.
        Graphics.drawRegion(target, source, clip, (short) 0, (short) 0, (short) 2, (short) 1, 5,
                (short) 2, (short) 3, 8 | 32);
        assertEquals(RED, pixels(target).getRGB(1, 1));
        assertEquals(BLUE, pixels(target).getRGB(1, 2));
        assertEquals(WHITE, pixels(target).getRGB(0, 1));

        // Anchored by 16|4 at 0,3, the mirrored region covers x 0..1 on row 3.
        Graphics.drawRegion(target, source, clip, (short) 0, (short) 0, (short) 2, (short) 1, 2,
                (short) 0, (short) 3, 16 | 4);
        assertEquals(BLUE, pixels(target).getRGB(0, 3));
        assertEquals(RED, pixels(target).getRGB(1, 3));
    }

    /** Tiles are numbered from 1: cells {2, 1} of a {red, blue} tile image draw blue, then red. */
    @Test
    public void tiledLayerDrawsTheTileOfEachCellNumber() {
        int tiles = redBlueImage();
        int target = ImageCache.createMutableImage1(4, 4, WHITE)[0];

        Graphics.drawTiledLayer(target, new short[] { 0, 0, 4, 4 }, tiles, 0, 0, 1, 2, new int[] { 2, 1 },
                new int[] { 0, 1 }, new int[] { 0, 0 }, 2, new int[1], 0, 1, 1);
        assertEquals(BLUE, pixels(target).getRGB(0, 0));
        assertEquals(RED, pixels(target).getRGB(1, 0));
    }
}
