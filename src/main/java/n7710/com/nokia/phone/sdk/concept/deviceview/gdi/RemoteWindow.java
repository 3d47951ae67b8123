/*
 * Presents a single full-size background window whose pixels live in a mutable image from
 * ImageCache, and relays input and focus changes through DeviceGateway. getInstance builds the one
 * instance lazily. The constructor sizes the window from the configured window area, or from the
 * skin's display area when there is none, then allocates the buffer and registers with
 * WindowManager. The static rmi_ methods let callers query the buffer ID and size, replace the
 * buffer, mark regions dirty, toggle visibility and fading, and serialise GDI access through a
 * reserve/release pair.
 */
package n7710.com.nokia.phone.sdk.concept.deviceview.gdi;

import java.awt.Rectangle;

import com.nokia.phone.sdk.concept.ConceptSimulator;
import com.nokia.phone.sdk.concept.gateway.DeviceGateway;
import n7710.com.nokia.phone.sdk.concept.mirrors.lcdui.ImageCache;
import n7710.com.nokia.phone.sdk.concept.util.Protection;
import n7710.com.nokia.phone.sdk.concept.util.config.Configuration;
import n7710.com.nokia.phone.sdk.concept.util.config.Skin;

public class RemoteWindow extends Window
  implements Protection
{
  private static RemoteWindow INSTANCE;
  /**
   * Fixed at construction; rmi_getWindowBufferBounds hands out this same array, so a caller's
   * writes to it are seen by later callers.
   */
  private int[] WND_BUFFER_BOUNDS = new int[2];
  private static Object gdiLock = new Object();
  /**
   * Guarded by gdiLock; it is true while some caller holds the GDI reservation.
   */
  private static boolean gdiReserved = false;
  private GDIImage remoteBuffer;
  private int bufferID;
  private static int bid;

  private RemoteWindow()
  {
    this.x = 0;
    this.y = 0;
    Configuration configuration = ConceptSimulator.getInstance().getConfiguration();
    Skin skin = configuration.getCurrentSkin();
    Rectangle window = configuration.getWindowArea();
    if (window != null) {
      this.width = window.width;
      this.height = window.height;
    } else {
      this.width = skin.getDisplayArea().width;
      this.height = skin.getDisplayArea().height;
    }
    this.WND_BUFFER_BOUNDS[0] = this.width;
    this.WND_BUFFER_BOUNDS[1] = this.height;
    setBackgroundFaded(false);

    // images[0] is the buffer ID, used both to fetch the image back from ImageCache and as the ID
    // reported by rmi_getWindowBufferID.
    int[] images = ImageCache.createMutableImage1(this.width, this.height, 16777215);
    this.bufferID = images[0];
    this.remoteBuffer = new GDIImage(ImageCache.getImage(this.bufferID).getImage());
    WindowManager.getInstance().registerBackgroundWindow(this);
    bid = this.bufferID;
  }
  public void onSkinChanged(Skin skin) {
  }
  public static final synchronized RemoteWindow getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new RemoteWindow();
    }
    return INSTANCE;
  }
  /**
   * Anchor 20 is TOP | LEFT, so the buffer is drawn unshifted at the window origin; any failure is
   * printed rather than thrown to the painter.
   */
  public final void paint(GDIGraphics graphics) {
    try {
      graphics.drawImage(this.remoteBuffer, 0, 0, 20); } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  public void windowForegroundNotify()
  {
    DeviceGateway.getInstance().sendEvent(-2, -256, 0, 0);
  }

  public void windowBackgroundNotify() {
    DeviceGateway.getInstance().sendEvent(-2, -257, 0, 0);
  }

  public final boolean handlePointerEvent(int xPos, int yPos, int touchPhase) {
    DeviceGateway.getInstance().sendEvent(-2, 2, xPos, yPos, touchPhase);
    return true;
  }

  public final boolean handleKeyEvent(int pressedKey, int releasedKey) {
    // Key code -11 is not forwarded and returns false; every other key is sent, released code
    // before pressed, and reported as handled.
    if (pressedKey == -11) {
      return false;
    }
    DeviceGateway.getInstance().sendEvent(-2, 1, releasedKey, pressedKey);
    return true;
  }

  /**
   * Waits until no reservation is held, then takes it. The loop re-checks after each wake-up, and
   * an interrupted wait is printed before waiting resumes. The lock is not reentrant, so a second
   * reserve without a release blocks.
   */
  public static void rmi_reserveGDILock()
  {
    synchronized (gdiLock) {
      while (gdiReserved) {
        try {
          gdiLock.wait();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      gdiReserved = true;
    }
  }

  /**
   * Clears the reservation and wakes one waiter, which then claims it in rmi_reserveGDILock.
   */
  public static void rmi_releaseGDILock() {
    synchronized (gdiLock) {
      gdiReserved = false;
      gdiLock.notify();
    }
  }
  public static void rmi_setVisible(boolean visible) {
    getInstance().setVisible(visible);
  }
  public static void rmi_setBackgroundFade(boolean backgroundFade) {
    getInstance().setBackgroundFaded(backgroundFade);
  }
  /**
   * Allocates a fresh buffer at the unchanged width and height, swaps bufferID and remoteBuffer to
   * it and registers again with WindowManager, so rmi_getWindowBufferID returns the new ID
   * afterwards.
   */
  private void createNewData() {
    int[] images = ImageCache.createMutableImage1(this.width, this.height, 16777215);
    this.bufferID = images[0];
    this.remoteBuffer = new GDIImage(ImageCache.getImage(this.bufferID).getImage());
    WindowManager.getInstance().registerBackgroundWindow(this);
    bid = this.bufferID;
  }
  public static int rmi_getWindowBufferID() {
    return getInstance().bufferID;
  } 
  public static void rmi_refreshData() {
    getInstance().createNewData();
  }
  public static void rmi_markDirty(int x, int y, int width, int height) {
    Rectangle rect = new Rectangle(x, y, width, height);
    WindowManager.getInstance().markDirty(rect);
  }

  public static int[] rmi_getWindowBufferBounds() {
    return getInstance().WND_BUFFER_BOUNDS;
  }
}
