/*
 * A bordered text label whose text moves leftward from the right edge. A MarqueeScroller is
 * created and started in the constructor, and start and stop are passed on to it. advance moves
 * the text 2 pixels, wraps it back once it has fully passed, and repaints. setText and advance are
 * synchronized on the label, so the offset and the cached width change together.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIFont;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;

public class MarqueeLabel extends Widget
{
  public static final int SCROLL_STEP = 2;
  public static final int SCROLL_PERIOD = 70;
  /**
   * The number of pixels the text has moved left from the right edge; the text is drawn at right
   * edge minus this offset.
   */
  private int scrollOffset;
  private String text;
  private int textWidth;
  private GDIFont font;
  private MarqueeScroller scroller;
  /** Whether the dialog holding the label shows it (it has a message). */
  private boolean enabled = true;

  public MarqueeLabel()
  {
    this.scroller = new MarqueeScroller(this);

    this.scroller.start();
    this.font = new GDIFont(0, 0, 0);
  }
  public synchronized void setText(String text) {
    this.text = text;

    if (this.controlFlag == 0) {
      if (text == null) {
        // Null text starts the scroller instead of measuring the text.
        start();
        return;
      }
      // The width is cached so advance can tell when the text has left the box, and the offset is
      // reset so new text starts at the right edge.
      this.textWidth = this.font.stringWidth(text);
      this.scrollOffset = 0;
    }
  }

  public String getText() {
    return this.text; }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled; }

  public boolean isEnabled() {
    return this.enabled; }

  public boolean isScrolling() {
    return this.scroller.isScrolling();
  }
  public void paint(GDIGraphics graphics) {
    WidgetBorders.drawBevelBorder(graphics, getAbsoluteX(), getAbsoluteY(), getBoundsWidth(), getBoundsHeight());
    graphics.setColor(-16777216);
    graphics.setFont(this.font);
    graphics.drawString(this.text, getAbsoluteX() + getBoundsWidth() - this.scrollOffset, getAbsoluteY() + 4, 20);
  }
  public int getWidth() {
    return 100;
  }
  public int getPreferredHeight() {
    // Four pixels are added to the font height, matching the text's y offset of 4 inside the
    // border.
    return this.font.getHeight() + 4;
  }
  public void start() {
    this.scroller.startScrolling(); }

  public void stop() {
    this.scroller.stopScrolling(); }

  synchronized void advance() {
    this.scrollOffset += 2;
    // Example: with bounds width 100 and text width 60, the offset wraps to 0 once it passes 160,
    // at 162.
    if ((this.controlFlag == 0) && (this.scrollOffset > getBoundsWidth() + this.textWidth)) {
      this.scrollOffset = 0;
    }
    refreshBounds();
  }
}
