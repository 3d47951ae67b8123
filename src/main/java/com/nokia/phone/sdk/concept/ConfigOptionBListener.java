package com.nokia.phone.sdk.concept;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import n7710.com.nokia.phone.sdk.concept.util.config.ConfigurationBase;

class ConfigOptionBListener implements ActionListener {
	private final SimulatorBase owner;

	ConfigOptionBListener(SimulatorBase owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		ConfigurationBase base = SimulatorBase.getConfigurationBase();
		String command = base.getDefaultSoundPath();
		owner.launchProcess(command);
	}
}
