/*
 * Wraps a pair of level arrays, maximum and current, indexed like the name table in Permissions.
 * The checks read current: ALLOW and BLANKET_GRANTED pass, NEVER fails, and any other level makes
 * the static a(...) show a ModalAlert with a confirm and a deny command, then read the answer from
 * the static confirmed flag. A blanket or session grant raises current to BLANKET_GRANTED, so the
 * token remembers it for later checks; a one-shot grant is not stored.
 */
package com.sun.midp.security;

import com.nokia.phone.sdk.concept.ui.widgets.ModalAlert;
import n7710.javax.microedition.lcdui.Command;

/**
 * Holds the permission levels of one party (the runtime or a MIDlet suite) and checks them.
 */
public final class SecurityToken {

    /** Answer of the last question put to the user: true when the permission was granted. */
    public static boolean confirmed;
    public static int controlFlag;

    /** Results of asking the user: granted for good, for this session, for this once, denied. */
    static final int GRANTED_BLANKET = 4;
    static final int GRANTED_SESSION = 8;
    static final int GRANTED_ONESHOT = 16;
    static final int DENIED = 32;

    private static Command confirmCommand;
    private static Command denyCommand;

    private final byte[] maximum;
    private final byte[] current;

    /**
     * Creates a token with the given maximum (index 0) and current (index 1) levels; a creating
     * token, when given, must hold the internal permission.
     */
    public SecurityToken(SecurityToken creator, byte[][] levels) {
        if (creator != null) {
            creator.a(0);
        }
        // The arrays are cloned, so grants made through this token leave the caller's arrays
        // untouched.
        maximum = (byte[]) levels[0].clone();
        current = (byte[]) levels[1].clone();
    }

    /** Throws SecurityException unless the permission is allowed without asking the user. */
    public void a(int permission) {
        // Only ALLOW passes; BLANKET_GRANTED, the level a user's grant leaves, does not satisfy
        // this check.
        if (current[permission] != Permissions.ALLOW) {
            throw new SecurityException("Permission denied: " + Permissions.a(permission));
        }
    }

    /** 1 if the named permission is allowed, 0 if denied or unknown, -1 if the user will be asked. */
    public int a(String permission) {
        int p = Permissions.indexOf(permission);
        // The length check covers names added to Permissions after this token's arrays were made;
        // those count as denied.
        if (p < 0 || p >= current.length || current[p] == Permissions.NEVER) {
            return 0;
        }
        return current[p] == Permissions.ALLOW || current[p] == Permissions.BLANKET_GRANTED ? 1 : -1;
    }

    /**
     * Checks a permission, asking the user when its level says so; throws SecurityException when
     * it is denied.
     */
    public void a(int permission, String title, String question, String app, String resource,
            String extra) throws InterruptedException {
        byte level = current[permission];
        if (level == Permissions.ALLOW || level == Permissions.BLANKET_GRANTED) {
            return;
        }
        // NEVER skips the question and falls through to the exception.
        if (level != Permissions.NEVER) {
            int answer = a(this, title, question, app, null, resource, maximum[permission], level);
            // Example: with maximum BLANKET | SESSION, a confirmed question returns
            // GRANTED_BLANKET, current becomes BLANKET_GRANTED, and the next check of that
            // permission returns at once.
            if (answer == GRANTED_BLANKET || answer == GRANTED_SESSION) {
                current[permission] = Permissions.BLANKET_GRANTED;
                return;
            }
            // A one-shot grant lets this call through but leaves current as it was, so the next
            // check asks again.
            if (answer == GRANTED_ONESHOT) {
                return;
            }
        }
        throw new SecurityException("Permission denied: " + Permissions.a(permission));
    }

    /**
     * Asks the user in a modal alert whether to grant a permission. Returns the grant for the
     * highest level the user may give (GRANTED_BLANKET, GRANTED_SESSION or GRANTED_ONESHOT), or
     * DENIED.
     */
    public static int a(SecurityToken token, String title, String question, String app,
            String vendor, String resource, int maxLevel, int level) throws InterruptedException {
        // The question is followed by the application, vendor and resource, each on its own line
        // when given.
        StringBuffer text = new StringBuffer(question);
        if (app != null) {
            text.append('\n').append(app);
        }
        if (vendor != null) {
            text.append('\n').append(vendor);
        }
        if (resource != null) {
            text.append('\n').append(resource);
        }
        ModalAlert alert = new ModalAlert(title, text.toString(), null, null);
        alert.addCommand(getConfirmCommand());
        // getConfirmCommand, evaluated on the line before, also creates denyCommand; reading
        // denyCommand before any call to it would find it still null.
        alert.addCommand(denyCommand);
        alert.setCommandListener(new AlertListener(alert));
        // Reset before showing, so an answer to an earlier question is never taken for this one;
        // the answer is read once show returns.
        confirmed = false;
        alert.show();
        if (!confirmed) {
            return DENIED;
        }
        // The grant follows the highest bit set in maxLevel: 12 (BLANKET | SESSION) gives
        // GRANTED_BLANKET, 24 (SESSION | ONESHOT) gives GRANTED_SESSION, and any value without
        // those two bits gives GRANTED_ONESHOT.
        return (maxLevel & Permissions.BLANKET) != 0 ? GRANTED_BLANKET
            : (maxLevel & Permissions.SESSION) != 0 ? GRANTED_SESSION : GRANTED_ONESHOT;
    }

    /** The command that grants a permission in the alert. */
    public static synchronized Command getConfirmCommand() {
        // Synchronized and created on first use; both commands are made together, so both exist
        // from then on.
        if (confirmCommand == null) {
            // the confirming label is hidden (AlertListener takes a command with it as a grant), so
            // the deny label must not be empty like it
            confirmCommand = new Command("", Command.OK, 1);
            denyCommand = new Command("No", Command.BACK, 1);
        }
        return confirmCommand;
    }
}
