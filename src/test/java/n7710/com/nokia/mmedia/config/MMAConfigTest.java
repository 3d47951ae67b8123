/*
 * Writes an MMAConfig with writeObj and reads the same bytes twice into one MMAConfig with
 * readObj, expecting each list to hold one entry afterwards. A second read that appended to the
 * lists instead of replacing them would double the counts.
 */
package n7710.com.nokia.mmedia.config;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import org.junit.Test;

/** The multimedia configuration as the emulator side writes it and the MIDlet side reads it. */
public class MMAConfigTest {

    @Test
    public void readingAgainReplacesTheEntries() throws Exception {
        MMAConfig written = new MMAConfig();
        Vector properties = new Vector();
        properties.addElement(new SystemPropertiesConfig("supports.mixing", "true"));
        written.setSystemProperties(properties);
        Vector controls = new Vector();
        controls.addElement(new ControlConfig("volume", 1, "VolumeControl"));
        written.setControls(controls);
        // The same one-entry vector serves as both the controls and the supported controls, so
        // each of those lists is expected to hold one entry.
        written.setSupportedControls(controls);
        written.setDefaultSnapshotEncoding("encoding=png");
        written.setPolyphony(24);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        written.writeObj(new DataOutputStream(bytes));

        MMAConfig read = new MMAConfig();
        read.readObj(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        // Same bytes read a second time into the same object; the sizes below must still be 1, not
        // 2.
        read.readObj(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(1, read.getSystemProperties().size());
        assertEquals(1, read.getControls().size());
        assertEquals(1, read.getSupportedControlsList().size());
        // The scalar is also expected to come back as written after the repeated read.
        assertEquals(24, read.getPolyphony());
    }
}
