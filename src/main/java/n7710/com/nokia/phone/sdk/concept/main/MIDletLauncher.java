/*
 * Performs one launch step per call. launch dispatches on LaunchState.state to install, start or
 * remove a suite and writes the next state back. It then switches to any suite that SuiteManager
 * reports as pending. prepareLaunch first resets state to STATE_START, so a step that sets nothing
 * else ends the caller's loop. resultCode is -1 while a step runs, 0 on success and -2 for a
 * refused install or a missing suite.
 */
package n7710.com.nokia.phone.sdk.concept.main;

import java.io.IOException;

import n7710.com.nokia.phone.sdk.concept.midlet.MIDletSuite;
import n7710.com.nokia.phone.sdk.concept.midlet.Scheduler;
import n7710.com.nokia.phone.sdk.concept.suite.SuiteManager;

public class MIDletLauncher {

    final static int SUITE_ERROR_2001 = 2001;
    /**
     * These values are held in LaunchState.state and LaunchState.type.
     */
    final static int STATE_DONE     =  0;
    final static int STATE_FAILED   = -1;
    final static int STATE_ABORTED  = -2;
    final static int STATE_START    =  1;
    final static int STATE_LOAD     =  2;
    final static int STATE_ERROR    =  3;
    final static int STATE_INSTALL  =  4;
    final static int STATE_RUN      =  5;
    final static int STATE_EXIT     =  6;
    final static int STATE_PAUSE    =  7;
    final static int STATE_RESUME   =  8;
    final static int STATE_CLEANUP  =  9;

    /**
     * Re-entry guard: a call made while another is in progress returns at once and leaves the
     * state untouched.
     */
    private static boolean    launching = false;
    private static SuiteManager suiteManager = null;

    private MIDletLauncher() {
    }

    public static void launch(LaunchState state)
        throws IOException, n7710.com.sun.midp.midletsuite.a,
               ClassNotFoundException, InstantiationException,
               IllegalAccessException {
        if (!launching) {
            launching = true;
        } else return;

        if (suiteManager == null) suiteManager = SuiteManager.getInstance();

        prepareLaunch(state);

        // a pending suite is run next
        String error = suiteManager.getPendingSuiteId();
        // The pending suite overrides the step's choice with STATE_RUN, its id and its name, so
        // the caller's loop runs it next.
        if (error != null) {
            state.state = STATE_RUN;
            state.suiteId = error;
            state.pendingName =
                suiteManager.getPendingName();
        }
        launching = false;
    }

    private static void prepareLaunch(LaunchState state)
        throws IOException, n7710.com.sun.midp.midletsuite.a,
               ClassNotFoundException, InstantiationException,
               IllegalAccessException {
        // STATE_ERROR and STATE_INSTALL both install, and STATE_RUN starts the suite (as
        // STATE_LOAD when type is STATE_LOAD). STATE_EXIT removes the suite, and any other value,
        // such as 0, does nothing.
        int execute = state.state;
        state.state = STATE_START;
        if (execute != STATE_ERROR) {
            if (execute != STATE_INSTALL) {
                if (execute == STATE_RUN) {
                    if (state.type == STATE_LOAD) state.state = STATE_LOAD;
                    startSuite(state);
                }
                else if (execute == STATE_EXIT) removeSuite(state);
            } else
                handleInstallError(state);
        } else
            handleInstallError(state);
    }

    /**
     * Installs state.name with the force and trust flags and keeps the returned suite id. With
     * type STATE_INSTALL, the next step runs it.
     */
    private static void handleInstallError(LaunchState state)
        throws IOException, n7710.com.sun.midp.midletsuite.a {
        try {
            // resultCode stays -1 only when an exception escapes without a handled code. The
            // finally block then marks autostart launches STATE_ERROR.
            state.resultCode = -1;
            if (state.token != null) suiteManager.setToken(state.token);
            state.suiteId = suiteManager.installSuite(state.name, state.forced, state.trusted, null);
            state.resultCode = 0;
            if (state.type == STATE_INSTALL) state.state = STATE_RUN;
        } catch (n7710.com.sun.midp.midletsuite.a ex) {
            // Code 43 is refused with IllegalArgumentException, codes 1 and 2 are refused quietly,
            // and code 37 may be retried. Every other code is rethrown.
            if (ex.a() == 43) {
                state.resultCode = -2;
                // It is thrown from a catch clause, so the IllegalArgumentException handler below
                // does not see it.
                throw new IllegalArgumentException(xorDecode(""));
            } else if (ex.a() != 1 && ex.a() != 2) {
                if (ex.a() == 37) {
                    // retried with the second install call for two specific details
                    String message = ex.b();
                    // Only the two messages compared here lead to reinstallSuite; any other
                    // code-37 message is rethrown.
                    if (xorDecode("").equals(message) ||
                        xorDecode("").equals(message)) {
                        state.suiteId =
                            suiteManager.reinstallSuite(state.name, state.forced, state.trusted, null);
                        state.resultCode = 0;
                        if (state.type == STATE_INSTALL) state.state = STATE_RUN;
                    } else throw ex;
                } else throw ex;
            } else {
                state.resultCode = -2;
                // Under autotest, with a suite id left from an earlier pass, the next step removes
                // that suite.
                if (state.autostart && state.suiteId != null)
                    state.state = STATE_EXIT;
            }
        } catch (IllegalArgumentException e) {
            state.resultCode = -2;
            throw e;
        } finally {
            if (state.resultCode == -1) {
                if (state.autostart) state.state = STATE_ERROR;
            }
        }

    }

    /**
     * Looks up the suite by number or by name and schedules it. The next step becomes STATE_EXIT
     * with restart, STATE_ERROR (a fresh install) with autostart, or STATE_START when the
     * scheduler returns false.
     */
    private static void startSuite(LaunchState launchState)
        throws ClassNotFoundException, InstantiationException,
               IllegalAccessException {
        SuiteManager.setSecurityToken(MIDPMain.securityToken);

        launchState.resultCode = -1;
        String suiteNumber = launchState.suiteId;
        if (suiteNumber == null)
            throw new IllegalArgumentException(xorDecode(""));

        MIDletSuite suite;
        // A MIDlet number is used only when no name is pending. "2" gives
        // getSuiteByNumber(suiteId, 2), while "2x" throws IllegalArgumentException.
        if (launchState.pendingName == null &&
            launchState.suiteNumber != null) {
            int number;
            try {
                number = Integer.parseInt(launchState.suiteNumber);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(xorDecode(""));
            }
            suite = suiteManager.getSuiteByNumber(
                launchState.suiteId, number);
        } else {
            String groupId = launchState.pendingName;
            // The name is cleared so that a later pass does not pick it up again.
            launchState.pendingName = null;
            suite = suiteManager.getSuite(
                launchState.suiteId, groupId);
        }

        // A missing suite keeps the state prepareLaunch set (STATE_START or STATE_LOAD) and
        // reports -2.
        if (suite == null) {
            launchState.resultCode = -2;
            return;
        }
        if (launchState.restart) {
            launchState.state = STATE_EXIT;
        } else if (launchState.autostart) {
            launchState.state = STATE_ERROR;
        }

        boolean flag;
        if (launchState.runOnExit) {
            // scheduled again while the scheduler asks for it and no descriptor is set
            while (Scheduler.getScheduler().schedule(suite)
                    && launchState.descriptor == null) {
            }
            // Ending at STATE_EXIT makes the next pass remove this suite.
            launchState.state = STATE_EXIT;
            launchState.resultCode = 0;
            return;
        }
        flag = Scheduler.getScheduler().schedule(suite);
        // A false result ends the caller's loop even when restart or autostart set another state
        // above.
        if (!flag) {
            launchState.state = STATE_START;
        }
        launchState.resultCode = 0;
    }

    /**
     * Deletes the suite named by suiteId; one particular id value instead deletes every suite that
     * listSuites returns.
     */
    private static void removeSuite(LaunchState launchState) {
        launchState.resultCode = -1;

        String suiteNumber = launchState.suiteId;
        if (suiteNumber == null)
            throw new IllegalArgumentException(xorDecode(""));

        suiteNumber = launchState.suiteId;
        if (suiteNumber.equals(xorDecode(""))) {
            String[] suiteList = suiteManager.listSuites();
            for (int i = 0; i < suiteList.length; i++) {
                suiteManager.deleteSuite(suiteList[i]);
            }
        } else {
            suiteManager.deleteSuite(launchState.suiteId);
        }
        launchState.resultCode = 0;
        // Without runOnExit, the STATE_START set by prepareLaunch stands, so unless a suite is
        // pending the loop ends either way.
        if (!launchState.runOnExit) {
            return;
        }
        launchState.state = STATE_START;
    }

    // XORs each character with a repeating five-value key
    private static String xorDecode(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:  key = 115; break;
                case 1:  key = 38;  break;
                case 2:  key = 56;  break;
                case 3:  key = 25;  break;
                default: key = 124; break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
