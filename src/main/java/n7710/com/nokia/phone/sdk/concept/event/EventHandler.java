/*
 * Contract for objects the dispatcher routes events to: handleEvent receives each event, start and
 * stop control any worker the handler runs, and releaseResources frees what it holds. The
 * constants name event kinds and per-kind sub-codes, so the same value means different things in
 * different groups.
 */
package n7710.com.nokia.phone.sdk.concept.event;

public interface EventHandler {
	public final int KEY_EVENT = 1;
	public final int POINTER_EVENT = 2;
	public final int COMMAND_EVENT = 3;
	public final int SYSTEM_EVENT = 4;
	
	// KEY_EVENT
	public final int PRESSED = 1;
	public final int RELEASED = 2;
	public final int REPEATED = 3;
	public final int TYPED = 4;
	public final int IME = 5;
	
	// COMMAND_EVENT
	public final int MENU_REQUESTED = -1;
	public final int MENU_DISMISSED = -2;
	
	// POINTER_EVENT
	public final int DRAGGED = 3;
	
	// SYSTEM_EVENT
	public final int SYSTEM_KEY_POWER = 1;
	public final int SYSTEM_KEY_SEND = 2;
	public final int SYSTEM_KEY_END = 3;
	public final int SYSTEM_KEY_CLEAR = 4;
	
	public final int SUSPEND_ALL = 1;
	public final int RESUME_ALL = 2;
	public final int SHUTDOWN = 3;
	public final int SUSPEND_CURRENT = 4;
	public final int RESUME_PREVIOUS = 5;
	public final int KILL_CURRENT = 6;
	

	
	public void handleEvent(Event e);
	
	public void start();
	public void stop();
	
	public void releaseResources();
}
