package n7710.com.nokia.phone.tools.designer.uidesigner.emulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The designer host creates the plug-in on the emulator's home folder; the
 * emulator's configuration is read from its bin folder. (With a configuration
 * the start goes on to read a hidden system property, so only the refusal of a
 * home folder without one runs here.)
 */
public class PhoneEmulatorImplTest {

    @Test
    public void homeFolderWithoutConfigurationIsRefused() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        new File(home, "bin").mkdir();
        try {
            new PhoneEmulatorImpl(home.getPath());
            fail();
        } catch (RuntimeException e) {
            assertEquals("ConceptEmulator Failure! Could not load faceplate", e.getMessage());
        }
    }
}
