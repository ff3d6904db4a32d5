package com.app.feed;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.app.widget.PickerView;

import stub.phone.Device;

/** What a person does on the feed screens beyond a tap: picking a value. */
final class Hands {
	private Hands() {
	}

	/** Picks a value in the shown picker dialog: types it into the picker, confirms it and taps OK. */
	static void pick(Device device, String value) {
		EditText input = (EditText) ((PickerView) device.find("picker_view")).getChildAt(1);
		input.setText(value);
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		device.tap("btn_ok");
	}
}
