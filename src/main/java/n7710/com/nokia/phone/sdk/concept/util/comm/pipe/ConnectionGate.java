/*
 * A countdown gate: release lowers the count and wakes waiters, and awaitZero blocks until the
 * count is no longer positive. The constructor sets the count to two, so two release calls free
 * the waiters.
 */
package n7710.com.nokia.phone.sdk.concept.util.comm.pipe;

class ConnectionGate {
    private int count;
    private final ConnectionRegistry owner;

    synchronized void release() {
        --this.count;
        this.notifyAll();
    }

    ConnectionGate(ConnectionRegistry owner, int initialCount) {
        this.owner = owner;
        this.count = 2;
    }

    synchronized void awaitZero() {
        boolean flag = StreamConnection.flag;

        while(this.count > 0) {
            try {
                this.wait();
            } catch (Exception e) {
                // An interrupt is printed, and the loop then waits again while the count is still
                // positive.
                e.printStackTrace();
                if (flag) {
                    break;
                }
            }
        }
    }
}
