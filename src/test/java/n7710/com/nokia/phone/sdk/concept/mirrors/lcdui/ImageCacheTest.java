/*
 * Checks ImageCache's decoding and its id allocation, using codecs set up from the emulator's home
 * configuration. The codecs are installed once for the class, through the simulator singleton,
 * before any image is created.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.lcdui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.nokia.phone.sdk.concept.ConceptSimulator;
import com.nokia.phone.sdk.concept.SimulatorBase;
import n7710.com.nokia.phone.sdk.concept.util.config.Configuration;

/**
 * The image table, with the image codecs the shipped home's concept_config.xml names.
 * Needs a display (DeviceImage tracks images on the emulator's window).
 */
public class ImageCacheTest {

    @BeforeClass
    public static void codecsFromHome() throws Exception {
        // Skips every test here when no display is available.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // The path is relative, so the tests must run from the directory that contains home.
        SimulatorBase.setConfiguration(new Configuration(Files.readAllBytes(Paths.get("home", "bin", "concept_config.xml"))));
        // initializeCodecs is private, so it is made accessible and then invoked on the singleton.
        Method m = ConceptSimulator.class.getDeclaredMethod("initializeCodecs");
        m.setAccessible(true);
        m.invoke(ConceptSimulator.getInstance());
    }

    @Test
    public void decodesPngFromBytes() throws Exception {
        BufferedImage src = new BufferedImage(2, 3, BufferedImage.TYPE_INT_ARGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(src, "png", out);
        // The result is {id, width, height}, so the 2x3 PNG must report 2 and 3.
        int[] image = ImageCache.createImmutableImage(out.toByteArray());
        assertEquals(2, image[1]);
        assertEquals(3, image[2]);
        assertNotNull(ImageCache.getImage(image[0]));
    }

    @Test
    public void allocatedIdsSkipCallerPickedIds() {
        // Emptying the cache first makes the allocated id predictable.
        ImageCache.cleanAll();
        ImageCache.createMutableImage(1, 4, 4);
        int[] filled = ImageCache.createMutableImage1(2, 2, 0xff00ff00);
        // Id 1 was picked by the caller, so the allocator skips it and returns id 2 with width 2
        // and height 2.
        assertArrayEquals(new int[] {2, 2, 2}, filled);
        assertEquals(4, ImageCache.getImage(1).getImage().getWidth(null));
        BufferedImage b = (BufferedImage) ImageCache.getImage(2).getImage();
        assertEquals(0xff00ff00, b.getRGB(1, 1));
    }
}
