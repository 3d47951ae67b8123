package com.nokia.phone.sdk.concept;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListener implements ActionListener {

    private final AboutPanel p;

    ToolbarActionListener(AboutPanel panel) {
        super();
        this.p = panel;
    }

    public void actionPerformed(ActionEvent ae) {
        p.closeWindow(ae);
    }

}
