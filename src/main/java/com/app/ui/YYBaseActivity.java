/*
 * Base activity for the app's screens: it reports page enter and leave to analytics, copies the
 * application-wide cache held in the YYApplication singleton into the saved-state Bundle and back,
 * and shows notification, update, download, picture and reminder dialogs. It also tracks
 * cancellable API tasks and drives a head-menu overlay. refreshHeadMenu either reuses the cached
 * menu or fetches a new one, stores its message boxes, counts unread ones in the database and then
 * calls showHeadMenu. showHeadMenu fills the overlay and starts ScrollRunnable; clicking an item
 * removes it again. Shared state lives in YYApplication and in two static fields, and every dialog
 * uses the fragment tag "dialog".
 */
package com.app.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.api.nearby.APIAsyncTaskNearby;
import com.app.business.YYDataPool;
import com.app.db.YouYuanDb;
import com.app.model.APICheckVersion;
import com.app.model.APIGetConfigInfo;
import com.app.model.APIGetHeadMenu;
import com.app.model.APIGetRecommend;
import com.app.model.APIGetYuanfen;
import com.app.model.HeadMenu;
import com.app.model.Member;
import com.app.model.MessageBox;
import com.app.model.OtherConfig;
import com.app.model.PlatformInfo;
import com.app.receiver.AlarmReceiver;
import com.app.ui.receive.ReceiveBaoCallActivity;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.widget.DownloadDialog;
import com.app.widget.NormalDialog;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.wbtech.ums.UmsAgent;
import com.yy.model.YYNotification;
import com.yy.ui.BaseActivity;
import com.yy.util.LogUtils;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.net.NetworkUtils;
import com.yy.util.net.YouYuanHttp;
import com.yy.util.string.StringUtils;
import com.yy.widget.InsertPictureDialog;
import com.yy.widget.NotificationDialog;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Subclasses must provide getNewMsgCount, which showHeadMenu calls with the local unread message
 * count before it decides whether to draw the overlay.
 */
public abstract class YYBaseActivity extends BaseActivity {

	private static final String NOTIF_ACTION_NAME_UPDATEAPP = "updateApp";
	/**
	 * Static, so it holds the most recent update dialog shown from any activity;
	 * showNotificationDialog dismisses it before it shows another update notification.
	 */
	private static NotificationDialog updateVersionDialog = null;
	/**
	 * Set in onCreate to the application context, so intents, preferences and database calls made
	 * through it are not tied to this activity instance.
	 */
	public Context mContext;
	/**
	 * The dialog most recently shown by showSetHelloTemplate, kept so that it can be dismissed
	 * before a new one replaces it.
	 */
	private NormalDialog normalDlg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YYApplication.processGuarder == null) {
		}
		// Called here so the application cache is refilled before subclass onCreate code reads it.
		// The framework calls it again after onStart whenever the bundle is non-null, so the same
		// values are written a second time.
		onRestoreInstanceState(savedInstanceState);
		// Assigned after the restore step, so onRestoreInstanceState must not use mContext.
		mContext = this.getApplicationContext();
	}

	private void configCloseAnimation() {
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		try {
			// If the superclass back handling throws, for example when a fragment state is already
			// saved, the catch falls back to finish() so the screen still closes.
			super.onBackPressed();
			configCloseAnimation();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		configCloseAnimation();
	}

	@Override
	public void onResume() {
		// getActivityName supplies the simple class name as the page name; onPause closes the page
		// with UmsAgent.onLeave.
		UmsAgent.onCome(mContext, getActivityName());
		
		super.onResume();
		if (LogUtils.DEBUG) {
			LogUtils.d(this + " onResume onPageStart = "
					+ this.getClass().getSimpleName());
		}
		if (LogUtils.DEBUG) {
			LogUtils.e("onResume this " + this);
		}

		// The check runs one second after resume on the main thread's looper. It re-reads the
		// cached version result each time, so it picks up a result that isCheckVersion stored
		// while another activity was in front.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				YYApplication application = YYApplication.getInstance();
				APICheckVersion apiCheckVersion = application
						.getApiCheckVersion();
				if (LogUtils.DEBUG) {
					LogUtils.e(YYBaseActivity.this
							+ " checkVersion ===> "
							+ (apiCheckVersion != null ? apiCheckVersion
									.isUpdate() : "null")
							+ ", isShowDownloadDialog "
							+ application.isShowDownloadDialog());
				}

				// Only the home activity shows the update prompt. isShowDownloadDialog becoming
				// true, or the cached result being cleared, stops it from appearing again on later
				// resumes.
				if (YYBaseActivity.this instanceof NewHomeActivity) {
					if (apiCheckVersion != null && apiCheckVersion.isUpdate()
							&& !application.isShowDownloadDialog()) {
						showUpdateVersionInfo(apiCheckVersion);
					}
				}
			}
		}, 1000);
	}

	/**
	 * 显示用户 未读消息
	 */
	public void showNewMessage() {

	}

	@Override
	public void onPause() {
		UmsAgent.onLeave(mContext);
		
		super.onPause();
		if (LogUtils.DEBUG) {
			LogUtils.d(this + " onPause onPageEnd = "
					+ this.getClass().getSimpleName());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public String getActivityName() {
		// Uses the runtime subclass name, so each subclass reports under its own name, for example
		// "NewHomeActivity".
		return this.getClass().getSimpleName();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each key written here must match the key read in onRestoreInstanceState. A value added
		// to the application cache needs a put here and a matching get there, or it is lost when
		// the process is recreated.
		if (outState != null) {
			YYApplication cache = YYApplication.getInstance();
			outState.putInt("densityDpi", cache.getDensityDpi());
			outState.putFloat("density", cache.getDensity());
			outState.putSerializable("platformInfo", cache.getPlatformInfo());
			outState.putSerializable("currentMember", cache.getCurrentMember());
			outState.putSerializable("configInfo", cache.getConfigInfo());
			outState.putSerializable("apiGetYuanfen", cache.getApiGetYuanfen());
			outState.putSerializable("apiGetRecommend",
					cache.getApiGetRecommend());
			outState.putSerializable("apiCheckVersion",
					cache.getApiCheckVersion());
			outState.putInt("MsgCount", cache.getMsgCount());
			outState.putBoolean("isShowDownloadDialog",
					cache.isShowDownloadDialog());
			outState.putInt("YuanfenLastLoadIndex",
					cache.getYuanfenLastLoadIndex());
			outState.putInt("YuanfenLastLoadSize",
					cache.getYuanfenLastLoadSize());
			outState.putInt("YuanfenListScrollX",
					cache.getYuanfenListScrollX());
			outState.putInt("YuanfenListScrollY",
					cache.getYuanfenListScrollY());
			outState.putBoolean("isUpdateMySpaceInfo",
					cache.isUpdateMySpaceInfo());
			outState.putSerializable("listRecmMember",
					cache.getListRecommendMember());
			outState.putLong("lastRefreshHeadMenu",
					cache.getLastRefreshHeadMenu());
			outState.putSerializable("apiGetHeadMenu",
					cache.getApiGetHeadMenu());
			outState.putInt("lastSearchToSpacePosition",
					cache.getLastSearchToSpacePosition());
			outState.putInt("lastYuanfenToSpacePosition",
					cache.getLastYuanfenToSpacePosition());
			outState.putString("lastYuanfenToSpaceMapKey",
					cache.getLastYuanfenToSpaceMapKey());
			outState.putSerializable("listMemberBase",
					cache.getListMemberBase());
			outState.putInt("lastSayHelloDialogUserIndex",
					cache.getLastSayHelloDialogUserIndex());
			outState.putIntArray("defaultQuestionArray",
					cache.getDefaultQuestionArray());
			outState.putInt("showSayHelloUserCount",
					cache.getShowSayHelloUserCount());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// A null bundle means a fresh start, so nothing is restored. Missing primitive keys read
		// as 0 or false and are still written to the cache.
		if (savedInstanceState != null) {
			YYApplication cache = YYApplication.getInstance();
			// After process death the singleton may not be set yet, so the application object is
			// cast from the context and registered as the instance before the setters run.
			if (cache == null) {
				cache = (YYApplication) this.getApplicationContext();
				cache.setInstance(cache);
			}
			cache.setDensityDpi(savedInstanceState.getInt("densityDpi"));
			cache.setDensity(savedInstanceState.getFloat("density"));
			Serializable platformInfo = savedInstanceState
					.getSerializable("platformInfo");
			// Serializable values are applied only when their type matches, so a null or missing
			// entry leaves the cache's current value in place instead of overwriting it with null.
			if (platformInfo instanceof PlatformInfo) {
				cache.setPlatformInfo((PlatformInfo) platformInfo);
			}
			Serializable currentMember = savedInstanceState
					.getSerializable("currentMember");
			if (currentMember instanceof Member) {
				cache.setCurrentMember((Member) currentMember);
			}
			Serializable configInfo = savedInstanceState
					.getSerializable("configInfo");
			if (configInfo instanceof APIGetConfigInfo) {
				cache.setConfigInfo((APIGetConfigInfo) configInfo);
			}
			Serializable apiGetYuanfen = savedInstanceState
					.getSerializable("apiGetYuanfen");
			if (apiGetYuanfen instanceof APIGetYuanfen) {
				cache.setApiGetYuanfen((APIGetYuanfen) apiGetYuanfen);
			}

			Serializable apiGetRecommend = savedInstanceState
					.getSerializable("apiGetRecommend");
			if (apiGetRecommend instanceof APIGetRecommend) {
				cache.setApiGetRecommend((APIGetRecommend) apiGetRecommend);
			}

			Serializable apiCheckVersion = savedInstanceState
					.getSerializable("apiCheckVersion");
			if (apiCheckVersion instanceof APICheckVersion) {
				cache.setApiCheckVersion((APICheckVersion) apiCheckVersion);
			}
			cache.setMsgCountAndPlayAudio(savedInstanceState.getInt("MsgCount"));
			cache.setShowDownloadDialog(savedInstanceState
					.getBoolean("isShowDownloadDialog"));
			cache.setYuanfenLastLoadIndex(savedInstanceState
					.getInt("YuanfenLastLoadIndex"));
			cache.setYuanfenLastLoadSize(savedInstanceState
					.getInt("YuanfenLastLoadSize"));
			cache.setYuanfenListScrollX(savedInstanceState
					.getInt("YuanfenListScrollX"));
			cache.setYuanfenListScrollY(savedInstanceState
					.getInt("YuanfenListScrollY"));
			cache.setUpdateMySpaceInfo(savedInstanceState
					.getBoolean("isUpdateMySpaceInfo"));
			Serializable listRecommendMemberObj = savedInstanceState
					.getSerializable("listRecmMember");
			if (listRecommendMemberObj instanceof ArrayList<?>) {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				ArrayList listRecommendMember = (ArrayList) listRecommendMemberObj;
				cache.setListRecommendMember(listRecommendMember);
			}
			long lastRefreshHeadMenu = savedInstanceState
					.getLong("lastRefreshHeadMenu");
			// Zero means the value was never saved, so the cache keeps its own timestamp rather
			// than being reset to the epoch.
			if (lastRefreshHeadMenu > 0) {
				cache.setLastRefreshHeadMenu(lastRefreshHeadMenu);
			}
			Serializable apiGetHeadMenu = savedInstanceState
					.getSerializable("apiGetHeadMenu");
			if (apiGetHeadMenu instanceof APIGetHeadMenu) {
				cache.setApiGetHeadMenu((APIGetHeadMenu) apiGetHeadMenu);
			}

			cache.setLastSearchToSpacePosition(savedInstanceState
					.getInt("lastSearchToSpacePosition"));
			cache.setLastYuanfenToSpacePosition(savedInstanceState
					.getInt("lastYuanfenToSpacePosition"));
			cache.setLastYuanfenToSpaceMapKey(savedInstanceState
					.getString("lastYuanfenToSpaceMapKey"));

			Serializable listMemberBaseObj = savedInstanceState
					.getSerializable("listMemberBase");
			if (listMemberBaseObj instanceof ArrayList<?>) {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				ArrayList listMemberBase = (ArrayList) listMemberBaseObj;
				cache.setListMemberBase(listMemberBase);
			}
			cache.setLastSayHelloDialogUserIndex(savedInstanceState
					.getInt("lastSayHelloDialogUserIndex"));
			cache.setShowSayHelloUserCount(savedInstanceState
					.getInt("showSayHelloUserCount"));
			cache.setDefaultQuestionArray(savedInstanceState
					.getIntArray("defaultQuestionArray"));
		}
	}

	/**
	 * Each call creates a new Handler bound to the calling thread's looper. Message codes: 1 shows
	 * a notification from the "notification" extra, 2 shows a plain message, 3 opens a
	 * verification web page, 4 starts the uninstall observer, 5 shows the greeting-template
	 * reminder. Other codes are ignored.
	 */
	public Handler getBasicHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				Bundle bundle = msg.getData();
				switch (what) {
				case 1:
					if (bundle != null) {
						YYNotification notification = (YYNotification) bundle
								.getSerializable("notification");
						showNotificationDialog(notification);
					}
					break;
				case 2:
					if (bundle != null) {
						String message = bundle.getString("message");
						showMessageDialog(message);
					}
					break;
				case 3:
					if (bundle != null) {
						String verifyUrl = bundle.getString("verifyUrl");
						int type = bundle.getInt("verifyType");
						// verifyType 1 and 2 differ only in the page title. Any other type does
						// nothing.
						if (type == 1) {
							YYPreferences preferences = YYPreferences
									.getInstance(mContext);
							Intent intent = new Intent(mContext,
									WebViewActivity.class);
							// The URL is host + "(" + sessionId + ")" + path; with session "abc"
							// and path "/v" it becomes URL_HOST + "(abc)/v". The menu click
							// handler below builds web URLs the same way.
							intent.putExtra("url", YouYuanHttp.URL_HOST + "("
									+ preferences.getSessionId() + ")"
									+ verifyUrl);
							intent.putExtra("title", "验证手机号");
							startActivity(intent);
						} else if (type == 2) {
							YYPreferences preferences = YYPreferences
									.getInstance(mContext);
							Intent intent = new Intent(mContext,
									WebViewActivity.class);
							intent.putExtra("url", YouYuanHttp.URL_HOST + "("
									+ preferences.getSessionId() + ")"
									+ verifyUrl);
							intent.putExtra("title", "验证身份证");
							startActivity(intent);
						}
					}

					break;
				case 4:
					startUninstallObserver();
					break;
				case 5:
					showSetHelloTemplate();
					break;
				default:
					break;
				}
			}
		};
	}

	public void dismissNormalDialog()
	{
		if(null != normalDlg)
		{
			normalDlg.dismiss();
		}
	}
	
	public void showSetHelloTemplate()
	{
		try
		{
			// Dismisses the previous reminder first so repeated code-5 messages do not stack
			// dialogs. A failure while dismissing is only logged, and the new dialog is still
			// shown.
			dismissNormalDialog();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		normalDlg = new NormalDialog(this , "打招呼失败!<br>请设置打招呼语句,吸引更多美女回复你!");
		normalDlg.setListener(new NormalDialog.IOnBackCancelListener() {
			
			@Override
			public void onOk(DialogInterface dialog) {
				// Confirming opens the screen for setting a greeting template; a back or cancel
				// does nothing.
				ReceiveBaoCallActivity.launch(mContext);
			}
			
			@Override
			public void onBackCancel(DialogInterface dialog) {
				
			}
		});
		normalDlg.show();
	}
	
	@Override
	public void showMessageDialog(String message) {
		// Wraps plain text as a notification with one close button and no action name, so the
		// default button listener only dismisses it.
		YYNotification notification = new YYNotification();
		notification.setNotifMessage(message);
		ArrayList<String> listButtonText = new ArrayList<String>();
		listButtonText.add("关闭");
		notification.setListButtonText(listButtonText);
		showNotificationDialog(notification);
	}

	public YYPreferences getPreferences() {
		return YYPreferences.getInstance(mContext);
	}

	@Override
	public void showNotificationDialog(final YYNotification notification) {
		// A null listener selects the built-in listener, which handles update notifications.
		showNotificationDialog(notification, null);
	}

	@Override
	public void showNotificationDialog(final YYNotification notification,
			NotificationDialog.IOnClikDialogButtonListener buttonListener) {
		// A null notification shows nothing.
		if (notification != null) {
			// Only a new update notification replaces the stored update dialog.
			// dismissAllowingStateLoss keeps this from failing after the activity state has been
			// saved.
			if (updateVersionDialog != null
					&& NOTIF_ACTION_NAME_UPDATEAPP.equals(notification
							.getNotifActionName())) {
				try {
					updateVersionDialog.dismissAllowingStateLoss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The tag "dialog" is also used by showDownloadDialog and showInsertPictureDialog, so
			// these dialogs look up the same fragment slot.
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			Fragment prev = getSupportFragmentManager().findFragmentByTag(
					"dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);
			NotificationDialog newFragment = NotificationDialog
					.newInstance(notification);
			// Notification type 1 is the forced case: the dialog cannot be dismissed with back or
			// an outside tap, so the user has to press a button.
			if (notification.getNotifType() == 1) {
				newFragment.setCancelable(false);
			}
			// The built-in listener closes over a NetworkUtils and the application singleton,
			// which are read when the user taps, not when the dialog is built.
			if (buttonListener == null) {
				final NetworkUtils networkUtils = new NetworkUtils(mContext);
				final YYApplication application = YYApplication.getInstance();
				newFragment.setListButtonText(notification.getListButtonText(),
						new NotificationDialog.IOnClikDialogButtonListener() {
							@Override
							public void OnClick(NotificationDialog dialog,
									YYNotification notification, View v,
									int buttonPosition) {
								// Only update notifications get extra handling; the URL is the
								// first action parameter that showUpdateVersionInfo stores. Every
								// tap ends by dismissing the dialog.
								if (notification != null
										&& NOTIF_ACTION_NAME_UPDATEAPP
												.equals(notification
														.getNotifActionName())) {
									int type = notification.getNotifType();
									ArrayList<String> listParm = notification
											.getListActionParm();
									if (listParm != null && listParm.size() > 0) {
										String url = listParm.get(0);
										if (LogUtils.DEBUG) {
											LogUtils.e("buttonPosition ==== "
													+ buttonPosition);
										}
										// For a forced update (type 1) the single button has
										// position 0 and starts the download. For other types the
										// buttons are built as ["暂不", "升级"], so only position 1
										// downloads. Tapping position 0 there just closes the
										// dialog. Starting a download also clears the cached
										// version result.
										switch (buttonPosition) {
										case 0:
											if (type == 1) {
												showDownloadDialog(type, url);
												YYApplication application = YYApplication
														.getInstance();
												application
														.setApiCheckVersion(null);
											}
											break;
										case 1:
											showDownloadDialog(type, url);
											YYApplication application = YYApplication
													.getInstance();
											application
													.setApiCheckVersion(null);
											break;
										default:
											break;
										}
									}
									// Off Wi-Fi the cached result is cleared, so onResume will not
									// prompt again until the next check. On Wi-Fi the
									// download-dialog flag is set, which also stops the onResume
									// prompt.
									if (!networkUtils.isWifiConnected()) {
										application.setApiCheckVersion(null);
									}else{
										application.setShowDownloadDialog(true);
									}
								}
								dialog.dismiss();
							}
							// Cancel can only happen for non-forced updates, because forced ones
							// are not cancelable; off Wi-Fi the cached result stays, so a later
							// resume of the home screen can prompt again.
							@Override
							public void onCancel(NotificationDialog dialog) {
								//非强制升级,取消弹出下载框 下次不再弹出
								if (networkUtils.isWifiConnected()) {
									application.setShowDownloadDialog(true);
								}
							}
						});
			} else {
				newFragment.setListButtonText(notification.getListButtonText(),
						buttonListener);
			}
			// Remembered only after the listener is set, so the next update notification can
			// dismiss this one.
			if (NOTIF_ACTION_NAME_UPDATEAPP.equals(notification
					.getNotifActionName())) {
				updateVersionDialog = newFragment;
			}
			newFragment.show(getSupportFragmentManager(), "dialog");
		}

	}

	public void isCheckVersion() {
		// 检测手机当前版本是否需要升级
		APIInterface apiInterface = new AchiveInterface(mContext);
		// The callback's tag 19 marks the version-check response; responses with any other tag,
		// and failures, are ignored.
		apiInterface.checkVersionAsync(new HttpResponeCallBack() {

			@Override
			public void onResponeStart(int tag) {

			}

			@Override
			public void onSuccess(int tag, Object object) {
				if (tag == 19
						&& object instanceof APICheckVersion) {
					final APICheckVersion apiCheckVersion = (APICheckVersion) object;
					if (LogUtils.DEBUG) {
						LogUtils.e(YYBaseActivity.this
								+ " apiCheckVersion ===> "
								+ (apiCheckVersion != null ? apiCheckVersion
										.isUpdate() : "null"));
					}
					// On the home screen an available update is shown at once and not cached.
					// Otherwise the result is cached so that the delayed check in
					// NewHomeActivity.onResume can show it later.
					if (YYBaseActivity.this instanceof NewHomeActivity
							&& apiCheckVersion.isUpdate()) {
						showUpdateVersionInfo(apiCheckVersion);
					} else {
						YYApplication application = YYApplication
								.getInstance();
						application.setApiCheckVersion(apiCheckVersion);
					}

				}
			}

			@Override
			public void onLoading(int tag, long count, long current) {

			}

			@Override
			public void onFailure(int tag, Throwable t, int errorNo,
					String strMsg) {
			}
		});
	}

	private void showUpdateVersionInfo(APICheckVersion apiCheckVersion) {
		if (LogUtils.DEBUG) {
			LogUtils.e("showUpdateVersionInfo " + apiCheckVersion.isUpdate());
		}
		YYNotification notification = new YYNotification();
		notification.setNotifTitle("发现新版本");
		notification.setNotifActionName(NOTIF_ACTION_NAME_UPDATEAPP);
		notification.setNotifMessage(apiCheckVersion.getUpdateInfo());
		int type = apiCheckVersion.getType();
		notification.setNotifType(type);
		ArrayList<String> listButtonText = new ArrayList<String>();
		// The button count depends on the type: one button for forced updates and two for optional
		// ones. The default listener in showNotificationDialog relies on these positions.
		if (type == 1) {
			listButtonText.add("升级");
		} else {
			listButtonText.add("暂不");
			listButtonText.add("升级");
		}
		notification.setListButtonText(listButtonText);
		// Order matters: the URL must stay first because the default button listener reads index
		// 0. The release date and version code follow it.
		ArrayList<String> listActionParm = new ArrayList<String>();
		listActionParm.add(apiCheckVersion.getUrl());
		listActionParm.add(apiCheckVersion.getReleaseDate());
		listActionParm.add(apiCheckVersion.getNewVersionCode());
		notification.setListActionParm(listActionParm);
		showNotificationDialog(notification);
	}

	public void showDownloadDialog(int type, String url) {
		// An empty or null URL shows nothing. A type 1 (forced) download dialog cannot be
		// cancelled.
		if (!StringUtils.isEmpty(url)) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			Fragment prev = getSupportFragmentManager().findFragmentByTag(
					"dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);
			DownloadDialog newFragment = DownloadDialog.newInstance(type, url);
			if (type == 1) {
				newFragment.setCancelable(false);
			}
			newFragment.show(getSupportFragmentManager(), "dialog");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void showInsertPictureDialog(
			final InsertPictureDialog.InsertionPictureOnFinishListener listener) {
		// Defaults to upload type 1 with cropping enabled.
		showInsertPictureDialog(1, true, listener);
	}

	@Override
	public void showInsertPictureDialog(int uploadType, boolean isCrop,
			final InsertPictureDialog.InsertionPictureOnFinishListener listener) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		InsertPictureDialog insertPictureDialog = InsertPictureDialog
				.newInstance(uploadType, isCrop);
		insertPictureDialog.setOnFinishListener(listener);
		insertPictureDialog.show(getSupportFragmentManager(), "dialog");
	}

	/**
	 * Created on first add. Tasks stay listed until cancelAllAsyncTask or removeAsyncTask removes
	 * them.
	 */
	private ArrayList<APIAsyncTask> listAsyncTasks = null;

	public void addAPIAsyncTask(APIAsyncTask task) {
		if (listAsyncTasks == null) {
			listAsyncTasks = new ArrayList<APIAsyncTask>();
		}
		listAsyncTasks.add(task);
	}

	/** 取消所有异步任务 **/
	public void cancelAllAsyncTask() {
		// Every tracked task is cancelled before the list is emptied; calling it again with an
		// empty or never-created list does nothing.
		if (listAsyncTasks != null) {
			for (APIAsyncTask task : listAsyncTasks) {
				task.cancel();
			}
			listAsyncTasks.clear();
		}
	}

	public void removeAsyncTask(int tag) {
		if (listAsyncTasks != null) {
			if (listAsyncTasks.size() > 1) {
				// With several tasks, only the first task whose tag matches is cancelled and
				// removed. The loop breaks right after the removal, because going on with the
				// for-each iterator over the changed list would throw
				// ConcurrentModificationException.
				for (APIAsyncTask task : listAsyncTasks) {
					if (tag == task.getTag()) {
						task.cancel();
						listAsyncTasks.remove(task);
						break;
					}
				}
			} else if (listAsyncTasks.size() == 1 && listAsyncTasks.get(0).getTag() == tag) {
				listAsyncTasks.clear();
			}
		}
	}

	/**
	 * The nearby-search task list works exactly like listAsyncTasks, with the same lazy creation
	 * and removal rules.
	 */
	private ArrayList<APIAsyncTaskNearby> listAsyncTasksNearby = null;

	public void addAPIAsyncTaskNearby(APIAsyncTaskNearby task) {
		if (listAsyncTasksNearby == null) {
			listAsyncTasksNearby = new ArrayList<APIAsyncTaskNearby>();
		}
		listAsyncTasksNearby.add(task);
	}

	/** 取消所有附近的异步任务 **/
	public void cancelAllAsyncTaskNearby() {
		if (listAsyncTasksNearby != null) {
			for (APIAsyncTaskNearby task : listAsyncTasksNearby) {
				task.cancel();
			}
			listAsyncTasksNearby.clear();
		}
	}

	public void removeAsyncTaskNearby(int tag) {
		if (listAsyncTasksNearby != null) {
			if (listAsyncTasksNearby.size() > 1) {
				for (APIAsyncTaskNearby task : listAsyncTasksNearby) {
					if (tag == task.getTag()) {
						task.cancel();
						listAsyncTasksNearby.remove(task);
						break;
					}
				}
			} else if (listAsyncTasksNearby.size() == 1 && listAsyncTasksNearby.get(0).getTag() == tag) {
				listAsyncTasksNearby.clear();
			}
		}
	}

	/** 停止推送的定时器 **/
	public void stopNotificationAlarm() {
		try {
			// AlarmManager.cancel only removes alarms whose PendingIntent matches this one: the
			// same receiver class, the same action and request code 20. These must stay identical
			// to the values used when the alarm was set.
			Intent intent = new Intent();
			intent.setClass(mContext, AlarmReceiver.class);
			// 设置同一个action
			intent.setAction(this
					.getString(R.string.action_notification_request));
			// 以同一个action去找对应的广播
			PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
					20, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			am.cancel(pendingIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendRecord() {

	}

	/**
	 * 判断当前会员是否存在且会员ID有效(非空且不为0)
	 */
	public boolean isCheckCurrentMember() {
		YYApplication cApplication = YYApplication.getInstance();
		Member currentMember = cApplication.getCurrentMember();
		// Example: id "0" or an empty id gives false, and id "1024" gives true. getId must be
		// non-null when a member exists, or equals(null) is false and isEmpty decides.
		if (currentMember != null && !"0"
				.equals(currentMember.getId())
				&& !StringUtils.isEmpty(currentMember.getId())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 用户注销清除所有用户信息
	 */
	public void clearCurrentMember() {
		// Positions and indices go back to -1 and counters to 0; those appear to be the cache's
		// not-set values. The data pool and database singletons are reset, so the next user gets
		// fresh instances.
		YYApplication application = YYApplication.getInstance();
		application.setCurrentMember(null);
		application.clearApiGetYuanfenCache();
		application.setYuanfenLastLoadSize(-1);
		application.setYuanfenLastLoadIndex(-1);
		application.setYuanfenListScrollX(-1);
		application.setYuanfenListScrollY(-1);
		application.setShowDownloadDialog(false);
		application.setApiCheckVersion(null);
		application.setConfigInfo(null);
		application.setMsgCount(0);
		application.setUpdateMySpaceInfo(false);
		application.setFirstLoginTime("");
		application.setTempPushUserSpace(null);
		application.setLastRefreshHeadMenu(0);
		application.setApiGetHeadMenu(null);
		application.setLastSearchToSpacePosition(-1);
		application.setLastYuanfenToSpacePosition(-1);
		application.setLastYuanfenToSpaceMapKey(null);
		application.setListMemberBase(null);
		application.setLastSayHelloDialogUserIndex(-1);
		application.setDefaultQuestionArray(null);
		application.setShowSayHelloUserCount(0);
		application.setRegisterQA(null);
		application.setInterest(false);
		application.setFromYuanfen(false);
		application.setAdType(0);
		application.setIsHNUser(0);
		application.setIsShowHn(false);
		YYDataPool.resetInstance();
		YouYuanDb.clearDbInstance();
		application.clearApiGetRecommendCache();
		application.setRegisterQA(null);
		if (LogUtils.DEBUG) {
			LogUtils.v("页眉联网线程取消mHeadMenuAsyncTask " + mHeadMenuAsyncTask);
		}
		// The head-menu task is static and shared by all activities, so cancelling it here stops a
		// refresh started from any screen for the old user.
		if (mHeadMenuAsyncTask != null) {
			mHeadMenuAsyncTask.cancel();
		}

	}

	// viewgroup 递归view的资源回收
	/**
	 * 递归销毁View的drawable
	 * 
	 * @param viewGroup
	 */
	@Override
	protected void destroyViewGroupAndGC(ViewGroup viewGroup) {
		// A null group is ignored. Otherwise all bitmaps are recycled first and the garbage
		// collection request is scheduled for later.
		if (viewGroup != null) {
			destroyViewGroup(viewGroup);
			gc();
		}
	}

	@Override
	protected void gc() {
		// System.gc runs 100 ms later on the current looper, after the views have been detached;
		// it is only a request to the runtime.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				System.gc();
			}
		}, 100);
	}

	@Override
	protected void destroyViewGroup(ViewGroup viewGroup) {
		// Walks the tree depth-first. Nested groups are emptied before their parent, and each
		// child's background bitmap is recycled after its own content.
		int count = viewGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = viewGroup.getChildAt(i);
			if (view instanceof ViewGroup) {
				destroyViewGroup((ViewGroup) view);
			} else {
				if (view instanceof ImageView) {
					destroyDrawable(((ImageView) view).getDrawable());
				}
			}
			destroyDrawable(view.getBackground());
		}
		// AdapterView subclasses throw UnsupportedOperationException from removeAllViews, so their
		// children are left attached; their bitmaps have already been recycled.
		if (!(viewGroup instanceof AdapterView)) {
			viewGroup.removeAllViews();
		}

	}

	private void destroyDrawable(Drawable drawable) {
		// Only bitmap-backed drawables are handled. Already recycled bitmaps are skipped, because
		// recycle on them would be redundant.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
			if (bmpDrawable != null) {
				Bitmap bitmap = bmpDrawable.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
	}

	/**
	 * Receives the unread count that showHeadMenu got from the database, before the overlay
	 * decides whether to show.
	 */
	protected abstract void getNewMsgCount(int localUnreadNum);

	/**
	 * Static so that clearCurrentMember can cancel the latest head-menu request whichever activity
	 * started it; each refresh overwrites it.
	 */
	private static APIAsyncTask mHeadMenuAsyncTask = null;

	/**
	 * Opens the screen for the clicked menu item by type, then removes the item from the overlay
	 * and from the cached menu so a later cached redraw does not show it again.
	 */
	private View.OnClickListener headMenuItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object object = v.getTag();
			if (object instanceof HeadMenu) {
				HeadMenu headMeun = (HeadMenu) v.getTag();
				int type = headMeun.getType();
				// Types: 4 and 3 open a web page when the item has a URL. Type 3 without a URL
				// marks the member's message box read and opens the home chat. Type 2 opens the
				// member's space, and type 1 opens the message view on the home screen.
				switch (type) {
				case 4:// 推荐
				{
					String recommendUrl = headMeun.getUrl();
					if (!StringUtils.isEmpty(recommendUrl)) {
						Intent intent = new Intent(mContext,
								WebViewActivity.class);
						YYPreferences preferences = YYPreferences
								.getInstance(mContext);
						intent.putExtra("url", YouYuanHttp.URL_HOST + "("
								+ preferences.getSessionId() + ")" + recommendUrl);
						startActivity(intent);
						if (Build.VERSION.SDK_INT > 4) {
							overridePendingTransition(R.anim.in_from_right, 0);
						}
					}
				}
					break;
				case 3:// 付费
					String url = headMeun.getUrl();
					if (!StringUtils.isEmpty(url)) {
						Intent intent = new Intent(mContext,
								WebViewActivity.class);
						YYPreferences preferences = YYPreferences
								.getInstance(mContext);
						intent.putExtra("url", YouYuanHttp.URL_HOST + "("
								+ preferences.getSessionId() + ")" + url);
						startActivity(intent);
						if (Build.VERSION.SDK_INT > 4) {
							overridePendingTransition(R.anim.in_from_right, 0);
						}
					} else {
						// The message box is saved as read before the chat opens, so the unread
						// count that refreshHeadMenu reads from the database no longer includes
						// it.
						Member member = headMeun.getMember();
						if (member != null) {
							ArrayList<MessageBox> list = new ArrayList<MessageBox>();
							MessageBox tempMessageBox = new MessageBox();
							tempMessageBox.setRead(true);
							member.setUnread(false);
							tempMessageBox.setMember(member);
							list.add(tempMessageBox);
							YouYuanDb db = YouYuanDb.getInstance(mContext);
							db.saveMessageBoxAsync(list);
							Intent intent = new Intent(mContext,
									NewHomeActivity.class);
							intent.putExtra("member", member);
							intent.putExtra("from", "headMenu");
							startActivity(intent);
						}

					}
					break;
				case 2:// 谁看过我
					Intent intent = new Intent(mContext,
							MemberSpaceActivity.class);
					intent.putExtra("member", headMeun.getMember());
					startActivity(intent);
					break;
				case 1:// 聊天

					Intent newMessageIntent = new Intent(mContext,
							NewHomeActivity.class);
					newMessageIntent.putExtra("from", "newMessageView");
					startActivity(newMessageIntent);
					break;
				default:
					break;
				}
				// 移除消息
				{
					// The fallbacks inflate an unattached layout when the overlay was never shown.
					// In that case removeView has nothing to remove, but the cached list is still
					// updated.
					if (yemeiMsgBox == null) {
						yemeiMsgBox = (RelativeLayout) LayoutInflater.from(
								mContext).inflate(R.layout.head_menu_layout,
								null);
					}
					if (msgHandler == null) {
						msgHandler = new Handler();
					}
					if (mlayout == null) {
						mlayout = (LinearLayout) yemeiMsgBox
								.findViewById(R.id.mbx_contnet);
					}
					// Pending scroll ticks are dropped first, because ScrollRunnable measures the
					// last child and must not run between the removal and the restart.
					msgHandler.removeCallbacksAndMessages(null);
					mlayout.removeView(v);
					YYApplication application = YYApplication.getInstance();
					APIGetHeadMenu apiGetHeadMenu = application
							.getApiGetHeadMenu();
					if (apiGetHeadMenu != null) {
						ArrayList<HeadMenu> listHeadMenus = apiGetHeadMenu
								.getListHeadMenu();
						if (listHeadMenus != null && listHeadMenus.size() > 0) {
							try {
								listHeadMenus.remove(headMeun);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// The list is changed in place, so writing it back only re-stores the same
						// object in the application cache.
						application.setApiGetHeadMenu(apiGetHeadMenu);
					}

					// When the last item goes, the whole overlay is hidden; otherwise scrolling
					// restarts over the remaining items.
					if (mlayout.getChildCount() == 0) {
						yemeiMsgBox.setVisibility(View.GONE);
					} else {
						msgHandler.post(ScrollRunnable);
					}
				}

			}
		}
	};
	private RelativeLayout yemeiMsgBox;
	private LinearLayout mlayout;
	private ScrollView scrollView;
	/**
	 * Height in pixels of one menu item, used to detect when the ticker lines up with an item.
	 * showHeadMenu replaces the default 60 with R.dimen.head_menu_height.
	 */
	private int itemH = 60;
	/**
	 * Scroll direction: -1 moves up toward the first item and 1 moves down toward the last.
	 */
	private int dir = -1;
	/**
	 * Pixels moved per tick.
	 */
	private int speed = 1;
	/**
	 * ptime1 is the delay in milliseconds between one-pixel steps; ptime2 is the pause when an
	 * item is exactly aligned.
	 */
	private int ptime1 = 40, ptime2 = 4000;
	private Handler msgHandler = null;
	/**
	 * Set when the user taps the close icon. showHeadMenu stays quiet until closeTime (60 000 ms)
	 * has passed since then.
	 */
	private long lastCloseTime = 0;
	private int closeTime = 1000 * 60;
	/**
	 * One tick of the ticker. It moves speed pixels, reverses at the top or at the last item's
	 * bottom, and reschedules itself. Example with itemH 60: scrolling up from 120 takes 60 ticks
	 * of 40 ms to reach 60, then pauses 4000 ms because 60 % 60 == 0.
	 */
	private Runnable ScrollRunnable = new Runnable() {

		@Override
		public void run() {

			if (scrollView == null) {
				scrollView = (ScrollView) yemeiMsgBox
						.findViewById(R.id.scroll_view);
			}
			// If the overlay views are not available, the tick ends without rescheduling, which
			// stops the loop.
			if (mlayout == null || scrollView == null) {
				return;
			}
			if (msgHandler == null) {
				msgHandler = new Handler();
			}
			try {
				if (dir == -1) {
					scrollView.scrollBy(0, -1 * speed);
					if (scrollView.getScrollY() == 0) {
						dir = 1;
					}
				} else {
					scrollView.scrollBy(0, 1 * speed);
					// Downward scrolling stops once the last child's bottom is inside the visible
					// window. With no children getChildAt returns null, and the exception ends the
					// loop in the catch block below.
					if (scrollView.getScrollY() + scrollView.getHeight() >= mlayout
							.getChildAt(mlayout.getChildCount() - 1).getBottom()) {
						dir = -1;
					}
				}

				// The remainder test only hits on exact multiples of itemH, which works because
				// each step is one pixel. A larger speed could skip alignment points.
				if (scrollView.getScrollY() % itemH == 0) {
					msgHandler.postDelayed(this, ptime2);// 每隔多久滚动一个
				} else {
					msgHandler.postDelayed(this, ptime1);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 关闭 小菜单
	 */
	public void closeHeadMenu() {
		// Only a visible overlay is changed. INVISIBLE, unlike GONE, lets refreshHeadMenu and
		// showHeadMenu tell a temporarily hidden box from one that was closed or emptied.
		if (yemeiMsgBox != null) {
			if (yemeiMsgBox != null) {
				int visibility = yemeiMsgBox.getVisibility();
				if (visibility == View.VISIBLE) {
					yemeiMsgBox.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	private void showHeadMenu(final int localUnreadNum,
			final ArrayList<HeadMenu> listHeadMeun) {
		getNewMsgCount(localUnreadNum);
		// Within a minute of the user closing the box nothing is drawn, but the unread count has
		// already been passed to getNewMsgCount.
		if ((System.currentTimeMillis() - lastCloseTime) < closeTime) {
			if (LogUtils.DEBUG) {
				LogUtils.d("refreshHeadMenu 距离上次显示关闭时间小于：" + closeTime);
			}
		} else {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// The overlay is added to the content view once per activity and reused afterwards.
			// Its top margin is the action bar height minus the bottom loading padding, except on
			// MemberSpaceActivity, which gets no margin.
			if (yemeiMsgBox == null) {
				yemeiMsgBox = (RelativeLayout) inflater.inflate(
						R.layout.head_menu_layout, null);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				if (!(this instanceof MemberSpaceActivity)) {
					int bottom = (int) getResources().getDimension(
							R.dimen.action_bar_height);
					int bottomOffset = (int) getResources().getDimension(
							R.dimen.bottom_loading_layout_bottom_padding);
					params.topMargin = bottom - bottomOffset;
				}
				addContentView(yemeiMsgBox, params);
			}
			if (msgHandler == null) {
				msgHandler = new Handler();
			}
			if (LogUtils.DEBUG) {
				LogUtils.d("refreshHeadMenu listHeadMeun "
						+ (listHeadMeun != null ? listHeadMeun.size() : "null"));
			}
			if (listHeadMeun != null) {
				int size = listHeadMeun.size();
				if (size > 0) {
					// On the home screen, tabs 3000 and 6000 never show the menu; the method
					// returns before the list is touched, so the previous items stay.
					if (this instanceof NewHomeActivity) {
						try {
							int currentTabId = ((NewHomeActivity) this)
									.getCurrentTabId();
							if (currentTabId == 3000
									|| currentTabId == 6000) {
								return;
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}

					}
					// The item height is read from resources here because ScrollRunnable and the
					// initial scroll position depend on it.
					itemH = (int) getResources().getDimension(
							R.dimen.head_menu_height);
					mlayout = (LinearLayout) yemeiMsgBox
							.findViewById(R.id.mbx_contnet);
					ImageView close = (ImageView) yemeiMsgBox
							.findViewById(R.id.msg_close);
					close.setVisibility(View.GONE);
					// Items are rebuilt from scratch on every call, so duplicates from earlier
					// refreshes cannot pile up.
					mlayout.removeAllViews();
					for (int i = 0; i < size; i++) {
						HeadMenu headMeun = listHeadMeun.get(i);
						if (headMeun != null) {
							LinearLayout item = (LinearLayout) inflater
									.inflate(R.layout.head_menu_item, null);
							item.setTag(headMeun);
							item.setOnClickListener(headMenuItemClickListener);
							ImageView headMenuIcon = (ImageView) item
									.findViewById(R.id.head_menu_icon);
							TextView headMenuText = (TextView) item
									.findViewById(R.id.head_menu_text);
							String text = headMeun.getText();
							switch (headMeun.getType()) {
							case 1:
								headMenuIcon
										.setImageResource(R.drawable.head_menu_msg_icon);
								// For chat items, the server text is a format string that takes
								// the unread count; with 3 unread, "%d new" becomes "3 new". With
								// no unread the text becomes null, so the item is dropped.
								if (localUnreadNum > 0) {
									try {
										text = String.format(text, localUnreadNum);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}else{
									text = null;
								}
								break;
							case 2:
								// Visitor items are never shown on MemberSpaceActivity. Elsewhere,
								// one visitor who matches the member opened from a push
								// notification is filtered out.
								if (!(this instanceof MemberSpaceActivity)) {
									YYApplication application = YYApplication
											.getInstance();
									if (application != null) {
										// 如果是推送过来的用户资料，不显示用户头像标识
										Member tempMember = application
												.getTempPushUserSpace();
										// The stored push member is cleared whether or not it
										// matched, so it filters at most one refresh.
										if (tempMember != null) {
											Member teMember2 = headMeun
													.getMember();
											if (teMember2 != null
													&& tempMember.getId()
															.equals(teMember2
																	.getId())) {
												application
														.setTempPushUserSpace(null);
												if (LogUtils.DEBUG) {
													LogUtils.e("refreshHeadMenu 已经过滤掉从通知进入互访的会员");
												}
												continue;
											} else {
												application
														.setTempPushUserSpace(null);
											}
										}
									}
									headMenuIcon
											.setImageResource(R.drawable.head_menu_see_me_icon);
								} else {
									continue;
								}
								break;
							case 3:
								headMenuIcon
										.setImageResource(R.drawable.head_menu_pay_icon);
								break;
							case 4:
								headMenuIcon
										.setImageResource(R.drawable.head_menu_recommend_icon);
								break;

							default:
								break;
							}
							// Items whose text is empty after formatting are not added. The text
							// is parsed as HTML, so the server can send simple markup.
							if (!StringUtils.isEmpty(text)) {
								Spanned sp = Html.fromHtml(text);
								headMenuText.setText(sp);
								mlayout.addView(item);
							}
						}
					}
					// The close icon and ticker are set up only when at least one item survived
					// filtering. Otherwise the overlay keeps its previous visibility.
					if (mlayout.getChildCount() > 0) {

						close.setVisibility(View.VISIBLE);
						close.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								yemeiMsgBox.setVisibility(View.GONE);
								lastCloseTime = System.currentTimeMillis();
							}
						});

						scrollView = (ScrollView) yemeiMsgBox
								.findViewById(R.id.scroll_view);
						scrollView.setVerticalScrollBarEnabled(false);
						// The scroll is posted so it runs after layout. With 3 items and itemH 60
						// it starts at 120, the last item, and the ticker then moves upward.
						scrollView.post(new Runnable() {

							@Override
							public void run() {
								int bottom = (mlayout.getChildCount() - 1)
										* itemH;
								scrollView.scrollTo(0, bottom);
								msgHandler.removeCallbacksAndMessages(null);
								msgHandler.post(ScrollRunnable);
							}
						});
						// An overlay hidden through closeHeadMenu stays INVISIBLE; any other
						// state, including GONE, becomes visible again.
						if (yemeiMsgBox.getVisibility() != View.INVISIBLE) {
							yemeiMsgBox.setVisibility(View.VISIBLE);
						}
					}

				} else {
					// An empty list or a null list hides the overlay completely.
					yemeiMsgBox.setVisibility(View.GONE);
				}
			} else {
				yemeiMsgBox.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The default keeps the top margin below the action bar.
	 */
	public void refreshHeadMenu() {
		refreshHeadMenu(true);
	}

	// 可以动态设置page页面
	public void refreshHeadMenu(boolean isPaddingTop) {
		if (yemeiMsgBox != null) {
			if (LogUtils.DEBUG) {
				LogUtils.d("refreshHeadMenu 上次显示状态getVisibility："
						+ yemeiMsgBox.getVisibility());
			}
			// MemberSpaceActivity always gets a zero margin. This call only changes the margin of
			// an overlay that already exists.
			if (isPaddingTop && !(this instanceof MemberSpaceActivity)) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) yemeiMsgBox
						.getLayoutParams();
				int bottom = (int) getResources().getDimension(
						R.dimen.action_bar_height);
				int bottomOffset = (int) getResources().getDimension(
						R.dimen.bottom_loading_layout_bottom_padding);
				params.topMargin = bottom - bottomOffset;
				yemeiMsgBox.setLayoutParams(params);
			} else {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) yemeiMsgBox
						.getLayoutParams();
				params.topMargin = 0;
				yemeiMsgBox.setLayoutParams(params);
			}

			// An overlay temporarily hidden through closeHeadMenu is shown again on the home
			// screen unless tab 3000 or 6000 is current. Other activities leave it invisible.
			if (yemeiMsgBox.getVisibility() == View.INVISIBLE) {
				try {
					if (this instanceof NewHomeActivity) {
						int currentTabId = ((NewHomeActivity) this)
								.getCurrentTabId();
						if (currentTabId == 3000
								|| currentTabId == 6000) {
						} else {
							yemeiMsgBox.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

		}

		// The default throttle is 10 s. A configured interval replaces it, and with config present
		// any value of 2000 ms or less becomes 2500 ms, so a config of 1500 gives 2500.
		int lastIntervalTime = 10 * 1000;
		final YYPreferences pref = YYPreferences.getInstance(mContext);
		APIInterface apiInterface = AchiveInterface.getInstance(mContext);
		final YYApplication application = YYApplication.getInstance();
		APIGetConfigInfo configInfo = application.getConfigInfo();
		if (configInfo != null) {
			OtherConfig otherConfig = configInfo.getOtherConfig();
			if (otherConfig != null) {
				lastIntervalTime = otherConfig.getRefreshHeadMenuTime();
			}
			if (lastIntervalTime <= 2000) {
				lastIntervalTime = 2500;
			}
		}
		// Inside the interval no request is sent: the cached menu is redrawn with a fresh unread
		// count from the database. If nothing is cached, nothing is drawn.
		if ((System.currentTimeMillis() - application.getLastRefreshHeadMenu()) < lastIntervalTime) {
			if (LogUtils.DEBUG) {
				LogUtils.d("refreshHeadMenu 距离上次请求时间小于：" + lastIntervalTime);
			}
			YouYuanDb db = YouYuanDb.getInstance(mContext);
			db.getUnreadMessageBoxCount(new YouYuanDb.IGetDBCallBack<Integer>() {

				@Override
				public void callBack(Integer result) {
					APIGetHeadMenu apiGetHeadMenu = application
							.getApiGetHeadMenu();
					if (apiGetHeadMenu != null) {
						showHeadMenu(result, apiGetHeadMenu.getListHeadMenu());
					}

				}
			});
		} else {
			// The timestamp is stored before the request, so calls made while it is in flight fall
			// into the cached branch instead of sending duplicate requests.
			application.setLastRefreshHeadMenu(System.currentTimeMillis());
			// The stored message time and message-box id are sent as cursors, and both are updated
			// from each successful response.
			mHeadMenuAsyncTask = apiInterface.getHeadMenuAsync(
					pref.getMessageTime(), pref.getMessageBoxId(),
					new HttpResponeCallBack() {

						@Override
						public void onResponeStart(int tag) {

						}

						@Override
						public void onSuccess(int tag, Object object) {
							if (LogUtils.DEBUG) {
								LogUtils.d("refreshHeadMenu onSuccess tag "
										+ object);
							}
							// Tag 34 marks the head-menu response. Other tags are ignored apart
							// from the timestamp update at the end.
							if (tag == 34
									&& object instanceof APIGetHeadMenu) {
								final APIGetHeadMenu apiGetHeadMenu = (APIGetHeadMenu) object;
								application.setApiGetHeadMenu(apiGetHeadMenu);
								String time = apiGetHeadMenu.getTime();
								// Empty cursor values from the server do not overwrite the stored
								// ones, so the next request keeps using the last known cursors.
								if (!StringUtils.isEmpty(time)) {
									pref.setMessageTime(time);
								}
								String messageBoxId = apiGetHeadMenu
										.getMessageBoxId();
								if (!StringUtils.isEmpty(messageBoxId)) {
									pref.setMessageBoxId(messageBoxId);
								}

								ArrayList<MessageBox> listMessageBox = apiGetHeadMenu
										.getListMessageBox();
								if (listMessageBox != null
										&& listMessageBox.size() > 0) {
									final YouYuanDb db = YouYuanDb
											.getInstance(mContext);
									db.saveMessageBoxAsync(listMessageBox,
											new YouYuanDb.ISaveOkListener() {

												@Override
												public void onSaveOk() {
													// The save listener runs off the UI thread, so
													// counting and redrawing are posted to the UI
													// thread. The counting starts only after the save
													// has finished, so new boxes are included.
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															db.getUnreadMessageBoxCount(new YouYuanDb.IGetDBCallBack<Integer>() {
																@Override
																public void callBack(
																		Integer result) {
																	if (apiGetHeadMenu != null) {
																		showHeadMenu(
																				result,
																				apiGetHeadMenu
																						.getListHeadMenu());
																	}

																}
															});
															// 发通知 更新tabhost 标志信息
															Intent intent = new Intent(
																	mContext.getString(R.string.action_new_message));
															// The broadcast lets other screens refresh their
															// unread badges after the new boxes are saved.
															mContext.sendBroadcast(intent);
														}
													});

												}
											});
									// Returning here skips the final timestamp update, so the
									// interval is measured from when the request was sent.
									return;
								} else {
									YouYuanDb db = YouYuanDb
											.getInstance(mContext);
									db.getUnreadMessageBoxCount(new YouYuanDb.IGetDBCallBack<Integer>() {
										@Override
										public void callBack(Integer result) {
											if (apiGetHeadMenu != null) {
												showHeadMenu(
														result,
														apiGetHeadMenu
																.getListHeadMenu());
											}
										}
									});
								}

							}
							// Refreshes the timestamp to the response time, so the next throttle
							// window starts when the response arrived.
							application.setLastRefreshHeadMenu(System
									.currentTimeMillis());

						}

						@Override
						public void onLoading(int tag, long count, long current) {

						}

						@Override
						public void onFailure(int tag, Throwable t,
								int errorNo, String strMsg) {
							if (LogUtils.DEBUG) {
								LogUtils.d("refreshHeadMenu onFailure strMsg "
										+ strMsg);
							}
						}
					});
		}
	}

	@Override
	protected void startLocation() {
		// The client comes from the application and is configured only once per activity.
		// setLocationOption sets mLocationInit, which the code below checks.
		if (mLocClient == null) {
			mLocClient = ((YYApplication) getApplication())
					.getLocationClient();
			setLocationOption();
		}
		// If configuration failed, nothing starts and a toast asks for location settings to be
		// set.
		if (mLocationInit) {
			mLocClient.start();
			// In single-request mode an explicit requestLocation follows start, but only once the
			// client reports that it has started.
			if (!mLocationSequency) {
				if (mLocClient.isStarted()) {
					mLocClient.requestLocation();
				}
			}
		} else {
			Tools.showToast("请设置定位相关的参数");
		}
	}

	private boolean mLocationInit;
	private LocationClient mLocClient = null;
	private boolean mLocationSequency = false;
	/**
	 * Evaluated once when the activity is built, after mLocationSequency has been set. Because
	 * that flag is false, the value is 0.
	 */
	private int mScanSpan = mLocationSequency ? 1000 * 60 * 10 : 0;

	private void setLocationOption() {
		// Any exception while building or applying the options leaves mLocationInit false, so
		// startLocation will not start the client.
		try {
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setCoorType("bd09ll");
			option.setScanSpan(mScanSpan);
			option.setNeedDeviceDirect(false);
			option.setIsNeedAddress(true);
			mLocClient.setLocOption(option);
			mLocationInit = true;
		} catch (Exception e) {
			e.printStackTrace();
			mLocationInit = false;
		}
	}

	@Override
	public void stopLocation() {
		// The client is fetched even if startLocation never ran, so stop can be called at any
		// time; errors while stopping are logged and ignored.
		if (mLocClient == null) {
			mLocClient = ((YYApplication) getApplication())
					.getLocationClient();
		}
		try {
			mLocClient.stop();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}


	/**
	 * Called when getBasicHandler receives message code 4.
	 */
	public void startUninstallObserver() {
	}
}
