/*
 * Runs window-manager input on its own thread: handleEvent queues events under evtLock, and the
 * thread pops them in order and calls WindowManager according to each event's ID. The constructor
 * starts the thread, and stop clears running and wakes the thread so it leaves its loop.
 */
package n7710.com.nokia.phone.sdk.concept.event;

import java.util.Vector;

import n7710.com.nokia.phone.sdk.concept.main.MIDPMain;
import com.nokia.phone.sdk.concept.ui.widgets.WindowManager;

public class WindowManagerEventHandler implements EventHandler, Runnable {
	private Object evtLock = new Object();
	private Thread wndThread;
	private Vector queue;
	private boolean running;

	public WindowManagerEventHandler() {
		queue = new Vector(10);
		this.start();
	}

	public void handleEvent(Event e) {
		pushEvent(e);
	}

	public void start() {
		if (running)
			return;

		running = true;
		wndThread = new Thread(this);
		wndThread.start();
	}

	public void stop() {
		if (!running)
			return;

		running = false;
		synchronized (evtLock) {
			evtLock.notify();
		}
	}

	public void releaseResources() {
	}

	private Event popEvent() {
		Event evt = null;
		synchronized (evtLock) {
			// Each wait lasts at most 200 ms before the queue and running are checked again; a
			// null result, returned once stopped with the queue empty, is ignored by dispatch0.
			while (queue.size() <= 0 && running) {
				try {
					evtLock.wait(200);
				} catch (Exception e) {
				}
			}

			if (queue.size() > 0) {
				evt = (Event) queue.elementAt(0);
				queue.removeElementAt(0);
			}
		}
		return evt;
	}

	private void pushEvent(Event e) {
		synchronized (evtLock) {
			queue.addElement(e);
			evtLock.notify();
		}
	}

	private void dispatch0() {
		Event e = popEvent();
		if (e == null)
			return;

		// Key events carry the key code then the flags, but handleKeyEvent takes flags first.
		if (e.getID() == KEY_EVENT) {
			try {
				int keyCode = e.readInt();
				int flags = e.readInt();
				WindowManager.getInstance().handleKeyEvent(flags, keyCode);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (e.getID() == -100) {
			// Full-screen repaint request
			EventDispatcher ed = MIDPMain.getEventDispatcher();
			// Before the dispatcher exists the repaint request is dropped; otherwise it goes to
			// the handler in slot 0, which the cast requires to be a CoreEventHandler.
			if (ed == null)
				return;

			((CoreEventHandler) ed.getEventHandler(0)).scheduleRepaint(0, 0,
					640, 320, this);
		} else if (e.getID() == -256) {
			try {
				WindowManager.getInstance().handleForegroundNotify();
			} catch (Exception ex) {
			}
		} else if (e.getID() == -257) {
			try {
				WindowManager.getInstance().handleBackgroundNotify();
			} catch (Exception ex2) {
			}
		} else if (e.getID() == COMMAND_EVENT) {
			/* Menu */
			try {
				int cmdID = e.readInt();
				WindowManager.getInstance().handleCommandEvent(cmdID);
			} catch (Exception ex) {
			}
		} else if (e.getID() == POINTER_EVENT) {
			// Pointer events carry x, y and the event type in that order. Failures here, and for
			// foreground, background and command events, are dropped silently; only key-event
			// failures are printed.
			try {
				int x = e.readInt();
				int y = e.readInt();
				int eventType = e.readInt();
				WindowManager.getInstance().handlePointerEvent(x, y, eventType);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Loops until stop; the timed wait in popEvent keeps the thread from spinning while the queue
	 * is empty.
	 */
	public void run() {
		while (running) {
			dispatch0();
		}
	}
}
