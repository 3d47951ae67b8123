/*
 * A fixed table of eight rows and two columns. Column 0 holds the row numbers 1 to 8 and ignores
 * edits. Column 1 starts with the constructor's strings, each with its first and last characters
 * removed, and uses a decoded default for rows the array does not cover. Edits to column 1 are
 * kept only when they parse to an int from 1000 to 65535. getSecondColumnValues returns column 1's
 * current text.
 */
package com.nokia.phone.sdk.concept;

import javax.swing.table.DefaultTableModel;

public class ValueTableModel extends DefaultTableModel {

    /**
     * Despite the name, these are the starting values for column 1; the header text comes from
     * getColumnName.
     */
    private String[] columnNames; 
    private Object[][] rows;

    public ValueTableModel(String[] columnNames) {
        this.columnNames = columnNames;
        populateRows();
    }

    @Override
    public String getColumnName(int index) {
        switch (index) {
            case 0:
                return xorDecode("");
            case 1:
                return xorDecode("");
            default:
                return xorDecode("");
        }
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public int getRowCount() {
        // Fixed at 8 to match the array built in populateRows. It does not read rows, so it is
        // safe to call during the superclass constructor.
        return 8;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return rows[row][column];
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        if (column == 0) {
            return;
        }
        if (column == 1) {
            if (!isOddNumber(value)) {
                return;
            }
        }
        rows[row][column] = value.toString();
        fireTableCellUpdated(row, column);
    }

	public String[] getSecondColumnValues() {
	    String[] values = new String[getRowCount()];
	    for (int i = 0; i < values.length; i++) {
	        // Column 1 is never null: populateRows fills every row, and setValueAt stores only
	        // toString results.
	        values[i] = rows[i][1].toString();
	    }
	    return values;
	}

	private void populateRows() {
        rows = new Object[8][2];

        for (int ri = 0; ri < rows.length; ri++) {
            rows[ri][0] = Integer.toString(ri + 1);
        }

        // Strings past the eighth are ignored, and rows without a string get the decoded default.
        for (int ri = 0; ri < rows.length; ri++) {
            if (columnNames.length <= ri) {
                rows[ri][1] = xorDecode("");
            } else {
                rows[ri][1] = trimQuotes(columnNames[ri]);
            }
        }
	}

    /**
     * val needs at least two characters, otherwise substring throws. For example, "\"8080\""
     * becomes "8080".
     */
    private String trimQuotes(String val) {
        return val.substring(1, val.length() - 1);
    }

    // Accepts numbers strictly between 999 and 65536.
    private boolean isOddNumber(Object value) {
        String s = value.toString();
        int i = 0;

        try {
            i = Integer.parseInt(s);
        } catch (Exception e) {
            return false;
        }
        
        // Worked bounds: "1000" and "65535" pass; "999", "65536" and "abc" are rejected.
        return i > 999 && i < (1 << 16);
    }

    // Decodes an obfuscated string literal with a repeating five-value XOR key.
    private static String xorDecode(String ciphered) {
        // Each character is XORed with one of five key values chosen by index modulo 5. Applying
        // the method twice restores the input.
        char[] chars = ciphered.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
