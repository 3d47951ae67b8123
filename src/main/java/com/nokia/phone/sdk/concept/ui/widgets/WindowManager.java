/*
 * Keeps a stack of Window2 popups in a Vector, bottom first, behind one lazily created shared
 * instance. The input handlers send keys, pointer presses, commands and foreground changes to the
 * topmost visible window found by getActiveWindow. repaint copies the stack under the manager's
 * lock, then paints the visible windows bottom to top into one display-sized GDIGraphics. When the
 * repainted area also uncovers content below the windows, it first asks the displayable below to
 * repaint.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import java.util.Vector;

import n7710.com.nokia.phone.sdk.concept.event.CoreEventHandler;
import n7710.com.nokia.phone.sdk.concept.main.MIDPMain;
import n7710.com.nokia.phone.sdk.concept.ui.Device;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;

/**
 * The MIDlet side's stack of Window2 popups (dialogs, menus, pickers) drawn over the current
 * displayable. The window added last lies on top; input goes to the top visible window.
 */
public class WindowManager
{
    static WindowManager instance;
    private final Vector windows = new Vector(4);
    private GDIGraphics graphics;

    public static synchronized WindowManager getInstance()
    {
        // Created on first use; the method is synchronized so two threads cannot create two
        // instances.
        if ( instance == null )
        {
            instance = new WindowManager();
        }
        return instance;
    }

    /**
     * Puts the window on top of the stack. A window already in the stack is moved to the top.
     */
    public synchronized void addWindow( Window2 window )
    {
        // Removing before adding keeps each window in the Vector at most once and moves a window
        // already there to the top.
        windows.removeElement( window );
        windows.addElement( window );
    }

    public void removeWindow( Window2 window )
    {
        boolean removed;
        synchronized ( this )
        {
            removed = windows.removeElement( window );
        }
        // The repaint happens after the lock is released, and only for a window that was in the
        // stack and showing, since only such a window can have left content on screen that now
        // needs redrawing.
        if ( removed && window.isVisible() )
        {
            repaint( window, true );
        }
    }

    public void show( Window2 window, int flags )
    {
        addWindow( window );
        window.setVisible( true );
    }

    /**
     * The top visible window of the stack, or null when no window is showing.
     */
    public synchronized Window2 getActiveWindow()
    {
        // Scans from the top down and skips hidden windows, so a hidden window on top never takes
        // input.
        for ( int i = windows.size() - 1; i >= 0; i-- )
        {
            Window2 window = (Window2) windows.elementAt( i );
            if ( window.isVisible() )
            {
                return window;
            }
        }
        return null;
    }

    public void refresh()
    {
        Window2 active = getActiveWindow();
        if ( active != null )
        {
            // Repaints the active window alone, without redrawing what lies below it.
            repaint( active, false );
        }
    }

    /**
     * Paints the visible windows over the area. When the area also shows what lies below the
     * windows (a window moved, shrank or went away), the displayable below repaints it first.
     */
    public void repaint( Rect area, boolean below )
    {
        // A copy of the area, so a window that is passed in as the area and moves during painting
        // does not change what gets painted and refreshed.
        Rect dirty = new Rect( area.x, area.y, area.width, area.height );
        if ( below )
        {
            ( (CoreEventHandler) MIDPMain.getEventDispatcher().getEventHandler( 0 ) ).scheduleRepaint(
                    dirty.x, dirty.y, dirty.width, dirty.height, this );
        }
        Window2[] stack;
        synchronized ( this )
        {
            // The stack is copied under the lock and painted from the copy, so windows can be
            // added or removed while painting goes on.
            stack = new Window2[windows.size()];
            windows.copyInto( stack );
            if ( graphics == null )
            {
                // Created on the first repaint at the display's size and reused afterwards.
                graphics = new GDIGraphics( Device.getDisplayWidth(), Device.getDisplayHeight() );
            }
        }
        synchronized ( graphics )
        {
            // Painting bottom to top lets each higher window cover the ones below it.
            for ( int i = 0; i < stack.length; i++ )
            {
                if ( stack[i].isVisible() && stack[i].intersects( dirty ) )
                {
                    // The clip is set again before every window, so each one paints only inside
                    // the dirty area, whatever an earlier window's paint left on the graphics.
                    graphics.setClip( dirty.x, dirty.y, dirty.width, dirty.height );
                    stack[i].paint( graphics );
                }
            }
            // The whole dirty area is pushed to the display once, after every window in it has
            // been drawn.
            GDIGraphics.refresh( dirty.x, dirty.y, dirty.width, dirty.height );
        }
    }

    public void visibilityChanged( Window2 window )
    {
        repaint( window, true );
    }

    /**
     * @param flags 1 press, 2 release, 3 repeat, 4 typed, as Window2.dispatchKey takes them
     */
    public boolean handleKeyEvent( int flags, int key )
    {
        Window2 active = getActiveWindow();
        if ( active == null )
        {
            return false;
        }
        // Returns true whenever a window is showing, even if that window ignored the key, so keys
        // never reach the displayable under a popup.
        active.dispatchKey( key, flags );
        return true;
    }

    /**
     * A modal window gets every pointer event, another one only those inside it.
     */
    public boolean handlePointerEvent( int x, int y, int type )
    {
        Window2 active = getActiveWindow();
        // Example: a press outside a non-modal menu returns false and goes to what lies below,
        // while the same press with a modal dialog on top goes to the dialog.
        if ( active == null || !( active.modal || active.containsPoint( x, y ) ) )
        {
            return false;
        }
        return active.dispatchPointer( type, x, y );
    }

    public boolean handleCommandEvent( int commandId )
    {
        Window2 active = getActiveWindow();
        return active != null && active.handleInput( commandId );
    }

    public void handleForegroundNotify()
    {
        Window2 active = getActiveWindow();
        if ( active != null )
        {
            active.windowForegroundNotify();
        }
    }

    public void handleBackgroundNotify()
    {
        Window2 active = getActiveWindow();
        if ( active != null )
        {
            active.windowBackgroundNotify();
        }
    }
}
