/*
 * Exercises DeviceGateway from both ends inside one JVM. Events and titles it sends are read back
 * through EventQueue.getEvent and unpacked with Event, and after init the mirror connection pool
 * reaches the gateway's dispatchers. Each test uses the single gateway from getInstance and reads
 * back only what it sent itself.
 */
package com.nokia.phone.sdk.concept.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import n7710.com.nokia.phone.sdk.concept.deviceview.gdi.Window;
import n7710.com.nokia.phone.sdk.concept.deviceview.gdi.WindowManager;
import n7710.com.nokia.phone.sdk.concept.event.Event;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import n7710.com.nokia.phone.sdk.concept.mirrors.lcdui.EventQueue;

public class DeviceGatewayTest {

    /** A key event as RemoteWindow sends it, taken back the way the MIDlet side reads it. */
    @Test(timeout = 10000)
    public void sentEventIsTakenBackInOrder() throws Exception {
        // Two events are queued back to back; reading them in order shows the queue keeps send
        // order, and the arguments after slot and id come back as ints in the order given.
        DeviceGateway.getInstance().sendEvent(-2, 1, 7, 9);
        DeviceGateway.getInstance().sendEvent(-2, 2);

        Event first = new Event(EventQueue.getEvent());
        assertEquals(-2, first.getHandlerSlot());
        assertEquals(1, first.getID());
        assertEquals(7, first.readInt());
        assertEquals(9, first.readInt());
        assertEquals(2, new Event(EventQueue.getEvent()).getID());
    }

    /** A title given while a pop-up shows is kept and sent when the pop-up closes. */
    @Test(timeout = 10000)
    public void titleGivenUnderPopupIsSentWhenItCloses() throws Exception {
        Window popup = new Window();
        // The pop-up must be registered and visible before sendTitle so that the title is held
        // back; hiding it releases the title onto the queue.
        WindowManager.getInstance().registerWindow(popup);
        popup.setVisible(true);
        DeviceGateway.getInstance().sendTitle("Inbox");
        popup.setVisible(false);

        Event title = new Event(EventQueue.getEvent());
        assertEquals(1, title.getID());
        // After the id, the int 5 comes before the title string, which is read with readUTF.
        assertEquals(5, title.readInt());
        assertEquals("Inbox", title.readUTF());
    }

    /**
     * The dispatcher threads create and register the emulator-side connections, so the
     * MIDlet side's pool connects, and a frame sent on channel 1 is read and answered. The
     * method table's class is a hidden name, so the rank call is answered with an error.
     */
    @Test(timeout = 20000)
    public void poolConnectsToDispatchersAndGetsAnswer() throws Exception {
        // init takes 11 and 12, and 11 is also the second byte of the header written below.
        DeviceGateway.getInstance().init(11, 12);
        MirrorConnection connection = MEMirrorConnectionPool.getInstance().getConnection(1);
        assertNotNull(MEMirrorConnectionPool.getInstance().getConnection(0));

        // Reserve before using the streams and release in finally, so the connection goes back to
        // the pool even when an assertion fails.
        connection.reserve();
        try {
            MirrorOutputStream out = connection.getMirrorOutput();
            // Only the header is written and flushed; readResponseHeader then waits for the reply,
            // and the test timeout bounds that wait.
            out.write(MirrorOutputStream.mirrorHeaderToBytes((byte) 1, (byte) 11, false));
            out.flush();
            MirrorInputStream in = connection.getMirrorInput();
            in.readResponseHeader();
            assertTrue(in.isError());
        } finally {
            connection.release();
        }
    }
}
