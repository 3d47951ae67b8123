/*
 * Registers two recording windows with the shared WindowManager and checks three things: only the
 * topmost visible window gets commands and pointer actions, the foreground and background notices
 * follow which window is on top, and a move marks the union of the old and new bounds dirty.
 */
package n7710.com.nokia.phone.sdk.concept.deviceview.gdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** Routing of keys and pointer actions to the top visible window, and dirty areas. */
public class WindowManagerTest {

    static class Popup extends Window {
        final Vector log = new Vector();
        public boolean handleKeyPress(int keyCode) { log.addElement("press " + keyCode); return true; }
        public boolean handlePointerRelease(int x, int y) { log.addElement("release " + x + "," + y); return true; }
        public boolean handlePointerDrag(int x, int y) { log.addElement("drag " + x + "," + y); return true; }
        public void windowForegroundNotify() { log.addElement("fg"); }
        public void windowBackgroundNotify() { log.addElement("bg"); }
    }

    /**
     * getInstance gives the one manager that all tests share, so tearDown unregisters both windows
     * and drops the listener; the opening hasVisibleWindows check depends on that.
     */
    private final WindowManager wm = WindowManager.getInstance();
    private final Popup lower = new Popup();
    private final Popup upper = new Popup();

    @After
    public void tearDown() {
        wm.unregisterWindow(lower);
        wm.unregisterWindow(upper);
        wm.setDirtyRegionListener(null);
    }

    @Test
    public void topVisibleWindowGetsKeysAndPointer() {
        assertFalse(wm.hasVisibleWindows());
        wm.registerWindow(lower);
        // lower gets fg when it shows and bg when upper appears above it, as the logs show.
        lower.setVisible(true);
        wm.registerWindow(upper);
        upper.setVisible(true);
        assertSame(upper, wm.getTopWindow());
        // Command 7 reaches upper as a key press of 7.
        assertTrue(wm.handleWindowCommand(7, 1));
        // the display sends 2 for a release and 3 for a drag
        assertTrue(wm.handleWindowAction(2, 4, 5));
        assertTrue(wm.handleWindowAction(3, 6, 7));
        assertEquals("[fg, press 7, release 4,5, drag 6,7]", upper.log.toString());
        assertEquals("[fg, bg]", lower.log.toString());
        upper.setVisible(false);
        // Hiding upper hands focus back to lower.
        assertSame(lower, wm.getFocusedWindow());
        lower.setVisible(false);
        assertFalse(wm.hasVisibleWindows());
        // With no visible window, the command is not taken and there is no top window.
        assertFalse(wm.handleWindowCommand(7, 1));
        assertNull(wm.getTopWindow());
    }

    @Test
    public void movedWindowMarksOldAndNewAreaDirty() {
        final Vector marks = new Vector();
        wm.setDirtyRegionListener(new DirtyRegionListener() {
            public void markDirty(Rectangle rect) { marks.addElement(rect); }
        });
        wm.registerWindow(lower);
        lower.setBounds(0, 0, 10, 10);
        lower.setVisible(true);
        lower.setLocation(20, 0);
        // Moving from 0,0 to 20,0 with a width of 10 marks 0 to 30 across, covering the old and
        // new areas together.
        assertEquals(new Rectangle(0, 0, 30, 10), marks.lastElement());
    }
}
