/*
 * Receives media-player events from the dispatcher and delivers them to player listeners on its
 * own worker thread. handleEvent only appends the event to pendingEvents under pushLock; the
 * thread started by start takes events in arrival order, reads a player handle and two strings
 * from each, and passes them to handleEvent0. handleEvent0 maps the string to a PlayerListener
 * constant and calls each listener PlayerTable holds for that handle. stop clears running and
 * wakes the thread so it exits, and releaseResources asks the remote MMAManager mirror to release
 * players over connection 1.
 */
package n7710.com.nokia.phone.sdk.concept.event;

import java.util.Vector;

import n7710.com.nokia.mmedia.MMAConfigAccess;
import n7710.com.nokia.mmedia.PlayerTable;
import n7710.com.nokia.mmedia.SimulatorPlayer;
import n7710.com.nokia.mmedia.config.SystemPropertiesConfig;
import com.nokia.phone.sdk.concept.MIDPConfigAccess;
import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import n7710.javax.microedition.media.PlayerListener;

/**
 * This class is responsible for handling events sent from the native MMA code
 * through the tunnel (e.g. player update events), and delegating them to the
 * various J2ME event listeners through the active PlayerTable.
 * 
 * Upon instantiation, this class will create a new thread, which will poll the
 * events.
 * 
 */
public class MMAEventHandler implements EventHandler, Runnable {
	/**
	 * Guards pendingEvents and carries both the wake-up for a new event and the wake-up from stop.
	 */
	private Object pushLock = new Object();
	private Vector pendingEvents = new Vector(15);
	private Thread mmaThread;
	private boolean running = false;

	/**
	 * Constructor
	 */
	public MMAEventHandler() {
		super();

		// Starts the worker thread first, then copies each configured system property into the
		// MIDP configuration, skipping any whose value is null.
		start();

		// Set system properties...
		SystemPropertiesConfig[] configOptions = MMAConfigAccess
				.getCurrentConfig().getPropertiesForSystem();
		for (int i = 0; i < configOptions.length; i++) {
			if (configOptions[i].getValue() != null) {
				MIDPConfigAccess.getInstance().setSystemProperty(
						configOptions[i].getName(), configOptions[i].getValue());
			}
		}
	}

	public void handleEvent(Event e) {
		synchronized (pushLock) {
			pendingEvents.addElement(e);
			pushLock.notify();
		}
	}

	/**
	 * Most types parse arg as a long for the listener parameter; the availability and error types
	 * pass arg unchanged; volumeChanged and sizeChanged pass a control fetched from the player;
	 * closed passes null. An unknown type string is passed through as it is with a null parameter.
	 * A non-numeric arg for a numeric type throws NumberFormatException, which run prints.
	 */
	private void handleEvent0(int playerHandle, String evtType, String arg) {
		SimulatorPlayer player = PlayerTable.getInstance()
				.getPlayer(playerHandle);
		PlayerListener[] listeners = PlayerTable.getInstance()
				.getPlayerListeners(playerHandle);
		String type = evtType;
		Object param = null;

		if (evtType.equals("started")) {
			type = PlayerListener.STARTED;
			param = new Long(Long.parseLong(arg));
		} else if (evtType.equals("stopped")) {
			type = PlayerListener.STOPPED;
			param = new Long(Long.parseLong(arg));
		} else if (evtType.equals("stoppedAtTime")) {
			type = PlayerListener.STOPPED_AT_TIME;
			param = new Long(Long.parseLong(arg));
		} else if (evtType.equals("endOfMedia")) {
			type = PlayerListener.END_OF_MEDIA;
			param = new Long(Long.parseLong(arg));
		} else if (evtType.equals("durationUpdated")) {
			type = PlayerListener.DURATION_UPDATED;
			param = new Long(Long.parseLong(arg));
		} else if (evtType.equals("deviceUnavailable")) {
			type = PlayerListener.DEVICE_UNAVAILABLE;
			param = arg;
		} else if (evtType.equals("deviceAvailable")) {
			type = PlayerListener.DEVICE_AVAILABLE;
			param = arg;
		} else if (evtType.equals("volumeChanged")) {
			type = PlayerListener.VOLUME_CHANGED;
			param = player.getControl(1);
		} else if (evtType.equals("sizeChanged")) {
			type = PlayerListener.SIZE_CHANGED;
			param = player.getControl(64);
		} else if (evtType.equals("error")) {
			type = PlayerListener.ERROR;
			param = arg;
		} else if (evtType.equals("closed")) {
			type = PlayerListener.CLOSED;
		} else if (evtType.equals("recordStarted")) {
			type = PlayerListener.RECORD_STARTED;
			param = new Long(Long.parseLong(arg));
		} else if (evtType.equals("recordStopped")) {
			type = PlayerListener.RECORD_STOPPED;
			param = new Long(Long.parseLong(arg));
		} else if (evtType.equals("recordError")) {
			type = PlayerListener.RECORD_ERROR;
			param = arg;
		} else if (evtType.equals("bufferingStarted")) {
			type = PlayerListener.BUFFERING_STARTED;
			param = new Long(Long.parseLong(arg));
		} else if (evtType.equals("bufferingStopped")) {
			type = PlayerListener.BUFFERING_STOPPED;
			param = new Long(Long.parseLong(arg));
		}

		// When PlayerTable gives no listener array, no listener is called and the event goes
		// nowhere.
		if (listeners != null) {
			for (int i = 0; i < listeners.length; i++) {
				listeners[i].playerUpdate(player, type, param);
			}

		}
	}

	/**
	 * Throws rather than start a second worker while one is running.
	 */
	public synchronized void start() {
		if (running)
			throw new RuntimeException(
					"Attempt to re-start MMA event handler before stopping it first!");

		running = true;
		mmaThread = new Thread(this);
		mmaThread.start();
	}

	public synchronized void stop() {
		if (!running)
			return;

		// The notify wakes a wait in popEvent so run sees running false and leaves its loop.
		running = false;
		synchronized (pushLock) {
			pushLock.notify();
		}
	}

	public synchronized void releaseResources() {
		MirrorOutputStream os = null;
		MirrorConnection con = null;

		// Sends a releasePlayers request to the MMAManager mirror over connection 1; runtime
		// exceptions propagate and checked ones are dropped.
		try {
			con = MEMirrorConnectionPool.getInstance().getConnection(1);

			con.reserve();
			con.getMirrorInput();
			os = con.getMirrorOutput();

			os.writeRequestHeader(
					"n7710.com.nokia.phone.sdk.concept.mirrors.mma.media.MMAManager",
					"releasePlayers", true);
			os.flush();
		} catch (Exception e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			// Swallow all, nothing to do
		} finally {
			// If getConnection failed, con is still null and the NullPointerException from release
			// is caught here as well.
			try {
				con.release();
			} catch (Exception e1) {
			}
		}
	}

	private Event popEvent() {
		Event evt = null;
		synchronized (pushLock) {
			// Waits until an event arrives or stop clears running; null comes back only when
			// stopped with the queue empty.
			while (pendingEvents.size() == 0 && running) {
				try {
					pushLock.wait();
				} catch (Exception e) {
				}
			}

			// Events leave from index 0, in arrival order, and the notify passes the signal on to
			// any other waiter on pushLock.
			if (pendingEvents.size() > 0) {
				evt = (Event) pendingEvents.elementAt(0);
				pendingEvents.removeElementAt(0);
				pushLock.notify();
			}
		}

		return evt;
	}

	public void run() {
		while (running) {
			// Once running is false the check below leaves before the event is read, so a null
			// from popEvent is never used and an event still queued at stop is left unhandled.
			Event evt = popEvent();

			// Last event was really "stop running"
			if (!running)
				break;

			// Dispatch player state updates
			int playerHandle = evt.readInt();
			// The event body is read in a fixed order: player handle, then type string, then
			// argument string.
			String fmt = evt.readUTF();
			String arg = evt.readUTF();

			// A runtime failure in one update is printed and the loop moves on to the next event.
			try {
				handleEvent0(playerHandle, fmt, arg);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
