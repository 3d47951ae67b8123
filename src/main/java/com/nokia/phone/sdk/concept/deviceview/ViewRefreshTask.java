/*
 * A TimerTask that, each time it fires, calls clearHolding on the view given at construction.
 */
package com.nokia.phone.sdk.concept.deviceview;

import java.util.TimerTask;

class ViewRefreshTask extends TimerTask {
    private final DeviceView view;

    ViewRefreshTask(DeviceView view) {
        this.view = view;
    }

    public final void run() {
        this.view.clearHolding();
    }

}
