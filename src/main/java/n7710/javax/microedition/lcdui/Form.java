/*
 * Lays out, scrolls and moves focus for an LCDUI Form on a fixed viewport of 480 by 248 pixels.
 * Items are kept in a growable array; each doLayoutForm rebuilds the rows vector from them in a
 * fixed sequence of steps and then sizes formControl and rootControl to fit the content. Key
 * events pass from rootControl to formControl to traverse, which moves focusedIndex and scrolls
 * through scrollToItem and scrollTo; scrollTo, the only method that changes scrollOffset, clamps
 * it between -(total height - 248) and 0. Pointer presses on the right-hand scrollbar scroll
 * directly and start a Form$ScrollerThread for auto-repeat, while other pointer events go to
 * rootControl. Public mutators take Display.LCDUILock, and a layout requested while the form is
 * hidden is deferred through layoutDirty until callShowNotify.
 */
package n7710.javax.microedition.lcdui;

import java.util.Vector;

import n7710.com.nokia.phone.sdk.concept.ui.Device;
import n7710.com.nokia.phone.sdk.concept.ui.UIConstants;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import com.nokia.phone.sdk.concept.ui.widgets.CommandSet;
import com.nokia.phone.sdk.concept.ui.widgets.MirrorPainterSender;
import n7710.com.nokia.phone.sdk.prototype.ui.event.KeyEvent2;
import n7710.com.nokia.phone.sdk.prototype.ui.event.PointerEvent;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Point2;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Rect;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Offset;
import n7710.com.nokia.phone.sdk.prototype.form.item.FontHelper;
import n7710.com.nokia.phone.sdk.prototype.form.item.LayoutUtil;

public class Form extends Screen
{

    static final int ALIGN_DEFAULT = 0;
    static final int ALIGN_CENTER = 3;
    static final int VALIGN_CENTER = 48;
    static final int ALIGN_LEFT = 1;
    private static final int NO_MARGIN_FLAG = 4;
    private static final int FLAG_EXTRA = 8;
    static final int FLAG_NONE = 0;
    /**
     * Root of the control tree: callPaint paints it, every key and pointer event goes to it, and
     * doLayoutForm resizes it to 640 by (320 plus the content height beyond 248).
     */
    private Form$CMIDRootControl rootControl;
    Form$CMIDFormControl formControl;
    /**
     * Pixels scrolled per vertical traversal step when no item can take focus; the constructor
     * sets it to 10.
     */
    private int scrollStep;
    /**
     * Form$CMIDFormRow objects in top-to-bottom order, cleared and rebuilt by addItemsToFormRows
     * on every layout.
     */
    Vector rows;
    /**
     * Backing array of items. Only the first itemCount slots are live, and insertImpl grows the
     * capacity by 4 when it is full.
     */
    Item items[];
    private int itemCount;
    private ItemStateListener itemStateListener;
    /**
     * True when a layout was requested while the form was not shown. insert, delete and deleteAll
     * then skip focus and scroll handling.
     */
    private boolean layoutDirty;
    /**
     * Index into items of the focused item, or -1 for none. Insertions and deletions before it
     * shift it so it keeps pointing at the same item.
     */
    private int focusedIndex;
    /**
     * Vertical scroll of the content: 0 at the top and negative when scrolled down.
     */
    int scrollOffset;
    /**
     * True only between a pointer press outside the scrollbar and its release, so releases and
     * drags are dispatched only for presses that reached the items.
     */
    private boolean pointerDown;
    static final int SCROLLBAR_WIDTH = 20;
    static final int SCROLL_ARROW_HEIGHT = 26;
    static final int SCROLL_STEP = 5;
    /**
     * Guards scrollActive between the pointer handlers and the scroller thread.
     */
    private Object scrollLock;
    private static final int SCROLLER_DELAY_MS = 500;
    private boolean scrollActive;
    /**
     * Set when the content height exceeds the viewport height. While it is set, the form control
     * is 20 pixels narrower and updateScrollbar accepts pointer input.
     */
    boolean scrollbarVisible;
    private MirrorPainterSender softKeys;
    private static final Image sideTile = Image.createIcon(decodeText(""));
    private static final Image centerTile = Image.createIcon(decodeText(""));
    private static final Image bottomLeftEdge = Image.createIcon(decodeText(""));
    private static final Image bottomRightEdge = Image.createIcon(decodeText(""));
    private static final Image cornerBottomLeft = Image.createIcon(decodeText(""));
    private static final Image cornerBottomRight = Image.createIcon(decodeText(""));

    /**
     * Paints the frame, then either a centred message on a white viewport when the form has no
     * items, or the control tree clipped to the form control's size. Soft keys are refreshed or
     * painted only when this form paints itself, and sendPaint is used only when the content is
     * taller than the 248-pixel viewport.
     */
    void callPaint(Graphics g, Object controlContext)
    {
        paintBackground();
        paintExpandedBackground(g.getImpl());
        paintTitle();
        CommandSet.clearCommands();
        if(itemCount <= 0)
        {
            g.setColor(UIConstants.WHITE_COLOR);
            g.clipRect(viewport[0], viewport[1], viewport[2], viewport[3]);
            g.fillRect(viewport[0], viewport[1], viewport[2], viewport[3]);
            String s = new String(decodeText(""));
            g.setColor(Device.FG_COLOR);
            Font f = Font.getFont(0, 1, 0);
            g.setFont(f);
            // Centres the text in the viewport: viewport width 480 and string width 100 put it at
            // x 190.
            g.drawString(s, (viewport[2] - f.stringWidth(s)) / 2, (viewport[3] - f.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            if(paintDelegate == this)
                softKeys.sendRefresh();
            return;
        }
        g.setClip(0, 0, formControl.getSize().dx, formControl.getSize().dy);
        rootControl.paint(g.getImpl());
        if(paintDelegate == this && view[3] > 248)
            softKeys.sendPaint(g.getImpl(), g.getHeight(), view[3], view[1], view[3] - g.getHeight());
    }

    /**
     * Index -1 only repaints. For a real index, relayout and refocus happen only when the item is
     * drawable, and a non-drawable item causes no repaint at all.
     */
    void refreshItem(int index)
    {
        boolean needsRepaint = true;
        if(index != -1)
        {
            Item item = get(index);
            needsRepaint = item.IsDrawable();
            if(needsRepaint)
            {
                layoutForm();
                scrollOrEnforceFocus();
            }
        }
        if(needsRepaint)
            callRepaint();
    }

    /**
     * Puts item into the slot that indexOf finds for it.
     */
    void update(Item item)
    {
        setImpl(indexOf(item), item);
    }

    /**
     * Lays out at once when shown; otherwise only marks layoutDirty, which ensureLayoutUpToDate or
     * callShowNotify later clears.
     */
    void layoutForm()
    {
        if(isShown())
            doLayoutForm();
        else
            layoutDirty = true;
    }

    void ensureLayoutUpToDate()
    {
        if(layoutDirty)
            doLayoutForm();
    }

    /**
     * The steps run in dependency order: sizes must exist before layouts are resolved, layouts
     * before rows are filled, rows before they are sized, and final positions before label
     * stretching reads item x coordinates. A RuntimeException in any step is printed and
     * swallowed. layoutDirty then keeps its value, because it is cleared only after the last step.
     */
    void doLayoutForm()
    {
        try
        {
            resetItems();
            prepareItems();
            computeItemsMinAndPrefSizes();
            computeEffectiveLayouts();
            addItemsToFormRows();
            sizeItemsInFormRows();
            adjustBaseLines();
            setRowExtentsWithRespectToScrolledLocation();
            stretchLabelItems();
            layoutDirty = false;
            // Copies each item's content position and size into item.bounds as x, y, width and
            // height; items without content keep their previous values.
            for(int i = 0; i < itemCount; i++)
            {
                Item item = items[i];
                if(item.bounds == null)
                    item.bounds = new int[4];
                if(item.CapControl().getContent() != null)
                {
                    item.bounds[0] = item.CapControl().getContent().getPosition().x;
                    item.bounds[1] = item.CapControl().getContent().getPosition().y;
                    item.bounds[2] = item.CapControl().getContent().getSize().dx;
                    item.bounds[3] = item.CapControl().getContent().getSize().dy;
                }
                item.updateInternaBounds();
            }

            // The viewport is fixed at 480 by 248 whatever the form control's current size. view
            // holds the scroll offset and the total content height.
            viewport = new int[4];
            view = new int[4];
            viewport[0] = 0;
            viewport[1] = 0;
            viewport[2] = 480;
            viewport[3] = 248;
            view[0] = 0;
            view[1] = scrollOffset;
            view[2] = viewport[2];
            view[3] = getTotalHeight();
            // The form control is at least 248 tall and grows to the content height, and the root
            // grows by the same excess. For example, content 400 tall gives a form control 400
            // tall and a root of 640 by 472.
            if(view[3] > 248)
                formControl.getSize().dy = view[3];
            else
                formControl.getSize().dy = 248;
            if(formControl.getSize().dy > 248)
                rootControl.setBounds(new Point2(0, 0), new Offset(640, 320 + (formControl.getSize().dy - 248)));
            else
                rootControl.setBounds(new Point2(0, 0), new Offset(640, 320));
            // The width changes only when scrollbar visibility flips: 460 with the scrollbar and
            // 480 without. A List delegate is told to recheck its own scrollbar first.
            if(view[3] > viewport[3])
            {
                boolean oldScrollbarVisible = scrollbarVisible;
                scrollbarVisible = true;
                if(paintDelegate != this && (paintDelegate instanceof List))
                    ((List)paintDelegate).callCheckScrollbar();
                if(scrollbarVisible != oldScrollbarVisible)
                    formControl.setSize(new Offset(viewport[2] - 20, formControl.getSize().dy));
            } else
            {
                boolean oldScrollbarVisible = scrollbarVisible;
                scrollbarVisible = false;
                if(paintDelegate != this && (paintDelegate instanceof List))
                    ((List)paintDelegate).callCheckScrollbar();
                if(scrollbarVisible != oldScrollbarVisible)
                    formControl.setSize(new Offset(viewport[2], formControl.getSize().dy));
            }
        }
        catch(RuntimeException re)
        {
            System.out.println(decodeText(""));
            re.printStackTrace();
        }
    }

    /**
     * Direction 0 is ignored. Up and down look for an item in the next focusable row; if none is
     * found, the view scrolls by scrollStep (down scrolls by -10) and tries again, and only then
     * falls back to enforceFocusOnScreen. Left and right step through items in index order,
     * reversed for right-to-left forms, and wrap around only when the whole form fits on screen.
     */
    void traverse(int traversalDirection)
    {
        if(traversalDirection == 0)
            return;
        if(traversalDirection != Canvas.LEFT && traversalDirection != Canvas.RIGHT)
        {
            int row = findItemForVerticalTraversal(traversalDirection);
            if(row == -1)
            {
                scrollBy(traversalDirection == Canvas.DOWN ? -scrollStep : scrollStep, false, true);
                row = findItemForVerticalTraversal(traversalDirection);
            }
            if(row != -1)
                setFocusedItem(row, traversalDirection);
            else
                enforceFocusOnScreen(traversalDirection);
        } else
        {
            boolean allItemsVisible = getTotalHeight() <= getHeight();
            boolean isLeftToRight = isAlignedLeftToRight();
            int index = nextFocusableIndex(traversalDirection == Canvas.RIGHT && isLeftToRight || traversalDirection == Canvas.LEFT && !isLeftToRight, allItemsVisible);
            if(index != -1)
            {
                setFocusedItem(index, traversalDirection);
                scrollToItem(index, false, true, 0);
            }
        }
    }

    /**
     * Needs a focused item. In the next focusable row it picks the item whose centre is
     * horizontally closest to the focused item's centre, and returns that item's index only if it
     * is visible enough for the direction; otherwise it returns -1, which makes traverse scroll.
     */
    private int findItemForVerticalTraversal(int traversalDirection)
    {
        if(focusedIndex != -1)
        {
            boolean allItemsVisible = getTotalHeight() <= getHeight();
            int newRow = nextFocusableRow(traversalDirection, allItemsVisible);
            if(newRow != -1)
            {
                Form$CMIDFormRow formRow = (Form$CMIDFormRow)rows.elementAt(newRow);
                Point2 focusedCenter = itemBoundingRect(items[focusedIndex]).center();
                int column = formRow.closestVisibleItem(focusedCenter.x);
                Item candidate = (Item)formRow.items.elementAt(column);
                int index = indexOf(candidate);
                if(items[index].IsVisibleEnoughForFocus(traversalDirection))
                    return index;
            }
        }
        return -1;
    }

    /**
     * Clamps location to [min(0, 248 - total height), 0] before applying it. With a total height
     * of 400 the range is -152 to 0, so -200 becomes -152 and 10 becomes 0. Rows are repositioned,
     * scrollbar visibility recomputed and a repaint requested only when the offset actually
     * changes, and the return value reports that change.
     */
    private boolean scrollTo(int location, boolean onlyPartialScroll, boolean allowFullUnscroll)
    {
        int minOffset = Math.min(0, viewport[3] - getTotalHeight());
        int newOffset = Math.max(minOffset, Math.min(0, location));
        boolean bscrolled = newOffset != scrollOffset;
        if(bscrolled)
        {
            scrollOffset = newOffset;
            view[1] = scrollOffset;
            setRowExtentsWithRespectToScrolledLocation();
            updateScrollBar();
            callRepaint();
        }
        return bscrolled;
    }

    private boolean scrollBy(int offset, boolean onlyPartialScroll, boolean allowFullUnscroll)
    {
        int newscrollOffset = scrollOffset + offset;
        return scrollTo(newscrollOffset, onlyPartialScroll, allowFullUnscroll);
    }

    /**
     * Does not scroll when the index is -1, when every piece of the item is in view, or when the
     * item already spans the whole view height.
     */
    private boolean scrollToItem(int index, boolean onlyPartialScroll, boolean allowFullUnscroll, int forDirection)
    {
        if(index == -1 || isItemFullyVisible(index))
        {
            return false;
        } else
        {
            Rect rectInForm = itemBoundingRect(items[index]);
            Rect rectInView = formControl.WindowToFormCoordinates(formControl.getViewRect());
            return rectInForm.topLeft.y <= rectInView.topLeft.y && rectInForm.bottomRight.y >= rectInView.bottomRight.y ? false : doScrollToRect(rectInForm, onlyPartialScroll, allowFullUnscroll, forDirection);
        }
    }

    /**
     * Applies the same rules to any rectangle in form coordinates: nothing happens if it is
     * already inside the view or covers the full view height.
     */
    boolean scrollToRect(Rect rect, boolean onlyPartialScroll, boolean allowFullUnscroll, int forDirection)
    {
        Rect rectInView = formControl.WindowToFormCoordinates(formControl.getViewRect());
        return RectContainsRect(rectInView, rect) || rect.topLeft.y <= rectInView.topLeft.y && rect.bottomRight.y >= rectInView.bottomRight.y ? false : doScrollToRect(rect, onlyPartialScroll, allowFullUnscroll, forDirection);
    }

    /**
     * Scrolls by whichever edge difference is smaller in magnitude, lining up either the top or
     * the bottom edge. With the view at y 100 to 348 and the rectangle at 300 to 400, diffY1 is
     * -200 and diffY2 is -52, so the form scrolls by -52 and the rectangle's bottom meets the
     * view's bottom.
     */
    private boolean doScrollToRect(Rect rectInForm, boolean onlyPartialScroll, boolean allowFullUnscroll, int forDirection)
    {
        Rect rectInView = formControl.WindowToFormCoordinates(formControl.getViewRect());
        int diffY1 = rectInView.topLeft.y - rectInForm.topLeft.y;
        int diffY2 = rectInView.bottomRight.y - rectInForm.bottomRight.y;
        int scrollAmount = Math.abs(diffY1) >= Math.abs(diffY2) ? diffY2 : diffY1;
        return scrollBy(scrollAmount, onlyPartialScroll, allowFullUnscroll);
    }

    /**
     * An item counts as fully visible only when the item and every linked piece reached through
     * PreviousItem and NextItem lie inside the view rectangle. Both sides are in window
     * coordinates, so no scroll conversion is needed.
     */
    private boolean isItemFullyVisible(Item item)
    {
        Rect rectInView = new Rect(formControl.getViewRect());
        for(Item current = item; current != null; current = current.PreviousItem())
            if(!RectContainsRect(rectInView, current.CapControl().getBounds()))
                return false;

        for(Item current = item.NextItem(); current != null; current = current.NextItem())
            if(!RectContainsRect(rectInView, current.CapControl().getBounds()))
                return false;

        return true;
    }

    /**
     * True as soon as any piece of the item intersects the view rectangle.
     */
    boolean isItemPartlyVisible(Item item)
    {
        Rect rectInView = new Rect(formControl.getViewRect());
        for(Item current = item; current != null; current = current.PreviousItem())
            if(current.CapControl().getBounds().intersects(rectInView))
                return true;

        for(Item current = item.NextItem(); current != null; current = current.NextItem())
            if(current.CapControl().getBounds().intersects(rectInView))
                return true;

        return false;
    }

    /**
     * Unions the item with all perceptible linked pieces before and after it, then converts the
     * result to form coordinates; the item itself is included even when it is imperceptible.
     */
    private Rect itemBoundingRect(Item item)
    {
        Rect rect = new Rect(item.CapControl().getBounds());
        for(Item current = item; (current = current.PreviousItem()) != null;)
            if(!current.IsImperceptible())
                rect.union(current.CapControl().getBounds());

        for(Item current = item; (current = current.NextItem()) != null;)
            if(!current.IsImperceptible())
                rect.union(current.CapControl().getBounds());

        return formControl.WindowToFormCoordinates(rect);
    }

    /**
     * Circular mode starts from the focused item and stops on returning to it, so -1 means no
     * other item is selectable. Without focus, or when not circular, it scans linearly from the
     * focused item's neighbour (or from the first or last item) to the end of the array.
     */
    private int nextFocusableIndex(boolean forward, boolean circular)
    {
        int count = itemCount;
        int inc = forward ? 1 : -1;
        if(circular && focusedIndex != -1)
        {
            for(Form$TMIDCircularIndex index = new Form$TMIDCircularIndex(this, focusedIndex, count); index.add(inc) != focusedIndex;)
                if(items[index.value()].IsSelectable())
                    return index.value();

        } else
        {
            int start = forward ? focusedIndex != -1 ? focusedIndex + 1 : 0 : focusedIndex != -1 ? focusedIndex - 1 : count - 1;
            int end = forward ? count : -1;
            for(int i = start; i != end; i += inc)
                if(items[i].IsSelectable())
                    return i;

        }
        return -1;
    }

    /**
     * Requires focusedIndex != -1. Moving down starts after the row holding the item's last piece,
     * and moving up starts before the row of its first piece; when that piece is imperceptible,
     * its own row is checked first. In circular mode each row is tried once from the wrapped start
     * row: with 5 rows, moving down from row 4 starts at 5, which wraps to 0.
     */
    private int nextFocusableRow(int direction, boolean circular)
    {
        int rowcount = rows.size();
        int rowindex;
        int fromRow;
        int toRow;
        int inc;
        if(direction == Canvas.DOWN)
        {
            Item lastItem = items[focusedIndex].LastItem();
            rowindex = findRow(lastItem);
            if(!lastItem.IsImperceptible())
                rowindex++;
            fromRow = rowindex;
            toRow = rowcount;
            inc = 1;
        } else
        {
            Item firstItem = items[focusedIndex].FirstItem();
            rowindex = findRow(firstItem);
            if(!firstItem.IsImperceptible())
                rowindex--;
            fromRow = rowindex;
            toRow = -1;
            inc = -1;
        }
        if(circular)
        {
            Form$TMIDCircularIndex index = new Form$TMIDCircularIndex(this, rowindex, rowcount);
            rowindex = index.value();
            for(int count = rowcount; count > 0; index.add(inc))
            {
                if(((Form$CMIDFormRow)rows.elementAt(index.value())).isFocusable())
                    return index.value();
                count--;
            }

        } else
        {
            for(int i = fromRow; i != toRow; i += inc)
                if(((Form$CMIDFormRow)rows.elementAt(i)).isFocusable())
                    return i;

        }
        return -1;
    }

    private int findRow(Item item)
    {
        int rowCount = rows.size();
        for(int i = 0; i < rowCount; i++)
            if(((Form$CMIDFormRow)rows.elementAt(i)).find(item) != -1)
                return i;

        return -1;
    }

    /**
     * Moves focus onto something visible when the focused item is not visible enough. Scanning
     * from the focused item's neighbour in the given direction (upward for anything but DOWN), it
     * looks through the first run of visible-enough items: the first selectable one is kept as a
     * fallback, and the first fully visible selectable one wins. Focus is left alone when nothing
     * qualifies and the focused item is still partly visible; otherwise setFocusedItem is called,
     * even with -1, which clears focus. Returns true whenever setFocusedItem was called.
     */
    private boolean enforceFocusOnScreen(int direction)
    {
        boolean hasEncounteredVisible = false;
        int focusTarget = -1;
        int secondChanceFocusTarget = -1;
        if(itemCount == 0)
            return false;
        if(focusedIndex != -1 && items[focusedIndex].IsVisibleEnoughForFocus(direction))
        {
            return false;
        } else
        {
            int start = direction == Canvas.DOWN ? focusedIndex != -1 ? focusedIndex + 1 : 0 : focusedIndex != -1 ? focusedIndex - 1 : itemCount - 1;
            int end = direction == Canvas.DOWN ? itemCount : -1;
            int inc = direction == Canvas.DOWN ? 1 : -1;
            for(int i = start; i != end; i += inc)
            {
                Item item = items[i];
                if(item.IsVisibleEnoughForFocus(direction))
                {
                    hasEncounteredVisible = true;
                    if(item.IsSelectable())
                    {
                        if(secondChanceFocusTarget == -1)
                            secondChanceFocusTarget = i;
                        if(isItemFullyVisible(i))
                        {
                            focusTarget = i;
                            break;
                        }
                    }
                    continue;
                }
                // Once visible items have been seen, the first item that is not visible ends the
                // scan, so items beyond the visible run are never chosen.
                if(hasEncounteredVisible)
                    break;
            }

            if(focusTarget != -1)
                secondChanceFocusTarget = focusTarget;
            if(secondChanceFocusTarget == -1 && focusedIndex != -1 && isItemPartlyVisible(focusedIndex))
                return false;
            setFocusedItem(secondChanceFocusTarget, direction);
            return true;
        }
    }

    /**
     * Only recomputes scrollbarVisible; the form control's width is adjusted in doLayoutForm.
     */
    private void updateScrollBar()
    {
        int totalHeight = getTotalHeight();
        int screenHeight = viewport[3];
        scrollbarVisible = totalHeight > screenHeight;
    }

    /**
     * Returns 1 for left-to-right forms and 2 otherwise; positionItems treats 2 as right-aligned.
     */
    private int getInitialAlignment()
    {
        return isAlignedLeftToRight() ? 1 : 2;
    }

    private void resetItems()
    {
        for(int i = 0; i < itemCount; i++)
            items[i].ResetL();

    }

    private void prepareItems()
    {
        for(int i = 0; i < itemCount; i++)
            items[i].PrepareForRowAdditionL();

    }

    private void computeItemsMinAndPrefSizes()
    {
        for(int i = 0; i < itemCount; i++)
            items[i].ComputeMinAndPrefSizesL();

    }

    /**
     * Resolves each item's effectiveLayout in item order. The horizontal alignment bits (mask 3)
     * default to the form's initial alignment, the vertical bits (0x30) default to 0x20, and a
     * newline-after request (0x200) on one item becomes newline-before (0x100) on the next item
     * and is then cleared. An ImageItem without 0x4000 and with an explicit alignment starts a new
     * row unless the previous such image had the same alignment and no newline-after, and its
     * vertical bits are forced to 0x10.
     */
    private void computeEffectiveLayouts()
    {
        boolean rowAlreadyContainsItem = false;
        int initialAlignment = getInitialAlignment();
        Item previous = null;
        for(int i = 0; i < itemCount; i++)
        {
            Item item = items[i];
            int alignFlag = item.effectiveLayout & 3;
            int newLayout;
            if((item.effectiveLayout & 0x4000) <= 0 && (item instanceof ImageItem))
            {
                if(alignFlag == ALIGN_DEFAULT)
                {
                    alignFlag = initialAlignment;
                    newLayout = item.effectiveLayout | (rowAlreadyContainsItem ? 256 : 0);
                    rowAlreadyContainsItem = (item.effectiveLayout & 0x200) > 0;
                } else
                {
                    newLayout = item.effectiveLayout | (previous != null && (previous.layout & 3) == alignFlag && (previous.layout & 0x200) <= 0 ? 0 : 256);
                    rowAlreadyContainsItem = true;
                    newLayout = newLayout & -49 | 0x10;
                }
                previous = item;
            } else
            {
                if(alignFlag == ALIGN_DEFAULT)
                    alignFlag = initialAlignment;
                if(item instanceof StringItem)
                    if(!item.IsUnlocked())
                        newLayout = item.effectiveLayout & -11265;
                    else
                        newLayout = item.effectiveLayout;
                else
                    newLayout = item.effectiveLayout;
                newLayout |= rowAlreadyContainsItem ? 256 : 0;
                rowAlreadyContainsItem = (newLayout & 0x200) > 0 || item.MustBeAloneOnRow();
                previous = null;
            }
            newLayout = newLayout & -4 | alignFlag;
            newLayout = (newLayout & 0x30) != 0 ? newLayout : newLayout & -49 | 0x20;
            // -513 clears 0x200, which has already been carried to the next item as 0x100.
            newLayout &= -513;
            item.effectiveLayout = newLayout;
        }

    }

    /**
     * Fills rows greedily with items from left to right within getWidth(). index advances only
     * once an item is placed: each currentRowIndex++ followed by continue retries the same item,
     * and the next pass creates the new row because currentRowIndex then equals rows.size().
     * Flowed items are StringItems, split across rows with tryAndSplitStringItem and joined to a
     * preceding flowed item by a single-space spacer item.
     */
    private void addItemsToFormRows()
    {
        rows.removeAllElements();
        boolean leftToRight = isAlignedLeftToRight();
        int createRowDirection = leftToRight ? 1 : 1;
        int startItemDirection = leftToRight ? 1 : 1;
        int initialAlignment = getInitialAlignment();
        int remainingSpace = getWidth();
        Form$CMIDFormRow currentRow = null;
        int currentRowIndex = 0;
        int currentRowWidth = 0;
        for(int index = 0; index < itemCount;)
        {
            Item item = items[index];
            int layout = item.effectiveLayout;
            if(currentRowIndex == rows.size())
            {
                currentRow = new Form$CMIDFormRow(this);
                currentRow.setBounds(formControl.getBounds());
                rows.addElement(currentRow);
                currentRowWidth = 0;
            }
            if((layout & 0x40000000) > 0)
            {
                layout &= 0xbffffeff;
                if(currentRow.getItemCount() == 0)
                {
                    Item fillerItem = new StringItem("");
                    fillerItem.SetForm(this);
                    fillerItem.ComputeMinAndPrefSizesL();
                    fillerItem.effectiveLayout = item.effectiveLayout;
                    currentRow.append(fillerItem);
                }
                currentRowIndex++;
                continue;
            }
            // A non-empty row is closed before this item when the item needs a new row, must be
            // alone, or has a different alignment. The exception is an item whose label or string
            // itself begins with a row break.
            if(currentRowWidth != 0 && ((layout & 0x100) > 0 || item.MustBeAloneOnRow() || !item.MatchesAlignment(initialAlignment)) && (!item.IsUnlocked() || !item.LabelStartsWithRowBreak()) && (!item.IsFlowed() || item.HasLabel() || !item.StringItemStartsWithRowBreak()))
            {
                currentRowIndex++;
                continue;
            }
            // The first item on a row sets the row's alignment from its own alignment bits, and
            // later rows inherit it; alignment bits of 0 keep the current value.
            if(currentRowWidth == 0)
            {
                int alignFlag = layout & 3;
                if(alignFlag != 0)
                    initialAlignment = alignFlag;
                currentRow.setAlignment(initialAlignment);
            }
            // Shrinkable items are fitted by their minimum width, since sizeItems can widen them
            // later.
            int itemWidth = (layout & 0x400) > 0 ? item.minimumSize.dx : item.preferredSize.dx;
            if(item.IsFlowed())
            {
                // A labelled flowed item whose label does not fit, or whose panel has a separator,
                // tries to put its label alone on the current row. If that fails, a non-empty row
                // is closed and the item is retried on a fresh row.
                if(item.CapControl().getLabelText() != null && item.CapControl().getLabelText().length() > 0 && (currentRowWidth + FontHelper.getPrefixAdvance() + item.labelPreferredWidth > remainingSpace || item.CapControl().hasSeparator()))
                {
                    Item$CMIDLabelItem labelItem = item.TryAndSplitLabelL(remainingSpace - currentRowWidth);
                    if(labelItem != null)
                    {
                        currentRow.append(labelItem);
                        currentRowIndex++;
                        continue;
                    }
                    if(currentRow.getItemCount() != 0)
                    {
                        currentRowIndex++;
                        continue;
                    }
                }
            } else
            if(currentRowWidth + itemWidth > remainingSpace || item.NeedsLabelSplitting())
            {
                // Other items that overflow the row or need their label split get the same
                // fallback: a split-off label ends the row, otherwise a non-empty row is closed.
                // An empty row accepts the item even if it is too wide.
                Item$CMIDLabelItem labelItem = item.TryAndSplitLabelL(remainingSpace - currentRowWidth);
                if(labelItem != null)
                {
                    currentRow.append(labelItem);
                    currentRowIndex++;
                    continue;
                }
                if(currentRow.getItemCount() != 0)
                {
                    currentRowIndex++;
                    continue;
                }
            }
            if(!item.IsFlowed())
            {
                currentRow.append(item);
                currentRowWidth += itemWidth;
                index++;
            } else
            {
                boolean addBreakForExplicitLineBreak = false;
                StringItem stringItem = (StringItem)item;
                StringItem stringItemTail = null;
                Item joinItem = null;
                if(!stringItem.HasLabel())
                    joinItem = currentRow.getLastNonEmptyItem();
                // When joining, the new text continues on the same row after the previous flowed
                // item, separated by a spacer StringItem holding one space in the previous item's
                // font.
                if(joinItem != null && joinItem.IsFlowed())
                {
                    StringItem lastStringItem = (StringItem)joinItem;
                    int trailSpace = lastStringItem.rightMargin;
                    int headSpace = stringItem.leftMargin;
                    StringItem sportItem = null;
                    int sportItemWidth = 0;
                    sportItem = new StringItem(" ");
                    sportItem.setFont(lastStringItem.getFont());
                    sportItem.SetForm(this);
                    sportItem.effectiveLayout = lastStringItem.effectiveLayout;
                    sportItem.SetFlag(4);
                    sportItem.removeMargins(3);
                    sportItemWidth = sportItem.preferredSize.dx;
                    // Width offered to the head of the text: the space left after the spacer, plus
                    // the previous item's right margin and this item's left margin, which are
                    // removed once the join succeeds.
                    int lastStringItemWidth = remainingSpace - currentRowWidth - sportItemWidth + trailSpace + headSpace;
                    stringItemTail = stringItem.tryAndSplitStringItem(lastStringItemWidth, remainingSpace);
                    // A non-empty head means the join succeeded: the previous item's right margin
                    // is removed and the width it returns is taken off the row, the spacer is
                    // placed, and this item's left margin is removed. Otherwise the text is reset
                    // and split again for the space after the spacer, and the spacer is not
                    // placed.
                    if(stringItem.StringItemControl().getText() != null && stringItem.StringItemControl().getText().length() > 0)
                    {
                        currentRowWidth -= lastStringItem.removeMargins(2);
                        if(sportItem != null)
                        {
                            currentRow.append(sportItem);
                            currentRowWidth += sportItemWidth;
                        }
                        stringItem.removeMargins(1);
                    } else
                    {
                        stringItem.ResetTextL();
                        stringItemTail = stringItem.tryAndSplitStringItem(remainingSpace - currentRowWidth - sportItemWidth, remainingSpace);
                    }
                } else
                {
                    // An unlabelled string with text that starts on an empty row other than the
                    // first sets addBreakForExplicitLineBreak. If its content then begins with a
                    // row break, the first split does not open a further row.
                    if(!stringItem.LabelEndsWithRowBreak() && stringItem.StringItemControl().getText() != null && stringItem.StringItemControl().getText().length() > 0 && currentRowIndex != 0 && currentRow.getItemCount() == 0)
                        addBreakForExplicitLineBreak = true;
                    stringItemTail = stringItem.tryAndSplitStringItem(remainingSpace - currentRowWidth, remainingSpace);
                }
                // Each piece that leaves a tail stays on the current row. The tail is then split
                // against the full row width on a fresh row with the same alignment, until a piece
                // fits.
                for(; stringItemTail != null;)
                {
                    currentRow.append(stringItem);
                    if(!addBreakForExplicitLineBreak || !stringItem.contentStartsWithRowBreak())
                    {
                        currentRowIndex++;
                        currentRow = new Form$CMIDFormRow(this);
                        currentRow.setBounds(formControl.getBounds());
                        rows.addElement(currentRow);
                        currentRowWidth = 0;
                        currentRow.setAlignment(initialAlignment);
                    }
                    addBreakForExplicitLineBreak = false;
                    StringItem continuingStringItem = stringItemTail;
                    stringItemTail = stringItemTail.tryAndSplitStringItem(remainingSpace, remainingSpace);
                    stringItem = continuingStringItem;
                }

                currentRow.append(stringItem);
                // Only the last piece's width counts toward the row, since earlier pieces ended on
                // rows already closed.
                currentRowWidth += stringItem.preferredSize.dx;
                index++;
            }
            if((layout & 0x40000000) > 0)
                currentRowIndex++;
        }

    }

    void sizeItemsInFormRows()
    {
        int count = rows.size();
        for(int i = 0; i < count; i++)
            ((Form$CMIDFormRow)rows.elementAt(i)).sizeItems();

    }

    void adjustBaseLines()
    {
        int baseLineOffest = 0;
        int count = rows.size();
        for(int i = 0; i < count; i++)
            ((Form$CMIDFormRow)rows.elementAt(i)).adjustBaseLines(baseLineOffest);

    }

    /**
     * Stacks rows from the view top shifted by scrollOffset, each as wide as the view. With
     * scrollOffset -100 and row heights 30 and 40, the rows sit at y -100 and -70 relative to the
     * view top, so scrolling only moves rows and never resizes them.
     */
    void setRowExtentsWithRespectToScrolledLocation()
    {
        Rect viewRect = formControl.getViewRect();
        int width = viewRect.getWidth();
        Point2 position = new Point2(viewRect.topLeft.x + 0, viewRect.topLeft.y + scrollOffset);
        int count = rows.size();
        for(int i = 0; i < count; i++)
        {
            Form$CMIDFormRow currentRow = (Form$CMIDFormRow)rows.elementAt(i);
            currentRow.setBounds(position, new Offset(width, currentRow.getSize().dy));
            position.y += currentRow.getSize().dy;
        }

    }

    void stretchLabelItems()
    {
        int count = rows.size();
        for(int i = 0; i < count; i++)
            ((Form$CMIDFormRow)rows.elementAt(i)).stretchLabelItems();

    }

    /**
     * Returns false and does nothing when index is already focused; -1 clears focus. The old item
     * is unfocused only if its index is still below itemCount, since deletions may have shortened
     * the array. The new item is focused and scrolled into view, then commands are updated and a
     * repaint is requested.
     */
    boolean setFocusedItem(int index, int forDirection)
    {
        if(index == focusedIndex)
            return false;
        int oldIndex = focusedIndex;
        focusedIndex = index;
        if(oldIndex != -1 && oldIndex < itemCount)
            items[oldIndex].SetFocus(false, forDirection, false);
        if(index != -1)
        {
            items[index].SetFocus(true, forDirection, true);
            scrollToItem(index, false, true, forDirection);
        }
        updateCommandSet();
        callRepaint();
        return true;
    }

    /**
     * Keeps a still-selectable focused item in view; otherwise searches downward for a visible
     * item to focus.
     */
    void scrollOrEnforceFocus()
    {
        if(focusedIndex != -1 && items[focusedIndex].IsSelectable())
            scrollToItem(focusedIndex, false, true, 0);
        else
            enforceFocusOnScreen(Canvas.DOWN);
    }

    /**
     * Sum of the row heights from the last layout; 0 when there are no rows.
     */
    private int getTotalHeight()
    {
        int totalHeight = 0;
        int totalRowCount = rows.size();
        for(int i = 0; i < totalRowCount; i++)
            totalHeight += ((Form$CMIDFormRow)rows.elementAt(i)).getSize().dy;

        return totalHeight;
    }

    boolean isItemFullyVisible(int index)
    {
        return isItemFullyVisible(items[index]);
    }

    /**
     * Partial visibility counts as visible.
     */
    boolean isItemVisible(int index)
    {
        return isItemPartlyVisible(index);
    }

    boolean isItemPartlyVisible(int index)
    {
        return isItemPartlyVisible(items[index]);
    }

    public Form(String title)
    {
        this(title, null);
    }

    /**
     * Sets up both controls with fixed bounds (root 640 by 320, form control at 16,55 sized 480 by
     * 248) before inserting the initial items. While the form is not shown, each insertImpl only
     * marks layoutDirty, and the real layout waits for callShowNotify.
     */
    public Form(String title, Item formItems[])
    {
        super(title);
        scrollStep = 10;
        rows = new Vector();
        itemCount = 0;
        layoutDirty = false;
        focusedIndex = -1;
        pointerDown = false;
        scrollLock = new Object();
        scrollActive = false;
        scrollbarVisible = false;
        softKeys = new MirrorPainterSender(false, true);
        synchronized(Display.LCDUILock)
        {
            rootControl = new Form$CMIDRootControl(this);
            rootControl.markDirty(true);
            formControl = new Form$CMIDFormControl(this);
            rootControl.validate();
            formControl.validate();
            rootControl.setBounds(new Point2(0, 0), new Offset(640, 320));
            formControl.setBounds(new Rect(new Point2(16, 55), new Offset(480, 248)));
            focusedIndex = -1;
            int count = formItems != null ? formItems.length : 0;
            // The starting capacity is the initial item count capped at 4: 6 items start with 4
            // slots, and insertImpl grows the array to 8 for the fifth.
            items = new Item[Math.min(count, 4)];
            itemCount = 0;
            for(int i = 0; i < count; i++)
                insertImpl(i, formItems[i]);

        }
    }

    /**
     * Appends at itemCount under LCDUILock and returns the new item's index.
     */
    public int append(Item item)
    {
        int index;
        synchronized(Display.LCDUILock)
        {
            index = itemCount;
            insertImpl(index, item);
        }
        return index;
    }

    public int append(String str)
    {
        if(str == null)
            throw new NullPointerException();
        return append(new StringItem(null, str));
    }

    public int append(Image img)
    {
        if(img == null)
            throw new NullPointerException();
        return append(new ImageItem(null, img, ALIGN_DEFAULT, null));
    }

    public void insert(int itemNum, Item item)
    {
        synchronized(Display.LCDUILock)
        {
            insertImpl(itemNum, item);
        }
    }

    /**
     * Every caller holds LCDUILock. The array grows by 4 when full, before the index is checked.
     * Items from index onward shift one slot right, and a focused index at or after index moves
     * with them. When the form is shown, the new layout is followed by one of three steps: keep
     * the focused item in view, focus the new item if it is selectable and visible enough, or
     * otherwise call enforceFocusOnScreen.
     */
    final void insertImpl(int index, Item item)
    {
        if(itemCount == items.length)
        {
            Item nextItems[] = new Item[itemCount + 4];
            System.arraycopy(items, 0, nextItems, 0, itemCount);
            items = nextItems;
        }
        if(index >= 0 && index < items.length)
        {
            item.SetParent(this);
            item.SetForm(this);
            System.arraycopy(items, index, items, index + 1, itemCount - index);
            items[index] = item;
            itemCount++;
            if(focusedIndex >= index)
                focusedIndex++;
            layoutForm();
            if(layoutDirty)
                return;
            if(focusedIndex != -1)
                scrollToItem(focusedIndex, false, true, 0);
            else
            if(item.IsSelectable() && item.IsVisibleEnoughForFocus(0))
                setFocusedItem(index, 0);
            else
                enforceFocusOnScreen(Canvas.DOWN);
            callRepaint();
        } else
        {
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Width available to items: 480, or 460 while doLayoutForm shows the scrollbar.
     */
    public int getWidth()
    {
        synchronized(Display.LCDUILock)
        {
            int width = formControl.getSize().dx;
            return width;
        }
    }

    public int getHeight()
    {
        synchronized(Display.LCDUILock)
        {
            int height = formControl.getSize().dy;
            return height;
        }
    }

    /**
     * get throws IndexOutOfBoundsException for itemNum >= itemCount before anything changes.
     * Deleting the focused item clears focus first, and deleting one before it shifts focusedIndex
     * down. The later items move one slot left, and the removed item is detached with
     * SetForm(null).
     */
    public void delete(int itemNum)
    {
        synchronized(Display.LCDUILock)
        {
            Item item = get(itemNum);
            if(focusedIndex != -1)
                if(itemNum == focusedIndex)
                    setFocusedItem(-1, 0);
                else
                if(itemNum < focusedIndex)
                    focusedIndex--;
            System.arraycopy(items, itemNum + 1, items, itemNum, itemCount - (itemNum + 1));
            itemCount--;
            item.SetForm(null);
            layoutForm();
            if(layoutDirty)
                return;
            scrollOrEnforceFocus();
            callRepaint();
        }
    }

    /**
     * Clears focus before removing items, detaching and nulling every slot from the last one down.
     * The loop leaves itemCount at -1, so it is reset to 0. After the relayout the form scrolls
     * back to the top.
     */
    public void deleteAll()
    {
        synchronized(Display.LCDUILock)
        {
            if(itemCount != 0)
            {
                setFocusedItem(-1, 0);
                do
                {
                    if(--itemCount < 0)
                        break;
                    items[itemCount].SetForm(null);
                    items[itemCount] = null;
                } while(true);
                itemCount = 0;
                layoutForm();
                if(layoutDirty)
                    return;
                scrollTo(0, false, false);
                callRepaint();
            }
        }
    }

    /**
     * Throws IllegalStateException for an item that already has an owner and
     * IndexOutOfBoundsException for an index outside 0 to itemCount - 1.
     */
    public void set(int itemNum, Item item)
    {
        synchronized(Display.LCDUILock)
        {
            if(item.getOwner() != null)
                throw new IllegalStateException();
            if(itemNum < 0 || itemNum >= itemCount)
            {
                throw new IndexOutOfBoundsException();
            } else
            {
                setImpl(itemNum, item);
                return;
            }
        }
    }

    /**
     * If the replaced slot is focused, focus is cleared when the new item is not selectable;
     * otherwise the old item is unfocused and the new one is focused in place without scrolling.
     * The old item is detached before the new one is attached.
     */
    private void setImpl(int index, Item item)
    {
        Item old = items[index];
        if(index == focusedIndex)
            if(!item.IsSelectable())
                setFocusedItem(-1, 0);
            else
                items[index].SetFocus(false, 0, false);
        if(old != null)
            old.SetForm(null);
        items[index] = item;
        item.SetForm(this);
        if(index == focusedIndex)
            item.SetFocus(true, 0, false);
        invalidate(null);
    }

    public Item get(int itemNum)
    {
        synchronized(Display.LCDUILock)
        {
            Item item = getImpl(itemNum);
            return item;
        }
    }

    /**
     * Throws IndexOutOfBoundsException for index >= itemCount, so slots beyond itemCount are never
     * returned.
     */
    final Item getImpl(int index)
    {
        if(index >= itemCount)
            throw new IndexOutOfBoundsException();
        else
            return items[index];
    }

    public void setItemStateListener(ItemStateListener iListener)
    {
        synchronized(Display.LCDUILock)
        {
            itemStateListener = iListener;
        }
    }

    public int size()
    {
        return itemCount;
    }

    /**
     * Searches by identity for item.RegularItem() and returns its index, or -1 when it is not
     * found.
     */
    int indexOf(Item item)
    {
        int count = itemCount;
        Item regular = item.RegularItem();
        for(int i = 0; i < count; i++)
            if(items[i] == regular)
                return i;

        return -1;
    }

    /**
     * The extra scrollToItem matters when the item is already focused: setFocusedItem then returns
     * early without scrolling.
     */
    void setCurrentItem(Item item)
    {
        int index = indexOf(item);
        setFocusedItem(index, 0);
        scrollToItem(index, false, true, 0);
    }

    void handleItemSelectabilityChange(Item item)
    {
    }

    private static boolean RectContainsRect(Rect outer, Rect inner)
    {
        return LayoutUtil.isContainedBy(outer, inner);
    }

    /**
     * Moves the form control down to y 87 with height h when the painting screen (this form or its
     * List delegate) has a ticker; otherwise restores the default position 16,55 and height 248.
     * In both cases the root is marked for redraw.
     */
    void callSizeChanged(int w, int h)
    {
        boolean titleVisible = false;
        if(paintDelegate == this)
            titleVisible = getTicker() != null;
        else
        if(paintDelegate instanceof List)
            titleVisible = ((List)paintDelegate).getTicker() != null;
        if(titleVisible)
        {
            formControl.setBounds(new Rect(new Point2(16, 87), new Offset(480, h)));
            rootControl.needsRedraw = true;
        } else
        {
            formControl.setBounds(new Rect(new Point2(16, 55), new Offset(480, 248)));
            rootControl.needsRedraw = true;
        }
    }

    /**
     * The listener is read once into a local, so a concurrent setItemStateListener cannot change
     * it mid-call. The call runs under Display.calloutLock, and any Throwable it raises goes to
     * Display.handleThrowable instead of propagating.
     */
    void callItemStateChanged(Item i)
    {
        ItemStateListener stateListener = itemStateListener;
        if(stateListener == null || i == null)
            return;
        try
        {
            synchronized(Display.calloutLock)
            {
                stateListener.itemStateChanged(i);
            }
        }
        catch(Throwable t)
        {
            Display.handleThrowable(t);
        }
    }

    /**
     * Lays out unconditionally, which also clears a pending layoutDirty, before showing the root
     * and restoring focus.
     */
    void callShowNotify(Display d)
    {
        super.callShowNotify(d);
        synchronized(Display.LCDUILock)
        {
            rootControl.needsRedraw = true;
            doLayoutForm();
            rootControl.setVisible(true);
            scrollOrEnforceFocus();
        }
    }

    /**
     * Focus is dropped on hide, so a later show starts again from scrollOrEnforceFocus.
     */
    void callHideNotify(Display d)
    {
        super.callHideNotify(d);
        rootControl.setVisible(false);
        if(focusedIndex != -1)
            setFocusedItem(-1, 0);
    }

    /**
     * Event types sent to the control tree are 2 for press, 1 for release, 3 for repeat and 4 for
     * a typed character; only presses move focus in the form control.
     */
    void callKeyPressed(int keyCode)
    {
        KeyEvent2 theEvent = new KeyEvent2();
        theEvent.keyCode = keyCode;
        rootControl.OfferKeyEvent(theEvent, 2);
    }

    void callKeyReleased(int keyCode)
    {
        KeyEvent2 theEvent = new KeyEvent2();
        theEvent.keyCode = keyCode;
        rootControl.OfferKeyEvent(theEvent, 1);
    }

    void callKeyRepeated(int keyCode)
    {
        KeyEvent2 theEvent = new KeyEvent2();
        theEvent.keyCode = keyCode;
        rootControl.OfferKeyEvent(theEvent, 3);
    }

    void callKeyTyped(char keyChar)
    {
        KeyEvent2 theEvent = new KeyEvent2();
        theEvent.keyChar = keyChar;
        rootControl.OfferKeyEvent(theEvent, 4);
    }

    /**
     * Any running scroller thread is stopped first. A press on the scrollbar scrolls at once and
     * starts a scroller thread for auto-repeat, without reaching the items. Other presses are
     * shifted by the form control's position and dispatched to rootControl after LCDUILock is
     * released.
     */
    void callPointerPressed(int x, int y)
    {
        PointerEvent theEvent = null;
        synchronized(scrollLock)
        {
            scrollActive = false;
        }
        synchronized(Display.LCDUILock)
        {
            if(updateScrollbar(x, y))
            {
                synchronized(scrollLock)
                {
                    if(!scrollActive)
                    {
                        scrollActive = true;
                        new Form$ScrollerThread(this, x, y).start();
                    }
                }
                return;
            }
            int eventX = x + formControl.getPosition().x;
            int eventY = y + formControl.getPosition().y;
            theEvent = new PointerEvent();
            theEvent.position = new Point2(eventX, eventY);
            theEvent.type = 0;
            pointerDown = true;
        }
        if(theEvent != null)
            rootControl.dispatchPointer(theEvent);
    }

    /**
     * Releases are dispatched only when the press reached the items (pointerDown), so a scrollbar
     * press produces no release event.
     */
    void callPointerReleased(int x, int y)
    {
        PointerEvent theEvent = null;
        synchronized(scrollLock)
        {
            scrollActive = false;
        }
        synchronized(Display.LCDUILock)
        {
            if(!pointerDown)
                return;
            int eventX = x + formControl.getPosition().x;
            int eventY = y + formControl.getPosition().y;
            theEvent = new PointerEvent();
            theEvent.position = new Point2(eventX, eventY);
            theEvent.type = 1;
            pointerDown = false;
        }
        if(theEvent != null)
            rootControl.dispatchPointer(theEvent);
    }

    /**
     * A drag over the scrollbar scrolls instead of being dispatched. Otherwise the drag is
     * dispatched only during a press that reached the items, and pointerDown stays set until the
     * release.
     */
    void callPointerDragged(int x, int y)
    {
        PointerEvent theEvent = null;
        synchronized(scrollLock)
        {
            scrollActive = false;
        }
        synchronized(Display.LCDUILock)
        {
            if(updateScrollbar(x, y))
                return;
            if(!pointerDown)
                return;
            int eventX = x + formControl.getPosition().x;
            int eventY = y + formControl.getPosition().y;
            theEvent = new PointerEvent();
            theEvent.position = new Point2(eventX, eventY);
            theEvent.type = 3;
        }
        if(theEvent != null)
            rootControl.dispatchPointer(theEvent);
    }

    /**
     * Unlike layoutForm, this lays out even while the form is hidden.
     */
    void callInvalidate(Item item)
    {
        synchronized(Display.LCDUILock)
        {
            doLayoutForm();
            rootControl.needsRedraw = true;
            callRepaint();
        }
    }

    ItemStateListener getItemStateListener()
    {
        return itemStateListener;
    }

    Item getCurrentItem()
    {
        return focusedIndex >= 0 ? items[focusedIndex] : null;
    }

    /**
     * Commands come from the focused item, or from the screen when nothing is focused;
     * launchInternalCommand routes the same way.
     */
    Command[] getInternalCommands()
    {
        return focusedIndex >= 0 ? items[focusedIndex].getInternalCommands() : super.getInternalCommands();
    }

    void launchInternalCommand(Command c)
    {
        if(focusedIndex < 0)
            super.launchInternalCommand(c);
        else
            items[focusedIndex].launchInternalCommand(c);
    }

    /**
     * Handles a pointer x within the 20 pixels at the right of the device layout width while the
     * scrollbar is visible. The top 26 pixels add 5 to the offset (toward the top), y from 222
     * down subtracts 5, and the track between maps y to an offset of -(total height * y / 196).
     * For example, total 400 and y 98 give -200, which scrollTo clamps to -152. Returns true for
     * any hit, even when clamping leaves the offset unchanged.
     */
    boolean updateScrollbar(int x, int y)
    {
        boolean processed;
        int actualIncScrollPos;
        if(!scrollbarVisible)
            return false;
        processed = false;
        actualIncScrollPos = scrollOffset;
        if(x >= Device.getCurrLayoutWidth() - SCROLLBAR_WIDTH && x <= Device.getCurrLayoutWidth())
            if(y <= SCROLL_ARROW_HEIGHT)
            {
                processed = true;
                actualIncScrollPos += SCROLL_STEP;
            } else
            if(y > SCROLL_ARROW_HEIGHT && y < viewport[3] - SCROLL_ARROW_HEIGHT)
            {
                processed = true;
                actualIncScrollPos = -(view[3] * y / (viewport[3] - SCROLL_ARROW_HEIGHT * 2));
            } else
            {
                processed = true;
                actualIncScrollPos -= SCROLL_STEP;
            }
        if(processed)
            scrollTo(actualIncScrollPos, false, false);
        return processed;
    }

    /**
     * Draws the frame's bottom edge at the root's bottom. When the root is taller than 320, it
     * tiles side, centre and right pieces upward to fill the extra height. The caller's clip is
     * saved and restored.
     */
    private void paintExpandedBackground(GDIGraphics gr)
    {
        short _clip_x = gr.getClipX();
        short _clip_y = gr.getClipY();
        short _clip_width = gr.getClipWidth();
        short _clip_height = gr.getClipHeight();
        int extraHeight = (rootControl.getSize().dy - 320) + bottomRightEdge.getHeight();
        gr.setClip(0, 0, 640, rootControl.getSize().dy);
        int X = 0;
        int Y = rootControl.getSize().dy;
        gr.drawImage(cornerBottomLeft.getImpl(), X, Y, Graphics.BOTTOM | Graphics.LEFT);
        X += cornerBottomLeft.getWidth();
        gr.drawImage(bottomLeftEdge.getImpl(), X, Y, Graphics.BOTTOM | Graphics.LEFT);
        X += bottomLeftEdge.getWidth();
        gr.drawImage(bottomRightEdge.getImpl(), X, Y, Graphics.BOTTOM | Graphics.LEFT);
        X += bottomRightEdge.getWidth();
        gr.drawImage(cornerBottomRight.getImpl(), X, Y, Graphics.BOTTOM | Graphics.LEFT);
        int leftTileHeight = extraHeight;
        // After this subtraction, extraHeight is the root height minus 320, the height to fill
        // above the bottom edge. It is 0 for the default root of 320, and the loop then does not
        // run.
        extraHeight -= bottomRightEdge.getHeight();
        X = 0;
        Y = rootControl.getSize().dy - bottomRightEdge.getHeight();
        for(; extraHeight > 0; extraHeight -= leftTileHeight)
        {
            leftTileHeight = sideTile.getHeight();
            if(leftTileHeight > extraHeight)
                leftTileHeight = extraHeight;
            // Each band is clipped to at most one tile height, so the topmost partial band does
            // not draw above the filled area.
            gr.setClip(X, Y - leftTileHeight, 640, leftTileHeight);
            gr.drawImage(sideTile.getImpl(), X, Y, Graphics.BOTTOM | Graphics.LEFT);
            X += sideTile.getWidth() + bottomLeftEdge.getWidth();
            gr.drawImage(centerTile.getImpl(), X, Y, Graphics.BOTTOM | Graphics.LEFT);
            X += centerTile.getWidth();
            gr.drawImage(cornerBottomRight.getImpl(), X, Y, Graphics.BOTTOM | Graphics.LEFT);
            X = 0;
            Y -= sideTile.getHeight();
        }

        gr.setClip(_clip_x, _clip_y, _clip_width, _clip_height);
    }

    /**
     * Static accessors that let the nested Form$ classes read private state: focusedIndex here,
     * then rootControl, layoutDirty, itemBoundingRect, scrollLock and scrollActive in the
     * accessors below.
     */
    static int _access$000(Form x0)
    {
        return x0.focusedIndex;
    }

    static Form$CMIDRootControl _access$100(Form x0)
    {
        return x0.rootControl;
    }

    static boolean _access$200(Form x0)
    {
        return x0.layoutDirty;
    }

    static Rect _access$300(Form x0, Item item)
    {
        return x0.itemBoundingRect(item);
    }

    static Object _access$400(Form x0)
    {
        return x0.scrollLock;
    }

    static boolean _access$500(Form x0)
    {
        return x0.scrollActive;
    }

    // Reverses the five-byte XOR mask applied to the string constants.
    private static String decodeText(String codeText)
    {
        char intext[] = codeText.toCharArray();
        int length = intext.length;
        int i = 0;
        while (i < length)
        {
            int mask;
            switch(i % 5)
            {
            case 0:
                mask = 4;
                break;

            case 1:
                mask = 21;
                break;

            case 2:
                mask = 126;
                break;

            case 3:
                mask = 64;
                break;

            default:
                mask = 124;
                break;
            }
            // XOR is its own inverse, so running the result through decodeText again restores the
            // input, and the length never changes.
            intext[i] ^= mask;
            i++;
        }

        return new String(intext);
    }

}
