/*
 * Drives MIDlets through the Scheduler and checks, through a shared log, which lifecycle callbacks
 * run and in what order. Each MIDlet class here appends to the static log from its callbacks.
 * scheduleMIDlet and schedule return only after the MIDlets they run have ended, so the log is
 * read right after the call. Other cases pause and kill a running MIDlet from the display manager,
 * let a failing start release a waiting thread, and load a MIDlet class and its resource from a
 * JAR kept in storage.
 */
package n7710.com.nokia.phone.sdk.concept.midlet;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.nokia.phone.sdk.concept.gateway.DeviceGateway;
import n7710.com.nokia.phone.sdk.concept.mirrors.j2me.storage.StorageRandomAccess;
import n7710.com.nokia.phone.sdk.concept.ui.DisplayManager;
import n7710.com.nokia.phone.sdk.concept.ui.DisplayManagerBin;
import sdk.javax.microedition.midlet.MIDlet;

public class MIDletLifecycleTest {

    /**
     * Shared by every MIDlet class here and cleared before each run. It is a synchronized Vector
     * because callbacks can append from threads other than the test's.
     */
    static final Vector log = new Vector();

    /** Logs its calls; pauses itself on its first start, asks to resume, and ends on the second. */
    public static class Lifecycle extends MIDlet {
        int starts;

        protected void startApp() {
            log.addElement("start");
            // The expected log [start, start] shows three things: pauseHandler and resumeHandler
            // do not log a pause, the resume brings a second startApp, and notifyDestroyed ends
            // the MIDlet without a destroy entry.
            if (++starts == 1) {
                pauseHandler();
                resumeHandler();
            } else {
                notifyDestroyed();
            }
        }

        protected void pauseApp() {
            log.addElement("pause");
        }

        protected void destroyApp(boolean unconditional) {
            log.addElement("destroy");
        }
    }

    /** Starts the second MIDlet and ends. */
    public static class First extends Lifecycle {
        protected void startApp() {
            log.addElement("first");
            try {
                // Schedules Second from inside First's own start. The expected [first, second]
                // shows that Second runs only after First is destroyed, within the same outer
                // scheduleMIDlet call.
                Scheduler.getScheduler().scheduleMIDlet(MIDletState.createMIDlet(Second.class.getName()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            notifyDestroyed();
        }
    }

    public static class Second extends Lifecycle {
        protected void startApp() {
            log.addElement("second");
            notifyDestroyed();
        }
    }

    /**
     * Never ends itself, so it keeps running until the system pause and kill reach it.
     */
    public static class Started extends Lifecycle {
        protected void startApp() {
            log.addElement("start");
        }
    }

    /** Fails to start once a thread waits for a MIDlet to be started. */
    public static class Failing extends Lifecycle {
        static Thread waiter;

        protected void startApp() {
            waiter = new Thread() {
                public void run() {
                    Scheduler.getScheduler().waitForActivation();
                }
            };
            waiter.start();
            // Spinning until the waiter is parked makes the exception fire while a thread is
            // blocked in waitForActivation.
            while (waiter.getState() != Thread.State.WAITING) {
                Thread.yield();
            }
            throw new IllegalStateException("fails on purpose");
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** State changes are sent through the gateway (whose class-name prefix is hidden, so they stop there). */
    @BeforeClass
    public static void startGateway() {
        DeviceGateway.getInstance().init(11, 12);
    }

    /**
     * Runs one MIDlet to its end, and scheduleMIDlet must report true.
     */
    private void run(String className) throws Exception {
        log.clear();
        MIDlet midlet = MIDletState.createMIDlet(className);
        assertEquals(true, Scheduler.getScheduler().scheduleMIDlet(midlet));
    }

    @Test(timeout = 5000)
    public void startPauseResumeDestroy() throws Exception {
        run(Lifecycle.class.getName());
        assertEquals("[start, start]", log.toString());
    }

    @Test(timeout = 5000)
    public void schedulerRunsTwoMIDletsInTurn() throws Exception {
        run(First.class.getName());
        assertEquals("[first, second]", log.toString());
    }

    @Test(timeout = 5000)
    public void failingStartDestroysTheMIDlet() throws Exception {
        run(Failing.class.getName());
        // Only destroy is logged, because Failing overrides startApp without logging and the
        // failed start leads to destroyApp.
        assertEquals("[destroy]", log.toString());
        // with no MIDlet left the waiting thread is let go
        Failing.waiter.join(2000);
        assertEquals(false, Failing.waiter.isAlive());
    }

    @Test(timeout = 5000)
    public void systemPauseAndKillReachTheRunningMIDlet() throws Exception {
        log.clear();
        final MIDlet midlet = MIDletState.createMIDlet(Started.class.getName());
        // scheduleMIDlet blocks while the MIDlet runs, so it is called on its own thread while
        // this thread waits for the activation and then acts on the display manager.
        Thread runner = new Thread() {
            public void run() {
                Scheduler.getScheduler().scheduleMIDlet(midlet);
            }
        };
        runner.start();
        Scheduler.getScheduler().waitForActivation();
        DisplayManager manager = DisplayManagerBin.getDisplayManager();
        // suspendAll must reach pauseApp and killCurrent must reach destroyApp, which gives
        // [start, pause, destroy].
        manager.suspendAll();
        manager.killCurrent();
        runner.join();
        assertEquals("[start, pause, destroy]", log.toString());
    }

    /**
     * The JAR is kept by the storage's emulator side; the MIDlet side's reads of it go through the
     * gateway and stop there, so the suite here reads the emulator side itself.
     */
    @Test(timeout = 20000)
    public void suiteMIDletAndItsResourceComeFromTheStoredJar() throws Exception {
        File src = tmp.newFile("Hello.java");
        // The MIDlet stores the resource's text in a system property. Any failure is swallowed and
        // leaves the property null, which the last assertion catches.
        Files.writeString(src.toPath(), "public class Hello extends sdk.javax.microedition.midlet.MIDlet {"
                + " protected void startApp() { try { System.setProperty(\"hello\", new String("
                + "getClass().getResourceAsStream(\"/hello.txt\").readAllBytes())); } catch (Exception e) {}"
                + " notifyDestroyed(); }"
                + " protected void pauseApp() {} protected void destroyApp(boolean u) {} }");
        // Compiles against the location that holds MIDlet. With no output directory given, javac
        // writes Hello.class next to the source in the temporary folder.
        String classes = MIDlet.class.getProtectionDomain().getCodeSource().getLocation().getPath();
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", classes, src.getPath());
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(jar);
        out.putNextEntry(new ZipEntry("Hello.class"));
        out.write(Files.readAllBytes(new File(tmp.getRoot(), "Hello.class").toPath()));
        out.putNextEntry(new ZipEntry("hello.txt"));
        out.write("from the jar".getBytes());
        out.close();
        final String name = new File(tmp.getRoot(), "suite.jar").getPath();
        // The whole JAR is written at offset 0 through a storage id opened with mode 3, the same
        // mode StorageTest uses for its writes.
        StorageRandomAccess.writeBytes(StorageRandomAccess.connect(name, 3), jar.toByteArray(), 0, jar.size());

        MIDletSuite suite = (MIDletSuite) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {MIDletSuite.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getSuiteName")) {
                        return "Hello";
                    }
                    ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(
                            StorageRandomAccess.read(StorageRandomAccess.connect(name, 1), Integer.MAX_VALUE)));
                    for (ZipEntry e; (e = in.getNextEntry()) != null;) {
                        if (e.getName().equals(args[0])) {
                            return in.readAllBytes();
                        }
                    }
                    return null;
                });
        // schedule must find and run Hello from the suite, and Hello's resource lookup must return
        // the JAR's hello.txt.
        assertEquals(true, Scheduler.getScheduler().schedule(suite));
        assertEquals("from the jar", System.getProperty("hello"));
    }
}
