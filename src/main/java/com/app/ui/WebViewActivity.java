package com.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.R;
import com.app.YYApplication;
import com.app.api.YouYuanJavaScripInterface;
import com.app.model.Member;
import com.app.util.Tools;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.LogUtils;
import com.yy.util.string.StringUtils;

/**
 * The app's web screen (web_view_layout). Extras: "url" (the page, usually
 * URL_HOST + "(" + sessionId + ")" + path), "title" (action bar title; the page title when absent)
 * and "from" (the opening screen: "message", "mySpace", "pushWapUrl"...). The page runs with
 * JavaScript on and the YouYuanJavaScripInterface bridge under YYApplication.jsInterfaceName().
 * Payment (alipay) is not available in this build, so the page never ends with RESULT_OK.
 */
public class WebViewActivity extends YYBaseActivity {

	private WebView webView;
	private ActionBarFragment actionBarFragment;
	private View progressBarLayout;
	private ProgressBar progressBarPage;
	private View loadingArea;
	private ImageView imageLoadAnim;
	private String from;
	private boolean hasTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_layout);

		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		String title = intent.getStringExtra("title");
		from = intent.getStringExtra("from");

		actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(
				R.id.action_bar_fragment);
		actionBarFragment.setBackOnClickListener(new ActionBarFragment.IActionBarBackOnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		hasTitle = !StringUtils.isEmpty(title);
		if (hasTitle) {
			actionBarFragment.setTitleName(title);
		}

		progressBarLayout = findViewById(R.id.progressBarLayout);
		progressBarPage = (ProgressBar) findViewById(R.id.progressBarPage);
		loadingArea = findViewById(R.id.relLoadingBg);
		imageLoadAnim = (ImageView) findViewById(R.id.imageLoadAnim);

		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JavaScriptBridge(), YYApplication.getInstance().jsInterfaceName());
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBarLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBarLayout.setVisibility(View.GONE);
				hideLoadingArea();
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBarPage.setProgress(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Callers that pass no title (head menu, push) show the page's own.
				if (!hasTitle && !StringUtils.isEmpty(title)) {
					actionBarFragment.setTitleName(title);
				}
			}
		});

		if (LogUtils.DEBUG) {
			LogUtils.d("WebViewActivity from " + from + ", url " + url);
		}
		if (!StringUtils.isEmpty(url)) {
			showLoadingArea();
			webView.loadUrl(url);
		}
	}

	private void showLoadingArea() {
		loadingArea.setVisibility(View.VISIBLE);
		Drawable drawable = imageLoadAnim.getDrawable();
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
		}
	}

	private void hideLoadingArea() {
		Drawable drawable = imageLoadAnim.getDrawable();
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).stop();
		}
		loadingArea.setVisibility(View.GONE);
	}

	/** Steps back in the page history, or closes the screen at its first page. */
	private void goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void finish() {
		// Pages opened from my space (buy beans) may change the member's balance, so my space
		// takes the member it fetches next as the current one.
		if ("mySpace".equals(from)) {
			YYApplication.getInstance().setUpdateMySpaceInfo(true);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void getNewMsgCount(int localUnreadNum) {

	}

	/**
	 * The bridge the pages call. Its methods run on a WebView thread, so anything touching views
	 * or starting screens is posted to the UI thread.
	 */
	private class JavaScriptBridge implements YouYuanJavaScripInterface {

		@JavascriptInterface
		@Override
		public String getEnv(String key) {
			// ENV_KEY_ALIPAY_TYPE: no Alipay client or service is available, so there is no type.
			// No other key is defined.
			return "";
		}

		@JavascriptInterface
		@Override
		public void onClosePage() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}

		@JavascriptInterface
		@Override
		public void alipay(String js) {
			// Payment is a billing service that this build does not have: the member stays unpaid
			// and the screen gives no RESULT_OK.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Tools.showToast("支付功能暂不可用");
				}
			});
		}

		@JavascriptInterface
		@Override
		public void showNote(final String content, final int nVal) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Tools.showToast(content, nVal == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
				}
			});
		}

		@JavascriptInterface
		@Override
		public boolean startSmsActivity(String target, String sms) {
			try {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + target));
				intent.putExtra("sms_body", sms);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@JavascriptInterface
		@Override
		public void enterAdminMessage(String content) {
			if (LogUtils.DEBUG) {
				LogUtils.d("enterAdminMessage " + content);
			}
			// Same route as a head-menu pay item without url: NewHomeActivity opens the chat with
			// the administrator (member 1000001) from "headMenu".
			Member member = new Member();
			member.setId("1000001");
			Intent intent = new Intent(WebViewActivity.this, NewHomeActivity.class);
			intent.putExtra("member", member);
			intent.putExtra("from", "headMenu");
			startActivity(intent);
		}

		@JavascriptInterface
		@Override
		public void enterMessageList() {
			Intent intent = new Intent(WebViewActivity.this, NewHomeActivity.class);
			intent.putExtra("from", "newMessageView");
			startActivity(intent);
		}

		@JavascriptInterface
		@Override
		public void enterUserSpace(String userid) {
			Intent intent = new Intent(WebViewActivity.this, MemberSpaceActivity.class);
			intent.putExtra("memberId", userid);
			startActivity(intent);
		}

		@JavascriptInterface
		@Override
		public void hideLoadingArea() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WebViewActivity.this.hideLoadingArea();
					dismissLoadingDialog();
				}
			});
		}

		@JavascriptInterface
		@Override
		public void clientGoBack() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					goBack();
				}
			});
		}

		@JavascriptInterface
		@Override
		public void showLoading(final String content) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showLoadingDialog(content);
				}
			});
		}
	}
}
