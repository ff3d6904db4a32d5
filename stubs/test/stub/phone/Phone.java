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
 * and reads commands from standard input: tap &lt;id name or text&gt;[#n], type &lt;id name&gt; &lt;text&gt;, pick
 * &lt;id name&gt; &lt;value&gt;, hold &lt;id name&gt; &lt;seconds&gt;, picture &lt;file&gt;, back, show, shot,
 * wait &lt;seconds&gt;, launch (closes the app's screens and starts it again from WelcomeActivity), quit. Not a
 * test: the README starts it with JUnitCore, outside Surefire.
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
		java.util.Set<android.view.View> windowToasts = new java.util.HashSet<>();
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			System.out.println("> " + line.trim());
			String[] words = line.trim().split(" ", 3);
			try {
				switch (words[0]) {
				case "tap":
					String[] nth = line.trim().substring(4).split("#(?=\\d+$)");
					device.tap(nth[0], nth.length > 1 ? Integer.parseInt(nth[1]) : 1);
					break;
				case "type": device.type(words[1], words.length > 2 ? words[2] : ""); break;
				case "pick": device.pick(words[1], words[2]); break;
				case "hold": device.hold(words[1], java.time.Duration.ofSeconds(Long.parseLong(words[2]))); break;
				case "picture": device.picture(new java.io.File(line.trim().substring(8))); break;
				case "back": device.back(); break;
				case "launch": device.finishAll(); device.start(WelcomeActivity.class, null); break;
				case "wait": // on the app's clock and on the wall clock, which the app's own throttles read
					for (long s = Long.parseLong(words[1]); s > 0; s--) {
						Thread.sleep(1000);
						device.advance(java.time.Duration.ofSeconds(1));
					}
					break;
				case "shot":
					String file = "target/phone-" + (++shots) + ".png";
					device.shot(file);
					System.out.println("saved " + file);
					break;
				default: break;
				}
			} catch (RuntimeException | AssertionError | java.io.IOException e) {
				System.out.println("! " + e);
			}
			// what shows beside the app's window: its toasts, and the other apps it opened (SMS, browser...)
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			for (android.view.View toast : device.toasts()) {
				if (windowToasts.add(toast)) {
					System.out.println("toast: " + ((android.widget.TextView) toast).getText());
				}
			}
			for (; outside < device.outside.size(); outside++) {
				android.content.Intent intent = device.outside.get(outside);
				System.out.println("outside: " + intent.getAction() + " " + intent.getDataString() + " " + intent.getExtras());
			}
			System.out.println(device.describe());
		}
	}
}
