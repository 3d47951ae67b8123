/*
 * Settings panel with three tabs (an EmulationPreferences editor, a SecuritySettingsPanel, and a
 * ConnectionSettingsPanel inside a titled panel) above a row holding a status label and two
 * buttons. The constructor loads the preferences before laying out components; any exception is
 * only printed, so the panel may be left partly built. Button clicks reach onSave and onReset
 * through SaveActionListener and ResetActionListener, which in turn call methods on the tab
 * panels.
 */
package com.nokia.phone.sdk.concept;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class TabPanel extends JPanel
{

	GridBagLayout layout1 = new GridBagLayout();

	/**
	 * Created and loaded in the constructor, so it stays null if construction throws before that
	 * point.
	 */
	EmulationPreferences noeEditor;
	SecuritySettingsPanel configTab = new SecuritySettingsPanel();
	JTabbedPane tabs = new JTabbedPane();

	JPanel panel1 = new JPanel();
	ConnectionSettingsPanel controller = new ConnectionSettingsPanel();
	GridBagLayout panelLayout = new GridBagLayout();
	GridBagLayout layout2 = new GridBagLayout();
	GridBagLayout layout3 = new GridBagLayout();
	GridBagLayout customGbl1 = new GridBagLayout();

	Border border1;
	Border border2;
	TitledBorder titledBorder1;
	Border border3;
	TitledBorder titledBorder2;

	Border border6;
	TitledBorder titledBorder3;

	JPanel buttonPanel = new JPanel();
	GridBagLayout layout6 = new GridBagLayout();
	JButton btnSave = new JButton();
	JButton btnReset = new JButton();
	/**
	 * Fills the stretching left cell of the button row, pushing the buttons to the right; nothing
	 * here sets its text.
	 */
	JLabel statusLabel = new JLabel();

	public TabPanel() {
		try {
			noeEditor = new EmulationPreferences();
			noeEditor.loadSettings();
			initComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Row 0 holds the tab pane, which takes all spare space; row 1 holds the button row, which
	 * grows only horizontally.
	 */
	private void initComponents() throws Exception {
		border1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)), decodeString(""));
		border2 = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
		titledBorder1 = new TitledBorder(border2, decodeString(""));
		border3 = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
		titledBorder2 = new TitledBorder(border3, decodeString(""));
		border6 = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
		titledBorder3 = new TitledBorder(border6, decodeString(""));

		this.setLayout(layout1);
		panel1.setLayout(panelLayout);
		// Only border1 is attached; it gives panel1 its titled frame.
		panel1.setBorder(border1);
		buttonPanel.setLayout(layout6);
		btnSave.setMaximumSize(new Dimension(79, 21));
		btnSave.setMinimumSize(new Dimension(79, 21));
		btnSave.setPreferredSize(new Dimension(79, 21));
		btnSave.setText(decodeString(""));
		btnSave.addActionListener(new SaveActionListener(this));
		btnReset.setMaximumSize(new Dimension(79, 21));
		btnReset.setMinimumSize(new Dimension(79, 21));
		btnReset.setPreferredSize(new Dimension(79, 21));
		btnReset.setText(decodeString(""));
		btnReset.addActionListener(new ResetActionListener(this));
		this.add(tabs, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(11, 11, 0, 11), 0, 0));
		tabs.add(noeEditor, decodeString(""));
		tabs.add(configTab, decodeString(""));
		panel1.add(controller, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		tabs.add(panel1, decodeString(""));
		this.add(buttonPanel, new GridBagConstraints(0, 1, 4, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		buttonPanel.add(btnSave, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(11, 6, 11, 11), 0, 0));
		// Reset sits in column 1, left of Save in column 2, and unlike Save gets no insets.
		buttonPanel.add(btnReset, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		buttonPanel.add(statusLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// Shows the security tab first, although it is the second tab added.
		tabs.setSelectedComponent(configTab);
   }

	/**
	 * Saves the security tab, refreshes its modes with false, saves the connection settings, then
	 * closes the preferences editor through okAndClose with a synthetic event.
	 */
	void onReset(ActionEvent e) {
		configTab.save();
		configTab.refreshModes(false);
		controller.saveSettings();
		noeEditor.okAndClose(new ActionEvent(this, 0, decodeString("")));
	}

	/**
	 * Reloads the security tab's stored settings.
	 */
	void onRefresh(ActionEvent e) {
		configTab.reload();
	}

	/**
	 * Refreshes the security tab's modes with true and dismisses the preferences editor through
	 * cancelDialog; nothing is saved here.
	 */
	void onSave(ActionEvent e) {
		configTab.refreshModes(true);
		noeEditor.cancelDialog(new ActionEvent(this, 0, decodeString("")));
	}

    /**
     * XORs each character with one of five keys picked by its index modulo 5 and returns the
     * result as a new String.
     */
    private static String decodeString(String s){char ac[] = s.toCharArray();boolean b=true;for(int i=0;;){if(b){if(i>=ac.length)return new String(ac);b=false;}else{ac[i]^=i%5!=0?i%5!=1?i%5!=2?i%5!=3?27:6:103:95:32;i++;if(ac.length!=0)b=true;else{i=ac.length;}}}}
}
