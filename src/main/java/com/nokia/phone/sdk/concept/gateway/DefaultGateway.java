/*
 * Holds the gateway connection settings for one process-wide instance. getInstance creates that
 * instance lazily and reuses it. The inherited connection code asks it for a key, an alternate key
 * and a suffix. The suffix is whatever id was last passed to setInstanceId.
 */
package com.nokia.phone.sdk.concept.gateway;

public class DefaultGateway extends GatewayConnections {

    private static DefaultGateway instance;
    /**
     * Stays -1 until setInstanceId is called, so connections built earlier get the suffix "-1".
     */
    private static int instanceId = -1;

    private DefaultGateway() {
        super();
    }

    public static synchronized void setInstanceId(int id) {
        instanceId = id;
    }

    /**
     * An instance is created only while sdkFlag is 0. Otherwise the stored instance is returned
     * unchanged, which is null if none was created before.
     */
    public static synchronized DefaultGateway getInstance() {
        if (sdkFlag == 0) {
            if (instance == null) {
                instance = new DefaultGateway();
            }
        }
        return instance;
    }

    protected String getKey() {
        return decodeText("");
    }

    protected String getAltKey() {
        return decodeText("");
    }

    protected String getSuffix() {
        return String.valueOf(instanceId);
    }

    // Applies a repeating five-value XOR key.
    private static String decodeText(String text) {
        char[] buf = text.toCharArray();
        int i = 0;

        while (i < buf.length) {
            int mask;
            switch (i % 5) {
                case 0: mask = 74; break;
                case 1: mask = 16; break;
                case 2: mask = 121; break;
                case 3: mask = 32; break;
                default: mask = 57; break;
            }
            buf[i] = (char) (buf[i] ^ mask);
            i++;
        }

        return new String(buf);
    }
}
