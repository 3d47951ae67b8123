/*
 * Holds an AWT Image so image handles can be passed to GDIGraphics.drawImage.
 */
package n7710.com.nokia.phone.sdk.concept.deviceview.gdi;

import java.awt.Image;

public class GDIImage
{
  private Image image;

  public GDIImage(Image image)
  {
    this.image = image; }

  public Image getImage() {
    return this.image;
  }
}
