/*
 * Declares the operations a form item offers: layout queries that report preferred and minimum
 * sizes, command handling, state lookups, and callbacks for drawing, keys, pointer input, resizing
 * and triggering. Sizes are exchanged as Offset values and drawing bounds as Rect. Each item
 * exposes its underlying lcdui Item through getItem.
 */
package n7710.com.nokia.phone.sdk.prototype.form.item;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;
import n7710.com.nokia.phone.sdk.prototype.ui.event.KeyEvent2;
import n7710.com.nokia.phone.sdk.prototype.ui.event.PointerEvent;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Offset;
import n7710.com.nokia.phone.sdk.prototype.ui.geom.Rect;
import n7710.javax.microedition.lcdui.Item;

public interface FormItem {
	
	/* === Layout methods === */

	public int getFormWidth ();

	public Offset getRequestedPreferredSize ();

	public Offset getMinimumSize ();

	public Offset getContentPreferredSize ();

	public Offset getContentMinimumSize ();

	public void setLabelPreferredWidth (int var_width);

	public void setLabelNeedsMoreSpace (boolean needsMoreSpace);

	/**
	 * Returns nothing, so any dimension it works out has to be kept by the implementation and read
	 * back through the size getters.
	 */
	public void computeDimension (int var_pckXOffset, Offset pckPreferredSize);

	/**
	 * Maps a given width to a height, so callers can size items whose height depends on their
	 * width.
	 */
	public int ComputeHeightFromWidthL (int var_width);

	public boolean dimensionsAreLinked ();

	public boolean isFlowed ();

	public int getEffectiveLayout ();

	public Item getItem ();

	/* === Commands === */

	public int DefaultCommand ();

	public void ProcessCommandL (int command);

	public GDIImage Image ();

	/* === State and validation === */

	public boolean Visited ();

	public FormItem PrecedingStringItemAccess ();

	/**
	 * Returns the ItemPanel type, whose static reversed flag LayoutUtil reads for containment
	 * tests.
	 */
	public ItemPanel CapControl ();

	/* === Callbacks === */

	public void handleDraw (GDIGraphics directions, Rect bounds);

	/**
	 * The event kind arrives as a plain int next to the event object, and the result is an int
	 * code rather than a boolean.
	 */
	public int handleKeyEvent (KeyEvent2 keyEvent, int type);

	public void handlePointerEvent (PointerEvent pointerEvent);

	public void handleDrawNow ();

	public void handleSizeChanged (int var_width, int var_height);

	public void handleTrigger ();

}
