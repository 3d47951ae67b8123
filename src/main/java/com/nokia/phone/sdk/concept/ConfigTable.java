/*
 * A plain Swing table for the security settings panel that also keeps the security mode last set
 * on it.
 */
package com.nokia.phone.sdk.concept;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The table of function groups and their permission modes in the security settings panel; the
 * selected security mode (0 .. 5) is kept for the table model shown.
 */
public class ConfigTable extends JTable {

    private int securityMode;

    public ConfigTable() {
        super();
    }

    public ConfigTable(TableModel model) {
        super(model);
    }

    /**
     * The mode is stored as given, without any range check.
     */
    public void setSecurityMode(int mode) {
        securityMode = mode;
    }
}
