/*
 * Calls shutdown on the simulator when the user asks to close the window this adapter is
 * registered on.
 */
package com.nokia.phone.sdk.concept;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowListener extends WindowAdapter {
    
    private final SimulatorBase simulator;

    MainWindowListener(SimulatorBase engine) {
        super();
        simulator = engine;
    }

    public void windowClosing(WindowEvent e) {
        simulator.shutdown();
    }
}
