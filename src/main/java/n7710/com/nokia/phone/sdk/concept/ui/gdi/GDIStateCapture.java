/*
 * Copies drawing state from a Graphics and its impl object into caller-supplied short arrays.
 * captureState fills 13 fixed slots: origin, maximum size, the Graphics clip, the impl id and the
 * impl clip. captureImageState stores one image handle.
 */
package n7710.com.nokia.phone.sdk.concept.ui.gdi;

import com.nokia.phone.sdk.prototype.metrics.PrototypeState;
import n7710.javax.microedition.lcdui.Graphics;
import n7710.javax.microedition.lcdui.Image;

class GDIStateCapture {
    static void captureState(Graphics graphics, short[] graphicsState) {
        boolean previousFlag = GDIGraphics.flag;
        graphicsState[0] = graphics.minX;
        graphicsState[1] = graphics.minY;
        graphicsState[2] = graphics.maxWidth;
        graphicsState[3] = graphics.maxHeight;
        graphicsState[4] = graphics.clip[0];
        graphicsState[5] = graphics.clip[1];
        graphicsState[6] = graphics.clip[2];
        graphicsState[7] = graphics.clip[3];
        graphicsState[8] = (short)graphics.impl.getID();
        graphicsState[9] = graphics.impl.getClipX();
        graphicsState[10] = graphics.impl.getClipY();
        graphicsState[11] = graphics.impl.getClipWidth();
        graphicsState[12] = graphics.impl.getClipHeight();
        // Flips GDIGraphics.flag on each capture while PrototypeState.mode is non-zero; in mode 0
        // the flag is left untouched.
        if (PrototypeState.mode != 0) {
            GDIGraphics.flag = !previousFlag;
        }

    }

    static void captureImageState(Image image, short[] imageState) {
        imageState[0] = (short)image.impl.getHandle();
    }
}
