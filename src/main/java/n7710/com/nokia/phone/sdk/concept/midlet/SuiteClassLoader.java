/*
 * Gives a suite its own class loader: the standard loadClass asks the parent first and reaches
 * findClass only for names the parent lacks, while resources are looked up the other way round.
 */
package n7710.com.nokia.phone.sdk.concept.midlet;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Loads the classes and resources of a suite's JAR, read through the suite (MIDletSuite.readResource),
 * with the emulator's own classes as parent: a class comes from the JAR when the parent doesn't have
 * it, a resource from the JAR when the JAR has it.
 */
class SuiteClassLoader extends ClassLoader {

    private final MIDletSuite suite;

    SuiteClassLoader(MIDletSuite suite) {
        super(SuiteClassLoader.class.getClassLoader());
        this.suite = suite;
    }

    protected Class findClass(String name) throws ClassNotFoundException {
        // A binary name such as a.b.C maps to the JAR entry a/b/C.class; a null result means the
        // JAR has no such entry.
        byte[] bytes = suite.readResource(name.replace('.', '/') + ".class");
        if (bytes == null) {
            throw new ClassNotFoundException(name);
        }
        return defineClass(name, bytes, 0, bytes.length);
    }

    public InputStream getResourceAsStream(String name) {
        byte[] bytes = suite.readResource(name);
        // The parent is asked only when the suite has no entry, so a JAR entry hides an emulator
        // resource of the same name.
        return bytes == null ? super.getResourceAsStream(name) : new ByteArrayInputStream(bytes);
    }
}
