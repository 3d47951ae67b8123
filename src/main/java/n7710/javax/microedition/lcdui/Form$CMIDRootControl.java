/*
 * Forms the top of the Form's control tree. It has exactly one child, the form control, forwards
 * every key event to it, and paints only a filled background over the requested rectangle.
 * needsRedraw is raised by Form and by the form control when layout, size or visibility changes,
 * and is cleared after each Draw.
 */
package n7710.javax.microedition.lcdui;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;
import n7710.com.nokia.phone.sdk.prototype.ui.event.KeyEvent2;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Rect;

class Form$CMIDRootControl extends PrototypeState
{

    boolean needsRedraw;
    private final Form form;
    
    public Form$CMIDRootControl(Form that)
    {
        form = that;
        needsRedraw = false;
        setVisible(false);
        setFocusable(true);
    }

    public int CountComponentControls()
    {
        return 1;
    }

    /**
     * The index is ignored: every index yields formControl, which matches the child count of 1.
     */
    public PrototypeState ComponentControl(int index)
    {
        return form.formControl;
    }

    /**
     * Whatever the form control returns (-1 consumed, -2 not consumed) is passed back to the
     * caller unchanged.
     */
    public int OfferKeyEvent(KeyEvent2 event, int eventType)
    {
        return ComponentControl(0).OfferKeyEvent(event, eventType);
    }

    /**
     * Resizing the root does not touch the form control; Form sets the form control's bounds
     * separately.
     */
    protected void SizeChanged()
    {
    }

    protected void Draw(GDIGraphics gc, Rect rect)
    {
        gc.setColor(-1);
        // Rect is given by its corners, so the fill width and height are the corner differences.
        gc.fillRect(rect.topLeft.x, rect.topLeft.y, rect.bottomRight.x - rect.topLeft.x, rect.bottomRight.y - rect.topLeft.y);
        needsRedraw = false;
    }

}
