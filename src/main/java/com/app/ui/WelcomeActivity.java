/*
 * Runs the launch screen: it shows the splash background and a looping loading animation, clears
 * the push notification named by the "from" extra, resets several preference flags and makes sure
 * a home-screen shortcut is handled once. It then logs in automatically with the first saved
 * account, or with credentials from UserDataGetter, or goes straight to navigation when neither
 * exists. A login result (tag 2) stores recommended members, saves the account when it came from
 * UserDataGetter and then asks for yuanfen data. The yuanfen result (tag 5), or a failure on
 * either tag, calls startLoginGuideActivity, which opens the home, register or login screen and
 * finishes this one.
 */
package com.app.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.business.UserDataGetter;
import com.app.db.YYAccountDb;
import com.app.db.YouYuanDb;
import com.app.model.APIGetYuanfen;
import com.app.model.APILogin;
import com.app.model.AccountInfo;
import com.app.model.Area;
import com.app.model.Member;
import com.app.receiver.AlarmReceiver;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.wbtech.ums.UmsAgent;
import com.yy.util.date.DateUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.image.ImageUtil;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;

import java.util.List;

/**
 * 初始化欢迎界面
 */
public class WelcomeActivity extends YYBaseActivity implements HttpResponeCallBack {
	/** 首次未登录的等待时长 */
	private static final long LOGIN_WAITING_TIME = 2000;
	/** 欢迎界面的根容器 */
	private LinearLayout welcomeLayout;
	/** 是否获取旧的账号信息 */
	private boolean isGetOld = false;
	/** 加载动画 */
	private AnimationDrawable welcomeLoadingAnim;
	/** API接口 */
	private APIInterface apiInterface;
	/** 延时 */
	private Handler mHandler;
	/** 延时跳转 */
	private Runnable mRunnable;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 初始化进程锁
		if (YYApplication.processGuarder == null) {
			// The static field is still null only on the first launch in a process, so the
			// uninstall observer starts at most once per process and not on every recreation of
			// this screen.
			YYApplication.processGuarder = new Object();
			// 卸载监听
			startUninstallObserver();
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		
		//开启心跳
		AlarmReceiver.heartBeat(getApplicationContext());
		
		UmsAgent.onCBtn(mContext, "startApp");
		
		
		//清楚所有推送通知
		NotificationManager mn = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The extra picks which notification id is cancelled: pushNewMessage gives 1,
		// pushUserSpace or newPushUserSpace gives 2, pushWapUrl gives 3 and pushUserRecall gives
		// 4. A null or unknown value cancels nothing, because equals is called on the literal.
		String from = getIntent().getStringExtra("from");
		if ("pushNewMessage".equals(from))
			// 取消指定的通知
			mn.cancel(1);
		else if ("pushWapUrl".equals(from))
			mn.cancel(3);
		else if ("pushUserSpace".equals(from) || "newPushUserSpace".equals(from))
			mn.cancel(2);
		else if ("pushUserRecall".equals(from))
			mn.cancel(4);
		
		// 设置程序无Crash
		final YYPreferences pref = YYPreferences.getInstance();
		pref.setAppCrash(false);
		pref.setShowAsk4Info(false);
		pref.setResidueBeanCount(-1);

		// If a shortcut already exists it is updated; otherwise a new one is added. In both cases
		// the preference flag is then set, so neither branch runs on later launches.
		if (Tools.hasShortcut() && !pref.isShortcutCreated()) {
			Tools.updateOldShortCut(WelcomeActivity.this);
			pref.setShortcutCreated(true);
		} else
			if (!pref.isShortcutCreated()) {
				Tools.addShortCut(WelcomeActivity.this);
				pref.setShortcutCreated(true);
			}

		welcomeLayout = (LinearLayout) findViewById(R.id.welcome_layout);
		ImageUtil imageUtil = new ImageUtil(mContext);
		welcomeLayout.setBackgroundDrawable(imageUtil.getDrawable(R.drawable.welcome_bg));

		// 轮播图
		ImageView welcomeLoading = (ImageView) findViewById(R.id.welcome_loading);
		welcomeLoadingAnim = (AnimationDrawable) getResources().getDrawable(R.anim.welcome_loading_anim_list);
		welcomeLoading.setBackgroundDrawable(welcomeLoadingAnim);
		// start() is posted to the view's queue rather than called here, so it runs after onCreate
		// has returned.
		welcomeLoading.post(new Runnable() {
			@Override
			public void run() {
				welcomeLoadingAnim.start();
			}
		});

		FileUtils.initCacheFile(mContext);

		apiInterface = new AchiveInterface(mContext, getBasicHandler());

		{
			// false means the credentials came from the account database. Only the UserDataGetter
			// fallback sets it to true, and onSuccess saves the account only in that case.
			isGetOld = false;
			YYAccountDb accountDb = YYAccountDb.getInstance(mContext);
			// Only the first entry of the returned list is used for auto-login; an empty or null
			// list falls through to the UserDataGetter fallback.
			accountDb.getAccountList(new YYAccountDb.IGetDBCallBack<List<AccountInfo>>() {
				@Override
				public void callBack(List<AccountInfo> result) {
					if (result != null) {
						int size = result.size();
						if (size > 0) {
							AccountInfo accountInfo = ((AccountInfo) result
									.get(0));
							if (accountInfo != null) {
								// 自动登录
								String account = accountInfo.getAccount();
								String password = accountInfo.getPassword();
								if (!StringUtils.isEmpty(account) && !StringUtils.isEmpty(password)) {
									if (apiInterface != null)
										apiInterface = new AchiveInterface(
												mContext,
												getBasicHandler());
									pref.setSessionId("");
									// The login type comes from the "type" extra, defaulting to 0.
									// When it is 4, the "msgType" extra (also defaulting to 4)
									// replaces it; for example type=4 with msgType=7 logs in with
									// 7.
									int loginType = getIntent().getIntExtra("type", 0);
									if (loginType == 4 && getIntent() != null) {
										int msgType = getIntent().getIntExtra("msgType", 4);
										loginType = msgType;
									}

									APIAsyncTask task = apiInterface.loginAsync(account, password, loginType, WelcomeActivity.this);
									addAPIAsyncTask(task);
									// Returning here skips the fallback below, so only one login
									// request is started.
									return;
								}
							}
						}
					}
					UserDataGetter.UserData data = UserDataGetter.getUserData(mContext);
					if (data != null && !StringUtils.isEmpty(data.userName) && !StringUtils.isEmpty(data.password)) {
						isGetOld = true;
						int loginType = getIntent().getIntExtra("type", 0);
						APIAsyncTask task = apiInterface.loginAsync(data.userName, data.password, loginType, WelcomeActivity.this);
						addAPIAsyncTask(task);
					} else {
						// 未登录
						startLoginGuideActivity();
					}
				}
			});
		}
	}

	@Override
	protected void getNewMsgCount(int newMsgCount) {

	}

	public void onResume() {
		super.onResume();
		
		UmsAgent.postActivation(mContext, "jihuo");
	}

	public void onPause() {
		super.onPause();
	}

	/**
	 * 开始登录指引界面
	 */
	private void startLoginGuideActivity() {
		// The handler is created lazily and reused, so a second call does not replace one that
		// holds a pending runnable.
		if (mHandler == null)
			mHandler = new Handler();
		final YYPreferences pref = YYPreferences.getInstance(mContext);

		// 主页面
		if (isCheckCurrentMember()) {
			// 转到主页面
			Intent intent = new Intent(mContext, NewHomeActivity.class);
			// Forwarding this activity's extras lets the next screen see values such as "from" and
			// "type".
			intent.putExtras(getIntent());
			startActivity(intent);
		} else {
			// 未登录
			if (pref.isInitClient()) {
				// 注册
				mRunnable = new Runnable() {
					@Override
					public void run() {
						startActivity(new Intent(mContext, NewRegisterActivity.class));
						if (pref.isStartFirst())
							pref.setStartFirst(false);
						finish();
					}
				};
				// The register screen opens after LOGIN_WAITING_TIME (2000 ms). The runnable
				// finishes the activity itself, so the return skips the immediate finish below.
				// onDestroy removes the runnable if the screen goes away first.
				mHandler.postDelayed(mRunnable, LOGIN_WAITING_TIME);
				return;
			} else {
				// 登录
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtras(getIntent());
				startActivity(intent);
			}
		}
		// Every non-delayed path clears the first-start flag before finishing, just as the delayed
		// register runnable does.
		if (pref.isStartFirst())
			pref.setStartFirst(false);
		finish();
	}

	public void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			if (mRunnable != null) {
				// Removing the pending runnable stops the delayed register screen from opening
				// after this activity has been destroyed.
				mHandler.removeCallbacks(mRunnable);
				mRunnable = null;
			}
			mHandler = null;
		}

		int currentapiVersion = Integer.valueOf(Build.VERSION.SDK).intValue();

		// The background is detached only when isCheckCurrentMember returns true.
		if (welcomeLayout != null && isCheckCurrentMember()) {
			Drawable drawable = welcomeLayout.getBackground();
			welcomeLayout.setBackgroundDrawable(null);
			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
				Bitmap bmp = bmpDrawable.getBitmap();
				if (bmp != null && !bmp.isRecycled()) {
				}
			}
		}
		// Cancels the tasks registered through addAPIAsyncTask for login and yuanfen. The
		// animation is stopped only if it is still running.
		cancelAllAsyncTask();
		if (welcomeLoadingAnim.isRunning())
			welcomeLoadingAnim.stop();
	}

	@Override
	public void onResponeStart(int tag) {
	}

	@Override
	public void onLoading(int tag, long count, long current) {
	}

	@Override
	public void onSuccess(int tag, Object object) {
		// A successful login does not navigate on its own. Navigation waits for the tag 5 yuanfen
		// response, which initYuanFenData requests.
		if (tag == 2) {
			// 登录
			if (object instanceof APILogin) {
				APILogin apiLogin = (APILogin) object;
				Member member = apiLogin.getMember();
				YYApplication application = YYApplication.getInstance();
				application.setListRecommendMember(apiLogin.getListRecommendMember());
				initYuanFenData(member.getArea());
				if (isGetOld) {
					AccountInfo accountInfo = new AccountInfo();
					accountInfo.setPassword(member.getPassword());
					accountInfo.setAccount(member.getAccount());
					accountInfo.setMemberId(member.getId());
					// The save time is stored as a formatted string, for example 2000-01-31
					// 08:05:09.
					accountInfo.setTime(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm:ss"));
					YYAccountDb accountDb = YYAccountDb
							.getInstance(mContext);
					accountDb.saveAccountInfo(accountInfo);
				}
				isCheckVersion();
			}
		} else
			if (tag == 5) {
				// 获取缘分返回数据
				if (object instanceof APIGetYuanfen) {
					APIGetYuanfen apiGetYuanfen = (APIGetYuanfen) object;
					YYApplication application = YYApplication.getInstance();
					application.setApiGetYuanfen(apiGetYuanfen);
				}
				startLoginGuideActivity();
			}
		// removeAsyncTask runs for every tag, whether or not it was handled above.
		removeAsyncTask(tag);
	}

	@Override
	public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
		// A login or yuanfen failure navigates; other failed tags just remove their task.
		if (tag == 2 || tag == 5)
			startLoginGuideActivity();
		removeAsyncTask(tag);
	}

	/**
	 * 初始化缘分界面的数据
	 */
	private void initYuanFenData(final Area area) {
		YouYuanDb db = YouYuanDb.getInstance(mContext);
		db.getYuanFenArea(new YouYuanDb.IGetDBCallBack<Area>() {
			@Override
			public void callBack(Area result) {
				// The area stored in the database takes priority. The logged-in member's area is
				// used only when the database returns null.
				Area tempArea = null;
				if (result != null) {
					tempArea = result;
				} else {
					tempArea = area;
				}

				if (apiInterface != null)
					apiInterface = new AchiveInterface(mContext, getBasicHandler());
				// The response comes back through onSuccess or onFailure. This class treats it as
				// the tag 5 case, which leads on to startLoginGuideActivity.
				APIAsyncTask task = apiInterface.getYuanfenAsync(tempArea, 1, 45, true, WelcomeActivity.this);
				addAPIAsyncTask(task);
			}
		});

	}

}
