/*
 * Draws video frames from a frame image straight onto the shared screen graphics, on top of
 * whichever LCDUI Item or Displayable it is attached to. notifyTargetChange moves the
 * InterceptorManager registration to the new target, and paint() lets a Displayable draw itself
 * before the frame is drawn over it. A background thread waits on this object's monitor until a
 * frame is ready and the component is visible, then repaints about every 25 ms. playerUpdate
 * recomputes the display size from the video control, resizes the frame image and Item, and sets
 * or clears frameReady. Both painting paths share paintLock and the last painted rectangle, which
 * is erased before each new draw.
 */
package n7710.javax.microedition.lcdui;

import com.nokia.mmedia.control.SVideoControl;
import com.nokia.mmedia.control.ControlUtil;
import n7710.com.nokia.phone.sdk.concept.ui.Device;
import n7710.com.nokia.phone.sdk.concept.ui.InterceptorManager;
import n7710.com.nokia.phone.sdk.concept.ui.UIInterceptor;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import n7710.javax.microedition.media.Player;
import n7710.javax.microedition.media.PlayerListener;

final class LCDUIVideoInterceptor implements UIInterceptor, PlayerListener, Runnable {

	private Item targetItem;
	private Displayable targetDisplayable;
	private boolean visible;
	private boolean fullScreen;
	private boolean targetIsItem; 
	/**
	 * Source of every drawn frame; setVisible and playerUpdate resize it to the video control's
	 * display size.
	 */
	private VideoFrameImage frameImage;
	
	private int uiX;
	private int uiY;
	private SVideoControl videoControl;
	private boolean frameReady;
	/**
	 * Started by the constructor and never stopped; it loops in run() for the life of the object.
	 */
	private Thread paintThread;
	
	private boolean needsRepaint = false;
	private int frameWidth;
	
	private int displayWidth = 0, displayHeight = 0;
	
	/**
	 * Position and size of the last frame drawn; paintNativePlayer fills this area with the
	 * background colour before drawing the next frame, so moved or hidden video leaves nothing
	 * behind.
	 */
	private int lastX = 0, lastY = 0, lastWidth = 0, lastHeight = 0;
	
	/**
	 * Held by both paint() and the paint thread, so a UI repaint and a timed frame draw never
	 * interleave on Display.screenGraphics.
	 */
	private Object paintLock = new Object();
	/**
	 * Set through setS90; when true, an Item target's frame is offset by the item's bounds
	 * relative to the screen graphics origin.
	 */
	private boolean quarterTurn = false;
	
	/**
	 * Creates the interceptor for the given frame image and video control
	 * and starts its paint thread.
	 * @param image the image the video frames are drawn from
	 * @param videoControl the video control supplying the display bounds
	 * @param controlUtil the ControlUtil instance; must not be null
	 */
	public LCDUIVideoInterceptor (VideoFrameImage image, SVideoControl videoControl, ControlUtil controlUtil) {
		// Only the null check uses controlUtil; the instance is not kept.
		if (controlUtil == null) {
			throw new NullPointerException ();
		}		
		frameImage = image;
		this.videoControl = videoControl;
		frameReady = false;
		// The thread starts at once but blocks in run() until frameReady and visible are both
		// true.
		paintThread = new Thread (this);
		paintThread.start();		
		
	}
	
	void setS90 (boolean turn) {
		quarterTurn = turn;
	}
	
	public void notifyTargetChange (Object target) {
		// The old target is unregistered before the new one is registered. If the new target is
		// neither an Item nor a Displayable, the old fields are kept even though their
		// registration is gone.
		if ((targetItem != null) || (targetDisplayable != null)) {
			Object comp = (targetItem != null) ? targetItem : targetDisplayable;
			InterceptorManager.getInstance().unregisterInterceptor(comp);
		}
		if (target instanceof Item) {
			targetItem = (Item)target;
			targetIsItem = true;
			InterceptorManager.getInstance().registerInterceptor(targetItem, this);
		} else if (target instanceof Displayable) {
			targetIsItem = false;
			// targetItem is cleared so paintNativePlayer takes the frame position from the video
			// control rather than from item bounds.
			targetItem = null;
			targetDisplayable = (Displayable)target;
			InterceptorManager.getInstance().registerInterceptor(targetDisplayable, this);
		}
	}

	public void paint(Graphics g) {
		synchronized (paintLock) {
			try {
				// The Displayable paints first so the video frame ends up on top; g.reset() then
				// restores the graphics state the callPaint may have changed.
				if (targetDisplayable != null) {
					targetDisplayable.callPaint(g, null);
					g.reset();
				}
				// Passing true skips the GDI refresh, which only the paint-thread path requests.
				paintNativePlayer(true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	private void paintNativePlayer (boolean inspectBounds) {
		// Draws on the global screen graphics rather than the Graphics passed to paint().
		Graphics sg = Display.screenGraphics;

		int paintX = 0; 
		int paintY = 0;
		// The erase size defaults to the previous frame's size, so the old area is cleared even if
		// the new size differs.
		int paintW = lastWidth;
		int paintH = lastHeight;
		
		// For a Displayable the position comes from the video control; for an Item it starts at
		// 0,0 and the erase width becomes the full layout width.
		if (targetItem == null) {
			paintX = videoControl.getDisplayX();
			paintY = videoControl.getDisplayY();
		} else {
			if (quarterTurn) {
				paintX += (targetItem.bounds[0] - sg.getX());
				paintY += (targetItem.bounds[1] - sg.getY());
			}
			int[] fs = getFullScreenCoords();
			paintW = fs[2];
		}
		
		if (lastX == paintX && lastY == paintY && this.lastWidth == displayWidth &&
			 this.lastHeight == displayHeight && needsRepaint)
		{
		}
		
		// clear the previously painted video area
		sg.setColor(Device.BG_COLOR);
		// This erase runs before the visibility check, so a hidden component still clears its
		// previous frame.
		sg.fillRect(lastX, lastY, paintW, paintH);
		
		if (!isVisible()) {
			return;
		}

		boolean fixClip = false;

		// The caller's clip is saved here and put back after drawing when fixClip is set.
		int x = sg.getClipX();
		int y = sg.getClipY();
		int w = sg.getClipWidth();
		int h = sg.getClipHeight();

		// clip to the current layout and the video area
		if (targetDisplayable != null) {
			sg.setClip(0, 0, Device.getCurrLayoutWidth(), Device.getCurrLayoutWidth());
			sg.clipRect(paintX, paintY, displayWidth, displayHeight);
			fixClip = true;
		}

		// Recorded only on the visible path, so the next call erases exactly this frame.
		lastX = paintX;
		lastY = paintY;
		lastWidth = displayWidth;
		lastHeight = displayHeight;
		
		sg.drawImage(frameImage, paintX, paintY, Graphics.TOP | Graphics.LEFT); 
		

		if (fixClip) {
			sg.setClip(x, y, w, h);
		}

		// Only the paint thread calls with false, so only timed frame draws ask the GDI
		// implementation to refresh.
		if (!inspectBounds) {
			((GDIGraphics)sg.getImpl()).refresh(0, 0, 0, 0);
		}
	}
	
	/**
	 * Marks this UI as visible or hidden. Becoming visible picks up
	 * the current display size and wakes the paint thread.
	 * @param visible
	 */
	public synchronized void setVisible(boolean visible) {
		// Returning on no change means notify() and repaint() run only on a real transition.
		if (visible == this.visible) {
			return;
		}
		this.visible = visible;
		if (this.visible) {
			// update the displayed image size here...
			displayWidth = videoControl.getDisplayWidth();
			displayHeight = videoControl.getDisplayHeight();
			needsRepaint = true;
			if (frameImage != null) {
				frameImage.setSize(displayWidth, displayHeight);
			}
			// Legal because the method is synchronized; it wakes run(), which still also needs
			// frameReady.
			notify();
			repaint();
		} 
	}
	
	/**
	 * Returns whether we are visible or not
	 */
	public synchronized boolean isVisible() {
		return visible;
	}
	
	/**
	 * Marks this video component as full screen.
	 * @param fullScreen
	 */
	public void setFullScreen (boolean fullScreen) {
		this.fullScreen = fullScreen;
	}
	
	/**
	 * Ignores the video control: the result is always {0, 0, layout width, layout height}.
	 */
	public int[] getFullScreenCoords() {
		int frameWidth = Device.getCurrLayoutWidth();
		int frameHeight = Device.getCurrLayoutHeight();
		
		int[] fs = {0, 0, frameWidth, frameHeight};
		return fs;
	}
	
	/**
	 * targetIsItem decides which target is repainted; a null target of that kind is skipped.
	 */
	public synchronized void repaint() {
		if (targetIsItem) {
			if (targetItem != null) {
				targetItem.repaint();
			}
		} else {
			if (targetDisplayable != null) {
				targetDisplayable.callRepaint();
			}
		}
	}

	public void setUIPosition(int firstX, int firstY) {
		uiX = firstX;
		uiY = firstY;
	}

	public int setWidth(int arg0) {
		return getHeight();
	}

	public int getWidth() {
		return videoControl.getDisplayWidth();
	}

	public int getHeight() {
		return videoControl.getDisplayHeight();
	}

	/**
	 * The event name is matched against strings passed through unscramble. One branch refreshes
	 * the size and repaints, one resizes and sets frameReady, a group of three clears frameReady,
	 * and the last resizes and repaints.
	 */
	public void playerUpdate(Player player, String update, Object event) {

		if (update.equals(unscramble(""))) {
			displayWidth = videoControl.getDisplayWidth();
			displayHeight = videoControl.getDisplayHeight();
			if (isVisible()) {
				repaint();
			} 
		} else if (update.equals(unscramble(""))) {
			int w, h;
			
			displayWidth = videoControl.getDisplayWidth();
			displayHeight = videoControl.getDisplayHeight();
			
			// The frame image and Item are resized only when an Item target is attached to an
			// owner; frameReady is set either way.
			if (!targetIsItem || targetItem == null || targetItem.getOwner() == null) {
				
			} else {

				needsRepaint = true;

				frameWidth = getFullScreenCoords()[2];
				
				w = displayWidth;
				h = displayHeight;
				frameImage.setSize(w, h);
				
				targetItem.callSizeChanged(w, h);
				targetItem.repaint();
			}
			// let the paint thread draw frames
			synchronized (this) {
				// Set under this object's monitor because run() waits on it; notify wakes the
				// paint thread once visible.
				frameReady = true;
				notify();
			}	
		} else if (update.equals(unscramble(""))
				|| update.equals(unscramble(""))
				|| update.equals(unscramble(""))) {
			// Clearing frameReady makes the paint thread block again at its wait loop.
			synchronized (this) {
				frameReady = false;
				notify();
			}
		} else if (update.equals(unscramble(""))) {
			
			displayWidth = videoControl.getDisplayWidth();
			displayHeight = videoControl.getDisplayHeight();
			
			// Without an attached Item only a repaint is requested; with one, the frame image and
			// the Item are both resized to the display size.
			if (!targetIsItem || targetItem == null || targetItem.getOwner() == null) {
				needsRepaint = true;
				repaint();
			} else {
				needsRepaint = true;
				frameWidth = frameImage.getWidth();
				int w = displayWidth;
				int h = displayHeight;
				
				frameImage.setSize(w, h);

				targetItem.callSizeChanged(w, h);
				repaint();
			}
		}
	}

	public void run() {
		while (true) {
			synchronized (this) {
				// The loop rechecks both conditions after every wake-up, so a notify for one
				// change cannot start painting early; interruptions are swallowed.
				while (!frameReady || !isVisible ()) {
					try {
						wait ();
					} catch (Exception ex) {
						
					}
				}
			}
			// The 25 ms sleep caps the paint loop at about 40 frames per second.
			try {Thread.sleep (25l);} catch (Exception ex) {}
			synchronized (paintLock) {				
				paintNativePlayer (false);
			}
		}
	}
	
	// XORs each character with a key cycling through five values
	private static String unscramble(String min) {
		// XOR with the same key restores the input, so applying this twice returns the original
		// string. The key repeats every five characters, so index 7 uses the case 2 key because 7
		// % 5 = 2.
		char[] c = min.toCharArray();
        int length = c.length;
        int start = 0;
        
        while (start < length) {
            int cst;
            
            switch(start % 5) { 
            	case 0: cst = 86; break;
            	case 1: cst = 115; break;
                case 2: cst = 74; break;
                case 3: cst = 11; break;
                default: cst = 9; break;
            }
            
            c[start] = (char)((int) c[start] ^ cst);
            start++;
        }
        return new String(c);
    }

	
}
