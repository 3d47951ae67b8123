/*
 * Builds a table from an XML root's children. The constructor keeps only children whose name
 * matches a decoded literal, making one pass to count them and a second to fill an array of
 * exactly that size. Each kept element becomes a row: column 0 is one of its attributes, and
 * column 1 is a level text mapped from an attribute of its child named title. Cells are computed
 * once, and later edits change only the cells array that getCells exposes.
 */
package com.nokia.phone.sdk.concept;

import javax.swing.table.DefaultTableModel;

import n7710.com.nokia.phone.sdk.concept.util.xml.XMLElement;

public class XmlTableModel extends DefaultTableModel {

    Object[][] cells;

    /**
     * The same string serves as the constructor argument and as the child element name looked up
     * in each row by loadCells.
     */
    private String title = "";

    XMLElement[] rows;

    private XMLElement root;

    public XmlTableModel(String title, XMLElement root) {
        this.title = title;
        this.root = root;

        XMLElement[] elms = this.root.getChildren();

        // The first pass only counts matches so that rows can be allocated at its exact size. Both
        // passes must use the same test, or the second pass would overrun or under-fill the array.
        int count = 0;
        for (int i = 0; i < elms.length; i++) {
            if (elms[i].getName().equals(xorDecode(""))) {
                count++;
            }
        }

        rows = new XMLElement[count];

        count = 0;
        for (int i = 0; i < elms.length; i++) {
            if (elms[i].getName().equals(xorDecode(""))) {
                rows[count] = elms[i];
                count++;
            }
        }

        loadCells();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public int getRowCount() {
        // Guards the call made while DefaultTableModel is still constructing and cells does not
        // yet exist. The 7 is returned only in that case.
        return cells == null ? 7 : cells.length;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return cells[row][column];
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        cells[row][column] = value.toString();
        fireTableCellUpdated(row, column);
    }

    private void loadCells() {
        cells = new Object[rows.length][2];
        for (int i = 0; i < rows.length; i++) {
            cells[i][0] = rows[i].getAttributeValue(xorDecode(""));
        }
        for (int i = 0; i < rows.length; i++) {
            // The attribute read from each row's title child must parse as an int. Otherwise
            // Integer.parseInt throws NumberFormatException out of the constructor.
            cells[i][1] = mapLevel(rows[i].getChild(title).getAttributeValue(xorDecode("")));
        }
    }

    private String mapLevel(String s) {
        // Only 4, 0, 1 and 16 have their own texts. Any other integer, such as 2 or -1, gets the
        // default text.
        switch (Integer.parseInt(s)) {

            case 4:
                return xorDecode("");
            case 0:
                return xorDecode("");
            case 1:
                return xorDecode("");
            case 16:
                return xorDecode("");

            default:
                return xorDecode("");
        }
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

    /**
     * Returns the live array rather than a copy, so changes made through it skip
     * fireTableCellUpdated.
     */
    public Object[][] getCells() {
        return cells;
    }

    // Decodes an obfuscated string literal with a repeating five-value XOR key.
    private static String xorDecode(String ciphered) {
        // Each character is XORed with one of five key values chosen by index modulo 5. Running
        // the method twice gives back the original string.
        char[] chars = ciphered.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }

}
