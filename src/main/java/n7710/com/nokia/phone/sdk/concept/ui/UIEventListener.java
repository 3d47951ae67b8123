/*
 * Callback contract for receiving command, pointer, key, repaint and input-method events from the
 * UI layer, together with requests for serial calls, Item invalidation and state changes, and
 * pausing and resuming painting.
 */
package n7710.com.nokia.phone.sdk.concept.ui;

import n7710.javax.microedition.lcdui.Item;

public abstract interface UIEventListener
{

    public abstract void commandAction(int i);

    public abstract void pointerEvent(int i, int j, int k);

    public abstract void keyEvent(int i, int j);

    /**
     * The four ints and the Object come with no names here, so callers and implementers must agree
     * on their meaning.
     */
    public abstract void repaint(int i, int j, int k, int l, Object obj);

    public abstract void callSerially();

    public abstract void callInvalidate(Item item);

    public abstract void callItemStateChanged(Item item);

    public abstract void suspendPainting();

    public abstract void resumePainting();

    public abstract void inputMethodEvent(String s);
}
