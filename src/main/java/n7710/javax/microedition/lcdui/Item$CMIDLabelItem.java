/*
 * Acts in a form as a fake, label-only item that carries one piece of a split label and sits in
 * the chain in front of the item it was split from. It copies that item's alignment bits and
 * borrows its selectability. It reports zero content size, so only its label takes space, and
 * RegularItem walks forward to the real item.
 */
package n7710.javax.microedition.lcdui;

import n7710.com.nokia.phone.sdk.prototype.ui.geom.Offset;

class Item$CMIDLabelItem extends Item {
    private final Item owner;
    private Item nextItem;

    Item$CMIDLabelItem(Item owner, String labelText, Item next) {
        super(null);
        this.owner = owner;
        SetFlag(Item.FLAG_FAKE);

        nextItem = next;
        // 0x3 holds the horizontal bits (LEFT, RIGHT, CENTER), and LAYOUT_VCENTER (48) is
        // TOP|BOTTOM, so the next line copies the vertical bits as well.
        effectiveLayout |= nextItem.effectiveLayout & 0x3;
        effectiveLayout |= nextItem.effectiveLayout & LAYOUT_VCENTER;
        this.CapControl().setLabel(labelText, true);
    }

    boolean HasLabel() {
        return true;
    }

    boolean IsSelectable() {
        return nextItem.IsSelectable();
    }

    Item RegularItem() {
        Item it = nextItem;
        while (it instanceof Item$CMIDLabelItem) {
            it = it.NextItem();
        }
        return it.RegularItem();
    }

    void setNextItem(Item nextItem) {
        this.nextItem = nextItem;
    }

    Item NextItem() {
        return nextItem;
    }

    boolean IsImperceptible() {
        return Item.labelTextOf(this) != null && Item.labelTextOf(this).length() > 0? false:super.IsImperceptible();
    }

    void ComputeContentMinimumSize() {
        contentMinimumSize = new Offset();
    }

    void ComputeContentPreferredSizeL() {
        contentPreferredSize = new Offset();
    }
}
