/*
 * Mutable record of one launch request. MIDPMain.main fills it from the command line, and each
 * MIDletLauncher.launch pass reads it and rewrites state, suiteId and resultCode for the next
 * pass.
 */
package n7710.com.nokia.phone.sdk.concept.main;

class LaunchState
{
    boolean         forced;
    boolean         trusted;
    boolean         autostart;
    boolean         restart;
    boolean         locked;
    boolean         runOnExit;
    int             type;
    int             state;
    int             resultCode;
    String          source;
    String          name;
    String          suiteId;
    String          suiteNumber;
    String          pendingName;
    String          pendingUrl;
    String          token;
    String          descriptor;
}
