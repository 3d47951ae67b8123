/*
 * Stacks Popup windows in a WindowManager whose repaint is overridden to log each requested area
 * as x,y,width,height, plus "below" when set, and checks which window gets key, command and
 * pointer input. The visible window added last is the active one. Hidden windows are skipped, and
 * removing or hiding a window asks for its area to be repainted below. A window that is added
 * again moves to the top.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The MIDlet side's stack of Window2 popups. Painting goes to the ME side over the mirror, so the
 * manager under test records its repaint requests instead.
 */
public class WindowManagerTest
{
    private final Vector repaints = new Vector();

    /** A popup that records the input it gets. */
    static class Popup extends Window2
    {
        final Vector input = new Vector();

        /**
         * Sets the bounds and the visible field directly, so constructing a popup requests no
         * repaint; the first test's log holds only the removal.
         */
        Popup( int x, int y, int w, int h )
        {
            set( x, y, w, h );
            visible = true;
        }

        /**
         * Each handler logs its call and returns true, so the manager sees the input as taken.
         */
        public boolean handleKeyPress( int keyCode )
        {
            input.addElement( "press " + keyCode );
            return true;
        }

        public boolean handlePointerPress( int x, int y )
        {
            input.addElement( "pointer " + x + "," + y );
            return true;
        }

        public boolean handleInput( int commandId )
        {
            input.addElement( "command " + commandId );
            return true;
        }
    }

    @Before
    public void recordRepaints()
    {
        // Replacing the static instance before each test lets getInstance, and any window that
        // asks it for repaints, use this logging manager.
        WindowManager.instance = new WindowManager()
        {
            public void repaint( Rect area, boolean below )
            {
                repaints.addElement( area.x + "," + area.y + "," + area.width + "," + area.height + ( below ? " below" : "" ) );
            }
        };
    }

    @After
    public void dropManager()
    {
        // Dropping the instance keeps this test's manager and its windows from outliving the test.
        WindowManager.instance = null;
    }

    @Test
    public void inputGoesToTopVisibleWindowAndRemovalUncoversTheOneBelow()
    {
        WindowManager wm = WindowManager.getInstance();
        Popup dialog = new Popup( 0, 0, 100, 100 );
        Popup menu = new Popup( 10, 10, 20, 20 );
        wm.addWindow( dialog );
        wm.addWindow( menu );

        assertSame( menu, wm.getActiveWindow() );
        // The key and the command reach only menu, the last window added, while dialog under it
        // gets nothing.
        wm.handleKeyEvent( 1, -5 );
        wm.handleCommandEvent( -7 );
        assertEquals( "[press -5, command -7]", menu.input.toString() );
        assertTrue( dialog.input.isEmpty() );

        wm.removeWindow( menu );
        // Removing menu repaints exactly its 10,10,20,20 area with below set, and dialog becomes
        // active again.
        assertEquals( "[10,10,20,20 below]", repaints.toString() );
        assertSame( dialog, wm.getActiveWindow() );
        wm.handleKeyEvent( 1, -1 );
        assertEquals( "[press -1]", dialog.input.toString() );
    }

    @Test
    public void hiddenWindowIsSkippedAndReaddingMovesToTop()
    {
        WindowManager wm = WindowManager.getInstance();
        Popup a = new Popup( 0, 0, 10, 10 );
        Popup b = new Popup( 0, 0, 10, 10 );
        wm.addWindow( a );
        wm.addWindow( b );
        b.setVisible( false );
        assertEquals( "[0,0,10,10 below]", repaints.toString() );
        assertSame( a, wm.getActiveWindow() );

        b.setVisible( true );
        // Adding a again while it is already in the stack puts it above b, so a is active although
        // b is visible too.
        wm.addWindow( a );
        assertSame( a, wm.getActiveWindow() );
        a.setVisible( false );
        b.setVisible( false );
        assertNull( wm.getActiveWindow() );
        assertFalse( wm.handleKeyEvent( 1, -5 ) );
    }

    @Test
    public void onlyModalWindowTakesPointerOutsideItsBounds()
    {
        WindowManager wm = WindowManager.getInstance();
        Popup menu = new Popup( 10, 10, 20, 20 );
        wm.addWindow( menu );

        // The pointer at 50,50 is outside menu's 10 to 30 square and is refused; at 15,15, inside
        // it, the pointer is taken with its coordinates passed unchanged. Once menu is modal, the
        // outside point is delivered as well.
        assertFalse( wm.handlePointerEvent( 50, 50, 1 ) );
        assertTrue( wm.handlePointerEvent( 15, 15, 1 ) );
        menu.setModal( true );
        assertTrue( wm.handlePointerEvent( 50, 50, 1 ) );
        assertEquals( "[pointer 15,15, pointer 50,50]", menu.input.toString() );
    }

    /** A child window repaints the union of its old and new bounds when moved. */
    @Test
    public void childWindowRepaintsOldAndNewBounds()
    {
        // The child's parent is a fresh Window2 that was never added to the manager, yet its
        // repaints still go to the logging manager; the second move repaints the union of 0 to 10
        // and 20 to 30 across, giving 0,0,30,10.
        Window2 child = new Window2( new Window2() );
        child.setBounds( 0, 0, 10, 10 );
        child.setBounds( 20, 0, 10, 10 );
        assertEquals( "[0,0,10,10 below, 0,0,30,10 below]", repaints.toString() );
    }
}
