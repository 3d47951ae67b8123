/*
 * Wraps an AWT image, built either from encoded bytes or from an image passed in, and paints it at
 * natural size or scaled. Bytes that start with the GIF89a signature are read by the ImageIO GIF
 * reader, and all other bytes go to the decoder factory. Both constructors block on a shared
 * MediaTracker until the image has loaded and then remove it from the tracker.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.lcdui;

import java.awt.Image;
import java.awt.MediaTracker;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import com.nokia.phone.sdk.concept.ConceptSimulator;
import n7710.com.nokia.phone.sdk.concept.util.image.ImageDecoderFactory;

public class DeviceImage {

    /**
     * Compared element by element with the first six bytes of the data.
     */
    private static int[] GIF89a = new int[]{'G', 'I', 'F', '8', '9', 'a'};

    /**
     * One tracker serves all instances and is tied to the device display component. Since it is
     * created when the class first initialises, the simulator instance must exist by then.
     */
    private static MediaTracker mediaTracker;

    static {
        mediaTracker = new MediaTracker(ConceptSimulator.getInstance().getDeviceDisplay());
    }

    private byte[] data;
    private Image buffer;
    private int scaledw = 0;
    private int scaledh = 0;

    /**
     * w is used as the MediaTracker id, and decoding failures propagate to the caller as
     * exceptions.
     */
    public DeviceImage(byte[] data, int w) throws Exception {
        this.data = data;

        if (!checkIsGIF89a())
            createImage(data);
        else
            createGIF89a(data);

        addToMediaTracker(buffer, w);
    }

    public DeviceImage(Image buffer, int w) {
        this.buffer = buffer;
        addToMediaTracker(this.buffer, w);
    }

    public Image getImage() {
        return buffer;
    }

    private void createImage(byte[] data) throws Exception {
        buffer = ImageDecoderFactory.getImageDecoder(data).decodeImage(data);
    }

    private void createGIF89a(byte[] data) throws Exception {
        // Takes the first GIF reader registered; next() throws NoSuchElementException if there is
        // none.
        ImageReader reader = (ImageReader) ImageIO.getImageReadersByMIMEType("image/gif").next();

        ImageInputStream inputStream = ImageIO.createImageInputStream(new ByteArrayInputStream(data, 0, data.length));

        // Input is set as seek-forward-only with metadata ignored, and only image index 0 is read,
        // so only the first frame of a multi-frame GIF is kept.
        reader.setInput(inputStream, false, true);
        buffer = reader.read(0);
    }

    private boolean checkIsGIF89a() {
        // The data must be longer than six bytes, so an input of exactly six bytes is treated as
        // not GIF89a and goes to the decoder factory.
        if (data.length > 6) {
            for (int i = 0; i < 6; i++)
                if (data[i] != GIF89a[i])
                    return false;

            return true;
        }

        return false;
    }

    /**
     * Blocks the calling thread until tracked images finish loading and swallows any exception
     * from the wait. The image is then removed so the shared tracker doesn't keep it.
     */
    private void addToMediaTracker(Image im, int w) {
        mediaTracker.addImage(im, w);
        try {
            mediaTracker.waitForAll();
        }
        catch (Exception e) {
        }
        mediaTracker.removeImage(im, w);
    }

    public void free(int gc) {
    }

    /**
     * A -1 in either w or h draws at natural size, and so does a 0, because of the second check.
     * For example, w=100 and h=50 at (10,20) stretch the whole image onto (10,20)-(110,70).
     */
    public void paint(java.awt.Graphics g, int dx, int dy, int w, int h) {
        if ((w != -1) && (h != -1)) {
            scaledw = w;
            scaledh = h;
        }
        else {
            scaledw = 0;
            scaledh = 0;
        }

        if ((scaledw != 0) && (scaledh != 0))
            g.drawImage(buffer, dx, dy, dx + scaledw, dy + scaledh, 0, 0, buffer.getWidth(null), buffer.getHeight(null), null);
        else
            g.drawImage(buffer, dx, dy, null);
    }
}
