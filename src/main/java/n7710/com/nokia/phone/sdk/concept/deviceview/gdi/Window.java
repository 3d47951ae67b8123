/*
 * A rectangular screen area, extending java.awt.Rectangle for its bounds, with a parent link and
 * flags for visible, enabled and faded background. Bounds and visibility changes are reported to
 * the WindowManager set through setWindowManager. A move marks the union of the old and new bounds
 * dirty, and a visibility change calls windowVisibilityChanged. Key and pointer events come in
 * through handleKeyEvent and handlePointerEvent, which pass them by type code to handlers that
 * return false unless overridden.
 */
package n7710.com.nokia.phone.sdk.concept.deviceview.gdi;

import java.awt.Rectangle;

public class Window extends Rectangle
{
	protected Window parent;
	protected boolean visible;
	protected boolean enabled = true;
	protected boolean backgroundFaded = true;
	WindowManager windowManager;
	
	public Window getParent() {
		return parent;
	}
	
	public void setParent(Window parent) {
		this.parent = parent;
	}
		
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isBackgroundFaded() {
		return backgroundFaded;
	}
	
	public void setLayer(int layer) {
	}
	
	public int getLayer() {
		return 0;
	}
	
	public void setBackgroundFaded(boolean backgroundFaded) {
		this.backgroundFaded = backgroundFaded;
	}

	/**
	 * Keeps the size and goes through setBounds, so a move also marks the screen dirty.
	 */
	public void setLocation(int x, int y)
	{
		setBounds(x, y, width, height);
	}
	/**
	 * Does nothing when the bounds are unchanged, and reports to the manager only when one is
	 * attached and the window is visible. Example: moving a 10x10 window from (0,0) to (5,0) marks
	 * (0,0,15,10).
	 */
	public void setBounds(int x, int y, int width, int height)
	{
        boolean Test = WindowManager.flowFlag;
		Rectangle newBounds = new Rectangle(x, y, width, height);
        if (!Test)
		if (this.x == x && this.y == y && this.width == width && this.height == height)
			return;
		
		// The dirty region is the union of the old bounds and the new bounds.
		Rectangle dirtyRegion = newBounds.union(this);

		// The union above must be taken first, while this still holds the old bounds.
		super.setBounds(x, y, width, height);
        if (!Test)
		if (windowManager == null || !isVisible())
			return;
		
		windowManager.markDirty(dirtyRegion);
	}

	void setWindowManager(WindowManager windowManager)
	{
		this.windowManager = windowManager;
	}

	public void paint(GDIGraphics graphics) { }

	public boolean isVisible() {
		return visible;
	}
	
	/**
	 * Without a manager only the field is stored; with one, the manager is told only when the
	 * value actually changes.
	 */
	public void setVisible(boolean visible)
	{
        boolean Test = WindowManager.flowFlag;
		if (!Test)
		if (windowManager == null)
		{
			this.visible = visible;
			return;
		}
		
		// Only notify if the visibility has changed.
		boolean notify = !Test && this.visible != visible;
		this.visible = visible;
		if (!Test)
		if (!notify)
			return;
		
		windowManager.windowVisibilityChanged(this, visible);
	}
	
	public void repaint()
	{
		// Marks the window's own bounds dirty.
		repaintRegion(this);
	}
	
	/**
	 * Does nothing without a manager, and does not check visibility.
	 */
	public void repaintRegion(Rectangle region)
	{
        boolean Test = WindowManager.flowFlag;
		if (!Test && windowManager == null)
			return;
        
		windowManager.markDirty(region);
	}
	
	/**
	 * Types 1 and 3 both go to handleKeyPress, 2 to handleKeyRelease and 4 to handleKeyLongPress;
	 * any other type returns false. handleKeyDown is not reached from here.
	 */
	public boolean handleKeyEvent(int keyCode, int type)
    {
        boolean Test = WindowManager.flowFlag;
        if (!Test)
        switch(type)
        {
            case 1:
                return handleKeyPress(keyCode);

            case 3:
                return handleKeyPress(keyCode);

            case 2:
                return handleKeyRelease(keyCode);

            case 4:
                return handleKeyLongPress(keyCode);

            default:
                return false;
        }
		return (type & 1) != 0;
	}
	
	public boolean handleKeyDown(int keyCode)
	{
		return false;
	}

    public void windowForegroundNotify(){}

    public void windowBackgroundNotify(){}

	public boolean handleKeyPress(int keyCode)
	{
		return false;
	}
	
	public boolean handleKeyRelease(int keyCode)
	{
		return false;
	}

	public boolean handleKeyLongPress(int keyCode)
	{
		return false;
	}

	public boolean handlePointerPress(int x, int y) {
		return false;
	}

	public boolean handlePointerDrag(int x, int y) {
		return false;
	}

	public boolean handlePointerRelease(int x, int y) {
		return false;
	}

	/**
	 * Type 1 means press, 2 drag and 3 release. An Exception thrown by a handler is caught and
	 * returns false, but Errors pass through.
	 */
	public boolean handlePointerEvent(int eventType, int x, int y)
	{
        boolean Test = WindowManager.flowFlag;
        try
        {
            if (!Test)
            switch(eventType)
            {
                case 1:
                    return handlePointerPress(x, y);

                case 2:
                    return handlePointerDrag(x, y);

                case 3:
                    return handlePointerRelease(x, y);
                default:
                    return false;
            }
            return (eventType & 1) != 0;
        }
        catch (Exception x1) {
            return false;
        }

	}

	public boolean handleCommand(String command) {
		return false;
	}
}
