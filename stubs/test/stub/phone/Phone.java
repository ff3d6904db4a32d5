package stub.phone;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.app.ui.WelcomeActivity;

/**
 * Stand-in for the phone a person holds: starts the app from WelcomeActivity under Robolectric, prints the screen
 * and reads commands from standard input: tap &lt;id name or text&gt;, type &lt;id name&gt; &lt;text&gt;, back, show,
 * shot, wait &lt;seconds&gt;, quit. Not a test: the README starts it with JUnitCore, outside Surefire.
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
		int shots = 0;
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			String[] words = line.trim().split(" ", 3);
			try {
				switch (words[0]) {
				case "tap": device.tap(line.trim().substring(4)); break;
				case "type": device.type(words[1], words.length > 2 ? words[2] : ""); break;
				case "back": device.back(); break;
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
			System.out.println(device.describe());
		}
	}
}
