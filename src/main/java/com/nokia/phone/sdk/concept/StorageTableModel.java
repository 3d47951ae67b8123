/*
 * Shows one row per ConnectionInfo, with four text columns filled once at construction: a label, a
 * state text chosen by isPaused, a size formatted from getDuration, and a status text chosen by
 * isPaused and isReady. Edits are stored in the cells array as strings. saveAll reads them back:
 * it parses column 2 into a byte count and applies column 3 as an on/off flag. It then pushes each
 * item to the FileListCallback and commits once at the end. Other getters build extra per-row
 * labels and icon kinds directly from the items.
 */
package com.nokia.phone.sdk.concept;

import javax.swing.table.DefaultTableModel;

import n7710.com.nokia.phone.sdk.concept.connection.ConnectionInfo;
import n7710.com.nokia.phone.sdk.concept.data.source.FileListCallback;

public class StorageTableModel extends DefaultTableModel {

    /**
     * Row-major cell text, one row per item, four columns. getValueAt and setValueAt use only this
     * array, not DefaultTableModel's own storage.
     */
    Object[][] cells;

    ConnectionInfo[] items;

    /**
     * Snapshot of each item's duration taken at construction. saveAll changes the items' durations
     * but never this array.
     */
    private long[] sizes;

    FileListCallback callback;

    public StorageTableModel(ConnectionInfo[] items, FileListCallback callback) {
        this.callback = callback;
        this.items = items;

        sizes = new long[items.length];
        for (int i = 0; i < items.length; i++) {
            sizes[i] = items[i].getDuration();
        }

        cells = new Object[items.length][4];
        fillCells(items);
    }

    public long[] getSizes() {
        return sizes;
    }

    @Override
    public int getColumnCount() {
        return 4;
    }

    @Override
    public int getRowCount() {
        // DefaultTableModel's constructor calls getRowCount before cells is assigned, which is why
        // there is a null guard. After construction the row count equals the item count.
        return cells == null ? 2 : cells.length;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return cells[row][column];
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // Stores value.toString(), so value must not be null. Edited cells therefore always hold
        // Strings.
        cells[row][column] = value.toString();
        fireTableCellUpdated(row, column);
    }

    private void updateRow(int row, Object value) {
        // If column 1 matches a decoded literal, only the item's first status flag is updated and
        // the callback is not told. Otherwise the callback also receives enable or disable with
        // the item's name.
        if (getValueAt(row, 1).toString().equals(xorDecode(""))) {
            items[row].getName();
            if (value.equals(xorDecode(""))) {
                // The second flag is passed back unchanged from isConnected, so only the first
                // flag actually changes.
                items[row].setStatusFlags(true, items[row].isConnected());
            } else {
                items[row].setStatusFlags(false, items[row].isConnected());
            }
            return;
        }

        String selection = items[row].getName();

        if (value.equals(xorDecode(""))) {
            items[row].setStatusFlags(true, items[row].isConnected());
            notifyCallback(true, selection);
        } else {
            items[row].setStatusFlags(false, items[row].isConnected());
            notifyCallback(false, selection);
        }
    }

    @Override
    public String getColumnName(int index) {
        switch (index) {
            case 0:
                return xorDecode("");
            case 1:
                return xorDecode("");
            case 2:
                return xorDecode("");
            case 3:
                return xorDecode("");
            default:
                return xorDecode("");
        }
    }

    /**
     * Column 1 is chosen by isPaused alone. Column 3 picks one of four decoded texts from the four
     * combinations of isPaused and isReady.
     */
    private void fillCells(ConnectionInfo[] streams) {
        for (int i = 0; i < streams.length; i++) {
            cells[i][0] = streams[i].getLabel();
            cells[i][1] = streams[i].isPaused() ? 
                xorDecode("") : 
                    xorDecode("");
            cells[i][2] = formatSize(streams[i].getDuration());
            cells[i][3] = streams[i].isPaused() ?
                    streams[i].isReady() ? 
                            xorDecode("") : 
                            xorDecode("")
                    :
                        streams[i].isReady() ? 
                                xorDecode("")
                                : xorDecode("");
        }
    }

    /**
     * Paused items map to MODE_FIRST and all others to MODE_SECOND. The result is empty when items
     * is null.
     */
    public int[] getIconKinds() {
        if (items == null) {
            return new int[0];
        }
        int[] kinds = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            kinds[i] = items[i].isPaused() ? 
                    RefreshableTablePanel.MODE_FIRST : 
                        RefreshableTablePanel.MODE_SECOND;
        }
        return kinds;
    }

    public String[] getSizeLabels() {
        String[] labels = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            // A nonzero start time is formatted directly. Otherwise one of two fixed texts is
            // chosen by the suffix of the formatted duration.
            labels[i] = items[i].getStartTime() != 0
                    ? formatSize(items[i].getStartTime())
                    : formatSize(items[i].getDuration()).endsWith(xorDecode(""))
                            ? new String(xorDecode(""))
                            : new String(xorDecode(""));
        }
        return labels;
    }

    public String[] getDetailLabels() {
        String[] labels = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            // Uses the end time when it is nonzero, and otherwise falls back to the duration.
            labels[i] = (items[i].getEndTime() == 0 ? formatSize(items[i]
                    .getDuration())
                    : formatSize(items[i].getEndTime()));
        }
        return labels;
    }

    /**
     * callback must not be null by the time any row takes the notifying branch of updateRow.
     */
    private void notifyCallback(boolean enable, String selection) {
        if (enable) {
            callback.enable(selection);
        } else {
            callback.disable(selection);
        }
    }
    
    public void saveAll() {
        for (int i = 0; i < items.length; i++) {
            // Everything except the last three characters must parse as an int. For n = 5,
            // computeBytes gives 5120 without the megabyte suffix and 5242880 with it.
            String sizeProperty = getValueAt(i, 2).toString(); 
            int n = Integer.parseInt(sizeProperty.substring(0, sizeProperty.length() - 3));
            boolean megaLabel = sizeProperty.endsWith(xorDecode(""));
            items[i].setDuration(computeBytes(n, megaLabel));
            // Column 3's current text sets the item's flag, and possibly notifies the callback,
            // before update sends the item.
            updateRow(i, getValueAt(i, 3));
            callback.update(items[i]);
        }
        // commit runs exactly once, after every item has been passed to update.
        callback.commit();
    }

    /*
     * Helpers.
     */
    
    private String formatSize(long sz) {
        // Integer division truncates. For 1,572,864 bytes, M is 1 and the megabyte branch is
        // taken. For 1,047,552 bytes, M is 0 and k is 1023.
        long k = sz / 1024;
        long M = sz / 1024 / 1024;
        if (M >= 1) {
            return new String(new StringBuffer().append(String.valueOf(M)).append(
                     xorDecode("")
            ).toString());
        }
        return new String(new StringBuffer().append(String.valueOf(k)).append(
                 xorDecode("")
        ).toString());
    }

    private long computeBytes(int n, boolean megaLabel) {
        // Both products are computed in int and only then widened to long. The megabyte product
        // therefore wraps for n of 2048 and above, since 2048 × 1048576 = 2^31.
        long k = n * 1024;
        long M = n * 1024 * 1024;
        if (megaLabel) {
            return M;
        }
        return k;
    }
    
    /*
     * xor.
     */
    
    private static String xorDecode(String ciphered) {
        // Each character is XORed with one of this class's five key values, picked by index modulo
        // 5. Applying the method twice returns the input.
        char[] chars = ciphered.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
