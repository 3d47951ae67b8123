/*
 * Shows a table of ConnectionInfo rows from a FileListCallback, with a refresh button below it.
 * The constructor fetches the entries, wraps them together with the data source in a
 * StorageTableModel and builds a ConfigTable2 from that model and three label sets taken from it.
 * refreshTable reloads the source and swaps in a fresh model, reapplying the width limit on column
 * 2 because new columns are created. reloadTable passes the current model's data to saveAll.
 */
package com.nokia.phone.sdk.concept;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import n7710.com.nokia.phone.sdk.concept.data.source.FileListCallback;
import n7710.com.nokia.phone.sdk.concept.connection.ConnectionInfo;

public class RefreshableTablePanel extends JPanel {

    GridBagLayout layout = new GridBagLayout();
    FileListCallback dataSource;
    ConnectionInfo[] rows;
    ConfigTable2 table;
    StorageTableModel tableModel;

    JPanel tablePanel = new JPanel();
    GridBagLayout tableLayout = new GridBagLayout();
    JPanel buttonPanel = new JPanel();
    GridBagLayout buttonLayout = new GridBagLayout();
    JButton refreshButton = new JButton();
    JScrollPane scrollPane;

    public static int MODE_FIRST = 0;
    public static int MODE_SECOND = 1;

    public RefreshableTablePanel() {
        try {
            dataSource = new FileListCallback();
            rows = dataSource.getEntries();
            tableModel = new StorageTableModel(rows, dataSource);
            // Column 2 is capped at 60 pixels; the model must have at least three columns, or the
            // index fails and the constructor's catch skips initComponents.
            table = new ConfigTable2(tableModel, tableModel.getIconKinds(), tableModel.getSizeLabels(), tableModel.getDetailLabels());
            table.getColumnModel().getColumn(2).setMaxWidth(60);
            table.getColumnModel().getColumn(2).setPreferredWidth(60);
            scrollPane = new JScrollPane(table);
            initComponents();
        }
        catch(Exception e) {e.printStackTrace();}
    }

    private void initComponents() throws Exception {
        setLayout(layout);
        tablePanel.setLayout(tableLayout);
        buttonPanel.setLayout(buttonLayout);
        refreshButton.setMaximumSize(new Dimension(79, 21));
        refreshButton.setMinimumSize(new Dimension(79, 21));
        refreshButton.setPreferredSize(new Dimension(79, 21));
        refreshButton.setActionCommand(decodeString(""));
        refreshButton.setHorizontalAlignment(SwingConstants.RIGHT);
        refreshButton.setText(decodeString(""));
        refreshButton.addActionListener(new EventForwarder(this));
        // Row selection is turned off, so clicks never highlight whole rows.
        table.setRowSelectionAllowed(false);
        scrollPane.setBorder(null);
        add(tablePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // The header is added by hand above the table, because JTable shows its header
        // automatically only inside a scroll pane's viewport.
        tablePanel.add(table.getTableHeader(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(11, 11, 0, 11), 0, 0));
        tablePanel.add(table, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 11, 0, 11), 0, 0));
        // The button's weighty of 1.0 takes the spare height, keeping header and table at the top
        // and the button at the top-right of the space left below.
        tablePanel.add(refreshButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(6, 6, 0, 11), 0, 0));
    }

    /**
     * Replacing the model makes JTable rebuild its columns by default, which drops the earlier
     * width settings, so they are set again after setModel.
     */
    void refreshTable(ActionEvent e) {
        dataSource.reload();
        rows = dataSource.getEntries();
        tableModel = new StorageTableModel(rows, dataSource);
        table.setModel(tableModel);

        // Revalidating lets the layout pick up a changed row count before the repaint.
        table.revalidate();

        table.getColumnModel().getColumn(2).setMaxWidth(60);
        table.getColumnModel().getColumn(2).setPreferredWidth(60);
        table.repaint();
    }

    /**
     * Acts on whichever model is current; after refreshTable that is the newly built one.
     */
    public void reloadTable() {
        tableModel.saveAll();
    }

    // Reverses the XOR obfuscation applied to string literals.
    private static String decodeString (String str) {
        // XORs each character with a key cycling through 24, 83, 44, 104 and 3 by position; the
        // operation is its own inverse.
        char[] data = str.toCharArray();
        int value;
        int arrayLen;
        int i = 0;
        int index = 0;
        char currentChar;

        if((arrayLen = data.length) > 0) {
            do {
                switch(i++ % 5) {
                case 0:
                    value = 24;
                    break;
                case 1:
                    value = 83;
                    break;
                case 2:
                    value = 44;
                    break;
                case 3:
                    value = 104;
                    break;
                default:
                    value = 3;
                    break;
                }
                currentChar = data[index];
                data[index] = (char)(currentChar ^ value);
                ++index;
            } while(index < arrayLen);
        }
        return new String(data);
    }
}
