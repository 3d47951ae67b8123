package com.nokia.phone.sdk.concept;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The table of function groups and their permission modes in the security settings panel.
 * Only the mode column (1) can be edited; the selected security mode (0 .. 5) is kept for the
 * table model shown.
 */
public class ConfigTable extends JTable {

    private int securityMode;

    public ConfigTable() {
        super();
    }

    public ConfigTable(TableModel model) {
        super(model);
    }

    public void setSecurityMode(int mode) {
        securityMode = mode;
    }

    public boolean isCellEditable(int row, int column) {
        return convertColumnIndexToModel(column) == 1 && super.isCellEditable(row, column);
    }
}
