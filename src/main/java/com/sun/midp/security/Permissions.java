package com.sun.midp.security;

/**
 * The permissions a MIDlet suite can be given and the levels a security domain gives them.
 * A level array holds one level per permission: NEVER, ALLOW, BLANKET_GRANTED, or one of the
 * levels at which the user is asked (BLANKET, SESSION, ONESHOT).
 */
public final class Permissions {

    static final byte NEVER = 0;
    static final byte ALLOW = 1;
    static final byte BLANKET_GRANTED = 2;
    static final byte BLANKET = 4;
    static final byte SESSION = 8;
    static final byte ONESHOT = 16;

    /** The domain in which every permission is allowed. */
    static final String INTERNAL = "internal";

    /** Permission names; index 0 is the internal permission of the runtime itself. */
    private static final String[] NAMES = {
        "com.sun.midp",
        "com.sun.midp.ams",
        "javax.microedition.io.Connector.http",
        "javax.microedition.io.Connector.socket",
        "javax.microedition.io.Connector.https",
        "javax.microedition.io.Connector.ssl",
        "javax.microedition.io.Connector.serversocket",
        "javax.microedition.io.Connector.datagram",
        "javax.microedition.io.Connector.datagramreceiver",
        "javax.microedition.io.Connector.comm",
        "javax.microedition.io.PushRegistry",
    };

    private Permissions() {
    }

    /**
     * Returns the maximum levels (index 0) and current levels (index 1) of a domain. The internal
     * domain allows everything; any other domain gives the internal permissions NEVER and asks the
     * user once for each of the others.
     */
    public static byte[][] forDomain(SecurityToken token, String domain) {
        if (token != null) {
            token.a(0);
        }
        byte[][] levels = { a(), a() };
        for (int p = 0; p < NAMES.length; p++) {
            byte level = INTERNAL.equals(domain) ? ALLOW : p < 2 ? NEVER : ONESHOT;
            levels[0][p] = level;
            levels[1][p] = level;
        }
        return levels;
    }

    /** A level array with every permission at NEVER. */
    public static byte[] a() {
        return new byte[NAMES.length];
    }

    /** The name of a permission. */
    public static String a(int permission) {
        return NAMES[permission];
    }

    /** The title shown when the user is asked for a permission (the program's texts are hidden). */
    public static String b(int permission) {
        return "";
    }

    /** The question put to the user for a permission (the program's texts are hidden). */
    public static String c(int permission) {
        return "";
    }

    /** The index of a permission name, or -1. */
    static int indexOf(String name) {
        for (int p = 0; p < NAMES.length; p++) {
            if (NAMES[p].equals(name)) {
                return p;
            }
        }
        return -1;
    }
}
