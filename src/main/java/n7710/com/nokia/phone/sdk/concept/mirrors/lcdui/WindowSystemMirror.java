/*
 * Looks up a cached image by its ImageCache ID and passes its AWT image to the simulator's device
 * display as the window-system image.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.lcdui;

import java.awt.Image;
import java.awt.image.BufferedImage;

import com.nokia.phone.sdk.concept.ConceptSimulator;
import n7710.com.nokia.phone.sdk.concept.util.Protection;

public class WindowSystemMirror implements Protection {

    private static BufferedImage WS_IMAGE = null;
    private static java.awt.Graphics WS_GFX = null;

    public static void setWindowSystemImage(int img) {

        DeviceImage windowSystemImage = ImageCache.getImage(img);
        Image awtImg = null;
        // An ID with no cached image sends null to the display.
        if( windowSystemImage != null )
            awtImg = windowSystemImage.getImage();
        ConceptSimulator.getInstance().getDeviceDisplay().setWindowSystemImage(awtImg);
    }
}
