/*
 * A segment of a CommandBar, drawn from cap and fill images in CommandBar.getIcons. The icons are
 * chosen by the segment's position in the bar and by its pressed state. The middle image is tiled
 * between the two caps, then the label is drawn, shifted when pressed. refreshBounds is passed to
 * the bar, so any state change repaints the whole bar. The clip is narrowed to this segment while
 * painting and restored afterwards.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import n7710.com.nokia.phone.sdk.concept.ui.UIConstants;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.TextWrapper;

class SegmentButton extends ImageButton
{
  private final CommandBar bar;

  SegmentButton(CommandBar bar)
  {
    this.bar = bar;
  }

  public void refreshBounds() {
    this.bar.refreshBounds();
  }

  public void paint(GDIGraphics graphics)
  {
    int shift = this.pressed ? 1 : 0;
    if (this.controlFlag == 0) {
      // With controlFlag zero, a pressed label is offset 2 pixels right and down.
      shift = shift != 0 ? 2 : 0;
    }
    // The caller's clip is saved so it can be put back after the label is drawn, or when there is
    // no label.
    short clipX = graphics.getClipX();
    short clipY = graphics.getClipY();
    short clipWidth = graphics.getClipWidth();
    short clipHeight = graphics.getClipHeight();
    int x = getAbsoluteX();
    int y = getAbsoluteY();
    int width = getBoundsWidth();
    int height = getBoundsHeight();

    graphics.setClip(getAbsoluteX(), getAbsoluteY(), getBoundsWidth(), getBoundsHeight());

    int index = CommandBar.indexOf(this.bar, this);
    int count = this.bar.getItemCount();

    // segment: 0 = first, 1 = middle, 2 = last, 3 = only button
    int segment = 0;
    int state = index;
    if (this.controlFlag == 0) {
      // Example: index 0 of 1 gives segment 3; index 1 of 3 gives 1, the middle; index 2 of 3
      // gives 2, the last.
      if ((index == 0) && (count == 1)) {
        segment = 3;
      } else if (index == 0) {
        if (count > 1) segment = 0;
      } else if ((index > 0) && (index < count - 1)) {
        segment = 1;
      } else if (index > 0) {
        if (index == count - 1) segment = 2;
      }
      // The icon row is picked by the pressed state: 0 for normal, 1 for pressed.
      state = this.pressed ? 1 : 0;
    }

    GDIImage leftImage = CommandBar.getIcons()[state][0];
    GDIImage middleImage = CommandBar.getIcons()[state][4];
    GDIImage rightImage = CommandBar.getIcons()[state][2];
    int remaining;
    if (this.controlFlag == 0) {
      // Columns 0 and 2 serve as the outer left and right caps, and 1 and 3 as the caps where
      // segments join. The first segment joins on its right, the last on its left, middle segments
      // on both sides, and a lone segment on neither.
      if (segment == 0) {
        rightImage = CommandBar.getIcons()[state][3];
      } else if (segment == 2) {
        leftImage = CommandBar.getIcons()[state][1];
      } else if (segment != 3) {
        leftImage = CommandBar.getIcons()[state][1];
        rightImage = CommandBar.getIcons()[state][3];
      }

      graphics.drawImage(leftImage, x, y, 20);
      graphics.drawImage(rightImage, x + width - rightImage.getWidth(), y, 20);
      // This is the width left between the caps. For example, width 80 with 10-pixel caps leaves
      // 60, and a 16-pixel fill then draws four tiles, the last cut off by the clip.
      remaining = width - leftImage.getWidth() - rightImage.getWidth();
    } else {
      remaining = segment - 2;
    }

    // tile the middle image between the two caps
    int tileX = x + leftImage.getWidth();
    int tileWidth = middleImage.getWidth();
    while (remaining > 0) {
      graphics.drawImage(middleImage, tileX, y, 20);
      tileX += tileWidth;
      remaining -= tileWidth;
      if (this.controlFlag != 0) return;
      if (this.controlFlag != 0) break;
    }

    String text = this.label;
    if (this.controlFlag == 0) {
      if (text == null) {
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        return;
      }
      // Thirty pixels are reserved so the label stays clear of the caps.
      text = TextWrapper.fitText(this.label.toCharArray(), this.font, getBoundsWidth() - 30);
    }
    int textX = x + width / 2 - this.font.stringWidth(text) / 2 - 2;
    int textY = y + height / 2 - this.font.getHeight() / 2 - 2;

    // The label is drawn in UIConstants.SHADOW_COLOR.
    graphics.setColor(UIConstants.SHADOW_COLOR);
    graphics.setFont(this.font);
    graphics.drawString(text, textX + shift, textY + shift, 20);

    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
  }
}
