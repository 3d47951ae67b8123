/*
 * Lists launchable applications and starts the one chosen. The constructor reads numbered app
 * properties into MIDletDescriptor entries, builds an AppList from them with optional icons,
 * stores a startup image and shows the list. Selecting an entry records selectedIndex under a lock
 * and starts run on a new thread, which shows the splash image, sets the status text, creates and
 * schedules the MIDlet, then exits or clears the display depending on autoStart. selectedIndex is
 * -1 whenever no launch is running. A nonzero static flagLevel makes loading and listing stop
 * after one entry.
 */
package n7710.com.nokia.phone.sdk.concept.launcher;

import java.io.IOException;

import n7710.com.nokia.phone.sdk.concept.midlet.MIDletDescriptor;
import n7710.com.nokia.phone.sdk.concept.midlet.MIDletState;
import n7710.com.nokia.phone.sdk.concept.midlet.Scheduler;
import n7710.com.nokia.phone.sdk.concept.ui.ImageCache2;
import n7710.com.nokia.phone.sdk.concept.ui.TextBank;
import n7710.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;
import com.nokia.phone.sdk.concept.ui.widgets.StatusZone;
import com.nokia.phone.sdk.prototype.metrics.PrototypeState;
import n7710.javax.microedition.lcdui.Alert;
import n7710.javax.microedition.lcdui.Command;
import n7710.javax.microedition.lcdui.CommandListener;
import n7710.javax.microedition.lcdui.Display;
import n7710.javax.microedition.lcdui.Displayable;
import n7710.javax.microedition.lcdui.Image;
import n7710.javax.microedition.lcdui.List;
import sdk.javax.microedition.midlet.MIDlet;

public class LauncherMidlet extends MIDlet implements CommandListener, Runnable {
    private AppList list;
    private Display display;
    private int count;
    /**
     * When false, a successful launch leaves the launcher running with the display cleared; when
     * true, the launcher destroys itself.
     */
    private boolean autoStart = true;
    /**
     * Only the first count slots are used, and addEntry grows the array when it is full.
     */
    private MIDletDescriptor[] entries;
    private Command backCommand;
    /**
     * -1 when idle; otherwise the index of the entry being launched, which run reads on the launch
     * thread.
     */
    private int selectedIndex;
    boolean ready;
    public static int flagLevel;

    public LauncherMidlet() {
        this(true);
    }

    /**
     * Order matters: entries are loaded before populateList builds the list from them, and the
     * list must exist before its listener is set and it is shown.
     */
    public LauncherMidlet(boolean autoStart) {
        int level = flagLevel;
        this.backCommand = new Command(n7710.com.sun.midp.lcdui.b.a(unscramble("")), 2, 2);
        this.selectedIndex = -1;
        this.ready = true;
        this.autoStart = autoStart;
        this.display = Display.getDisplay(this);
        this.count = 0;
        this.entries = new MIDletDescriptor[20];
        this.loadEntries();
        this.populateList();
        this.showStartupImage();
        this.list.setCommandListener(this);
        this.display.setCurrent(this.list);
        if (level != 0) {
            PrototypeState.flagLevel++;
        }
    }

    public void startApp() {
        try {
            // Stores null under key 1, the key showSplash uses, and ignores any failure.
            ImageCache2.putImage(null, 1);
        } catch (Exception e) {
        }

        StatusZone.showStatusIcon();
        StatusZone.sendStatusText();
        StatusZone.clearStatus();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void commandAction(Command command, Displayable displayable) {
        int level = flagLevel;
        Command actual;
        Command expected;
        if (displayable == this.list) {
            actual = command;
            expected = List.SELECT_COMMAND;
            if (level == 0) {
                if (actual == expected) {
                    // The check and the assignment share one synchronized block, so two quick
                    // selections cannot both start a launch thread.
                    synchronized(this) {
                        if (level == 0) {
                            // a launch is already in progress
                            if (this.selectedIndex != -1) {
                                return;
                            }

                            this.selectedIndex = this.list.getSelectedIndex();
                        }
                    }

                    (new Thread(this)).start();
                    if (level == 0) {
                        return;
                    }
                }

                actual = command;
                expected = this.backCommand;
            }
        } else {
            actual = command;
            expected = this.backCommand;
        }

        // Reached for the back command, and also for the list's select command when flagLevel is
        // nonzero, since that case skips the launch block; a match destroys and exits the
        // launcher.
        if (actual == expected) {
            this.destroyApp(false);
            this.notifyDestroyed();
        }

    }

    public void run() {
        int level = flagLevel;
        Scheduler scheduler = Scheduler.getScheduler();
        // The descriptor's vendor field is the class to create, version the splash image path and
        // name the status text.
        String midletClass = this.entries[this.selectedIndex].vendor;

        try {
            this.showSplash(this.entries[this.selectedIndex].version);
            TextBank.setText(this.entries[this.selectedIndex].name, 0);
            StatusZone.showStatusIcon();
            StatusZone.sendStatusText();
            MIDlet state = MIDletState.createMIDlet(midletClass);
            scheduler.scheduleMIDlet(state);
            if (level == 0) {
                // With autoStart false the launcher releases the screen and accepts another
                // selection.
                if (!this.autoStart) {
                    this.display.setCurrent(null);
                    this.selectedIndex = -1;
                    return;
                }

                this.destroyApp(false);
                this.notifyDestroyed();
                return;
            }

            this.selectedIndex = -1;
        } catch (Exception e) {
            // The alert names the entry, its class and the exception, and is shown before the
            // display returns to the list; resetting selectedIndex allows another attempt.
            StringBuffer message = new StringBuffer();
            message.append(this.entries[this.selectedIndex].name).append(unscramble("")).append(midletClass).append("\n").append(n7710.com.sun.midp.lcdui.b.a(unscramble(""))).append(unscramble("")).append(e.toString());
            Alert alert = new Alert(n7710.com.sun.midp.lcdui.b.a(unscramble("")), message.toString(), null, null);
            System.out.println(unscramble("") + midletClass);
            e.printStackTrace();
            this.display.setCurrent(alert, this.list);
            this.selectedIndex = -1;
            // A nonzero PrototypeState.flagLevel makes each failure raise this class's flagLevel
            // by one.
            if (PrototypeState.flagLevel != 0) {
                ++level;
                flagLevel = level;
            }
        }

    }

    private void populateList() {
        int level = flagLevel;
        // At flagLevel 0 the list is built only once, and later calls return unchanged.
        if (level == 0 && this.list != null) {
            return;
        }

        this.list = new AppList(this, unscramble(""), 3);

        for(int index = 0; index < this.count; ++index) {
            Image icon = null;
            // The descriptor's version field is used as the icon path here as well.
            String iconPath = this.entries[index].version;
            // entries without an icon, or with one that fails to load, are listed without it
            if (level != 0 || iconPath != null) {
                try {
                    icon = Image.createImage(iconPath);
                } catch (IOException e) {
                }
            }

            this.list.append(" " + this.entries[index].name, icon);
            if (level != 0) {
                return;
            }
        }

    }

    private void loadEntries() {
        int level = flagLevel;

        // Keys are a prefix plus 1 to 99; at flagLevel 0 the first missing or empty value ends the
        // scan, so entries after a gap are never read.
        for(int index = 1; index < 100; ++index) {
            String prefix = unscramble("");
            String value = this.getAppProperty(prefix + index);
            if (level == 0 && value == null) {
                return;
            }

            if (value.length() == 0 && level == 0) {
                return;
            }

            MIDletDescriptor descriptor = new MIDletDescriptor(value);
            this.addEntry(descriptor);
            if (level != 0) {
                return;
            }
        }

    }

    private void addEntry(MIDletDescriptor descriptor) {
        // Grows to four slots beyond count: a full array of 20 becomes 24. At a nonzero flagLevel
        // the array is not grown.
        if (flagLevel == 0 && this.count >= this.entries.length) {
            MIDletDescriptor[] grown = new MIDletDescriptor[this.count + 4];
            System.arraycopy(this.entries, 0, grown, 0, this.count);
            this.entries = grown;
        }

        this.entries[this.count++] = descriptor;
    }

    private void showStartupImage() {
        // The startup image goes under key 2; a missing property or an exception from loading
        // skips it.
        String path = this.getAppProperty(unscramble(""));
        if (path != null) {
            try {
                GDIImage image = new GDIImage(path);
                ImageCache2.putImage(image, 2);
            } catch (Exception e) {
            }
        }

    }

    private void showSplash(String path) {
        if (path != null) {
            try {
                GDIImage image = new GDIImage(path);
                ImageCache2.putImage(image, 1);
            } catch (Exception e) {
            }

        }
    }

    // XORs every character with a repeating five-value key
    private static String unscramble(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;
        int index = 0;

        while (index < length) {
            int key;
            // The key repeats every five characters: positions 0 and 5 use 23, positions 1 and 6
            // use 35.
            switch(index % 5) {
            case 0:
                key = 23;
                break;
            case 1:
                key = 35;
                break;
            case 2:
                key = 38;
                break;
            case 3:
                key = 58;
                break;
            default:
                key = 3;
            }

            chars[index] = (char)(chars[index] ^ key);
            ++index;
        }

        return new String(chars);
    }
}
