/*
 * Runs the multimedia manager as a simulator service with a shared running flag, guarded by the
 * instance lock. startService starts a minimum-priority thread whose run only sets the flag to
 * true. stopService releases all players through MMAManager and clears the flag inside the same
 * lock. isRunning can therefore still be false just after startService, until that thread has run.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.mma.media;

import n7710.com.nokia.phone.sdk.concept.util.Log;
import n7710.com.nokia.phone.sdk.concept.util.Service;

public class MMAManagerService implements Service, Runnable
{
	private boolean isRunning = false;

	public void startService()
	{
		Thread t = new Thread(this);
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}

	public void stopService()
	{
		try
		{
			synchronized (this)
			{
				// Releasing comes before clearing the flag, and both happen under the lock, so
				// isRunning reports true until the release has returned. If the release throws,
				// the exception is ignored and the flag stays as it was.
				MMAManager.releasePlayers();
				isRunning = false;
			}
		}
		catch (Exception e) { }
	}

	public boolean isRunning()
	{
		boolean result = false;
		synchronized (this)
		{
			result = isRunning;
		}
		return result;
	}

	public void run()
	{
		try
		{
			synchronized (this)
			{
				isRunning = true;
			}
		}
		catch (Exception e)
		{
			Log.warning("MMAManagerService: Failed to start service:"+e);
		}
	}

}
