/*
 * Holds one DisplayManager and one SecurityToken in static fields.
 */
package n7710.com.nokia.phone.sdk.concept.ui;

import com.sun.midp.security.SecurityToken;
import n7710.javax.microedition.lcdui.Display;

public class DisplayManagerBin {

	private static DisplayManager displayManager;

	private static SecurityToken securityToken;

	/**
	 * Only the first manager is kept, and it receives the token already stored, so
	 * initSecurityToken must run first for the manager to get a token.
	 */
	public static void SetDisplayManagerImpl(DisplayManager dmanager) {
			
		if (displayManager != null) {
			return;
		}

		displayManager = dmanager;
		displayManager.initSecurityToken(securityToken);
	}

	public static DisplayManager getDisplayManager() {
		if (displayManager != null) {
			return displayManager;
		}
		try {
			// Calls Display.getDisplay(null) and ignores a NullPointerException; the stored
			// manager, possibly still null, is returned afterwards.
			Display.getDisplay(null);
		} catch (NullPointerException ne) {
			;
		}

		return displayManager;
	}

	/**
	 * In mode 0 the token is stored only while none is held, so the first non-null token sticks;
	 * other modes leave the stored token unchanged.
	 */
	public static void initSecurityToken(SecurityToken token) {
		SecurityToken tmp = securityToken;

		int mode = Device.mode;
		if (mode == 0) {
			if (securityToken != null) {
				return;
			}
			tmp = token;
		}

		securityToken = tmp;
	}

}
