/*
 * A widget that paints one image at its absolute position and reports its size from that image,
 * unless a sizes array has been set to override the width and height.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;

public class ImageItem2 extends Widget
{
  protected GDIImage image;
  /**
   * Index 0 is the reported width and index 1 the height; null means the image's own dimensions
   * are used.
   */
  protected int[] sizes;

  public ImageItem2(GDIImage image)
  {
    this.image = image;
  }

  public void paint(GDIGraphics graphics)
  {
    graphics.drawImage(this.image, getAbsoluteX(), getAbsoluteY(), 48);
  }

  public void setImage(GDIImage image)
  {
    this.image = image;
  }

  public GDIImage getImage() {
    return this.image; }

  public int getWidth() {
    if (this.controlFlag == 0 && this.sizes != null) return this.sizes[0];
    return this.image.getWidth();
  }

  public void setSizes(int[] sizes) {
    this.sizes = sizes; }

  public int getPreferredHeight() {
    if (this.controlFlag == 0 && this.sizes != null) return this.sizes[1];
    return this.image.getHeight();
  }
}
