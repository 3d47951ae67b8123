/*
 * Passes each action event, unchanged, to the preferences object's cancelDialog method, typically
 * from a Cancel-style control.
 */
package com.nokia.phone.sdk.concept;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreferencesCancelListener implements ActionListener {

    private final EmulationPreferences p;

    PreferencesCancelListener(EmulationPreferences preferences) {
        super();
        this.p = preferences;
    }

    public void actionPerformed(ActionEvent ae) {
        p.cancelDialog(ae);
    }

}
