/*
 * Sends commands, and one request, over a pooled mirror connection. Each static method takes
 * connection 1 from the MEMirrorConnectionPool singleton and reserves it, then writes a target
 * header built from targetName and a per-call string, appends its int or UTF arguments, flushes,
 * and releases the connection in a finally block. Failures are printed and swallowed, so callers
 * get no signal that a send failed. Only requestIntArray reads a reply, and it returns the ints it
 * reads or an empty array.
 */
package com.nokia.phone.sdk.concept.ui.widgets;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;

public class GatewayCommands {

    /**
     * Computed once when the class loads and shared by all seven methods as the first argument to
     * mirrorTargetToBytes, so changing it redirects every call.
     */
    private static String targetName = decodeString("");

    /**
     * Writes the header followed by i, j and k as three ints in argument order, so reordering the
     * writeInt calls changes the bytes on the wire.
     */
    public static void sendTripleInt(int i, int j, int k) {
        MEMirrorConnectionPool memirrorconnectionpool = MEMirrorConnectionPool.getInstance();
        // getConnection sits outside the try, so an exception here propagates to the caller and
        // the finally block never runs for it.
        MirrorConnection mirrorconnection = memirrorconnectionpool.getConnection(1);
        try {
            // reserve is inside the try, so release in finally runs even when reserve itself or
            // any later write throws.
            mirrorconnection.reserve();
            MirrorOutputStream mirroroutputstream = mirrorconnection.getMirrorOutput();
            byte[] name = MirrorOutputStream.mirrorTargetToBytes(targetName, decodeString(""), true);
            mirroroutputstream.write(name);
            mirroroutputstream.writeInt(i);
            mirroroutputstream.writeInt(j);
            mirroroutputstream.writeInt(k);
            // flush is called before release so the written bytes go out while this caller still
            // holds the connection.
            mirroroutputstream.flush();
        } catch(Exception exception) {
            exception.printStackTrace();
        } finally {
            mirrorconnection.release();
        }
        return;
    }

    public static void sendPair(int i, int j) {
        MEMirrorConnectionPool memirrorconnectionpool = MEMirrorConnectionPool.getInstance();
        MirrorConnection mirrorconnection = memirrorconnectionpool.getConnection(1);
        try {
            mirrorconnection.reserve();
            MirrorOutputStream mirroroutputstream = mirrorconnection.getMirrorOutput();
            // The input stream is fetched but not read, so no reply is consumed for this command.
            mirrorconnection.getMirrorInput();
            byte[] name = MirrorOutputStream.mirrorTargetToBytes(targetName, decodeString(""), true);
            mirroroutputstream.write(name);
            mirroroutputstream.writeInt(i);
            mirroroutputstream.writeInt(j);
            mirroroutputstream.flush();
        } catch(Exception exception) {
            exception.printStackTrace();
        } finally {
            mirrorconnection.release();
        }
        return;
    }

    /**
     * Writes the same header-then-two-ints sequence as sendPair.
     */
    public static void sendPairAlt(int i, int j) {
        MEMirrorConnectionPool memirrorconnectionpool = MEMirrorConnectionPool.getInstance();
        MirrorConnection mirrorconnection = memirrorconnectionpool.getConnection(1);
        try {
            mirrorconnection.reserve();
            MirrorOutputStream mirroroutputstream = mirrorconnection.getMirrorOutput();
            mirrorconnection.getMirrorInput();
            byte[] name = MirrorOutputStream.mirrorTargetToBytes(targetName, decodeString(""), true);
            mirroroutputstream.write(name);
            mirroroutputstream.writeInt(i);
            mirroroutputstream.writeInt(j);
            mirroroutputstream.flush();
        } catch(Exception exception) {
            exception.printStackTrace();
        } finally {
            mirrorconnection.release();
        }
    }

    /**
     * Sends only the target header with no payload; sendSignalAlt and sendReset run the same
     * sequence.
     */
    public static void sendSignal() {
        MEMirrorConnectionPool memirrorconnectionpool = MEMirrorConnectionPool.getInstance();
        MirrorConnection mirrorconnection = memirrorconnectionpool.getConnection(1);
        try {
            mirrorconnection.reserve();
            MirrorOutputStream mirroroutputstream = mirrorconnection.getMirrorOutput();
            byte[] name = MirrorOutputStream.mirrorTargetToBytes(targetName, decodeString(""), true);
            mirroroutputstream.write(name);
            mirroroutputstream.flush();
        } catch(Exception exception) {
            exception.printStackTrace();
        } finally {
            mirrorconnection.release();
        }
    }

    public static void sendSignalAlt() {
        MEMirrorConnectionPool memirrorconnectionpool = MEMirrorConnectionPool.getInstance();
        MirrorConnection mirrorconnection = memirrorconnectionpool.getConnection(1);
        try {
            mirrorconnection.reserve();
            MirrorOutputStream mirroroutputstream = mirrorconnection.getMirrorOutput();
            byte[] name = MirrorOutputStream.mirrorTargetToBytes(targetName, decodeString(""), true);
            mirroroutputstream.write(name);
            mirroroutputstream.flush();
        } catch(Exception exception) {
            exception.printStackTrace();
        } finally {
            mirrorconnection.release();
        }
    }

    public static void sendReset() {
        MEMirrorConnectionPool memirrorconnectionpool = MEMirrorConnectionPool.getInstance();
        MirrorConnection mirrorconnection = memirrorconnectionpool.getConnection(1);
        try {
            mirrorconnection.reserve();
            MirrorOutputStream mirroroutputstream = mirrorconnection.getMirrorOutput();
            byte[] name = MirrorOutputStream.mirrorTargetToBytes(targetName, decodeString(""), true);
            mirroroutputstream.write(name);
            mirroroutputstream.flush();
        } catch(Exception exception) {
            exception.printStackTrace();
        } finally {
            mirrorconnection.release();
        }
        return;
    }

    /**
     * Sends i, s, s1 and j after a header built with false as the third argument, where every
     * other method passes true, then reads the reply header and an int array.
     */
    public static int[] requestIntArray(int i, String s, String s1, int j) {
        MEMirrorConnectionPool memirrorconnectionpool = MEMirrorConnectionPool.getInstance();
        MirrorConnection mirrorconnection = memirrorconnectionpool.getConnection(1);
        try {
            mirrorconnection.reserve();
            MirrorOutputStream mirroroutputstream = mirrorconnection.getMirrorOutput();
            MirrorInputStream mirrorinputstream = mirrorconnection.getMirrorInput();

            byte[] name = MirrorOutputStream.mirrorTargetToBytes(targetName, decodeString(""), false);
            mirroroutputstream.write(name);
            mirroroutputstream.writeInt(i);
            mirroroutputstream.writeUTF(s);
            mirroroutputstream.writeUTF(s1);
            mirroroutputstream.writeInt(j);
            mirroroutputstream.flush();

            mirrorinputstream.readResponseHeader();
            // The error check applies only while Widget.controlFlag is 0; otherwise the int array
            // is read even when the reply reports an error.
            if(Widget.controlFlag == 0 && mirrorinputstream.isError())
                throw new RuntimeException(decodeString(""));

            int ai[] = mirrorinputstream.readIntArray();
            return ai;
        } catch(Exception exception) {
            exception.printStackTrace();
        } finally {
            mirrorconnection.release();
        }
        // Reached only after a caught exception, so on failure callers get a zero-length array,
        // not null.
        return new int[] {};

    }

    // XOR-decodes an obfuscated string constant with a repeating five-value key.
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            // The key cycles through five values by i % 5: index 0 uses 57, index 7 uses 118 (7 %
            // 5 = 2), and index 10 wraps back to 57.
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 127;
                    break;
            }
            // XOR with the same key undoes itself, so passing the result back through this method
            // returns the input; every key is below 128, so only the low seven bits of each char
            // can change.
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
