package n7710.com.nokia.phone.sdk.concept.midlet;

/**
 * Class for counting pending operations.
 */
class PendingCounter {

    // number of pending operations
    private int count;
    // owner reference
    private final Scheduler owner;

    /**
     * Instance constructor.
     *
     * @param owner owning scheduler
     * @param initialValue
     */
    PendingCounter(Scheduler owner, int initialValue) {
        this.owner = owner;
        count = initialValue;
    }

    /**
     * Awaits number of pending operations to become 0.
     */
    synchronized void awaitZero() {
        // Returns at once if the count is already zero or negative. More releases than the initial
        // value leave it negative.
        while (count > 0) {
            try {
                wait();
                // check again...
            } catch (Exception e) {
                // Interruptions do not end the wait. The stack trace is printed and the loop waits
                // again until the count drops.
                e.printStackTrace();
                // ...and again
            }
        }
    }

    /**
     * Remove one from pending operations.
     */
    synchronized void release() {
        --count;
        // Wakes every waiter, because each one rechecks the count itself.
        notifyAll();
    }
}
