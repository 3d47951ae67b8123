/*
 * Checks the gateway's message framing and its two socket endpoints. MessageBuilder frames a call
 * as a class name, a method name and typed items behind a four-byte size, and MessageBuffer reads
 * typed values back from bytes. SocketRelay listens on a port and answers framed calls by calling
 * the named static method, here scale. GatewayClient writes int commands to a server port and
 * opens a new connection after a failed write.
 */
package com.nokia.phone.sdk.concept.gateway;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.Test;

public class SocketRelayTest {

    /** Target of the reflective calls below. */
    public static int scale(int value, boolean negate) {
        // The result changes with both arguments, so a reply shows both items arrived: 7 and false
        // give 21, and 4 and true give -12.
        return negate ? -3 * value : 3 * value;
    }

    /**
     * Binding port 0 lets the system choose a free port, which is then released so the relay can
     * bind it.
     */
    private static int freePort() throws Exception {
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        return port;
    }

    /**
     * Sends one framed call to scale with an Integer and a Boolean. It then reads the reply as an
     * int length followed by that many bytes and returns the first int inside.
     */
    private static int call(DataOutputStream out, DataInputStream in, int value, boolean negate)
            throws Exception {
        MessageBuilder request = new MessageBuilder();
        request.setHeaders(SocketRelayTest.class.getName(), "scale");
        request.addItem(new Integer(value));
        request.addItem(Boolean.valueOf(negate));
        assertTrue(request.writeTo(out));

        byte[] reply = new byte[in.readInt()];
        in.readFully(reply);
        MessageBuffer buffer = new MessageBuffer();
        buffer.setInput(reply);
        return buffer.readInt();
    }

    /** Two calls in a row on one loopback connection, answered by ReflectiveGateway. */
    @Test(timeout = 20000)
    public void relayAnswersReflectiveCalls() throws Exception {
        // The system property can fix the port; 0, its default, means pick a free one.
        int port = Integer.getInteger("gateway.test.port", 0).intValue();
        if (port == 0) {
            port = freePort();
        }
        SocketRelay relay = new SocketRelay();
        relay.setPort(port);
        relay.start();

        Socket socket = null;
        // relay.start() may return before the port is bound, so a refused connection is retried
        // every 50 ms and rethrown once more than a hundred tries have failed.
        for (int tries = 0; socket == null; tries++) {
            try {
                socket = new Socket(InetAddress.getLoopbackAddress(), port);
            } catch (java.net.ConnectException e) {
                if (tries > 100) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        DataInputStream in = new DataInputStream(socket.getInputStream());
        // Two calls on one socket check that the relay keeps reading after its first reply.
        assertEquals(21, call(out, in, 7, false));
        assertEquals(-12, call(out, in, 4, true));
        // stopped while the relay waits for the client's next message
        relay.stop();
        socket.close();
    }

    /** The size in front of a built frame counts the bytes that follow it. */
    @Test
    public void builtFrameSizeMatchesBooleanArrayBytes() {
        // A boolean array and a Short make a body whose length isn't a multiple of four, so a
        // miscounted array size would show.
        MessageBuilder frame = new MessageBuilder();
        frame.setHeaders("a.B", "m");
        frame.addItem(new boolean[] { true, false, true });
        frame.addItem(new Short((short) 1));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        assertTrue(frame.writeTo(new DataOutputStream(bytes)));

        byte[] written = bytes.toByteArray();
        MessageBuffer buffer = new MessageBuffer();
        buffer.setInput(written);
        // The first int is the frame size, which must count every byte after those four bytes of
        // the size itself.
        assertEquals(written.length - 4, buffer.readInt());
    }

    @Test
    public void longArrayReadsBackAsWritten() {
        MessageBuffer buffer = new MessageBuffer();
        buffer.writeLongs(new long[] { 1L << 40, -2 });
        buffer.writeInt(5);
        // finish() returns the bytes written so far, which become the input; the int after the
        // array reads back as 5 only if readLongs consumes exactly what writeLongs wrote.
        buffer.setInput(buffer.finish());
        assertArrayEquals(new long[] { 1L << 40, -2 }, buffer.readLongs());
        assertEquals(5, buffer.readInt());
    }

    /** Pointer commands carry code 3, signals code 4. */
    @Test(timeout = 10000)
    public void clientSendsPointerAndSignalCodes() throws Exception {
        ServerSocket server = new ServerSocket(0);
        GatewayClient client = new GatewayClient();
        client.setPort(server.getLocalPort());
        // The commands are sent before accept is called; the server socket's backlog holds the
        // connection until then.
        client.sendPointer(5);
        client.sendSignal(6);
        Socket accepted = server.accept();
        DataInputStream in = new DataInputStream(accepted.getInputStream());
        // Each command arrives as three ints: a leading 1, the command code and its argument.
        assertArrayEquals(new int[] { 1, GatewayClient.CMD_POINTER, 5, 1, GatewayClient.CMD_SIGNAL, 6 },
                new int[] { in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt() });

        // once a write fails on the connection the gateway closed, the next command goes over a new one
        accepted.close();
        // After the close the first writes can still seem to succeed, so each pass sends another
        // signal and waits at most 100 ms for the new connection.
        server.setSoTimeout(100);
        Socket again = null;
        while (again == null) {
            client.sendSignal(2);
            try {
                again = server.accept();
            } catch (SocketTimeoutException e) {
            }
        }
        in = new DataInputStream(again.getInputStream());
        // Only the first command on the new connection is read, and it must be a whole signal
        // frame.
        assertArrayEquals(new int[] { 1, GatewayClient.CMD_SIGNAL, 2 }, new int[] { in.readInt(), in.readInt(), in.readInt() });
        client.close();
        again.close();
        server.close();
    }
}
