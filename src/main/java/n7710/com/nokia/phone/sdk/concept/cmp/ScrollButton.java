/*
 * Holds a normal and a pressed image plus a pressed flag for a tap target; getImage returns the
 * pressed image while the flag is set. setBounds updates in place the same Rectangle that
 * getBounds returns, so callers' hit tests see each new position.
 */
package n7710.com.nokia.phone.sdk.concept.cmp;

import java.awt.Image;
import java.awt.Rectangle;

/**
 * Internal class
 */
public class ScrollButton {

  private Image            normalImage;
  private Image            pressedImage;
  private boolean          pressed;

  private Rectangle        bounds;

  public ScrollButton(Image normalImage, Image pressedImage) {
    super();
    bounds = new Rectangle();
    this.normalImage = normalImage;
    this.pressedImage = pressedImage;
  }

  public void setBounds(int x, int y, int width, int height) {
    bounds.setBounds(x, y, width, height);
  }

  public Rectangle getBounds() {
    return bounds;
  }

  public void setPressed(boolean v) {
    pressed = v;
  }

  public boolean isPressed() {
    return pressed;
  }

  public Image getImage() {
    if (pressed) {
      return pressedImage;
    }
    return normalImage;
  }
}
