/*
 * The constructor starts the daemon thread at once, so the task is live as soon as it is built.
 * stop only clears the flag, and the thread ends after its current sleep. The single delay value
 * is both the key code that is sent and the selector for how long to wait.
 */
package com.nokia.phone.sdk.concept.deviceview;

import com.nokia.phone.sdk.concept.ConceptSimulator;

/**
 * Runs a daemon thread that, while running, waits and then sends either a
 * character or a key release for the given key code to the device view.
 */
class ScreenRefresher implements Runnable {

    private Thread thread;
    private boolean running;
    /**
     * Holds the period argument, which serves as the key code.
     */
    private int delay;
    final private DeviceView view;

    public ScreenRefresher(DeviceView view, int period) {
        this.view = view;
        running = false;
        delay = period;
        thread = new Thread(this);
        thread.setDaemon(true);
        running = true;
        thread.start();
    }

    public void stop() {
        running = false;
    }

    public void run() {

        boolean cb = DeviceDisplay.headless;
        while (running) {
            try {
                if (running == false) {
                } else if (delay == -7 || delay == -8) {
                    Thread.sleep(100);
                } else {
                    Thread.sleep(view.holdLimit);
                }
            } catch (Exception ex) {
            }
            // Rechecked after sleeping so that a stop during the sleep sends nothing.
            if (running) {
                // In key mode 1 with a text box showing and a non-explicit hit key, delay 50 sends
                // '2' and continue skips the release, so the character repeats each cycle.
                if ((DeviceView.getKeyMode(view) == 1 && ConceptSimulator.getInstance().getDeviceDisplay().isShowingTextBox()) && (view.hitKey != null && !view.hitKey.isExplicit())) {
                    view.sendChar((char)delay);
                    if (!cb) {
                        continue;
                    }
                }
                view.sendKeyRelease(delay);
            }
            // When headless the loop ends after its first pass.
            if (cb) {
                break;
            }
        }
    }
}
