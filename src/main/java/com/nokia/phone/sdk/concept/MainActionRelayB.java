package com.nokia.phone.sdk.concept;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainActionRelayB implements ActionListener {
	private final SecuritySettingsPanel target;

	MainActionRelayB(SecuritySettingsPanel target) {
		this.target = target;
	}

	public void actionPerformed(ActionEvent event) {
		target.onComboChanged(event);
	}
}
