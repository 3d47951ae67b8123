package com.nokia.phone.sdk.concept;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfigOptionCListener implements ActionListener {
	private final SimulatorBase owner;

	ConfigOptionCListener(SimulatorBase owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		ConfigurationBase base = SimulatorBase.getConfigurationBase();
		String command = base.getThirdCommand();
		owner.launchProcess(command);
	}
}
