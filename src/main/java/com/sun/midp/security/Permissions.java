/*
 * Holds the static table of permission names and builds level arrays for security domains.
 * forDomain gives the internal domain ALLOW for every permission. For any other domain,
 * fromConfiguration fetches the domain names, function groups, API names and modes from the
 * emulator's ConfigurationMirror over one reserved MirrorConnection, and replaces the name table.
 * Array lengths from a() therefore follow the last configuration read. SecurityToken indexes its
 * level arrays the same way and reads names through a(int) and indexOf.
 */
package com.sun.midp.security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import n7710.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;

/**
 * The permissions a MIDlet suite can be given and the levels a security domain gives them.
 * A level array holds one level per permission: NEVER, ALLOW, BLANKET_GRANTED, or one of the
 * levels at which the user is asked (BLANKET, SESSION, ONESHOT). The names and the levels of the
 * domains come from the emulator's security configuration (mirrors.ConfigurationMirror).
 */
public final class Permissions {

    static final byte NEVER = 0;
    static final byte ALLOW = 1;
    static final byte BLANKET_GRANTED = 2;
    /**
     * The asking levels are single bits, so a maximum level can combine them and SecurityToken
     * tests each one with a mask.
     */
    static final byte BLANKET = 4;
    static final byte SESSION = 8;
    static final byte ONESHOT = 16;

    /** The domain in which every permission is allowed. */
    static final String INTERNAL = "internal";

    private static final String MIRROR = "n7710.com.nokia.phone.sdk.concept.mirrors.ConfigurationMirror";

    /**
     * Permission names; index 0 is the internal permission of the runtime itself. The API names of
     * the configuration's function groups follow once a domain other than the internal one is asked for.
     */
    private static String[] NAMES = {
        "com.sun.midp",
        "com.sun.midp.ams",
    };

    private Permissions() {
    }

    /**
     * Returns the maximum levels (index 0) and current levels (index 1) of a domain. The internal
     * domain allows everything. Any other domain (null: the one the user chose) gives the internal
     * permissions NEVER and each API of a function group the mode the configuration gives the domain.
     */
    public static byte[][] forDomain(SecurityToken token, String domain) {
        if (token != null) {
            // A token, when given, must already hold permission 0 at ALLOW, or SecurityToken.a(0)
            // throws.
            token.a(0);
        }
        if (!INTERNAL.equals(domain)) {
            return fromConfiguration(domain);
        }
        // Both arrays get one slot per name currently in NAMES, so the internal domain covers
        // whatever table an earlier configuration read left.
        byte[][] levels = { a(), a() };
        for (int p = 0; p < NAMES.length; p++) {
            levels[0][p] = ALLOW;
            levels[1][p] = ALLOW;
        }
        return levels;
    }

    /** Asks the emulator's ConfigurationMirror for the permission names and the domain's levels. */
    private static byte[][] fromConfiguration(String domain) {
        MirrorConnection con = MEMirrorConnectionPool.getInstance().getConnection(1);
        // Every request in the sequence goes over this one connection; the release in finally
        // frees it even when a call fails.
        con.reserve();
        try {
            if (domain == null) {
                // A null domain is replaced by the domain the configuration names as selected.
                domain = call(con, "getSecurityDomain", null).readUTF();
            }
            // d is the domain's column in each group's mode array; an unknown domain gives -1, and
            // then every API gets NEVER.
            int d = Arrays.asList(call(con, "getDomainNames", null).readStringArray()).indexOf(domain);
            String[] groups = call(con, "getFunctionGroups", null).readStringArray();
            // The table is rebuilt from the two fixed runtime names each time, so repeated calls
            // do not pile up API names.
            Vector names = new Vector(Arrays.asList(NAMES).subList(0, 2));
            ByteArrayOutputStream levels = new ByteArrayOutputStream();
            // The two runtime permissions are never granted to a configured domain.
            levels.write(NEVER);
            levels.write(NEVER);
            for (int g = 0; g < groups.length; g++) {
                String[] apis = call(con, "getApiNames", groups[g]).readStringArray();
                int[] modes = call(con, "getFunctionGroupModes", groups[g]).readIntArray();
                for (int i = 0; i < apis.length; i++) {
                    names.addElement(apis[i]);
                    // write keeps only the low 8 bits of the mode, and a group whose mode array is
                    // too short for the domain yields NEVER. Example: modes {1, 16} with d = 1
                    // give ONESHOT to every API of the group.
                    levels.write(d >= 0 && d < modes.length ? modes[d] : NEVER);
                }
            }
            // Names and levels are appended in step, so index i of the levels refers to NAMES[i].
            NAMES = (String[]) names.toArray(new String[names.size()]);
            // toByteArray returns a new array on each call, so the maximum and current arrays are
            // separate objects.
            return new byte[][] { levels.toByteArray(), levels.toByteArray() };
        } catch (IOException e) {
            // Any failed request, including an error response, becomes a SecurityException.
            throw new SecurityException(e.toString());
        } finally {
            con.release();
        }
    }

    /** Sends a request to ConfigurationMirror (with the group name, if any) and reads the response header. */
    private static MirrorInputStream call(MirrorConnection con, String method, String group) throws IOException {
        // The caller reads the response body from the returned stream; fromConfiguration does so
        // for each call before sending the next request.
        con.getMirrorOutput().writeRequestHeader(MIRROR, method, false);
        if (group != null) {
            con.getMirrorOutput().writeUTF(group);
        }
        con.getMirrorOutput().flush();
        MirrorInputStream in = con.getMirrorInput();
        in.readResponseHeader();
        // An error response becomes an IOException carrying the mirror's message.
        if (in.isError()) {
            throw new IOException(in.getErrorMsg());
        }
        return in;
    }

    /** A level array with every permission at NEVER. */
    public static byte[] a() {
        // Its length follows the current name table, which fromConfiguration can replace.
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
        // Linear search by exact name; the first match wins.
        for (int p = 0; p < NAMES.length; p++) {
            if (NAMES[p].equals(name)) {
                return p;
            }
        }
        return -1;
    }
}
