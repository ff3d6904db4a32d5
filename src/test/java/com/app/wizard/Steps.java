package com.app.wizard;

import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import com.app.ui.NewHomeActivity;

import stub.phone.Device;

/** What a person does beyond a tap: gets past what a log-in brings, and answers as the gallery or crop app. */
final class Steps {
	private Steps() {
	}

	/** Backs out of what a log-in puts over the home screen: the PK pairs and the home screen's dialogs. */
	static void home(Device device) {
		while (!(device.top() instanceof NewHomeActivity) || device.roots().size() > 1) {
			device.back();
		}
	}

	/** Answers the app's last request to the gallery (or crop) app with a small picture. */
	static void answerPicture(Device device) throws IOException {
		Intent request = device.outside.remove(device.outside.size() - 1);
		Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = output != null ? new File(output.getPath())
				: new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
		ImageIO.write(new BufferedImage(90, 110, BufferedImage.TYPE_INT_RGB), "png", file);
		shadowOf(device.top()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		device.settle();
	}
}
