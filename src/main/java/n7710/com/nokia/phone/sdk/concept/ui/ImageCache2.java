/*
 * Keeps GDIImage objects in one static array indexed by an int slot. putImage grows the array when
 * a slot lies past its end, and getImage reads a slot back directly.
 */
package n7710.com.nokia.phone.sdk.concept.ui;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;

public class ImageCache2
{

    public ImageCache2()
    {
    }

    public static void putImage(GDIImage image, int mode)
    {
        if (Device.mode == 0)
        {
            // Growth is five slots per call. With 5 slots, slot 7 makes the array 10 long, but at
            // that size a slot of 10 or more is still past the end for the store below.
            if (mode >= images.length)
            {
                GDIImage tmp[] = new GDIImage[images.length + 5];
                System.arraycopy(images, 0, tmp, 0, images.length);
                images = tmp;
            }
        } else
        {
            GDIImage tmp[] = new GDIImage[mode + images.length];
            System.arraycopy(images, 0, tmp, 0, images.length);
            images = tmp;
        }
        images[mode] = image;
    }

    public static GDIImage getImage(int mode)
    {
        // A slot that was never stored returns null. A negative slot, or one at or past the array
        // length, throws ArrayIndexOutOfBoundsException.
        return images[mode];
    }

    /**
     * Starts with slots 0 to 4, shared by every caller.
     */
    private static GDIImage images[] = new GDIImage[5];
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

}
