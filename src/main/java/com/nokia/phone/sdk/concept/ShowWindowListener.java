package com.nokia.phone.sdk.concept;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowWindowListener implements ActionListener {
	private final SimulatorBase owner;

	ShowWindowListener(SimulatorBase owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		SimulatorBase.getDialog(owner).setVisible(true);
	}
}
