/*
 * A button widget that draws one of two images, chosen by its pressed state, and can center a
 * label over that image. A key press or pointer press sets the pressed state. A matching key
 * release, or a pointer drag while pressed, clears it, calls refreshBounds so the button is
 * redrawn, and notifies the ItemListener2 through fireAction.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIFont;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.TextWrapper;
import n7710.javax.microedition.lcdui.Command;

public class ImageButton extends Widget
{
  /**
   * keyPressed and keyReleased act only on a keyCode equal to this value, which stays -10000 until
   * setKey changes it.
   */
  protected int key = -10000;
  protected boolean pressed = false;
  protected GDIImage pressedImage;
  protected GDIImage normalImage;
  protected Command command;
  protected ItemListener2 listener;
  protected String label;
  protected GDIFont font = new GDIFont(0, 1, 16);

  public int getWidth()
  {
    // The width is the wider of the two images, and while controlFlag is zero a missing image
    // counts as 0; for example, normal 40 wide with pressed null gives 40.
    return Math.max(this.pressedImage == null && this.controlFlag == 0 ? 0 : this.pressedImage.getWidth(), this.normalImage == null && this.controlFlag == 0 ? 0 : this.normalImage.getWidth());
  }

  public int getPreferredHeight()
  {
    return Math.max(this.pressedImage == null && this.controlFlag == 0 ? 0 : this.pressedImage.getHeight(), this.normalImage == null && this.controlFlag == 0 ? 0 : this.normalImage.getHeight());
  }

  public void setCommand(Command command)
  {
    this.command = command;
    // The label is copied from the command, so a later setLabel replaces it; command must not be
    // null.
    this.label = command.getLabel();
  }

  public Command getCommand() {
    return this.command; }

  public GDIFont getFont() {
    return this.font; }

  public void setFont(GDIFont font) {
    this.font = font; }

  public void setLabel(String label) {
    this.label = label; }

  public String getLabel() {
    return this.label;
  }

  public void paint(GDIGraphics graphics) {
    // The pressed image is shown only while pressed and controlFlag is zero; otherwise the normal
    // image is drawn.
    GDIImage image = this.controlFlag == 0 && this.pressed ? this.pressedImage : this.normalImage;
    graphics.drawImage(image, getAbsoluteX(), getAbsoluteY(), 20);

    String text = this.label;
    if (this.controlFlag == 0) {
      if (this.label == null) {
        // With controlFlag zero and no label, only the image is painted.
        return;
      }
      graphics.setColor(-16777216);
      graphics.setFont(this.font);

      // The label is shortened to fit the bounds width minus 8 pixels of margin.
      text = TextWrapper.fitText(this.label.toCharArray(), this.font, getBoundsWidth() - 8);
    }
    // The text is centered on the bounds; for example, x 10, width 100 and text width 40 give a
    // text x of 10 + 50 - 20 = 40.
    graphics.drawString(text, getAbsoluteX() + getBoundsWidth() / 2 - this.font.stringWidth(text) / 2, getAbsoluteY() + getBoundsHeight() / 2 - this.font.getHeight() / 2, 20);
  }

  public void setPressed(boolean pressed)
  {
    this.pressed = pressed;
  }

  public boolean isPressed() {
    return this.pressed; }

  public void setListener(ItemListener2 listener) {
    this.listener = listener; }

  public ItemListener2 getListener() {
    return this.listener; }

  public void setImages(GDIImage normal, GDIImage pressed) {
    this.pressedImage = pressed;
    this.normalImage = normal;
  }

  public int getKey() {
    return this.key; }

  public void setKey(int key) {
    this.key = key; }

  public boolean keyPressed(int keyCode) {
    // When controlFlag is nonzero, the result depends only on the low bit of keyCode and the state
    // is left unchanged.
    if (this.controlFlag != 0) return (keyCode & 1) != 0;
    if (keyCode != this.key) return false;
    boolean wasPressed = this.pressed;
    this.pressed = true;
    if (this.controlFlag == 0)
    {
      if (wasPressed) {
        refreshBounds();
      }
      return true;
    }

    return wasPressed;
  }
  public boolean keyReleased(int keyCode) {
    if (this.controlFlag != 0) return (this.key & 1) != 0;
    if (this.key != keyCode)
    {
      return false;
    }
    // A release fires the action only if an earlier press set the flag; a release without a press
    // returns false.
    if (this.pressed)
    {
      this.pressed = false;
      refreshBounds();
      fireAction();
      return true;
    }
    return false;
  }

  public boolean pointerPressed(int x, int y)
  {
    // The coordinates are ignored, since any press routed here counts, and a repaint happens only
    // when the state changes to pressed.
    boolean wasPressed = this.pressed;

    if (this.controlFlag == 0) {
      if (wasPressed) return true;
      this.pressed = true;
      refreshBounds();
      return true;
    }

    return wasPressed;
  }

  public boolean pointerReleased(int x, int y)
  {
    // A pointer release never activates the button; activation by pointer goes through
    // pointerDragged.
    return false;
  }

  public boolean pointerDragged(int x, int y)
  {
    if (this.controlFlag != 0) return this.pressed;
    // A drag while pressed acts as the release: it clears the flag, repaints and fires the action
    // once.
    if (this.pressed)
    {
      this.pressed = false;
      refreshBounds();
      fireAction();
      return true;
    }
    return false;
  }

  protected void fireAction()
  {
    // With controlFlag zero and no listener set, the action is dropped silently.
    if (this.listener == null && this.controlFlag == 0) return;
    this.listener.onButtonPressed(this);
  }
}
