/*
 * Base class for applications on the emulated platform. Each instance builds a MIDletStateHandler
 * that calls back into startApp, pauseApp and destroyApp, and the final methods pass pause,
 * resume, destroy, property and permission requests to that handler. The constructor and
 * platformRequest share two static counters: a launch is counted only while Counters.requestCount
 * is non-zero, and platformRequest raises that counter only while launchCount is non-zero, so
 * while both are zero neither one changes.
 */
package sdk.javax.microedition.midlet;

import n7710.com.nokia.phone.sdk.prototype.core.counters.Counters;

public abstract class MIDlet
{
    private MIDletStateHandler state;
	public static int launchCount = 0;

	// Counts launches only while the shared request counter is non-zero
	protected MIDlet()
	{
		// The count is read before the handler is built and written back plus one, so 3 becomes 4
		// when requestCount is non-zero.
		int count = launchCount;
		state = new MIDletStateHandler(this);
		if (Counters.requestCount != 0)
		{
			count++;
			launchCount = count;
		}
	}
	
	/**
	 * Package-private so that PlatformStateMap in this package can find each MIDlet's handler.
	 */
	MIDletStateHandler getState()
	{
		return state;
	}

	protected abstract void startApp() throws MIDletStateChangeException;

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional)
	throws MIDletStateChangeException; 

	public final void pauseHandler()
	{
		state.notifyPaused();
	}

	public final void resumeHandler()
	{
		state.resumeRequest(); 
	}

	public final String getAppProperty(String key)
	{
		return state.getProperties().getProperty(key);
	}

	public final void notifyDestroyed()
	{
		state.notifyDestroyed();
	}

	/**
	 * Prints four decoded lines, the last one ending with url, and then returns false whatever the
	 * counters hold.
	 */
	public final boolean platformRequest(String url)
	throws n7710.javax.microedition.connection.ConnectionException
	{
		int count = launchCount;
		System.out.println(decode(""));
		System.out.println(decode(""));
		System.out.println(decode(""));
		System.out.println(decode("") + url + "");
		// The test uses the value of launchCount read before printing.
		if (count != 0)
		{
			Counters.requestCount++;
		}

		return false;
	}

	// Each character is xored with a key that cycles every five positions
	private static String decode(String string) {
		char[] charArray = string.toCharArray();
		int length = charArray.length;
		int l = 0;
		while (l < length) {
			int key;
			switch (l % 5) {
				case 0: key = 0x34; break;
				case 1: key = 0x5C; break;
				case 2: key = 0x09; break;
				case 3: key = 0x21; break;
				default: key = 0x06; break;
			}
			charArray[l] = (char)(charArray[l] ^ key);
			l += 1;
		}
		return new String(charArray);
	}

	public final int checkPermission(String permission)
	{
		return state.checkPermission(permission);
	}
}
