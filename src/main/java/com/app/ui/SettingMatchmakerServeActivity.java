/*
 * Service screen with three actions: open SettingChangeMatchmakerServeActivity, open
 * SettingSeeMatchmakerActivity with SettingSeeMatchermakerFragment as its clas extra, or send an
 * unsubscribe request. The unsubscribe response (tag 64) has three outcomes. It may confirm,
 * setting YYApplication's isHNUser to 0 and closing the screen. It may carry a URL, which is
 * stored in the shared OtherConfig and opened in WebViewActivity with the session id. Otherwise a
 * failure toast is shown.
 */
package com.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.AchiveInterface;
import com.app.model.APIGetConfigInfo;
import com.app.model.GetHNUnsubscribeResponse;
import com.app.model.OtherConfig;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.widget.SettingSeeMatchermakerFragment;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.net.YouYuanHttp;

/**
 * 红娘服务
 */
public class SettingMatchmakerServeActivity extends YYBaseActivity implements
		HttpResponeCallBack {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hongniang_service);
		init();
	}

	private void init() {

		ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager()
				.findFragmentById(R.id.action_bar_fragment);
		actionBarFragment
				.setBackOnClickListener(new ActionBarFragment.IActionBarBackOnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
		
		actionBarFragment.setTitleName(R.string.str_youyuan);
		
		Button changeButton = (Button) findViewById(R.id.change_button);
		Button seeServiceButton = (Button) findViewById(R.id.see_service_button);
		changeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingMatchmakerServeActivity.this, SettingChangeMatchmakerServeActivity.class);
				startActivity(intent);
			}

		});
		seeServiceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingMatchmakerServeActivity.this,
						SettingSeeMatchmakerActivity.class);
				intent.putExtra("clas", SettingSeeMatchermakerFragment.class);
				startActivity(intent);
			}

		});

		TextView cancelServce = (TextView) findViewById(R.id.cancel_service_button);
		cancelServce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap on cancel builds a new interface and queues a separate unsubscribe
				// task.
				AchiveInterface apiInterface = new AchiveInterface(mContext,
						getBasicHandler());
				APIAsyncTask task = apiInterface.getHNUnsubscribe(SettingMatchmakerServeActivity.this);

				addAPIAsyncTask(task);

			}

		});

	}

	@Override
	protected void getNewMsgCount(int newMsgCount) {

	}

	@Override
	public void onResponeStart(int tag) {
		if(tag == 64) {
			showLoadingDialog("正在加载中...");
		}
	}

	@Override
	public void onLoading(int tag, long count, long current) {
		
	}

	@Override
	public void onSuccess(int tag, Object object) {
		if(tag == 64 && object instanceof GetHNUnsubscribeResponse) {
			GetHNUnsubscribeResponse info = (GetHNUnsubscribeResponse)object;
			// isSucceed 1 takes priority even if a URL is also present. The stored isHNUser of 0
			// makes SettingActivity open the intercept screen until its next HN info load replaces
			// the value.
			if(info != null && info.getIsSucceed() == 1) {
				Tools.showToast("退订成功");
				YYApplication.getInstance().setIsHNUser(0);
				finish();
			} else if(info != null && !TextUtils.isEmpty(info.getUrl())){
				YYApplication application = YYApplication.getInstance();
				APIGetConfigInfo configInfo = application.getConfigInfo();
				if(configInfo != null) {
					OtherConfig otherConfig = configInfo.getOtherConfig();
					if(otherConfig != null) {
						otherConfig.setIdentityIdUrl(info.getUrl());
						YYPreferences preferences = YYPreferences.getInstance(mContext);
						Intent intent = new Intent(mContext, WebViewActivity.class);
						// Same URL shape as in SettingActivity: URL_HOST, then the session id in
						// parentheses, then the path.
						intent.putExtra("url", YouYuanHttp.URL_HOST + "("
								+ preferences.getSessionId() + ")" + otherConfig.getIdentityIdUrl());
						intent.putExtra("title", "身份证验证");
						startActivity(intent);
					}
				}
			} else {
				Tools.showToast("退订失败");
			}
		}
		
		// These two calls run for every successful tag, whereas onFailure handles only tag 64.
		dismissLoadingDialog();
		
		removeAsyncTask(tag);
	}

	@Override
	public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
		if(tag == 64) {
			dismissLoadingDialog();
			removeAsyncTask(tag);
		}
	}
}
