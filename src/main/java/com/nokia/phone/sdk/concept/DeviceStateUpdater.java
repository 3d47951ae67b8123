/*
 * Runs until a wall-clock deadline passes. Every 200 ms it sets the key state to 0 if a key is
 * pressed, otherwise to 100. When the deadline passes, it restores the key mask it read at the
 * start. wakeupPending on the shared DeviceState stays true while the loop runs.
 */
package com.nokia.phone.sdk.concept;

class DeviceStateUpdater implements Runnable {
    
    private final DeviceState deviceState;

    /**
     * Absolute time in System.currentTimeMillis terms. With the default of 0, run skips the loop
     * and restores the mask at once.
     */
    long deadline; // ms
    
    DeviceStateUpdater(DeviceState state) {
        super();
        deviceState = state;
        deadline = 0;
    }
    
    public void setDeadline(long millis) {
        this.deadline = millis;
    }

    public void run() {
        int keymask = deviceState.getKeyState();
        // A private lock used only to sleep between iterations. Nothing notifies it, so each wait
        // lasts the full 200 ms unless interrupted.
        Object o = new Object();

        deviceState.wakeupPending = true;
        while (System.currentTimeMillis() < deadline) {
            if (deviceState.isKeyPressed()) {
                deviceState.updateKeyState(0, 0);
            } else {
                deviceState.updateKeyState(0, 100);
            }
            synchronized (o) {
                try {
                    o.wait(200L);
                } catch (Exception e) {
                    // no problem here
                }
            }
        }
        deviceState.updateKeyState(0, keymask);
        deviceState.wakeupPending = false;
    }

}
