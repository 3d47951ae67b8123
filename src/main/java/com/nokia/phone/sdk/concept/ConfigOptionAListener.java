package com.nokia.phone.sdk.concept;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfigOptionAListener implements ActionListener {
	private final SimulatorBase owner;

	ConfigOptionAListener(SimulatorBase owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		ConfigurationBase base = SimulatorBase.getConfigurationBase();
		String command = base.getFirstCommand();
		owner.launchProcess(command);
	}
}
