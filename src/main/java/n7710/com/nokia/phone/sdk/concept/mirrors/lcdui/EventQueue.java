/*
 * Single shared queue that hands encoded event byte arrays from the thread that queues them to a
 * thread blocked in getEvent.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.lcdui;

import java.util.Vector;

/**
 * Emulator side of the event channel. DeviceGateway queues each encoded event here, and the
 * MIDlet side's event dispatcher pulls them one at a time through the static getEvent, which
 * waits while the queue is empty. Events come out in the order they were queued.
 */
public class EventQueue {

    private static EventQueue instance = null;

    private Vector events = new Vector();

    private EventQueue() {
    }

    /**
     * Created lazily under the class lock, so concurrent first calls still get the same queue.
     */
    public static synchronized EventQueue getInstance() {
        if (instance == null) {
            instance = new EventQueue();
        }
        return instance;
    }

    public synchronized void enqueue(byte[] event) {
        events.addElement(event);
        // Wakes every waiting taker; each rechecks the queue in its loop, so only one of them gets
        // each event.
        notifyAll();
    }

    private synchronized byte[] take() throws InterruptedException {
        // A loop rather than one check, because a woken thread may find the event already taken,
        // or may wake with nothing queued.
        while (events.isEmpty()) {
            wait();
        }
        byte[] event = (byte[]) events.elementAt(0);
        events.removeElementAt(0);
        return event;
    }

    /**
     * Blocks until an event is queued and returns its bytes.
     */
    public static byte[] getEvent() throws InterruptedException {
        return getInstance().take();
    }
}
