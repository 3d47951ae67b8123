/*
 * Checks that MIDletLauncher.launch refuses a run request whose LaunchState has no storage name:
 * it throws IllegalArgumentException and resultCode reads -1.
 */
package n7710.com.nokia.phone.sdk.concept.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class LaunchTest {

    @Test
    public void runWithoutStorageNameIsRefused() throws Exception {
        LaunchState state = new LaunchState();
        // Only the state is set, and the storage name keeps its default.
        state.state = MIDletLauncher.STATE_RUN;
        try {
            MIDletLauncher.launch(state);
            fail("a run without a storage name was started");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(-1, state.resultCode);
    }
}
