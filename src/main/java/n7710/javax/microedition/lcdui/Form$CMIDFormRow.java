/*
 * Holds one horizontal line of a Form's layout: the items placed on it, its horizontal alignment,
 * and the sizing and placing of their controls. Form.addItemsToFormRows fills rows through append,
 * and Form then calls sizeItems, adjustBaseLines and stretchLabelItems on each row. sizeItems
 * first gives spare width to shrinkable items (layout flag 0x400) and then to expandable ones
 * (0x800), fixes item and row heights, and ends with positionItems, which SizeChanged also calls.
 * Focus traversal in Form uses isFocusable, closestVisibleItem and find.
 */
package n7710.javax.microedition.lcdui;

import java.util.Vector;

import com.nokia.phone.sdk.prototype.metrics.PrototypeState;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Rect;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Offset;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Point2;
import n7710.com.nokia.phone.sdk.prototype.form.item.ItemPanel;
import n7710.com.nokia.phone.sdk.prototype.form.item.TextItem;

class Form$CMIDFormRow extends PrototypeState
{

    /**
     * Items in visual left-to-right order. append puts new items at the front when the form is not
     * left-to-right, so index 0 is then the most recently appended item.
     */
    Vector items;
    /**
     * Horizontal alignment used by positionItems: 1 packs items at the left, 3 centres them, and
     * any other value packs them at the right.
     */
    int alignment;
    private final Form form;

    public Form$CMIDFormRow(Form that)
    {
        form = that;
        items = new Vector();
        setVisible(false);
        setFocusable(true);
    }

    /**
     * Children are the items' panel controls, not the items themselves.
     */
    public int CountComponentControls()
    {
        int count = items.size();
        return count;
    }

    public PrototypeState ComponentControl(int index)
    {
        Item item = (Item)items.elementAt(index);
        return item.CapControl();
    }

    protected void SizeChanged()
    {
        positionItems();
    }

    /**
     * True when at least one item is both perceptible and selectable; an empty row is never
     * focusable.
     */
    boolean isFocusable()
    {
        int count = items.size();
        for(int i = 0; i < count; i++)
        {
            Item item = (Item)items.elementAt(i);
            if(!item.IsImperceptible() && item.IsSelectable())
                return true;
        }

        return false;
    }

    /**
     * Returns the index of the perceptible item whose bounding rectangle (with its linked pieces,
     * in form coordinates) has its centre nearest ax; on a tie the earlier index wins. If no item
     * is perceptible the result is 0, so it is a valid index only for non-empty rows.
     */
    int closestVisibleItem(int ax)
    {
        int index = 0;
        int minDistance = 0x7fffffff;
        int count = getItemCount();
        for(int i = 0; i < count; i++)
        {
            Item item = (Item)items.elementAt(i);
            if(!item.IsImperceptible())
            {
                Rect rect = Form._access$300(form, item);
                int distance = Math.abs(ax - rect.center().x);
                if(distance < minDistance)
                {
                    minDistance = distance;
                    index = i;
                }
            }
        }

        return index;
    }

    int getItemCount()
    {
        int count = items.size();
        return count;
    }

    void append(Item item)
    {
        if(form.isAlignedLeftToRight())
            items.addElement(item);
        else
            items.insertElementAt(item, 0);
        // Sets the initial size: minimum width when flag 0x400 is set, minimum height when 0x1000
        // is set, and preferred values otherwise. For example, flag 0x400 with minimum width 40
        // and preferred width 100 starts the control 40 wide; sizeItems can widen it later if
        // space is left.
        int width = (item.effectiveLayout & 0x400) <= 0 ? item.preferredSize.dx : item.minimumSize.dx;
        int height = (item.effectiveLayout & 0x1000) <= 0 ? item.preferredSize.dy : item.minimumSize.dy;
        item.CapControl().setSize(new Offset(width, height));
    }

    void setAlignment(int newAlignment)
    {
        alignment = newAlignment;
    }

    /**
     * Searches by identity and returns -1 when the item is not on this row.
     */
    int find(Item i)
    {
        int count = items.size();
        for(int index = 0; index < count; index++)
            if(items.elementAt(index) == i)
                return index;

        return -1;
    }

    /**
     * Returns the most recently appended perceptible item: the last element for left-to-right
     * forms and the first otherwise. Returns null when the row is empty or every item is
     * imperceptible.
     */
    Item getLastNonEmptyItem()
    {
        int startIndex;
        int endIndex;
        int incVal;
        if(form.isAlignedLeftToRight())
        {
            startIndex = getItemCount() - 1;
            endIndex = -1;
            incVal = -1;
        } else
        {
            startIndex = 0;
            endIndex = getItemCount();
            incVal = 1;
        }
        for(int index = startIndex; index != endIndex; index += incVal)
        {
            Item item = (Item)items.elementAt(index);
            if(!item.IsImperceptible())
                return item;
        }

        return null;
    }

    void sizeItems()
    {
        int width = form.getWidth();
        int count = getItemCount();
        boolean shrinkDone = false;
        boolean expandDone = false;
        // Only spare width is handed out. If the items already fill or exceed the form width,
        // nothing is shrunk or expanded and both flags stay false.
        int remainingWidth = width - getCombinedWidth();
        if(remainingWidth > 0)
        {
            shrinkDone = true;
            // Shrinkable items get spare width before expandable ones, so expandItems only sees
            // what unshrinkItems leaves.
            remainingWidth = unshrinkItems(remainingWidth);
            if(remainingWidth != 0)
            {
                expandDone = true;
                remainingWidth = expandItems(remainingWidth);
            }
        }
        int minNonLinkedHeight = 0;
        int minImperceptibleHeight = 0;
        for(int index = 0; index < count; index++)
        {
            Item item = (Item)items.elementAt(index);
            int layout = item.effectiveLayout;
            ItemPanel itemControl = item.CapControl();
            int height = 0;
            // Parses as (linked && shrinkDone && flag 0x400) || (expandDone && flag 0x800). Items
            // whose width may have changed get a height computed from the new width, never below
            // their minimum height; all other items keep their preferred height.
            if(item.DimensionsAreLinked() && shrinkDone && (layout & 0x400) > 0 || expandDone && (layout & 0x800) > 0)
                height = Math.max(item.ComputeHeightFromWidthL(itemControl.getSize().dx), item.minimumSize.dy);
            else
                height = item.preferredSize.dy;
            itemControl.setHeight(height);
            // For the row-height calculation, items with flag 0x1000 count only their minimum
            // height, so a tall item of that kind does not make the row taller.
            height = (layout & 0x1000) <= 0 ? height : item.minimumSize.dy;
            if(!item.IsImperceptible())
            {
                if(minNonLinkedHeight < height)
                    minNonLinkedHeight = height;
            } else
            if(minImperceptibleHeight < height)
                minImperceptibleHeight = height;
        }

        // The row height is the tallest perceptible item. A row holding only imperceptible items
        // uses the tallest of those instead.
        if(minNonLinkedHeight != 0)
        {
            for(int index = 0; index < count; index++)
            {
                Item item = (Item)items.elementAt(index);
                int layout = item.effectiveLayout;
                ItemPanel itemControl = item.CapControl();
                // Items with 0x2000 are stretched to the row height; items with 0x1000 are only
                // cut down to it when they are taller.
                if((layout & 0x2000) > 0)
                    itemControl.setHeight(minNonLinkedHeight);
                else
                if((layout & 0x1000) > 0 && itemControl.getSize().dy > minNonLinkedHeight)
                    itemControl.setHeight(minNonLinkedHeight);
            }

            setSize(new Offset(width, minNonLinkedHeight));
        } else
        {
            setSize(new Offset(width, minImperceptibleHeight));
        }
        // Items are told their final sizes before positionItems places them.
        notifyItemsSizeChanged();
        positionItems();
    }

    /**
     * Gives bottom-aligned flowed items (vertical bits 0x20) at least baseLineOffset height.
     * Nothing happens when the row itself is shorter than the offset.
     */
    void adjustBaseLines(int baseLineOffset)
    {
        if(size.dy < baseLineOffset)
            return;
        int count = getItemCount();
        for(int index = 0; index < count; index++)
        {
            Item item = (Item)items.elementAt(index);
            if((item.effectiveLayout & 0x30) == 32)
            {
                Offset itemSize = item.CapControl().getSize();
                if(itemSize.dy < baseLineOffset && item.IsFlowed())
                    item.CapControl().setSize(new Offset(itemSize.dx, baseLineOffset));
            }
        }

    }

    /**
     * Widens an item's panel to the left by extraWidth while keeping its right edge, and keeps the
     * label text right-aligned by prefixing spaces. Nothing happens unless the panel has non-empty
     * label text.
     */
    void strechSelectionAreaToLeft(Item item, int extraWidth)
    {
        Rect old_rect = new Rect();
        Offset old_size = new Offset();
        ItemPanel itemControl = item.CapControl();
        PrototypeState panelContent = itemControl.getContent();
        TextItem itemLabel = itemControl.getLabel();
        Point2 position = new Point2(itemControl.getPosition());
        position.x -= extraWidth;
        if(itemControl.getLabelText() != null && itemControl.getLabelText().length() > 0)
        {
            // The content's bounds are saved before the panel is resized and restored afterwards,
            // so only the panel and label grow and the content keeps its place.
            old_rect = panelContent != null ? panelContent.getBounds() : old_rect;
            old_size = itemControl.getSize();
            old_size.dx += extraWidth;
            itemControl.setBounds(position, old_size);
            // Label-only items are not widened here; their label keeps its size.
            if(!(item instanceof Item$CMIDLabelItem))
            {
                old_size = itemLabel.getSize();
                old_size.dx += extraWidth;
                itemLabel.setSize(old_size);
            }
            if(panelContent != null)
                panelContent.setBounds(old_rect);
            int spaceWidth = itemLabel.getFont().stringWidth(" ");
            // Only whole spaces are added: with extraWidth 25 and a 4-pixel space, 6 spaces (24
            // pixels) are prefixed and the last pixel is left uncovered.
            int spaces = extraWidth / spaceWidth;
            String labelString = itemLabel.getText();
            StringBuffer sbuf = new StringBuffer();
            for(int i = 0; i < spaces; i++)
                sbuf.append(" ");

            sbuf.append(labelString);
            itemLabel.setText(sbuf.toString());
        }
    }

    /**
     * Lines up the first item's left edge with the widest label item returned by
     * GetWidestLabelItem, so the labels of a group start at the same x. Rows that do not start
     * with a labelled item are left alone.
     */
    void stretchLabelItems()
    {
        int count = getItemCount();
        Item item = count > 0 ? (Item)items.elementAt(0) : null;
        if(count > 0 && item.HasLabel())
        {
            Item maxWidthItem = item.GetWidestLabelItem();
            if(maxWidthItem != item)
            {
                int maxWidthStretchTo = maxWidthItem.CapControl().getPosition().x;
                Rect iRect = item.CapControl().getBounds();
                // Distance between this item's left edge and the widest item's left edge; for
                // example, x 60 against x 20 stretches the item left by 40.
                int extraWidth = iRect.topLeft.x - maxWidthStretchTo;
                strechSelectionAreaToLeft(item, extraWidth);
                // When the row ends with a label item of the same group, the first item's panel
                // width is also set to the widest item's width, keeping its own height.
                if((items.elementAt(count - 1) instanceof Item$CMIDLabelItem) && item.IsBrother((Item)items.elementAt(count - 1)))
                {
                    ItemPanel itemControl = item.CapControl();
                    if(itemControl.getLabelText() != null && itemControl.getLabelText().length() != 0)
                        itemControl.setSize(new Offset(maxWidthItem.CapControl().getBounds().getWidth(), iRect.getHeight()));
                }
            }
        }
    }

    /**
     * Sums the current control widths, so the result includes any shrinking or expansion already
     * applied.
     */
    int getCombinedWidth()
    {
        int rowWidth = 0;
        int count = getItemCount();
        for(int index = 0; index < count; index++)
        {
            Item item = (Item)items.elementAt(index);
            rowWidth += item.CapControl().getSize().dx;
        }

        return rowWidth;
    }

    /**
     * Gives rem pixels to shrinkable (0x400) items, up to their preferred widths, and returns what
     * is left. If rem exceeds the total slack, every such item returns to its preferred size and
     * the excess is returned; otherwise the slack is shared in proportion and 0 is returned. The
     * caller passes rem greater than 0, so a zero slack takes the first branch and the division
     * below never divides by zero.
     */
    int unshrinkItems(int rem)
    {
        int numEntries = items.size();
        int remainingExtraWidth = 0;
        for(int i = 0; i < numEntries; i++)
        {
            Item item = (Item)items.elementAt(i);
            if((item.effectiveLayout & 0x400) > 0)
                remainingExtraWidth += item.preferredSize.dx - item.minimumSize.dx;
        }

        if(rem > remainingExtraWidth)
        {
            for(int i = 0; i < numEntries; i++)
            {
                Item item = (Item)items.elementAt(i);
                if((item.effectiveLayout & 0x400) > 0)
                    item.CapControl().setSize(item.preferredSize);
            }

            return rem - remainingExtraWidth;
        }
        for(int index = 0; index < numEntries; index++)
        {
            Item item = (Item)items.elementAt(index);
            if((item.effectiveLayout & 0x400) > 0)
            {
                // For example, rem 30 with slacks 40 and 20 (total 60) adds 20 and 10. Integer
                // division can leave a few pixels unassigned, and these are not returned.
                int itemWidth = (rem * (item.preferredSize.dx - item.minimumSize.dx)) / remainingExtraWidth;
                int width = item.minimumSize.dx + itemWidth;
                item.CapControl().setWidth(width);
            }
        }

        return 0;
    }

    /**
     * Shares rem equally among expandable (0x800) items and gives the remainder of the division to
     * the last of them; rem 23 over 3 items adds 7, 7 and 9. With no expandable items rem is
     * returned unchanged, otherwise 0.
     */
    int expandItems(int rem)
    {
        int count = items.size();
        int resizeCount = 0;
        for(int index = 0; index < count; index++)
        {
            Item item = (Item)items.elementAt(index);
            if((item.effectiveLayout & 0x800) > 0)
                resizeCount++;
        }

        if(resizeCount == 0)
            return rem;
        int newWidth = rem / resizeCount;
        int lastIteratedIndex = -1;
        for(int index = 0; index < count; index++)
        {
            Item item = (Item)items.elementAt(index);
            if((item.effectiveLayout & 0x800) > 0)
            {
                ItemPanel itemControl = item.CapControl();
                itemControl.setWidth(itemControl.getSize().dx + newWidth);
                lastIteratedIndex = index;
            }
        }

        int leftOver = rem - newWidth * resizeCount;
        if(leftOver > 0)
        {
            ItemPanel control = ((Item)items.elementAt(lastIteratedIndex)).CapControl();
            control.setWidth(control.getSize().dx + leftOver);
        }
        return 0;
    }

    /**
     * Calls SizeChanged on every item control so each can lay out its own content after sizeItems
     * has changed its size.
     */
    void notifyItemsSizeChanged()
    {
        int count = items.size();
        for(int index = 0; index < count; index++)
            ((Item)items.elementAt(index)).CapControl().SizeChanged();

    }

    /**
     * Places the items side by side from the row position, shifted by the free width according to
     * alignment. With row width 480 and combined width 300, the shift is 0 for alignment 1, 90 for
     * 3 and 180 otherwise. Vertically, 0x10 aligns an item to the top, 0x30 centres it, and any
     * other value aligns it to the bottom of the row.
     */
    void positionItems()
    {
        int rowWidth = 0;
        int count = 0;
        if(alignment == 1)
            rowWidth = 0;
        else
        if(alignment == 3)
            rowWidth = (size.dx - getCombinedWidth()) / 2;
        else
            rowWidth = size.dx - getCombinedWidth();
        count = getItemCount();
        Point2 currentPosition = new Point2(getPosition());
        currentPosition.x += rowWidth;
        for(int index = 0; index < count; index++)
        {
            Item item = (Item)items.elementAt(index);
            ItemPanel itemControl = item.CapControl();
            int width = itemControl.getSize().dx;
            int height = itemControl.getSize().dy;
            int yOffset = 0;
            switch(item.effectiveLayout & 0x30)
            {
            case 16:
                yOffset = 0;
                break;

            case 48:
                yOffset = (size.dy - height) / 2;
                break;

            default:
                yOffset = size.dy - height;
                break;
            }
            Point2 translatedPosition = new Point2(currentPosition);
            translatedPosition.y += yOffset;
            itemControl.setPosition(translatedPosition);
            currentPosition.x += itemControl.getSize().dx;
        }

    }
}
