package com.app.wizard;

import com.app.ui.NewHomeActivity;

import stub.phone.Device;

/** What a person does beyond a tap: gets past what a log-in brings. */
final class Steps {
	private Steps() {
	}

	/** Backs out of what a log-in puts over the home screen: the PK pairs and the home screen's dialogs. */
	static void home(Device device) {
		while (!(device.top() instanceof NewHomeActivity) || device.roots().size() > 1) {
			device.back();
		}
	}
}
