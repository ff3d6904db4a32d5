/*
 * Turns push-service messages into local work. onReceive parses the JSON extra into a YYPush, and
 * bindPushInfo reports the push to the server and then dispatches on its type. Depending on the
 * type, it saves messages or reply counts to the database and may show a notification when the app
 * is in the background and loop push is enabled. showNotification may first download the member
 * image through the shared image loader. doShowNotification then builds a RemoteViews notification
 * that opens WelcomeActivity with extras for that type. setAlarmParams picks sound and vibration
 * from the hour and the ringer mode.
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.text.Html;
import android.widget.RemoteViews;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.app.R;
import com.app.YYApplication;
import com.app.api.AchiveInterface;
import com.app.db.YouYuanDb;
import com.app.db.YouYuanDb.IGetDBCallBack;
import com.app.db.YouYuanDb.ISaveOkListener;
import com.app.model.Member;
import com.app.model.MessageBox;
import com.app.model.YYPush;
import com.app.model.nearby.NewReplyMsg;
import com.app.ui.WelcomeActivity;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.google.gson.Gson;
import com.wbtech.ums.UmsAgent;
import com.yy.util.LogUtils;
import com.yy.util.net.YouYuanHttp;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 推送处理类
 */
public class PushReceiver extends BroadcastReceiver {
    public static final String TAG = "JPush";

    /** 消息推送 **/
    public static final int NOTIFICATION_TYPE_MSG = 1;

    /**
     * Push type for a member's space update; its notification shows the member image and hands the
     * whole Member to the launched activity.
     */
    public static final int NOTIFICATION_TYPE_USER_SPACE = 2;
    // 推送内部网址
    public static final int NOTIFICATION_TYPE_WAP = 3;

    /** 新增异性回复消息 **/
    public static final int NOTIFICATION_TYPE_NEW_REPLY_MSG = 4;

    // 推送私信
    public static final int NEW_MESSAGE_REQUEST_CODE = 10;
    // 推送通知
    public static final int NOTIFICATION_REQUEST_CODE = 20;
    public static String ACTION_NOTIFICATION_REQUEST = "";
    public static String ACTION_SEND_RECORD = "";

    /**
     * Context of the broadcast being handled. It is set first in onReceive and read by every
     * helper, including those run later from database and image callbacks.
     */
    private Context mContext;
    private String appName = "";

    /**
     * Every broadcast is treated as a push: the action is only logged, never checked, and the JSON
     * in the extra is mapped straight onto YYPush before being handed to bindPushInfo.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        mContext = context;

        // The push service's custom message carries the push as JSON.
        YYPush yyPush = new Gson().fromJson(intent.getExtras().getString("cn.jpush.android.MESSAGE"), YYPush.class);
        if (LogUtils.DEBUG) {
            LogUtils.d(TAG, "PushReceiver onReceive - " + intent.getAction());
        }
        bindPushInfo(yyPush);
    }

    /**
     * Records a push with an analysis value of 0.
     */
    private void sendRecord(int type) {
        sendRecord(type, 0);
    }

    /**
     * Created on the first record call and reused by later calls on the same receiver instance.
     */
    private AchiveInterface apiInterface;

    /**
     * Reports the push asynchronously with the current member id from preferences, the push type
     * and its analysis value.
     */
    private void sendRecord(int type, int analysis) {
        String memberId = YYPreferences.getInstance().getCurrentMemberId();
        if (apiInterface == null) {
            apiInterface = new AchiveInterface(mContext);
        }
        apiInterface.recordPushAsync(type, memberId, analysis, null);
    }

    /**
     * Unpacks the push, records it, then acts on its type. Message, user-space and URL pushes
     * notify only while the app is not in the foreground and loop push is on. A reply push always
     * stores the reply and updates counts, and only its notification depends on those two
     * conditions.
     */
    private void bindPushInfo(YYPush yyPush) {
        YYPreferences pref = YYPreferences.getInstance(mContext);
        int type = yyPush.getType();
        String title = yyPush.getTitle();
        String text = yyPush.getText();
        String imgeUrl = yyPush.getMemberImageUrl();
        Member member = yyPush.getMemberBase();
        int analysis = yyPush.getAnalysis();
        NewReplyMsg newReplyMsg = yyPush.getNewReplyMsg();
        if (LogUtils.DEBUG)
            LogUtils.d(TAG, "bindPushInfo :type=" + type + ", analysis " + analysis
                    + ", title=" + title + ", text=" + text + ", imgeUrl "
                    + imgeUrl + ", member=" + member + ", url " + yyPush.getUrl()
                    + ", newReplyMsg " + newReplyMsg);
        // Recording comes before the type switch, so pushes of unknown types and pushes with a
        // missing payload are still reported.
        sendRecord(type, analysis);
        switch (type) {
        case PushReceiver.NOTIFICATION_TYPE_MSG: {
            MessageBox messageBox = yyPush.getMessageBox();
            // A message push without a message box stops here: nothing is saved and no
            // notification is shown.
            if (messageBox != null) {
                ArrayList<MessageBox> listMessageBox = new ArrayList<MessageBox>();
                // The sender arrives separately from the box, so it is attached before the box is
                // saved.
                messageBox.setMember(member);
                listMessageBox.add(messageBox);
                final YouYuanDb db = YouYuanDb.getInstance(mContext);
                // With loop push off, the message is neither saved nor notified.
                if (pref.isOpenLoopPush()) {
                    db.saveMessageBoxAsync(listMessageBox);
                }
                if (!Tools.isRunningForeground() && pref.isOpenLoopPush()) {
                    // This count is read asynchronously, and the notification below is shown
                    // straight away without waiting for it.
                    db.getUnreadMessageBoxCount(new IGetDBCallBack<Integer>() {
                        @Override
                        public void callBack(Integer dataResult) {
                            // 更新桌面快捷方式未读数
                            Tools.updateShortcut(dataResult);
                        }
                    });
                    showMsgNotification(title, text, imgeUrl, member);
                }
            }
            break;
        }
        case PushReceiver.NOTIFICATION_TYPE_USER_SPACE:// 推送个人的浮动消息栏
            if (!Tools.isRunningForeground() && pref.isOpenLoopPush()) {
                // The user-space notification passes the pushed Member, which showNotification
                // needs to download the image.
                showUserSpaceNotification(title, text, imgeUrl, member);
            }
            break;
        case PushReceiver.NOTIFICATION_TYPE_WAP:
            if (!Tools.isRunningForeground() && pref.isOpenLoopPush()) {
                String pushUrl = yyPush.getUrl();
                // For URL pushes no Member is passed; the image is still fetched when a URL is
                // given, because showNotification accepts the URL type without a Member.
                showPushUrlNotification(title, text, imgeUrl, pushUrl);
            }
            break;
        case PushReceiver.NOTIFICATION_TYPE_NEW_REPLY_MSG:
            // 异性来信列表有回复
            if (newReplyMsg != null) {
                final YouYuanDb db = YouYuanDb.getInstance(mContext);
                newReplyMsg.setNewMsg(true);
                db.saveNewReplyMsg(newReplyMsg, new ISaveOkListener() {
                    @Override
                    public void onSaveOk() {
                        // The count query runs inside onSaveOk, so it starts only after the save
                        // has finished and counts this reply.
                        db.getNewReplyMsgCount(new IGetDBCallBack<int[]>() {
                            @Override
                            public void callBack(int[] dataResult) {
                                if (dataResult != null) {
                                    // Index 0 of the result is read as the message count and index
                                    // 1 as the user count.
                                    int msgCount = dataResult[0];
                                    int userCount = dataResult[1];
                                    YYApplication application = YYApplication
                                            .getInstance();
                                    // Observers get the new message count whether or not a
                                    // notification follows.
                                    application.nodifyRefreshMsgCountObservers(msgCount);
                                    if (LogUtils.DEBUG)
                                        LogUtils.d(TAG, "用户数：" + userCount
                                                + ", 消息数：" + msgCount);
                                    if (LogUtils.DEBUG)
                                        LogUtils.d(
                                                TAG,
                                                "!Tools.isRunningForeground() && pref.isOpenLoopPush() "
                                                        + (!Tools
                                                                .isRunningForeground() && pref
                                                                .isOpenLoopPush()));
                                    if (!Tools.isRunningForeground()
                                            && pref.isOpenLoopPush()) {
                                        String content = text;
                                        // Several senders replace the pushed text: userCount 3 and
                                        // msgCount 5 give "3个异性发来5条新回复". One sender, or none,
                                        // keeps the pushed text as a format string with msgCount
                                        // as its argument: a text containing %d with msgCount 2
                                        // gets "2" in that place.
                                        if (userCount > 1) {
                                            StringBuilder builder = new StringBuilder();
                                            builder.append(userCount).append(
                                                    "个异性发来").append(msgCount)
                                                    .append("条新回复");
                                            content = builder.toString();
                                        } else {
                                            try {
                                                // A text without format specifiers comes back
                                                // unchanged, since unused arguments are ignored. A
                                                // null text, or a specifier that does not fit an
                                                // integer such as %f, throws and falls back to the
                                                // fixed sentence below.
                                                content = String.format(
                                                        content, msgCount);
                                            } catch (Exception e) {
                                                content = "有" + msgCount
                                                        + "条新回复，请查看";
                                            }
                                        }

                                        // 通知弹出
                                        UmsAgent.onCBtn(application,
                                                "exNearbyMsg");
                                        // No NewReplyMsg and no icon URL are passed, so this
                                        // notification carries only the type and "from" extras and
                                        // shows no member image.
                                        showPushNewReplyMsgNotification(title,
                                                content, null);
                                    } else {
                                        // A different analytics event is logged when no
                                        // notification appears. The two events split reply pushes
                                        // by whether a notification popped up.
                                        UmsAgent.onCBtn(application,
                                                "inNearbyMsg");
                                    }

                                }
                            }
                        });
                    }
                });
            }
            break;
        // Any other type has already been recorded above and is otherwise ignored.
        default:
            break;
        }
    }

    /**
     * 消息提醒
     */
    private void showMsgNotification(final String title, final String text,
            String iconUrl, final Member member) {
        // Wraps a new-message notification; the Member lets the launched activity receive the
        // sender's id.
        showNotification(NOTIFICATION_TYPE_MSG, title, text, iconUrl, member,
                null);
    }

    /**
     * 好友动态消息提醒
     */
    private void showUserSpaceNotification(final String title,
            final String text, String iconUrl, final Member member) {
        showNotification(NOTIFICATION_TYPE_USER_SPACE, title, text, iconUrl,
                member, null);
    }

    /**
     * 推送内部网址提醒
     */
    private void showPushUrlNotification(final String title,
            final String text, String iconUrl, String pushUrl) {
        showNotification(NOTIFICATION_TYPE_WAP, title, text, iconUrl, null,
                pushUrl);
    }

    /**
     * 新增回复消息提醒
     */
    private void showPushNewReplyMsgNotification(final String title,
            final String text, NewReplyMsg newReplyMsg) {
        // The icon URL is null, so showNotification skips the download and shows the reply
        // notification at once.
        showNotification(NOTIFICATION_TYPE_NEW_REPLY_MSG, title, text, null,
                newReplyMsg, null);
    }

    /**
     * 显示到通知栏
     * 
     * @param type
     * @param title
     * @param text
     * @param iconUrl
     */
    private void showNotification(final int type, final String title,
            final String text, String iconUrl, final Object object,
            final String pushUrl) {
        // Decides whether an image download comes first. Every path ends in exactly one
        // doShowNotification call for the outcomes handled here: success with a bitmap, success
        // without one, or failure.
        YYPreferences pref = YYPreferences.getInstance(mContext);
        // The image is fetched only when there is a URL, pushing is enabled and the object is a
        // Member or the push is a WAP link.
        if (!StringUtils.isEmpty(iconUrl) && pref.isOpenLoopPush()
                && (object instanceof Member || type == NOTIFICATION_TYPE_WAP)) {
            // For a URL push the object is null, and casting null yields null, so the member
            // passed on is null there.
            final Member member = (Member) object;
            // The notification icon dimension, cut to whole pixels, is passed as both the width
            // and height limit for the download.
            int imageWidth = (int) mContext.getResources().getDimension(
                    R.dimen.notify_icon_width);
            com.yy.util.image.YYImageLoader imageLoader = YYApplication.getInstance()
                    .getImageLoader();
            // A failed download or an empty bitmap still shows the notification, only without an
            // image.
            imageLoader.get(iconUrl, new ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.i("Huang", "下载失败");
                    doShowNotification(type, title, text, null, member, pushUrl);
                }

                @Override
                public void onResponse(ImageContainer response,
                        boolean isImmediate) {
                    Bitmap bitmap = response.getBitmap();
                    if (bitmap != null) {
                        LogUtils.i("Huang", "下载成功");
                        doShowNotification(type, title, text, bitmap, member,
                                pushUrl);
                    } else {
                        LogUtils.i("Huang", "下载成功，但bitmap为空");
                        doShowNotification(type, title, text, null, member,
                                pushUrl);
                    }
                }
            }, imageWidth, imageWidth, true);
            LogUtils.i("Huang", "开始下载url:" + iconUrl);
        } else {
            LogUtils.i("Huang", "有对象为空");
            // Taken when there is no URL, when loop push is off, or when the object is not a
            // Member on a non-URL type (such as a reply push). The notification is shown at once
            // with default images.
            doShowNotification(type, title, text, null, object, pushUrl);
        }
    }

    /**
     * Schedules a single alarm that broadcasts the notification-request action back to this
     * receiver after the interval from preferences. The interval is added to currentTimeMillis, so
     * it counts in milliseconds.
     */
    private void setRequestAlarm() {
        if (LogUtils.DEBUG) {
            // Element 1 of the stack trace is the caller of this method; its file, method and line
            // prefix the debug log.
            StackTraceElement[] tmpStaTraEle = new Throwable().getStackTrace();
            String flag = tmpStaTraEle[1].getFileName() + "->"
                    + tmpStaTraEle[1].getMethodName() + "->"
                    + tmpStaTraEle[1].getLineNumber() + ":";
            String output = String.format("[%s] %s", flag, "AlarmReceiver " +
                    "调用setRequestAlarm == ");
            LogUtils.v(output);
        }

        Intent requestIntent = new Intent();
        requestIntent.setClass(mContext, PushReceiver.class);
        YYPreferences pref = YYPreferences.getInstance(mContext);
        requestIntent.setAction(mContext
                .getString(R.string.action_notification_request));

        int interval = pref.getNotifyIntervalTime();

        if (LogUtils.DEBUG)
            LogUtils.d("AlarmReceiver action " + requestIntent.getAction()
                    + ", interval " + interval);
        // A fixed request code with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent,
        // so a new alarm replaces a pending one instead of adding another.
        PendingIntent sender = PendingIntent.getBroadcast(mContext,
                NOTIFICATION_REQUEST_CODE, requestIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) mContext
                .getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device; if it is asleep, the alarm is delivered when it next
        // wakes.
        am.set(AlarmManager.RTC, System.currentTimeMillis() + interval, sender);
    }

    /**
     * 显示到通知栏
     * 
     * @param type
     * @param title
     * @param text
     * @param notifyIcon
     *            图标
     * @param object
     *            该对象可以是member，也可以是 newMsg
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void doShowNotification(final int type, final String title,
            final String text, Bitmap notifyIcon, Object object, String pushUrl) {
        // Builds the notification on a custom layout. Any exception inside is caught and only its
        // stack trace is printed, so a failure means no notification is shown.
        try {
            int iconResId = R.drawable.ic_notify_icon;
            String contentText = text;
            Notification notification = new Notification();
            RemoteViews contentView = new RemoteViews(
                    mContext.getPackageName(),
                    R.layout.background_notification_remote_view);
            // An empty title leaves the title text from the layout in place; HTML in the title and
            // text is rendered as styled text.
            if (!StringUtils.isEmpty(title)) {
                contentView.setTextViewText(R.id.notifyTitle,
                        Html.fromHtml(title));
                // The title turns white only when Tools.isCheckSingleDatingVersion accepts this
                // package name.
                if (Tools.isCheckSingleDatingVersion(mContext.getPackageName())) {
                    contentView.setTextColor(R.id.notifyTitle, Color.WHITE);
                }
            }
            contentView.setTextViewText(R.id.notifyContent,
                    Html.fromHtml(contentText));
            Intent intent = new Intent(mContext, WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Besides the type, each case adds a "from" string. Messages add the member id,
            // user-space pushes the whole Member, and URL pushes the full URL.
            intent.putExtra("type", type);
            switch (type) {
            case PushReceiver.NOTIFICATION_TYPE_MSG:
                intent.putExtra("from", "pushNewMessage");
                if (object instanceof Member) {
                    Member member = (Member) object;
                    intent.putExtra("memberId", member.getId());
                }
                if (notifyIcon != null) {
                    contentView.setImageViewBitmap(R.id.notifyIcon, notifyIcon);
                } else {
                    contentView.setImageViewResource(R.id.notifyIcon,
                            R.drawable.message_left_user_default_icon);
                }
                break;
            case PushReceiver.NOTIFICATION_TYPE_USER_SPACE:
                intent.putExtra("from", "newPushUserSpace");
                if (object instanceof Member) {
                    Member member = (Member) object;
                    // Putting the whole Member into the extras compiles only because Member is
                    // Parcelable or Serializable.
                    intent.putExtra("member", member);
                }
                if (notifyIcon != null) {
                    contentView.setImageViewBitmap(R.id.notifyIcon, notifyIcon);
                } else {
                    contentView.setImageViewResource(R.id.notifyIcon,
                            R.drawable.message_left_user_default_icon);
                }
                break;
            case PushReceiver.NOTIFICATION_TYPE_WAP:
                intent.putExtra("from", "pushWapUrl");
                // 推送网址
                YYPreferences preferences = YYPreferences.getInstance(mContext);
                // The URL is the host, then the session id in parentheses, then the pushed path:
                // session "abc" and path "/p" give URL_HOST + "(abc)/p".
                intent.putExtra("url", (YouYuanHttp.URL_HOST + "("
                        + preferences.getSessionId() + ")" + pushUrl));
                if (notifyIcon != null) {
                    contentView.setImageViewBitmap(R.id.notifyIcon, notifyIcon);
                    // With an image, the source badge gets a white background; without one, the
                    // launcher icon is used as that background.
                    contentView.setInt(R.id.notifyIconFrom,
                            "setBackgroundResource", R.color.white);
                } else {
                    contentView.setInt(R.id.notifyIconFrom,
                            "setBackgroundResource", R.drawable.ic_launcher);
                }
                break;
            case PushReceiver.NOTIFICATION_TYPE_NEW_REPLY_MSG:
                // Reply notifications set no member image, only the launcher icon as the source
                // badge.
                contentView.setInt(R.id.notifyIconFrom,
                            "setBackgroundResource", R.drawable.ic_launcher);

                intent.putExtra("from", "pushNewReplyMsg");
                break;
            default:
                break;
            }

            notification.icon = iconResId;
            notification.tickerText = Html.fromHtml(text);
            // 设置该通知发生的时间
            notification.when = System.currentTimeMillis();
            notification.contentView = contentView;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // The request code is the type, so each type gets its own PendingIntent, and
            // FLAG_UPDATE_CURRENT swaps in the newest extras for an earlier one of that type.
            notification.contentIntent = PendingIntent.getActivity(mContext,
                    type, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // 通知管理类
            NotificationManager mn = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // 设置声音和震动参数
            setAlarmParams(notification);
            YYPreferences pref = YYPreferences.getInstance(mContext);
            // Loop push is checked again at display time, after any image download. The id is the
            // type, so a new notification replaces the one of the same type that is showing
            // instead of stacking.
            if (pref.isOpenLoopPush()) {
                mn.notify(type, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置声音和震动参数
     * 
     * @param notification
     */
    private void setAlarmParams(Notification notification) {
        // Chooses sound and vibration by local hour and ringer mode. Settings are only added
        // through default flags or cleared to null, and any exception leaves the notification as
        // built so far.
        try {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            if (LogUtils.DEBUG)
                LogUtils.d("AlarmReceiver setAlarmParams hour " + hour);
            // Hour 8 counts as quiet as well, so sound and vibration are possible only from 9:00
            // to 21:59. For example, 08:30 gives hour 8 and stays silent, while 21:59 gives hour
            // 21 and may ring.
            if (hour <= 8 || hour >= 22) {
                // 9点以前，22点以后，震动和铃声都不提醒
                notification.sound = null;
                notification.vibrate = null;
                return;
            }
            AudioManager volMgr = (AudioManager) mContext
                    .getSystemService(Context.AUDIO_SERVICE);
            YYPreferences pref = YYPreferences.getInstance(mContext);
            // A ringer mode outside the three cases below leaves sound and vibration untouched.
            switch (volMgr.getRingerMode()) {
            // 静音
            case AudioManager.RINGER_MODE_SILENT:
                notification.sound = null;
                notification.vibrate = null;
                break;
            // 震动
            case AudioManager.RINGER_MODE_VIBRATE:
                notification.sound = null;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                break;
            // 正常
            case AudioManager.RINGER_MODE_NORMAL:
                // With the app ringtone setting on, the default sound and vibration are both used,
                // whatever the system vibrate setting is.
                if (pref.isRingTone()) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                    notification.defaults |= Notification.DEFAULT_SOUND;

                } else {
                    // Without the ringtone setting no sound is added. Vibration then needs the
                    // app's new-mail vibrate setting plus a system ringer vibrate setting that is
                    // neither off nor only-silent.
                    boolean v = pref.isNewMailVibrate();
                    if (v == false) {
                        notification.vibrate = null;
                    } else {
                        if (volMgr.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_OFF) {
                            notification.vibrate = null;
                        } else if (volMgr
                                .getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ONLY_SILENT) {
                            notification.vibrate = null;
                        } else {
                            notification.defaults |= Notification.DEFAULT_VIBRATE;
                        }
                    }

                }

                break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (LogUtils.DEBUG)
                LogUtils.d("AlarmReceiver setAlarmParams " + e.toString());
        }
    }

}
