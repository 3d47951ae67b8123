/*
 * Adapts an Item to the FormItem interface, so that form layout and panel code can read its sizes,
 * layout bits and label settings. It also forwards drawing, key, pointer, resize, trigger and
 * command calls to the item. Its methods read or write fields of the wrapped item or delegate to
 * its package-private methods, and it holds no state of its own besides the two item references.
 */
package n7710.javax.microedition.lcdui;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;
import n7710.com.nokia.phone.sdk.prototype.ui.event.KeyEvent2;
import n7710.com.nokia.phone.sdk.prototype.ui.event.PointerEvent;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Offset;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Rect;
import n7710.com.nokia.phone.sdk.prototype.form.item.FormItem;
import n7710.com.nokia.phone.sdk.prototype.form.item.ItemPanel;

class Item$ItemAccessor implements FormItem {
    private final Item owner;
    private Item item;

    Item$ItemAccessor(Item owner, Item item) {
        this.owner = owner;
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    public int getFormWidth() {
        return item.FormWidth();
    }

    public Offset getRequestedPreferredSize() {
        return item.requestedSize;
    }

    public Offset getContentMinimumSize() {
        return item.contentMinimumSize;
    }

    public Offset getContentPreferredSize() {
        return item.contentPreferredSize;
    }

    public void setLabelPreferredWidth(int w) {
        item.labelPreferredWidth = w;
    }

    public Offset getMinimumSize() {
        return item.minimumSize;
    }

    public void setLabelNeedsMoreSpace(boolean needsMoreSpace) {
        item.labelNeedsMoreSpace = needsMoreSpace;
    }

    /**
     * Orientation 1 asks for a width and gets the height back through an array; any other value
     * keeps aSize.dx and computes the height for it.
     */
    public void computeDimension(int aOrientation, Offset aSize) {
        item.ComputeDimensionL(aOrientation, aSize);
    }

    public int ComputeHeightFromWidthL(int aWidth) {
        return item.ComputeHeightFromWidthL(aWidth);
    }

    public boolean dimensionsAreLinked() {
        return item.DimensionsAreLinked();
    }

    public boolean isFlowed() {
        return item.IsFlowed();
    }

    public int getEffectiveLayout() {
        return item.effectiveLayout;
    }

    /**
     * Returns the accessor of the StringItem recorded as preceding this one, or null when the item
     * is not a StringItem or none is recorded.
     */
    public FormItem PrecedingStringItemAccess() {
        if (item instanceof StringItem && ((StringItem) item).precedingStringItem != null) {
            return ((StringItem) item).precedingStringItem.accessor;
        }
        return null;
    }

    public GDIImage Image() {
        // Only ImageItems expose an image, converted to the platform image through getImpl; every
        // other item gives null.
        return item instanceof ImageItem? ((ImageItem) item).image.getImpl():null;
    }

    public boolean Visited() {
        return item instanceof StringItem? false:false;
    }

    public ItemPanel CapControl() {
        return item.CapControl();
    }

    public void handleDraw(GDIGraphics g, Rect aClipRect) {
        item.handleDraw(g, aClipRect);
    }

    public int handleKeyEvent(KeyEvent2 e, int eventId) {
        return item.handleKeyEvent(e, eventId);
    }

    public void handlePointerEvent(PointerEvent e) {
        item.handlePointerEvent(e);
    }

    public void handleDrawNow() {
        item.handleDrawNow();
    }

    public void handleSizeChanged(int w, int h) {
        item.handleSizeChanged(w, h);
    }

    public void handleTrigger() {
        item.handleTrigger();
    }

    public int DefaultCommand() {
        // Gives the index of the default command in the item's command list, or -1 when none is
        // set. Item builds its accessor with itself as both owner and item, so both fields name
        // the same item there.
        int index = item.defaultCommand != null? Item.commandsOf(item).indexOf(owner.defaultCommand):-1;
        return index;
    }

    public void ProcessCommandL(int aIndex) {
        item.handleProcessCommand(aIndex);
    }
}
