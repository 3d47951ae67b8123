/*
 * Pulls events one at a time from a remote event-queue mirror and sends each to a handler chosen
 * by the event's slot number. The constructor fills the slot array first: the core handler goes in
 * slot 0, then extension handlers named by configuration. It then starts a dispatch thread that
 * loops on getEvent until a slot of -1 arrives or a read fails, and slot -2 goes to a separate
 * window-manager handler. exitInternal stops and unregisters every handler, asks the device mirror
 * to exit, and blocks until the dispatch thread signals through exitInternalLock.
 */
package n7710.com.nokia.phone.sdk.concept.event;

import java.io.IOException;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;

public class EventDispatcher {
	private EventHandler[] handlers;
	private WindowManagerEventHandler wmeh;
	private Thread dispatchThread;
	private boolean running;
	/**
	 * Cleared by the dispatch thread just before it exits, so if exitInternal reaches the lock
	 * after that it skips the wait instead of waiting for a notify that already happened.
	 */
	private boolean useExitInternalWait = true;
	private Object exitInternalLock = new Object();

	public EventDispatcher() {
		handlers = new EventHandler[3];
		wmeh = new WindowManagerEventHandler();

		initializeConnection();

		fetchAndRegisterHandlers();

		dispatchThread = new Thread() {
			public void run() {
				running = true;

				// start returns early when the handler is already running, which it is from its
				// own constructor, so this call only matters after a stop.
				wmeh.start();

				try {
					while (true) {
						Event e = getEvent();
						// A slot of -1 ends dispatching; the steps after the loop then wake any
						// caller blocked in exitInternal and stop the window-manager handler.
						if (e.getHandlerSlot() == -1) {
							running = false;
							break;
						}

						if (e.getHandlerSlot() == -2)
							wmeh.handleEvent(e);
						else {
							// A slot with no handler, or one past the array, throws here. The
							// error is printed and the loop goes on with the next event.
							try {
								handlers[e.getHandlerSlot()].handleEvent(e);
							} catch (Exception ex) {
								System.out
										.println("Error while dispatching event to slot:"
												+ e.getHandlerSlot());
								ex.printStackTrace();
							}
						}
					}

				} catch (Exception e) {
					// An IOException or other failure from getEvent also ends the loop and falls
					// through to the same wake-up and stop steps.
					running = false;
				}

				synchronized (exitInternalLock) {
					exitInternalLock.notify();
					useExitInternalWait = false;
				}

				wmeh.stop();
			}
		};

		dispatchThread.start();
	}

	/**
	 * Slots must be zero or more, and a slot that is already taken throws instead of replacing its
	 * handler.
	 */
	public void registerEventHandler(EventHandler eh, int slot) {
		if (slot < 0)
			throw new IllegalArgumentException("Slot: " + slot
					+ " is not allowed");

		// See if there is already a handler
		if (slot < handlers.length) {
			if (handlers[slot] != null) {
				throw new IllegalStateException("Slot: "
						+ slot
						+ " is already taken by "
						+ handlers[slot].getClass().getName());
			}
		}

		// The array grows to exactly slot+1 entries: with length 3 and slot 5 the new array has 6
		// entries, 0 to 2 copied and 3 and 4 left empty.
		if (slot > handlers.length - 1) {
			EventHandler[] tmpARR = new EventHandler[slot + 1];
			System.arraycopy(handlers, 0, tmpARR, 0, handlers.length);
			handlers = tmpARR;
		}

		handlers[slot] = eh;
	}

	public void unregisterEventHandler(int slot) {
		if (slot < 0 || slot > handlers.length - 1)
			throw new IllegalArgumentException("Slot: " + slot
					+ " is not allowed");

		handlers[slot] = null;
	}

	/**
	 * No range check here: a slot past the array throws ArrayIndexOutOfBoundsException, and an
	 * unset slot returns null.
	 */
	public EventHandler getEventHandler(int slot) {
		return handlers[slot];
	}

	/**
	 * Only calls getInstance, so the pool exists before fetchAndRegisterHandlers and the dispatch
	 * thread take connections from it.
	 */
	private void initializeConnection() {
		MEMirrorConnectionPool.getInstance();
	}

	private void fetchAndRegisterHandlers() {
		registerEventHandler(new CoreEventHandler(), 0);

		MirrorConnection con = MEMirrorConnectionPool.getInstance()
				.getConnection(0);
		con.reserve();
		try {
			MirrorOutputStream os = con.getMirrorOutput();
			MirrorInputStream is = con.getMirrorInput();

			os.writeRequestHeader(
					"n7710.com.nokia.phone.sdk.concept.mirrors.ConfigurationMirror",
					"getAllExtensionProperties", false);
			os.flush();

			is.readResponseHeader();

			// An error response is only printed; the string array is still read after it.
			if (is.isError()) {
				System.out
						.println("Error while fetching extension properties");
				System.out.println("-- Target:" + is.getErrorClassName());
				System.out.println("-- Msg   :" + is.getErrorMsg());
			}

			// The array is read as key and value pairs; a key of extra_api followed by a number
			// names a slot, and its value is a class name with a no-argument constructor, so
			// extra_api5 registers a new instance of that class in slot 5. A failed parse, load or
			// registration is printed and skipped.
			String[] arr = is.readStringArray();

			if (arr == null || arr.length < 2)
				return;

			int idx = 0;
			do {
				String key = arr[idx++];
				String value = arr[idx++];

				if (key.startsWith("extra_api")) {
					try {
						// substring(9) drops the nine characters of extra_api and leaves the slot
						// digits.
						int slot = Integer.parseInt(key.substring(9));
						EventHandler evtH = (EventHandler) Class
								.forName(value).newInstance();
						registerEventHandler(evtH, slot);
					} catch (Exception e) {
						System.out
								.println("Error while registering event handler:"
										+ value);
						e.printStackTrace();
					}
				}

				// Stops once fewer than two entries remain: with 4 entries idx goes 2, then 4 and
				// stops; with 5 entries the fifth is never read.
				if (idx >= (arr.length - 1))
					break;
			} while (true);

		} catch (Exception e) {
			return;
		} finally {
			// Runs on every path, including the early return for a short array, so connection 0 is
			// given back.
			con.release();
		}
	}

	/**
	 * One blocking round trip over connection 0: send a getEvent request, read the response
	 * header, and wrap the returned bytes in an Event.
	 */
	private Event getEvent() throws IOException {
		MirrorConnection con = MEMirrorConnectionPool.getInstance()
				.getConnection(0);
		con.reserve();

		MirrorOutputStream os = con.getMirrorOutput();
		MirrorInputStream is = con.getMirrorInput();

		os
				.writeRequestHeader(MirrorOutputStream
						.mirrorTargetToBytes(
								"n7710.com.nokia.phone.sdk.concept.mirrors.lcdui.EventQueue",
								"getEvent", false));
		os.flush();
		is.readResponseHeader();

		Event evt = new Event(is.readByteArray());

		con.release();

		return evt;
	}

	public void releaseResources() {
		for (int i = 0; i < handlers.length; i++) {
			if (handlers[i] != null) {
				handlers[i].releaseResources();
			}
		}
	}

	/**
	 * Same stop-and-unregister steps as exitInternal, but sends signalReadyToShutdown over
	 * connection 1 and returns without waiting for the dispatch thread.
	 */
	public void shutdown() {
		releaseResources();

		// Stop & unreg
		for (int i = 0; i < handlers.length; i++) {
			if (handlers[i] != null) {
				try {
					// A failing stop is ignored so the remaining handlers are still stopped and
					// unregistered.
					handlers[i].stop();
				} catch (Throwable e) {
				}
				this.unregisterEventHandler(i);
			}
		}

		MirrorConnection con = MEMirrorConnectionPool.getInstance()
				.getConnection(1);

		try {
			con.reserve();
			MirrorOutputStream os = con.getMirrorOutput();
			MirrorInputStream is = con.getMirrorInput();

			os
					.writeRequestHeader(MirrorOutputStream
							.mirrorTargetToBytes(
									"n7710.com.nokia.phone.sdk.concept.mirrors.lcdui.Device",
									"signalReadyToShutdown", true));
			os.flush();
		} catch (Exception e) {
			return;
		} finally {
			con.release();
		}
	}

	/**
	 * Stops all handlers, asks the device mirror to exit and then waits
	 * until the dispatch thread has finished.
	 */
	public void exitInternal() {
		// Returns at once when the dispatch thread has already stopped or has not yet set running.
		if (!running)
			return;

		releaseResources();

		// Stop & unreg
		for (int i = 0; i < handlers.length; i++) {
			if (handlers[i] != null) {
				try {
					handlers[i].stop();
				} catch (Throwable e) {
				}
				this.unregisterEventHandler(i);
			}
		}

		MirrorConnection con = MEMirrorConnectionPool.getInstance()
				.getConnection(1);

		try {
			con.reserve();
			MirrorOutputStream os = con.getMirrorOutput();
			MirrorInputStream is = con.getMirrorInput();

			os.writeRequestHeader(MirrorOutputStream.mirrorTargetToBytes(
					"n7710.com.nokia.phone.sdk.concept.mirrors.lcdui.Device",
					"exitInternal", true));
			os.flush();
		} catch (Exception e) {
		} finally {
			con.release();
		}

		// Waits for the notify at the end of the dispatch thread; testing the flag under the same
		// lock keeps a notify that came first from leaving this call blocked.
		synchronized (exitInternalLock) {
			if (useExitInternalWait) {
				try {
					exitInternalLock.wait();
				} catch (Exception e) {
				}
			}
		}
	}
}
