/*
 * Keeps one shared stack of windows in registration order, with a separate background window
 * beneath it, and paints them bottom to top onto the display's Graphics. Registering,
 * unregistering, a background change and a visibility change all report the window's bounds as
 * dirty and then call updateFocus. updateFocus works out the new focused window, sends background
 * and foreground notifications only when focus moves, and sends a held title once no window is
 * showing. Input handlers look up the focused window on each call and pass the event on only if it
 * is enabled.
 */
package n7710.com.nokia.phone.sdk.concept.deviceview.gdi;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Vector;

import com.nokia.phone.sdk.concept.gateway.DeviceGateway;
import n7710.com.nokia.phone.sdk.concept.util.config.Skin;

/**
 * The emulator-side composition of windows onto the screen: a background window (the remote
 * window of the MIDlet side) under the registered windows (pop-ups, menus), painted bottom to top
 * after the screen buffer. Keys, pointer actions and commands go to the focused window: the top
 * visible registered window, else the visible background window. Changed areas are passed to the
 * dirty region listener (the device display).
 */
public class WindowManager {

    /** Always false. */
    public static boolean flowFlag;

    private static WindowManager instance;

    /**
     * Order is z-order: index 0 is the bottom and the last element the top. Readers take a toArray
     * copy, so a window registered during painting or a focus search does not disturb the loop.
     */
    private final Vector windows = new Vector();
    private Window background;
    /**
     * The window last told it is in the foreground; updateFocus compares against it so each
     * notification is sent once per change.
     */
    private Window focused;
    private DirtyRegionListener listener;
    private Rectangle screen = new Rectangle();
    private String title;

    /**
     * Created on first use under the class lock, so every caller shares one instance.
     */
    public static synchronized WindowManager getInstance() {
        if (instance == null) {
            instance = new WindowManager();
        }
        return instance;
    }

    public void applySkin(Skin skin) {
        Rectangle area = skin.getDisplayArea();
        // The screen rectangle is the display area moved to the origin; the fade fill in
        // paintWindows covers exactly this area.
        screen = new Rectangle(0, 0, area.width, area.height);
        if (background instanceof RemoteWindow) {
            ((RemoteWindow) background).onSkinChanged(skin);
        }
        markDirty(screen);
    }

    public void setDirtyRegionListener(DirtyRegionListener listener) {
        this.listener = listener;
    }

    public void markDirty(Rectangle rect) {
        // Copied to a local so that a concurrent setDirtyRegionListener(null) between the test and
        // the call cannot cause a NullPointerException.
        DirtyRegionListener l = listener;
        if (l != null) {
            l.markDirty(rect);
        }
    }

    /** Called before each paint of the display; paintWindows paints the windows whole. */
    public void updateDirtyRegions() {
    }

    /**
     * Paints the visible background window first, then each visible registered window from bottom
     * to top. Before a window that fades its background, the whole screen is dimmed, so everything
     * below that window ends up darkened.
     */
    public void paintWindows(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics;
        Window back = background;
        if (back != null && back.isVisible()) {
            paintWindow(g, back);
        }
        Object[] list = windows.toArray();
        for (int i = 0; i < list.length; i++) {
            Window window = (Window) list[i];
            if (!window.isVisible()) {
                continue;
            }
            if (window.isBackgroundFaded()) {
                // Color with hasAlpha true reads the int as ARGB: translucent black with alpha
                // 0x50 of 0xFF.
                g.setColor(new Color(0x50000000, true));
                g.fillRect(screen.x, screen.y, screen.width, screen.height);
            }
            paintWindow(g, window);
        }
    }

    private void paintWindow(Graphics2D g, Window window) {
        // A copy of the Graphics keeps any clip, transform or colour change made by one window
        // away from the others. It is disposed in finally even if paint throws.
        Graphics2D wg = (Graphics2D) g.create();
        try {
            window.paint(new GDIGraphics(wg, window.x, window.y, window.width, window.height));
        } finally {
            wg.dispose();
        }
    }

    public void registerWindow(Window window) {
        // The manager is set before the window goes into the list. A second registration of the
        // same window is not added again, but it still marks the window dirty and updates focus.
        window.setWindowManager(this);
        synchronized (this) {
            if (indexOf(window) < 0) {
                windows.addElement(window);
            }
        }
        markDirty(window.getBounds());
        updateFocus();
    }

    public void unregisterWindow(Window window) {
        synchronized (this) {
            int index = indexOf(window);
            if (index >= 0) {
                windows.removeElementAt(index);
            }
        }
        markDirty(window.getBounds());
        updateFocus();
    }

    public void registerBackgroundWindow(Window window) {
        window.setWindowManager(this);
        // The previous background is replaced without being unregistered. It only hears about the
        // change through updateFocus's background notification, and only if it had focus.
        background = window;
        markDirty(window.getBounds());
        updateFocus();
    }

    public void windowVisibilityChanged(Window window, boolean visible) {
        markDirty(window.getBounds());
        updateFocus();
    }

    /** The top visible registered window, or null. */
    public Window getTopWindow() {
        Object[] list = windows.toArray();
        for (int i = list.length - 1; i >= 0; i--) {
            if (((Window) list[i]).isVisible()) {
                return (Window) list[i];
            }
        }
        return null;
    }

    public Window getFocusedWindow() {
        Window top = getTopWindow();
        if (top != null) {
            return top;
        }
        Window back = background;
        return back != null && back.isVisible() ? back : null;
    }

    public boolean hasVisibleWindows() {
        return getFocusedWindow() != null;
    }

    /** A command (by its index) chosen while a window is showing. */
    public boolean handleEvent(int command) {
        Window window = getFocusedWindow();
        return window != null && window.isEnabled() && window.handleCommand(String.valueOf(command));
    }

    /**
     * A pointer action on the screen: 1 press, 2 release, 3 drag (as the display sends them),
     * passed on in the window's terms (1 press, 2 drag, 3 release).
     */
    public boolean handleWindowAction(int action, int x, int y) {
        Window window = getFocusedWindow();
        if (window == null || !window.isEnabled()) {
            return false;
        }
        // Swaps 2 and 3 and keeps every other value: a release (2) from the display reaches the
        // window as 3, a drag (3) as 2, and a press (1) stays 1.
        int type = action == 2 ? 3 : action == 3 ? 2 : action;
        return window.handlePointerEvent(type, x, y);
    }

    /** A key (code) with its type: 1 press, 2 release, 3 repeat, 4 long press. */
    public boolean handleWindowCommand(int keyCode, int type) {
        Window window = getFocusedWindow();
        return window != null && window.isEnabled() && window.handleKeyEvent(keyCode, type);
    }

    /** The title the MIDlet side set while a window was showing; sent when the last one closes. */
    public void setTitle(String title) {
        this.title = title;
    }

    /** By identity: a Window is a Rectangle, and equal bounds make equal rectangles. */
    private synchronized int indexOf(Window window) {
        for (int i = 0; i < windows.size(); i++) {
            if (windows.elementAt(i) == window) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Title and focus are handled separately: the held title is sent whenever no window is
     * focused, even when focus did not change, and the early return only skips the notifications.
     */
    private void updateFocus() {
        Window now = getFocusedWindow();
        Window old;
        synchronized (this) {
            old = focused;
            // Focus is swapped under the lock so that two concurrent updates each see a consistent
            // old value.
            focused = now;
        }
        String pending = title;
        if (now == null && pending != null) {
            // Cleared before sending so a title is sent at most once. setTitle must be called
            // again to send another one.
            title = null;
            DeviceGateway.getInstance().sendTitle(pending);
        }
        if (old == now) {
            return;
        }
        if (old != null) {
            old.windowBackgroundNotify();
        }
        if (now != null) {
            now.windowForegroundNotify();
        }
    }
}
