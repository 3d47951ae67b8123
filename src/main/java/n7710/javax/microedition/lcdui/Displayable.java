/*
 * Holds what every screen shares: the title, the ticker, a priority-ordered command list, the
 * command listener and the viewport size. It also provides empty call* hooks that subclasses
 * override for painting, keys, pointer and layout. Display calls callShowNotify and callHideNotify
 * around a displayable's time on screen. The setters take Display.LCDUILock and reach the screen
 * (status zone title, command set, repaint) only when isShown says this displayable is current.
 * currentDisplay is set on show and not cleared on hide, so isShown, not a null check, decides
 * whether a setter's change reaches the screen.
 */
package n7710.javax.microedition.lcdui;

import java.util.Vector;

import com.nokia.phone.sdk.concept.ui.widgets.CommandSet;
import com.nokia.phone.sdk.concept.ui.widgets.StatusZone;

/**
 * An object that has the capability of being placed on the display. It keeps
 * the title, the ticker, the commands and the command listener, and takes the
 * paint, key, pointer and notification calls that Display hands on.
 */
public abstract class Displayable
{

    /** The Display this displayable is current on, or null. */
    Display currentDisplay;
    /** The area on the screen the contents are painted in: x, y, width, height. */
    int[] viewport;
    /** The area of the contents in the contents' own coordinates: x, y, width, height. */
    int[] view;
    /** The displayable whose callPaint does the painting (a List paints through its Form). */
    Displayable paintDelegate;

    private String title;
    private Ticker ticker;
    private Vector commands;
    CommandListener listener;
    boolean isInFullScreenMode;

    Displayable()
    {
        this(null);
    }

    Displayable(String title)
    {
        commands = new Vector();
        paintDelegate = this;
        // Both rectangles start at 480 by 248 until a size is passed down, and getWidth and
        // getHeight read the viewport, so they report this size before any layout.
        viewport = new int[] {0, 0, 480, 248};
        view = new int[] {0, 0, 480, 248};
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String s)
    {
        synchronized(Display.LCDUILock)
        {
            title = s;
            // Only the status-zone title is repainted; a displayable that is not shown just stores
            // the string.
            if(isShown())
                paintTitle();
        }
    }

    public Ticker getTicker()
    {
        return ticker;
    }

    public void setTicker(Ticker t)
    {
        synchronized(Display.LCDUILock)
        {
            Ticker old = ticker;
            ticker = t;
            // The old ticker is detached before the new one is attached, so setting the same
            // ticker again removes and re-adds this owner.
            if(old != null)
                old.removeOwner(this);
            if(t != null)
                t.addOwner(this);
            if(isShown())
            {
                // While shown, the subclass lays out again at the current viewport size and the
                // whole contents are repainted.
                callSizeChanged(viewport[2], viewport[3]);
                callRepaint();
            }
        }
    }

    public boolean isShown()
    {
        synchronized(Display.LCDUILock)
        {
            return currentDisplay != null && currentDisplay.isShown(this);
        }
    }

    public void addCommand(Command cmd)
    {
        // Null is rejected before the lock is taken; removeCommand has no such check, and a null
        // there matches nothing and changes nothing.
        if(cmd == null)
            throw new NullPointerException();
        synchronized(Display.LCDUILock)
        {
            addCommandImpl(cmd);
        }
    }

    public void removeCommand(Command cmd)
    {
        synchronized(Display.LCDUILock)
        {
            removeCommandImpl(cmd);
        }
    }

    public void setCommandListener(CommandListener l)
    {
        synchronized(Display.LCDUILock)
        {
            listener = l;
        }
    }

    public int getWidth()
    {
        return viewport[2];
    }

    public int getHeight()
    {
        return viewport[3];
    }

    protected void sizeChanged(int w, int h)
    {
    }

    void addCommandImpl(Command cmd)
    {
        // contains uses equals, so adding the same command twice keeps one entry and does not
        // refresh the command set.
        if(commands.contains(cmd))
            return;
        int i = 0;
        // Keeps the list sorted by ascending priority; the loop stops only at a strictly larger
        // priority, so equal priorities keep insertion order. Example: priorities [1, 3, 3] and a
        // new 2 give i = 1, and a new 3 goes to the end.
        for(int count = commands.size(); i < count; i++)
            if(cmd.getPriority() < ((Command)commands.elementAt(i)).getPriority())
                break;
        commands.insertElementAt(cmd, i);
        updateCommandSet();
    }

    void removeCommandImpl(Command cmd)
    {
        // The command set is rebuilt only when an element was actually removed.
        if(commands.removeElement(cmd))
            updateCommandSet();
    }

    Command[] getCommands()
    {
        // Returns a fresh array on every call; getCommandCount builds this copy just to read its
        // length.
        Command result[] = new Command[commands.size()];
        commands.copyInto(result);
        return result;
    }

    int getCommandCount()
    {
        return getCommands().length;
    }

    CommandListener getCommandListener()
    {
        return listener;
    }

    void updateCommandSet()
    {
        // Only the displayable that its Display is showing pushes changes to the visible command
        // set.
        if(currentDisplay != null && currentDisplay.isShown(this))
            currentDisplay.updateCommandSet();
    }

    /** Commands added by the displayable itself (for example by the focused item). */
    Command[] getInternalCommands()
    {
        return null;
    }

    void launchInternalCommand(Command c)
    {
    }

    void invalidate(Item item)
    {
        if(currentDisplay != null && currentDisplay.isShown(this))
            callInvalidate(item);
    }

    void itemStateChanged(Item item)
    {
        // With a Display the change is passed to it; without one it goes straight to this
        // displayable's hook.
        if(currentDisplay != null)
            currentDisplay.itemStateChanged(this, item);
        else
            callItemStateChanged(item);
    }

    void callRepaint()
    {
        callRepaint(0, 0, viewport[2], viewport[3], null);
    }

    void callRepaint(int x, int y, int width, int height, Object target)
    {
        // Requests are dropped until the first show sets currentDisplay; target is the item to
        // repaint, or null for the whole contents.
        if(currentDisplay != null)
            currentDisplay.repaint(this, x, y, width, height, target);
    }

    void repaintContents()
    {
        callRepaint();
    }

    void repaintItem(Item item, int x, int y, int width, int height)
    {
        callRepaint(x, y, width, height, item);
    }

    void paintBackground()
    {
        // The status zone is hidden in full-screen mode and shown otherwise; paintTitle likewise
        // draws nothing in full-screen mode.
        StatusZone.setVisible(!isInFullScreenMode);
    }

    void paintTitle()
    {
        if(!isInFullScreenMode)
            StatusZone.paintTitle(title);
    }

    void callPaint(Graphics g, Object target)
    {
    }

    void callShowNotify(Display d)
    {
        synchronized(Display.LCDUILock)
        {
            // Remembers the Display so later setters can check isShown and send repaints; the
            // ticker runs only from here until hide.
            currentDisplay = d;
            if(ticker != null)
                ticker.start();
        }
    }

    void callHideNotify(Display d)
    {
        synchronized(Display.LCDUILock)
        {
            if(ticker != null)
                ticker.cancel();
            // The shared command set is cleared on hide, while currentDisplay stays set.
            CommandSet.clearCommands();
        }
    }

    void callSizeChanged(int w, int h)
    {
    }

    void callInvalidate(Item item)
    {
    }

    void callItemStateChanged(Item item)
    {
    }

    void callKeyPressed(int keyCode)
    {
    }

    void callKeyReleased(int keyCode)
    {
    }

    void callKeyRepeated(int keyCode)
    {
    }

    void callKeyTyped(char keyChar)
    {
    }

    void callPointerPressed(int x, int y)
    {
    }

    void callPointerReleased(int x, int y)
    {
    }

    void callPointerDragged(int x, int y)
    {
    }

    boolean isAlignedLeftToRight()
    {
        return true;
    }
}
