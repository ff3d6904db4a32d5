/*
 * Checks the app's web screen: which server page each entry point loads, what the stub server
 * serves for it, and what the JavaScript bridge registered as "youyuan" does when called. The test
 * takes the bridge from the Robolectric shadow of the webview and calls it directly, in place of
 * the page's script. Where a bridge call posts its work, device.settle runs that work before the
 * check.
 */
package com.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.app.AppTestBase;
import com.app.api.YouYuanJavaScripInterface;
import com.app.model.Member;
import com.app.ui.MemberSpaceActivity;
import com.app.ui.MessageContentActivity;
import com.app.ui.SettingActivity;
import com.app.ui.WebViewActivity;

/** The server's web pages in the app's web screen, and the page's "youyuan" bridge. */
public class WebPagesTest extends AppTestBase {
	/**
	 * Returns the URL the webview was last told to load, read from its Robolectric shadow rather
	 * than from the intent.
	 */
	private String loaded() {
		return shadowOf((WebView) device.find("webview")).getLastLoadedUrl();
	}

	/**
	 * Returns the object the webview registered under "youyuan"; the cast throws if an object of
	 * another type is registered there.
	 */
	private YouYuanJavaScripInterface bridge() {
		return (YouYuanJavaScripInterface) shadowOf((WebView) device.find("webview")).getJavascriptInterface("youyuan");
	}

	@Test
	public void helpAndAboutPagesOpenFromSettings() throws Exception {
		signIn("1000008");
		device.start(SettingActivity.class, null);
		device.tap("help_answer_item");
		assertEquals(WebViewActivity.class, device.top().getClass());
		assertTrue(device.describe().contains("title_name: 帮助答疑"));
		// The segment in parentheses must be lowercase hex here, while the other tests check only
		// the end of the path.
		assertTrue(loaded(), loaded().matches("http://ad\\.app\\.example/\\([0-9a-f]+\\)/help\\.do"));
		// Reuses HeadMenuTest.page to fetch the actual page from the stub server.
		assertTrue(HeadMenuTest.page(loaded()).contains("忘记密码怎么办"));
		device.back();

		device.tap("about_app_item");
		assertTrue(device.describe().contains("title_name: 联系我们"));
		assertTrue(HeadMenuTest.page(loaded()).contains("<title>联系我们</title>"));
	}

	@Test
	public void payPageSaysPaymentIsNotAvailable() throws Exception {
		signIn("1000009");
		Intent space = new Intent(RuntimeEnvironment.getApplication(), MemberSpaceActivity.class);
		space.putExtra("memberId", "1000003");
		device.start(MemberSpaceActivity.class, space);
		// The VIP-only online status line works as a link to the membership purchase page.
		device.tap("在线状态：VIP用户可见");
		assertTrue(device.describe().contains("title_name: 购买会员"));
		assertTrue(loaded(), loaded().endsWith(")/buyMember.do"));
		assertTrue(HeadMenuTest.page(loaded()).contains("支付暂不可用"));

		Activity web = device.top();
		// The payment call only shows a toast, and the order JSON it receives is not checked.
		bridge().alipay("{\"orderId\":\"1\"}");
		assertEquals("支付功能暂不可用", ShadowToast.getTextOfLatestToast());
		bridge().onClosePage();
		// The reference to the web screen is taken before onClosePage, because the screen is
		// finished only after settle and is no longer on top once it goes.
		device.settle();
		assertTrue(web.isFinishing());
		// Closing from the page reports RESULT_CANCELED to whichever screen started it.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
	}

	@Test
	public void bridgeDoesWhatThePageAsks() {
		openHome("1000010");
		device.start(SettingActivity.class, null);
		device.tap("help_answer_item");
		YouYuanJavaScripInterface page = bridge(); // the page's script calls it, under the page's loading sign too

		page.showLoading("正在提交");
		assertTrue(device.describe().contains("正在提交"));
		page.hideLoadingArea();
		// showLoading appears at once, but hideLoadingArea takes effect only after settle.
		device.settle();
		assertFalse(device.describe().contains("正在提交"));
		page.showNote("已提交", 0);
		assertEquals("已提交", ShadowToast.getTextOfLatestToast());
		// startSmsActivity returns true, and the SMS intent leaves the app; device.outside
		// collects intents sent to other apps, with the newest last.
		assertTrue(page.startSmsActivity("10690000", "TD"));
		device.settle();
		Intent sms = device.outside.get(device.outside.size() - 1);
		assertEquals("smsto:10690000", sms.getDataString());
		assertEquals("TD", sms.getStringExtra("sms_body"));

		page.enterUserSpace("1000004");
		device.settle();
		assertEquals(MemberSpaceActivity.class, device.top().getClass());
		assertEquals("1000004", device.top().getIntent().getStringExtra("memberId"));
		device.back();

		// Even an empty argument opens the admin chat with member 1000001.
		page.enterAdminMessage("");
		device.settle();
		assertEquals(MessageContentActivity.class, device.top().getClass());
		assertEquals("1000001", ((Member) device.top().getIntent().getSerializableExtra("member")).getId());
	}
}
