package stub.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Stand-in for the phone (screen and touch) that runs the app under Robolectric: starts activities, follows the
 * ones the app starts, runs the main looper and waits for background work, and finds, taps and types into views.
 * Used by the interactive {@link Phone} and by the tests.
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
		List<View> roots = roots();
		View found = roots.isEmpty() ? null : find(roots.get(0), name);
		if (found != null) {
			return found;
		}
		for (View root : roots) {
			if (find(root, name) != null) {
				throw new AssertionError("'" + name + "' is under a dialog on " + describe());
			}
		}
		throw new AssertionError("no view '" + name + "' on " + describe());
	}

	private View find(View view, String name) {
		if (!view.isShown()) {
			return null;
		}
		if (name.equals(idName(view)) || (view instanceof TextView && name.equals(((TextView) view).getText().toString()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view: its click, or the click of the list row it stands in. */
	public void tap(String name) {
		View view = find(name);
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

	/** Saves a picture of the top activity's window. */
	public void shot(String file) throws IOException {
		View root = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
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
}
