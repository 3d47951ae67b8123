/*
 * Declares what a display adapter offers beyond UIEventListener: its Display, foreground
 * notification and wish, a key mask, flushing an image region for a Displayable, and setting the
 * trusted icon.
 */
package n7710.com.nokia.phone.sdk.concept.ui;

import com.sun.midp.security.SecurityToken;
import n7710.javax.microedition.lcdui.Display;
import n7710.javax.microedition.lcdui.Displayable;
import n7710.javax.microedition.lcdui.Image;

public interface DisplayAccess extends UIEventListener {
	public Display getDisplay();
	public void foregroundNotify(boolean isForeground);
	public boolean wantsForeground();
	public int getKeyMask();
	public void flush(Displayable displayable, Image img, int x, int y, int width, int height);
	public void setTrustedIcon(SecurityToken token, boolean isTrusted);
}
