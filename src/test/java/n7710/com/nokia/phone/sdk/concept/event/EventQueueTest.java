/*
 * Checks that EventQueue.pop blocks a reader until an event is pushed, and that each pushed event
 * wakes exactly one of several waiting readers. Two reader threads record what pop returned in a
 * shared Vector, whose synchronized methods let both of them append.
 */
package n7710.com.nokia.phone.sdk.concept.event;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class EventQueueTest {

    /**
     * The id goes in the last of eight bytes, and the assertions rely on getID returning it.
     */
    private static Event event(int id) {
        return new Event(new byte[] { 0, 0, 0, 0, 0, 0, 0, (byte) id });
    }

    /** Each of two waiting readers gets one event, none gets an empty slot. */
    @Test(timeout = 5000)
    public void waitingReadersWaitUntilThereIsAnEvent() throws Exception {
        final EventQueue queue = new EventQueue(4);
        final Vector got = new Vector();
        Thread[] readers = new Thread[2];
        for (int i = 0; i < readers.length; i++) {
            readers[i] = new Thread() {
                public void run() {
                    Event e = queue.pop();
                    got.addElement(e == null ? "null" : Integer.toString(e.getID()));
                }
            };
            readers[i].start();
        }
        // The first push waits until both readers are parked in WAITING, so it meets two blocked
        // pops and not a thread that has not started yet.
        for (int i = 0; i < readers.length; i++) {
            while (readers[i].getState() != Thread.State.WAITING) {
                Thread.sleep(5);
            }
        }
        queue.push(event(1));
        // After 200 ms exactly one reader must have returned, and the other must still be blocked
        // instead of having taken null.
        Thread.sleep(200);
        assertEquals("[1]", got.toString());
        queue.push(event(2));
        readers[0].join();
        readers[1].join();
        assertEquals("[1, 2]", got.toString());
    }
}
