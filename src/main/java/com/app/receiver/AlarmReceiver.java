/*
 * Broadcast receiver that runs the app's background polling and notification display. Boot and
 * heartbeat broadcasts set a one-shot one-minute heartbeat alarm, so the heartbeat keeps
 * repeating. A heartbeat that follows one seen in the background asks the server for notifications
 * once the stored pull interval has passed. Results come back through the HttpResponeCallBack
 * methods, which store cursors and message boxes, update the shortcut badge and build a custom
 * RemoteViews notification, sometimes after loading an icon with Volley's ImageLoader.
 * Connectivity changes turn the loop-push preference flag off or on, and the notification paths
 * check it together with the server-side loop flag.
 */
package com.app.receiver;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.widget.RemoteViews;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.app.R;
import com.app.YYApplication;
import com.app.api.AchiveInterface;
import com.app.db.YouYuanDb;
import com.app.model.APICheckVersion;
import com.app.model.APIGetNotification;
import com.app.model.Member;
import com.app.model.MessageBox;
import com.app.ui.WelcomeActivity;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.wbtech.ums.UmsAgent;
import com.yy.util.LogUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.net.NetworkUtils;
import com.yy.util.net.YouYuanHttp;
import com.yy.util.string.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver implements HttpResponeCallBack {

	/**
	 * 新消息提醒请求码
	 */
	public static final int NEW_MESSAGE_REQUEST_CODE = 10;

	/**
	 * 推送通知请求码
	 */
	public static final int NOTIFICATION_REQUEST_CODE = 20;

	/**
	 * 推送消息类型-消息通知
	 */
	public static final int NOTIFICATION_TYPE_MSG = 1;
	/**
	 * 推送空间变化数
	 */
	public static final int NOTIFICATION_TYPE_USER_SPACE = 2;
	/**
	 * 推送外部链接
	 */
	public static final int NOTIFICATION_TYPE_WAP = 3;
	/**
	 * 推送召回,关怀
	 */
	public static final int NOTIFICATION_TYPE_RECALL = 4;

	/**
	 * 推送通知间隔
	 */
	private static final int NOTIFICATION_INTERVAL = (3600) * 1000 / 30;// 2分钟
	/**
	 * Replaced at the start of every onReceive; the HTTP callbacks and notification helpers use
	 * whichever context was stored last.
	 */
	private Context mContext;
	/**
	 * 召回
	 */
	private int codeRecall = 1;
	/**
	 * Filled lazily from the package label, or from the app_name resource if that lookup fails or
	 * returns empty.
	 */
	private String appName = "";
	/**
	 * API接口
	 */
	private AchiveInterface apiInterface;

	/**
	 * These three action strings stay empty until initAction copies them from resources, so
	 * onReceive must call initAction before comparing actions.
	 */
	public static String ACTION_NOTIFICATION_REQUEST = "";

	public static String ACTION_HEART_BEAT = "";

	public static String ACTION_SEND_RECORD = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The receiver keeps the context in a field because the asynchronous callbacks below have
		// no other way to reach one.
		this.mContext = context;

		String action = intent.getAction();

		if (LogUtils.DEBUG) {
			LogUtils.e("AlarmReceiver action " + action);
			FileUtils.writeFileSdcard("AlarmReceiver action " + action);
		}

		if (LogUtils.DEBUG) {
			LogUtils.e("AlarmReceiver 应用是否0前台显示：" + Tools.isRunningForeground());
		}

		YYPreferences pref = YYPreferences.getInstance(mContext);

		// This branch does not return when a network is present, so the update check and action
		// dispatch below still run for connectivity broadcasts.
		if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();

			/**
			 * 网络状态的改变，如果没有可用网络
			 */
			if (info == null || !info.isAvailable()) {
				if (LogUtils.DEBUG) {
					LogUtils.e("网络状态已经改变，没有可用网络");
				}

				// Clearing loop-push makes getNotification and every display path skip their work
				// until a network returns and the flag is set again.
				pref.setOpenLoopPush(false);

				return;
			} else {
				String name = info.getTypeName();
				if (LogUtils.DEBUG) {
					LogUtils.e("当前网络名称：" + name);
				}
				/**
				 * 未开启轮询推送则开启
				 */
				if (!pref.isOpenLoopPush() && pref.isOpenLoop()) {
					setRequestAlarm();
					pref.setOpenLoopPush(true);
				}
			}
		}

		if (LogUtils.DEBUG) {
			LogUtils.e("AlarmReceiver 是否开启轮询取信isOpenLoopPush：" + pref.isOpenLoopPush());
		}

		if (StringUtils.isEmpty(appName)) {
			PackageManager pm;
			try {
				pm = mContext.getPackageManager();
				appName = pm.getApplicationLabel(pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA)).toString();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		if (StringUtils.isEmpty(appName)) {
			appName = mContext.getString(R.string.app_name);
		}

		// This must come before the action comparisons below, because the static action strings
		// start empty.
		initAction();
		if (apiInterface == null) {
			apiInterface = new AchiveInterface(mContext);
		}

		NetworkUtils networkUtils = new NetworkUtils(mContext);
		// The update APK download runs only on wifi while the app is in the background, and only
		// when the application holds a check-version result that asks for an update.
		if (networkUtils.isWifiConnected() && !Tools.isRunningForeground()) {
			APICheckVersion checkVersion = ((YYApplication) YYApplication.getInstance()).getApiCheckVersion();

			if (LogUtils.DEBUG) {
				LogUtils.e("后台wifi情况下检查checkVersion数据 " + checkVersion);
			}

			if (checkVersion != null && checkVersion.isUpdate()) {
				String url = checkVersion.getUrl();
				String saveApkPath = FileUtils.getDiskCacheDir(mContext).getAbsolutePath();
				String fileName = FileUtils.getFileName(url);
				if (!StringUtils.isEmpty(fileName)) {
					File filePath = new File(saveApkPath, fileName);
					apiInterface.download(url, null, filePath.getAbsolutePath(), true, 1000, this);
				}
			}
		}

		// On boot, the heartbeat chain starts and a separate start broadcast is sent for other
		// components.
		if ("android.intent.action.BOOT_COMPLETED".equals(action)) {
			heartBeat(mContext);
			Intent forkIntent = new Intent("com.youyuan.yyhl.start.fork");
			context.sendBroadcast(forkIntent);
		} else if (ACTION_SEND_RECORD.equals(action)) {
			if (LogUtils.DEBUG) {
				LogUtils.e("ACTION_SEND_RECORD发送统计日志");
			}
			UmsAgent.onExit(mContext);
		} else if (ACTION_NOTIFICATION_REQUEST.equals(action)) {
			// 轮询请求的定时器本身无需额外处理
		} else if (ACTION_HEART_BEAT.equals(action)) {

			// preForeground is the state recorded at the previous heartbeat, and the current state
			// is stored for the next one. Example: foreground at t sets pullTime=t; background at
			// t+60s sets pullTime=t+60s; at t+120s the poll computes t+60s+120s > t+120s and
			// waits; at t+180s the request is sent.
			boolean preForeground = pref.isForeground();

			pref.setIsForeground(Tools.isRunningForeground());

			// Each heartbeat sets the next one-minute alarm, which keeps the chain going.
			heartBeat(mContext);

			Tools.reRegisterXgPush(mContext);

			if (LogUtils.DEBUG) {
				FileUtils.writeFileSdcard("start");
			}

			if (!preForeground) {
				getNotification();
				if (LogUtils.DEBUG) {
					FileUtils.writeFileSdcard("应用程序在后台,准备获取通知");
				}
			} else {
				pref.setPullTime(System.currentTimeMillis());
				if (LogUtils.DEBUG) {
					FileUtils.writeFileSdcard("应用程序在前台");
				}
			}
		}
	}

	/**
	 * 网络是否已连接
	 */
	public boolean isNetworkConnected() {
		// Returns false before any onReceive has stored a context, or when no active network
		// exists.
		if (mContext != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isConnected();
			}
		}
		return false;
	}

	/**
	 * Checks run in order: clamp the interval, require both loop flags, require a logged-in
	 * member, and require the app to be in the background. Only then is the elapsed time compared.
	 */
	private void getNotification() {
		YYPreferences pref = YYPreferences.getInstance(mContext);

		int interval = pref.getNotifyIntervalTime();
		if (interval < 1000) {
			interval = NOTIFICATION_INTERVAL;
		}

		if (LogUtils.DEBUG) {
			FileUtils.writeFileSdcard("是否开启轮询推送：" + pref.isOpenLoopPush());
			FileUtils.writeFileSdcard("服务器控制是否开启轮询推送：" + pref.isOpenLoop());
		}
		/**
		 * 未开启轮询推送则不进行请求
		 */
		if (!(pref.isOpenLoopPush() && pref.isOpenLoop())) {
			return;
		}

		/** 是否登录 */
		String memberId = pref.getCurrentMemberId();
		// An empty member id means nobody is logged in, so no request is made.
		if (StringUtils.isEmpty(memberId)) {
			return;
		}

		/** 是否在前台 */
		if (Tools.isRunningForeground()) {
			return;
		}

		if (LogUtils.DEBUG) {
			LogUtils.e("getNotification 0");
		}

		// Because interval is at least 1000, nextReqTime < 1 can only happen when the stored pull
		// time is at or below minus the interval. That case just resets the clock.
		long nextReqTime = pref.getPullTime() + interval;

		long currentTime = System.currentTimeMillis();

		/**
		 * 上次获取轮询通知的时间小于1
		 */
		if (nextReqTime < (long) 1) {
			pref.setPullTime(currentTime);

			if (LogUtils.DEBUG) {
				FileUtils.writeFileSdcard("上次获取轮询通知的时间小于1");
			}
		} else if (nextReqTime <= currentTime) {// 时间到
			if (LogUtils.DEBUG) {
				LogUtils.e("getNotification 1");
				FileUtils.writeFileSdcard("轮训到点，准备请求数据");
			}

			// The pull time is updated before the request is sent, so a failed request still waits
			// a full interval. The notification time and message-box id are sent as cursors, and
			// onSuccess advances them.
			pref.setPullTime(currentTime);
			apiInterface.getNotificationAsync(pref.getCurrentMemberId(), pref.getNotificationTime(),
					pref.getMessageBoxId(), this);
		} else {// 时间未到
			if (LogUtils.DEBUG) {
				FileUtils.writeFileSdcard("时间未到");
				FileUtils.writeFileSdcard("最后请求时间 + 获取通知间隔时间 :" + nextReqTime);
				FileUtils.writeFileSdcard("当前时间:" + currentTime);
			}
		}
	}

	/**
	 * 初始化Action
	 */
	private void initAction() {
		// Copies resource strings into the static action fields; heartBeat and setRequestAlarm
		// read the same resources, which keeps their intents matching these comparisons.
		ACTION_SEND_RECORD = mContext.getString(R.string.action_send_record);
		ACTION_NOTIFICATION_REQUEST = mContext.getString(R.string.action_notification_request);
		ACTION_HEART_BEAT = mContext.getString(R.string.action_heart_beat);
	}

	/**
	 * 显示消息通知
	 */
	private void showMsgNotification(String title, String text, String iconUrl, Member member) {
		showNotification(NOTIFICATION_TYPE_MSG, title, text, iconUrl, member, null, 0);
	}

	/**
	 * 显示空间变化通知
	 */
	private void showUserSpaceNotification(String title, String text, String iconUrl, Member member) {
		showNotification(NOTIFICATION_TYPE_USER_SPACE, title, text, iconUrl, member, null, 0);
	}

	/**
	 * 显示召回通知
	 */
	private void showZhaoHuiNotification(String title, String text, String iconUrl, Member member, int msgType) {
		showNotification(NOTIFICATION_TYPE_RECALL, title, text, iconUrl, member, null, msgType);
	}

	/**
	 * 显示跳转web 推送信息
	 */
	private void showPushUrlNotification(String title, String text, String iconUrl, String pushUrl) {
		showNotification(NOTIFICATION_TYPE_WAP, title, text, iconUrl, null, pushUrl, 0);
	}

	/**
	 * The icon is loaded only when a URL exists and both loop flags are on. It is requested as a
	 * square of notify_icon_width. On load error, a null bitmap or no URL, doShowNotification is
	 * called with no bitmap and the layout falls back to a default image.
	 */
	private void showNotification(int type, String title, String text, String iconUrl, Member member, String pushUrl, int msgType) {
		// 总开关
		YYPreferences pref = YYPreferences.getInstance(mContext);

		if (!StringUtils.isEmpty(iconUrl) && pref.isOpenLoopPush() && pref.isOpenLoop()) {
			int imageWidth = (int) mContext.getResources().getDimension(R.dimen.notify_icon_width);

			YYApplication.getInstance().getImageLoader().get(iconUrl, new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtils.i("Rowan", "下载失败");

					doShowNotification(type, title, text, null, member, pushUrl, msgType);
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					Bitmap bitmap = response.getBitmap();

					if (bitmap != null) {
						LogUtils.i("Rowan", "下载成功");

						doShowNotification(type, title, text, bitmap, member, pushUrl, msgType);

					} else {
						LogUtils.i("Rowan", "下载成功，但bitmap为空");

						doShowNotification(type, title, text, null, member, pushUrl, msgType);

					}
				}
			}, imageWidth, imageWidth, true);

			LogUtils.i("Rowan", "开始下载url:" + iconUrl);

		} else {
			LogUtils.i("Rowan", "有对象为空");

			doShowNotification(type, title, text, null, member, pushUrl, msgType);

		}
	}

	private void setRequestAlarm() {

		if (LogUtils.DEBUG) {
			// Index 1 of a new stack trace is the caller, so the debug log shows which file,
			// method and line asked for the alarm.
			StackTraceElement[] tmpStaTraEle = new Throwable().getStackTrace();
			String flag = tmpStaTraEle[1].getFileName() + "->" + tmpStaTraEle[1].getMethodName() + "->"
					+ tmpStaTraEle[1].getLineNumber() + ":";
			String output = String.format("[%s] %s", flag, "AlarmReceiver 调用setRequestAlarm == ");
			LogUtils.v(output);
		}

		Intent requestIntent;
		requestIntent = new Intent();
		requestIntent.setClass(mContext, AlarmReceiver.class);

		// 20 equals NOTIFICATION_REQUEST_CODE. With the same intent and FLAG_UPDATE_CURRENT, each
		// call replaces the pending intent, so one request alarm is pending at a time.
		int requestCode = 20;
		YYPreferences pref = YYPreferences.getInstance(mContext);
		requestIntent.setAction(mContext.getString(R.string.action_notification_request));
		int interval = pref.getNotifyIntervalTime();

		if (LogUtils.DEBUG) {
			LogUtils.d("AlarmReceiver action " + requestIntent.getAction() + ", interval " + interval);
		}

		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, requestCode, requestIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		// A one-shot RTC_WAKEUP alarm after the raw stored interval, not the clamped value; if
		// this fires with the request action, onReceive does nothing beyond its common steps.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pendingIntent);
	}

	/**
	 * Static so it can be called without a receiver instance. It uses request code 0 and a
	 * non-waking RTC alarm 60 s ahead, and each heartbeat broadcast calls it again to continue the
	 * cycle.
	 */
	public static void heartBeat(Context context) {
		if (context == null) {
			return;
		}

		if (LogUtils.DEBUG) {
			LogUtils.e("heartBeat ");
		}

		int interval = (60) * 1000;
		Intent requestIntent;
		int requestCode = 0;

		requestIntent = new Intent();
		requestIntent.setClass(context, AlarmReceiver.class);
		requestIntent.setAction(context.getString(R.string.action_heart_beat));

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, requestIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + interval, pendingIntent);
	}

	@Override
	public void onResponeStart(int tag) {
	}

	@Override
	public void onLoading(int tag, long count, long current) {
	}

	@Override
	public void onSuccess(int tag, Object object) {
		// Tag 0 clears the application's check-version result; tag 28 carries the poll result,
		// checked with instanceof before casting.
		switch (tag) {
		case 0:
			((YYApplication) YYApplication.getInstance()).setApiCheckVersion(null);
			break;
		case 15:

			break;
		case 28:
			if (object instanceof APIGetNotification) {
				APIGetNotification apiGetNotification = (APIGetNotification) object;
				YYPreferences pref = YYPreferences.getInstance(mContext);

				if (LogUtils.DEBUG) {
					FileUtils.writeFileSdcard("轮训成功");
				}

				String time = apiGetNotification.getTime();
				// The time cursor is stored only when it is non-empty and polling is still
				// enabled, so an empty reply keeps the previous cursor.
				if (!StringUtils.isEmpty(time) && pref.isOpenLoopPush() && pref.isOpenLoop()) {
					pref.setNotificationTime(time);
				}

				String messageBoxId = apiGetNotification.getMessageBoxId();
				int type = apiGetNotification.getType();
				String title = apiGetNotification.getTitle();
				String text = apiGetNotification.getText();
				String imgeUrl = apiGetNotification.getMemberImageUrl();
				Member member = apiGetNotification.getMember();
				int msgType = apiGetNotification.getMsgType();

				switch (type) {
				case NOTIFICATION_TYPE_MSG:
					// A message notification appears only when the message-box id differs from the
					// stored one. Repeated replies with the same id add nothing and show nothing.
					if (!pref.getMessageBoxId().equals(messageBoxId)) {
						if (!StringUtils.isEmpty(messageBoxId) && pref.isOpenLoopPush() && pref.isOpenLoop()) {
							pref.setMessageBoxId(messageBoxId);
						}

						ArrayList<MessageBox> listMessageBox = apiGetNotification.getListMessageBox();
						if (listMessageBox != null && listMessageBox.size() > 0) {
							YouYuanDb db = YouYuanDb.getInstance(mContext);
							// 保存当前轮询获信列表
							if (pref.isOpenLoopPush() && pref.isOpenLoop()) {
								db.saveMessageBoxAsync(listMessageBox);
							}
							if (!Tools.isRunningForeground() && pref.isOpenLoopPush() && pref.isOpenLoop()) {
								// The unread count is read from the database asynchronously and
								// passed to the shortcut badge in the callback.
								db.getUnreadMessageBoxCount(new YouYuanDb.IGetDBCallBack<Integer>() {

									@Override
									public void callBack(Integer result) {
										Tools.updateShortcut(result);
									}
								});

								// 显示新消息提示
								showMsgNotification(title, text, imgeUrl, member);
							}
						}
					}

					break;
				case NOTIFICATION_TYPE_USER_SPACE:
					if (!Tools.isRunningForeground() && pref.isOpenLoopPush() && pref.isOpenLoop()) {
						showUserSpaceNotification(title, text, imgeUrl, member);
					}
					break;
				case NOTIFICATION_TYPE_WAP:
					if (!Tools.isRunningForeground() && pref.isOpenLoopPush() && pref.isOpenLoop()) {
						String pushUrl = apiGetNotification.getUrl();
						showPushUrlNotification(title, text, imgeUrl, pushUrl);
					}
					break;
				case NOTIFICATION_TYPE_RECALL:
					if (!Tools.isRunningForeground() && pref.isOpenLoopPush() && pref.isOpenLoop()) {
						// codeRecall is stored in the receiver so that doShowNotification can add
						// it as the "code" extra of the launch intent.
						codeRecall = apiGetNotification.getCode();
						showZhaoHuiNotification(title, text, imgeUrl, member, msgType);
					}
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}

		if (LogUtils.DEBUG) {
			LogUtils.v("setRequestAlarm onSuccess tag " + tag);
		}

		// Every reply except tag 0 sets the next request alarm, so polling continues after each
		// successful response.
		boolean isUpdateAction = tag == 0;
		// 更新成功不触发定时器
		if (!isUpdateAction) {
			setRequestAlarm();
		}
	}

	/**
	 * 实现显示通知
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void doShowNotification(int type, String title, String text, Bitmap notifyIcon, Member member, String pushUrl, int msgType) {

		// Any exception while building or posting the notification is printed and that
		// notification is dropped.
		try {

			int iconResId = R.drawable.ic_notify_icon;

			// 构建通知对象与布局
			/** 创建一个Notification对象 */
			Notification notification = new Notification();
			RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
					R.layout.background_notification_remote_view);

			if (!StringUtils.isEmpty(title)) {
				contentView.setTextViewText(R.id.notifyTitle, Html.fromHtml(title));

				boolean isSingle = Tools.isCheckSingleDatingVersion(mContext.getPackageName());

				if (isSingle) {
					contentView.setTextColor(R.id.notifyTitle, Color.WHITE);
				}
			}
			contentView.setTextViewText(R.id.notifyContent, Html.fromHtml(text));

			// 定义现在按下状态时转入的Activity
			Intent launchIntent = new Intent(mContext, WelcomeActivity.class);
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			launchIntent.putExtra("type", type);

			// Every type opens WelcomeActivity with the "type" extra and a "from" marker. Messages
			// add the member id, space changes add the member object, WAP adds a URL and recall
			// adds code and msgType.
			switch (type) {
			case NOTIFICATION_TYPE_MSG:
				launchIntent.putExtra("from", "pushNewMessage");
				if (member != null) {
					launchIntent.putExtra("memberId", member.getId());
				}

				if (notifyIcon != null) {

					contentView.setImageViewBitmap(R.id.notifyIcon, notifyIcon);
				} else {
					contentView.setImageViewResource(R.id.notifyIcon, R.drawable.message_left_user_default_icon);
				}
				break;
			case NOTIFICATION_TYPE_USER_SPACE:
				launchIntent.putExtra("from", "pushUserSpace");
				if (member != null) {
					launchIntent.putExtra("member", member);
				}

				if (notifyIcon != null) {

					contentView.setImageViewBitmap(R.id.notifyIcon, notifyIcon);
				} else {
					contentView.setImageViewResource(R.id.notifyIcon, R.drawable.message_left_user_default_icon);
				}
				break;
			case NOTIFICATION_TYPE_WAP: {
				launchIntent.putExtra("from", "pushWapUrl");

				YYPreferences preferences = YYPreferences.getInstance(mContext);

				// The URL is built as host + "(" + session id + ")" + push path.
				launchIntent.putExtra("url", YouYuanHttp.URL_HOST + "(" + preferences.getSessionId() + ")" + pushUrl);

				if (notifyIcon != null) {
					contentView.setImageViewBitmap(R.id.notifyIcon, notifyIcon);
					contentView.setInt(R.id.notifyIconFrom, "setBackgroundResource", R.color.white);
				} else {
					contentView.setInt(R.id.notifyIconFrom, "setBackgroundResource", R.drawable.ic_launcher);
				}
			}
				break;
			case NOTIFICATION_TYPE_RECALL:
				launchIntent.putExtra("from", "pushUserRecall");
				launchIntent.putExtra("code", String.valueOf(codeRecall));
				launchIntent.putExtra("msgType", msgType);

				if (notifyIcon != null) {

					contentView.setImageViewBitmap(R.id.notifyIcon, notifyIcon);
				} else {
					contentView.setImageViewResource(R.id.notifyIcon, R.drawable.message_left_user_default_icon);
				}

				break;
			default:
				break;
			}

			notification.icon = iconResId;
			notification.tickerText = Html.fromHtml(text);
			notification.when = System.currentTimeMillis();
			notification.contentView = contentView;
			// 在通知栏上点击此通知后自动清除此通知
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// The notification type is both the PendingIntent request code and the notify id. A
			// new notification of a type replaces the previous one of that type, and each type
			// keeps its own launch extras.
			notification.contentIntent = PendingIntent.getActivity(mContext, type, launchIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			// 显示消息通知
			NotificationManager mn = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			// Sound and vibration are set last, after the content and intent are complete.
			setAlarmParams(notification);

			YYPreferences pref = YYPreferences.getInstance(mContext);

			// Both loop flags are checked once more just before posting, because the image load
			// may finish after polling has been turned off.
			if (pref.isOpenLoopPush() && pref.isOpenLoop()) {
				mn.notify(type, notification);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tag 0 clears the check-version result. Failures do not set a new request alarm, so after a
	 * failed poll only heartbeats trigger the next request.
	 */
	@Override
	public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
		switch (tag) {
		case 0:
			((YYApplication) YYApplication.getInstance()).setApiCheckVersion(null);
			break;
		case 28:
			break;
		default:
			break;
		}
	}

	/**
	 * 设定提醒模式
	 */
	private void setAlarmParams(Notification notification) {
		try {
			// Uses the device's local hour; 9 through 21 inclusive allow alerts. Example: hour 22
			// falls into the else branch, which mutes sound and vibration.
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			if (LogUtils.DEBUG) {
				LogUtils.d("AlarmReceiver setAlarmParams hour " + hour);
			}
			/**
			 * 9-21点之间
			 */
			if (hour > 8 && hour < 22) {
				// The system ringer mode decides the alert. Silent mutes everything, vibrate adds
				// default vibration with no sound, and normal defers to the app's own preferences.
				AudioManager volMgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
				YYPreferences pref = YYPreferences.getInstance(mContext);
				switch (volMgr.getRingerMode()) {
				case AudioManager.RINGER_MODE_SILENT:
					/**
					 * 静音
					 */
					notification.sound = null;
					notification.vibrate = null;
					break;
				case AudioManager.RINGER_MODE_VIBRATE:
					/**
					 * 振动
					 */
					notification.sound = null;
					// 添加震动
					notification.defaults |= Notification.DEFAULT_VIBRATE;
					break;
				case AudioManager.RINGER_MODE_NORMAL:
					// With the ringtone preference on, default sound and vibration are both added;
					// otherwise no default sound is added.
					if (pref.isRingTone()) {
						// 添加震动
						notification.defaults |= Notification.DEFAULT_VIBRATE;
						// 提示声音
						notification.defaults |= Notification.DEFAULT_SOUND;
					} else {
						/**
						 * 铃声
						 */
						boolean vibrate = pref.isNewMailVibrate();
						// Vibration needs both the app's new-mail vibrate preference and a system
						// ringer vibrate setting that is neither off nor silent-only.
						if (!vibrate) {
							/**
							 * 未开启振动
							 */
							notification.vibrate = null;
						} else {
							/**
							 * 开启振动
							 */
							if (volMgr.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_OFF) {
								notification.vibrate = null;
							} else if (volMgr.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ONLY_SILENT) {
								notification.vibrate = null;

							} else {
								// 添加震动
								notification.defaults |= Notification.DEFAULT_VIBRATE;
							}
						}
					}
					break;
				}
			} else {
				notification.sound = null;
				notification.vibrate = null;
			}
		} catch (Exception e) {
			// Errors here are only logged, so the notification is still posted with whatever alert
			// settings were applied before the failure.
			e.printStackTrace();

			if (LogUtils.DEBUG) {
				LogUtils.d("AlarmReceiver setAlarmParams " + e.toString());
			}
		}
	}
}
