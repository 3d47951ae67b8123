/*
 * A static bridge from device-level calls to the simulator. Display info and key mapping come from
 * ConfigurationMirror, startup and shutdown go through SimulatorBase, and exit is sent as a
 * gateway event. It also runs two timed effects: vibration shakes the simulator window sideways,
 * and backlight flashing toggles the display backlight. Each effect runs on its own Timer, and a
 * new request cancels the previous timer first.
 */
package n7710.com.nokia.phone.sdk.concept.mirrors.lcdui;

import java.util.Timer;
import java.util.TimerTask;

import com.nokia.phone.sdk.concept.ConceptSimulator;
import com.nokia.phone.sdk.concept.SimulatorBase;
import com.nokia.phone.sdk.concept.gateway.DeviceGateway;
import n7710.com.nokia.phone.sdk.concept.mirrors.ConfigurationMirror;
import n7710.com.nokia.phone.sdk.concept.util.Protection;

public class Device implements Protection {

    /**
     * Only the latest timer for each effect is kept. Cancelling an older one stops any further
     * runs of its task.
     */
    private static Timer pendingVibrateTimer;
    private static Timer pendingFlashTimer;

    public static int[] getDeviceInfo() {
        return ConfigurationMirror.getDisplayConfiguration();
    }

    // Maps simulator key codes to system key ids; 0 means no system key.
    public static int getSystemKey(int code) {
        switch (code) {
            case -12:
                return 1;
            case -11:
                return 3;
            case -10:
                return 2;
            case -8:
                return 4;
        }
        return 0;
    }

    public static int getKeyCode(int gameAction) {
        return ConfigurationMirror.getKeyCode(gameAction);
    }


    public static int getGameAction(int keyCode) {
        return ConfigurationMirror.getGameAction(keyCode);
    }

    public static String getKeyName(int keyCode) {
        return ConfigurationMirror.getKeyName(keyCode);
    }

    public static void waitForStartUp() {
        SimulatorBase.waitForStart();
    }

    public static void exitInternal() {
        DeviceGateway.getInstance().sendEvent(-1, -2);
    }

    public static void signalReadyToShutdown() {
        SimulatorBase.signalStop();
    }

    public static void flashBacklight(int duration) {
        if (pendingFlashTimer != null)
            pendingFlashTimer.cancel();
        ConceptSimulator.getInstance();
        FlashBacklightTask vibrateTask = new FlashBacklightTask(duration);
        pendingFlashTimer = new Timer();
        pendingFlashTimer.schedule(vibrateTask, 0, 50L);
    }

    /**
     * Drops the support flag that doVibrate returns.
     */
    public static void vibrate(int duration) {
        doVibrate(duration);
    }

    /**
     * Returns whether the configuration supports vibration; if it doesn't, nothing is scheduled.
     * Otherwise the shake starts at once and repeats every 10 ms.
     */
    public static boolean doVibrate(int duration) {
        boolean vibraSupport = SimulatorBase.getConfigurationBase().isVibraSupported();
        if (vibraSupport) {
            if (pendingVibrateTimer != null)
                pendingVibrateTimer.cancel();
            ConceptSimulator cs = ConceptSimulator.getInstance();
            VibrateTask vibrateTask = new VibrateTask(cs.getLocation().x, cs.getLocation().y, duration);
            pendingVibrateTimer = new Timer();
            pendingVibrateTimer.schedule(vibrateTask, 0, 10L);
        }
        return vibraSupport;
    }

    /**
     * Moves the window 2 pixels right of the position captured at construction on even ticks and 2
     * pixels left on odd ticks. For example, a duration of 100 at a 10 ms period gives about ten
     * moves before the window is put back.
     */
    static class VibrateTask extends TimerTask {

        int duration, orig_x, orig_y, counter = 0;
        long startTime;

        public VibrateTask(int x, int y, int duration) {
            orig_x = x;
            orig_y = y;
            this.duration = duration;
        }

        public void run() {
            // The start time is taken on the first run, so any delay before the timer first fires
            // doesn't count toward the duration.
            if (counter == 0) {
                startTime = System.currentTimeMillis();
            }
            // Once the elapsed time reaches the duration, the task cancels itself and restores the
            // captured position. A duration of 0 or less ends on the first run without moving the
            // window.
            if (System.currentTimeMillis() - startTime >= duration) {
                cancel();
                ConceptSimulator.getInstance().setLocation(orig_x, orig_y);
                return;
            }
            ConceptSimulator cs = ConceptSimulator.getInstance();
            if (counter % 2 == 0) {
                cs.setLocation(orig_x + 2, orig_y);
            }
            else {
                cs.setLocation(orig_x - 2, orig_y);
            }
            counter++;
        }
    }


    /**
     * Uses the same timing scheme every 50 ms: the backlight goes off on even ticks and on on odd
     * ticks.
     */
    static class FlashBacklightTask extends TimerTask {

        int duration, counter;
        long startTime;

        public FlashBacklightTask(int duration) {
            counter = 0;
            this.duration = duration;
        }

        public void run() {
            if (counter == 0) {
                startTime = System.currentTimeMillis();
            }
            // The backlight is always switched on at the end, whichever phase the flashing stopped
            // in.
            if (System.currentTimeMillis() - startTime >= duration) {
                cancel();
                ConceptSimulator cs = ConceptSimulator.getInstance();
                System.out.println("Setting backlights on");
                cs.getDeviceDisplay().setBackLightOn(true);
                return;
            }
            ConceptSimulator cs = ConceptSimulator.getInstance();
            if (counter % 2 == 0) {
                cs.getDeviceDisplay().setBackLightOn(false);
            }
            else {
                cs.getDeviceDisplay().setBackLightOn(true);
            }
            counter++;
        }
    }


}
