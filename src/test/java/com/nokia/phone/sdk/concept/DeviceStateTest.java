/*
 * Drives DeviceState through key, vibra, HTTP and wakeup changes and reads the events a recording
 * listener gets, checking each event's type, mode and values. The recorder keeps events in arrival
 * order so last() gives the newest. The wakeup test polls, because its events come later from the
 * scheduled wakeup rather than from the call itself.
 */
package com.nokia.phone.sdk.concept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** DeviceState and the device events it fires to its listeners. */
public class DeviceStateTest {

    /**
     * Methods are synchronized because in the wakeup test events may arrive while the test thread
     * is reading the list.
     */
    static class Recorder implements DeviceStateListener {
        final Vector events = new Vector();
        public synchronized void deviceStateChanged(DeviceEvent e) { events.addElement(e); }
        synchronized DeviceEvent last() { return (DeviceEvent) events.lastElement(); }
    }

    @Test
    public void keyStateFiresBacklightValueEvents() {
        DeviceState state = new DeviceState();
        Recorder r = new Recorder();
        state.addDeviceStateListener(r);
        // A key value of 60 with TYPE_ANY gives a value event of type TYPE_POINTER and mode
        // TYPE_KEY; in these events mode TYPE_KEY goes with switching on, and TYPE_ANY goes with
        // switching off at value 0.
        state.updateKeyState(DeviceEvent.TYPE_ANY, 60);
        DeviceValueEvent on = (DeviceValueEvent) r.last();
        assertEquals(DeviceEvent.TYPE_POINTER, on.getType());
        assertEquals(DeviceEvent.TYPE_KEY, on.getMode());
        assertEquals(60, on.getValue());
        assertTrue(state.isKeyPressed());
        state.updateKeyState(DeviceEvent.TYPE_ANY, 0);
        assertEquals(DeviceEvent.TYPE_ANY, r.last().getMode());
        assertFalse(state.isKeyPressed());
        state.updateKeyState(DeviceEvent.TYPE_KEY, 5);
        assertEquals("only TYPE_ANY updates the key state", 2, r.events.size());
    }

    @Test
    public void vibraAndHttpEvents() {
        DeviceState state = new DeviceState();
        Recorder r = new Recorder();
        state.addDeviceStateListener(r);
        // The frequency and the long duration come back unchanged on the vibra event, with the
        // same on/off mode pattern as the key state.
        state.vibrate(30, 500L);
        DeviceVibraEvent v = (DeviceVibraEvent) r.last();
        assertEquals(DeviceEvent.TYPE_VIBRA, v.getType());
        assertEquals(DeviceEvent.TYPE_KEY, v.getMode());
        assertEquals(30, v.getFreq());
        assertEquals(500L, v.getDuration());
        state.stopVibra();
        assertEquals(DeviceEvent.TYPE_ANY, r.last().getMode());
        state.setHTTPState(true);
        assertEquals(DeviceEvent.TYPE_HTTP, r.last().getType());
        assertEquals(DeviceEvent.TYPE_KEY, r.last().getMode());
        assertTrue(state.getHTTPState());
    }

    @Test
    public void listenerAddedOnceAndRemoved() {
        DeviceState state = new DeviceState();
        Recorder r = new Recorder();
        state.addDeviceStateListener(r);
        // The second add of the same listener is ignored: one stopVibra yields one event, and
        // after removal the count stays at 1.
        state.addDeviceStateListener(r);
        state.stopVibra();
        assertEquals(1, r.events.size());
        state.removeDeviceStateListener(r);
        state.stopVibra();
        assertEquals(1, r.events.size());
    }

    @Test
    public void wakeupBlinksThenRestoresKeyState() throws Exception {
        DeviceState state = new DeviceState();
        // The key state is set before the listener joins, so every recorded event comes from the
        // wakeup.
        state.updateKeyState(DeviceEvent.TYPE_ANY, 40);
        Recorder r = new Recorder();
        state.addDeviceStateListener(r);
        state.scheduleWakeup(300);
        // Waits at most 3 seconds, polling every 50 ms, until something has been recorded and
        // wakeupPending has gone false.
        long end = System.currentTimeMillis() + 3000;
        while ((r.events.isEmpty() || state.wakeupPending) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertFalse(state.wakeupPending);
        // At least two events mean the wakeup changed the key state and changed it back; a last
        // value of 40 and getKeyState returning 40 show that the earlier value was restored.
        assertTrue(r.events.size() >= 2);
        assertEquals(40, ((DeviceValueEvent) r.last()).getValue());
        assertEquals(40, state.getKeyState());
    }
}
