/*
 * Remembers one Displayable and its DisplayAccess. A lookup returns the adapter only for that same
 * object by reference, and otherwise null. Registering replaces both, and the lock keeps the pair
 * consistent.
 */
package n7710.com.nokia.phone.sdk.concept.ui;

import n7710.javax.microedition.lcdui.Displayable;

public class GameMap {
    private static Displayable displayable = null;
    private static DisplayAccess displayAccess = null;
    private static final Object lock = new Object();

    public static void register(Displayable d, DisplayAccess adapter) {
        synchronized(lock) {
            displayable = d;
            displayAccess = adapter;
        }
    }

    public static DisplayAccess get(Displayable d) {
        synchronized(lock) {
            DisplayAccess adapter = (d == displayable) ? displayAccess : null;
            return adapter;
        }
    }
}
