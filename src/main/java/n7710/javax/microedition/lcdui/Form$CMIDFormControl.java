/*
 * Acts as the scrollable container control of a Form: its children are the form's rows, and it
 * passes focus, resize, key and child events back to the owning Form. Key events go first to the
 * focused item's control, and only if that control returns -2 are the four directional codes
 * turned into Form.traverse calls. A resize triggers a relayout and, once the layout is current,
 * restores scroll position or focus. It also converts window coordinates into form coordinates by
 * removing the current scroll offset.
 */
package n7710.javax.microedition.lcdui;

import com.nokia.phone.sdk.prototype.metrics.ItemListener2;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;
import n7710.com.nokia.phone.sdk.prototype.ui.event.KeyEvent2;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Point2;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Rect;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Offset;
import n7710.com.nokia.phone.sdk.prototype.form.item.ItemPanel;

class Form$CMIDFormControl extends PrototypeState
        implements ItemListener2
{
	
    /**
     * The Form whose rows, items, focus and scroll state this control reads; the control keeps no
     * layout state of its own beyond this reference.
     */
    private final Form owner;
    
    public Form$CMIDFormControl(Form that)
    {
        owner = that;
        setVisible(false);
        setFocusable(true);
    }

    /**
     * Children are the Form's row controls, so the count follows the rows vector that is rebuilt
     * on each layout.
     */
    public int CountComponentControls()
    {
        int count = owner.rows.size();
        return count;
    }

    public PrototypeState ComponentControl(int index)
    {
        return (PrototypeState)owner.rows.elementAt(index);
    }

    /**
     * Returns the visible area in window coordinates. The origin is (0,0) when this control is the
     * root and its own position otherwise; the width comes from the owner's form width and the
     * height from this control's size.
     */
    public Rect getViewRect()
    {
        Point2 position = isRoot() ? new Point2(0, 0) : this.position;
        int width = owner.getWidth();
        int height = size.dy;
        return new Rect(position, new Offset(width, height));
    }

    /**
     * Mirrors this control's focus state onto the focused item; nothing happens while focusedIndex
     * is -1.
     */
    protected void FocusChanged(boolean directly)
    {
        if(Form._access$000(owner) != -1)
            owner.items[Form._access$000(owner)].SetFocus(isFocused(), 0, directly);
    }

    /**
     * The root redraw flag is raised before the relayout. scrollOrEnforceFocus runs only when
     * layoutForm actually laid out, because a hidden form only marks layoutDirty and item bounds
     * would be stale.
     */
    protected void SizeChanged()
    {
        Form._access$100(owner).needsRedraw = true;
        owner.layoutForm();
        if(!Form._access$200(owner))
            owner.scrollOrEnforceFocus();
    }

    /**
     * Returns -1 when the event is consumed and -2 otherwise. The focused item's control sees the
     * event first, and any answer other than -2 counts as consumed, so an item can keep arrow keys
     * for itself.
     */
    public int OfferKeyEvent(KeyEvent2 event, int eventType)
    {
        if(Form._access$000(owner) != -1 && owner.items[Form._access$000(owner)].CapControl().OfferKeyEvent(event, eventType) != -2)
            return -1;
        // Only event type 2, which Form.callKeyPressed sends, moves focus; releases, repeats and
        // typed characters fall through to -2.
        if(eventType == 2)
            switch(event.keyCode)
            {
            case -4:
                owner.traverse(Canvas.RIGHT);
                return -1;

            case -3:
                owner.traverse(Canvas.LEFT);
                return -1;

            case -2:
                owner.traverse(Canvas.DOWN);
                return -1;

            case -1:
                owner.traverse(Canvas.UP);
                return -1;

            default:
                break;
            }
        return -2;
    }

    /**
     * Only event type 2 is handled: the control's item, looked up through indexOf, becomes focused
     * if it is selectable. The control must belong to an item of this form, since an index of -1
     * would be used to index the items array.
     */
    public void HandleControlEvent(PrototypeState control, int type)
    {
        ItemPanel cmidItemControl = (ItemPanel)control;
        Item item = cmidItemControl.getForm().getItem();
        int index = owner.indexOf(item);
        switch(type)
        {
        case 2:
            if(owner.items[index].IsSelectable())
                owner.setFocusedItem(index, 0);
            break;

        default:
            break;
        }
    }

    /**
     * Form y is window y minus scrollOffset. Because scrollOffset is zero or negative, this moves
     * down into the content: window y 20 with scrollOffset -100 gives form y 120. The x coordinate
     * is unchanged because orig is (0,0).
     */
    Point2 WindowToFormCoordinates(Point2 win)
    {
        Point2 orig = new Point2(0, 0);
        return new Point2(win.x - orig.x, (win.y - orig.y) - owner.scrollOffset);
    }

    /**
     * Converts both corners with the point overload, so the width and height are preserved.
     */
    Rect WindowToFormCoordinates(Rect win)
    {
        return new Rect(WindowToFormCoordinates(win.topLeft), WindowToFormCoordinates(win.bottomRight));
    }
}
