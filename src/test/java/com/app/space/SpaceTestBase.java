package com.app.space;

import android.widget.TextView;

import java.time.Duration;

import com.app.AppTestBase;
import com.app.ui.NewHomeActivity;

/** Steps the space tests share: reaching my space (home tab 4) and reading a text. */
public abstract class SpaceTestBase extends AppTestBase {
	/** Signs in and closes what a log-in may put over the home: the PK screen, the matchmaker page, the daily tasks. */
	protected void signInToHome(String memberId) {
		signIn(memberId);
		for (int i = 0; i < 4 && (!(device.top() instanceof NewHomeActivity) || device.roots().size() > 1); i++) {
			device.back();
		}
	}

	protected void openMySpace(String memberId) {
		signInToHome(memberId);
		device.tap("我");
		device.advance(Duration.ofSeconds(1));
		if (device.roots().size() > 1) {
			device.back(); // the daily tasks
		}
	}

	protected String text(String id) {
		return ((TextView) device.find(id)).getText().toString();
	}
}
