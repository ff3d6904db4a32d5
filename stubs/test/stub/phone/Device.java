package stub.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.app.widget.PickerView;
import com.app.widget.selecttime.NumericWheelAdapter;
import com.app.widget.selecttime.WheelView;

/**
 * Stand-in for the phone (screen and touch) that runs the app under Robolectric: starts activities, follows the
 * ones the app starts, runs the main looper and waits for background work, and finds, taps, holds, types into and
 * turns views. It has a camera app, a microphone ({@link Microphone}) and a device id ({@link Modem}); the person
 * plays the gallery, camera and crop apps with {@link #picture}. Used by the interactive {@link Phone} and by the
 * tests.
 */
public class Device {
	/** Activities on the back stack, the top last. */
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Intents the app started that no activity of its own answers (SMS, install, browser...). */
	public final List<Intent> outside = new ArrayList<>();

	public Device() {
		// the phone's speaker plays every sound and voice: each source gets a length to play
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
				source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
		ResolveInfo camera = new ResolveInfo(); // the camera app, which answers through picture()
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = camera.activityInfo.name = "camera";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/** The phone's media store, which the system asks for a file's uri when the app hands the file to the camera. */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	public Activity start(Class<? extends Activity> cls, Intent intent) {
		launch(cls, intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent);
		settle();
		return top();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the main looper and lets background work finish, following started and finished activities. */
	public void settle() {
		stub.server.Push.deliver(RuntimeEnvironment.getApplication()); // the push service's messages come in
		int quiet = 0;
		for (int i = 0; i < 600 && quiet < 8; i++) {
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || backgroundBusy();
			shadowOf(Looper.getMainLooper()).idle();
			busy |= follow();
			quiet = busy ? 0 : quiet + 1;
			sleep(25);
		}
	}

	/** Whether a thread other than this one is running the app's or the server's code. */
	private static boolean backgroundBusy() {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			Thread.State state = thread.getKey().getState();
			if (thread.getKey() == Thread.currentThread()
					|| (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED)) {
				continue;
			}
			for (StackTraceElement frame : thread.getValue()) {
				String name = frame.getClassName();
				if (name.startsWith("com.app.") || name.startsWith("com.yy.") || name.startsWith("com.android.volley.")
						|| name.startsWith("stub.server.")) {
					return true;
				}
			}
		}
		return false;
	}

	/** Moves the clock on, running what falls due on the way. */
	public void advance(Duration time) {
		for (long done = 0; done < time.toMillis(); done += 500) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			settle();
		}
	}

	private boolean follow() {
		boolean changed = false;
		ShadowActivity.IntentForResult started;
		while (!stack.isEmpty() && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // its twin in the other list
			open(started.intent, started.requestCode);
			changed = true;
		}
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult(); // its twin
			open(intent, -1);
			changed = true;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i).get();
			if (activity.isFinishing() || activity.isDestroyed()) {
				close(i);
				changed = true;
			}
		}
		return changed;
	}

	private void open(Intent intent, int requestCode) {
		Class<? extends Activity> cls = activityClass(intent);
		if (cls == null) {
			outside.add(intent);
			return;
		}
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			while (!stack.isEmpty()) {
				close(stack.size() - 1);
			}
		} else {
			for (int i = 0; i < stack.size(); i++) {
				if (stack.get(i).get().getClass() == cls && (singleTask(cls)
						|| (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
					while (stack.size() > i + 1) {
						close(stack.size() - 1);
					}
					stack.get(i).newIntent(intent).resume();
					return;
				}
			}
		}
		if (requestCode >= 0) {
			intent.putExtra("stub.phone.requestCode", requestCode);
		}
		launch(cls, intent);
	}

	private void launch(Class<? extends Activity> cls, Intent intent) {
		if (!stack.isEmpty() && !top().isFinishing()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		stack.add(Robolectric.buildActivity(cls, intent).setup());
	}

	private void close(int index) {
		ActivityController<? extends Activity> controller = stack.remove(index);
		Activity activity = controller.get();
		if (!activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		Intent request = activity.getIntent();
		if (index > 0 && index == stack.size() && request.hasExtra("stub.phone.requestCode")) {
			shadowOf(stack.get(index - 1).get()).receiveResult(request, shadowOf(activity).getResultCode(),
					shadowOf(activity).getResultIntent());
		}
		if (index > 0 && index == stack.size()) {
			stack.get(index - 1).restart().resume();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		if (intent.getComponent() == null) {
			return null;
		}
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	private static boolean singleTask(Class<?> cls) {
		try {
			ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
					.getActivityInfo(new android.content.ComponentName(RuntimeEnvironment.getApplication(), cls), 0);
			return info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
		} catch (Exception e) {
			return false;
		}
	}

	/** Closes every activity, as the end of the process would. */
	public void finishAll() {
		while (!stack.isEmpty()) {
			ActivityController<? extends Activity> controller = stack.remove(stack.size() - 1);
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
	}

	/** The root views on screen, the top one first: a showing dialog, then the activity. */
	public List<View> roots() {
		List<View> roots = new ArrayList<>();
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (onTop(dialogs.get(i))) {
				roots.add(dialogs.get(i).getWindow().getDecorView());
			}
		}
		if (top() != null) {
			roots.add(top().getWindow().getDecorView());
		}
		return roots;
	}

	/**
	 * Whether the dialog shows: on the top activity, its owner or the activity its context wraps (a covered
	 * activity's dialog is hidden with it).
	 */
	private boolean onTop(Dialog dialog) {
		Activity owner = dialog.getOwnerActivity();
		for (android.content.Context c = dialog.getContext(); owner == null && c instanceof android.content.ContextWrapper;
				c = ((android.content.ContextWrapper) c).getBaseContext()) {
			owner = c instanceof Activity ? (Activity) c : null;
		}
		return dialog.isShowing() && dialog.getWindow().getDecorView().isShown() && (owner == null || owner == top());
	}

	/**
	 * The shown view whose id name or text is the given one, on the top window only (a showing dialog, else the
	 * activity): a finger touches only what is on top.
	 */
	public View find(String name) {
		return find(name, 1);
	}

	/** The nth (from 1) such view, in the order the screen shows them (a list's rows top down). */
	public View find(String name, int nth) {
		return found(name, nth).get(nth - 1);
	}

	/** The shown views of the name on the top window, at least n of them; a text counts once per link of the name. */
	private List<View> found(String name, int n) {
		List<View> roots = roots();
		List<View> found = new ArrayList<>();
		if (!roots.isEmpty()) {
			find(roots.get(0), name, found);
		}
		if (found.size() >= n) {
			return found;
		}
		for (int i = 1; i < roots.size(); i++) {
			if (!find(roots.get(i), name, new ArrayList<>()).isEmpty()) {
				throw new AssertionError("'" + name + "' is under a dialog on " + describe());
			}
		}
		throw new AssertionError("no view '" + name + "'" + (n > 1 ? " #" + n : "") + " on " + describe());
	}

	private List<View> find(View view, String name, List<View> found) {
		if (!view.isShown()) {
			return found;
		}
		int links = links(view, name).size();
		if (links > 0) {
			found.addAll(Collections.nCopies(links, view));
		} else if (name.equals(idName(view))
				|| (view instanceof TextView && name.equals(((TextView) view).getText().toString()))) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				find(group.getChildAt(i), name, found);
			}
		}
		return found;
	}

	/** The links of the name in the view's text, in the text's order. */
	private static List<ClickableSpan> links(View view, String name) {
		List<ClickableSpan> links = new ArrayList<>();
		if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
			Spanned text = (Spanned) ((TextView) view).getText();
			ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
			java.util.Arrays.sort(spans, java.util.Comparator.comparingInt(text::getSpanStart));
			for (ClickableSpan span : spans) {
				if (name.equals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())) {
					links.add(span);
				}
			}
		}
		return links;
	}

	public void tap(String name) {
		tap(name, 1);
	}

	/** Taps the nth such view: its click, the click of the list row it stands in, or the link in its text. */
	public void tap(String name, int nth) {
		List<View> found = found(name, nth);
		View view = found.get(nth - 1);
		if (!links(view, name).isEmpty()) {
			links(view, name).get(Collections.frequency(found.subList(0, nth - 1), view)).onClick(view);
			settle();
			return;
		}
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.isClickable() && v.performClick()) {
				settle();
				return;
			}
			ViewParent parent = v.getParent();
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				settle();
				return;
			}
		}
		if (!view.isClickable()) { // a clickable view was clicked above
			view.performClick();
		}
		settle();
	}

	public void type(String name, String text) {
		((EditText) find(name)).setText(text);
		settle();
	}

	/** Holds a finger on the view for the time, then lifts it (the record buttons react to the press and the lift). */
	public void hold(String name, Duration time) {
		View view = find(name);
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() / 2f,
				view.getHeight() / 2f, 0));
		settle();
		advance(time);
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
				view.getWidth() / 2f, view.getHeight() / 2f, 0));
		settle();
	}

	/** Turns a picker or wheel to the shown value a step at a time, as a drag does, each step reported. */
	public void pick(String name, String value) {
		View view = find(name);
		for (int i = 0; i < 1000 && !value.equals(shown(view)); i++) {
			if (view instanceof PickerView) {
				((PickerView) view).changeValueByOne(true);
			} else {
				((WheelView) view).setCurrentItem(((WheelView) view).getCurrentItem() + 1);
			}
		}
		if (!value.equals(shown(view))) {
			throw new AssertionError("'" + name + "' has no value '" + value + "'");
		}
		settle();
	}

	/** The value a picker or wheel shows in its middle. */
	private static String shown(View view) {
		if (view instanceof PickerView) {
			return ((TextView) ((PickerView) view).getChildAt(1)).getText().toString();
		}
		try {
			java.lang.reflect.Field adapter = WheelView.class.getDeclaredField("mAdapter");
			adapter.setAccessible(true);
			return ((NumericWheelAdapter) adapter.get(view)).getItem(((WheelView) view).getCurrentItem());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Answers the app's last request to the gallery, camera or crop app as they do: the picture in the file goes
	 * where the request says (its EXTRA_OUTPUT), else to the phone's Pictures folder, and comes back as the result.
	 */
	public void picture(File file) throws IOException {
		Intent request = outside.isEmpty() ? null : outside.get(outside.size() - 1);
		if (request == null || request.hasExtra("stub.phone.answered") || !(MediaStore.ACTION_IMAGE_CAPTURE
				.equals(request.getAction()) || "image/*".equals(request.getType()))) {
			throw new AssertionError("no gallery, camera or crop app is open");
		}
		request.putExtra("stub.phone.answered", true);
		Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File to = output != null ? new File(output.getPath())
				: new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), file.getName());
		to.getParentFile().mkdirs();
		Files.copy(file.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(top()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(to)));
		settle();
	}

	public void back() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (onTop(dialogs.get(i))) {
				pressBack(dialogs.get(i).getWindow().getDecorView());
				return;
			}
		}
		pressBack(top().getWindow().getDecorView());
	}

	/** The back key, pressed and let go, through the window's key handling. */
	private void pressBack(View window) {
		long now = android.os.SystemClock.uptimeMillis();
		window.dispatchKeyEvent(new android.view.KeyEvent(now, now, android.view.KeyEvent.ACTION_DOWN,
				android.view.KeyEvent.KEYCODE_BACK, 0));
		window.dispatchKeyEvent(new android.view.KeyEvent(now, now, android.view.KeyEvent.ACTION_UP,
				android.view.KeyEvent.KEYCODE_BACK, 0));
		settle();
	}

	/** The screen as text: the activity, then each shown text with its id name. */
	public String describe() {
		StringBuilder out = new StringBuilder(top() == null ? "(no activity)" : top().getClass().getSimpleName());
		for (View root : roots()) {
			describe(root, out);
		}
		return out.toString();
	}

	private void describe(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		String id = idName(view);
		if (view instanceof TextView && (id != null || ((TextView) view).getText().length() > 0)) {
			out.append("\n  ").append(view instanceof EditText ? "[edit] " : "").append(id == null ? "" : id + ": ")
					.append(((TextView) view).getText());
		} else if (view instanceof WheelView) {
			out.append("\n  ").append(id).append(": ").append(shown(view));
		} else if (id != null && view.isClickable()) {
			out.append("\n  [").append(id).append("]");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), out);
			}
		}
	}

	/** The toasts the app shows as windows of its own (not through android.widget.Toast). */
	public List<View> toasts() {
		List<View> toasts = new ArrayList<>();
		for (View window : ((ShadowWindowManagerImpl) Shadow.extract(
				RuntimeEnvironment.getApplication().getSystemService(WindowManager.class))).getViews()) {
			if (((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_TOAST) {
				toasts.add(window);
			}
		}
		return toasts;
	}

	/** Saves a picture of the screen as a person sees it: the top activity, its showing dialogs and the toasts. */
	public void shot(String file) throws IOException {
		View screen = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		List<View> windows = roots();
		Collections.reverse(windows);
		windows.addAll(toasts());
		for (View window : windows) { // the frames drawn since: the animations have ended
			endAnimations(window);
			window.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		}
		Canvas canvas = new Canvas(bitmap);
		for (View window : windows) {
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
			Rect frame = new Rect();
			Gravity.apply(params.gravity, window.getWidth(), window.getHeight(),
					new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), params.x, params.y, frame);
			if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
				canvas.drawARGB((int) (params.dimAmount * 255), 0, 0, 0);
			}
			canvas.save();
			canvas.translate(frame.left, frame.top);
			window.draw(canvas);
			canvas.restore();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Lets the view's animations end at the next frame; views that slid out leave. */
	private static void endAnimations(View view) {
		Animation animation = view.getAnimation();
		if (animation != null && !animation.hasEnded() && animation.getRepeatCount() != Animation.INFINITE) {
			animation.setStartTime(Long.MIN_VALUE / 4);
		}
		if (view instanceof ViewGroup) {
			((ViewGroup) view).clearDisappearingChildren();
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				endAnimations(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static String idName(View view) {
		if (view.getId() == View.NO_ID || (view.getId() >>> 24) != 0x7f) {
			return null;
		}
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The phone's microphone: a recorder that starts writes a second of sound (AMR, 12.2 kbit/s) to its file. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		@Override
		@Implementation
		protected void start() {
			super.start();
			byte[] amr = new byte[6 + 50 * 32]; // the header, then 50 frames of 20 ms: a mode byte and 31 of sound
			System.arraycopy("#!AMR\n".getBytes(), 0, amr, 0, 6);
			for (int i = 6; i < amr.length; i += 32) {
				amr[i] = 0x3c;
			}
			try {
				Files.write(new File(getOutputPath()).toPath(), amr);
			} catch (IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		}
	}

	/** The phone's modem: it has a device id (IMEI), as every phone has. */
	@Implements(TelephonyManager.class)
	public static class Modem extends ShadowTelephonyManager {
		@Override
		@Implementation
		protected String getDeviceId() {
			return super.getDeviceId() != null ? super.getDeviceId() : "860000000000001";
		}
	}
}
