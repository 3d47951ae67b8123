/*
 * Keeps one Display per MIDlet in a static table and runs a single daemon event thread that drains
 * a FIFO of posted tasks: screen switches, show and hide notifications, coalesced paints and
 * callSerially runnables. setCurrent records the new Displayable under LCDUILock. It then either
 * asks the display manager for the foreground or posts a task that hides the old screen and shows
 * the new one. Showing lays out the screen, sends the commands to CommandSet and requests a
 * repaint; repaint merges requests into one pending region painted later by paintPending. State is
 * guarded by LCDUILock, application code runs under calloutLock, and where both are needed
 * LCDUILock is released before calloutLock is taken.
 */
package n7710.javax.microedition.lcdui;

import java.util.Hashtable;
import java.util.Vector;

import com.nokia.mmedia.control.SVideoControl;
import com.nokia.phone.sdk.concept.ui.widgets.CommandSet;
import com.nokia.phone.sdk.concept.ui.widgets.Rect;
import com.nokia.phone.sdk.concept.ui.widgets.WindowManager;
import com.sun.midp.security.SecurityToken;
import n7710.com.nokia.phone.sdk.concept.ui.CommandAccess;
import n7710.com.nokia.phone.sdk.concept.ui.Device;
import n7710.com.nokia.phone.sdk.concept.ui.DisplayAccess;
import n7710.com.nokia.phone.sdk.concept.ui.DisplayManagerBin;
import n7710.com.nokia.phone.sdk.concept.ui.InterceptorManager;
import n7710.com.nokia.phone.sdk.concept.ui.PaneManager;
import n7710.com.nokia.phone.sdk.concept.ui.UIInterceptor;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import sdk.javax.microedition.midlet.MIDlet;

/**
 * The manager of the display and input devices of a MIDlet. One Display
 * exists per MIDlet; the one in the foreground shows its current Displayable.
 * Display is also the DisplayAccess the display manager hands the system's
 * events to (keys, pointer, commands, repaints).
 */
public class Display implements DisplayAccess
{

    public static final int LIST_ELEMENT = 1;
    public static final int CHOICE_GROUP_ELEMENT = 2;
    public static final int ALERT = 3;
    public static final int COLOR_BACKGROUND = 0;
    public static final int COLOR_FOREGROUND = 1;
    public static final int COLOR_HIGHLIGHTED_BACKGROUND = 2;
    public static final int COLOR_HIGHLIGHTED_FOREGROUND = 3;
    public static final int COLOR_BORDER = 4;
    public static final int COLOR_HIGHLIGHTED_BORDER = 5;

    /** Guards the state of the lcdui objects. */
    public static final Object LCDUILock = new Object();
    /** Held while application code (listeners, paint) is called. */
    public static final Object calloutLock = new Object();
    /** The Graphics of the screen, made with the first Display. */
    static Graphics screenGraphics;

    /**
     * MIDlet to Display, accessed under LCDUILock; this class only ever adds entries.
     */
    private static final Hashtable displays = new Hashtable();
    /**
     * The one manager, registered with DisplayManagerBin in the static initializer before any
     * Display exists.
     */
    private static final Display$DisplayManagerImpl displayManager = new Display$DisplayManagerImpl();
    /**
     * Tasks in posting order, guarded by its own monitor; both the event thread and callSerially()
     * take tasks from it, so each task runs exactly once on whichever drains it first.
     */
    private static final Vector serialQueue = new Vector();
    /**
     * Created lazily by the first post, under the serialQueue lock.
     */
    private static Thread eventThread;

    private final MIDlet midlet;
    private Displayable current;
    /**
     * Mirrors the display manager's choice through foregroundNotify; read and written under
     * LCDUILock.
     */
    boolean foreground;
    private boolean paintSuspended;
    /**
     * At most one paint task is queued at a time: while this is true, further repaint calls only
     * widen repaintRegion.
     */
    private boolean repaintPending;
    /**
     * Pending area as {x, y, width, height} in the displayable's coordinates.
     */
    private int[] repaintRegion = new int[4];
    /**
     * Passed to callPaint; set to null once requests with different targets have been merged.
     */
    private Object repaintTarget;
    /**
     * Integer key codes currently held, each at most once; guarded by its own monitor rather than
     * LCDUILock.
     */
    private final Vector pressedKeys = new Vector();

    /**
     * Runs on first use of the Display class. It gives CommandSet access to the package-private id
     * and forced flags of Command, registers the manager and initialises the graphics and video
     * helpers, so every Display is created after this wiring.
     */
    static
    {
        CommandSet.setCommandAccess(new CommandAccess() {

            public String getLabel(Command c)
            {
                return c.getLabel();
            }

            public String getLongLabbel(Command c)
            {
                return c.getLongLabel();
            }

            public void setID(Command c, int id)
            {
                c.id = id;
            }

            public int getType(Command c)
            {
                return c.getCommandType();
            }

            public int getPriority(Command c)
            {
                return c.getPriority();
            }

            public int getID(Command c)
            {
                return c.id;
            }

            public boolean isForcedRight(Command c)
            {
                return c.forcedRight;
            }

            public boolean isForcedMiddle(Command c)
            {
                return c.forcedMiddle;
            }
        });
        DisplayManagerBin.SetDisplayManagerImpl(displayManager);
        DirectGraphicsAccessor.init();
        SVideoControl.setMMCreator(new MMCImp(false));
    }

    /**
     * Package-private; the display manager builds one with a null MIDlet for preempting.
     */
    Display(MIDlet m)
    {
        midlet = m;
    }

    public static Display getDisplay(MIDlet m)
    {
        if(m == null)
            throw new NullPointerException();
        // Lookup and insertion share one LCDUILock section, so two threads asking for the same
        // MIDlet get the same Display.
        synchronized(LCDUILock)
        {
            Display d = (Display)displays.get(m);
            if(d == null)
            {
                d = new Display(m);
                displays.put(m, d);
            }
            return d;
        }
    }

    MIDlet getMIDlet()
    {
        return midlet;
    }

    public Display getDisplay()
    {
        return this;
    }

    public static int getGameAction(int keyCode)
    {
        return Device.getGameAction(keyCode);
    }

    public static int getSystemKey(int keyType)
    {
        return Device.getSystemKey(keyType);
    }

    /**
     * Throwables from posted tasks and listeners are printed here rather than rethrown, so the
     * event loop keeps running.
     */
    static void handleThrowable(Throwable t)
    {
        if(t != null)
            t.printStackTrace();
    }

    public int getColor(int colorSpecifier)
    {
        switch(colorSpecifier)
        {
        case COLOR_BACKGROUND:
            return Device.BG_COLOR;
        case COLOR_FOREGROUND:
            return Device.FG_COLOR;
        case COLOR_HIGHLIGHTED_BACKGROUND:
            return Device.BG_H_COLOR;
        case COLOR_HIGHLIGHTED_FOREGROUND:
            return Device.FG_H_COLOR;
        case COLOR_BORDER:
            return Device.BORDER_COLOR;
        case COLOR_HIGHLIGHTED_BORDER:
            return Device.BORDER_H_COLOR;
        }
        // Any other specifier, for example 6, throws.
        throw new IllegalArgumentException();
    }

    public int getBorderStyle(boolean highlighted)
    {
        return highlighted ? Graphics.SOLID : Graphics.DOTTED;
    }

    public boolean isColor()
    {
        return Device.isColor();
    }

    public int numColors()
    {
        return Device.numColors();
    }

    public int numAlphaLevels()
    {
        return Device.numAlphaLevels();
    }

    public int getBestImageWidth(int imageType)
    {
        return bestImageSize(imageType)[0];
    }

    public int getBestImageHeight(int imageType)
    {
        return bestImageSize(imageType)[1];
    }

    /**
     * Returns {width, height} by type; it hands back the shared constant array itself, so the
     * callers only read from it. An unknown type, for example 0, throws IllegalArgumentException.
     */
    private static int[] bestImageSize(int imageType)
    {
        switch(imageType)
        {
        case LIST_ELEMENT:
            return n7710.com.nokia.phone.sdk.concept.ui.UIConstants.BEST_LIST_IMG_SIZE;
        case CHOICE_GROUP_ELEMENT:
            return n7710.com.nokia.phone.sdk.concept.ui.UIConstants.BEST_CHOICE_IMG_SIZE;
        case ALERT:
            return n7710.com.nokia.phone.sdk.concept.ui.UIConstants.BEST_ALERT_IMG_SIZE;
        }
        throw new IllegalArgumentException();
    }

    public Displayable getCurrent()
    {
        return current;
    }

    public void setCurrent(Displayable nextDisplayable)
    {
        // An Alert passed here returns to the screen that is current now; a null argument falls
        // through to setCurrentImpl, which ignores it.
        if(nextDisplayable instanceof Alert)
        {
            setCurrent((Alert)nextDisplayable, current);
            return;
        }
        synchronized(LCDUILock)
        {
            setCurrentImpl(nextDisplayable);
        }
    }

    public void setCurrent(Alert alert, Displayable nextDisplayable)
    {
        if(alert == null)
            throw new NullPointerException();
        if(nextDisplayable instanceof Alert)
            throw new IllegalArgumentException();
        synchronized(LCDUILock)
        {
            // The return screen is stored on the alert before it becomes current; clearAlert later
            // switches back to it.
            alert.setReturnScreen(nextDisplayable);
            setCurrentImpl(alert);
        }
    }

    public void setCurrentItem(Item item)
    {
        synchronized(LCDUILock)
        {
            // A null item throws NullPointerException here; an item outside any screen or inside
            // an Alert throws IllegalStateException. Form focus is moved only after the Form is
            // current.
            Screen owner = item.getOwner();
            if(owner == null || owner instanceof Alert)
                throw new IllegalStateException();
            setCurrentImpl(owner);
            if(owner instanceof Form)
                ((Form)owner).setCurrentItem(item);
        }
    }

    /** Takes the alert off and shows the screen it returns to. */
    void clearAlert(Displayable returnScreen)
    {
        synchronized(LCDUILock)
        {
            setCurrentImpl(returnScreen);
        }
    }

    private void setCurrentImpl(Displayable next)
    {
        // The caller holds LCDUILock. Null is ignored, and asking for the screen already current
        // only repaints its whole viewport when shown.
        if(next == null)
            return;
        if(next == current)
        {
            if(foreground)
                repaint(next, 0, 0, next.viewport[2], next.viewport[3], null);
            return;
        }
        final Displayable old = current;
        current = next;
        // Links the displayable back to this Display so its own calls (repaint, isShown) reach it.
        next.currentDisplay = this;
        // In the background the new screen is only recorded. requestForeground calls
        // foregroundNotify on this thread, re-entering LCDUILock, and that posts showCurrent, so
        // no show task is posted here.
        if(!foreground)
        {
            displayManager.requestForeground(this);
            return;
        }
        // In the foreground the hide of the old screen and the show of the new one run later on
        // the event thread, in that order, outside LCDUILock.
        post(new Runnable() {

            public void run()
            {
                if(old != null)
                    old.callHideNotify(Display.this);
                showCurrent();
            }
        });
    }

    /**
     * Lays the current displayable out on the screen and shows it. Runs on the
     * event thread, as the screen changes that setCurrent and the foreground
     * changes ask for.
     */
    private void showCurrent()
    {
        Displayable d;
        synchronized(LCDUILock)
        {
            // current is read again when the task runs, so after two quick setCurrent calls both
            // tasks show the latest screen.
            d = current;
            if(d == null || !foreground)
                return;
        }
        // The screen Graphics is created on the first show, so pointer events, repaints and flush
        // before that are dropped.
        if(screenGraphics == null)
            screenGraphics = new Graphics(Device.getGraphics());
        int[] bounds = PaneManager.getPaneManager().getBoundsFor(d);
        boolean sizeChanged = false;
        synchronized(LCDUILock)
        {
            screenGraphics.setLayout(bounds);
            // bounds[2] and bounds[3] are the width and height. A Form keeps its own viewport; any
            // other screen is resized, for example from 176x208 to 176x144, giving viewport and
            // view {0, 0, 176, 144} and a sizeChanged(176, 144) call.
            if(!(d instanceof Form) && (d.viewport[2] != bounds[2] || d.viewport[3] != bounds[3]))
            {
                d.viewport = new int[] {0, 0, bounds[2], bounds[3]};
                d.view = new int[] {0, 0, bounds[2], bounds[3]};
                sizeChanged = true;
            }
        }
        // The callbacks run after LCDUILock is released, in the order size change, show
        // notification, commands, full repaint.
        if(sizeChanged)
            d.callSizeChanged(bounds[2], bounds[3]);
        d.callShowNotify(this);
        updateCommandSet();
        repaint(d, 0, 0, d.viewport[2], d.viewport[3], null);
    }

    /** Whether d is on the screen: the current displayable, or the one painting for it. */
    boolean isShown(Displayable d)
    {
        // paintDelegate lets a displayable that paints for the current one count as shown.
        return foreground && current != null && (current == d || d.paintDelegate == current);
    }

    public boolean flashBacklight(int duration)
    {
        if(duration < 0)
            throw new IllegalArgumentException();
        // A negative duration throws even in the background; in the background the device is never
        // called and false is returned.
        return foreground && Device.flashBacklight(duration);
    }

    public boolean vibrate(int duration)
    {
        if(duration < 0)
            throw new IllegalArgumentException();
        return foreground && Device.vibrate(duration);
    }

    boolean playAlertSound(AlertType type)
    {
        if(!foreground || type == null)
            return false;
        // The same beep plays for every non-null type.
        java.awt.Toolkit.getDefaultToolkit().beep();
        return true;
    }

    public void callSerially(Runnable r)
    {
        // A null runnable is ignored. Others join the same queue as shows and paints, so they run
        // after everything already posted.
        if(r == null)
            return;
        final Runnable call = r;
        post(new Runnable() {

            public void run()
            {
                synchronized(calloutLock)
                {
                    call.run();
                }
            }
        });
    }

    /** Queues a task for the event thread. */
    private static void post(Runnable task)
    {
        synchronized(serialQueue)
        {
            serialQueue.addElement(task);
            // Started under the queue lock, so concurrent first posts create only one thread.
            startEventThread();
            serialQueue.notifyAll();
        }
    }

    private static void startEventThread()
    {
        if(eventThread != null)
            return;
        eventThread = new Thread() {

            public void run()
            {
                while(true)
                {
                    Runnable r;
                    synchronized(serialQueue)
                    {
                        // The thread waits while the queue is empty and ends if interrupted while
                        // waiting.
                        while(serialQueue.isEmpty())
                            try
                            {
                                serialQueue.wait();
                            }
                            catch(InterruptedException e)
                            {
                                return;
                            }
                        r = (Runnable)serialQueue.elementAt(0);
                        serialQueue.removeElementAt(0);
                    }
                    // The task runs outside the queue lock, so tasks may post further tasks
                    // without blocking.
                    try
                    {
                        r.run();
                    }
                    catch(Throwable t)
                    {
                        handleThrowable(t);
                    }
                }
            }
        };
        // Daemon, so the thread never keeps the VM alive.
        eventThread.setDaemon(true);
        eventThread.start();
    }

    /** Sends the commands of the current screen and of its focused item to the soft keys and menu. */
    void updateCommandSet()
    {
        Displayable d = current;
        if(d == null || !foreground)
            return;
        Command[] screenCommands = d.getCommands();
        Command[] internalCommands = d.getInternalCommands();
        // Item commands are sent only for the focused item of a Form; other screens send an empty
        // array and a count of 0.
        Command[] itemCommands = new Command[0];
        if(d instanceof Form && ((Form)d).getCurrentItem() != null)
            itemCommands = ((Form)d).getCurrentItem().getCommands();
        CommandSet.updateCommandSet(screenCommands, internalCommands, itemCommands, itemCommands.length, null, 0);
    }

    /** Asks for the area of d to be painted again; the paint runs on the event thread. */
    void repaint(Displayable d, int x, int y, int width, int height, Object target)
    {
        synchronized(LCDUILock)
        {
            if(!isShown(d))
                return;
            // Merges by bounding box: pending {10, 10, 20, 20} plus a request at (0, 25, 10, 10)
            // gives x2 = 30, y2 = 35 and region {0, 10, 30, 25}.
            if(repaintPending)
            {
                int x2 = Math.max(repaintRegion[0] + repaintRegion[2], x + width);
                int y2 = Math.max(repaintRegion[1] + repaintRegion[3], y + height);
                repaintRegion[0] = Math.min(repaintRegion[0], x);
                repaintRegion[1] = Math.min(repaintRegion[1], y);
                repaintRegion[2] = x2 - repaintRegion[0];
                repaintRegion[3] = y2 - repaintRegion[1];
                if(repaintTarget != target)
                    repaintTarget = null;
                return;
            }
            repaintPending = true;
            // A new array, not the old one overwritten, because paintPending may still be painting
            // the previous array outside the lock.
            repaintRegion = new int[] {x, y, width, height};
            repaintTarget = target;
        }
        post(new Runnable() {

            public void run()
            {
                paintPending();
            }
        });
    }

    /** Paints what repaint asked for, at once. */
    void serviceRepaints(Displayable d)
    {
        // Runs on the caller's thread; does nothing when no paint is pending.
        if(d == current)
            paintPending();
    }

    private void paintPending()
    {
        Displayable d;
        int[] region;
        Object target;
        synchronized(LCDUILock)
        {
            if(!repaintPending)
                return;
            // The flag is cleared before painting, so a repaint during the paint queues a fresh
            // task. A request that arrives while suspended, in the background or before the first
            // show is dropped; resumePainting and showCurrent repaint in full later.
            repaintPending = false;
            d = current;
            region = repaintRegion;
            target = repaintTarget;
            if(d == null || !foreground || paintSuspended || screenGraphics == null)
                return;
        }
        synchronized(calloutLock)
        {
            Graphics g = screenGraphics;
            g.reset();
            g.setClip(region[0], region[1], region[2], region[3]);
            // Painting goes through paintDelegate, and any visible UIInterceptor draws over it
            // afterwards.
            d.paintDelegate.callPaint(g, target);
            UIInterceptor interceptor = InterceptorManager.getInstance().getUIInterceptor(d);
            if(interceptor != null && interceptor.isVisible())
                interceptor.paint(g);
            if(d instanceof Form)
                updateCommandSet();
            // The window refresh uses screen coordinates: a Graphics origin of (0, 20) and region
            // {0, 0, 176, 144} refreshes Rect(0, 20, 176, 144).
            WindowManager.getInstance().repaint(new Rect(g.getX() + region[0], g.getY() + region[1], region[2], region[3]), false);
        }
    }

    void itemStateChanged(final Displayable d, final Item item)
    {
        // The listener runs later on the event thread, after any tasks already queued.
        post(new Runnable() {

            public void run()
            {
                d.callItemStateChanged(item);
            }
        });
    }

    // DisplayAccess

    public void foregroundNotify(final boolean isForeground)
    {
        final Displayable d;
        synchronized(LCDUILock)
        {
            // A repeated notice with the same state is ignored; without a current screen only the
            // flag changes, and a later setCurrent shows it.
            if(foreground == isForeground)
                return;
            foreground = isForeground;
            d = current;
            if(d == null)
                return;
        }
        post(new Runnable() {

            public void run()
            {
                if(isForeground)
                    showCurrent();
                else
                    d.callHideNotify(Display.this);
            }
        });
    }

    public boolean wantsForeground()
    {
        return current != null;
    }

    /** The game actions of the keys held down, one bit (1 << action) each. */
    public int getKeyMask()
    {
        Object[] keys;
        synchronized(pressedKeys)
        {
            // The held keys are copied out first, so the game-action lookups run without the lock.
            // Keys mapping to actions 1 and 5 give 2 | 32 = 34.
            keys = pressedKeys.toArray();
        }
        int mask = 0;
        for(int i = 0; i < keys.length; i++)
            mask |= gameKeyBit(((Integer)keys[i]).intValue());

        return mask;
    }

    public void flush(Displayable displayable, Image img, int x, int y, int width, int height)
    {
        synchronized(LCDUILock)
        {
            // Holds LCDUILock through the drawing, so this cannot interleave with a screen switch.
            // The image is drawn at the displayable's origin, clipped to the area, and the refresh
            // uses screen coordinates.
            if(!isShown(displayable) || screenGraphics == null)
                return;
            screenGraphics.reset();
            screenGraphics.setClip(x, y, width, height);
            screenGraphics.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);
            GDIGraphics.refresh(screenGraphics.getX() + x, screenGraphics.getY() + y, width, height);
        }
    }

    public void setTrustedIcon(SecurityToken token, boolean isTrusted)
    {
    }

    // UIEventListener

    /** The command with the given id, of the current screen, its focused item or its internal commands. */
    public void commandAction(int id)
    {
        Displayable d;
        Command c;
        Item item = null;
        boolean internal = false;
        // The id is looked up in the screen's commands first, then the focused Form item's, then
        // the internal ones; item is reset to null when the match is not an item command. The
        // listener is called only after LCDUILock is released.
        synchronized(LCDUILock)
        {
            d = current;
            if(d == null)
                return;
            c = findCommand(d.getCommands(), id);
            if(c == null && d instanceof Form && (item = ((Form)d).getCurrentItem()) != null)
                c = findCommand(item.getCommands(), id);
            if(c == null)
            {
                item = null;
                c = findCommand(d.getInternalCommands(), id);
                internal = c != null;
            }
            if(c == null)
                return;
        }
        if(internal)
        {
            // Internal commands go to the displayable itself and are run outside calloutLock.
            d.launchInternalCommand(c);
            return;
        }
        try
        {
            synchronized(calloutLock)
            {
                if(item != null)
                {
                    // An item command with no ItemCommandListener is dropped rather than passed to
                    // the screen's listener.
                    if(item.getItemCommandListener() != null)
                        item.getItemCommandListener().commandAction(c, item);
                } else
                if(d.getCommandListener() != null)
                    d.getCommandListener().commandAction(c, d);
            }
        }
        catch(Throwable t)
        {
            handleThrowable(t);
        }
    }

    private static Command findCommand(Command[] commands, int id)
    {
        // Null arrays and null entries are skipped, and the first match wins.
        for(int i = 0; commands != null && i < commands.length; i++)
            if(commands[i] != null && commands[i].id == id)
                return commands[i];

        return null;
    }

    /** A pointer event at x, y on the screen: type 1 pressed, 2 released, 3 dragged (the order of the event's data). */
    public void pointerEvent(int x, int y, int type)
    {
        Displayable d = current;
        if(d == null || screenGraphics == null)
            return;
        // Converts screen coordinates to the displayable's by subtracting the Graphics origin; any
        // type other than 1 to 3 is ignored.
        x -= screenGraphics.getX();
        y -= screenGraphics.getY();
        switch(type)
        {
        case 1:
            d.callPointerPressed(x, y);
            break;
        case 2:
            d.callPointerReleased(x, y);
            break;
        case 3:
            d.callPointerDragged(x, y);
            break;
        }
    }

    /** A key event: type 1 pressed, 2 released, 3 repeated, 4 typed (the code is then the character). */
    public void keyEvent(int type, int keyCode)
    {
        Displayable d = current;
        if(d == null)
            return;
        switch(type)
        {
        case 1:
            synchronized(pressedKeys)
            {
                // A repeated press of a held key is not recorded twice, so one release clears it.
                if(!pressedKeys.contains(Integer.valueOf(keyCode)))
                    pressedKeys.addElement(Integer.valueOf(keyCode));
            }
            d.callKeyPressed(keyCode);
            break;
        case 2:
            synchronized(pressedKeys)
            {
                pressedKeys.removeElement(Integer.valueOf(keyCode));
            }
            d.callKeyReleased(keyCode);
            break;
        case 3:
            d.callKeyRepeated(keyCode);
            break;
        case 4:
            // The code is cast to char, so only its low 16 bits reach the screen; types other than
            // 1 to 4 are ignored.
            d.callKeyTyped((char)keyCode);
            break;
        }
    }

    private static int gameKeyBit(int keyCode)
    {
        try
        {
            // Codes the lookup rejects with IllegalArgumentException, and actions of 0 or below,
            // add no bit; action 5 gives 1 << 5 = 32.
            int gameAction = getGameAction(keyCode);
            return gameAction > 0 ? 1 << gameAction : 0;
        }
        catch(IllegalArgumentException e)
        {
            return 0;
        }
    }

    /** A repaint of an area of the screen (as the pointer events, in the screen's coordinates). */
    public void repaint(int x, int y, int width, int height, Object target)
    {
        Displayable d = current;
        if(d != null && screenGraphics != null)
            repaint(d, x - screenGraphics.getX(), y - screenGraphics.getY(), width, height, target);
    }

    public void callSerially()
    {
        Vector pending;
        synchronized(serialQueue)
        {
            // The whole queue is copied and emptied under the lock, then run on the calling
            // thread. Tasks posted meanwhile wait for the next drain or the event thread, and one
            // that throws does not stop the rest.
            pending = (Vector)serialQueue.clone();
            serialQueue.removeAllElements();
        }
        for(int i = 0; i < pending.size(); i++)
            try
            {
                synchronized(calloutLock)
                {
                    ((Runnable)pending.elementAt(i)).run();
                }
            }
            catch(Throwable t)
            {
                handleThrowable(t);
            }

    }

    public void callInvalidate(Item item)
    {
        Displayable d = current;
        if(d != null)
            d.callInvalidate(item);
    }

    public void callItemStateChanged(Item item)
    {
        Displayable d = current;
        if(d != null)
            d.callItemStateChanged(item);
    }

    public void suspendPainting()
    {
        synchronized(LCDUILock)
        {
            // While set, paintPending drops every pending paint.
            paintSuspended = true;
        }
    }

    public void resumePainting()
    {
        synchronized(LCDUILock)
        {
            paintSuspended = false;
            // The whole viewport is requested again; repaint re-enters LCDUILock on this thread.
            if(current != null)
                repaint(current, 0, 0, current.viewport[2], current.viewport[3], null);
        }
    }

    public void inputMethodEvent(String text)
    {
        Displayable d = current;
        // The text is inserted at the caret of the focused TextField of a Form; on any other
        // screen or focused item it is dropped.
        if(d instanceof Form && ((Form)d).getCurrentItem() instanceof TextField)
        {
            TextField field = (TextField)((Form)d).getCurrentItem();
            field.insert(text, field.getCaretPosition());
        }
    }
}
