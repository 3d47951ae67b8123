package n7710.com.nokia.phone.sdk.prototype.form.item;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import n7710.com.nokia.phone.sdk.prototype.ui.event.KeyEvent2;
import n7710.com.nokia.phone.sdk.prototype.ui.event.PointerEvent;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Rect;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;

/**
 * Control that forwards drawing, key, size and pointer events to a FormItem.
 */
public class ForwardingItem extends PrototypeState {

    private FormItem form;

    public ForwardingItem( FormItem item) {
        form = item;
    }

    /**
     * Forwards drawing to the form item.
     * 
     * @param graphics
     *            The GDIGraphics context.
     * @param panelImageRect
     *            The panel image rect.
     * 
     */

    protected void Draw( GDIGraphics graphics, Rect panelImageRect ) {
        form.handleDraw( graphics, panelImageRect );
    }

    /**
     * Forwards a key event to the form item.
     * 
     * @param aKeyEvent
     *            The keyEvent.
     * @param keyCode
     *            The key code received
     * 
     */
    public int OfferKeyEvent( KeyEvent2 aKeyEvent, int keyCode ) {
        return form.handleKeyEvent( aKeyEvent, keyCode );
    }

    /**
     * Forwards a size change to the form item.
     */
    protected void SizeChanged() {
        form.handleSizeChanged( size.dx, size.dy);
    }

    /**
     * Forwards a pointer event to the form item.
     * 
     * @param pe
     *            The pointer event.
     * 
     */
    protected void dispatchPointerToChild( PointerEvent pe ) {
        form.handlePointerEvent(pe);
    }

}
