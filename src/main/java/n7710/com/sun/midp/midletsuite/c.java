/*
 * Thin public front over SuiteSettings whose checkEntry stops storing pairs at the first Name
 * attribute.
 */
package n7710.com.sun.midp.midletsuite;

import java.io.IOException;
import java.io.InputStream;

/**
 * The main attributes of a JAR manifest (UTF-8, continuation lines begin with a space); the
 * per-entry sections, which begin with a "Name" attribute, are skipped.
 */
public class c extends SuiteSettings {

    private boolean sectionEnded;

    public void a(InputStream in) throws IOException {
        // Cleared for each read, so a reused object starts in the main section again.
        sectionEnded = false;
        load(in);
    }

    protected void checkEntry(String name, String value) {
        // The flag is sticky: the Name pair itself and every pair after it are dropped.
        sectionEnded |= name.equals("Name");
        if (!sectionEnded) {
            super.checkEntry(name, value);
        }
    }

    public String a(String name) {
        return getEntry(name);
    }

    public void a(String name, String value) {
        setEntry(name, value);
    }
}
