package com.nokia.phone.sdk.concept;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainActionRelayC implements ActionListener {
	private final SecuritySettingsPanel target;

	MainActionRelayC(SecuritySettingsPanel target) {
		this.target = target;
	}

	public void actionPerformed(ActionEvent event) {
		target.onResetClicked(event);
	}
}
