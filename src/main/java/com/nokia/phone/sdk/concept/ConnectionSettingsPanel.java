/*
 * Lets the user edit connection settings: a name field and two radio buttons that choose between a
 * default setting and a custom list of values shown in an editable table. The constructor groups
 * the radios, fills a ValueTableModel from ConfigFileManager's stored string array, lays the
 * components out and then populateFields copies the stored state into the field and radios.
 * disableTable and enableTable switch the table's editability and colours. saveSettings writes the
 * field, and depending on the radio either the table's values with the entries state on or the
 * entries state off, back through the same ConfigFileManager singleton.
 */
package com.nokia.phone.sdk.concept;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import n7710.com.nokia.phone.sdk.concept.util.config.ConfigFileManager;
import n7710.com.nokia.phone.sdk.concept.util.xml.XMLElement;

public class ConnectionSettingsPanel extends JPanel {
    private XMLElement rootElement;
    private XMLElement settingsElement;

    GridBagLayout mainLayout = new GridBagLayout();
    JPanel inputPanel = new JPanel();
    JPanel radioPanel = new JPanel();
    Border inputOuterBorder;
    TitledBorder radioTitledBorder;
    Border radioOuterBorder;

    TitledBorder inputTitledBorder;
    GridBagLayout inputLayout = new GridBagLayout();
    JLabel nameLabel = new JLabel();
    JTextField nameField = new JTextField();
    JRadioButton defaultRadio = new JRadioButton();
    GridBagLayout radioLayout = new GridBagLayout();
    JRadioButton customRadio = new JRadioButton();
    JLabel statusLabel = new JLabel();
    JTable table;
    JScrollPane tableScroll;
    Border emptyBorder;
    ButtonGroup radioGroup = new ButtonGroup();

    ValueTableModel tableModel;

    /**
     * Order matters: table and tableScroll must exist before initComponents configures them, and
     * populateFields needs the laid-out radios. Any exception stops the remaining steps and leaves
     * the panel partly built.
     */
    public ConnectionSettingsPanel() {
        try {
            radioGroup.add(defaultRadio);
            radioGroup.add(customRadio);

            ConfigFileManager.getInstance();
            tableModel = new ValueTableModel(ConfigFileManager.readStringArray());
            table = new JTable(tableModel);
            // Stops users from dragging columns, so the screen order stays the model's column
            // order.
            table.getTableHeader().setReorderingAllowed(false);
            tableScroll = new JScrollPane(table);

            initComponents();
            populateFields();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Normally a stored entry selects the custom radio and leaves the table enabled; without one
     * the table is greyed out and disabled and the default radio is selected. With the flag set
     * the check is skipped and the default radio is selected with the table left enabled.
     */
    private void populateFields() {
        boolean enabled = SimulatorBase.controlFlag;
        nameField.setText(ConfigFileManager.getInstance().getSelectedEntryValue());
        if (!enabled) {
            if(ConfigFileManager.getInstance().hasEntry()) {
                customRadio.setSelected(true);
                return;
            }
            table.setEnabled(false);
            table.setBackground(SystemColor.inactiveCaptionBorder);
            table.setForeground(SystemColor.textInactiveText);
        }
        defaultRadio.setSelected(true);
    }

    /**
     * The name field is always written first. With the custom radio selected, the entries state is
     * set on and the model's second-column values are written; otherwise a selected default radio
     * sets the state off, and with neither selected the state is left alone. With the flag set the
     * inner branch is skipped.
     */
    public void saveSettings() {
        boolean enabled = SimulatorBase.controlFlag;
        ConfigFileManager.getInstance().setSelectedEntryValue(nameField.getText());
        boolean state = customRadio.isSelected();
        if (!enabled) {
            if(state) {
                ConfigFileManager.getInstance().setEntriesState(true);
                ConfigFileManager.getInstance().writeStringArray(tableModel.getSecondColumnValues());
                return;
            }
            state = defaultRadio.isSelected();
        }
        if(state)
            ConfigFileManager.getInstance().setEntriesState(false);
    }

    private void initComponents() throws Exception {
        // Both etched borders use the same white and grey colours; each titled border wraps one of
        // them.
        inputOuterBorder = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        radioTitledBorder = new TitledBorder(inputOuterBorder,decodeString(""));
        radioOuterBorder = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        inputTitledBorder = new TitledBorder(radioOuterBorder,decodeString(""));
        emptyBorder = BorderFactory.createEmptyBorder();
        setLayout(mainLayout);
        radioPanel.setBorder(radioTitledBorder);
        radioPanel.setLayout(radioLayout);
        inputPanel.setBorder(inputTitledBorder);
        inputPanel.setLayout(inputLayout);
        nameLabel.setText(decodeString(""));
        defaultRadio.setText(decodeString(""));
        defaultRadio.addActionListener(new ControlActionListener(this));
        customRadio.setText(decodeString(""));
        customRadio.addActionListener(new ControlCommandListener(this));
        tableScroll.getViewport().setBackground(SystemColor.activeCaptionBorder);
        tableScroll.setBorder(emptyBorder);
        table.setBorder(BorderFactory.createEtchedBorder());
        // The input row stretches only horizontally; the radio panel below takes all extra height
        // (weighty 1.0), and inside it the table scroll pane in row 2 absorbs that height.
        // nameField spans two columns with weightx 1.0 to take spare width.
        add(inputPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        inputPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 11, 0, 0), 0, 0));
        inputPanel.add(nameField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 11), 0, 0));
        inputPanel.add(statusLabel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(radioPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        radioPanel.add(defaultRadio, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 11, 0, 11), 0, 0));
        radioPanel.add(customRadio, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 11, 0, 11), 0, 0));
        radioPanel.add(tableScroll, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 11, 0, 11), 0, 0));
    }

    /**
     * removeEditor first drops any cell edit in progress without committing it, so no open editor
     * remains on a disabled table; the inactive colours match the disabled look set by
     * populateFields.
     */
    void disableTable(ActionEvent e) {
        table.removeEditor();
        table.setSelectionBackground(SystemColor.inactiveCaptionBorder);
        table.setSelectionForeground(SystemColor.textInactiveText);
        table.setEnabled(false);
        table.setBackground(SystemColor.inactiveCaptionBorder);
        table.setForeground(SystemColor.textInactiveText);
    }

    /**
     * Restores the editable look: white background, black text and a dark blue selection
     * background.
     */
    void enableTable(ActionEvent e) {
        table.setSelectionBackground(new Color(10, 36, 106));
        table.setForeground(Color.white);
        table.setEnabled(true);
        table.setBackground(Color.white);
        table.setForeground(Color.black);
    }

    // Reverses the XOR obfuscation applied to string literals.
    private static String decodeString (String str) {
        // XORs each character with a five-value key chosen by position modulo 5 (90, 106, 25, 60,
        // 49, then 90 again at position 5); the result is its own inverse.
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
                    value = 90;
                    break;
                case 1:
                    value = 106;
                    break;
                case 2:
                    value = 25;
                    break;
                case 3:
                    value = 60;
                    break;
                default:
                    value = 49;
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
