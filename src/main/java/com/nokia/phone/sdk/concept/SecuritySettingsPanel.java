/*
 * Swing panel for choosing the security mode an application runs under and editing that mode's
 * settings table. All state comes from the SecurityConfiguration singleton's security root:
 * settingsElement feeds one lazily cached XmlTableModel per mode, and entryElement supplies each
 * mode's description text. Two radio buttons pick the mode. The second one also enables a combo
 * box of further modes, and onModeChanged hands that case to onComboChanged, which swaps the table
 * model, colours, editor and description. The buttons, combo and reset button get listener objects
 * constructed with this panel. save() writes the chosen mode and the checkbox option back into the
 * root and persists them. reload() rereads everything.
 */
package com.nokia.phone.sdk.concept;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import n7710.com.nokia.phone.sdk.concept.util.config.SecurityConfiguration;
import n7710.com.nokia.phone.sdk.concept.util.xml.XMLElement;

/**
 * This panel allows to select different kind of protection domains under
 * which an application is run.
 */
public class SecuritySettingsPanel extends JPanel {
  GridBagLayout mainLayout = new GridBagLayout();

  JPanel contentPanel = new JPanel();

  JPanel detailPanel = new JPanel();

  GridBagLayout contentLayout = new GridBagLayout();

  Border etchedBorder;

  TitledBorder titledBorder;

  ConfigTable configTable = new ConfigTable();

  JPanel modePanel = new JPanel();

  JPanel tablePanel = new JPanel();

  ButtonGroup modeGroup = new ButtonGroup();

  GridBagLayout modeLayout = new GridBagLayout();

  /**
   * Parent element that every XmlTableModel is built from. It is reassigned by reload.
   */
  XMLElement settingsElement;

  /**
   * Child of settingsElement whose children hold the per-mode description attributes read by
   * showDescription.
   */
  XMLElement entryElement;

  String defaultText = "";

  /**
   * One model per mode, created on first use and cached, so switching back to a mode shows the
   * same model instance; reload sets all six to null so they are rebuilt.
   */
  private XmlTableModel defaultTableModel;

  private XmlTableModel secondTableModel;

  private XmlTableModel thirdTableModel;

  private XmlTableModel fourthTableModel;

  private XmlTableModel fifthTableModel;

  private XmlTableModel sixthTableModel;

  private XMLElement securityRoot;

  /**
   * These values match the integers that onModeChanged and onComboChanged pass to setSecurityMode
   * and showDescription, although those methods use literals.
   */
  public final static int MODE_0 = 0;

  public final static int MODE_1 = 1;

  public final static int MODE_2 = 2;

  public final static int MODE_3 = 3;

  public final static int MODE_4 = 4;

  public final static int MODE_5 = 5;

  JScrollPane tableScrollPane;

  GridBagLayout tableLayout = new GridBagLayout();

  GridBagLayout detailLayout = new GridBagLayout();

  JLabel titleLabel = new JLabel();

  JPanel descriptionPanel = new JPanel();

  Border panelBorder;

  JTextPane descriptionText = new JTextPane();

  /**
   * Filled by createModeButtons with two buttons. onModeChanged selects element 1, so the array
   * must exist before any mode change is handled.
   */
  private JRadioButton[] modeButtons;

  boolean loading = false;

  /**
   * Action command of the mode to show. The constructor takes it from getSecurityDomain, reload
   * takes it from a saved XML attribute, and refreshModes(false) captures the current radio
   * choice.
   */
  String selectedMode = decodeString("");

  /**
   * Five entries. Each onComboChanged branch selects a fixed index, so their order must stay in
   * step with those branches.
   */
  JComboBox modeComboBox = new JComboBox(new Object[] { decodeString(""),
      decodeString(""), decodeString(""), decodeString(""),
      decodeString("") });

  BorderLayout panelLayout = new BorderLayout();

  Border emptyBorder;

  JButton resetButton = new JButton();

  Border lineBorder;

  Border textBorder;

  JCheckBox checkBox = new JCheckBox();

  /**
   * Saved option attribute. The constructor compares it with a fixed name to set the checkbox.
   */
  String savedMode;

  /**
   * Order matters here: the table and scroll pane must exist before initComponents uses
   * tableScrollPane, and the buttons must exist before onModeChanged selects modeButtons[1].
   */
  public SecuritySettingsPanel() {
    super();
    securityRoot = SecurityConfiguration.getInstance().getSecurityRoot();
    settingsElement = securityRoot.getChild(decodeString(""));
    entryElement = settingsElement.getChild(decodeString(""));
    selectedMode = SecurityConfiguration.getInstance().getSecurityDomain();
    savedMode = securityRoot.getChild(decodeString("")).getChild(
        decodeString("")).getAttributeValue(decodeString(""));

    // The default model is built here, not lazily, so configTable has a model with a column 1
    // before configureColumnEditor runs.
    defaultTableModel = new XmlTableModel(decodeString(""), settingsElement);
    
    configTable = new ConfigTable(defaultTableModel);
    
    tableScrollPane = new JScrollPane(configTable);
    // Any setup failure is only printed, leaving the panel partly built.
    try {
        initComponents();
        createModeButtons();
        showDescription(0);
        configureColumnEditor(false);
        // A synthetic event carrying selectedMode takes the same path as a user choice, so the
        // initial table, colours, combo state and description are set up by the usual handlers.
        onModeChanged(new ActionEvent(this, 0, selectedMode));

        // The null check covers a missing attribute, which leaves the checkbox cleared.
        if (savedMode != null && savedMode.equals(decodeString(""))) {
            checkBox.setSelected(true);
        } else {
            checkBox.setSelected(false);
        }

      } catch (Exception ex) {
        ex.printStackTrace();
      }
  }

  /**
   * Create and initialize mode buttons
   */
  private void createModeButtons() {
    // Two labels with parallel action commands; index i of one array belongs to index i of the
    // other.
    String[] items = new String[] { decodeString(""), decodeString("") };
    String[] actionCommands = new String[] { decodeString(""), decodeString("") };
    modeButtons = new JRadioButton[items.length];
    double weight = 0.0;
    for (int i = 0; i < (items.length); i++) {
      JRadioButton button = new JRadioButton(items[i]);
      button.getModel().setActionCommand(actionCommands[i]);
      // The button whose command equals selectedMode starts selected. If none matches, the group
      // starts with no selection.
      boolean isSelected = actionCommands[i].equals(selectedMode);
      if (isSelected) {
        button.setSelected(true);
      }
      // Only the last button gets vertical weight 1.0, so spare height collects below the buttons
      // and keeps them at the top.
      if ((i + 1) == items.length) {
        weight = 1.0;
      }
      modePanel.add(button, new GridBagConstraints(0, i, 1, 1, 0.0, weight,
          GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 11, 0,
              0), 0, 0));
      button.addActionListener(new MainActionRelayA(this));

      modeButtons[i] = button;
      modeGroup.add(button);
    }
    // The combo sits in column 1, row 1, beside the second button. weight is 1.0 here because the
    // loop ended on the last button.
    modePanel.add(modeComboBox, new GridBagConstraints(1, 1, 1, 1, 1.0, weight,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0,
            6, 11), 0, 0));
  }

  /**
   * A command equal to the default mode name shows the default model read-only with the combo
   * disabled. Any other command, including combo mode names, enables the table and combo, forces
   * the second radio button on, and passes the same command to onComboChanged.
   */
  void onModeChanged(ActionEvent e) {
    String actionCommand = e.getActionCommand();
    // Selection is turned off first; the editable combo branches turn row selection back on.
    configTable.setRowSelectionAllowed(false);
    configTable.setColumnSelectionAllowed(false);
    if (actionCommand.equals(decodeString(""))) {
      if (defaultTableModel == null) {
        defaultTableModel = new XmlTableModel(decodeString(""), settingsElement);
      }
      configTable.setModel(defaultTableModel);
      configTable.setSecurityMode(0);
      applyTableColors(false);
      configTable.setEnabled(false);
      modeComboBox.setEnabled(false);
      showDescription(0);
      return;
    } else {
      configTable.setEnabled(true);
      // Selecting through the button makes the ButtonGroup clear the other button, which keeps the
      // radio state consistent when this path starts from a combo name.
      modeButtons[1].setSelected(true);
      modeComboBox.setEnabled(true);
    }
    onComboChanged(new ActionEvent(this, 0, e.getActionCommand()));
  }

  /**
   * Show description according to selected mode
   */
  private void showDescription(int index) {
    String descr = "";
    switch (index) {
    case 0:
      descr = entryElement.getChild(decodeString(""))
          .getAttributeValue(decodeString(""));
      break;
    case 1:
      descr = entryElement.getChild(decodeString("")).getAttributeValue(
          decodeString(""));
      break;
    case 2:
      descr = entryElement.getChild(decodeString("")).getAttributeValue(
          decodeString(""));
      break;
    case 3:
      descr = entryElement.getChild(decodeString("")).getAttributeValue(
          decodeString(""));
      break;
    case 4:
      descr = entryElement.getChild(decodeString("")).getAttributeValue(
          decodeString(""));
      break;
    case 5:
      descr = entryElement.getChild(decodeString("")).getAttributeValue(
          decodeString(""));
      break;
    default:
      descr = decodeString("");
    }
    descriptionText.setText(descr);
    descriptionText.repaint();
  }

  /**
   * Builds borders and layouts and nests the panels. contentPanel (mode buttons and table) is row
   * 0, and detailPanel (title, description, checkbox) is row 1 and takes all spare space.
   */
  private void initComponents() throws Exception {
    etchedBorder = BorderFactory.createEtchedBorder(Color.white, new Color(134,
        134, 134));
    titledBorder = new TitledBorder(etchedBorder,
        decodeString(""));
    panelBorder = BorderFactory.createEtchedBorder(Color.white, new Color(134,
        134, 134));
    emptyBorder = BorderFactory.createEmptyBorder();
    lineBorder = BorderFactory.createLineBorder(Color.gray, 1);
    textBorder = BorderFactory.createEmptyBorder();
    this.setLayout(mainLayout);
    contentPanel.setLayout(contentLayout);
    this.setBorder(titledBorder);
    modePanel.setLayout(modeLayout);
    tablePanel.setLayout(tableLayout);
    detailPanel.setLayout(detailLayout);
    titleLabel.setText(decodeString(""));
    descriptionPanel.setLayout(panelLayout);
    descriptionPanel.setBorder(panelBorder);
    descriptionText.setText("");
    descriptionText.setBackground(SystemColor.activeCaptionBorder);
    descriptionText.setDisabledTextColor(Color.white);
    descriptionText.setBorder(textBorder);
    descriptionText.setEditable(false);
    tableScrollPane.getViewport().setBackground(
        SystemColor.activeCaptionBorder);
    tableScrollPane.setBorder(emptyBorder);
    modeComboBox.addActionListener(new MainActionRelayB(this));
    // The same 79x21 for minimum, preferred and maximum keeps GridBagLayout from stretching or
    // shrinking the button.
    resetButton.setMaximumSize(new Dimension(79, 21));
    resetButton.setMinimumSize(new Dimension(79, 21));
    resetButton.setPreferredSize(new Dimension(79, 21));
    resetButton.setText(decodeString(""));
    resetButton.addActionListener(new MainActionRelayC(this));
    JScrollPane descScrollPane = new JScrollPane(descriptionText);
    descScrollPane.setBorder(lineBorder);
    checkBox.setBorder(BorderFactory.createLineBorder(Color.black));
    checkBox.setText(decodeString(""));
    checkBox.setActionCommand(decodeString(""));
    this.add(detailPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0,
            0), 0, 0));
    // ipady 80 adds 80 pixels to contentPanel's minimum height, so the table stays visible while
    // detailPanel takes the remaining space.
    this.add(contentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0,
            0, 0), 0, 80));
    detailPanel.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(11, 11, 0,
            0), 0, 0));
    detailPanel.add(descScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0,
        1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 11,
            0, 11), 0, 0));
    detailPanel.add(checkBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 11, 5, 0), 0, 0));
    contentPanel.add(modePanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0,
            0, 0), 0, 0));
    contentPanel.add(tablePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
        0, 0));
    tablePanel.add(tableScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
        new Insets(0, 11, 0, 11), 0, 0));
    tablePanel.add(resetButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 0,
            11), 0, 0));

  }

  /**
   * Installs a fresh four-choice combo as the editor of column 1 each time it is called, so the
   * current model must have at least two columns. With enabled false the combo cannot be opened,
   * so cells in that column cannot be changed through it.
   */
  private void configureColumnEditor(boolean enabled) {
    TableColumn column = configTable.getColumnModel().getColumn(1);
    JComboBox combo = new JComboBox();
    combo.addItem(decodeString(""));
    combo.addItem(decodeString(""));
    combo.addItem(decodeString(""));
    combo.addItem(decodeString(""));
    if (!enabled) {
      combo.setEditable(false);
      combo.setEnabled(false);
    }
    column
        .setCellEditor(new DefaultCellEditor(combo));
  }

  /**
   * Save settings
   */
  public void save() {
    // If no radio button is selected, getSelection() returns null and this line fails. When the
    // selected command equals one fixed name, the combo's mode name from currentModeName is used
    // instead.
    String mode = modeGroup.getSelection().getActionCommand();
    if (mode.equals(decodeString(""))) {
      mode = currentModeName();
    }

    // The saved section and its two children are created when absent, so the attribute writes
    // below always have a target.
    XMLElement security = SecurityConfiguration.getInstance()
        .getSecurityRoot();
    XMLElement savedSecurity = security.getChild(decodeString(""));
    if (savedSecurity == null) {
      savedSecurity = new XMLElement(decodeString(""));
      security.addChild(savedSecurity);
    }
    XMLElement securityMode = savedSecurity.getChild(decodeString(""));
    if (securityMode == null) {
      securityMode = new XMLElement(decodeString(""));
      savedSecurity.addChild(securityMode);
    }

    securityMode.setAttribute(decodeString(""), mode);
    XMLElement securityOptions = savedSecurity.getChild(decodeString(""));
    if (securityOptions == null) {
      securityOptions = new XMLElement(decodeString(""));
      savedSecurity.addChild(securityOptions);
    }

    securityOptions.setAttribute(decodeString(""), checkBox
        .isSelected() ? decodeString("") : decodeString(""));

    
    // This persists the mode and option even when no table values are written. saveSettings
    // persists a second time after its changes.
    SecurityConfiguration.getInstance().saveConfiguration();
    // Only the listed mode names write table values through saveSettings; other modes save just
    // the mode and option.
    if (mode.equals(decodeString("")) || mode.equals(decodeString(""))) { 
    	saveSettings(mode);
    	return;
    }
    if (mode.equals(decodeString("")))
    saveSettings(mode);
  }


	/**
	 * For each child of the saved section with a matching name, finds every table row whose column
	 * 0 equals the child's key attribute and writes normalizeValue of column 1 into the child's
	 * sub-element named by mode. If rows share a key, the last matching row wins. The current
	 * model must be an XmlTableModel, and each matched child must have a sub-element called mode.
	 */
	private void saveSettings(String mode) {
	  XMLElement security = SecurityConfiguration.getInstance()
      .getSecurityRoot();
	  XMLElement savedElement = security.getChild(decodeString(""));
	  XMLElement [] children = savedElement.getChildren();
  TableModel tablemodel = configTable.getModel();
  Object[][] tabledata = ((XmlTableModel) tablemodel).getCells();
  for (int i = 0; i < children.length; i++) {
    if (children[i].getName().equals(decodeString(""))) {
      for (int j = 0; j < tabledata.length; j++) {
        if (children[i].getAttributeValue(decodeString("")).equals(tabledata[j][0].toString())) {
          children[i].getChild(mode).setAttribute(decodeString(""),
        		  normalizeValue(tabledata[j][1].toString()));
        }
      }
    }
	}
  
	SecurityConfiguration.getInstance().saveConfiguration();
	}

  /**
   * Maps a cell's display text to its stored form by case-insensitive comparison with fixed names.
   * Only a match on the second name gives a decoded value; every other input gives an empty
   * result.
   */
  private String normalizeValue(String valueStr) {
	if (valueStr.equalsIgnoreCase(decodeString("")))
		return "";
	else
		if (valueStr.equalsIgnoreCase(decodeString("")))
			return decodeString("");
		else if (valueStr.equalsIgnoreCase(decodeString("")))
			return "";
  else 
	  if(valueStr.equalsIgnoreCase(decodeString("")))
		  return "";
  return "";
}

	/**
   * Change selected mode
   * 
   * @param selectNew
   *          true to reapply the stored mode, false to remember the
   *          currently selected one
   */
  public void refreshModes(boolean selectNew) {
    // With false, only the current radio choice is remembered. With true, that choice is applied
    // again, the matching button is reselected, and fifthTableModel is replaced by a new instance.
    if (!selectNew) {
      selectedMode = modeGroup.getSelection().getActionCommand();
    } else {
      onModeChanged(new ActionEvent(this, 0, selectedMode));
      for (int i = 0; i < modeButtons.length; i++) {
        if (modeButtons[i].getModel().getActionCommand().equals(selectedMode)) {
          ButtonModel model = modeButtons[i].getModel();
          model.setSelected(true);
          modeButtons[i].setSelected(true);
        }
      }
      fifthTableModel = new XmlTableModel(decodeString(""), settingsElement);
    }
  }

  /**
   * Handle the ActionEvent from the security modes combo box
   */
  void onComboChanged(ActionEvent e) {

    // Starts from the lowercased combo text. The event command overrides it unless it equals one
    // of two fixed names, and a third name maps to a fixed mode name. Modes map to combo indexes
    // as 1→1, 2→0, 3→2, 4→3, 5→4. Modes 1 and 5 are read-only; 2, 3 and 4 are editable and
    // reinstall an enabled column editor. A name matching no branch changes nothing.
    String comboMode = modeComboBox.getSelectedItem().toString()
        .toLowerCase();
    if (!e.getActionCommand().equals(decodeString(""))
        && !e.getActionCommand().equals(decodeString("")))
      comboMode = e.getActionCommand().toString();
    if (e.getActionCommand().equals(decodeString("")))
      comboMode = decodeString("");
    if (comboMode.equals(decodeString(""))) {
      if (secondTableModel == null) {
        secondTableModel = new XmlTableModel(decodeString(""),
            settingsElement);
      }
      configTable.setSecurityMode(1);
      configTable.setModel(secondTableModel);
      configTable.setEnabled(false);
      applyTableColors(false);
      showDescription(1);
      modeComboBox.setSelectedIndex(1);

      return;
    } else if (comboMode.equals(decodeString(""))) {
      if (thirdTableModel == null) {
        thirdTableModel = new XmlTableModel(decodeString(""),
            settingsElement);
      }
      configTable.setEnabled(true);
      configTable.setSecurityMode(2);
      configTable.setModel(thirdTableModel);
      configTable.setRowSelectionAllowed(true);
      applyTableColors(true);
      showDescription(2);
      modeComboBox.setSelectedIndex(0);
      configureColumnEditor(true);
      return;
    } else if (comboMode.equals(decodeString(""))) {
      if (fourthTableModel == null) {
        fourthTableModel = new XmlTableModel(
        		decodeString(""), settingsElement);
      }
      configTable.setEnabled(true);
      configTable.setSecurityMode(3);
      configTable.setModel(fourthTableModel);
      configTable.setRowSelectionAllowed(true);
      applyTableColors(true);
      showDescription(3);
      modeComboBox.setSelectedIndex(2);
      configureColumnEditor(true);

      return;
    } else if (comboMode.equals(decodeString(""))) {
      if (fifthTableModel == null) {
        fifthTableModel = new XmlTableModel(decodeString(""),
            settingsElement);
      }
      configTable.setSecurityMode(4);
      configTable.setModel(fifthTableModel);
      configTable.setEnabled(true);
      applyTableColors(true);
      configTable.setRowSelectionAllowed(true);
      showDescription(4);
      modeComboBox.setSelectedIndex(3);
      configureColumnEditor(true);
      return;
    } else if (comboMode.equals(decodeString(""))) {
      if (sixthTableModel == null) {
        sixthTableModel = new XmlTableModel(decodeString(""),
            settingsElement);
      }
      configTable.setSecurityMode(5);
      configTable.setModel(sixthTableModel);
      modeComboBox.setSelectedIndex(4);
      applyTableColors(false);
      configTable.setEnabled(false);
      showDescription(5);
      return;
    }
  }

  /**
   * Return the security mode name selected in the combo box
   */
  private String currentModeName() {
    String title = "";
    title = modeComboBox.getSelectedItem().toString().toLowerCase();
    if (title.equals(decodeString("")))
      title = decodeString("");
    return title;
  }

  /**
   * Reload contents of panel components
   */
  public void reload() {
    // Dropping the cached models forces them to be rebuilt from the reread settingsElement instead
    // of showing stale data.
    defaultTableModel = null;
    secondTableModel = null;
    thirdTableModel = null;
    fourthTableModel = null;
    fifthTableModel = null;
    sixthTableModel = null;
    XMLElement root = SecurityConfiguration.getInstance().getSecurityRoot();
    settingsElement = root.getChild(decodeString(""));
    entryElement = settingsElement.getChild(decodeString(""));
    // Unlike the constructor, the mode is taken from the saved XML attribute rather than
    // getSecurityDomain.
    selectedMode = root.getChild(decodeString("")).getChild(
        decodeString("")).getAttributeValue(decodeString(""));
    savedMode = root.getChild(decodeString("")).getChild(
        decodeString("")).getAttributeValue(decodeString(""));
    showDescription(0);
    configureColumnEditor(false);
    onModeChanged(new ActionEvent(this, 0, selectedMode));
  }

  /**
   * Apply table colors according to table state
   */
  private void applyTableColors(boolean tableEnabled) {
    // The enabled look sets a dark blue selection and a white background. Of the two foreground
    // calls, the later black one is the one that takes effect.
    if (tableEnabled == true) {
      configTable.setSelectionBackground(new Color(10, 36, 106));
      configTable.setForeground(Color.white);
      configTable.setBackground(Color.white);
      configTable.setForeground(Color.black);
    } else {
      // removeEditor ends any cell edit in progress so no editor stays open on a read-only table.
      configTable.removeEditor();
      configTable.setSelectionBackground(SystemColor.inactiveCaptionBorder);
      configTable.setSelectionForeground(SystemColor.textInactiveText);
      configTable.setBackground(SystemColor.inactiveCaptionBorder);
      configTable.setForeground(SystemColor.textInactiveText);
    }
  }

  /**
   * Handle the ActionEvent of Reset button
   */
  void onResetClicked(ActionEvent e) {
    // Rebuilds the panel from the current configuration; nothing is written.
    reload();
  }
  
  /**
   * XORs each character with one of five keys, chosen by index mod 5. For example, index 7 uses
   * the case-2 key because 7 mod 5 = 2. XOR undoes itself, so applying the method twice returns
   * the input, and the length never changes.
   */
  private static String decodeString(String usString) {
    char[] charArray = usString.toCharArray();
    final int L = charArray.length;
    for (int i = 0; i < L; i++) {
      int key;
      switch(i % 5) {
      case 0:
        key = 0x6a;
        break;
      case 1:
        key = 0x47;
        break;
      case 2:
        key = 0x64;
        break;
      case 3:
        key = 0x09;
        break;
      default:
        key = 0x49;
       }

       charArray[i] ^= key;

    }
    return new String(charArray);
  }
}
