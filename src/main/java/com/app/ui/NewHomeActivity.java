/*
 * Runs the main tabbed home screen after login: it builds five tabs through TabFragment, routes
 * the launching intent and later intents by their "from" extra, and runs several delayed popups on
 * Handlers. onCreate takes one of two paths. On a recorded crash flag it exits. Otherwise it
 * registers a close-broadcast receiver, the event bus, the reply-count observer and a location
 * listener, then calls init to build the tabs. A greeting popup cycle runs through
 * isShowSayHelloDialog, which may fetch recommended members asynchronously and resume through
 * onSuccess with tag 37. A repeating voice-upload prompt for gender-1 members first fires after
 * two minutes and then every seven. The back key opens an exit dialog whose variant depends on
 * counters in the database task state, and onDestroy removes the posted callbacks, receiver and
 * observers.
 */
package com.app.ui;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.IRefreshNewReplyMsgCount;
import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.db.YouYuanDb;
import com.app.event.PopSayHelloWindowEvent;
import com.app.event.WomanVoiceUploadDialogEvent;
import com.app.model.APIGetConfigInfo;
import com.app.model.APIGetRecommendData;
import com.app.model.APIGetYuanfen;
import com.app.model.DBTask;
import com.app.model.GetRegisterQAResponse;
import com.app.model.Image;
import com.app.model.LocationInfo;
import com.app.model.Member;
import com.app.model.MemberBase;
import com.app.model.OtherConfig;
import com.app.model.TabMode;
import com.app.ui.nearby.NearbyNewReplyActivity;
import com.app.ui.nearby.NearbyPersonFragment;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.widget.ConfirmDialog;
import com.app.widget.PopupSayHelloView;
import com.app.widget.TabFragment;
import com.app.widget.dialog.WomanVoiceUploadDialog;
import com.baidu.location.BDLocation;
import com.wbtech.ums.UmsAgent;
import com.yy.listener.LocationUpdate;
import com.yy.util.ExitUtils;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Acts as the HttpResponeCallBack for its own API tasks, so results come back through
 * onResponeStart, onSuccess and onFailure keyed by an integer tag. It is also the LocationUpdate
 * target for a single location upload, and the IRefreshNewReplyMsgCount observer that feeds the
 * nearby tab badge.
 */
public class NewHomeActivity extends YYBaseActivity implements
        HttpResponeCallBack, LocationUpdate, IRefreshNewReplyMsgCount {

    /**
     * Tab ids are handed to TabMode and compared with getCurrentTabId; they are identifiers, not
     * positions in the tab list.
     */
    private static final int HOME_TAB_YUANFEN = 1000;
    private static final int HOME_TAB_SEARCH = 2000;
    public static final int HOME_TAB_MESSAGE = 3000;
    private static final int HOME_TAB_MY_SPACE = 4000;
    private static final int HOME_TAB_SHOW_LOVE = 5000;
    public static final int HOME_TAB_NEAR_BY = 6000;
    private static final int MSG_SET_ALIAS = 1001;

    /**
     * Request code checked in onActivityResult; it shares the value 4000 with HOME_TAB_MY_SPACE,
     * but the two are compared in separate places and never mixed.
     */
    private static final int REQUESTCODE_SHOW_MESSAGE_LIST = 4000;

    /**
     * Looked up in init after setContentView, so it stays null before init runs; many callers
     * null-check it for that reason.
     */
    private TabFragment actionBarFragment;
    /**
     * Found lazily with findViewById by startShowWoanVoiceDialog or by either event handler,
     * whichever runs first.
     */
    public WomanVoiceUploadDialog showWoanVoiceDialog;
    /**
     * Set by the first back press in showExitToast and cleared by mRunnable 2500 ms later; a
     * second call while it is true exits.
     */
    private boolean mIsPendingExit = false;
    /**
     * Id of the current member captured in onCreate; stays the empty string when no member is
     * loaded, and is passed to uploadImageAsync.
     */
    private String memberId = "";
    private ConfirmDialog mConfirmDialog = null;
    /**
     * True means the missing-avatar prompt may be offered. onCreate and isPush clear it when they
     * open another screen first, and onResume sets it back to true on a later resume.
     */
    private boolean isCheckUploadImage = true;
    /**
     * Stays false until the first onResume, so the deferred PK and avatar checks in onResume only
     * run on later resumes.
     */
    private boolean isInit = false;
    /**
     * Shared by the three-second avatar-prompt delay and the 2500 ms double-back timer;
     * showExitToast sets it to null when it exits.
     */
    private Handler mHandler = null;
    private Runnable showUploadImageRun = null;
    /**
     * -1 means there is no tab to restore; onActivityResult restores a stored value and resets it
     * to -1.
     */
    private int lastTabId = -1;
    /**
     * When true, startPkActivity opens PKActivity once and clears it.
     */
    private boolean isShowPkActivity = false;
    /**
     * The "from" extra of the launching intent; init reads it to choose which tab starts selected.
     */
    private String from = null;
    /**
     * Created lazily by whichever method needs an API call first, always with getBasicHandler.
     */
    private APIInterface apiInterface = null;
    /**
     * In milliseconds: 2 * 60 * 1000 = 120000 before the first voice prompt and 7 * 60 * 1000 =
     * 420000 between later ones.
     */
    private int SHOW_WOMAN_VOICE_DIALOG_FIRST_DELAY = 2 * 60 * 1000;
    private int SHOW_WOMAN_VOICE_DIALOG_DEFAULT_DELAY = 7 * 60 * 1000;
    private Handler womanVoiceHandler = null;

    /**
     * Each run calls startShowWoanVoiceDialog, which applies its own checks, and then reposts
     * itself. Once started, the task repeats every 420000 ms until onDestroy removes it.
     */
    private Runnable showWoanVoiceDialogTask = new Runnable() {

        @Override
        public void run() {
            if (LogUtils.DEBUG) {
                LogUtils.d("ShowWoanVoiceDialog", "后台显示女用户语音招呼对话框");
            }
            startShowWoanVoiceDialog();
            womanVoiceHandler.postDelayed(showWoanVoiceDialogTask,
                    SHOW_WOMAN_VOICE_DIALOG_DEFAULT_DELAY);
        }
    };

    /**
     * The crash path returns before any receiver, observer or event bus registration. onDestroy
     * copes with the missing receiver by catching the unregister exception.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (YYApplication.processGuarder == null) {
            YYApplication.processGuarder = new Object();
        }
        super.onCreate(savedInstanceState);
        // Called directly with a bundle that may be null; the override below does nothing.
        onRestoreInstanceState(savedInstanceState);
        YYPreferences pref = YYPreferences.getInstance(mContext);
        // Clears the flag before exiting so the next launch takes the normal path.
        if (pref.isAppCrash()) {
            pref.setAppCrash(false);
            cancelAllAsyncTask();
            exit();
        } else {
            stopNotificationAlarm();
            // Lets another component close this activity by broadcasting the close action;
            // mReceiver is unregistered in onDestroy.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.youyuan.CLOSE_HOME_ACTIVITY");
            registerReceiver(mReceiver, intentFilter);
            Member myself = YYApplication.getInstance().getCurrentMember();
            // Analytics identity and gender are bound only when a member is already loaded.
            if (myself != null) {
                UmsAgent.bindUserIdentifier(mContext, myself.getId());
                UmsAgent.bindSex(mContext, "" + myself.getGender());
            }
            if (LogUtils.DEBUG) {
                LogUtils.e("isOpenPush ====> " + pref.isOpenPush()
                        + ", isOpenLoop ====> " + pref.isOpenLoop());
            }
            if (pref.isOpenLoop() && !pref.isOpenPush()) {
            }

        	/* 发送启动 fork 的广播 */
            Intent dfIntent = new Intent("com.youyuan.yyhl.start.fork");
            sendBroadcast(dfIntent);

            final YYApplication application = YYApplication.getInstance();
            // The callback removes itself as a login-time observer on its first delivery, so it
            // logs once.
            application
                    .initFirstLoginTime(new YouYuanDb.IGetDBCallBack<String>() {
                        @Override
                        public void callBack(String date) {
                            if (LogUtils.DEBUG) {
                                LogUtils.e("HomeActivity首次登录时间：" + date);
                            }
                            application.removeLoginTimeObserver(this);
                        }
                    });

            from = getIntent().getStringExtra("from");
            final ArrayList<Member> listMembers = application
                    .getListRecommendMember();
            if (LogUtils.DEBUG) {
                LogUtils.e("from ============>" + from + ", isShowAsk4Info "
                        + pref.isShowAsk4Info() + ", isAppCrash "
                        + pref.isAppCrash() + ", listMembers " + listMembers);
            }

            // isPush returns true for notification routes and, as a side effect, cancels every
            // notification. The ask4info, PK and avatar branches below therefore run only for
            // ordinary launches.
            if (!this.isPush(from)) {
                // First ask4info launch: the preference is set before starting the screen so the
                // question flow opens once. MaleAsk4InfoActivity is chosen when register QA data
                // is loaded, Ask4InfoActivity otherwise, and both paths suppress the PK screen and
                // the avatar prompt.
                if ("ask4info".equals(from) && !pref.isShowAsk4Info()) {
                    pref.setShowAsk4Info(true);
                    UmsAgent.bindIsRegist(mContext, "true");// 统计代码
                    GetRegisterQAResponse registerQA = application
                            .getRegisterQA();
                    if (registerQA != null) {
                        Intent intent = new Intent(mContext,
                                MaleAsk4InfoActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext,
                                Ask4InfoActivity.class);
                        intent.putExtra("from", "homeActivity");
                        startActivity(intent);
                    }
                    isCheckUploadImage = false;
                    isShowPkActivity = false;
                } else {
                    // A non-empty recommendation list opens the PK screen now and suppresses the
                    // avatar prompt; an empty or null list leaves the avatar prompt enabled.
                    if (listMembers != null && listMembers.size() > 0) {
                        isShowPkActivity = true;
                        isCheckUploadImage = false;
                        startPkActivity();
                    } else {
                        UmsAgent.bindIsRegist(mContext, "false");// 统计代码
                        isCheckUploadImage = true;
                    }
                }
            }
            final Member currentMember = application.getCurrentMember();
            if (currentMember != null) {
                memberId = currentMember.getId();
            }
            // Registers for onRefreshMsgCount; detachRefreshMsgCount in onDestroy undoes it.
            application.attachRefreshMsgCount(this);
            // init sets the content view and tab bar, so it must precede any later view lookup.
            init();
            // The avatar prompt is scheduled 3000 ms out only when the member has no image or an
            // empty thumbnail URL; onDestroy removes the pending callback.
            if (currentMember != null && isCheckUploadImage) {
                Image image = currentMember.getImage();
                if (image == null
                        || StringUtils.isEmpty(image.getThumbnailUrl())) {
                    mHandler = new Handler();
                    showUploadImageRun = new Runnable() {
                        @Override
                        public void run() {
                            showUploadImageDialog();
                        }
                    };
                    mHandler.postDelayed(showUploadImageRun, 3000);
                }
            }
            // update() detaches and stops location after the first fix, so one location is
            // uploaded per creation.
            application.attachLocationUpdate(this);
            startLocation();
            // Registration is what routes the two onEventMainThread handlers; onDestroy
            // unregisters.
            EventBusHelper.getDefault().register(this);
            startShowWoanVoiceDialogTimer();
        }
    }

    /**
     * A voiceStatus of 0 or 1 disables the prompt. Otherwise the first run is posted after 120000
     * ms, and only when the current member's gender is 1. A missing application, config or
     * OtherConfig schedules nothing, but the handler is still created so onDestroy has one to
     * clear.
     */
    private void startShowWoanVoiceDialogTimer() {
        if (LogUtils.DEBUG) {
            LogUtils.d("ShowWoanVoiceDialog", "开启后台用户招呼对话框轮询");
        }
        if (womanVoiceHandler == null) {
            womanVoiceHandler = new Handler();
        }
        YYApplication application = YYApplication.getInstance();
        if (application != null) {
            APIGetConfigInfo config = application.getConfigInfo();
            if (config != null) {
                OtherConfig cfg = config.getOtherConfig();
                if (cfg != null) {
                    if (cfg.getVoiceStatus() == 0 || cfg.getVoiceStatus() == 1) {
                        return;
                    } else {
                        Member user = application.getCurrentMember();
                        if (user != null && user.getGender() == 1) {
                            womanVoiceHandler.postDelayed(showWoanVoiceDialogTask, SHOW_WOMAN_VOICE_DIALOG_FIRST_DELAY);
                        }
                    }
                }
            }
        }

    }

    /**
     * Places the voice dialog just above the tab bar: the bottom margin is the tab layout height
     * plus Tools.dp2px(10.0F). With a 150 px tab layout and a 20 px result, for example, it
     * becomes 170 px. The cast assumes the view sits in a RelativeLayout.
     */
    private void startShowWoanVoiceDialog() {
        showWoanVoiceDialog = (WomanVoiceUploadDialog) findViewById(R.id.woman_voice_upload_dialog);
        if (actionBarFragment != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) showWoanVoiceDialog
                    .getLayoutParams();
            int marginBottom = Tools.dp2px(10.0F);
            params.bottomMargin = actionBarFragment.getTabLayoutHeight()
                    + marginBottom;
            showWoanVoiceDialog.setLayoutParams(params);
        }
        if (isShowWomanVoiceDialog(showWoanVoiceDialog)) {
            showWoanVoiceDialog.show();
        }
    }

    /**
     * 是否显示女用户后台语音招呼对话框
     */
    private boolean isShowWomanVoiceDialog(View v) {
        // Returns true only when all of these hold: no say-hello popup is reported shown,
        // voiceStatus is neither 0 nor 1, the current member's gender is 1, the message tab is not
        // current, and v is not already visible. A missing application, config, OtherConfig or
        // member yields false.
        if (!sayHelloTag) {

            final YYApplication application = YYApplication.getInstance();
            if (application != null) {
                APIGetConfigInfo config = application.getConfigInfo();
                if (config != null) {
                    OtherConfig cfg = config.getOtherConfig();
                    if (cfg != null) {
                        if (cfg.getVoiceStatus() == 0
                                || cfg.getVoiceStatus() == 1) {
                            return false;
                        } else {
                            Member user = application.getCurrentMember();
                            if (user != null && user.getGender() == 1) {
                                // 不在消息界面 并且对话框没有显示
                                if (getCurrentTabId() != HOME_TAB_MESSAGE
                                        && v.getVisibility() != View.VISIBLE) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Any WomanVoiceUploadDialogEvent closes the voice dialog, looking it up first if it is not
     * cached yet.
     */
    public void onEventMainThread(WomanVoiceUploadDialogEvent event) {
        if (event instanceof WomanVoiceUploadDialogEvent) {
            if (showWoanVoiceDialog == null) {
                showWoanVoiceDialog = (WomanVoiceUploadDialog) findViewById(R.id.woman_voice_upload_dialog);
            }
            showWoanVoiceDialog.close();
        }
    }

    /**
     * Mirrors the say-hello popup visibility from PopSayHelloWindowEvent; while true,
     * isShowWomanVoiceDialog returns false so the two popups never overlap through this path.
     */
    private boolean sayHelloTag = false;

    /**
     * 打招呼弹窗显示状态变化
     *
     * @param event
     */
    public void onEventMainThread(PopSayHelloWindowEvent event) {
        // Both show and hide events close the voice dialog; only sayHelloTag differs between them.
        if (event instanceof PopSayHelloWindowEvent) {
            sayHelloTag = event.isShow();
            if (showWoanVoiceDialog == null) {
                showWoanVoiceDialog = (WomanVoiceUploadDialog) findViewById(R.id.woman_voice_upload_dialog);
            }
            showWoanVoiceDialog.close();
            if (event.isShow()) {

            }
        }
    }

    /**
     * 上传用户位置
     */
    @Override
    public void update(BDLocation location) {
        // Detaching and stopping come first, so any later fix is ignored even when this one is
        // null. A null location uploads nothing.
        YYApplication application = YYApplication.getInstance();
        application.detachLocationUpdate(this);
        stopLocation();
        if (location != null) {
            LocationInfo uploadLocation = new LocationInfo(
                    location.getAddrStr(), location.getProvince(), location.getCity(),
                    location.getCityCode(), location.getDistrict(), location.getStreet(),
                    location.getStreetNumber(), location.getLatitude(), location.getLongitude(),
                    location.getRadius(), location.getOperators(), location.getLocType(),
                    location.getNetworkLocationType());
            if (apiInterface == null) {
                apiInterface = new AchiveInterface(mContext, getBasicHandler());
            }
            // Tracked with addAPIAsyncTask so cancelAllAsyncTask in onDestroy or exit can stop the
            // upload.
            APIAsyncTask task = apiInterface.uploadLocationAsync(uploadLocation, this);
            addAPIAsyncTask(task);
        }
    }

    /**
     * onCreate form with no intent. Routes that relaunch NewHomeActivity do so only when an intent
     * is supplied, so from onCreate those routes just record analytics and report true.
     */
    private boolean isPush(String from) {
        return isPush(from, null);
    }

    /**
     * Returns true for pushNewMessage, pushWapUrl, pushUserRecall, pushUserSpace, newPushUserSpace
     * and pushNewReplyMsg, and false otherwise. Every call cancels all notifications first,
     * matched or not.
     */
    private boolean isPush(String from, Intent fromIntent) {
        boolean isPush = true;
        NotificationManager mn = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mn.cancelAll();
        if ("pushNewMessage".equals(from)) {
            UmsAgent.bindIsRegist(mContext, "notice");// 统计代码

            // The relaunch carries from "newMessageView", which onNewIntent handles by selecting
            // the message tab.
            if (fromIntent != null) { // 启动新的activity
                Intent intent = new Intent(mContext, NewHomeActivity.class);
                intent.putExtra("from", "newMessageView");
                startActivity(intent);
            }
        } else if ("pushWapUrl".equals(from)) {
            UmsAgent.bindIsRegist(mContext, "noticePushURL");// 统计代码

            mn.cancel(3);
            Intent intent = new Intent(mContext, WebViewActivity.class);
            // All extras of the source intent go to the web view; called from onCreate, it falls
            // back to this activity's own intent.
            intent.putExtras(fromIntent == null ? getIntent() : fromIntent);
            startActivity(intent);
            if (Build.VERSION.SDK_INT > 4 /* 2.0 */) {
                overridePendingTransition(R.anim.in_from_right, 0);
            }
            // After this screen returns, onResume sees the PK flag with isCheckUploadImage false
            // and opens PKActivity once isInit is true.
            isCheckUploadImage = false;
            isShowPkActivity = true;
        } else if ("pushUserRecall".equals(from)) {
            if (fromIntent != null) {
                Intent intent = new Intent(mContext, NewHomeActivity.class);
                intent.putExtra("from", "pushUserRecall");
                startActivity(intent);
            }
        } else if ("pushUserSpace".equals(from)
                || "newPushUserSpace".equals(from)) {
            UmsAgent.bindIsRegist(mContext, "noticeUserSpace");// 统计代码
            mn.cancel(2);
            // When called from onCreate, the member extra and all other extras come from this
            // activity's own intent.
            if (fromIntent == null) {
                fromIntent = getIntent();
            }
            final Member member = (Member) fromIntent
                    .getSerializableExtra("member");
            YYApplication application = YYApplication.getInstance();
            // The pushed member is stored on the application before MemberSpaceActivity opens with
            // the same extras.
            application.setTempPushUserSpace(member);
            Intent intent = new Intent(mContext, MemberSpaceActivity.class);
            intent.putExtras(fromIntent);
            startActivity(intent);
            isCheckUploadImage = false;
            isShowPkActivity = true;
        } else if ("pushNewReplyMsg".equals(from)) {
            UmsAgent.onCBtn(mContext, "exNearbyNewMsgList");
            final Intent intent = new Intent(mContext,
                    NearbyNewReplyActivity.class);
            startActivity(intent);
        } else {
            isPush = false;
        }
        return isPush;
    }

    /**
     * One-shot: clearing the flag keeps later onResume calls from reopening PKActivity.
     */
    private void startPkActivity() {
        if (isShowPkActivity) {
            final Intent intent = new Intent(mContext, PKActivity.class);
            startActivity(intent);
            isShowPkActivity = false;
        }
    }

    /**
     * Builds five TabModes in fixed order: Yuanfen, Search, Message, MySpace, Nearby. For a
     * pushUserRecall launch with a "code" extra, codes "1" to "5" make the final TabMode argument
     * true for that one tab; "3", for example, marks only Message. Any other code marks none.
     * Without that extra, Message is marked for a pushNewMessage launch and Yuanfen otherwise.
     */
    public void init() {

        try {
            setContentView(R.layout.new_home_layout);
        } catch (Exception e) {
            finish();
        }
        actionBarFragment = (TabFragment) getSupportFragmentManager()
                .findFragmentById(R.id.tab_bar_fragment);
        boolean isPushRecall = "pushUserRecall".equals(from);
        ArrayList<TabMode> listTabModes = new ArrayList<TabMode>();
        if (isPushRecall && getIntent().hasExtra("code")) {
            final String code = getIntent().getStringExtra("code");
            TabMode tabMode = new TabMode(HOME_TAB_YUANFEN,
                    R.drawable.tab_yf_selector, "缘分",
                    R.color.tab_text_color_selector, new YuanFenActivity(),
                    "1".equals(code));
            listTabModes.add(tabMode);
            tabMode = new TabMode(HOME_TAB_SEARCH,
                    R.drawable.tab_search_selector, "搜索",
                    R.color.tab_text_color_selector,
                    new SearchLoveResultActivity(), "2".equals(code));
            listTabModes.add(tabMode);
            tabMode = new TabMode(HOME_TAB_MESSAGE,
                    R.drawable.tab_msg_selector, "消息",
                    R.color.tab_text_color_selector,
                    new MessageTabFragment(), "3".equals(code));
            listTabModes.add(tabMode);
            tabMode = new TabMode(HOME_TAB_MY_SPACE,
                    R.drawable.tab_my_space_selector, "我",
                    R.color.tab_text_color_selector, new MySpaceActivity(),
                    "4".equals(code));
            listTabModes.add(tabMode);
            tabMode = new TabMode(HOME_TAB_NEAR_BY,
                    R.drawable.tab_show_nearby_selector, "附近",
                    R.color.tab_text_color_selector, new NearbyPersonFragment(),
                    "5".equals(code));
            listTabModes.add(tabMode);
        } else {
            boolean isShowMessageList = "pushNewMessage".equals(from);
            TabMode tabMode = new TabMode(HOME_TAB_YUANFEN,
                    R.drawable.tab_yf_selector, "缘分",
                    R.color.tab_text_color_selector, new YuanFenActivity(),
                    !isShowMessageList);
            listTabModes.add(tabMode);
            tabMode = new TabMode(HOME_TAB_SEARCH,
                    R.drawable.tab_search_selector, "搜索",
                    R.color.tab_text_color_selector,
                    new SearchLoveResultActivity());
            listTabModes.add(tabMode);
            tabMode = new TabMode(HOME_TAB_MESSAGE,
                    R.drawable.tab_msg_selector, "消息",
                    R.color.tab_text_color_selector, new MessageTabFragment(),
                    isShowMessageList);
            listTabModes.add(tabMode);
            tabMode = new TabMode(HOME_TAB_MY_SPACE,
                    R.drawable.tab_my_space_selector, "我",
                    R.color.tab_text_color_selector, new MySpaceActivity());
            listTabModes.add(tabMode);
            tabMode = new TabMode(HOME_TAB_NEAR_BY,
                    R.drawable.tab_show_nearby_selector, "附近",
                    R.color.tab_text_color_selector, new NearbyPersonFragment());
            listTabModes.add(tabMode);
        }
        // The focus listener drives the greeting popup. With isShowMessageTab false, a non-message
        // tab posts a popup check 60000 ms later, while the message tab hides a visible popup and
        // sets isShowMessageTab. The next focus change, on any tab, makes the popup visible again
        // and clears the flag without scheduling.
        actionBarFragment.creatTab(listTabModes,
                new TabFragment.IFocusChangeListener() {
                    @Override
                    public void OnFocusChange(int currentTabId, int tabIndex) {
                        if (!isShowMessageTab) {
                            int id = getCurrentTabId();
                            if (id != HOME_TAB_MESSAGE) {
                                if (showSayHelloWindowsTimer == null) {
                                    showSayHelloWindowsTimer = new Handler();
                                }
                                showSayHelloWindowsTimer.postDelayed(
                                        showSayHelloWindowsRun, 60 * 1000);
                                if (LogUtils.DEBUG) {
                                    LogUtils.d(PopupSayHelloView.TAG, "延迟一分钟后开始显示打招呼弹窗");
                                }
                            } else {
                                PopupSayHelloView showSayHelloView = (PopupSayHelloView) findViewById(R.id.popup_say_hello_view);
                                if (showSayHelloView.getVisibility() == View.VISIBLE) {
                                    isShowMessageTab = true;
                                    showSayHelloView.setVisibility(View.GONE);
                                    if (LogUtils.DEBUG) {
                                        LogUtils.d(PopupSayHelloView.TAG,
                                                "消息TAB不显示打招呼弹窗");
                                    }
                                }
                            }
                        } else {
                            isShowMessageTab = false;
                            PopupSayHelloView showSayHelloView = (PopupSayHelloView) findViewById(R.id.popup_say_hello_view);
                            showSayHelloView.setVisibility(View.VISIBLE);
                        }
                        YYApplication application = YYApplication
                                .getInstance();
                        // The interest flag is reset on every tab change and set to true only
                        // while the message tab is focused.
                        application.setInterest(false);
                        switch (currentTabId) {
                            case HOME_TAB_MESSAGE:
                                application.setInterest(true); // 当显示消息列表的时候
                                UmsAgent.onCBtn(mContext, "tabMailbox");// 统计代码
                                closeHeadMenu();
                                break;
                            case HOME_TAB_MY_SPACE:
                                if (LogUtils.DEBUG) {
                                    LogUtils.e("OnFocusChange HOME_TAB_MY_SPACE lastTabId "
                                            + lastTabId);
                                }
                                // My-space info is refreshed only when arriving from a different
                                // tab; onActivityResult switches this back off when it restores
                                // that tab.
                                if (lastTabId != HOME_TAB_MY_SPACE) {
                                    application.setUpdateMySpaceInfo(true);
                                }
                                UmsAgent.onCBtn(mContext, "tabMe");// 统计代码
                                break;
                            case HOME_TAB_YUANFEN:
                                UmsAgent.onCBtn(mContext, "tabYuanfen");// 统计代码
                                refreshHeadMenu();
                                break;
                            case HOME_TAB_SEARCH:
                                UmsAgent.onCBtn(mContext, "tabRecommend");// 统计代码
                                refreshHeadMenu();
                                break;
                            case HOME_TAB_NEAR_BY:
                                UmsAgent.onCBtn(mContext, "tabNearByPerson");
                                refreshHeadMenu();
                                break;
                            default:
                                break;
                        }
                    }

                });
        // Reads the reply counts from the database so observers, including the nearby badge, start
        // with a value.
        showNewReplyMsgCount();
    }

    /**
     * Returns -1 while the tab bar fragment is not yet found.
     */
    public int getCurrentTabId() {
        return actionBarFragment == null ? -1 : actionBarFragment
                .getCurrentTabId();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return for REQUESTCODE_SHOW_MESSAGE_LIST with a stored lastTabId
        // restores that tab. Restoring my-space this way turns off the refresh the focus listener
        // just requested, and lastTabId then goes back to -1.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_SHOW_MESSAGE_LIST:
                    if (actionBarFragment != null && lastTabId != -1) {
                        actionBarFragment.setShowTab(lastTabId);
                        if (LogUtils.DEBUG) {
                            LogUtils.e("onActivityResult lastTabId " + lastTabId);
                        }
                        if (lastTabId == HOME_TAB_MY_SPACE) {
                            YYApplication.getInstance().setUpdateMySpaceInfo(
                                    false);
                        }
                        lastTabId = -1;
                    }
                    break;
            }
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit dialog; the key event is reported as unhandled for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitAppDialog();
        }
        return false;
    }

    /**
     * Double-press exit. The first call shows a toast and posts mRunnable for 2500 ms. A second
     * call inside that window runs sendRecord and ExitUtils once, guarded by isExit, after
     * removing the reset callback.
     */
    public void showExitToast() {
        if (mIsPendingExit && !isExit) {
            isExit = true;
            if (mHandler != null) {
                mHandler.removeCallbacks(mRunnable);
                mHandler = null;
            }
            sendRecord();
            final ExitUtils exitUtils = new ExitUtils(mContext);
            exitUtils.exit(getLocalClassName());
        } else {
            mIsPendingExit = true;
            Tools.showToast("再按一次后退键退出应用");
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.postDelayed(mRunnable, 2500);
        }
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mIsPendingExit = false;
        }
    };

    /**
     * An exit_flag of 1 exits at once, and the crash flag is handled as in onCreate. Otherwise
     * isPush runs with the new intent, so its relaunch routes really start screens. Values it does
     * not claim only switch tabs or open an admin message.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        final int flag = intent.getIntExtra("exit_flag", 0);
        if (LogUtils.DEBUG) {
            LogUtils.e("onNewIntent退出应用" + flag);
        }
        if (flag == 1) {
            exit();
        } else {
            final YYPreferences pref = YYPreferences.getInstance();
            if (pref.isAppCrash()) {
                pref.setAppCrash(false);
                cancelAllAsyncTask();
                exit();
                return;
            }
            final String from = intent.getStringExtra("from");
            if (LogUtils.DEBUG) {
                LogUtils.e("onNewIntent from " + from);
            }
            if (!this.isPush(from, intent)) {
                if ("newMessageView".equals(from)) { // 启动新的activity
                    if (actionBarFragment != null) {
                        actionBarFragment.setShowTab(HOME_TAB_MESSAGE);
                    }
                    // The broadcast tells receivers elsewhere that the message list should show
                    // new messages.
                    sendBroadcast(new Intent("com.youyuan.SHOW_NEW_MESSAGE_TAB")); // 显示消息列表
                } else if ("mySpace".equals(from)) {
                    if (actionBarFragment != null) {
                        actionBarFragment.setShowTab(HOME_TAB_YUANFEN);
                    }
                } else if ("headMenu".equals(from)) {
                    // Opens the conversation for the member in the intent, marked as an admin
                    // message, then selects the message tab behind it.
                    Intent i = new Intent(mContext, MessageContentActivity.class);
                    i.putExtra("member",
                            intent.getSerializableExtra("member"));
                    i.putExtra("from", "adminMessage"); // 消息来自于管理员
                    startActivity(i);
                    if (actionBarFragment != null) {
                        actionBarFragment.setShowTab(HOME_TAB_MESSAGE);
                    }
                    sendBroadcast(new Intent("com.youyuan.SHOW_NEW_MESSAGE_TAB"));
                } else if ("searchResultActivity".equals(from)) {
                    if (actionBarFragment != null) {
                        actionBarFragment.setShowTab(HOME_TAB_SEARCH);
                    }
                }
            }
        }
        super.onNewIntent(intent);
    }

    /**
     * Cancels tasks and clears the current member before finishing. On SDK 8 or lower it also
     * kills the process.
     */
    private void exit() {
        cancelAllAsyncTask();
        clearCurrentMember();
        finish();
        if (Build.VERSION.SDK_INT <= 8) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * The first resume after onCreate only sets isInit. On later resumes, a suppressed avatar
     * prompt with a pending PK flag opens PK. A suppressed prompt without PK re-enables the
     * prompt, and runs showUploadImageDialog when ask4info has not been shown and the avatar
     * thumbnail is missing. Example: a pushUserSpace launch clears the prompt and sets PK.
     * Returning from MemberSpaceActivity then opens PK, and the next resume takes the second
     * branch.
     */
    public void onResume() {
        super.onResume();
        refreshHeadMenu();
        if (!isCheckUploadImage && isInit && isShowPkActivity) {
            startPkActivity();
        } else if (!isCheckUploadImage && isInit) {
            if (!isCheckUploadImage) {
                isCheckUploadImage = true;
            }
            final YYPreferences pref = YYPreferences.getInstance(mContext);
            if (!pref.isShowAsk4Info()) {
                final Member member = YYApplication.getInstance()
                        .getCurrentMember();
                if (member != null) {
                    Image image = member.getImage();
                    if (image == null
                            || StringUtils.isEmpty(image.getThumbnailUrl())) {
                        showUploadImageDialog();
                    }
                }
            }
        }
        if (!isInit) {
            isInit = true;
        }
    }

    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The same count updates the launcher shortcut and the message tab badge.
     */
    private void refreshHomeMessageItem(int messageNum) {
        Tools.updateShortcut(messageNum);
        if (actionBarFragment != null) {
            actionBarFragment.showMessageNum(HOME_TAB_MESSAGE, messageNum);
        }
    }

    /**
     * Removes the greeting, avatar and voice callbacks and nulls their handlers so nothing fires
     * after destruction. An unregister exception, as on the crash path where the receiver was
     * never registered, is caught and logged.
     */
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.getDefault().unregister(this);
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mReceiver = null;
        }
        if (showSayHelloWindowsTimer != null) {
            if (showSayHelloWindowsRun != null) {
                showSayHelloWindowsTimer
                        .removeCallbacks(showSayHelloWindowsRun);
                showSayHelloWindowsRun = null;
            }
            showSayHelloWindowsTimer = null;
        }
        if (mHandler != null) {
            if (showUploadImageRun != null) {
                mHandler.removeCallbacks(showUploadImageRun);
                showUploadImageRun = null;
            }
            mHandler = null;
        }
        if (womanVoiceHandler != null) {
            womanVoiceHandler.removeCallbacks(showWoanVoiceDialogTask);
        }
        final YYApplication application = YYApplication.getInstance();
        application.detachRefreshMsgCount(this);
        cancelAllAsyncTask();
    }

    /**
     * Finishes this activity when the close-home broadcast arrives.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.youyuan.CLOSE_HOME_ACTIVITY".equals(action)) {
                finish();
            }
        }
    };

    /**
     * Reply counts go to the nearby tab badge, not the message tab.
     */
    @Override
    public void onRefreshMsgCount(int msgCount) {
        if (actionBarFragment != null) {
            actionBarFragment.showMessageNum(HOME_TAB_NEAR_BY, msgCount);
        }
    }

    /**
     * Forwards a new-message count to the shortcut and message tab badge through
     * refreshHomeMessageItem.
     */
    protected void getNewMsgCount(int newMsgCount) {
        refreshHomeMessageItem(newMsgCount);
    }

    /**
     * Tag 7 is an image upload and shows a loading dialog. Whatever loading dialog exists then
     * gets a back-cancel listener that cancels every tracked async task, not only this one.
     */
    @Override
    public void onResponeStart(int tag) {
        // 7: 上传图片
        if (tag == 7) {
            showLoadingDialog("正在上传图片...");
        }
        LoadingDialog loadingDialog = getLoadingDialog();
        if (loadingDialog != null) {
            loadingDialog
                    .setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {
                        @Override
                        public void onBackCancel(DialogInterface dialog) {
                            cancelAllAsyncTask();
                        }
                    });
        }
    }

    @Override
    public void onLoading(int tag, long count, long current) {

    }

    @Override
    public void onSuccess(int tag, Object object) {

        // Only a String result counts as a successful upload; it also requests a my-space refresh.
        // The raw result is appended to the toast only in debug builds.
        if (tag == 7) {
            if (object instanceof String) {
                YYApplication.getInstance().setUpdateMySpaceInfo(true);
                Tools.showToast("上传图片成功"
                        + (LogUtils.DEBUG ? (":" + (String) object)
                        : ""));
            } else {
                Tools.showToast("上传图片失败");
            }
            removeAsyncTask(tag);
            dismissLoadingDialog();
        } else if (tag == 37) {
            isGetListMemberBase = false;
            if (object instanceof APIGetRecommendData) {
                final APIGetRecommendData recommendData = (APIGetRecommendData) object;
                final ArrayList<MemberBase> listMemberBase = recommendData.getListMemberBase();
                if (listMemberBase != null && listMemberBase.size() > 0) {
                    YYApplication application = YYApplication.getInstance();
                    application.setListMemberBase(listMemberBase);
                    showSayHelloDialog();
                }
            }
            removeAsyncTask(tag);
            dismissLoadingDialog();
        } else if (tag == 6) {
            if (isShowSayHelloDialog()) {
                startShowSyDialogTimer();
            }
            removeAsyncTask(tag);
            dismissLoadingDialog();
        }
    }

    @Override
    public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {

        // A failed tag 5 stores an empty APIGetYuanfen and broadcasts the preload failure so
        // listeners can stop waiting.
        if (tag == 5) {
            final YYApplication application = YYApplication.getInstance();
            application.setApiGetYuanfen(new APIGetYuanfen());
            sendBroadcast(new Intent("com.youyuan.PRELOAD_YUANFEN_FAILURE"));
        } else if (tag == 37) {
            // Clearing the in-flight flag lets a later isShowSayHelloDialog call fetch again.
            isGetListMemberBase = false;
            removeAsyncTask(tag);
        } else if (tag == 7) {
            // Prefers the server message; otherwise a generic failure toast is shown.
            if (!StringUtils.isEmpty(strMsg)) {
                Tools.showToast(strMsg);
            } else {
                Tools.showToast("上传图片失败！"
                        + (LogUtils.DEBUG ? "：" + strMsg
                        : ""));
            }
            removeAsyncTask(tag);
            dismissLoadingDialog();
        }
    }

    /**
     * 3 * 60 * 1000 = 180000 ms between greeting popup checks after a decline or a sent greeting.
     */
    private final int SHOW_SAY_HELLO_DELAY_MILLIS = 3 * 60 * 1000;
    /**
     * Zero means not yet loaded; each limit is read from OtherConfig once it holds a non-zero
     * value.
     */
    private int mMaxSayHelloCount = 0;
    private int mShowSyDialogTime = 0;
    private Handler showSayHelloWindowsTimer = null;
    /**
     * Posted 60000 ms after a non-message tab gains focus and 180000 ms by startShowSyDialogTimer.
     */
    private Runnable showSayHelloWindowsRun = new Runnable() {

        @Override
        public void run() {
            if (LogUtils.DEBUG) {
                LogUtils.e(PopupSayHelloView.TAG, "后台1分钟或5分钟检测是否打招呼");
            }
            showSayHelloDialog();
        }
    };
    /**
     * Config switch for the greeting popup, refreshed only while either limit is still zero.
     */
    private boolean isShowSayHelloDialog = false;
    /**
     * True while a recommendation fetch is in flight; startShowSyDialogTimer does nothing until
     * onSuccess or onFailure with tag 37 clears it.
     */
    private boolean isGetListMemberBase = false;
    /**
     * Records that the popup was hidden for the message tab, so the next focus change shows it
     * again.
     */
    private boolean isShowMessageTab = false;

    /**
     * Keeps a second showSayHelloDialog call from reopening the popup while it is loading or open.
     * The listener callbacks clear it.
     */
    private boolean isLoadSyDialogData = false;

    private final Handler mJPushHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Runs only when isShowSayHelloDialog passes. It places the popup on top of the tab bar with a
     * bottom margin equal to the tab layout height, then opens it and installs the listener.
     */
    private void showSayHelloDialog() {
        if (isShowSayHelloDialog()) {
            PopupSayHelloView showSayHelloView = (PopupSayHelloView) findViewById(R.id.popup_say_hello_view);
            if (actionBarFragment != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) showSayHelloView
                        .getLayoutParams();
                params.bottomMargin = actionBarFragment.getTabLayoutHeight();
                showSayHelloView.setLayoutParams(params);
            }
            if (LogUtils.DEBUG) {
                LogUtils.v(PopupSayHelloView.TAG,
                        "showSayHelloDialog 是否正在加载数据isLoadSyDialogData： "
                                + isLoadSyDialogData);
            }
            if (!isLoadSyDialogData) {
                isLoadSyDialogData = true;
                showSayHelloView.showSayHelloDialog();
                showSayHelloView
                        .setOnSayHelloListener(new PopupSayHelloView.IOnSayHelloListener() {

                            @Override
                            public void showAllMemberDataOk() {
                                isLoadSyDialogData = false;
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (showSayHelloWindowsTimer != null) {
                                            if (showSayHelloWindowsRun != null) {
                                                showSayHelloWindowsTimer
                                                        .removeCallbacks(showSayHelloWindowsRun);
                                                showSayHelloWindowsRun = null;
                                            }
                                            showSayHelloWindowsTimer = null;
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onClickSayHello(String userId) {
                                if (apiInterface == null) {
                                    apiInterface = new AchiveInterface(
                                            mContext, getBasicHandler());
                                }
                                APIAsyncTask task = apiInterface
                                        .sayHelloAsync(
                                                userId,
                                                6,
                                                NewHomeActivity.this);
                                addAPIAsyncTask(task);
                                isLoadSyDialogData = false;
                            }

                            @Override
                            public void onClickNotSayHello(String userId) {
                                startShowSyDialogTimer();
                                isLoadSyDialogData = false;
                                if (LogUtils.DEBUG) {
                                    LogUtils.v(PopupSayHelloView.TAG,
                                            "点击onClickNotSayHello了，5分钟后在显示打招呼弹窗");
                                }
                            }
                        });
            }
        }
    }

    /**
     * Posts only when config enables the popup and no recommendation fetch is pending.
     */
    private void startShowSyDialogTimer() {
        if (isShowSayHelloDialog && !isGetListMemberBase) {
            if (showSayHelloWindowsTimer == null) {
                showSayHelloWindowsTimer = new Handler();
            }
            showSayHelloWindowsTimer.postDelayed(showSayHelloWindowsRun,
                    SHOW_SAY_HELLO_DELAY_MILLIS);

        }
    }

    /**
     * Returns true only when config enables the popup and the cached member list is non-empty. The
     * task state must exist with today's count below mMaxSayHelloCount, the message tab must not
     * be current, the popup must be hidden, and DateUtils.isTimeMatch on the last greeting time
     * and mShowSyDialogTime must be false. Example: count 5 of 20 on the search tab with the match
     * true posts the 180000 ms timer and returns false.
     */
    private boolean isShowSayHelloDialog() {
        final YYApplication application = YYApplication.getInstance();
        if (mMaxSayHelloCount == 0 || mShowSyDialogTime == 0) {
            APIGetConfigInfo configInfo = application.getConfigInfo();
            if (configInfo != null) {
                OtherConfig otherConfig = configInfo.getOtherConfig();
                if (otherConfig != null) {
                    if (mMaxSayHelloCount == 0) {
                        mMaxSayHelloCount = otherConfig.getMaxSayHelloCount();
                    }
                    if (mShowSyDialogTime == 0) {
                        mShowSyDialogTime = otherConfig
                                .getShowSayHelloDialogTime();
                    }
                    isShowSayHelloDialog = otherConfig.isShowSayHelloDialog();
                }
            }
        }
        if (!isShowSayHelloDialog) {
            return false;
        }

        final ArrayList<MemberBase> listMemberBase = application
                .getListMemberBase();
        // An empty cache starts getRecommendDataAsync and returns false; onSuccess with tag 37
        // re-enters through showSayHelloDialog.
        if (listMemberBase == null || listMemberBase.size() == 0) {
            if (apiInterface == null) {
                apiInterface = new AchiveInterface(mContext, getBasicHandler());
            }
            APIAsyncTask task = apiInterface.getRecommendDataAsync(
                    1,
                    NewHomeActivity.this);
            addAPIAsyncTask(task);
            isGetListMemberBase = true;
            return false;
        }
        if (LogUtils.DEBUG) {
            LogUtils.v(PopupSayHelloView.TAG, "isShowSayHelloDialog listMemberBase "
                    + (listMemberBase != null ? listMemberBase.size() : "null"));
        }
        if (listMemberBase != null && listMemberBase.size() > 0) {
            YouYuanDb db = YouYuanDb.getInstance(mContext);
            DBTask task = db.getTaskState();
            if (task != null) {
                int sayHelloCount = task.getShowSayHelloDialogCount();
                String lastSayHelloTime = task.getLastSayHelloTime();
                if (LogUtils.DEBUG) {
                    LogUtils.v(PopupSayHelloView.TAG,
                            "每天最多打多少个招呼mMaxSayHelloCount " + mMaxSayHelloCount);
                    LogUtils.v(PopupSayHelloView.TAG,
                            "2次打招呼之间时间间隔mShowSyDialogTime " + mShowSyDialogTime);

                    LogUtils.v(PopupSayHelloView.TAG, "今天打招呼数sayHelloCount " + sayHelloCount);
                    LogUtils.v(PopupSayHelloView.TAG,
                            "距离上一次打招呼时间lastSayHelloTime " + lastSayHelloTime);
                    LogUtils.v(PopupSayHelloView.TAG, "距离上次打招呼是否小于3分钟 "
                            + DateUtils.isTimeMatch(lastSayHelloTime, mShowSyDialogTime));
                }
                if (sayHelloCount < mMaxSayHelloCount) {
                    PopupSayHelloView showSayHelloView = (PopupSayHelloView) findViewById(R.id.popup_say_hello_view);
                    if (LogUtils.DEBUG) {
                        LogUtils.v(PopupSayHelloView.TAG, "当前tab " + getCurrentTabId()
                                + ", showSayHelloView getVisibility "
                                + showSayHelloView.getVisibility());
                    }
                    int id = getCurrentTabId();
                    if (id != HOME_TAB_MESSAGE) {
                        if (showSayHelloView.getVisibility() != View.VISIBLE) {
                            if (!DateUtils.isTimeMatch(lastSayHelloTime,
                                    mShowSyDialogTime)) {
                                return true;
                            } else { // 否则稍后再弹窗
                                startShowSyDialogTimer();
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        // On the message tab a visible popup is hidden and flagged, so the focus
                        // listener restores it on the next tab change.
                        if (showSayHelloView.getVisibility() == View.VISIBLE) {
                            isShowMessageTab = true;
                            showSayHelloView.setVisibility(View.GONE);
                        }
                        return false;
                    }
                } else {
                    if (LogUtils.DEBUG) {
                        LogUtils.e(PopupSayHelloView.TAG, "打招呼够20个了");
                        return false;
                    }
                }
            }
        } else {
            return false;
        }
        return false;
    }

    private void showUploadImageDialog() {

    }

    private void upload(String filePath, int uploadType) {
        if (!StringUtils.isEmpty(filePath)) {
            final String imageSuffix = FileUtils.getFileExtName(filePath);
            int imageSize = 0;
            InputStream is = null;
            try {
                is = new FileInputStream(new File(filePath));
                // imageSize is what FileInputStream.available() reports right after opening. If
                // the open fails, nothing is uploaded.
                imageSize = is.available();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (apiInterface == null) {
                apiInterface = new AchiveInterface(mContext, getBasicHandler());
            }
            APIAsyncTask task = apiInterface.uploadImageAsync(memberId, uploadType,
                    FileUtils.getFileName(filePath), imageSuffix, imageSize, is,
                    this);
            addAPIAsyncTask(task);
        }
    }

    /**
     * The callback gets an int array holding the message count at index 0 and the user count at
     * index 1. The message count is pushed to every refresh observer, which here updates the
     * nearby badge; a null array changes nothing.
     */
    private void showNewReplyMsgCount() {
        YouYuanDb db = YouYuanDb.getInstance(mContext);
        db.getNewReplyMsgCount(new YouYuanDb.IGetDBCallBack<int[]>() {
            @Override
            public void callBack(final int[] count) {
                if (count != null) {
                    int msgCount = count[0];
                    int userCount = count[1];
                    YYApplication application = YYApplication.getInstance();
                    application.nodifyRefreshMsgCountObservers(msgCount);
                    if (LogUtils.DEBUG) {
                        LogUtils.d("用户数：" + userCount + ", 消息数：" + msgCount);
                    }
                }
            }
        });
    }

    /**
     * Set once by showExitToast so a second exit sequence is not started.
     */
    private boolean isExit = false;

    /**
     * Three variants. Under 20 greetings today and fewer than 2 confirmed exits, the dialog shows
     * today's greeting count, with praise at 8 or more. Under 20 greetings with 2 or more exits,
     * it shows a one-time recommendation prompt until isSeeAgain is set, when a current member is
     * loaded. Otherwise it shows a
     * plain confirmation.
     */
    private void exitAppDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(
                R.layout.exit_dialog_layout, null);
        TextView title = (TextView) view.findViewById(R.id.alertTitle);
        TextView titleMessage = (TextView) view.findViewById(R.id.titleMessage);
        TextView message = (TextView) view.findViewById(R.id.message);
        YouYuanDb db = YouYuanDb.getInstance(mContext);
        DBTask task = db.getTaskState();
        // With no stored task state, all counters stay zero, which selects the greeting-count
        // variant.
        int sayHelloCount = 0;
        int exitTimes = 0;
        int isSeeAgain = 0;
        if (task != null) {
            sayHelloCount = task.getShowSayHelloDialogCount();
            exitTimes = task.getExitTimes();
            isSeeAgain = task.getIsSeeAgain();
        }
        String positiveText = "确认";
        String negativeText = "取消";
        if (sayHelloCount < 20) {
            if (exitTimes < 2) {
                title.setText("提示");
                title.setVisibility(View.VISIBLE);
                titleMessage
                        .setText(Html
                                .fromHtml((sayHelloCount >= 8) ? ("您今天打了<font color=#fb7791>"
                                        + sayHelloCount
                                        + "个招呼</font>，好样的，表现真棒！")
                                        : ("您今天打了<font color=#fb7791>"
                                        + sayHelloCount
                                        + "个招呼</font>，继续努力哦~")));
                titleMessage.setVisibility(View.VISIBLE);
                message.setText("确认退出应用吗？");
                message.setVisibility(View.VISIBLE);
                isLookAgain = false;
            } else if (isSeeAgain == 0
                    && YYApplication.getInstance().getCurrentMember() != null) {
                YYApplication application = YYApplication.getInstance();
                Member currentMember = application.getCurrentMember();
                int gender = currentMember.getGender();
                if (gender == 0) {
                    title.setText("一大波美女来袭！");
                } else {
                    title.setText("一大波帅哥来袭！");
                }
                title.setVisibility(View.VISIBLE);
                titleMessage.setText(Html.fromHtml("新鲜出炉，还冒热气呢~"));
                titleMessage.setVisibility(View.VISIBLE);
                message.setText("您确定要？");
                message.setVisibility(View.VISIBLE);
                positiveText = "离开";
                negativeText = "去看看";
                // 看看
                isLookAgain = true;

            } else {
                builder.setMessage("确认退出应用吗？");
                builder.setTitle("提示");
            }

        } else {
            builder.setMessage("确认退出应用吗？");
            builder.setTitle("提示");
        }
        // The divider is hidden when neither custom header view is visible, for example in the
        // plain builder-message variants.
        if (title.getVisibility() != View.VISIBLE
                && titleMessage.getVisibility() != View.VISIBLE) {
            view.findViewById(R.id.titleDivider).setVisibility(View.GONE);
        }

        builder.setView(view);
        // Confirming increments the stored exit count before exiting. After two confirmed exits,
        // for example, exitTimes is 2 and, below 20 greetings, the next dialog offers the
        // recommendation variant.
        builder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        YouYuanDb db = YouYuanDb.getInstance(mContext);
                        DBTask task = db.getTaskState();
                        if (task != null) {
                            task.setExitTimes(task.getExitTimes() + 1);
                            db.saveTaskState(task);
                        }
                        sendRecord();
                        final ExitUtils exitUtils = new ExitUtils(mContext);
                        exitUtils.exit(getLocalClassName());
                        dialog.dismiss();
                    }
                });
        // In the recommendation variant, the negative button opens ExitRecommendActivity and
        // stores isSeeAgain as 1 so that variant is not offered again; in other variants it only
        // dismisses.
        builder.setNegativeButton(negativeText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isLookAgain) {
                            Intent intent = new Intent(NewHomeActivity.this,
                                    ExitRecommendActivity.class);
                            startActivity(intent);
                            isLookAgain = false;
                            YouYuanDb db = YouYuanDb.getInstance(mContext);
                            DBTask task = db.getTaskState();
                            if (task != null) {
                                task.setIsSeeAgain(1);
                                db.saveTaskState(task);
                            }
                        }
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Set by exitAppDialog for the recommendation variant and read by the negative button, which
     * clears it.
     */
    private boolean isLookAgain = false;

}
