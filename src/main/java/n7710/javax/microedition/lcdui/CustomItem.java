/*
 * Base for items whose content size, painting and input come from a subclass. Each package-private
 * callX method runs the matching protected hook while holding Display.calloutLock and hands any
 * Throwable to Display.handleThrowable. invalidate caches clamped minimum and preferred content
 * sizes, which the Compute methods pass to layout. callSizeChanged records the width and height
 * that repaint clips against.
 */
package n7710.javax.microedition.lcdui;

import n7710.com.nokia.phone.sdk.prototype.ui.geom.Offset;
import n7710.com.nokia.phone.sdk.prototype.form.item.ForwardingItem;

public abstract class CustomItem extends n7710.javax.microedition.lcdui.Item {

    /**
     * Bit flags; as powers of two they combine with bitwise OR.
     */
    protected static final int TRAVERSE_HORIZONTAL = 1;
    protected static final int TRAVERSE_VERTICAL = 2;
    protected static final int KEY_PRESS = 4;
    protected static final int KEY_RELEASE = 8;
    protected static final int KEY_REPEAT = 16;
    protected static final int POINTER_PRESS = 32;
    protected static final int POINTER_RELEASE = 64;
    protected static final int POINTER_DRAG = 128;
    protected static final int NONE = 0;
    /**
     * Filled by invalidate from the subclass size hooks and read by the Compute methods.
     */
    private Offset minContentSize = new Offset();
    private Offset prefContentSize = new Offset();
    /**
     * Current content size, written by callSizeChanged and used by repaint for clipping. Both
     * values are 0 until the first size change.
     */
    private int width;
    private int height;
    private boolean pendingSizeChange;
    private boolean pendingRepaint;
    /**
     * Same value as the flag bit in which HandleVisibilityChanged stores the last known
     * visibility.
     */
    private static final int VISIBLE_FLAG = 32;

    /**
     * Installs a ForwardingItem built on the inherited accessor as the control's content.
     */
    protected CustomItem(String label) {
        super(label);
        CapControl().setContent(new ForwardingItem(accessor));
    }

    /**
     * Display.getGameAction returns -1 for a key code with no game action, and that case becomes
     * IllegalArgumentException.
     */
    public int getGameAction(int keyCode)
    {
        int gameAction = Display.getGameAction(keyCode);
        if(gameAction == -1)
            throw new IllegalArgumentException();
        else
            return gameAction;
    }

    /**
     * 255 sets all eight mode bits (1 + 2 + ... + 128), so every interaction mode is reported.
     */
    protected final int getInteractionModes()
    {
        return 255;
    }

    protected abstract int getMinContentWidth();

    protected abstract int getMinContentHeight();

    protected abstract int getPrefContentWidth(int i);

    protected abstract int getPrefContentHeight(int i);

    protected void sizeChanged(int width, int height)
    {
    }

    /**
     * Asks the subclass for its sizes, passing -1 for the other dimension, then clamps them: the
     * minimum is at least 0 and the preferred size is at least the minimum. For example, a minimum
     * of -5 with preferred 20 gives 0 and 20, while a minimum of 30 with preferred 10 gives 30 and
     * 30. Layout is refreshed, outside the lock, only once the item belongs to a form.
     */
    protected final void invalidate()
    {
        synchronized (Display.calloutLock)
        {
            int minContentWidth = getMinContentWidth();
            int minContentHeight = getMinContentHeight();
            int prefContentWidth = getPrefContentWidth(-1);
            int prefContentHeight = getPrefContentHeight(-1);
            minContentSize.dx = Math.max(0, minContentWidth);
            minContentSize.dy = Math.max(0, minContentHeight);
            prefContentSize.dx = Math.max(minContentSize.dx, prefContentWidth);
            prefContentSize.dy = Math.max(minContentSize.dy, prefContentHeight);
        }
        if(iForm != null)
        {
            RefreshL();
            super.invalidate();
        }
    }

    protected abstract void paint(Graphics g, int i, int j);

    /**
     * Repaints the whole item, using the last size recorded by callSizeChanged.
     */
    protected final void repaint()
    {
        try
        {
	repaint(0, 0, width, height);
        } catch(Exception ex) {
	Display.handleThrowable(ex);
        }
    }

    /**
     * Clips the request to the current size. Negative x or y become 0, a request that starts right
     * of width or below height paints nothing, and the width and height are trimmed at the edges.
     * For example, with width 100, x = 80 and a requested width of 50, the repaint covers 20
     * pixels.
     */
    protected final void repaint(int x, int y, int width, int height)
    {
        try
        {
        if(x <= this.width)
        {
        int newX;
        int newY;
        int newWidth;
        int newHeight;
        newX = x >= 0 ? x : 0;
        newY = y >= 0 ? y : 0;
        if(newY > this.height)
            return;
        newWidth = newX + width > this.width ? this.width - newX : width;
        newHeight = newY + height > this.height ? this.height - newY : height;
	super.repaint(newX, newY, newWidth, newHeight);
        }
        } catch(Exception ex) {
	Display.handleThrowable(ex);
        }
    }

    protected boolean traverse(int dir, int viewportWidth, int viewportHeight, int inDirection[])
    {
        return false;
    }

    protected void traverseOut()
    {
    }

    protected void keyPressed(int keyCode)
    {
    }

    protected void keyReleased(int keyCode)
    {
    }

    protected void keyRepeated(int keyCode)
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

    protected void showNotify()
    {
    }

    protected void hideNotify()
    {
    }

    boolean IsSelectable()
    {
        return true;
    }

    /**
     * Visibility is refreshed before the superclass handles focus, so any show or hide
     * notification comes first.
     */
    void SetFocus(boolean focus, int commandsMode, boolean commandsVisible)
    {
        HandleVisibilityChanged();
	super.SetFocus(focus, commandsMode, commandsVisible);
    }

    /**
     * The item counts as visible only when it is in a form that has a current display and the form
     * reports it as partly visible. The hooks fire only when this result differs from the stored
     * flag.
     */
    void HandleVisibilityChanged()
    {
        boolean wasVisible = ReadFlag(32);
        boolean nowVisible = iForm != null && iForm.currentDisplay != null && iForm.isItemPartlyVisible(this);
        AssignFlag(32, nowVisible);
        if(nowVisible == wasVisible)
            return;
        if(nowVisible)
            callShowNotify();
        else
            callHideNotify();
    }

    /**
     * Shares the Offset object instead of copying it, so later invalidate calls also update the
     * minimum seen here.
     */
    void ComputeContentMinimumSize()
    {
        contentMinimumSize = minContentSize;
    }

    /**
     * The preferred width is capped at the form width; the height is used as cached.
     */
    void ComputeContentPreferredSizeL()
    {
        contentPreferredSize.dx = Math.min(FormWidth(), prefContentSize.dx);
        contentPreferredSize.dy = prefContentSize.dy;
    }

    /**
     * When attaching to a form, sizes are computed from the subclass before the parent is set.
     */
    void SetParent(Form form)
    {
        if(form != null)
            invalidate();
	super.SetParent(form);
    }

    /**
     * The size is stored under LCDUILock, separately from the subclass hook, which runs under the
     * callout lock.
     */
    void callSizeChanged(int w, int h)
    {
        try
        {
            synchronized (Display.LCDUILock)
            {
                width = w;
                height = h;
            }
            synchronized (Display.calloutLock)
            {
                sizeChanged(w, h);
            }
        } catch(Throwable ex) {
            Display.handleThrowable(ex);
        }
    }

    /**
     * Resets the color to black, the stroke style to 0 and the font to the default, so every paint
     * starts from the same graphics state.
     */
    void callPaint(Graphics g, int x, int y)
    {
        try
        {
            synchronized (Display.calloutLock)
            {
                g.setColor(0, 0, 0);
                g.setStrokeStyle(0);
                g.setFont(Font.getDefaultFont());
                paint(g, x, y);
            }
        } catch(Throwable ex) {
            Display.handleThrowable(ex);
        }
    }

    /**
     * The superclass result is discarded. The subclass traverse decides the result, and a thrown
     * exception counts as false.
     */
    boolean callTraverse(int dir, int viewportWidth, int viewportHeight, int inDirection[])
    {
	super.callTraverse(dir, viewportWidth, viewportHeight, inDirection);
        try
        {
            boolean result;
            synchronized (Display.calloutLock)
            {
                result = traverse(dir, viewportWidth, viewportHeight, inDirection);
            }
            return result;
        } catch(Throwable ex) {
            Display.handleThrowable(ex);
            return false;
        }
    }

    void callTraverseOut()
    {
	super.callTraverseOut();
        try
        {
            synchronized (Display.calloutLock)
            {
                traverseOut();
            }
        } catch(Throwable ex) {
            Display.handleThrowable(ex);
        }
    }

    /**
     * The listener and the default command are read under LCDUILock and then used outside it. Key
     * code -5 with both present fires the default command instead of calling keyPressed.
     */
    void callKeyPressed(int keyCode)
    {
        ItemCommandListener iclsnr;
        Command cmd;
        synchronized (Display.LCDUILock)
        {
            iclsnr = itemCommandListener;
            cmd = defaultCommand;
        }
        try
        {
            synchronized (Display.calloutLock)
            {
                if(iclsnr != null && cmd != null && keyCode == -5)
                    iclsnr.commandAction(cmd, this);
                else
                    keyPressed(keyCode);
            }
        } catch(Throwable ex) {
            Display.handleThrowable(ex);
        }
    }

    /**
     * The remaining callbacks follow the same pattern: run the hook under the callout lock and
     * pass any Throwable to Display.handleThrowable.
     */
    void callKeyReleased(int keyCode)
    {
        try
        {
            synchronized (Display.calloutLock)
            {
                keyReleased(keyCode);
            }
        } catch(Throwable ex) {
            Display.handleThrowable(ex);
        }
    }

    void callKeyRepeated(int keyCode)
    {
        try
        {
            synchronized (Display.calloutLock)
            {
                keyRepeated(keyCode);
            }
        } catch(Throwable ex) {
            Display.handleThrowable(ex);
        }
    }

    void callPointerPressed(int x, int y)
    {
        try
        {
            synchronized (Display.calloutLock)
            {
                pointerPressed(x, y);
            }
        } catch(Throwable ex) {
            Display.handleThrowable(ex);
        }
    }

    void callPointerReleased(int x, int y)
    {
        try
        {
            synchronized (Display.calloutLock)
            {
                pointerReleased(x, y);
            }
        } catch(Throwable ex) {
            Display.handleThrowable(ex);
        }
    }

    void callPointerDragged(int x, int y)
    {
        try
        {
            synchronized (Display.calloutLock)
            {
                pointerDragged(x, y);
            }
        } catch(Throwable ex) {
            Display.handleThrowable(ex);
        }
    }

    /**
     * The superclass notification runs first, then the subclass hook.
     */
    void callShowNotify()
    {
	super.callShowNotify();
        try
        {
            synchronized (Display.calloutLock)
            {
                showNotify();
            }
        } catch(Throwable ex) {
            Display.handleThrowable(ex);
        }
    }

    void callHideNotify()
    {
	super.callHideNotify();
        try
        {
            synchronized (Display.calloutLock)
            {
                hideNotify();
            }
        } catch(Throwable ex) {
            Display.handleThrowable(ex);
        }
    }
}
