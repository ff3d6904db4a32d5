/*
 * Checks how updates reach the phone: the server is given a version, a note, whether it is forced,
 * and a package body. An offered update shows its note in a dialog, is downloaded on accepting and
 * handed to the installer; an offer of the app's own version shows nothing; a forced one survives
 * back and has no refuse button. The ad download service and the heart beat on wifi fetch the same
 * package without the dialog.
 */
package com.app.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.AppTestBase;
import com.app.YYApplication;
import com.app.service.DownloadService;
import com.yy.util.file.FileUtils;

/** The app offers the update the server has, downloads it and hands it to the installer. */
public class UpdateTest extends AppTestBase {
	/**
	 * The package body the server serves; every file handed to the installer or saved must match
	 * it byte for byte.
	 */
	private static final byte[] APK = "PK\3\4 a new version of the app".getBytes(StandardCharsets.ISO_8859_1);
	private final Context app = RuntimeEnvironment.getApplication();

	/** The file the installer was asked to open, checked to be the server's package. */
	private void assertInstallerGot(String name) throws Exception {
		// The installer intent is the last one the phone sent outside the app, so any later
		// outside intent would break this check.
		Intent install = device.outside.get(device.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The view intent's data path is the file on disk, so its name and bytes can be read back.
		File file = new File(install.getData().getPath());
		assertEquals(name, file.getName());
		assertArrayEquals(APK, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void offeredUpdateIsDownloadedAndInstalled() throws Exception {
		server.store().setUpdate("1.1", "修复了一些问题", false, APK);
		signIn("1000003");
		device.advance(Duration.ofSeconds(2));
		assertTrue(device.describe(), device.describe().contains("dialog_message: 修复了一些问题"));
		device.tap("btn_close"); // the day's task prompt
		// The button is found by its text.
		device.tap("升级");
		assertInstallerGot("app-1.1.apk");
		// Once accepted, the offer dialog is gone.
		assertFalse(device.describe().contains("发现新版本"));
	}

	@Test
	public void sameVersionIsNotOfferedAndAForcedOneCannotBeRefused() {
		server.store().setUpdate("1.0", "当前版本", true, APK);
		signIn("1000005");
		device.advance(Duration.ofSeconds(2));
		// The app's own version offers nothing, even marked as forced.
		assertFalse(device.describe(), device.describe().contains("发现新版本"));

		device.finishAll();
		server.store().setUpdate("2.0", "必须升级", true, APK);
		signIn("1000005");
		device.advance(Duration.ofSeconds(2));
		// Back would close an ordinary dialog; the forced offer must still show with its upgrade
		// button and without the refusal.
		device.back();
		String screen = device.describe();
		assertTrue(screen, screen.contains("dialog_message: 必须升级") && screen.contains("升级"));
		assertFalse(screen, screen.contains("暂不"));
	}

	@Test
	public void adDownloadServiceFetchesTheFileAndStops() throws Exception {
		server.store().setUpdate("1.3", "", false, APK);
		// The download is started directly with a url whose last path part names the file the
		// installer must get.
		Intent start = new Intent(app, DownloadService.class).putExtra("url", "http://ad.app.example/download/app-1.3.apk");
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, start).create()
				.startCommand(0, 1);
		device.settle();
		assertInstallerGot("app-1.3.apk");
		// The service stops itself when done and leaves no notification behind.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void unansweredUpdateIsFetchedInTheBackgroundOnWifi() throws Exception {
		server.store().setUpdate("1.4", "后台下载", false, APK);
		signIn("1000007");
		device.advance(Duration.ofSeconds(2));
		device.finishAll();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wifi is the condition for the background fetch; the member never answered the offer
		// before leaving.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		Alarms.fire(Alarms.HEART_BEAT);
		device.settle();
		// The package is saved in the app's disk cache under its version's name, and the app then
		// holds no check-version answer.
		File apk = new File(FileUtils.getDiskCacheDir(app), "app-1.4.apk");
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
		assertNull(YYApplication.getInstance().getApiCheckVersion());
	}
}
