/*
 * Tracks the single Display in the foreground and switches it, telling the old and new Display and
 * their activated MIDlets' listeners in that order. activate and deactivate register and drop a
 * per-MIDlet listener and move the foreground. preemptDisplay shows a screen through a MIDlet-less
 * Display and returns a handle that donePreempting uses to switch back. The system-level calls are
 * broadcast to every registered c listener, and the UI events are forwarded to whichever Display
 * is in the foreground when they arrive, or dropped when none is.
 */
package n7710.javax.microedition.lcdui;

import java.util.Hashtable;
import java.util.Vector;

import com.sun.midp.security.SecurityToken;
import n7710.com.nokia.phone.sdk.concept.ui.DisplayAccess;
import n7710.com.nokia.phone.sdk.concept.ui.DisplayManager;
import n7710.com.sun.midp.lcdui.MIDletEventListener;
import n7710.com.sun.midp.lcdui.c;
import sdk.javax.microedition.midlet.MIDlet;

/**
 * The display manager: keeps which Display is in the foreground, hands the
 * system's events to it, and lets the system show a screen over the MIDlets'
 * (preemption). Display registers it with DisplayManagerBin.
 */
class Display$DisplayManagerImpl implements DisplayManager
{

    /**
     * Null when no Display is shown; read and written only under this object's lock.
     */
    private Display foreground;
    /**
     * Holds the registered c listeners; the broadcast methods iterate a copied array, so a
     * listener may add or remove listeners while it is being called.
     */
    private Vector systemListeners = new Vector();
    /**
     * MIDlet to MIDletEventListener, filled by activate and emptied by deactivate; a MIDlet
     * missing from it gets no foreground callbacks.
     */
    private Hashtable midletListeners = new Hashtable();

    /** Brings d to the foreground and sends the one there before to the background. */
    void requestForeground(Display d)
    {
        // Only the swap is locked; the Display callbacks run after the lock is released, the
        // losing Display first, so it hears it lost the foreground before the new one shows.
        // Asking for the Display already in front returns before any notification, so repeated
        // requests send nothing twice.
        Display old;
        synchronized(this)
        {
            old = foreground;
            if(old == d)
                return;
            foreground = d;
        }
        if(old != null)
        {
            old.foregroundNotify(false);
            notifyMIDlet(old, false);
        }
        if(d != null)
        {
            d.foregroundNotify(true);
            notifyMIDlet(d, true);
        }
    }

    private void notifyMIDlet(Display d, boolean toForeground)
    {
        // A Display built with no MIDlet (as preemptDisplay makes) or a MIDlet that was never
        // activated gets no callback; otherwise a is called on entering the foreground and b on
        // leaving it.
        MIDlet m = d.getMIDlet();
        MIDletEventListener l = m == null ? null : (MIDletEventListener)midletListeners.get(m);
        if(l == null)
            return;
        if(toForeground)
            l.a(m);
        else
            l.b(m);
    }

    synchronized Display getForeground()
    {
        return foreground;
    }

    public void addSystemEventListener(c eventListener)
    {
        systemListeners.addElement(eventListener);
    }

    public void releaseSystemEventListener(c eventListener)
    {
        systemListeners.removeElement(eventListener);
    }

    public void activate(MIDletEventListener activeMidletListener, MIDlet midlet)
    {
        // The listener is stored before the foreground request so notifyMIDlet finds it and calls
        // a for this MIDlet.
        midletListeners.put(midlet, activeMidletListener);
        requestForeground(Display.getDisplay(midlet));
    }

    public void deactivate(MIDlet midlet)
    {
        // getDisplay creates the MIDlet's Display if it has none, so deactivating an unknown
        // MIDlet never sees null. The foreground is cleared without choosing another Display, and
        // the MIDlet gets c rather than b.
        Display d = Display.getDisplay(midlet);
        MIDletEventListener l = (MIDletEventListener)midletListeners.remove(midlet);
        synchronized(this)
        {
            if(foreground == d)
            {
                foreground = null;
                d.foregroundNotify(false);
            }
        }
        if(l != null)
            l.c(midlet);
    }

    public Object preemptDisplay(SecurityToken token, MIDletEventListener current, Displayable next, boolean nest) throws InterruptedException
    {
        // The handle is {previous, preempting}; previous is null when nothing was in the
        // foreground, and donePreempting then leaves nothing shown.
        Display previous = getForeground();
        Display preempting = new Display(null);
        preempting.setCurrent(next);
        requestForeground(preempting);
        return new Display[] {previous, preempting};
    }

    public void donePreempting(Object preemptHandle)
    {
        // The handle must be the array preemptDisplay returned. The previous Display is restored
        // only while the preempting one is still in front, so a Display that took the foreground
        // in between keeps it.
        Display[] handle = (Display[])preemptHandle;
        if(getForeground() == handle[1])
            requestForeground(handle[0]);
    }

    private c[] systemListeners()
    {
        c[] listeners = new c[systemListeners.size()];
        systemListeners.copyInto(listeners);
        return listeners;
    }

    public void suspendAll()
    {
        c[] listeners = systemListeners();
        for(int i = 0; i < listeners.length; i++)
            listeners[i].suspendAll();
    }

    public void resumeAll()
    {
        c[] listeners = systemListeners();
        for(int i = 0; i < listeners.length; i++)
            listeners[i].resumeAll();
    }

    public void shutdown()
    {
        c[] listeners = systemListeners();
        for(int i = 0; i < listeners.length; i++)
            listeners[i].shutdown();
    }

    public void suspendCurrent()
    {
        c[] listeners = systemListeners();
        for(int i = 0; i < listeners.length; i++)
            listeners[i].suspendCurrent();
    }

    public void resumePrevious()
    {
        c[] listeners = systemListeners();
        for(int i = 0; i < listeners.length; i++)
            listeners[i].resumePrevious();
    }

    public void killCurrent()
    {
        c[] listeners = systemListeners();
        for(int i = 0; i < listeners.length; i++)
            listeners[i].killCurrent();
    }

    /** A Display changed its current screen; a display with nothing to show leaves the foreground. */
    public void screenChange(Display display, Displayable next)
    {
        // The foreground is emptied rather than handed to another Display.
        if(next == null && getForeground() == display)
            requestForeground(null);
    }

    public void initSecurityToken(SecurityToken token)
    {
    }

    public Image getTrustedMIDletIcon()
    {
        return null;
    }

    public DisplayAccess createDisplay(SecurityToken token, MIDlet parent)
    {
        // The same per-MIDlet Display getDisplay returns; a null parent makes getDisplay throw
        // NullPointerException.
        return Display.getDisplay(parent);
    }

    // UIEventListener: the events go to the display in the foreground.

    public void commandAction(int id)
    {
        // Each forwarder reads the foreground once, so an event arriving during a switch goes to
        // whichever Display was in front at that moment.
        Display d = getForeground();
        if(d != null)
            d.commandAction(id);
    }

    public void pointerEvent(int x, int y, int type)
    {
        Display d = getForeground();
        if(d != null)
            d.pointerEvent(x, y, type);
    }

    public void keyEvent(int type, int keyCode)
    {
        Display d = getForeground();
        if(d != null)
            d.keyEvent(type, keyCode);
    }

    public void repaint(int x, int y, int width, int height, Object target)
    {
        Display d = getForeground();
        if(d != null)
            d.repaint(x, y, width, height, target);
    }

    public void callSerially()
    {
        Display d = getForeground();
        if(d != null)
            d.callSerially();
    }

    public void callInvalidate(Item item)
    {
        Display d = getForeground();
        if(d != null)
            d.callInvalidate(item);
    }

    public void callItemStateChanged(Item item)
    {
        Display d = getForeground();
        if(d != null)
            d.callItemStateChanged(item);
    }

    public void suspendPainting()
    {
        Display d = getForeground();
        if(d != null)
            d.suspendPainting();
    }

    public void resumePainting()
    {
        Display d = getForeground();
        if(d != null)
            d.resumePainting();
    }

    public void inputMethodEvent(String s)
    {
        Display d = getForeground();
        if(d != null)
            d.inputMethodEvent(s);
    }
}
