/*
 * Action listener that routes each event to TabPanel.onSave; TabPanel attaches it to its save
 * button.
 */
package com.nokia.phone.sdk.concept;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveActionListener implements ActionListener
{
    private final TabPanel tabPanel;

    SaveActionListener(TabPanel tabPanel)
    {
        this.tabPanel = tabPanel;
    }

    public void actionPerformed(ActionEvent e)
    {
        tabPanel.onSave(e);
    }

}
