/*
 * Starts the simulator with the first four arguments and hands one shared security token to the
 * display, storage, record store and suite subsystems. It then turns the remaining arguments into
 * a LaunchState. MIDletLauncher.launch is called on that state until a pass leaves it at
 * STATE_START, and then the event dispatcher is shut down.
 */
package n7710.com.nokia.phone.sdk.concept.main;

import javax.microedition.recordstore.RecordStoreImpl;
import com.nokia.phone.sdk.concept.ConceptSimulator;
import com.nokia.phone.sdk.concept.ui.widgets.ModalAlert;
import n7710.com.nokia.phone.sdk.concept.event.EventDispatcher;
import n7710.com.nokia.phone.sdk.concept.midlet.MIDletState;
import n7710.com.nokia.phone.sdk.concept.storage.StorageIndex;
import n7710.com.nokia.phone.sdk.concept.suite.SuiteManager;
import n7710.com.nokia.phone.sdk.concept.ui.DisplayManagerBin;
import com.sun.midp.security.Permissions;
import com.sun.midp.security.SecurityToken;

public class MIDPMain {
    
    private final static String EMPTY = "";
    private static EventDispatcher eventDispatcher;
    static SecurityToken securityToken;
    public static boolean started;
    private final LaunchState launchState;
    
    /**
     * Permissions come from Permissions.forDomain for the domain name that xorDecode yields. main
     * calls this once the simulator is running and before any subsystem receives the token.
     */
    private static void createSecurityToken() {
        securityToken = new SecurityToken(null,
            Permissions.forDomain(null, xorDecode(EMPTY)));
    }
    public static void initSecurityToken(SecurityToken secretToken) {
        securityToken = secretToken;
    }
    private static void ensureEventDispatcher() {
        if (eventDispatcher == null) eventDispatcher = new EventDispatcher();
    }
    public static EventDispatcher getEventDispatcher() {
        ensureEventDispatcher();
        return eventDispatcher;
    }
    /**
     * Expects a dispatcher to exist; after exitInternal the field is null until getEventDispatcher
     * recreates it.
     */
    public static void releaseResources() {
        eventDispatcher.releaseResources();
    }
    
    /**
     * Called only from main, to get a fresh LaunchState and to make sure the dispatcher exists
     * before the first launch.
     */
    private MIDPMain() {
        launchState = new LaunchState();
        ensureEventDispatcher();
    }
    
    public static void exitInternal() {
        if (eventDispatcher != null) eventDispatcher.exitInternal();
        eventDispatcher = null;
    }

    /**
     * Starts the emulator with the first four arguments (those of ConceptSimulator.main: home
     * folder, mirror port, command port, preferences mode 0), then in the same JVM runs the launch
     * the other arguments ask for:
     *   -install [-force] [-trusted] [-domain name] [-run] url   install (and run) a suite
     *   -run storagename [midletnumber | midletname]             run an installed suite
     *   -remove storagename                                      remove an installed suite
     *   -autotest url                                            install and run over and over
     */
    public static void main(String[] args) throws Exception {
        // args needs at least four elements, or arraycopy throws IndexOutOfBoundsException; only
        // these four reach the simulator.
        String[] simulatorArgs = new String[4];
        System.arraycopy(args, 0, simulatorArgs, 0, 4);
        ConceptSimulator.start(simulatorArgs);

        // The same token object goes to each of the six calls below, so it must be built before
        // any of them runs.
        createSecurityToken();
        MIDletState.initSecurityToken(securityToken);
        DisplayManagerBin.initSecurityToken(securityToken);
        ModalAlert.initSecurityToken(securityToken);
        StorageIndex.setToken(securityToken);
        RecordStoreImpl.initSecurityToken(securityToken);
        SuiteManager.setSecurityToken(securityToken);

        // A new LaunchState starts with state 0 (STATE_DONE) and null strings. If none of
        // -install, -autotest, -run or -remove is given, the first launch does nothing and the
        // loop ends.
        LaunchState state = new MIDPMain().launchState;
        // Example: "-run games 2" gives state STATE_RUN, suiteId games and suiteNumber 2.
        // "-install -run url" sets state and type to STATE_INSTALL and name to url.
        for (int i = 4; i < args.length; i++) {
            String arg = args[i];
            if (arg.equals("-install")) state.state = MIDletLauncher.STATE_INSTALL;
            else if (arg.equals("-autotest")) {
                state.state = state.type = MIDletLauncher.STATE_INSTALL;
                state.autostart = true;
            }
            else if (arg.equals("-force")) state.forced = true;
            else if (arg.equals("-trusted")) state.trusted = true;
            else if (arg.equals("-domain")) state.token = args[++i];
            else if (arg.equals("-run") && state.state == MIDletLauncher.STATE_INSTALL)
                state.type = MIDletLauncher.STATE_INSTALL;
            else if (arg.equals("-run") || arg.equals("-remove")) {
                state.state = arg.equals("-run") ? MIDletLauncher.STATE_RUN : MIDletLauncher.STATE_EXIT;
                state.suiteId = args[++i];
            }
            else if (state.state == MIDletLauncher.STATE_INSTALL) state.name = arg;
            else if (Character.isDigit(arg.charAt(0))) state.suiteNumber = arg;
            else state.pendingName = arg;
        }
        // For "-install -run url", the first pass installs and sets STATE_RUN. The second pass
        // schedules the suite and leaves STATE_START, so the loop stops.
        do {
            MIDletLauncher.launch(state);
        } while (state.state != MIDletLauncher.STATE_START);
        exitInternal();
    }

    // XORs each character with a repeating five-value key
    private static String xorDecode(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:  key = 111; break;
                case 1:  key = 73;  break;
                case 2:  key = 43;  break;
                case 3:  key = 92;  break;
                default: key = 54;  break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
