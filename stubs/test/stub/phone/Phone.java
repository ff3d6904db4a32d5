package stub.phone;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.app.ui.WelcomeActivity;

/**
 * Stand-in for the phone a person holds: starts the app from WelcomeActivity under Robolectric, prints the screen
 * and reads commands from standard input: tap &lt;id name or text&gt;, type &lt;id name&gt; &lt;text&gt;, back, show,
 * shot, wait &lt;seconds&gt;, launch (closes the app's screens and starts it again from WelcomeActivity), quit. Not
 * a test: the README starts it with JUnitCore, outside Surefire.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
	@Test
	public void use() throws Exception {
		Device device = new Device();
		device.start(WelcomeActivity.class, null);
		System.out.println(device.describe());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		int shots = 0, toasts = 0, outside = 0;
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			System.out.println("> " + line.trim());
			String[] words = line.trim().split(" ", 3);
			try {
				switch (words[0]) {
				case "tap": device.tap(line.trim().substring(4)); break;
				case "type": device.type(words[1], words.length > 2 ? words[2] : ""); break;
				case "back": device.back(); break;
				case "launch": device.finishAll(); device.start(WelcomeActivity.class, null); break;
				case "wait": device.advance(java.time.Duration.ofSeconds(Long.parseLong(words[1]))); break;
				case "shot":
					String file = "target/phone-" + (++shots) + ".png";
					device.shot(file);
					System.out.println("saved " + file);
					break;
				default: break;
				}
			} catch (RuntimeException | AssertionError e) {
				System.out.println("! " + e);
			}
			// what shows beside the app's window: its toasts, and the other apps it opened (SMS, browser...)
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			for (; outside < device.outside.size(); outside++) {
				android.content.Intent intent = device.outside.get(outside);
				System.out.println("outside: " + intent.getAction() + " " + intent.getDataString() + " " + intent.getExtras());
			}
			System.out.println(device.describe());
		}
	}
}
