/*
 * Action listener that routes each event to TabPanel.onReset; TabPanel attaches it to its reset
 * button.
 */
package com.nokia.phone.sdk.concept;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActionListener implements ActionListener
{
    private final TabPanel tabPanel;

    ResetActionListener(TabPanel tabPanel)
    {
        this.tabPanel = tabPanel;
    }

    public void actionPerformed(ActionEvent e)
    {
        tabPanel.onReset(e);
    }

}
