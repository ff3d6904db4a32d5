package com.app.feed;

import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.app.widget.PickerView;

import stub.phone.Device;

/** What a person does on the feed screens beyond a tap: picking a value, and the gallery and crop apps. */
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

	/** Plays the gallery, then the crop app, for the picture dialog's last request: each answers a picture. */
	static void pickAndCropPicture(Device device) throws Exception {
		for (int step = 0; step < 2; step++) {
			Intent request = device.outside.remove(device.outside.size() - 1);
			Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			File file = output != null ? new File(output.getPath())
					: new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
			ImageIO.write(new BufferedImage(90, 110, BufferedImage.TYPE_INT_RGB), "png", file);
			shadowOf(device.top()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
			device.settle();
		}
	}
}
