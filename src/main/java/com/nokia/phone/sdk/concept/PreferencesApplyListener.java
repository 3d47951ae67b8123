/*
 * Passes each action event, unchanged, to the preferences object's applySettings method, typically
 * from an Apply-style control.
 */
package com.nokia.phone.sdk.concept;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreferencesApplyListener implements ActionListener {

    private final EmulationPreferences p;

    PreferencesApplyListener(EmulationPreferences preferences) {
        super();
        this.p = preferences;
    }

    public void actionPerformed(ActionEvent ae) {
        p.applySettings(ae);
    }

}
