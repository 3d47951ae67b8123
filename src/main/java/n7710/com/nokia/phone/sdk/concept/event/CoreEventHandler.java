/*
 * Runs a daemon thread that pops events from a shared queue and turns each one into a
 * DisplayManager call. handleEvent only pushes, so producers never block on the handling.
 * pumpEvents lets another thread, usually the handling thread waiting inside a handler, pop and
 * dispatch from the same queue, so events keep flowing during a blocking call. Any exception from
 * a handler is printed and the loop goes on.
 */
package n7710.com.nokia.phone.sdk.concept.event;

import n7710.com.nokia.phone.sdk.concept.ui.DisplayManager;
import n7710.com.nokia.phone.sdk.concept.ui.DisplayManagerBin;

/**
 * Handles the events of slot 0 (keys, input method text, pointer, commands and system events)
 * on its own thread, passing them to the display manager. The dispatcher only queues them, so
 * the handling thread can pump further events itself while it waits, e.g. for a modal alert.
 */
public class CoreEventHandler implements EventHandler, Runnable {
	/**
	 * Shared by the handling thread and any thread inside pumpEvents; whichever pops an event
	 * dispatches it.
	 */
	private EventQueue queue = new EventQueue(64);
	private Thread coreThread;
	private boolean running;

	public CoreEventHandler() {
		// The dispatcher never starts the handlers of the slots, so the thread starts here.
		start();
	}

	public void handleEvent(Event e) {
		queue.push(e);
	}

	public void start() {
		running = true;
		coreThread = new Thread(this);
		// As a daemon thread it does not keep the JVM alive.
		coreThread.setDaemon(true);
		coreThread.start();
	}

	/** Ends the handling thread once it has handled the events queued before. */
	public void stop() {
		// The flag is cleared before the null is pushed, so once the loop has handled the null, a
		// harmless no-op in dispatch, its next check ends it.
		running = false;
		queue.push(null);
	}

	public void releaseResources() {
	}

	public void run() {
		// running is only checked between events, so an event already popped is always dispatched.
		while (running) {
			dispatch(queue.pop());
		}
	}

	/** Whether the caller is the thread that handles the events. */
	public boolean isDispatchThread() {
		return Thread.currentThread() == coreThread;
	}

	/** Handles events on the calling thread for as long as the condition holds. */
	public void pumpEvents(Conditional condition) {
		// The condition is checked only before each pop, so an event popped while it changes is
		// still handled here.
		while (condition.evaluate()) {
			dispatch(queue.pop());
		}
	}

	public void scheduleRepaint(int x, int y, int width, int height, Object target) {
		DisplayManagerBin.getDisplayManager().repaint(x, y, width, height, target);
	}

	private void dispatch(Event e) {
		if (e == null)
			return;

		DisplayManager dm = DisplayManagerBin.getDisplayManager();
		try {
			switch (e.getID()) {
			case KEY_EVENT:
				// A key event holds its type first; an IME type is followed by UTF text, any other
				// type by an int key code.
				int type = e.readInt();
				if (type == IME)
					dm.inputMethodEvent(e.readUTF());
				else
					dm.keyEvent(type, e.readInt());
				break;
			case POINTER_EVENT:
				// Java evaluates arguments left to right, so the three ints are passed in the
				// order they were written.
				dm.pointerEvent(e.readInt(), e.readInt(), e.readInt());
				break;
			case COMMAND_EVENT:
				dm.commandAction(e.readInt());
				break;
			case SYSTEM_EVENT:
				// Unknown system codes fall through the switch and are ignored.
				switch (e.readInt()) {
				case SUSPEND_ALL:
					dm.suspendAll();
					break;
				case RESUME_ALL:
					dm.resumeAll();
					break;
				case SHUTDOWN:
					dm.shutdown();
					break;
				case SUSPEND_CURRENT:
					dm.suspendCurrent();
					break;
				case RESUME_PREVIOUS:
					dm.resumePrevious();
					break;
				case KILL_CURRENT:
					dm.killCurrent();
					break;
				}
				break;
			}
		} catch (Exception ex) {
			// Caught and printed so one failing event does not end the handling thread.
			ex.printStackTrace();
		}
	}
}
