/*
 * Fixed-size circular buffer of events shared between threads: push blocks while full, pop blocks
 * while empty, and each wakes the other with notify.
 */
package n7710.com.nokia.phone.sdk.concept.event;

public class EventQueue {
	private Event[] evtData;
	private int size;
	private int head;
	private int tail;

	public EventQueue(int size) {
		this.size = size;
		evtData = new Event[size];
	}

	public synchronized void push(Event event) {
		// One slot always stays empty so full and empty differ: a queue of size 4 holds at most 3
		// events.
		while (((head + 1) % size) == tail) {
			try {
				wait();
			} catch (Exception e) {
			}
		}
		evtData[head] = event;
		head++;
		if (head == size)
			head = 0;
		notify();
	}

	public synchronized Event pop() {
		while (head == tail) {
			try {
				wait();
			} catch (Exception e) {
			}
		}
		Event ret = evtData[tail];
		evtData[tail] = null; // gc
		tail++;
		if (tail == size)
			tail = 0;
		notify();
		return ret;
	}

	public synchronized Event peek() {
		if (head == tail)
			return null;
		return evtData[tail];
	}
}
