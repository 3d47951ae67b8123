/*
 * Passes each action event it receives, unchanged, to the connection settings panel's enableTable
 * method.
 */
package com.nokia.phone.sdk.concept;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlCommandListener implements ActionListener {

    private final ConnectionSettingsPanel p;

    ControlCommandListener(ConnectionSettingsPanel panel) {
        super();
        this.p = panel;
    }

    public void actionPerformed(ActionEvent ae) {
        p.enableTable(ae);
    }

}
