/*
 * Carries a reason code and optional extra text, both fixed at construction.
 */
package n7710.com.sun.midp.midletsuite;

/**
 * Thrown when a suite can't be installed: a() gives the reason code, b() the extra data
 * (such as the attribute or URL concerned), or null.
 */
public class a extends Exception {

    private final int reason;
    private final String extraData;

    public a(int reason, String extraData) {
        // The message is the code, followed by ": " and the extra data when there is any, for
        // example "5: MIDlet-Name".
        super(String.valueOf(reason) + (extraData != null ? ": " + extraData : ""));
        this.reason = reason;
        this.extraData = extraData;
    }

    public int a() {
        return reason;
    }

    public String b() {
        return extraData;
    }
}
