/*
 * Base window: a Rect holding its own bounds plus parent, visibility, enabled, focus and modal
 * state, with no-op key, pointer and text handlers that subclasses override. Changes that touch
 * the screen go through the WindowManager singleton: setBounds repaints the union of old and new
 * bounds, setVisible reports real changes, and setEnabled refreshes when this is the active
 * window. dispatchKey and dispatchPointer turn numeric event types into calls to the matching
 * handler.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;

public class Window2 extends Rect
{
    public static boolean debugMode;
    public Window2 parent;
    public boolean visible;
    /**
     * Scratch rect for setBounds' repaint area, owned by this window and overwritten on every
     * call.
     */
    private Rect dirtyRect;
    public boolean enabled2;
    public boolean focused;
    /** A modal window gets the pointer events outside its bounds too. */
    public boolean modal;
    
    public Window2()
    {
        this.dirtyRect = new Rect();
        this.enabled2 = true;
        this.focused = false;
    }
    
    public Window2( Window2 parent )
    {
        this();
        this.parent = parent;
    }

    public boolean isFocused()
    {
        return focused;
    }
    
    public void setFocused( boolean b )
    {
        this.focused = b;
    }
    
    public boolean isEnabled()
    {
        return enabled2;
    }
    
    /**
     * The flag is always stored; a refresh follows only when this is the window manager's active
     * window, or when the control flag is nonzero.
     */
    public void setEnabled( boolean b )
    {
        this.enabled2 = b;
        
        WindowManager wm = WindowManager.getInstance();

        if ( Widget.controlFlag == 0 )
        {
            if ( wm.getActiveWindow() != this )
            {
                return;
            }

            wm = WindowManager.getInstance();
        }

        wm.refresh();
    }
    
    public void setModal( boolean modal )
    {
        this.modal = modal;
    }

    public void setParent( Window2 parent )
    {
        this.parent = parent;
    }

    public Window2 getParent()
    {
        return this.parent;
    }

    /**
     * Example: moving a 10x10 window from (0,0) to (20,0) repaints (0,0,30,10), covering the
     * vacated and the new area in one call.
     */
    public void setBounds( int x, int y, int width, int height )
    {
        this.dirtyRect.set(this.x, this.y, this.width, this.height);
        
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        
        this.dirtyRect.union(this);
        
        WindowManager.getInstance().repaint(this.dirtyRect, true);
    }

    public void show()
    {
        WindowManager.getInstance().show(this, 0);
    }

    public boolean handleAction(Object param)
    {
        return false;
    }

    public void paint( GDIGraphics g )
    {
    }

    public boolean isVisible()
    {
        return this.visible;
    }

    /**
     * With the flag at zero, only a real change notifies the window manager, so repeated calls
     * with the same value stay quiet; with a nonzero flag the old value alone decides, so it
     * notifies whenever the window was visible before.
     */
    public void setVisible( boolean visible )
    {
        boolean bl = this.visible;
        
        if ( Widget.controlFlag == 0 )
        {
            bl = bl != visible;
        }

        this.visible = visible;
        if (bl)
        {
            WindowManager.getInstance().visibilityChanged(this);
        }
    }

    public void windowForegroundNotify()
    {
    }

    public void windowBackgroundNotify()
    {
    }

    /**
     * Asks the window manager to repaint the area this window covers.
     */
    public void close( Object param )
    {
        WindowManager.getInstance().repaint(this, false);
    }

    /**
     * The region is wrapped in a new Rect on each call rather than going through dirtyRect.
     */
    public void repaintRegion( int x, int y, int width, int height, Object param )
    {
        WindowManager.getInstance().repaint( new Rect( x, y, width, height ), false);
    }

    public boolean handleInput( int keyCode )
    {
        return false;
    }
    
    /**
     * Dispatch a keyboard event into this Window
     * @param keyCode
     * @param type 1 press, 2 release, 3 repeat, 4 typed
     */
    public void dispatchKey(int keyCode, int type)
    {
        int m = Widget.controlFlag;

        if ( m == 0 )
        {
            switch( type )
            {
                case 1:
                    handleKeyPress( keyCode );
                    return;
                    
                case 2:
                    handleKeyRelease( keyCode );
                    return;
                    
                case 3:
                    handleKeyRepeated( keyCode );
                    return;
                    
                case 4:
                    // Type 4 passes the code cut down to a char.
                    handleKeyTyped( (char) keyCode );
                    return;
                    
                default:
                    return;
            }
        }

        // Reached only with a nonzero control flag: the release, typed and repeat handlers all
        // run, in that order, and the press handler never does.
        handleKeyRelease( keyCode );
        handleKeyTyped( (char) keyCode );
        handleKeyRepeated( keyCode );
    }
    
    public boolean handleKeyPress( int keyCode )
    {
        return false;
    }

    public boolean handleKeyRelease( int keyCode )
    {
        return false;
    }
    
    public boolean handleKeyRepeated( int keyCode )
    {
        return false;
    }
    
    public boolean handleKeyTyped( char key )
    {
        return false;
    }
    
    public boolean handlePointerPress( int eventX, int eventY )
    {
        return false ;
    }

    public boolean handlePointerReleased( int eventX, int eventY )
    {
        return false;
    }

    public boolean handlePointerDragged( int eventX, int eventY )
    {
        return false;
    }
    
    /**
     * Commands 1 press, 2 release and 3 drag return the handler's result, and any other command
     * returns false. With a nonzero flag no handler runs and the low bit of cmd is returned.
     */
    public boolean dispatchPointer(int cmd, int x, int y)
    {
        int m = Widget.controlFlag;
        
        if ( m == 0 )
        {
            switch ( cmd )
            {
                case 1:
                    return handlePointerPress( x, y );
                    
                case 2:
                    return handlePointerReleased( x, y );
                    
                case 3:
                    return handlePointerDragged( x, y );
                    
                default:
                    ;
            }
        } 
        
        return ( m != 0 ? (cmd & 1) != 0 : false );        
    }

    public boolean handleText( String text )
    {
        return false;
    }
}
