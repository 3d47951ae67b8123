/*
 * Builds a Swing settings panel of five checkboxes and six editable combo boxes, and moves their
 * values to and from the simulator's XML configuration. The constructor lays out the grid and
 * fills the combo lists. loadSettings later copies stored attributes into the widgets, and
 * saveSettings writes them back under child elements it creates when missing, then asks the
 * Configuration to save. Checkbox clicks come back through actionPerformed to setGroupEnabled,
 * which turns the matching combos on or off by action command. The OK, Apply and Cancel paths
 * share saveSettings and a parent walk that hides the enclosing Window, and the element names,
 * attribute names, action commands and widget texts all come from decodeString.
 */
package com.nokia.phone.sdk.concept;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import n7710.com.nokia.phone.sdk.concept.util.config.Configuration;
import n7710.com.nokia.phone.sdk.concept.util.xml.XMLElement;

/**
 * The Preferences manager for ConceptSimulator.
 * This class handles the creation of the GUI for setting
 * Preferences and stores the information selected by 
 * the end user as configuration entries through the 
 * ConceptSimulator's Configuration object.
 */

public class EmulationPreferences  extends JPanel implements ActionListener{
    /**
     * Inner grid panel holding every checkbox, label and combo row; it is added to this panel,
     * which switches to BorderLayout during buildLayout.
     */
    JPanel settingsPanel = new JPanel();
    JLabel labelDevice = new JLabel();
    JLabel labelPort = new JLabel();
    JComboBox deviceCombo = new JComboBox();
    JComboBox portCombo = new JComboBox();
    JCheckBox enableDeviceCheck = new JCheckBox();
    JCheckBox enableSpeedCheck = new JCheckBox();
    JLabel labelSpeed = new JLabel();
    JComboBox speedCombo = new JComboBox();
    JCheckBox enableMemoryCheck = new JCheckBox();
    JLabel labelMemory = new JLabel();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    GridBagLayout settingsLayout = new GridBagLayout();
    JCheckBox enableNetworkCheck = new JCheckBox();
    JLabel labelNetwork = new JLabel();
    JComboBox memoryCombo = new JComboBox();
    /**
     * Buffer size choices; unlike the other five editable combos it gets no DigitsDocument, so
     * isValidBuffer checks its text before anything is saved.
     */
    JComboBox bufferCombo = new JComboBox();
    JButton applyButton = new JButton();
    /**
     * Placed in row 13 of the settings grid with its own GridBagLayout.
     */
    JPanel bottomPanel = new JPanel();
    GridBagLayout bottomLayout = new GridBagLayout();
    JCheckBox enableFrameCheck = new JCheckBox();
    JLabel labelFrame = new JLabel();
    JComboBox frameCombo = new JComboBox();


    /**
     * Layout runs before the lists are filled, and any exception from either step is only printed,
     * leaving the panel partly built. Stored values are not read here; the checkboxes start
     * unselected and the combos enabled until loadSettings runs.
     */
    public EmulationPreferences() {
        try {
            buildLayout();
            populateChoices();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares the UI component choices.
     */
    private void populateChoices() {
        // Nine fixed device entries and, below, nine port entries; both combos are editable, so a
        // stored value outside these lists can still be shown.
        deviceCombo.addItem(decodeString(""));
        deviceCombo.addItem(decodeString(""));
        deviceCombo.addItem(decodeString(""));
        deviceCombo.addItem(decodeString(""));
        deviceCombo.addItem(decodeString(""));
        deviceCombo.addItem(decodeString(""));
        deviceCombo.addItem(decodeString(""));
        deviceCombo.addItem(decodeString(""));
        deviceCombo.addItem(decodeString(""));

        portCombo.addItem(decodeString(""));
        portCombo.addItem(decodeString(""));
        portCombo.addItem(decodeString(""));
        portCombo.addItem(decodeString(""));
        portCombo.addItem(decodeString(""));
        portCombo.addItem(decodeString(""));
        portCombo.addItem(decodeString(""));
        portCombo.addItem(decodeString(""));
        portCombo.addItem(decodeString(""));

        // Speed choices run 0 to 40 inclusive, giving 41 entries.
        for (int i = 0; i <= 40; i++)
            speedCombo.addItem(String.valueOf(i));

        int startValue;
        int cap;
        // Doubling from 32768 up to 64*1024*1024 = 67108864 gives twelve sizes; the next doubling,
        // 134217728, ends the loop and still fits in an int.
        startValue = 32768;
        cap = 64*1024*1024;
        // Buffer sizes double each step; small ones are shown in kilobytes, large ones in megabytes
        for (int i = startValue; i <= cap; i *= 2) {
            String displayVal;
            // The 1000000 cut-off falls between 524288 and 1048576: 32768 >> 10 shows 32 and
            // 524288 >> 10 shows 512, then 1048576 >> 20 shows 1 and 67108864 >> 20 shows 64, so
            // the list reads 32, 64, 128, 256, 512, 1, 2, 4 up to 64, with no unit in the text.
            if(i < 1000000)
                displayVal = String.valueOf(i >> 10);
            else
                displayVal = String.valueOf(i >> 20);
            bufferCombo.addItem(displayVal);
        }

        // Memory and frame combos get the same ten values, 10000 to 100000 in steps of 10000.
        int s = 10000;
        int end = 100000;
        while (s <= end) {
            memoryCombo.addItem(String.valueOf(s));
            frameCombo.addItem(String.valueOf(s));
            s += 10000;
        }
    }

    /**
     * Builds the layout for this dialog.
     */
    private void buildLayout() throws Exception {
        settingsPanel.setLayout(settingsLayout);
        labelDevice.setText(decodeString(""));
        labelPort.setText(decodeString(""));
        labelSpeed.setText(decodeString(""));
        labelMemory.setText(decodeString(""));
        labelNetwork.setText(decodeString(""));
        labelFrame.setText(decodeString(""));
        // All six combos are editable so values beyond the preset lists can be entered;
        // loadSettings relies on this when it selects stored text that is not in a list.
        portCombo.setAutoscrolls(true);
        portCombo.setEditable(true);
        deviceCombo.setAutoscrolls(true);
        deviceCombo.setEditable(true);
        speedCombo.setAutoscrolls(true);
        speedCombo.setEditable(true);
        memoryCombo.setAutoscrolls(true);
        memoryCombo.setEditable(true);
        bufferCombo.setAutoscrolls(true);
        bufferCombo.setEditable(true);
        frameCombo.setAutoscrolls(true);
        frameCombo.setEditable(true);

        enableDeviceCheck.setText(decodeString(""));
        // Each checkbox reports to actionPerformed, and its action command must equal one of the
        // strings setGroupEnabled compares against, or clicking it changes nothing.
        enableDeviceCheck.addActionListener(this);
        enableDeviceCheck.setActionCommand(decodeString(""));
        enableSpeedCheck.setText(decodeString(""));
        enableSpeedCheck.addActionListener(this);
        enableSpeedCheck.setActionCommand(decodeString(""));
        enableMemoryCheck.setText(decodeString(""));
        enableMemoryCheck.addActionListener(this);
        enableMemoryCheck.setActionCommand(decodeString(""));
        enableNetworkCheck.setText(decodeString(""));
        enableNetworkCheck.addActionListener(this);
        enableNetworkCheck.setActionCommand(decodeString(""));
        enableFrameCheck.setText(decodeString(""));
        enableFrameCheck.addActionListener(this);
        enableFrameCheck.setActionCommand(decodeString(""));

        okButton.setMargin(new Insets(2, 10, 2, 10));
        okButton.setText(decodeString(""));
        okButton.addActionListener(new PreferencesOkListener(this));

        // BorderLayout must be installed before settingsPanel is added below, because the string
        // constraint is handed to whatever layout is in place at that moment.
        setLayout(new BorderLayout());

        cancelButton.setMargin(new Insets(2, 10, 2, 10));
        cancelButton.setText(decodeString(""));
        cancelButton.addActionListener(new PreferencesCancelListener(this));

        applyButton.setText(decodeString(""));
        applyButton.addActionListener(new PreferencesApplyListener(this));

        // bottom panel
        bottomPanel.setLayout(bottomLayout);

        /*------------------------------------------------------
          Adding components to containers
          ------------------------------------------------------*/
        add(settingsPanel, decodeString(""));

        //==================
        // Setting doc
        //------------------
        ((JTextField)deviceCombo.getEditor().getEditorComponent())
            .setDocument(new DigitsDocument());
        ((JTextField)portCombo.getEditor().getEditorComponent())
            .setDocument(new DigitsDocument());
        ((JTextField)speedCombo.getEditor().getEditorComponent())
            .setDocument(new DigitsDocument());
        ((JTextField)memoryCombo.getEditor().getEditorComponent())
            .setDocument(new DigitsDocument());
        ((JTextField)frameCombo.getEditor().getEditorComponent())
            .setDocument(new DigitsDocument());

        // Grid plan: each group puts its checkbox at column 0 spanning three cells, its label one
        // row lower at column 0 with a 20-pixel left indent, and its combo at column 3 with
        // weightx 1.0 so the combo takes any extra width. Rows 0 to 10 hold the groups, and the
        // device group uses two value rows.
        settingsPanel.add(enableDeviceCheck,
                          new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
                                                 , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        settingsPanel.add(labelDevice, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
            20, 0, 5), 0, 0));

        settingsPanel.add(deviceCombo, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
            5, 0, 5), 0, 0));

        settingsPanel.add(labelPort, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
            20, 0, 5), 0, 0));

        settingsPanel.add(portCombo, new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
            5, 0, 5), 0, 0));

        // second block
        settingsPanel.add(enableSpeedCheck,
                          new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0
                                                 , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        settingsPanel.add(labelSpeed, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
            20, 0, 5), 0, 0));

        settingsPanel.add(speedCombo,
                          new GridBagConstraints(3, 4, 1, 1, 1.0, 0.0
                                                 , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

        // third block
        settingsPanel.add(enableMemoryCheck,
                          new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0
                                                 , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        settingsPanel.add(labelMemory, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
            20, 0, 5), 0, 0));

        // fourth block
        settingsPanel.add(enableNetworkCheck,
                          new GridBagConstraints(0, 7, 4, 1, 0.0, 0.0
                                                 , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        settingsPanel.add(labelNetwork, new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
            20, 0, 5), 0, 0));

        // These two combos are added after later checkboxes but sit in rows 6 and 8, beside
        // labelMemory and labelNetwork; the grid position, not the add order, decides placement.
        settingsPanel.add(memoryCombo,
                          new GridBagConstraints(3, 6, 1, 1, 1.0, 0.0
                                                 , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        settingsPanel.add(bufferCombo,
                          new GridBagConstraints(3, 8, 1, 1, 1.0, 0.0
                                                 , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        // Row 12 holds nothing and takes no height, so this panel lands directly under the filler
        // row, aligned to the right.
        settingsPanel.add(bottomPanel,
                          new GridBagConstraints(1, 13, 3, 1, 0.0, 0.0
                                                 , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // fifth block
        settingsPanel.add(enableFrameCheck,
                          new GridBagConstraints(0, 9, 3, 1, 0.0, 0.0
                                                 , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        settingsPanel.add(labelFrame, new GridBagConstraints(0, 10, 2, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
            20, 0, 5), 0, 0));

        settingsPanel.add(frameCombo,
                          new GridBagConstraints(3, 10, 1, 1, 1.0, 0.0
                                                 , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

        // Empty filler in row 11 with both weights at 1.0 and fill BOTH soaks up spare space,
        // keeping the rows above packed at the top.
        settingsPanel.add(new JLabel(""),
                          new GridBagConstraints(0, 11, 3, 1, 1.0, 1.0
                                                 , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

    }

    /**
     * Loads all the relevant configuration entries to the list
     * components.
     */
    public void loadSettings() {
        // set the defaults
        enableDeviceCheck.setSelected(false);
        enableSpeedCheck.setSelected(false);
        enableMemoryCheck.setSelected(false);
        enableNetworkCheck.setSelected(false);
        enableFrameCheck.setSelected(false);

        // The unchecked defaults above mean a missing element or attribute leaves that group off
        // instead of keeping a state from an earlier load.
        ConceptSimulator ce = ConceptSimulator.getInstance();
        Configuration config = ce.getConfiguration();

        // Everything is read from one child of the config root; when that child is missing nothing
        // below runs, and all groups end up unchecked and disabled.
        XMLElement base = config.getConfigRoot().getChild(decodeString(""));

        if (base != null) {
            XMLElement child = base.getChild(decodeString(""));
            if (child != null) {
                // Each of the five child elements is optional, and inside each one the enable flag
                // and every value attribute are applied only when present, so partial stored data
                // fills only the matching widgets.
                if (child.containsAttribute(decodeString(""))) {
                    enableDeviceCheck.setSelected(child
                        .getBooleanAttribute(decodeString("")));
                }

                if (child.containsAttribute(decodeString(""))) {
                    String portStr = child.getAttributeValue(decodeString(""));
                    // On an editable combo, setSelectedItem shows the stored text even when it is
                    // not one of the preset entries.
                    portCombo.setSelectedItem(portStr);
                }
                if (child.containsAttribute(decodeString(""))) {
                    String deviceStr = child
                        .getAttributeValue(decodeString(""));
                    deviceCombo.setSelectedItem(deviceStr);
                }
            }

            child = base.getChild(decodeString(""));
            if (child != null) {
                if (child.containsAttribute(decodeString(""))) {
                    enableSpeedCheck.setSelected(child
                                                 .getBooleanAttribute(decodeString("")));
                }

                if (child.containsAttribute(decodeString(""))) {
                    String speedStr = child
                        .getAttributeValue(decodeString(""));
                    speedCombo.setSelectedItem(speedStr);
                }
            }

            child = base.getChild(decodeString(""));
            if (child != null) {
                if (child.containsAttribute(decodeString(""))) {
                    enableMemoryCheck.setSelected(child
                                                  .getBooleanAttribute(decodeString("")));
                }
                if (child.containsAttribute(decodeString(""))) {
                    String size = child.getAttributeValue(decodeString(""));
                    memoryCombo.setSelectedItem(size);
                }
            }

            child = base.getChild(decodeString(""));
            if (child != null) {
                if (child.containsAttribute(decodeString(""))) {
                    enableNetworkCheck.setSelected(child
                        .getBooleanAttribute(decodeString("")));
                }
                if (child.containsAttribute(decodeString(""))) {
                    String size = child.getAttributeValue(decodeString(""));
				    bufferCombo.setSelectedItem(size);
                }
			}

            child = base.getChild(decodeString(""));
            if (child != null){
                if (child.containsAttribute(decodeString(""))) {
                    enableFrameCheck.setSelected(child.getBooleanAttribute(decodeString("")));
                }
                if (child.containsAttribute(decodeString(""))) {
                    String size = child.getAttributeValue(decodeString(""));
				    frameCombo.setSelectedItem(size);
                }
            }
        }

        // setSelected fires no ActionEvent, so these calls bring the combos' enabled state in line
        // with the loaded checkboxes, which actionPerformed would otherwise do on a click.
        setGroupEnabled(decodeString(""), enableDeviceCheck.isSelected());
        setGroupEnabled(decodeString(""), enableSpeedCheck.isSelected());
        setGroupEnabled(decodeString(""), enableMemoryCheck.isSelected());
        setGroupEnabled(decodeString(""), enableNetworkCheck.isSelected());
        setGroupEnabled(decodeString(""), enableFrameCheck.isSelected());

    }

    /**
     * Returns true if the value in the buffer field is a valid number,
     * otherwise shows an error message and returns false.
     */
    private boolean isValidBuffer() {
        try {
            // A null selection throws on toLowerCase and, like a parse failure, ends in the catch,
            // so it is reported as invalid.
            String strValue = (String)bufferCombo.getSelectedItem();
            // When the text ends with either of two suffixes, exactly one trailing character is
            // cut off before parsing.
            if (strValue.toLowerCase().endsWith(""))
                strValue = strValue.substring(0, strValue.length() - 1);
            else if (strValue.toLowerCase().endsWith(""))
                strValue = strValue.substring(0, strValue.length() - 1);
            // The parsed number is thrown away; only whether parsing succeeds matters, so text
            // with spaces or beyond int range fails, while a leading minus sign passes.
            Integer.parseInt(strValue);

            return true;
        }
        catch (Exception e) {
            // The modal error dialog is owned by this panel; after it closes, control falls
            // through to return false.
            JOptionPane.showMessageDialog(this
                , decodeString("")
                , decodeString("")
                , JOptionPane.ERROR_MESSAGE);
        }
        return false;
    }

    /**
     * Saves the settings.
     */
    private boolean saveSettings() {
        // When the buffer text fails validation nothing is written, so a rejected save leaves the
        // configuration untouched.
        if (isValidBuffer()) {
            ConceptSimulator ce = ConceptSimulator.getInstance();
            Configuration config = ce.getConfiguration();
            XMLElement base = config.getConfigRoot();

            // Unlike loadSettings, which only reads elements that exist, this creates the parent
            // and each child element when missing, so the first save builds the whole structure.
            XMLElement target = base.getChild(decodeString(""));
            if (target == null) {
                target = new XMLElement(decodeString(""));
                base.addChild(target);
            }

            XMLElement child = target.getChild(decodeString(""));
            if (child == null) {
                child = new XMLElement(decodeString(""));
                target.addChild(child);
            }
            // The enable flag is stored as one of two strings picked by the checkbox state, which
            // loadSettings reads back with getBooleanAttribute.
            String enableStr = enableDeviceCheck.isSelected() ? decodeString("") : decodeString("");
            child.setAttribute(decodeString(""), enableStr);

            // Values are taken from each combo's current selected item and are written even when
            // their group is disabled.
            child.setAttribute(decodeString("")
                                     , (String)portCombo.getSelectedItem());
            child.setAttribute(decodeString("")
                                     , (String)deviceCombo.getSelectedItem());

            child = target.getChild(decodeString(""));
            if (child == null) {
                child = new XMLElement(decodeString(""));
                target.addChild(child);
            }
            enableStr = enableSpeedCheck.isSelected() ? decodeString("") : decodeString("");
            child.setAttribute(decodeString(""), enableStr);

            child.setAttribute(decodeString("")
                                     ,(String)speedCombo.getSelectedItem());

            child = target.getChild(decodeString(""));
            if (child == null) {
                child = new XMLElement(decodeString(""));
                target.addChild(child);
            }
            enableStr = enableMemoryCheck.isSelected() ? decodeString("") : decodeString("");
            child.setAttribute(decodeString(""), enableStr);
            child.setAttribute(decodeString(""),
                               (String)memoryCombo.getSelectedItem());

            child = target.getChild(decodeString(""));
            if (child == null) {
                child = new XMLElement(decodeString(""));
                target.addChild(child);
            }
            enableStr = enableNetworkCheck.isSelected() ? decodeString("") : decodeString("");
            child.setAttribute(decodeString(""), enableStr);
			// The buffer text is stored as it stands, including any suffix that isValidBuffer
			// removed only for its check.
			child.setAttribute(decodeString(""),
							   (String)bufferCombo.getSelectedItem());

            child = target.getChild(decodeString(""));
            if (child == null) {
                child = new XMLElement(decodeString(""));
                target.addChild(child);
            }
            enableStr = enableFrameCheck.isSelected() ? decodeString("") : decodeString("");
            child.setAttribute(decodeString(""), enableStr);
            child.setAttribute(decodeString(""),
                               (String)frameCombo.getSelectedItem());

            // All five elements are updated in memory before this single save call, and true is
            // returned only after it returns.
            config.saveConfiguration();
            return true;
        }
        return false;
    }

    /**
     * Saves the settings and hides the dialog.
     */
    void okAndClose(ActionEvent e) {
        Component comp;
        // A failed save returns here, leaving the window open so the error already shown by
        // isValidBuffer can be corrected.
        if (!saveSettings())
            return;
        // The panel must sit inside a Window, since the walk below stops only when it reaches one.
        comp = getParent();

        // Find the root window and hide it
        while (!(comp instanceof Window)) {
            comp = comp.getParent();
        }

        ((Window)comp).setVisible(false);
    }

    /**
     * Apply settings.
     */
    void applySettings(ActionEvent e) {
        // The result is ignored: on invalid input the error dialog has already been shown, and the
        // window stays open either way.
        saveSettings();
    }

    /**
     * Cancel the dialog
     */
    void cancelDialog(ActionEvent e) {

        // Nothing is saved or reverted here; edited values stay in the widgets until loadSettings
        // runs again, and the Window is only hidden, not disposed, so it can be shown again.
        Component comp = getParent();

        // Find the root window and hide it
        while (!(comp instanceof Window)) {
            comp = comp.getParent();
        }

        ((Window)comp).setVisible(false);
    }

    /**
     * Maps an action command to the combos it controls: one command drives both the port and
     * device combos, and four others each drive one combo. An unmatched command changes nothing,
     * and this method never touches the checkboxes themselves.
     */
    private void setGroupEnabled(String command, boolean selected) {
        if (command.equals(decodeString(""))) {
            // device group
            portCombo.setEnabled(selected);
            deviceCombo.setEnabled(selected);
        }
        else if (command.equals(decodeString("")))
            memoryCombo.setEnabled(selected);
        else if (command.equals(decodeString("")))
            bufferCombo.setEnabled(selected);
        else if (command.equals(decodeString("")))
            speedCombo.setEnabled(selected);
        else if (command.equals(decodeString("")))
            frameCombo.setEnabled(selected);
    }

    public void actionPerformed(ActionEvent e) {
        // Only checkbox events are handled, and the new state is read from the event source, so
        // one handler serves all five checkboxes.
        if (e.getSource() instanceof JCheckBox) {
            JCheckBox check = (JCheckBox)e.getSource();
            setGroupEnabled(e.getActionCommand(), check.isSelected());
        }
    }

	// Decodes a string by XOR-ing each character with a repeating five-character key
private static String decodeString(String encodedString)
	{
		// Works on a copy of the characters, so the argument is left unchanged, and the result
		// always has the input's length. The key repeats every five positions: index 7 uses 7 % 5
		// = 2, the '@' key.
		char[] carr = encodedString.toCharArray();
		int carrLen = carr.length;
		int i = 0;
		while (i < carrLen)
		{
			int cchar = carr[i];
			int keyChar;
			switch (i%5)
			{
				case 0:
					keyChar = 'J';
					break;
				case 1:
					keyChar = 'n';
					break;
				case 2:
					keyChar = '@';
					break;
				case 3:
					keyChar = 17;
					break;
				default:
					keyChar = 'o';
					break;
			}
			// XOR with the same key is its own inverse, so running a result through this method
			// again restores the input; both operands fit in a char, so the cast loses nothing.
			int tmp= cchar ^ keyChar;
			carr[i]= (char)tmp;
			i++;
		}
		return new String(carr);
	}
}
