/*
 * Passes each action event it receives, unchanged, to the connection settings panel's disableTable
 * method.
 */
package com.nokia.phone.sdk.concept;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlActionListener implements ActionListener {

    private final ConnectionSettingsPanel p;

    ControlActionListener(ConnectionSettingsPanel panel) {
        super();
        this.p = panel;
    }

    public void actionPerformed(ActionEvent ae) {
        p.disableTable(ae);
    }

}
