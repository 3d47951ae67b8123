/*
 * Swing action listener that passes each action event to its RefreshableTablePanel's refreshTable
 * method, so a button or timer can trigger a table refresh.
 */
package com.nokia.phone.sdk.concept;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EventForwarder implements ActionListener
{
    private final RefreshableTablePanel model;

    EventForwarder(RefreshableTablePanel model)
    {
        this.model = model;
    }

    public void actionPerformed(ActionEvent e)
    {
        model.refreshTable(e);
    }
}
