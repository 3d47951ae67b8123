/*
 * Passes each action event, unchanged, to the preferences object's okAndClose method, typically
 * from an OK-style control.
 */
package com.nokia.phone.sdk.concept;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreferencesOkListener implements ActionListener {

    private final EmulationPreferences p;

    PreferencesOkListener(EmulationPreferences preferences) {
        super();
        this.p = preferences;
    }

    public void actionPerformed(ActionEvent ae) {
        p.okAndClose(ae);
    }

}
