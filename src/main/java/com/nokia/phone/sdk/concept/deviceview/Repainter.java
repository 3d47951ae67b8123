/*
 * A Runnable that stores the display's current Graphics through DeviceDisplay's static helpers
 * and, when one exists, creates a copy and disposes of it afterwards.
 */
package com.nokia.phone.sdk.concept.deviceview;

import java.awt.Graphics;
import java.awt.Image;

class Repainter implements Runnable {
    private final DeviceDisplay display;

    Repainter(DeviceDisplay display) {
        this.display = display;
    }

    public void run() {
        DeviceDisplay.setCurrentGraphics(display, display.getGraphics());
        if (DeviceDisplay.getCurrentGraphics(display) != null) {
            Image buf = null;
            Graphics g = DeviceDisplay.getCurrentGraphics(display).create();
            if (buf != null) {
                DeviceDisplay.paintDisplay(display, g, buf);
            }
            g.dispose();
        }
    }
}
