package com.nokia.phone.sdk.concept;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainActionRelayA implements ActionListener {
	private final SecuritySettingsPanel target;

	MainActionRelayA(SecuritySettingsPanel target) {
		this.target = target;
	}

	public void actionPerformed(ActionEvent event) {
		target.onModeChanged(event);
	}
}
