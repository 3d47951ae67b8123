/*
 * Checks the two count gates by parking a thread in awaitZero and watching whether it is still
 * alive after releases: DualCountGate(2) needs both releases, SingleCountGate(1) needs one.
 */
package com.nokia.phone.sdk.concept;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start gate (opens after the two pipe ends connect) and the stop gate (one release). */
public class StartRulesTest {

    /**
     * Daemon threads, so a waiter that never wakes cannot keep the JVM running after the tests.
     */
    private static Thread waiter(final Runnable await) {
        Thread t = new Thread(await);
        t.setDaemon(true);
        t.start();
        return t;
    }

    @Test
    public void startGateOpensOnlyAfterTwoReleases() throws Exception {
        final DualCountGate gate = new DualCountGate(2);
        Thread t = waiter(new Runnable() { public void run() { gate.awaitZero(); } });
        gate.release();
        // A 300 ms join that returns with the thread still alive is taken as proof that the gate
        // stayed shut.
        t.join(300);
        assertTrue("one release must not open the start gate", t.isAlive());
        gate.release();
        t.join(2000);
        assertFalse(t.isAlive());
    }

    @Test
    public void stopGateOpensOnOneRelease() throws Exception {
        final SingleCountGate gate = new SingleCountGate(1);
        Thread t = waiter(new Runnable() { public void run() { gate.awaitZero(); } });
        t.join(200);
        assertTrue(t.isAlive());
        gate.release();
        t.join(2000);
        assertFalse(t.isAlive());
    }
}
