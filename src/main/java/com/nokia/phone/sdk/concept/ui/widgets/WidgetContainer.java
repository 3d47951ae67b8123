/*
 * A widget that holds an ordered Vector of children positioned in its own coordinates. Its size is
 * the extent of its visible children. paint clips to its bounds and paints the visible children in
 * insertion order. A pointer press picks the first visible child under the point as activeChild.
 * Later drags and releases go to that child, with coordinates made relative to it. Key and
 * character events are not handled here. A container without a parent sends repaint requests to
 * its host Window2.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import java.util.Vector;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;

public class WidgetContainer extends Widget
{
  /**
   * Insertion order sets both paint order and hit-test order: an earlier child is painted
   * underneath later ones but wins in childAt.
   */
  protected Vector children = new Vector(10);
  /**
   * Set by pointerPressed; pointerDragged forwards to it and then clears it.
   */
  protected Widget activeChild;
  protected Window2 host;
  public static boolean modal;

  public int getWidth()
  {
    int result = 0;
    for (int i = 0; i < this.children.size(); i++) {
      Widget child = (Widget)this.children.elementAt(i);
      if (this.controlFlag != 0) break;
      if (child.getVisible()) {
        // Example: a visible child at x 20 and width 50 makes the width at least 70; invisible
        // children are skipped, and an empty container gives 0.
        result = Math.max(result, child.x + child.getWidth());
      }
    }
    return result;
  }

  public int getPreferredHeight()
  {
    int result = 0;
    for (int i = 0; i < this.children.size(); i++) {
      Widget child = (Widget)this.children.elementAt(i);
      if (this.controlFlag != 0) break;
      if (child.getVisible()) {
        result = Math.max(result, child.y + child.getPreferredHeight());
      }
    }
    return result;
  }

  public void clearChildren() {
    this.children.removeAllElements();
  }

  public void addChild(Widget child) {
    // With controlFlag zero, adding a child already present is ignored; otherwise the child is
    // appended and its parent is set to this container.
    if ((this.controlFlag == 0) && this.children.contains(child)) return;
    this.children.addElement(child);
    child.setParent(this);
  }

  public void removeChild(Widget child) {
    // Removing a child that is not present changes nothing.
    boolean contained = this.children.contains(child);

    if (this.controlFlag == 0)
    {
      if (contained) {
        this.children.removeElement(child);
      }
    }
  }

  public Window2 getHost() {
    return this.host; }

  public void setHost(Window2 host) {
    this.host = host;
  }

  public void setBounds(int x, int y, int width, int height) {
    WidgetContainer parent = getParent();
    // A nested container only stores its new bounds through Widget.setBounds. A top-level
    // container asks its host to repaint the given region, offset by its absolute position, and
    // does nothing if it has no host.
    if ((parent != null) && (this.controlFlag == 0))
    {
      super.setBounds(x, y, width, height);
      if (this.controlFlag == 0) return;
    }
    if ((this.host == null) && (this.controlFlag == 0)) return;

    Window2 target = this.controlFlag == 0 ? this.host : parent.host;
    target.repaintRegion(getAbsoluteX() + x, getAbsoluteY() + y, width, height, this.host);
  }

  public void paint(GDIGraphics graphics)
  {
    short clipX = graphics.getClipX();
    short clipY = graphics.getClipY();
    short clipWidth = graphics.getClipWidth();
    short clipHeight = graphics.getClipHeight();
    // Children that draw past the container's bounds are cut off, and the caller's clip is
    // restored after the loop.
    graphics.setClip(getAbsoluteX(), getAbsoluteY(), getBoundsWidth(), getBoundsHeight());
    for (int i = 0; i < this.children.size(); i++) {
      Widget child = (Widget)this.children.elementAt(i);
      if (this.controlFlag != 0) return;
      if (this.controlFlag == 0) {
        if (!child.getVisible()) continue;
        ((Widget)this.children.elementAt(i)).paint(graphics);
      }
    }

    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
  }

  public void storeBounds(int x, int y, int width, int height)
  {
    super.storeBounds(x, y, width, height);
    // onLayout runs after the new bounds are stored, so subclasses lay out against the updated
    // size.
    onLayout();
  }

  // Hook for subclasses to lay out their children after the bounds change.
  public void onLayout()
  {
  }

  public boolean pointerPressed(int x, int y) {
    boolean result = false;
    // x and y are in this container's coordinates, and the chosen child receives them minus its
    // own x and y.
    Widget child = childAt(x, y);
    if (this.controlFlag == 0)
    {
      if (child != null) {
        result = child.getVisible();
        if (this.controlFlag != 0) return result;
        if (result) {
          this.activeChild = child;
          this.activeChild.pointerPressed(x - this.activeChild.x, y - this.activeChild.y);
          return true;
        }
      }
      // A press that lands on no visible child clears activeChild and returns false.
      this.activeChild = null;
    }
    return result;
  }

  public boolean pointerDragged(int x, int y) {
    boolean result = false;
    if (this.controlFlag == 0)
    {
      if (this.activeChild != null) {
        result = this.activeChild.getVisible();
        if (this.controlFlag != 0) return result;
        if (result) {
          this.activeChild.pointerDragged(x - this.activeChild.x, y - this.activeChild.y);
          // activeChild is cleared after one forwarded drag, so only the first drag after a press
          // reaches the child; for an ImageButton this drag is what fires its action.
          this.activeChild = null;
          return true;
        }
      }
    }
    this.activeChild = null;
    return result;
  }

  public boolean pointerReleased(int x, int y) {
    boolean result = false;
    if (this.controlFlag == 0)
    {
      if (this.activeChild != null) {
        result = this.activeChild.getVisible();
        if (this.controlFlag != 0) return result;
        if (result) {
          // A forwarded release leaves activeChild set; it is cleared only when there is no
          // visible active child.
          this.activeChild.pointerReleased(x - this.activeChild.x, y - this.activeChild.y);
          return true;
        }
      }
    }
    this.activeChild = null;
    return result;
  }

  public boolean keyPressed(int keyCode) {
    // Key events are reported as not handled.
    return false;
  }

  public boolean keyReleased(int keyCode) {
    return false;
  }

  public boolean keyRepeated(int keyCode) {
    return false;
  }

  public boolean charTyped(char c) {
    return false;
  }

  /**
   * Returns the first child, in insertion order, that is visible and whose containsPoint accepts
   * the point, or null if there is none.
   */
  public Widget childAt(int x, int y) {
    for (int i = 0; i < this.children.size(); i++) {
      Widget child = (Widget)this.children.elementAt(i);
      if (this.controlFlag == 0) {
        if (!child.containsPoint(x, y))
        {
          continue;
        }
        if (this.controlFlag != 0) return child;
        if (child.getVisible())
          return child;
      }
      if (this.controlFlag != 0) break;
    }
    return null;
  }
}
