package n7710.com.nokia.phone.sdk.concept.mirrors;

import java.util.HashSet;
import java.util.Iterator;

import n7710.com.nokia.phone.sdk.concept.midlet.MIDletStateChangeEvent;
import n7710.com.nokia.phone.sdk.concept.midlet.MIDletStateChangeListener;
import n7710.com.nokia.phone.sdk.concept.util.Protection;

/**
 * Notify MIDletStateChangeListeners about MIDlet state changes.
 */
public class MIDletStateChangeMirror implements Protection {

    /**
     * Set semantics mean a listener added twice is stored once and notified once. Iteration order
     * is unspecified.
     */
    private static HashSet mbrListeners = new HashSet();

    /**
     * Adds a listener for MIDlet state changes.
     * @param l listener to add
     */
    public static synchronized void addMIDletStateChangeListener(MIDletStateChangeListener l) {
        mbrListeners.add(l);
    }

    /**
     * Removes a listener for MIDlet state changes.
     * @param l listener to remove
     */
    public static synchronized void removeMIDletStateChangeListener(MIDletStateChangeListener l) {
        mbrListeners.remove(l);
    }

    /**
     * Notifies all listeners about a MIDlet state change.
     * @param newState new state of the MIDlet
     * @param name MIDlet name
     * @param classname MIDlet class name
     */
    public static void midletStateChanged(int newState, String name, String classname) {
        // Notify listeners
        MIDletStateChangeListener l;
        // Iterates the shared set directly. Changing the set from another thread or from inside a
        // callback during this loop can make the iterator fail.
        Iterator it = mbrListeners.iterator();
        while (it.hasNext()) {
            l = (MIDletStateChangeListener) it.next();
            // Each listener gets its own event object. The source is always the string "MIDlet".
            l.midletStateChanged(new MIDletStateChangeEvent("MIDlet", newState, name, classname));
        }
    }
}
