/*
 * Renders the storage table from a StorageTableModel, using three arrays indexed by view row to
 * set each row's text colour and the tool tips of two columns. The arrays are handed to the
 * constructor and kept as they are. Rows past the end of an array fall back to JTable's default
 * colour and tool tip.
 */
package com.nokia.phone.sdk.concept;

import java.awt.Component;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * The storage table: one row per storage file. Rows of the first kind
 * ({@link RefreshableTablePanel#MODE_FIRST}) are drawn in the inactive text colour; the size
 * column (2) shows the row's size label and the status column (3) its detail label as tool tip.
 */
public class ConfigTable2 extends JTable {

    private int[] kinds;
    private String[] sizeLabels;
    private String[] detailLabels;

    public ConfigTable2(StorageTableModel model, int[] kinds, String[] sizeLabels, String[] detailLabels) {
        super(model);
        this.kinds = kinds;
        this.sizeLabels = sizeLabels;
        this.detailLabels = detailLabels;
    }

    /**
     * Swing reuses one renderer component for many cells, so the foreground is set on every
     * unselected cell; otherwise one row's grey would carry over to the next row drawn. Selected
     * rows keep the selection colours the renderer gave them.
     */
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        if (!isRowSelected(row)) {
            c.setForeground(row < kinds.length && kinds[row] == RefreshableTablePanel.MODE_FIRST
                    ? SystemColor.textInactiveText : getForeground());
        }
        return c;
    }

    public String getToolTipText(MouseEvent event) {
        int row = rowAtPoint(event.getPoint());
        // Columns are mapped to model indexes, so the tool tips stay with the size and status
        // columns even after the user drags columns into another order.
        int column = convertColumnIndexToModel(columnAtPoint(event.getPoint()));
        if (row >= 0 && column == 2 && row < sizeLabels.length) {
            return sizeLabels[row];
        }
        if (row >= 0 && column == 3 && row < detailLabels.length) {
            return detailLabels[row];
        }
        return super.getToolTipText(event);
    }
}
