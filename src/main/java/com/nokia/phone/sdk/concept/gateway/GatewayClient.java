/*
 * Sends integer commands to a gateway over a TCP socket on the local host, at port 1530 unless
 * changed by setPort. Each public send method first makes sure of a connection when the shared
 * GatewayConnections.sdkFlag is 0, then hands its values to a synchronized write method. The write
 * method frames them as big-endian ints or modified UTF-8 strings and flushes. Any write failure
 * calls close(), which clears both the socket and the stream, so the next send with flag 0 opens a
 * fresh socket.
 */
package com.nokia.phone.sdk.concept.gateway;

import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Client side of the gateway protocol: writes commands to a socket on the local host.
 */
public class GatewayClient {

    /**
     * Static, so it switches diagnostic printing on or off for every client at once.
     */
    public static boolean verbose = false;

    // ---------------------------------------------------------------

    public static final int CMD_NONE        = -1;

    /**
     * Besides naming commands, these values serve as the leading int of a frame: 1 leads a command
     * pair or text, 2 a triple, 3 a mode frame and 4 a level frame.
     */
    public static final int CMD_EVENT       = 1;
    public static final int CMD_KEY         = 2;
    public static final int CMD_POINTER     = 3;
    public static final int CMD_SIGNAL      = 4;
    public static final int CMD_TEXT        = 5;
    public static final int CMD_RESERVED    = 6;

    /**
     * Aliases that carry exactly the same numbers as the CMD_ constants, so either name produces
     * identical bytes.
     */
    public static final int TYPE_EVENT       = CMD_EVENT;
    public static final int TYPE_KEY         = CMD_KEY;
    public static final int TYPE_POINTER     = CMD_POINTER;
    public static final int TYPE_SIGNAL      = CMD_SIGNAL;
    public static final int TYPE_TEXT        = CMD_TEXT;

    public static final int LEVEL_3    = 3;

    public static final int PRIORITY_LOW        = 1;

    public static final int PRIORITY_MID        = 2;

    public static final int PRIORITY_HIGH       = 3;

    public static final int STATE_IDLE      = 0;
    public static final int STATE_ACTIVE    = 1;
    public static final int STATE_DONE      = 3;

    public static final int ERROR_NONE      = -1;
    public static final int ERROR_TIMEOUT   = -2;

    // ---------------------------------------------------------------

    private Socket socket;

    private DataOutputStream output;

    /**
     * Read only when a new socket is created, so changing it has no effect on an already open
     * connection.
     */
    private int port = 1530;

    public GatewayClient() {
    }

    /**
     * Connects to the gateway on the local host.
     * Returns at once if a socket or an output stream is already present.
     */
    public boolean connect() {
        // The flag is read once into a local, so the try and catch branches both act on the same
        // value even if the static field changes meanwhile.
        int flag = GatewayConnections.sdkFlag;
        try {
            if (flag == 0) {
                // Either field being non-null counts as connected, which makes repeated calls
                // cheap and keeps one socket per client.
                if (socket != null)
                    return true;
                if (output != null)
                    return true;
                socket = new Socket(InetAddress.getLocalHost(), port);
            }
            // With a nonzero flag no socket is created here; the stream is rebuilt on whatever
            // socket the field already holds.
            output = new DataOutputStream(socket.getOutputStream());
            return true;
        } catch (Exception ex) {
            // Clearing both fields lets the next call with flag 0 try a fresh socket instead of
            // returning early.
            socket = null;
            output = null;
            // With a nonzero flag the method returns the current verbose setting rather than
            // false.
            boolean result = verbose;
            if (flag == 0) {
                if (verbose)
                    System.out.println(unscramble(""));
                result = false;
            }
            return result;
        }
    }

    /**
     * Each close sits in its own try so that a failure or a null field on one does not skip the
     * other, and both fields end up null either way.
     */
    public void close() {
        try {
            socket.close();
        } catch (Throwable t) {}

        try {
            output.close();
        } catch (Throwable t) {}

        output = null;
        socket = null;
    }



    /**
     * Sends an event command to the gateway.
     */
    public void sendEvent(int event) {
        // Only flag 0 connects on demand; for any other flag the write uses the existing stream
        // directly.
        switch (GatewayConnections.sdkFlag) {
        case 0:
            if (!connect()) return;
            break;
        }
        // For example sendKey(7) with flag 0 writes the ints 1, 2, 7, which is 12 bytes.
        writeCommandPair(CMD_EVENT, event);
    }

    /**
     * Sends a key command to the gateway.
     */
    public void sendKey(int key) {
        switch (GatewayConnections.sdkFlag) {
        case 0:
            if (!connect()) return;
            break;
        }
        writeCommandPair(CMD_KEY, key);
    }



    /**
     * Sends a pointer command to the gateway.
     */
    public void sendPointer(int event) {
        switch (GatewayConnections.sdkFlag) {
        case 0:
            if (!connect()) return;
            break;
        }
        writeCommandPair(CMD_POINTER, event);
    }

    /**
     * Sends a signal command to the gateway.
     */
    public void sendSignal(int signal) {
        switch (GatewayConnections.sdkFlag) {
        case 0:
            if (!connect()) return;
            break;
        }
        writeCommandPair(CMD_SIGNAL, signal);
    }

    /**
     * Sends an event command triple to the gateway.
     */

    public void sendEventPair(int event, int priority) {
        switch (GatewayConnections.sdkFlag) {
        case 0:
            if (!connect()) return;
            break;
        }
        // For example sendEventPair(5, PRIORITY_HIGH) writes the ints 2, 1, 5, 3, which is 16
        // bytes.
        writeTripleCommand(CMD_EVENT, event, priority);
    }



    /**
     * Sends a key command triple to the gateway.
     */

    public void sendKeyPair(int key, int state) {
        switch (GatewayConnections.sdkFlag) {
        case 0:
            if (!connect()) return;
            break;
        }
        writeTripleCommand(CMD_KEY, key, state);
    }

    /**
     * Sends a pointer command triple to the gateway.
     */

    public void sendPointerPair(int signal, int priority) {
        switch (GatewayConnections.sdkFlag) {
        case 0:
            if (!connect()) return;
            break;
        }
        writeTripleCommand(CMD_POINTER, signal, priority);
    }

    /**
     * Sends a mode command to the gateway.
     */
    public void sendMode (int flag) {
        switch (GatewayConnections.sdkFlag) {
        case 0:
            if (!connect()) return;
            break;
        }
        // Produces a two-int frame led by 3, such as 3, 1 for sendMode(1).
        writeCommandThree(flag);
    }

    /**
     * Sends a level command to the gateway.
     */
    public void sendLevel (int level) {
        switch (GatewayConnections.sdkFlag) {
        case 0:
            if (!connect()) return;
            break;
        }
        // Produces a two-int frame led by 4, such as 4, 3 for sendLevel(LEVEL_3).
        writeCommandFour(level);
    }

    /**
     * Sends three raw values to the gateway.
     */
    public void sendTriple(int c1, int c2, int c3) {
        switch (GatewayConnections.sdkFlag) {
        case 0:
            if (!connect()) return;
            break;
        }
        // No leading frame kind is added, so the caller's three ints go out exactly as given.
        writeRawTriple(c1, c2, c3);
    }

    // ---------------------------------------------------------------
    // The real work:

    protected synchronized void writeCommandPair(int cmd, int value) {
        // The method is synchronized, so the ints of one frame are never interleaved with another
        // frame written through the same client.
        try {
            output.writeInt(CMD_EVENT);
            output.writeInt(cmd);
            output.writeInt(value);
            output.flush();
        }
        catch (Exception ex) {
            close(); // a dead connection is dropped, so the next command connects again
            switch (GatewayConnections.sdkFlag) {
            case 0:
                // With flag 0 and verbose off, failures are silent; in every other case the stack
                // trace is printed after any message.
                if (!verbose) return;
                System.out.println(unscramble("")+ex);
                break;
            }
            ex.printStackTrace();
        }
    }

    protected synchronized void writeNamed (String name) {
        try {
            output.writeInt(CMD_EVENT);
            output.writeInt(CMD_TEXT);
            // writeUTF puts a two-byte length before the modified UTF-8 bytes, so the receiver can
            // tell where the text ends.
            output.writeUTF(name);
            output.flush();
        }
        catch (Exception ex) {
            close();
            switch (GatewayConnections.sdkFlag) {
            case 0:
                if (!verbose) return;
                System.out.println(unscramble("")+ex);
                break;
            }
            ex.printStackTrace();
        }
    }

    protected synchronized void writeTripleCommand(int cmd, int value1, int value2) {
        try {
            // A triple always starts with 2, then the command, then the two values.
            output.writeInt(CMD_KEY);
            output.writeInt(cmd);
            output.writeInt(value1);
            output.writeInt(value2);
            output.flush();
        }
        catch (Exception ex) {
            close();
            switch (GatewayConnections.sdkFlag) {
            case 0:
                if (!verbose) return;
                System.out.println(unscramble("")+ex);
                break;
            }
            ex.printStackTrace();
        }
    }

    protected synchronized void writeCommandFour(int level) {
        try {
            // Unlike the pair and triple writers, this one and the writers below never print a
            // stack trace, only an optional message.
            output.writeInt(CMD_SIGNAL);
            output.writeInt(level);
            output.flush();
        }
        catch (Exception ex) {
            close();
            if (verbose)
                System.out.println(unscramble("")+ex);
        }
    }

    protected synchronized void writeCommandThree(int val) {
        try {
            output.writeInt(CMD_POINTER);
            output.writeInt(val);
            output.flush();
        }
        catch (Exception ex) {
            close();
            if (verbose)
                System.out.println(unscramble("")+ex);
        }
    }

    protected synchronized void writeCloseCommand() {
        try {
            output.writeInt(-1); // close signal
            output.flush();
        }
        catch (Exception ex) {
            close();
            if (verbose)
                System.out.println(unscramble("")+ex);
        }
    }

    protected synchronized void writeRawTriple(int c1, int c2, int c3) {
        try {
            // Writes the three values in order with no frame kind in front.
            output.writeInt(c1);
            output.writeInt(c2);
            output.writeInt(c3);
            output.flush();
        }
        catch (Exception ex) {
            close();
            if (verbose)
                System.out.println(unscramble("")+ex);
        }
    }

    protected synchronized void writeStringPair(int cmd1, int cmd2, String value1, String value2) {
        try {
            // This writer connects by itself and writes its two ints and two strings only when the
            // flag is 0; for other flags it just flushes.
            switch (GatewayConnections.sdkFlag) {
            case 0:
                if (!connect()) return;
                output.writeInt(cmd1);
                output.writeInt(cmd2);
                output.writeUTF(value1);
                output.writeUTF(value2);
                break;
            }
            output.flush();
        }
        catch (Exception ex) {
            close();
            if (verbose)
                System.out.println(unscramble("")+ex);
        }
    }

    /**
     * Sets the port for this client.
     */
    public void setPort (int port) {
        // Takes effect on the next connect that creates a socket; a live connection keeps its old
        // port.
        this.port = port;
    }

    /**
     * Gets the port for this client.
     */
    public int getPort () {
        return port;
    }

    // XORs each character with a five-value key cycle
    private static String unscramble(String scrambled) {
        // XOR is its own inverse, so applying this twice gives back the input, and the output
        // always has the same length as the input.
        char[] chars = scrambled.toCharArray();
        int loopi = 0;
        while (loopi < chars.length) {
            // The key is chosen by position modulo 5; for example index 7 gives 7 % 5 = 2 and uses
            // the third key value.
            chars[loopi] = (char) (chars[loopi] ^ ((loopi % 5) == 0 ? 3 : (loopi % 5) == 1 ? 122 : (loopi % 5) == 2 ? 18 : (loopi % 5) == 3 ? 124 : 89));
            loopi += 1;
        }
        return new String(chars);
    }
}
