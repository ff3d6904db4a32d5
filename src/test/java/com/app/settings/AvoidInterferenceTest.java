/*
 * Tests the anti-harassment switches and the recorded voice reply. A @Before hook replaces the
 * shadow media player's info provider, so data sources the player is given are added to played,
 * and cases check the last one played. record() acts out holding the record button: a touch down,
 * writing VOICE to the path the recorder uses for that member, advancing the device clock for the
 * hold, then a touch up. The hold's length decides whether the recording is uploaded. The switch
 * cases tap a switch and read the member's stored settings on the server.
 */
package com.app.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.app.AppTestBase;
import com.app.ui.PhotoListActivity;
import com.app.ui.SettingActivity;
import com.app.ui.TranscribeVoiceActivity;
import com.app.ui.WebViewActivity;
import com.app.util.voice.RecordFileOperator;
import com.yy.util.file.FileUtils;

/** Anti-harassment settings and the recorded voice reply. */
public class AvoidInterferenceTest extends AppTestBase {
	/**
	 * Fixed bytes written as the recording; the uploaded media and the downloaded file are
	 * compared with them byte for byte.
	 */
	static final byte[] VOICE = { '#', '!', 'A', 'M', 'R', '\n', 1, 2, 3, 4 };
	/** What the phone's media player was given to play (each plays at once to its end). */
	private final List<DataSource> played = new ArrayList<DataSource>();

	@Before
	public void mediaPlayer() {
		// MediaInfo(0, 0) gives a zero duration and a zero preparation delay, so a source finishes
		// as soon as it starts.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(0, 0);
		});
	}

	/**
	 * After sign-in the settings screen is started directly, with no intent, and its
	 * anti-harassment item opens the switches.
	 */
	private void openAvoid(String memberId) {
		signIn(memberId);
		device.start(SettingActivity.class, null);
		device.tap("avoid_harass_item");
	}

	/** Holds the record button for the time, the microphone's sound going to the recorder's file. */
	private void record(String memberId, Duration time) throws Exception {
		View button = device.find("transcribe_record_button"); // the finger stays on it under the recording sign
		touch(button, MotionEvent.ACTION_DOWN);
		// The file is written while the button is held, so the recorder's path for this member
		// holds known bytes when the finger lifts.
		Files.write(new File(RecordFileOperator.getInstance().createFilePath(memberId)).toPath(), VOICE);
		device.advance(time);
		touch(button, MotionEvent.ACTION_UP);
	}

	private void touch(View button, int action) {
		// The event uses the current uptime as both down time and event time, at point (1, 1) with
		// no meta state; settle then lets the button's handlers run.
		long now = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
		device.settle();
	}

	@Test
	public void voiceReplyIsRecordedUploadedAndPlayedBack() throws Exception {
		openAvoid("1000002");
		device.tap("avoid_interference_sv_1");
		// Turning the voice switch on stores returnMsgType 1 and opens the recording screen.
		assertEquals(1, server.store().settings("1000002").returnMsgType);
		assertEquals(TranscribeVoiceActivity.class, device.top().getClass());

		record("1000002", Duration.ofSeconds(2));
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		String voiceId = server.store().settings("1000002").voiceId;
		assertArrayEquals(VOICE, server.store().media(voiceId).bytes);

		// the record button now plays the recording back
		touch(device.find("transcribe_record_button"), MotionEvent.ACTION_DOWN);
		// With a recording in place, a touch down plays the local file at the recorder's path
		// instead of starting a new recording.
		assertEquals(DataSource.toDataSource(RecordFileOperator.getInstance().createFilePath("1000002")),
				played.get(played.size() - 1));
		device.back();
		assertTrue(device.describe(), device.describe().contains("audio_record_tv: 重新录制"));
		device.back();

		// a new visit to the screen finds the voice on the server and plays it from there
		device.tap("avoid_harass_item");
		// On a new visit the local recording is gone, so playback must come from the download in
		// the disk cache, under audio/ and named by voiceId.
		assertFalse(new File(RecordFileOperator.getInstance().createFilePath("1000002")).exists());
		device.tap("audio_record_play_iv");
		File download = new File(FileUtils.getDiskCacheDir(RuntimeEnvironment.getApplication()), "audio/" + voiceId + ".amr");
		assertEquals(DataSource.toDataSource(download.getPath()), played.get(played.size() - 1));
		assertArrayEquals(VOICE, Files.readAllBytes(download.toPath()));
	}

	@Test
	public void womenAreAskedForAVoiceGreetingOnTheHome() throws Exception {
		openHome("1000007");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the greeting popup comes a minute after the tab shows
		device.advance(Duration.ofSeconds(1));
		device.tap("question_btn_1"); // answered: the voice prompt never shows over it
		// After the greeting popup is answered, another idle minute brings the voice prompt.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		device.settle();
		device.tap("at_once_txt_view");
		assertEquals("yuanFenActivity", device.top().getIntent().getStringExtra("from"));
		record("1000007", Duration.ofSeconds(3));
		// A three-second hold is stored with a play time of 3.
		assertEquals(3, server.store().media(server.store().settings("1000007").voiceId).playTime);
		device.back();
		// Once a voice greeting is recorded, the home no longer offers the prompt.
		assertFalse(device.describe().contains("at_once_txt_view"));
	}

	@Test
	public void switchesAreKeptAndTurningOffAsksFirst() {
		openAvoid("1000004");
		device.tap("avoid_interference_sv_3");
		assertEquals(1, server.store().settings("1000004").province);
		device.back();

		device.tap("avoid_harass_item");
		device.tap("avoid_interference_sv_3"); // on: asks before turning off
		assertTrue(device.describe().contains("确定要取消“不接收外省用户的来信”吗？"));
		// Calls are cleared just before "考虑一下", so the check below shows that declining sends no
		// setAvoidInfo.
		server.clearCalls();
		device.tap("考虑一下");
		assertFalse(server.calls().contains("setAvoidInfo"));
		device.tap("avoid_interference_sv_3");
		device.tap("确定取消");
		// Confirming the dialog turns the switch off on the server.
		assertEquals(0, server.store().settings("1000004").province);
	}

	@Test
	public void switchesThatNeedSomethingFirstLeadThere() {
		openAvoid("1000005");
		device.tap("avoid_interference_sv_5");
		device.tap("立即验证");
		assertEquals(WebViewActivity.class, device.top().getClass());
		// The mobile switch leads to the identity page and stays off until the member is verified.
		assertTrue(device.top().getIntent().getStringExtra("url").endsWith(")/identityId.do"));
		assertEquals(0, server.store().settings("1000005").mobile);
		device.back();

		device.tap("avoid_interference_sv_2"); // needs three photos of one's own
		device.advance(Duration.ofSeconds(1));
		assertEquals(PhotoListActivity.class, device.top().getClass());
		// The photo switch leads to the photo list and stays off.
		assertEquals(0, server.store().settings("1000005").icon);
	}

	@Test
	public void tooShortRecordingIsNotUploaded() throws Exception {
		openAvoid("1000006");
		device.tap("avoid_interference_sv_1");
		server.clearCalls();
		// A half-second hold is refused with a toast, and no uploadVoice call is made.
		record("1000006", Duration.ofMillis(500));
		assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
		assertFalse(server.calls().contains("uploadVoice"));
	}
}
