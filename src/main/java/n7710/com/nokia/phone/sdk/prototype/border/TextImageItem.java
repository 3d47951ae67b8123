/*
 * Combines an optional text label and an optional image into one component, held in a two-slot
 * children array with slot 0 for text and slot 1 for the image. One flags int packs alignment,
 * anchor and placement bit fields. Placement decides whether both children share the area, only
 * the image is used (stateWide) or only the text (stateLarge). layoutChildren and SizeChanged hand
 * out bounds, and computePreferredSize sizes the whole. CountComponentControls and
 * ComponentControl expose the children in use.
 */
package n7710.com.nokia.phone.sdk.prototype.border;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIFont;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Offset;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Rect;
import n7710.com.nokia.phone.sdk.prototype.ui.item.ImageItem2;
import n7710.com.nokia.phone.sdk.prototype.ui.item.Item2;
import n7710.com.nokia.phone.sdk.prototype.ui.item.LabelItem;
import n7710.com.nokia.phone.sdk.prototype.geometry.Insets2;

public class TextImageItem extends Panel {

    /**
     * isVertical reads only these low three bits, while setAlignment clears four.
     */
    private static final int alignMask = 0x7;

    private static final int sizeMask = 0xf;

    private static final int gravityMask = 0xf0;

    /**
     * Placement bits: stateLarge, stateWide and stateFill fall here, while stateSmall and
     * stateMedium fall under gravityMask.
     */
    private static final int layoutMask = 0xf00;

    public static final int positionNone = 0;

    public static final int positionLeft = 1;

    public static final int positionRight = 2;

    public static final int positionBottom = 3;

    public static final int stateNone = 0x0;

    public static final int stateSmall = 0x10;

    public static final int stateMedium = 0x20;

    public static final int stateLarge = 0x100;

    public static final int stateWide = 0x200;

    public static final int stateFill = 0x300;

    protected Item2 children[];

    protected Insets2 margins;

    protected int flags;

    private int gap;

    public TextImageItem() {
        children = new Item2[2];
        margins = new Insets2();
        // Layout mode 0 gives zero layout margins, and stateFill lets both children share the
        // area.
        this.resetLayout(0);
        this.setPlacement(stateFill);
        this.setAnchor(0);
        this.setAlignment(0);
        this.validate();
    }

    public void setText(String text) {
        // The label is created on first use with the default font and line metrics from skin sizes
        // 366 and 367; later calls only change its text.
        if (children[0] == null) {
            LabelItem label = new LabelItem();
            GDIFont font = GDIFont.getDefaultFont();
            label.setFont(font);
            children[0] = label;
            Skin2 skin = SkinFactory.getInstance();
            label.setLineMetrics(skin.getItemSize(366), skin.getItemSize(367));
        }
        ((LabelItem) children[0]).setText(text);
    }

    public void setImage(GDIImage normalImage, GDIImage pressedImage) {
        if (normalImage != null) {
            ImageItem2 imageItem = new ImageItem2();
            imageItem.setImages(normalImage, pressedImage);
            if (!isHidden()) {
            }
            imageItem.setSize(imageItem.getPreferredSize());
            // A replacement image takes over the old image's bounds, so it keeps its place even
            // though no layout pass runs here.
            if (children[1] != null) {
                Rect oldRect = new Rect(children[1].getBounds());
                if (oldRect.getWidth() > 0) {
                }
                imageItem.setBounds(oldRect);
            }
            children[1] = imageItem;
        } else {
            if (children[1] != null) {
                children[1] = null;
                layoutChildren();
            }
        }
    }

    private void applyLayout(Rect area) {
    }

    private void layoutChildren() {
        Rect area = layout.mapRect(getBounds());
        area.setBounds(area.topLeft.x + margins.leftInset, area.topLeft.y + margins.topInset,
                area.bottomRight.x - margins.rightInset, area.bottomRight.y - margins.bottomInset);
        area.offset(gap, gap);
        // With both children present, stateWide gives the image the whole area and leaves the
        // text's bounds as they were. stateLarge gives it to the text, and other placements go to
        // applyLayout.
        if ((children[1] != null) && ((flags & layoutMask) != stateLarge)) {
            if ((children[0] != null) && ((flags & layoutMask) != stateWide)) {
                applyLayout(area);
            } else {
                children[1].setBounds(area);
            }
        } else if (children[0] != null) {
            children[0].setBounds(area);
        }
    }

    public boolean isVertical() {
        int alignment = flags & alignMask;
        // Alignment 1 or 2 (positionLeft, positionRight) makes computePreferredSize stack the two
        // children; 0, 3 and 4 to 7 put them side by side.
        return (alignment == 1) || (alignment == 2);
    }

    public void setPlacement(int layoutMode) {
        // The argument is ORed in unmasked, so any of its bits outside 0xf00 also end up in flags;
        // setAlignment and setAnchor work the same way with their masks.
        flags &= ~layoutMask;
        flags |= layoutMode;
    }

    public LabelItem getTextControl() {
        Item2 textItem = children[0];
        if (textItem == null) {
            return null;
        }
        return ((LabelItem) children[0]);
    }

    public void setAlignment(int align) {
        flags &= ~sizeMask;
        flags |= align;
    }

    public void setAnchor(int anchor) {
        flags &= ~gravityMask;
        flags |= anchor;
    }

    public void setEnabled(boolean state) {
        super.setEnabled(state);
        if (children[0] != null) {
            children[0].setEnabled(state);
        }
        if (children[1] != null) {
            children[1].setEnabled(state);
        }
    }

    public int CountComponentControls() {
        int count = 0;
        if (children[0] != null) {
            count++;
        }
        if (children[1] != null) {
            count++;
        }
        // For example, with both children, flags placement 0x300 gives 2, while 0x200 or 0 gives
        // 1.
        if (count == 2) {
            int placement = layoutMask & flags;
            // both children only count when they share the area
            if (stateFill != placement) {
                count = 1;
            }
        }
        return (count);
    }

    public PrototypeState ComponentControl(int index) {
        Item2 item = children[1];
        // The image is the default. Text is used when there is no image or the placement is
        // stateLarge. Index matters only when both are present and the placement is not stateWide:
        // 0 gives the text and any other value the image.
        if ((item == null) || ((flags & layoutMask) == stateLarge)) {
            item = children[0];
        } else if ((children[0] != null) && ((flags & layoutMask) != stateWide)) {
            item = (index == 0) ? children[0] : children[1];
        }
        return (item);
    }

    public Offset computePreferredSize() {
        Offset defaultOffset = new Offset();
        Offset textSize = (children[0] != null) ? children[0].getPreferredSize() : defaultOffset;
        Offset imageSize = (children[1] != null) ? children[1].getPreferredSize() : defaultOffset;
        // Starts from this item's own margins; the layout's margins are not added. With margins of
        // 2 all round, text 40x10 and image 16x16, side by side gives 60x20 and stacked gives
        // 44x30.
        Offset totalSize = new Offset(margins.leftInset + margins.rightInset, margins.topInset + margins.bottomInset);
        if ((children[1] != null) && ((flags & layoutMask) != stateLarge)) {
            if ((children[0] != null) && ((flags & layoutMask) != stateWide)) {
                if (isVertical()) {
                    totalSize.dy += textSize.dy + imageSize.dy;
                    totalSize.dx += Math.max(textSize.dx, imageSize.dx);
                } else {
                    totalSize.dx += textSize.dx + imageSize.dx;
                    totalSize.dy += Math.max(textSize.dy, imageSize.dy);
                }
            } else {
                totalSize = Offset.add(totalSize, imageSize);
            }
        } else {
            // No image, or stateLarge, sizes to the text, or to the margins alone when there is no
            // text either.
            totalSize = Offset.add(totalSize, textSize);
        }
        return (totalSize);
    }

    /**
     * Repeats layoutChildren's bounds assignment on every size change, then sets
     * SkinFactory.switchFlag if PrototypeState.stateCounter is nonzero.
     */
    protected void SizeChanged() {
        Rect area = layout.mapRect(getBounds());
        area.setBounds(area.topLeft.x + margins.leftInset, area.topLeft.y + margins.topInset,
                area.bottomRight.x - margins.rightInset, area.bottomRight.y - margins.bottomInset);
        area.offset(gap, gap);
        if ((children[1] != null) && ((flags & layoutMask) != stateLarge)) {
            if ((children[0] != null) && ((flags & layoutMask) != stateWide)) {
                applyLayout(area);
            } else {
                children[1].setBounds(area);
            }
        } else if (children[0] != null) {
            children[0].setBounds(area);
        }
        if (PrototypeState.stateCounter != 0) {
            SkinFactory.switchFlag = true;
        }
    }
}
