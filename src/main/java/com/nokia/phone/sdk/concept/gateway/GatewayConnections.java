/*
 * Builds and tracks one MirrorConnection per entry of indexes, and lets subclasses supply the key,
 * alternate key and suffix. createConnections rebuilds the whole set, and connect rebuilds one
 * slot. In each connection, both addresses are formed as the prefix for that slot, then the key or
 * alternate key, then the suffix. The public static sdkFlag is shared with the stream classes and
 * decides several branches here and there.
 */
package com.nokia.phone.sdk.concept.gateway;

import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;

public abstract class GatewayConnections {

    public static final int MODE_NONE = 0;
    public static final int MODE_ACTIVE = 1;

    private static final int TIMEOUT_MS = 1500;

    private static int[] indexes = {0, 1};

    private static String[] prefixes = {
            xorDecode(""),
            xorDecode("")
    };

    /**
     * Sized from indexes, and prefixes has as many entries, so slot i always has a matching
     * prefix.
     */
    private MirrorConnection[] connections = new MirrorConnection[indexes.length];

    public static int sdkFlag;

    protected GatewayConnections() {
    }

    /**
     * Replaces the array with a new one, so the previous MirrorConnection objects are dropped
     * without calling close on them. Every connection built here gets false as its last argument.
     */
    public void createConnections() {
        connections = new MirrorConnection[indexes.length];

        String key = getKey();
        String altKey = getAltKey();
        String suffix = getSuffix();

        for (int i = 0; i < connections.length; i++) {
            connections[i] = new MirrorConnection(
                    i,
                    prefixes[i] + key + suffix,
                    prefixes[i] + altKey + suffix,
                    TIMEOUT_MS,
                    false
            );
        }
    }

    /**
     * An index outside the slots throws ArrayIndexOutOfBoundsException, and a slot with nothing
     * built in it yet returns null.
     */
    public MirrorConnection getConnection(int index) {
        return connections[index];
    }

    /**
     * sdkFlag is read before the subclass hooks run, so the counter check uses its value from the
     * start of the call. Only the chosen slot is replaced, and it is built with true as its last
     * argument, unlike createConnections.
     */
    public MirrorConnection connect(int index) {
        int flagSnapshot = sdkFlag;
        String key = getKey();
        String altKey = getAltKey();
        String suffix = getSuffix();

        connections[index] = new MirrorConnection(
                index,
                prefixes[index] + key + suffix,
                prefixes[index] + altKey + suffix,
                TIMEOUT_MS,
                true
        );

        MirrorConnection result = connections[index];

        if (flagSnapshot != 0) {
            PrototypeState.counter++;
        }

        return result;
    }

    /**
     * Each slot is cleared even when it held null. If sdkFlag is nonzero, the loop stops after the
     * first slot.
     */
    public void closeAll() {
        for (int i = 0; i < connections.length; i++) {
            if (connections[i] != null) {
                connections[i].close();
            }
            connections[i] = null;

            if (sdkFlag != 0) {
                break;
            }
        }
    }

    protected abstract String getKey();

    protected abstract String getAltKey();

    protected abstract String getSuffix();

    // Applies a repeating five-value XOR key.
    private static String xorDecode(String encrypted) {
        char[] chars = encrypted.toCharArray();
        int i = 0;

        while (i < chars.length) {
            int xorKey;

            switch (i % 5) {
                case 0: xorKey = 104; break;
                case 1: xorKey = 13; break;
                case 2: xorKey = 115; break;
                case 3: xorKey = 55; break;
                default: xorKey = 101; break;
            }

            chars[i] = (char) (chars[i] ^ xorKey);
            i++;
        }

        return new String(chars);
    }
}
