/*
 * Item that shows a normal image and keeps a pressed image and a bit set of visible, focused and
 * same-image flags. Much of its behavior depends on the static Item2.enabled shared by all items:
 * while it is true, the visible and focused flags are cleared, isFocused reports false, and the
 * preferred size ignores the image. Draw paints only the normal image, at the top-left of the
 * bounds it is given.
 */
package n7710.com.nokia.phone.sdk.prototype.ui.item;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Offset;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Rect;

public class ImageItem2 extends Item2 {
    private static final int FLAG_VISIBLE      = 1 << 0;
    private static final int FLAG_FOCUSED      = 1 << 1;
    private static final int FLAG_SAME_IMAGE   = 1 << 2;

    private int flags, reserved;
    private GDIImage image, pressedImage;

    /**
     * While enabled is false, the size is the image size plus the layout size: a 40x30 image with
     * layout size (4,6) gives (44,36), and with no image (0,0) is returned without the layout.
     * While enabled is true, only the layout size counts.
     */
    public Offset getPreferredSize() {
        Offset size = new Offset();
		if(!enabled) {
			if (this.image == null) {
				return size;
			}
			size.dx = this.image.getWidth();
			size.dy = this.image.getHeight();
		}
		
        size = Offset.add(size, this.layout.toSize());
		
        return size;
    }

    /**
     * The pressed image and same-image flag are cleared first, so passing null leaves no old
     * pressed image; the flag is set only when both arguments are the same non-null object.
     */
    public void setImages(GDIImage image, GDIImage pressedImage) {
		this.pressedImage = null;
		this.flags &= ~FLAG_SAME_IMAGE;
		if (pressedImage != null) {
			this.pressedImage = pressedImage;
			if (image == pressedImage) {
				this.flags |= FLAG_SAME_IMAGE;
			}
		}
		this.image = image;
    }

    public void setVisible(boolean visible) {
		// Clearing before the enabled check means that while enabled is true the item always ends
		// up not visible.
		this.flags &= ~FLAG_VISIBLE;
		if(enabled)
			return;
			
		if (visible) {
			this.flags |= FLAG_VISIBLE;
		}
    }

    /**
     * The focused bit stays set only when focused is true and enabled is false; otherwise it ends
     * up cleared.
     */
    public void setFocused(boolean focused) {
		if (focused) {
			this.flags |= FLAG_FOCUSED;
			if (!enabled)
				return;
		}
		this.flags &= ~FLAG_FOCUSED;
    }

    public GDIImage getImage() {
        return this.image;
    }

    public void setImage(GDIImage image) {
        this.image = image;
    }

    public void setPressedImage(GDIImage pressedImage) {
        this.pressedImage = pressedImage;
    }

    public GDIImage getPressedImage() {
        return this.pressedImage;
    }

    public void updateImages(GDIImage image, GDIImage pressedImage) {
        setImages(image, pressedImage);
    }

    public boolean isFocused() {
        if(enabled) 
			return false;
        return (this.flags & FLAG_FOCUSED) > 0;
    }

    /**
     * Prints a decoded label to standard output on each call, then draws the normal image only;
     * the pressed image is not used here.
     */
    protected void Draw(GDIGraphics g, Rect bounds) {
        System.out.println("" + ImageItem2.xorString(""));
        if (this.image != null) {
            g.drawImage(this.image, bounds.topLeft.x, bounds.topLeft.y, 0);
        }
    }
	
	// Decodes a string XOR-ed with a five-value key.
	private static String xorString(String string) {
        char[] chars = string.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            chars[i] ^= (i % 5 == 0 ? 24 : i % 5 == 1 ? 36 : i % 5 == 2 ? 83 : i % 5 == 3 ? 14 : 74);
            i++;
        }
        return new String(chars);
    }
}
