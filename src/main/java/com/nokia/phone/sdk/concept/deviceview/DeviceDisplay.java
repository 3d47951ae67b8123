/*
 * Swing component that shows the simulated device screen. Pixels written through writePixels live
 * in an OffscreenBuffer, and each paint updates the window manager's dirty regions, draws that
 * buffer, paints the managed windows on top, then applies backlight effects. resize must run
 * before painting, because paintContents returns early until initBuffers has set attached. Device
 * state events of type 2 set the backlight flag and the alpha of a white overlay image, while
 * setBackLightOn drives a separate dark fill. Mouse presses, releases and drags become window
 * actions sent through DeviceGateway, and an optional EventDispatcher can consume presses and
 * releases first.
 */
package com.nokia.phone.sdk.concept.deviceview;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

import javax.swing.JComponent;

import com.nokia.phone.sdk.concept.ConceptSimulator;
import com.nokia.phone.sdk.concept.DeviceEvent;
import com.nokia.phone.sdk.concept.DeviceStateListener;
import com.nokia.phone.sdk.concept.DeviceValueEvent;
import n7710.com.nokia.phone.sdk.concept.deviceview.gdi.DirtyRegionListener;
import n7710.com.nokia.phone.sdk.concept.deviceview.gdi.WindowManager;
import com.nokia.phone.sdk.concept.gateway.DeviceGateway;
import n7710.com.nokia.phone.sdk.concept.mirrors.lcdui.StatusZoneMirror;
import n7710.com.nokia.phone.sdk.concept.util.Log;
import n7710.com.nokia.phone.sdk.concept.util.xml.XMLElement;

public class DeviceDisplay extends JComponent implements DeviceStateListener, MouseListener, MouseMotionListener, DirtyRegionListener {
   /**
    * Offset added to every overlay alpha: initBuffers uses baseAlpha + 100 = 150, and
    * deviceStateChanged uses baseAlpha + value.
    */
   private static int baseAlpha = 50;
   /**
    * Alpha of the current white overlay, compared with each new baseAlpha + value so an identical
    * image is not rebuilt.
    */
   private int alpha;
   private boolean attached;
   private OffscreenBuffer buffer;
   /**
    * Full-size ARGB image filled with translucent white, drawn over the screen while backlightOn
    * is true.
    */
   private BufferedImage offscreen;
   private Graphics offscreenGraphics;
   /**
    * Set from bit 0 of device event modes; when true, paintContents draws the white overlay.
    */
   private boolean backlightOn;
   private boolean mouseEnabled;
   private boolean motionEnabled;
   private boolean textBoxShown;
   private Graphics currentGraphics;
   private Repainter displayList;
   private boolean visible;
   private Image windowSystemImage;
   private Rectangle clipRect;
   /**
    * Set by setBackLightOn and true from construction; when false, paintContents covers the
    * display with translucent black.
    */
   private boolean backLightOn;
   private EventDispatcher eventDispatcher;
   /**
    * When true, buffers are never allocated and painting only applies the dark fill, driven by
    * backlightOn rather than backLightOn.
    */
   public static boolean headless = false;

   public DeviceDisplay() {
      this.alpha = baseAlpha;
      this.attached = false;
      this.buffer = null;
      this.backlightOn = false;
      this.mouseEnabled = false;
      this.motionEnabled = false;
      this.textBoxShown = false;
      this.visible = true;
      this.backLightOn = true;
      this.displayList = new Repainter(this);
      this.setBackground(Color.white);
      // Registration happens before any buffers exist, and paintContents skips drawing until the
      // display is attached.
      ConceptSimulator.getInstance().getDeviceState().addDeviceStateListener(this);
      this.loadInputConfig();
   }

   public void setWindowSystemImage(Image image) {
      this.windowSystemImage = image;
   }

   public void showTextBox(boolean shown) {
      this.textBoxShown = shown;
   }

   public boolean isShowingTextBox() {
      return this.textBoxShown;
   }

   public synchronized boolean isAttached() {
      return this.attached;
   }

   public synchronized void resize(int width, int height) {
      // Clearing attached first makes initBuffers allocate fresh buffers at the new size.
      this.attached = false;
      this.initBuffers(width, height);
      StatusZoneMirror.refresh();
      this.setSize(width, height);
   }

   public void initBuffers(int width, int height) {
      // Skipped when headless or already attached, but attached still ends up true, so a second
      // call without resize keeps the existing buffers.
      if (!headless && !this.attached) {
         WindowManager.getInstance().setDirtyRegionListener(this);
         this.buffer = new OffscreenBuffer(width, height, ColorModel.getRGBdefault(), this);
         this.buffer.getGraphics();
         this.offscreen = new BufferedImage(width, height, 2);
         this.offscreenGraphics = this.offscreen.getGraphics();
         this.alpha = baseAlpha + 100;
         Color overlay = new Color(255, 255, 255, this.alpha);
         this.offscreenGraphics.setColor(overlay);
         this.offscreenGraphics.fillRect(0, 0, width, height);
      }

      this.attached = true;
   }

   public Graphics getDisplayGraphics() {
      // Throws only when all three hold: not headless, not attached and no buffer. Otherwise each
      // call returns a new Graphics created from the buffer's own.
      if (!headless && !this.attached && this.buffer == null) {
         SecurityException e = new SecurityException(unscramble(""));
         Log.fatal(e, this, unscramble(""), unscramble(""));
         throw e;
      }

      return (Graphics2D)this.buffer.getGraphics().create();
   }

   /**
    * Ignores the rectangle and repaints the whole component, so markDirty and backlight changes
    * always redraw everything.
    */
   public synchronized void refresh(int x, int y, int width, int height) {
      this.repaint();
   }

   public void update(Graphics graphics) {
      this.paint(graphics);
   }

   public void paintComponent(Graphics graphics) {
      this.paintContents(graphics, null);
   }

   private void paintContents(Graphics graphics, Image image) {
      if (!headless) {
         if (graphics == null) {
            return;
         }

         if (!this.isAttached()) {
            return;
         }

         WindowManager.getInstance().updateDirtyRegions();
         this.buffer.draw(graphics, 0, 0, this.getWidth(), this.getHeight());
         // When clipRect is set it limits only the window painting; setClip(null) afterwards lets
         // the overlay and dark fill cover the whole component.
         if (this.clipRect != null) {
            graphics.setClip(this.clipRect);
         }

         WindowManager.getInstance().paintWindows(graphics);
         graphics.setClip(null);
      }

      // In headless mode lit stays backlightOn; otherwise the overlay follows backlightOn and the
      // dark fill follows backLightOn.
      boolean lit = this.backlightOn;
      if (!headless) {
         if (lit) {
            graphics.drawImage(this.offscreen, 0, 0, null);
         }

         lit = this.backLightOn;
      }

      // darken the whole display when the backlight is off
      if (!lit) {
         // 0x50000000 with alpha enabled is black at alpha 80 of 255, about 31% dark.
         graphics.setColor(new Color(1342177280, true));
         graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      }
   }

   public void setBackLightOn(boolean on) {
      this.backLightOn = on;
      this.refresh(0, 0, this.getWidth(), this.getHeight());
   }

   public void setBounds(int x, int y, int width, int height) {
      this.currentGraphics = null;
      super.setBounds(x, y, width, height);
   }

   public boolean isFocusTraversable() {
      return false;
   }

   public void writePixels(int x, int y, int width, int height, int[] pixels, int offset, int scanSize) {
      this.buffer.updatePixels(x, y, width, height, pixels, offset, scanSize);
   }

   public BufferedImage getVideoBuffer() {
      return this.buffer.getImage();
   }

   public void readPixels(int x, int y, int width, int height, int[] pixels, int offset, int scanSize) {
      this.buffer.grabPixels(x, y, width, height, pixels, offset, scanSize);
   }

   public void deviceStateChanged(DeviceEvent event) {
      int width = this.getWidth();
      int height = this.getHeight();
      // Only events of type 2 are handled; they are cast to DeviceValueEvent, which supplies a
      // mode and a value.
      if (event.getType() != 2) {
         return;
      }

      DeviceValueEvent valueEvent = (DeviceValueEvent)event;
      int mode = valueEvent.getMode();
      if (!headless) {
         // Outside headless mode any mode other than exactly 1 counts as off, so mode 3 turns the
         // flag off; in headless mode bit 0 of the raw mode decides.
         mode = mode == 1 ? 1 : 0;
      }

      this.backlightOn = (mode & 1) != 0;
      int value = valueEvent.getValue();
      // rebuild the overlay only when its alpha changes
      if (!headless && this.backlightOn && value + baseAlpha != this.alpha) {
         // The overlay takes the component's current size, which can differ from the buffer size
         // set by resize.
         this.offscreen = new BufferedImage(width, height, 2);
         this.offscreenGraphics = this.offscreen.getGraphics();
         this.alpha = baseAlpha + value;
         Color overlay = new Color(255, 255, 255, this.alpha);
         this.offscreenGraphics.setColor(overlay);
         this.offscreenGraphics.fillRect(0, 0, width, height);
      }

      this.refresh(0, 0, width, height);
   }

   private void loadInputConfig() {
      XMLElement root = ConceptSimulator.getInstance().getConfiguration().getConfigRoot();
      XMLElement[] children = root.getChild(unscramble("")).getChild(unscramble("")).getChildren();

      // Outside headless mode any matching child can enable the mouse listener and, separately,
      // the motion listener from its boolean attributes. In headless mode the first child alone
      // decides whether a motion listener is added, and then the loop stops.
      for(int index = 0; index < children.length; ++index) {
         boolean matches = children[index].getAttributeValue(unscramble("")).equals(unscramble(""));
         if (!headless) {
            if (matches) {
               this.mouseEnabled = children[index].getBooleanAttribute(unscramble(""));
               if (this.mouseEnabled) {
                  this.addMouseListener(this);
               }

               matches = children[index].getAttributeValue(unscramble("")).equals(unscramble(""));
            } else {
               matches = children[index].getAttributeValue(unscramble("")).equals(unscramble(""));
            }

            if (matches) {
               this.motionEnabled = children[index].getBooleanAttribute(unscramble(""));
               matches = this.motionEnabled;
            }
         }

         if (matches) {
            this.addMouseMotionListener(this);
         }

         if (headless) {
            break;
         }
      }

   }

   public void setEventDispatcher(EventDispatcher dispatcher) {
      this.eventDispatcher = dispatcher;
   }

   public void mouseClicked(MouseEvent event) {
   }

   public void mouseEntered(MouseEvent event) {
   }

   public void mouseExited(MouseEvent event) {
   }

   public void mousePressed(MouseEvent event) {
      // Without a dispatcher the press goes straight to the gateway as action 1; with one, it is
      // sent only when processMouseEvent returns false.
      if (!headless && this.eventDispatcher == null) {
         DeviceGateway.getInstance().sendWindowAction(1, event.getX(), event.getY());
         return;
      }

      if (this.eventDispatcher.processMouseEvent(event)) {
         return;
      }

      DeviceGateway.getInstance().sendWindowAction(1, event.getX(), event.getY());
   }

   public void mouseReleased(MouseEvent event) {
      // Same routing as mousePressed, with action 2.
      if (!headless && this.eventDispatcher == null) {
         DeviceGateway.getInstance().sendWindowAction(2, event.getX(), event.getY());
         return;
      }

      if (this.eventDispatcher.processMouseEvent(event)) {
         return;
      }

      DeviceGateway.getInstance().sendWindowAction(2, event.getX(), event.getY());
   }

   /**
    * Drags bypass the dispatcher and are always sent as action 3.
    */
   public void mouseDragged(MouseEvent event) {
      DeviceGateway.getInstance().sendWindowAction(3, event.getX(), event.getY());
   }

   public void mouseMoved(MouseEvent event) {
   }

   public void markDirty(Rectangle region) {
      this.refresh(region.x, region.y, region.width, region.height);
   }

   /**
    * Static package-level accessors let other classes in this package read or set a display's
    * cached Graphics and run paintContents.
    */
   static Graphics setCurrentGraphics(DeviceDisplay display, Graphics graphics) {
      display.currentGraphics = graphics;
      return graphics;
   }

   static Graphics getCurrentGraphics(DeviceDisplay display) {
      return display.currentGraphics;
   }

   static void paintDisplay(DeviceDisplay display, Graphics graphics, Image image) {
      display.paintContents(graphics, image);
   }

   // XORs every character with a repeating five-value key
   private static String unscramble(String text) {
      char[] chars = text.toCharArray();
      int length = chars.length;
      int index = 0;

      while (index < length) {
         int key;
         // The key cycles with position: indexes 0 and 5 use 73, indexes 1 and 6 use 74. XOR with
         // the same key restores the character, so the method is its own inverse.
         switch(index % 5) {
         case 0:
            key = 73;
            break;
         case 1:
            key = 74;
            break;
         case 2:
            key = 42;
            break;
         case 3:
            key = 27;
            break;
         default:
            key = 107;
         }

         chars[index] = (char)(chars[index] ^ key);
         ++index;
      }

      return new String(chars);
   }
}
