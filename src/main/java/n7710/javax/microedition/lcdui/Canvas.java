/*
 * Maps device queries to Device and Display, and routes every event from Display to the
 * application's overridable callbacks through package-private call methods. Each call method holds
 * Display.calloutLock while the callback runs and passes any Throwable to Display.handleThrowable,
 * so exceptions from application code never reach the caller. Key callbacks are gated by a flag
 * that callHideNotify sets and callShowNotify clears; pointer callbacks are not gated. Changes
 * made from the application side, such as repaint requests and full-screen switches, synchronize
 * on Display.LCDUILock instead.
 */
package n7710.javax.microedition.lcdui;

import n7710.com.nokia.phone.sdk.concept.ui.Device;

/**
 * The base class for applications that handle low-level events and issue
 * graphics calls for drawing to the display.
 */
public abstract class Canvas extends Displayable
{

    /**
     * Game action codes; getGameAction and getKeyCode convert between these and key codes through
     * Display and Device.
     */
    public static final int UP = 1;
    public static final int DOWN = 6;
    public static final int LEFT = 2;
    public static final int RIGHT = 5;
    public static final int FIRE = 8;
    public static final int GAME_A = 9;
    public static final int GAME_B = 10;
    public static final int GAME_C = 11;
    public static final int GAME_D = 12;
    /**
     * The number key codes equal the character codes of '0' to '9', and KEY_STAR and KEY_POUND
     * equal '*' and '#'.
     */
    public static final int KEY_NUM0 = 48;
    public static final int KEY_NUM1 = 49;
    public static final int KEY_NUM2 = 50;
    public static final int KEY_NUM3 = 51;
    public static final int KEY_NUM4 = 52;
    public static final int KEY_NUM5 = 53;
    public static final int KEY_NUM6 = 54;
    public static final int KEY_NUM7 = 55;
    public static final int KEY_NUM8 = 56;
    public static final int KEY_NUM9 = 57;
    public static final int KEY_STAR = 42;
    public static final int KEY_POUND = 35;

    /**
     * True while the canvas is hidden, so key events that arrive then are dropped instead of
     * reaching the application.
     */
    private boolean suppressKeyEvents;

    protected Canvas()
    {
        super(null);
    }

    public boolean isDoubleBuffered()
    {
        return Device.isDoubleBuffered();
    }

    public boolean hasPointerEvents()
    {
        return Device.hasPointerEvents();
    }

    public boolean hasPointerMotionEvents()
    {
        return Device.hasPointerMotionEvents();
    }

    public boolean hasRepeatEvents()
    {
        return Device.hasRepeatEvents();
    }

    public int getKeyCode(int gameAction)
    {
        return Device.getKeyCode(gameAction);
    }

    public String getKeyName(int keyCode)
    {
        return Device.getKeyName(keyCode);
    }

    public int getGameAction(int keyCode)
    {
        return Display.getGameAction(keyCode);
    }

    public void setFullScreenMode(boolean mode)
    {
        synchronized(Display.LCDUILock)
        {
            // Setting the current mode again does nothing, so no extra size change or repaint
            // happens.
            if(isInFullScreenMode == mode)
                return;
            isInFullScreenMode = mode;
            // Only a visible canvas is redrawn at once: the background first, then sizeChanged
            // with viewport[2] and viewport[3] as width and height, then a full repaint.
            if(isShown())
            {
                paintBackground();
                callSizeChanged(viewport[2], viewport[3]);
                callRepaint();
            }
        }
    }

    protected void keyPressed(int keyCode)
    {
    }

    protected void keyRepeated(int keyCode)
    {
    }

    protected void keyReleased(int keyCode)
    {
    }

    protected void pointerPressed(int x, int y)
    {
    }

    protected void pointerReleased(int x, int y)
    {
    }

    protected void pointerDragged(int x, int y)
    {
    }

    public final void repaint(int x, int y, int width, int height)
    {
        synchronized(Display.LCDUILock)
        {
            callRepaint(x, y, width, height, null);
        }
    }

    public final void repaint()
    {
        synchronized(Display.LCDUILock)
        {
            callRepaint();
        }
    }

    public final void serviceRepaints()
    {
        // Read once into a local, so a display that changes between the check and the call can't
        // cause a null dereference.
        Display d = currentDisplay;
        // Without a current display there is nothing to service, and the call returns at once.
        if(d != null)
            d.serviceRepaints(this);
    }

    protected void showNotify()
    {
    }

    protected void hideNotify()
    {
    }

    protected abstract void paint(Graphics g);

    protected void sizeChanged(int w, int h)
    {
    }

    void callPaint(Graphics g, Object target)
    {
        try
        {
            // calloutLock serializes application callbacks, so paint never runs at the same time
            // as another callback made through these methods.
            synchronized(Display.calloutLock)
            {
                paint(g);
            }
        }
        catch(Throwable t)
        {
            Display.handleThrowable(t);
        }
    }

    void callShowNotify(Display d)
    {
        // The superclass bookkeeping runs before key events are re-enabled and before showNotify
        // is called.
        super.callShowNotify(d);
        suppressKeyEvents = false;
        try
        {
            synchronized(Display.calloutLock)
            {
                showNotify();
            }
        }
        catch(Throwable t)
        {
            Display.handleThrowable(t);
        }
    }

    void callHideNotify(Display d)
    {
        super.callHideNotify(d);
        // Keys are blocked from here on, even if hideNotify itself throws.
        suppressKeyEvents = true;
        try
        {
            synchronized(Display.calloutLock)
            {
                hideNotify();
            }
        }
        catch(Throwable t)
        {
            Display.handleThrowable(t);
        }
    }

    void callSizeChanged(int w, int h)
    {
        try
        {
            synchronized(Display.calloutLock)
            {
                sizeChanged(w, h);
            }
        }
        catch(Throwable t)
        {
            Display.handleThrowable(t);
        }
    }

    void callKeyPressed(int keyCode)
    {
        // A hidden canvas gets no keyPressed; the pointer methods below have no such check.
        if(suppressKeyEvents)
            return;
        try
        {
            synchronized(Display.calloutLock)
            {
                keyPressed(keyCode);
            }
        }
        catch(Throwable t)
        {
            Display.handleThrowable(t);
        }
    }

    void callKeyReleased(int keyCode)
    {
        if(suppressKeyEvents)
            return;
        try
        {
            synchronized(Display.calloutLock)
            {
                keyReleased(keyCode);
            }
        }
        catch(Throwable t)
        {
            Display.handleThrowable(t);
        }
    }

    void callKeyRepeated(int keyCode)
    {
        if(suppressKeyEvents)
            return;
        try
        {
            synchronized(Display.calloutLock)
            {
                keyRepeated(keyCode);
            }
        }
        catch(Throwable t)
        {
            Display.handleThrowable(t);
        }
    }

    /**
     * Pointer callbacks are delivered whether or not the canvas is shown.
     */
    void callPointerPressed(int x, int y)
    {
        try
        {
            synchronized(Display.calloutLock)
            {
                pointerPressed(x, y);
            }
        }
        catch(Throwable t)
        {
            Display.handleThrowable(t);
        }
    }

    void callPointerReleased(int x, int y)
    {
        try
        {
            synchronized(Display.calloutLock)
            {
                pointerReleased(x, y);
            }
        }
        catch(Throwable t)
        {
            Display.handleThrowable(t);
        }
    }

    void callPointerDragged(int x, int y)
    {
        try
        {
            synchronized(Display.calloutLock)
            {
                pointerDragged(x, y);
            }
        }
        catch(Throwable t)
        {
            Display.handleThrowable(t);
        }
    }
}
