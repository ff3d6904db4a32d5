/*
 * Shows a pull-to-refresh list of matched members for one province, three member cells per row,
 * and handles greetings, adverts and a profile-photo prompt. Setup resolves the area, builds the
 * list, then either binds rows the application already holds or requests page 1. API results come
 * back through onSuccess and onFailure, keyed by tag: 5 member page, 6 greeting, 7 image upload,
 * 53 advert. Tag 500 is the fragment's own tag for binding an assembled row list. Fields index,
 * isRefresh and isInit carry state from request to bind, deciding whether rows replace or extend
 * the list and which dialog or toast appears.
 */
package com.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.db.YouYuanDb;
import com.app.model.APIGetConfigInfo;
import com.app.model.APIGetYuanfen;
import com.app.model.APISucceed;
import com.app.model.Ad;
import com.app.model.AdapterModeMember;
import com.app.model.Area;
import com.app.model.DBTask;
import com.app.model.GetAdvertResponse;
import com.app.model.Image;
import com.app.model.Intecept;
import com.app.model.MatcherInfo;
import com.app.model.Member;
import com.app.model.OtherConfig;
import com.app.service.DownloadService;
import com.app.util.Tools;
import com.app.util.cache.FileCache;
import com.app.util.cache.YYPreferences;
import com.app.widget.PickerDialog;
import com.app.widget.PullRefreshListView;
import com.app.widget.YuanFenTaskDialog;
import com.app.widget.dialog.InteceptNoHeadUser;
import com.yy.util.GetProvinceListTask;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.net.YouYuanHttp;
import com.yy.util.string.StringUtils;
import com.yy.widget.InsertPictureDialog;
import com.yy.widget.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YuanFenActivity extends Fragment implements HttpResponeCallBack, PullRefreshListView.IXListViewListener {

    /**
     * Request code used when a member cell opens MemberSpaceActivity. onActivityResult matches it
     * on RESULT_OK and marks onClickMember as greeted, so the say-hello icon of that cell flips
     * after the adapter is notified.
     */
    private static final int REQUESTCODE_MEMBER_SPACE_SAYHELLO = 2000;
    /**
     * Page size for the first request, for every refresh and for the fallback in loadYuanfenCache.
     * Later pages requested from onLoadMore use the smaller loadSize instead.
     */
    public static final int initSize = 45;

    /**
     * Host activity, cast in onCreate. It supplies the loading dialog, the async task registry and
     * the fragment manager that every request and dialog in this class goes through.
     */
    private YYBaseActivity mContext;
    private View view;
    private PullRefreshListView mListView;
    /**
     * Page number of the member list, starting at 1. refreshYuanFenData and loadYuanfenCache reset
     * it to 1, onLoadMore increments it before each fetch, and onSuccess uses it to tell a first
     * page (stored whole in the application) from a later page (appended).
     */
    private int index = 1;
    private TextView cityView;
    private APIInterface apiInterface;
    /**
     * Province filter sent with every member request. It can come from saved state, the database,
     * the current member's matcher or profile area, or the picker. It may still be null when none
     * of these yields an area.
     */
    private Area mArea = null;
    private YFMemberAdapter adapter;
    private Handler mHandler;
    /**
     * Set by refreshYuanFenData so that the next tag-500 bind clears the adapter before adding
     * rows. That bind resets it to false, so only one bind per refresh replaces the list.
     */
    private boolean isRefresh = false;
    /**
     * True while a full reload started by the refresh icon or an area pick is pending.
     * onResponeStart shows the loading dialog for tag 5 only when it is set. onFailure shows a
     * toast when it is set and a load-more failure otherwise.
     */
    private boolean isInit = false;
    private int loadSize = 9;
    /**
     * Province id as a 1-based numeric string, paired with defaultAreaName. The city picker turns
     * it into a 0-based picker index by subtracting 1, and onValue adds 1 back: picker position 0
     * is stored as "1".
     */
    private String defaultAreaPosition = "1";
    private String defaultAreaName = "北京";
    /**
     * First visible list position and its top offset, captured when scrolling stops. -1 means no
     * position is known, and loadLastYuanfenData skips restoring the scroll in that case.
     */
    private int scrollPos = -1;
    private int scrollTop = -1;

    /**
     * Set only when onCreateView inflates a fresh view. onActivityCreated runs its one-time setup
     * (title bar, advert click, area lookup, list init, task dialog) only while this is true and
     * then clears it, so a reused view is not set up twice.
     */
    private boolean isNewinflater = false;
    private boolean isTaskRunning = false;
    /**
     * Set in onDestroy and cleared in onCreateView. Runnables posted with a delay check it so they
     * don't refresh a list whose fragment is already destroyed.
     */
    private boolean isOnDestroy = false;
    /**
     * Marks that loadYuanfenCache started a pull refresh by code. The next onResume resets the
     * list header height once and clears the flag.
     */
    private boolean isStartAutoRefresh = false;
    /**
     * Intercept taken from the first advert response that carries one. While it is non-null, later
     * advert responses show no further intercept dialog; refreshYuanFenData clears it so the next
     * advert response may show one again.
     */
    private Intecept intecept;
    private InteceptNoHeadUser dialog;
    private Ad ad;
    private View mAdverTiseIv;

    /**
     * Last member whose cell was tapped. Both the broadcast receiver and onActivityResult change
     * flags on this same object, which is also held by the adapter's rows, so notifyDataSetChanged
     * redraws the cell with the new state.
     */
    private Member onClickMember = null;

    /**
     * Registered in onActivityCreated and unregistered in onDestroy. It handles three actions: a
     * member-info update that changes the greeting and follow flags of onClickMember, a success
     * notice that opens a dialog, and a close request for the intercept dialog.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            if (LogUtils.DEBUG) {
                LogUtils.e("action === " + action);
            }

            // Each flag defaults to false when the extra is absent. A true isSayHello is copied
            // over, but a false one never clears an existing greeting. isFollow takes precedence
            // over isDelFollow when both are true.
            if ("com.youyuan.UPDATE_YUANFEN_MEMBER_INFO".equals(action)
                    && intent != null) {
                boolean isSayHello = intent.getBooleanExtra("isSayHello", false);
                boolean isFollow = intent.getBooleanExtra("isFollow", false);
                boolean isDelFollow = intent.getBooleanExtra("isDelFollow", false);
                if (onClickMember != null) {
                    if (isSayHello) {
                        onClickMember.setSayHello(isSayHello);
                    }

                    if (isFollow) {
                        onClickMember.setFollow(true);
                    } else if (isDelFollow) {
                        onClickMember.setFollow(false);
                    }
                }

                // Redraw whatever changed even when onClickMember is null, since the adapter holds
                // the same Member objects.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.yy.INTENT_YF_RECEIVE_HN_ACTION".equals(action)) {
                showReceiveHnSuccessDialog();
            } else if ("com.youyuan.RECEIVER_CLOSE_NO_HEAD_GIRL".equals(action)) {
                // The intercept dialog is only created in the tag-53 path, so this stays null
                // until an advert response has carried an intercept.
                if (null != dialog) {
                    dialog.dismiss();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The fragment keeps one view across view recreations, so the cached view may still sit in
        // its old parent, and the incoming container may hold stale children. Android throws
        // IllegalStateException when a view that already has a parent is added again, so both are
        // emptied first. Any exception here is only printed.
        try {
            if (view != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeAllViewsInLayout();
                    if (LogUtils.DEBUG) {
                        LogUtils.d("Fragment", "YuanFenActivity onCreateView removeAllViewsInLayout");
                    }
                }
            }

            if (container != null) {
                container.removeAllViewsInLayout();
                if (LogUtils.DEBUG) {
                    LogUtils.d("Fragment", "YuanFenActivity onCreateView container removeAllViewsInLayout");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

		isOnDestroy = false;
		// Inflate once and reuse afterwards, so the list, adapter and header views survive the
		// fragment's view being destroyed and recreated.
		if (view == null) {
			view = inflater.inflate(R.layout.yuanfen_layout, container, false);
            isNewinflater = true;
		}

        // Detach once more in case the view still has a parent after the clean-up above, for
        // example when the first block threw.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
            if (LogUtils.DEBUG) {
                LogUtils.d("Fragment", "YuanFenActivity onCreateView removeView");
            }
        }

        if (LogUtils.DEBUG) {
            LogUtils.d("onActivityCreated onCreateView ===isNewinflater==>"
                    + isNewinflater);
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be a YYBaseActivity. Any other activity makes this cast throw
        // ClassCastException.
        mContext = (YYBaseActivity) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores the saved area first. The database callback below replaces mArea again when the
        // database returns a non-null area.
        onRestoreInstanceState(savedInstanceState);
        if (LogUtils.DEBUG) {
            LogUtils.d("onActivityCreated getYuanFenArea ===isNewinflater==>"
                    + isNewinflater);
        }
        IntentFilter receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.youyuan.UPDATE_YUANFEN_MEMBER_INFO");
        receiverFilter.addAction("com.yy.INTENT_YF_RECEIVE_HN_ACTION");
        receiverFilter.addAction("com.youyuan.RECEIVER_CLOSE_NO_HEAD_GIRL");
        // Unregistering first keeps a second onActivityCreated on the same instance from
        // registering the receiver twice. Android throws IllegalArgumentException when the
        // receiver is not registered yet, which is expected on the first pass and ignored.
        try {
            getActivity().unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            // 尚未注册
        }
        getActivity().registerReceiver(mReceiver, receiverFilter);

        if (isNewinflater) {
            isNewinflater = false;

            TextView titleName = (TextView) view.findViewById(R.id.title_name);
            View rightBtn = view.findViewById(R.id.btn_right);
            rightBtn.setVisibility(View.GONE);
            view.findViewById(R.id.btn_back).setVisibility(View.GONE);
            ImageView rightImageView = (ImageView) view.findViewById(R.id.btn_right_img);
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(R.drawable.action_bar_refresh_icon);
            // The refresh icon empties the grid at once, turns off pull-to-load so no page-2
            // request can start during the reload, and marks the reload as user-started (isInit)
            // before reloading page 1 and the advert.
            rightImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (adapter != null) {
                        adapter.clearData();
                        adapter.notifyDataSetChanged();
                        if (mListView != null) {
                            mListView.setPullLoadEnable(false);
                            isInit = true;
                            refreshYuanFenData();
                        }
                    }
                }
            });
            mAdverTiseIv = view.findViewById(R.id.yuanfen_advertise_iv);
            // Ad.Tool.execAd returns an action code for the current advert. Code 0 opens the
            // advert URL in the in-app web page, code 1 starts DownloadService with the trimmed
            // URL (only when it is non-empty), and any other code does nothing here.
            mAdverTiseIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ad != null) {
                        int action = Ad.Tool.execAd(ad, mContext, YuanFenActivity.this);
                        switch (action) {
                            case 0: {
                                startAdvertisePage(ad.getUrl());

                            }
                            break;
                            case 1: {
                                String url = ad.getUrl();
                                if (!StringUtils.isEmpty(url)) {
                                    Intent intent = new Intent(getActivity(), DownloadService.class);
                                    intent.putExtra("url", url.trim());
                                    mContext.startService(intent);
                                }
                            }
                            break;
                            default:
                                break;
                        }
                    }
                }
            });

            cityView = (TextView) view.findViewById(R.id.btn_city);
            // This dialog stays up until the first tag-500 bind, which calls dismissLoadingDialog.
            mContext.showLoadingDialog("获取缘分信息中...");
            final YouYuanDb db = YouYuanDb.getInstance(mContext);
            if (LogUtils.DEBUG) {
                LogUtils.d(
                        "onActivityCreated getYuanFenArea =====>");
            }
            // Area resolution order: the stored area; otherwise the current member's matcher area;
            // if that is still null or its province name equals "不限", the member's profile area.
            // The chosen area is then written back to the database. The default name changes only
            // when the profile area has a non-empty province name, although mArea is replaced
            // either way. With no current member, mArea and the defaults stay unchanged.
            db.getYuanFenArea(new YouYuanDb.IGetDBCallBack<Area>() {

                @Override
                public void callBack(Area result) {
                    if (LogUtils.DEBUG) {
                        LogUtils
                                .d("onActivityCreated callBack ==result===>"
                                        + result);
                    }
                    final YYApplication application = YYApplication
                            .getInstance();
                    if (result != null) {
                        mArea = result;
                        defaultAreaName = mArea.getProvinceName();
                        defaultAreaPosition = mArea.getProvinceId();
                    } else {
                        Member currentMember = application.getCurrentMember();
                        if (currentMember != null) {
                            MatcherInfo matcherInfo = currentMember.getMatcherInfo();
                            if (matcherInfo != null) {
                                Area matcherInfoArea = matcherInfo.getArea();
                                if (matcherInfoArea != null) {
                                    mArea = matcherInfoArea;
                                    defaultAreaName = mArea.getProvinceName();
                                    defaultAreaPosition = mArea.getProvinceId();
                                }
                            }

                            if (mArea == null || defaultAreaName.equals("不限")) {
                                mArea = currentMember.getArea();
                                if (mArea != null) {
                                    String aregString = mArea.getProvinceName();
                                    if (!StringUtils.isEmpty(aregString)) {
                                        defaultAreaName = aregString;
                                        defaultAreaPosition = mArea.getProvinceId();
                                    }
                                }
                            }

                            db.setYuanFenArea(mArea);
                        }
                    }

                    cityView.setText(defaultAreaName);
                    cityView.setVisibility(View.VISIBLE);
                    cityView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // The province list is fetched on every tap, and a null list only
                            // shows a toast. The province id must be a numeric string for
                            // Integer.valueOf. Example: id "5" preselects picker index 4.
                            new GetProvinceListTask(mContext,
                                    new GetProvinceListTask.IProvinceListListener() {

                                        @Override
                                        public void onProvince(
                                                String[] provinces) {
                                            if (provinces == null) {
                                                Tools.showToast("区域列表获取失败");
                                                return;
                                            }
                                            if (mArea != null) {
                                                defaultAreaPosition = mArea
                                                        .getProvinceId();
                                            }
                                            int areaId = Integer
                                                    .valueOf(defaultAreaPosition) - 1;
                                            showPickerViewDialog(
                                                    R.string.str_select_area,
                                                    provinces, areaId
                                            );
                                        }
                                    }
                            ).execute();
                        }
                    });
                    // init must run before any load, because the tag-500 bind uses mListView and
                    // the adapter that it creates.
                    init();
                    // When the application already holds a page-1 response, rows are built from it
                    // through loadYuanfenCache. Otherwise page 1 is requested from the API with
                    // initSize members.
                    APIGetYuanfen apiGetYuanfen = application.getApiGetYuanfen();
                    if (LogUtils.DEBUG) {
                        LogUtils.e("onSuccess bind data apiGetYuanfen "
                                + apiGetYuanfen);
                    }
                    if (apiGetYuanfen == null) {
                        loadYuanFenData(initSize);
                        if (LogUtils.DEBUG) {
                            LogUtils.d("onActivityCreated callBack ==initSize===>"
                                    + initSize);
                        }
                    } else {
                        loadYuanfenCache();
                    }
                }
            });

            titleName.setText(R.string.str_yuan_fen);

            // The task dialog waits until the first login time is known. When it is still empty, a
            // one-shot observer shows the dialog and then removes itself, so later login-time
            // updates don't show the dialog again.
            final YYApplication application = YYApplication.getInstance();
            final String firstLoginTime = application.getFirstLoginTime();
            if (LogUtils.DEBUG) {
                final YYPreferences pref = YYPreferences.getInstance();
                LogUtils.e("登录时间：" + YYApplication.getInstance()
                        .getFirstLoginTime() + ", getResidueBeanCount ->" + pref.getResidueBeanCount());
            }
            if (StringUtils.isEmpty(firstLoginTime)) {
                application.addLoginTimeObserver(new YouYuanDb.IGetDBCallBack<String>() {

                    @Override
                    public void callBack(String result) {
                        if (LogUtils.DEBUG) {
                            final YYPreferences pref = YYPreferences.getInstance();
                            LogUtils.e("YuanFenActivity首次登录时间：" + result
                                    + ", getResidueBeanCount ->" + pref.getResidueBeanCount());
                        }
                        showTaskDialog();
                        application.removeLoginTimeObserver(this);
                    }
                });
            } else {
                showTaskDialog();
            }

        }
    }

    /**
     * Does nothing until onResume has created apiInterface. The response arrives in onSuccess as
     * tag 53 and a failure in onFailure as tag 53.
     */
    private void loadAdvertise() {
        if (apiInterface != null) {
            APIAsyncTask task = apiInterface.getAdvertAsync(this);
            mContext.addAPIAsyncTask(task);
        }
    }

    /**
     * Runs only when the stored residue bean count is positive and the fragment is attached. After
     * 1500 ms it checks the config flag, reads the task state from the database asynchronously and
     * shows the task dialog under the tag "dialog". That replaces any fragment with that tag,
     * including the area picker or the intercept dialog.
     */
    private void showTaskDialog() {
        final YYPreferences pref = YYPreferences.getInstance(YYApplication.getInstance());
        final int residueBeanCount = pref.getResidueBeanCount();
        if (residueBeanCount > 0 && isAdded()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final YYApplication application = YYApplication.getInstance();
                    APIGetConfigInfo configInfo = application.getConfigInfo();
                    if (null != configInfo) {
                        OtherConfig otherConfig = configInfo.getOtherConfig();
                        if (otherConfig != null) {
                            if (otherConfig.isShowTaskActivity()) {
                                // 判断数据库中的任务完成状态
                                try {
                                    YouYuanDb db = YouYuanDb.getInstance(application);

                                    db.getTaskStateAsync(new YouYuanDb.IGetDBCallBack<DBTask>() {
                                        @Override
                                        public void callBack(DBTask result) {
                                            if (result != null && mContext != null) {
                                                final FragmentManager fm = mContext.getSupportFragmentManager();
                                                final FragmentTransaction ft = fm.beginTransaction();
                                                Fragment prev = fm.findFragmentByTag("dialog");
                                                if (prev != null) {
                                                    ft.remove(prev);
                                                }
                                                ft.addToBackStack(null);
                                                YuanFenTaskDialog.newInstance(result).show(fm, "dialog");
                                            } else {
                                                if (LogUtils.DEBUG) {
                                                    Tools.showToast("读取任务数据失败");
                                                }
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }, 1500L);
        }
    }

    /**
     * Rebinds the first lastSize rows of allMembers and restores the page index and scroll offset
     * kept by the application. Example: 20 rows and lastSize 15 bind rows 0 to 14. A null list, or
     * a lastSize larger than the list, falls back to loadYuanfenCache.
     */
    private void loadLastYuanfenData(ArrayList<AdapterModeMember> allMembers, int lastSize) {
        if (allMembers != null) {
            int allSize = allMembers.size();
            if (LogUtils.DEBUG) {
                LogUtils.e("loadLastYuanfenData allMembers " + allMembers.size()
                        + ", lastSize " + lastSize);
            }
            if (lastSize <= allSize) {
                final ArrayList<AdapterModeMember> listMembers = new ArrayList<AdapterModeMember>();
                for (int i = 0; i < lastSize; i++) {
                    listMembers.add(allMembers.get(i));
                }

                final YYApplication application = YYApplication.getInstance();
                index = application.getYuanfenLastLoadIndex();
                // Tag 500 binds the rows directly, with no network request.
                onSuccess(500, listMembers);
                scrollPos = application.getYuanfenListScrollX();
                scrollTop = application.getYuanfenListScrollY();
                if (scrollPos != -1 && scrollTop != -1 && mListView != null) {
                    mListView.setSelectionFromTop(scrollPos, scrollTop);
                }
                return;
            }
        }
        loadYuanfenCache();
    }

    /**
     * Rebuilds page 1 from the response the application holds. A non-empty result is bound. If
     * that response was read from local storage, a pull refresh starts 1500 ms later, labelled
     * with the saved time. An empty result falls back to a network request. With no held response
     * nothing happens.
     */
    private void loadYuanfenCache() {
        final YYApplication application = YYApplication.getInstance();
        final APIGetYuanfen apiGetYuanfen = application.getApiGetYuanfen();
        if (apiGetYuanfen != null) {
            index = 1;
            application.getYuanfen(index, new YYApplication.ILocalData<ArrayList<AdapterModeMember>>() {
                @Override
                public void onResult(ArrayList<AdapterModeMember> result) {
                    if (result != null && result.size() > 0) {
                        onSuccess(500, result);
                        if (apiGetYuanfen.isLocalData() && mListView != null) {
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run() {
                                    if (!isOnDestroy) {
                                        isStartAutoRefresh = true;
                                        mListView.startRefresh(FileCache.getYuanFenSaveTime(mContext));
                                    }
                                }
                            }, 1500L);
                        }
                    } else {
                        loadYuanFenData(initSize);
                    }
                }
            });
        }
    }

    /**
     * 显示选择器
     */
    private void showPickerViewDialog(int strResId, String[] displayedValues,
                                      int position) {
        FragmentTransaction ft = mContext.getSupportFragmentManager().beginTransaction();
        Fragment prev = mContext.getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        PickerDialog newFragment = PickerDialog.newInstance();
        newFragment.setTitle(strResId);
        newFragment.setPosition(position);
        newFragment.setDisplayedValues(displayedValues);
        newFragment
                .setOnPickerViewDialogListener(new PickerDialog.IPickerViewDialogListener() {

                    @Override
                    public void onValue(String value, int position) {
                        // Builds a new Area from the picked name, with id position+1 to keep the
                        // 1-based scheme used when opening the picker. It is saved before the grid
                        // is cleared and reloaded, so the reload sends the new province.
                        mArea = new Area();
                        mArea.setProvinceName(value);
                        mArea.setProvinceId(String.valueOf(position + 1));
                        YouYuanDb db = YouYuanDb.getInstance(mContext);
                        db.setYuanFenArea(mArea);
                        cityView.setText(value);
                        if (adapter != null) {
                            adapter.clearData();
                            adapter.notifyDataSetChanged();
                            if (mListView != null) {
                                mListView.setPullLoadEnable(false);
                                isInit = true;
                                refreshYuanFenData();
                            }
                        }

                    }

                    // Cancelling leaves the area and the list unchanged.
                    @Override
                    public void onCancel() {

                    }
                });
        newFragment.show(ft, "dialog");
    }

    /**
     * Only the area is saved. The list rows are rebuilt from the application's cache or the API
     * when the fragment comes back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putSerializable("area", mArea);
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Serializable area = savedInstanceState.getSerializable("area");
            if (area instanceof Area) {
                mArea = (Area) area;
            }
        }
    }

    /**
     * Requests page index with size members for mArea. The result comes back as tag 5. Without
     * apiInterface (before the first onResume) nothing is sent and the running flag stays as it
     * was.
     */
    private void loadYuanFenData(int size) {
        if (apiInterface != null) {
            mContext.refreshHeadMenu();
            setTaskRunning(true);
            APIAsyncTask task = apiInterface.getYuanfenAsync(
                    mArea,
                    index,
                    size,
                    false,
                    this);
            mContext.addAPIAsyncTask(task);
        }
    }

    /**
     * A new API interface is created on every resume, bound to the host's current handler, and the
     * advert is requested again each time, so the advert and intercept state follow each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isStartAutoRefresh && mListView != null) {
            mListView.resetHeaderHeight();
            isStartAutoRefresh = false;
        }
        apiInterface = new AchiveInterface(mContext, mContext.getBasicHandler());
        loadAdvertise();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Cancels every async task on the host activity and stops delayed refresh runnables through
     * isOnDestroy. Errors from unregistering are only printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isOnDestroy = true;
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mContext.cancelAllAsyncTask();
    }

    /**
     * The list view is looked up again on each call, but the adapter is created only once, so its
     * rows survive a new list view.
     */
    private void init() {
        mHandler = new Handler();
        mListView = (PullRefreshListView) view
                .findViewById(R.id.yuanfen_list_view);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm"));
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    scrollPos = mListView.getFirstVisiblePosition();
                    if (adapter != null && adapter.getCount() > 0) {
                        View v = mListView.getChildAt(0);
                        scrollTop = (v == null) ? 0 : v.getTop();
                    }
                    if (LogUtils.DEBUG) {
                        LogUtils.e("scrollPos === " + scrollPos + " scrollTop === " + scrollTop);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {


            }
        });

        if (adapter == null) {
            adapter = new YFMemberAdapter();
        }

        YYPreferences application = YYPreferences.getInstance();

        // The fixed numbers are pixel fallbacks used when the fragment is not attached and
        // resources can't be read. itemPadding and f are already doubled here.
        float defaultItemWidth = (isAdded() ? mContext.getResources().getDimension(R.dimen.yf_item_width) : 196);
        float defaultItemHeight = (isAdded() ? mContext.getResources().getDimension(R.dimen.yf_item_height) : 244);
        float itemPadding = (isAdded() ? mContext.getResources().getDimension(R.dimen.yf_item_padding) * 2 : 5);
        float f = (isAdded() ? mContext.getResources().getDimension(R.dimen.yf_list_view_padding) * 2 : 19);
        if (LogUtils.DEBUG) {
            LogUtils.v("计算缘分item宽高=ScreenWidth " + application.getScreenWidth() + ", listViewPadding " + f + ", itemPadding " + itemPadding);
        }

        // 三列平分屏幕宽度，高度随宽度的变化量同步调整
        float newItemWidth = (application.getScreenWidth() - f - itemPadding * 2) / 3;
        if (LogUtils.DEBUG) {
            LogUtils.d("计算缘分item宽高=newItemWidth " + newItemWidth);
        }
        float offset = newItemWidth - defaultItemWidth;
        if (LogUtils.DEBUG) {
            LogUtils.w("计算缘分item宽高=offset " + offset);
        }
        float newItemHeight = defaultItemHeight + offset;
        if (LogUtils.DEBUG) {
            LogUtils.i("计算缘分item宽高=newItemHeight " + newItemHeight);
        }

        // Sizes must be set before setAdapter so the first cells get the computed size. Rows built
        // earlier are resized through the width check in getView.
        adapter.setItemWidthHeight(Math.round(newItemWidth), Math.round(newItemHeight));
        mListView.setAdapter(adapter);
    }

    /**
     * Shows a loading message for the page request (only during a user-started reload), for
     * greetings, and for tags 66 and 67. Backing out of the dialog cancels all async tasks. For
     * tag 5 it also clears the running flag and isInit.
     */
    @Override
    public void onResponeStart(final int tag) {
        if (this.isAdded()) {
            if (tag == 5) {

                if (isInit) {
                    mContext.showLoadingDialog("获取缘分信息中...");
                }

            } else if (tag == 6) {
                mContext.showLoadingDialog("打招呼中...");
            } else if (tag == 66
                    || tag == 67) {
                mContext.showLoadingDialog("加载中...");
            }
            LoadingDialog loadingDialog = mContext.getLoadingDialog();
            if (loadingDialog != null) {
                loadingDialog
                        .setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {

                            @Override
                            public void onBackCancel(DialogInterface dialog) {
                                if (tag == 5) {
                                    setTaskRunning(false);
                                    if (isInit) {
                                        isInit = false;
                                    }
                                }

                                mContext.cancelAllAsyncTask();
                            }
                        });
            }

        }
    }

    @Override
    public void onLoading(int tag, long count, long current) {

    }

    /**
     * Tag 5 is the raw page response, 500 binds an assembled row list, 6 is a greeting result, 53
     * the advert response and 7 the uploaded image URL.
     */
    @Override
    public void onSuccess(int tag, Object object) {
        if (LogUtils.DEBUG) {
            LogUtils.e("onSuccess bind data tag " + tag + ", object " + object);
        }
        if (tag == 5) {
            ArrayList<AdapterModeMember> listMembers = null;
            final YYApplication application = YYApplication.getInstance();
            boolean isOk = false;
            // A first-page response replaces the whole response held by the application. Later
            // pages only supply their own rows, which are appended below.
            if (object instanceof APIGetYuanfen) {
                APIGetYuanfen apiGetYuanfen = (APIGetYuanfen) object;
                if (index == 1) {
                    application.setApiGetYuanfen(apiGetYuanfen);
                }
                if (index > 1) {
                    listMembers = apiGetYuanfen.getListAdapterModeMember();
                }
                isOk = true;
            }

            if (isInit) {
                isInit = false;
            }

            // For page 1, rows are re-read from the application, which builds them from the
            // response just stored. The bind then re-enters this method as tag 500. A
            // non-APIGetYuanfen object leaves listMembers null, so the tag-500 bind adds nothing
            // but still stops the refresh and dismisses the dialog.
            if (index == 1 && isOk) {
                application.getYuanfen(index, new YYApplication.ILocalData<ArrayList<AdapterModeMember>>() {
                    @Override
                    public void onResult(ArrayList<AdapterModeMember> result) {
                        onSuccess(500, result);
                    }
                });
            } else {
                onSuccess(500, listMembers);
                application.addApiGetYuanfen(listMembers);
            }

            setTaskRunning(false);
        } else if (tag == 500) {
            // Enables pull-to-load once any list has been bound. A pending refresh clears the old
            // rows here, right before the new ones are appended, so the grid is not blank while
            // the request is in flight.
            if (object instanceof ArrayList<?>) {
                mListView.setPullLoadEnable(true);
                if (LogUtils.DEBUG) {
                    LogUtils.e("onSuccess bind data adapter " + adapter);
                }
                if (adapter != null) {
                    if (isRefresh) {
                        adapter.clearData();
                        isRefresh = false;
                    }

                    adapter.setData((ArrayList<AdapterModeMember>) object);
                    adapter.notifyDataSetChanged();
                }
            }
            // The refresh and load-more indicators are stopped and the dialog dismissed even when
            // the object was not a list.
            onLoad();
            mContext.removeAsyncTask(tag);
            mContext.dismissLoadingDialog();
        } else if (tag == 6) {
            if (object instanceof APISucceed) {
                APISucceed apiSayHello = (APISucceed) object;
                if (LogUtils.DEBUG) {
                    LogUtils.e("打招呼是否成功："
                            + apiSayHello.isSucceed());
                }
                String msg = apiSayHello.getMsg();
                if (!StringUtils.isEmpty(msg)) {
                    Tools.showToast(msg);
                }
            }

            mContext.removeAsyncTask(tag);
            mContext.dismissLoadingDialog();
        } else if (tag == 53) {
            // The advert view is hidden first, so any response without an image advert leaves it
            // hidden. Only ids 1 and 2 load an image and show the view. Id 3 only sets the
            // application flag for a notice.
            if (mAdverTiseIv != null) {
                mAdverTiseIv.setVisibility(View.GONE);
            }
            if (object instanceof GetAdvertResponse) {
                GetAdvertResponse response = (GetAdvertResponse) object;
                ad = response.getAd();
                if (ad != null) {
                    //存储广告类型
                    YYApplication.getInstance().setAdType(ad.getType());
                    switch (ad.getId()) {
                        case 1:
                        case 2:
                            String imgUrl = ad.getImgUrl();
                            if (!StringUtils.isEmpty(imgUrl)) {
                                int maxW = 0;
                                int maxH = 0;
                                try {
                                    maxW = mAdverTiseIv.getWidth();
                                    maxH = mAdverTiseIv.getHeight();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                // If the advert view has not been laid out, its size is 0, so the
                                // screen width and the dimension for the advert height are used as
                                // decode bounds.
                                if (maxH == 0 || maxW == 0) {
                                    YYPreferences pref = YYPreferences.getInstance();
                                    maxW = pref.getScreenWidth();
                                    maxH = (int) mContext.getResources().getDimension(R.dimen.yf_advertise_img_height);
                                }
                                if (LogUtils.DEBUG) {
                                    LogUtils.d("bindVipItem imageLoader.get = maxW " + maxW + ", maxH " + maxH);
                                }
                                YYApplication.getInstance().getImageLoader().get(imgUrl,
                                        VolleyUtil.getImageListener(mAdverTiseIv), maxW, maxH);
                                mAdverTiseIv.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 3:
                            YYApplication application = YYApplication.getInstance();
                            //标记显示要鸿娘通知提示
                            application.setIsShowHn(true);
                            break;
                        default:
                            break;
                    }
                }

                // The intercept dialog is shown only when none has been kept since the last
                // refresh. Its OK button opens the picture picker, and the chosen file is uploaded
                // with type 1. The response of that upload arrives as tag 7.
                if (response != null && response.getIntecept() != null && null == intecept) {
                    intecept = response.getIntecept();
                    final Intecept mIntecept = response.getIntecept();
                    if (null != mIntecept) {
                        dialog = InteceptNoHeadUser.newInstance(mIntecept, new InteceptNoHeadUser.DialogListener() {
                            @Override
                            public void onClickOk() {
                                mContext.showInsertPictureDialog(new InsertPictureDialog.InsertionPictureOnFinishListener() {
                                    @Override
                                    public void onAddImageFinish(String path,
                                                                 Bitmap bitmap) {
                                        upload(path, 1);
                                    }
                                });
                            }
                        });
                        dialog.show(getFragmentManager(), "dialog");
                    }
                }

            }
        } else if (tag == 7) {
            // The string is the uploaded image's thumbnail URL. It becomes the current member's
            // main image and is also added to the image list. If the last entry's URL is "empty",
            // the new image goes before it: [a, b, empty] becomes [a, b, new, empty]. Otherwise it
            // is appended.
            if (object instanceof String) {
                YYApplication application = YYApplication.getInstance();
                Member member = application.getCurrentMember();
                if (member != null) {
                    Image image = member.getImage();
                    if (image == null) {
                        image = new Image();
                        member.setImage(image);
                    }

                    image.setThumbnailUrl((String) object);
                    application.getCurrentMember().setImage(image);
                    List<Image> listImage = member.getListImage();
                    if (listImage != null) {
                        if (listImage.size() > 0) {
                            int last = listImage.size() - 1;
                            if ("empty".equals(listImage.get(last)
                                    .getThumbnailUrl())) {
                                member.getListImage().add(last, image);
                            } else {
                                member.getListImage().add(image);
                            }
                        } else {
                            member.getListImage().add(image);
                        }
                    } else {
                        listImage = new ArrayList<Image>();
                        listImage.add(image);
                        member.setListImage(listImage);
                    }
                    application.getCurrentMember().setListImage(member.getListImage());
                }
                Tools.showToast("上传图片成功"
                        + (LogUtils.DEBUG ? ":" + (String) object : ""));
            } else {
                Tools.showToast("上传图片失败");
            }
        }
    }

    /**
     * Needs a non-empty path and a current member. The size comes from the stream's available()
     * bytes. A missing file returns without sending; other IO errors still send with size 0. The
     * open stream is handed to the upload task, and the result arrives as tag 7.
     */
    private void upload(String imagePath, int uploadType) {
        YYApplication cache = YYApplication.getInstance();
        Member member = cache.getCurrentMember();
        if (!StringUtils.isEmpty(imagePath) && member != null) {
            String imageSuffix = FileUtils.getFileExtName(imagePath);
            InputStream is = null;
            int imageSize = 0;
            try {
                is = new FileInputStream(new File(imagePath));
                imageSize = is.available();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (apiInterface == null) {
                apiInterface = new AchiveInterface(mContext, mContext.getBasicHandler());
            }
            APIAsyncTask task = apiInterface.uploadImageAsync(
                    member.getId(),
                    uploadType,
                    FileUtils.getFileName(imagePath),
                    imageSuffix,
                    imageSize,
                    is,
                    this);
            mContext.addAPIAsyncTask(task);
        }
    }

    /**
     * For the page request, a user-started reload shows the server message or a generic toast,
     * while a failed background page tells the list that load-more failed. Advert failures (tag
     * 53) leave the dialog and the task registry untouched.
     */
    @Override
    public void onFailure(int tag, Throwable error,
                          int errorNo, String strMsg) {
        if (tag == 5) {
            setTaskRunning(false);
            if (isInit) {
                if (!StringUtils.isEmpty(strMsg)) {
                    Tools.showToast(strMsg);
                } else {
                    Tools.showToast("获取缘分数据失败！" + (LogUtils.DEBUG ? "：" + strMsg : ""));
                }
                isInit = false;

            } else {
                mListView.loadMoreFailed();
            }
        } else if (tag == 7) {
            Tools.showToast("上传图片失败" + (LogUtils.DEBUG ? "：" + strMsg : ""));
        } else if (tag == 6) {
            if (!StringUtils.isEmpty(strMsg)) {
                Tools.showToast(strMsg);
            } else {
                Tools.showToast("打招呼失败！" + (LogUtils.DEBUG ? "：" + strMsg : ""));
            }
        }

        if (tag != 53) {
            mContext.removeAsyncTask(tag);
            mContext.dismissLoadingDialog();
        }
    }

    /**
     * Builds the web page URL as host + "(" + session id + ")" + the advert path and opens it in
     * WebViewActivity, titled with the VIP upgrade string.
     */
    public void startAdvertisePage(String url) {
        YYPreferences preferences = YYPreferences.getInstance(mContext);
        String payUrl = YouYuanHttp.URL_HOST + "("
                + preferences.getSessionId() + ")" + url;

        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", payUrl);
        intent.putExtra("title", getString(R.string.str_title_update_vip));
        intent.putExtra("from", "message");
        startActivity(intent);
    }

    /**
     * Clears the running flag, stops both list indicators and stamps the refresh time. Every
     * tag-500 bind ends here.
     */
    private void onLoad() {
        setTaskRunning(false);
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm"));
    }

    /**
     * The pull gesture marks a task as running at once and reloads page 1 after a 1 ms post,
     * skipped if the fragment has been destroyed meanwhile.
     */
    @Override
    public void onRefresh() {
        setTaskRunning(true);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isOnDestroy) {
                    refreshYuanFenData();
                }

            }
        }, 1);
    }

    /**
     * Only a RESULT_OK from the member space marks the member as greeted. Other results leave the
     * flag as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_MEMBER_SPACE_SAYHELLO:
                    if (onClickMember != null) {
                        onClickMember.setSayHello(true);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Order matters: index and isRefresh must be set before the request so its response is treated
     * as page 1 and replaces the rows. intecept is cleared before the advert request so a fresh
     * intercept dialog may appear.
     */
    private void refreshYuanFenData() {
        index = 1;
        isRefresh = true;
        loadYuanFenData(initSize);
        intecept = null;
        loadAdvertise();
    }

    /**
     * Moves to the next page and first asks the application for rows it already holds for that
     * page. Only when none are held does it request loadSize members from the API. index is
     * incremented before either path.
     */
    @Override
    public void onLoadMore() {
        setTaskRunning(true);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                index++;
                final YYApplication application = YYApplication.getInstance();
                application.getYuanfen(index,
                        new YYApplication.ILocalData<ArrayList<AdapterModeMember>>() {
                            @Override
                            public void onResult(ArrayList<AdapterModeMember> result) {
                                if (result != null && result.size() > 0) {
                                    onSuccess(500, result);
                                    mContext.refreshHeadMenu();
                                } else {
                                    loadYuanFenData(loadSize);
                                }
                            }
                        });
            }
        }, 1);
    }

    /**
     * Grid adapter. Each item is one AdapterModeMember whose map holds three members under
     * "memberMode1", "memberMode2" and "memberMode3". It also handles say-hello taps (onClick) and
     * pressed-state feedback on cells (onTouch).
     */
    private class YFMemberAdapter extends BaseAdapter implements
            View.OnClickListener, View.OnTouchListener {

        private ArrayList<AdapterModeMember> listMembers = new ArrayList<AdapterModeMember>();
        /**
         * Three layouts: TYPE_0 shows three plain cells, TYPE_1 and TYPE_2 each show one larger
         * recommended cell next to two plain ones.
         */
        private final int VIEW_TYPE = 3;
        private final int TYPE_0 = 0;
        private final int TYPE_1 = 1;
        private final int TYPE_2 = 2;
        private LayoutInflater inflater;
        /**
         * Cell size from setItemWidthHeight. While either value is 0, setLayoutParams changes
         * nothing and cells keep their layout's own size.
         */
        private int mItemWidth = 0;
        private int mItemHeight = 0;
        private Drawable vipSayHelloDefaultDrawable = null;
        private Drawable vipSayHelloFocusedDrawable = null;

        private Drawable sayHelloDefaultDrawable = null;
        private Drawable sayHelloFocusedDrawable = null;

        /**
         * Cycles through 11 placeholder backgrounds shared by all cells, so consecutive bound
         * cells get different placeholders.
         */
        private int bgIndex = 0;
        private int bgCount = 11;
        private Drawable itemBg = null;

        /**
         * Pressed-state guards: isFirstTouch marks a press in progress, isSecondTouch marks an
         * extra down event that was swallowed, so its matching end event is swallowed too.
         */
        private boolean isFirstTouch = false;
        private boolean isSecondTouch = false;

        /**
         * The greeting icons can only be loaded while the fragment is attached. setData repeats
         * these loads for any drawable still null.
         */
        public YFMemberAdapter() {
            inflater = LayoutInflater.from(mContext);
            if (isAdded()) {
                if (vipSayHelloDefaultDrawable == null) {
                    vipSayHelloDefaultDrawable = (Drawable) mContext
                            .getResources().getDrawable(
                                    R.drawable.yf_vip_say_hello_icon
                            );
                }

                if (vipSayHelloFocusedDrawable == null) {
                    vipSayHelloFocusedDrawable = (Drawable) mContext
                            .getResources().getDrawable(
                                    R.drawable.yf_vip_say_hello_focused_icon
                            );
                }

                if (sayHelloDefaultDrawable == null) {
                    sayHelloDefaultDrawable = (Drawable) mContext.getResources()
                            .getDrawable(R.drawable.yf_say_hello_icon);
                }

                if (sayHelloFocusedDrawable == null) {
                    sayHelloFocusedDrawable = (Drawable) mContext.getResources()
                            .getDrawable(R.drawable.yf_say_hello_focused_icon);
                }

            }

        }

        /**
         * Appends to the current rows. clearData, called on refresh, is what makes a bind replace
         * the rows. The caller passes only ArrayList instances, so null never reaches addAll here.
         */
        private void setData(ArrayList<AdapterModeMember> list) {
            if (isAdded()) {
                if (vipSayHelloDefaultDrawable == null) {
                    vipSayHelloDefaultDrawable = (Drawable) mContext
                            .getResources().getDrawable(
                                    R.drawable.yf_vip_say_hello_icon
                            );
                }

                if (vipSayHelloFocusedDrawable == null) {
                    vipSayHelloFocusedDrawable = (Drawable) mContext
                            .getResources().getDrawable(
                                    R.drawable.yf_vip_say_hello_focused_icon
                            );
                }

                if (sayHelloDefaultDrawable == null) {
                    sayHelloDefaultDrawable = (Drawable) mContext.getResources()
                            .getDrawable(R.drawable.yf_say_hello_icon);
                }

                if (sayHelloFocusedDrawable == null) {
                    sayHelloFocusedDrawable = (Drawable) mContext.getResources()
                            .getDrawable(R.drawable.yf_say_hello_focused_icon);
                }

            }
            listMembers.addAll(list);
        }

        private void clearData() {
            listMembers.clear();
        }

        @Override
        public int getCount() {
            return listMembers != null ? listMembers.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (listMembers != null && position < getCount()) ? listMembers
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Maps the row's mode type to a view type: 2 gives TYPE_2, 1 gives TYPE_1, and any other
         * value gives TYPE_0.
         */
        @Override
        public int getItemViewType(int position) {
            AdapterModeMember adapterModeMember = (AdapterModeMember) getItem(position);
            return adapterModeMember.getAdapterModeType() != 2 ? (adapterModeMember
                    .getAdapterModeType() != 1 ? TYPE_0
                    : TYPE_1)
                    : TYPE_2;

        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE;
        }

        /**
         * Each layout inflates once and caches a holder in the view's tag. Because
         * getViewTypeCount is 3, a recycled view always matches the row's type, so the holder cast
         * holds.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final AdapterModeMember adapterModeMember = (AdapterModeMember) getItem(position);
            if (adapterModeMember != null) {

                int viewType = getItemViewType(position);

                if (viewType == TYPE_0) {
                    ViewHolder1 holder1 = null;
                    if (convertView == null) {
                        holder1 = new ViewHolder1();
                        convertView = inflater.inflate(
                                R.layout.yuanfen_list_item_mode1, null);
                        holder1.memberItemLayout1 = (LinearLayout) convertView
                                .findViewById(R.id.yf_item_layout);
                        holder1.userAge1 = (TextView) convertView
                                .findViewById(R.id.yf_member_age);
                        holder1.btnSayHello1 = (ImageView) convertView
                                .findViewById(R.id.yf_say_hello);
                        holder1.memberItemLayout2 = (LinearLayout) convertView
                                .findViewById(R.id.yf_item_layout2);
                        holder1.userAge2 = (TextView) convertView
                                .findViewById(R.id.yf_member_age2);
                        holder1.btnSayHello2 = (ImageView) convertView
                                .findViewById(R.id.yf_say_hello2);
                        holder1.memberItemLayout3 = (LinearLayout) convertView
                                .findViewById(R.id.yf_item_layout3);
                        holder1.userAge3 = (TextView) convertView
                                .findViewById(R.id.yf_member_age3);
                        holder1.btnSayHello3 = (ImageView) convertView
                                .findViewById(R.id.yf_say_hello3);

                        setLayoutParams(
                                holder1.memberItemLayout1.getLayoutParams(),
                                holder1.memberItemLayout2.getLayoutParams(),
                                holder1.memberItemLayout3.getLayoutParams()
                        );

                        convertView.setTag(holder1);
                    } else {
                        holder1 = (ViewHolder1) convertView.getTag();
                    }

                    // Re-applies the cell size when a recycled view was built before the current
                    // width was set.
                    if (holder1.memberItemLayout1.getLayoutParams().width != mItemWidth) {
                        setLayoutParams(
                                holder1.memberItemLayout1.getLayoutParams(),
                                holder1.memberItemLayout2.getLayoutParams(),
                                holder1.memberItemLayout3.getLayoutParams()
                        );
                    }

                    HashMap<String, Member> memberMap = adapterModeMember
                            .getItemMap();
                    if (memberMap != null) {
                        Member member1 = memberMap.get("memberMode1");
                        Member member2 = memberMap.get("memberMode2");
                        Member member3 = memberMap.get("memberMode3");
                        // Each cell stores its row position, map key and member as keyed tags. The
                        // click listener in bindDefaultItem reads the member from those tags
                        // instead of the adapter.
                        holder1.memberItemLayout1.setTag(
                                R.id.member_position,
                                position
                        );
                        holder1.memberItemLayout1.setTag(
                                R.id.member_map_key,
                                "memberMode1"
                        );
                        bindDefaultItem(
                                holder1.memberItemLayout1,
                                holder1.userAge1,
                                holder1.btnSayHello1,
                                member1
                        );

                        holder1.memberItemLayout2.setTag(
                                R.id.member_position,
                                position
                        );
                        holder1.memberItemLayout2.setTag(
                                R.id.member_map_key,
                                "memberMode2"
                        );
                        bindDefaultItem(
                                holder1.memberItemLayout2,
                                holder1.userAge2,
                                holder1.btnSayHello2,
                                member2
                        );

                        holder1.memberItemLayout3.setTag(
                                R.id.member_position,
                                position
                        );
                        holder1.memberItemLayout3.setTag(
                                R.id.member_map_key,
                                "memberMode3"
                        );
                        bindDefaultItem(
                                holder1.memberItemLayout3,
                                holder1.userAge3,
                                holder1.btnSayHello3,
                                member3
                        );

                    }
                } else if (viewType == TYPE_1) {
                    ViewHolder2 holder2 = null;
                    if (convertView == null) {
                        holder2 = new ViewHolder2();
                        convertView = inflater.inflate(
                                R.layout.yuanfen_list_item_mode2, null);
                        holder2.memberItemLayout1 = (LinearLayout) convertView
                                .findViewById(R.id.yf_item_layout);
                        holder2.userAge1 = (TextView) convertView
                                .findViewById(R.id.yf_member_age);
                        holder2.btnSayHello1 = (ImageView) convertView
                                .findViewById(R.id.yf_say_hello);
                        holder2.memberItemLayout2 = (LinearLayout) convertView
                                .findViewById(R.id.yf_item_layout2);
                        holder2.userAge2 = (TextView) convertView
                                .findViewById(R.id.yf_member_age2);
                        holder2.btnSayHello2 = (ImageView) convertView
                                .findViewById(R.id.yf_say_hello2);
                        holder2.vipMemberItemLayout = (RelativeLayout) convertView
                                .findViewById(R.id.yf_item_layout3);
                        holder2.vipUserName = (TextView) convertView
                                .findViewById(R.id.yf_user_name);
                        holder2.vipUserAge = (TextView) convertView
                                .findViewById(R.id.yf_user_age);
                        holder2.vipUserHeight = (TextView) convertView
                                .findViewById(R.id.yf_user_height);
                        holder2.vipUserDistance = (TextView) convertView
                                .findViewById(R.id.yf_user_distance);

                        // The recommended cell is passed as null, so only the two plain cells get
                        // the computed size.
                        setLayoutParams(null, holder2.memberItemLayout1
                                        .getLayoutParams(),
                                holder2.memberItemLayout2.getLayoutParams()
                        );
                        convertView.setTag(holder2);
                    } else {
                        holder2 = (ViewHolder2) convertView.getTag();
                    }

                    if (holder2.memberItemLayout1.getLayoutParams().width != mItemWidth) {
                        setLayoutParams(null, holder2.memberItemLayout1
                                        .getLayoutParams(),
                                holder2.memberItemLayout2.getLayoutParams()
                        );
                    }
                    HashMap<String, Member> memberMap = adapterModeMember
                            .getItemMap();
                    if (memberMap != null) {
                        Member member1 = memberMap.get("memberMode1");
                        Member member2 = memberMap.get("memberMode2");
                        Member member3 = memberMap.get("memberMode3");

                        // The recommended member is the first of memberMode1, memberMode2,
                        // memberMode3 whose flag is set. It fills the large cell and the other two
                        // fill the plain cells in their original order: if member2 is recommended,
                        // the plain cells get member1 then member3. If none is recommended, the
                        // cells keep what they showed before.
                        if (member1.isRecommendMember()) {
                            holder2.vipMemberItemLayout.setTag(
                                    R.id.member_position,
                                    position
                            );
                            holder2.vipMemberItemLayout.setTag(
                                    R.id.member_map_key,
                                    "memberMode1"
                            );
                            bindVipItem(
                                    holder2.vipMemberItemLayout,
                                    holder2.vipUserName,
                                    holder2.vipUserAge,
                                    holder2.vipUserHeight,
                                    holder2.vipUserDistance,
                                    member1
                            );

                            holder2.memberItemLayout1.setTag(
                                    R.id.member_position, position);
                            holder2.memberItemLayout1.setTag(
                                    R.id.member_map_key, "memberMode2");
                            bindDefaultItem(holder2.memberItemLayout1,
                                    holder2.userAge1, holder2.btnSayHello1,
                                    member2);

                            holder2.memberItemLayout2.setTag(
                                    R.id.member_position, position);
                            holder2.memberItemLayout2.setTag(
                                    R.id.member_map_key, "memberMode3");
                            bindDefaultItem(holder2.memberItemLayout2,
                                    holder2.userAge2, holder2.btnSayHello2,
                                    member3);
                        } else if (member2.isRecommendMember()) {
                            holder2.vipMemberItemLayout.setTag(
                                    R.id.member_position,
                                    position
                            );
                            holder2.vipMemberItemLayout.setTag(
                                    R.id.member_map_key,
                                    "memberMode2"
                            );
                            bindVipItem(
                                    holder2.vipMemberItemLayout,
                                    holder2.vipUserName,
                                    holder2.vipUserAge,
                                    holder2.vipUserHeight,
                                    holder2.vipUserDistance,
                                    member2
                            );

                            holder2.memberItemLayout1.setTag(
                                    R.id.member_position, position);
                            holder2.memberItemLayout1.setTag(
                                    R.id.member_map_key, "memberMode1");
                            bindDefaultItem(holder2.memberItemLayout1,
                                    holder2.userAge1, holder2.btnSayHello1,
                                    member1);

                            holder2.memberItemLayout2.setTag(
                                    R.id.member_position, position);
                            holder2.memberItemLayout2.setTag(
                                    R.id.member_map_key, "memberMode3");
                            bindDefaultItem(holder2.memberItemLayout2,
                                    holder2.userAge2, holder2.btnSayHello2,
                                    member3);
                        } else if (member3.isRecommendMember()) {
                            holder2.vipMemberItemLayout.setTag(
                                    R.id.member_position,
                                    position
                            );
                            holder2.vipMemberItemLayout.setTag(
                                    R.id.member_map_key,
                                    "memberMode3"
                            );
                            bindVipItem(
                                    holder2.vipMemberItemLayout,
                                    holder2.vipUserName,
                                    holder2.vipUserAge,
                                    holder2.vipUserHeight,
                                    holder2.vipUserDistance,
                                    member3
                            );

                            holder2.memberItemLayout1.setTag(
                                    R.id.member_position, position);
                            holder2.memberItemLayout1.setTag(
                                    R.id.member_map_key, "memberMode1");
                            bindDefaultItem(holder2.memberItemLayout1,
                                    holder2.userAge1, holder2.btnSayHello1,
                                    member1);

                            holder2.memberItemLayout2.setTag(
                                    R.id.member_position, position);
                            holder2.memberItemLayout2.setTag(
                                    R.id.member_map_key, "memberMode2");
                            bindDefaultItem(holder2.memberItemLayout2,
                                    holder2.userAge2, holder2.btnSayHello2,
                                    member2);
                        }
                    }
                } else if (viewType == TYPE_2) {
                    ViewHolder3 holder3 = null;
                    if (convertView == null) {
                        holder3 = new ViewHolder3();
                        convertView = inflater.inflate(
                                R.layout.yuanfen_list_item_mode3, null);

                        // In this layout the plain cells are the second and third slots and the
                        // recommended cell is the first slot, the reverse of TYPE_1.
                        holder3.memberItemLayout1 = (LinearLayout) convertView
                                .findViewById(R.id.yf_item_layout2);
                        holder3.userAge1 = (TextView) convertView
                                .findViewById(R.id.yf_member_age2);
                        holder3.btnSayHello1 = (ImageView) convertView
                                .findViewById(R.id.yf_say_hello2);
                        holder3.memberItemLayout2 = (LinearLayout) convertView
                                .findViewById(R.id.yf_item_layout3);
                        holder3.userAge2 = (TextView) convertView
                                .findViewById(R.id.yf_member_age3);
                        holder3.btnSayHello2 = (ImageView) convertView
                                .findViewById(R.id.yf_say_hello3);

                        setLayoutParams(null, holder3.memberItemLayout1
                                        .getLayoutParams(),
                                holder3.memberItemLayout2.getLayoutParams()
                        );

                        holder3.vipMemberItemLayout = (RelativeLayout) convertView
                                .findViewById(R.id.yf_item_layout);
                        holder3.vipUserName = (TextView) convertView
                                .findViewById(R.id.yf_user_name);
                        holder3.vipUserAge = (TextView) convertView
                                .findViewById(R.id.yf_user_age);
                        holder3.vipUserHeight = (TextView) convertView
                                .findViewById(R.id.yf_user_height);
                        holder3.vipUserDistance = (TextView) convertView
                                .findViewById(R.id.yf_user_distance);

                        convertView.setTag(holder3);
                    } else {
                        holder3 = (ViewHolder3) convertView.getTag();
                    }

                    if (holder3.memberItemLayout1.getLayoutParams().width != mItemWidth) {
                        setLayoutParams(null, holder3.memberItemLayout1
                                        .getLayoutParams(),
                                holder3.memberItemLayout2.getLayoutParams()
                        );
                    }

                    HashMap<String, Member> memberMap = adapterModeMember
                            .getItemMap();
                    if (memberMap != null) {
                        Member member1 = memberMap.get("memberMode1");
                        Member member2 = memberMap.get("memberMode2");
                        Member member3 = memberMap.get("memberMode3");

                        // Same member selection as TYPE_1, bound into this mirrored layout.
                        if (member1.isRecommendMember()) {

                            holder3.vipMemberItemLayout.setTag(
                                    R.id.member_position,
                                    position
                            );
                            holder3.vipMemberItemLayout.setTag(
                                    R.id.member_map_key,
                                    "memberMode1"
                            );
                            bindVipItem(
                                    holder3.vipMemberItemLayout,
                                    holder3.vipUserName,
                                    holder3.vipUserAge,
                                    holder3.vipUserHeight,
                                    holder3.vipUserDistance,
                                    member1
                            );

                            holder3.memberItemLayout1.setTag(
                                    R.id.member_position, position);
                            holder3.memberItemLayout1.setTag(
                                    R.id.member_map_key, "memberMode2");
                            bindDefaultItem(holder3.memberItemLayout1,
                                    holder3.userAge1, holder3.btnSayHello1,
                                    member2);

                            holder3.memberItemLayout2.setTag(
                                    R.id.member_position, position);
                            holder3.memberItemLayout2.setTag(
                                    R.id.member_map_key, "memberMode3");
                            bindDefaultItem(holder3.memberItemLayout2,
                                    holder3.userAge2, holder3.btnSayHello2,
                                    member3);

                        } else if (member2.isRecommendMember()) {

                            holder3.vipMemberItemLayout.setTag(
                                    R.id.member_position,
                                    position
                            );
                            holder3.vipMemberItemLayout.setTag(
                                    R.id.member_map_key,
                                    "memberMode2"
                            );
                            bindVipItem(
                                    holder3.vipMemberItemLayout,
                                    holder3.vipUserName,
                                    holder3.vipUserAge,
                                    holder3.vipUserHeight,
                                    holder3.vipUserDistance,
                                    member2
                            );

                            holder3.memberItemLayout1.setTag(
                                    R.id.member_position, position);
                            holder3.memberItemLayout1.setTag(
                                    R.id.member_map_key, "memberMode1");
                            bindDefaultItem(holder3.memberItemLayout1,
                                    holder3.userAge1, holder3.btnSayHello1,
                                    member1);

                            holder3.memberItemLayout2.setTag(
                                    R.id.member_position, position);
                            holder3.memberItemLayout2.setTag(
                                    R.id.member_map_key, "memberMode3");
                            bindDefaultItem(holder3.memberItemLayout2,
                                    holder3.userAge2, holder3.btnSayHello2,
                                    member3);

                        } else if (member3.isRecommendMember()) {
                            holder3.vipMemberItemLayout.setTag(
                                    R.id.member_position,
                                    position
                            );
                            holder3.vipMemberItemLayout.setTag(
                                    R.id.member_map_key,
                                    "memberMode3"
                            );
                            bindVipItem(
                                    holder3.vipMemberItemLayout,
                                    holder3.vipUserName,
                                    holder3.vipUserAge,
                                    holder3.vipUserHeight,
                                    holder3.vipUserDistance,
                                    member3
                            );

                            holder3.memberItemLayout1.setTag(
                                    R.id.member_position, position);
                            holder3.memberItemLayout1.setTag(
                                    R.id.member_map_key, "memberMode1");
                            bindDefaultItem(holder3.memberItemLayout1,
                                    holder3.userAge1, holder3.btnSayHello1,
                                    member1);

                            holder3.memberItemLayout2.setTag(
                                    R.id.member_position, position);
                            holder3.memberItemLayout2.setTag(
                                    R.id.member_map_key, "memberMode2");
                            bindDefaultItem(holder3.memberItemLayout2,
                                    holder3.userAge2, holder3.btnSayHello2,
                                    member2);
                        }
                    }
                }
            }

            return convertView;
        }

        /**
         * Takes the next placeholder background and uses it as both the loading and error image
         * for the thumbnail request. The URL is also stored as the view's plain tag, which onTouch
         * reads to reload the image.
         */
        private void bindDefaultItem(LinearLayout memberItem, TextView userAge,
                                     ImageView sayHello, final Member member) {
            int bgResId = getLoadingImageResId();

            try {
                memberItem.setBackgroundResource(bgResId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Image image = member.getImage();

            if (image != null) {

                String imageUrl = image.getThumbnailUrl();
                memberItem.setTag(imageUrl);
                if (!StringUtils.isEmpty(imageUrl)) {

                    int maxW = 0;
                    int maxH = 0;
                    try {
                        maxW = memberItem.getLayoutParams().width;
                        maxH = memberItem.getLayoutParams().height;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Layout params may still be 0 before the first size is applied, so the
                    // dimension resources (or 147 x 183 when detached) bound the decode size.
                    if (maxH == 0 || maxW == 0) {
                        maxW = (isAdded() ? (int) mContext.getResources().getDimension(R.dimen.yf_item_width) : 147);
                        maxH = (isAdded() ? (int) mContext.getResources().getDimension(R.dimen.yf_item_height) : 183);
                    }
                    if (LogUtils.DEBUG) {
                        LogUtils.d("bindDefaultItem imageLoader.get = maxW " + maxW + ", maxH " + maxH);
                    }

                    YYApplication.getInstance().getImageLoader().get(imageUrl,
                            VolleyUtil.getImageListener(memberItem, bgResId, bgResId), maxW, maxH);

                }

            }
            String age = member.getAge();
            // Age is written only when it is non-empty, not "0", and the fragment is attached for
            // getString.
            if (!StringUtils.isEmpty(age) && !"0".equals(age) && isAdded()) {
                String ageFormat = getString(R.string.str_age_unit_format);
                userAge.setText(String.format(ageFormat, age));
            }

            if (member.isSayHello()) {
                sayHello.setImageDrawable(sayHelloFocusedDrawable);
            } else {
                sayHello.setImageDrawable(sayHelloDefaultDrawable);
            }

            // The icon carries its Member as its plain tag, and the adapter's onClick tells a
            // greeting tap apart by that tag.
            sayHello.setTag(member);
            sayHello.setOnClickListener(this);

            memberItem.setTag(R.id.member_obj, member);
            memberItem.setOnTouchListener(this);
            // Tapping the cell remembers the member in onClickMember and opens its space for a
            // result, so a greeting made there can be reflected back through onActivityResult or
            // the broadcast.
            memberItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag(R.id.member_position);
                    String tag = (String) v.getTag(R.id.member_map_key);
                    Member member = (Member) v.getTag(R.id.member_obj);

                    Intent intent = new Intent(mContext, MemberSpaceActivity.class);
                    intent.putExtra("from", "yuanFenActivity");

                    onClickMember = member;
                    intent.putExtra("member", member);
                    startActivityForResult(
                            intent,
                            REQUESTCODE_MEMBER_SPACE_SAYHELLO
                    );
                }
            });
        }

        /**
         * Same flow as bindDefaultItem for the recommended cell, but the decode bound is the
         * cell's measured size, falling back to 451 x 548. The name label, tagged with the Member,
         * doubles as the greeting button and shows the greeted or default icon on its left.
         */
        private void bindVipItem(RelativeLayout memberItem, TextView userName,
                                 TextView userAge, TextView userHeight,
                                 TextView userDistance, Member member) {
            int bgResId = getLoadingImageResId();
            memberItem.setBackgroundResource(bgResId);
            Image image = member.getImage();

            if (image != null) {
                String imageUrl = image.getThumbnailUrl();
                memberItem.setTag(imageUrl);
                if (!StringUtils.isEmpty(imageUrl)) {
                    int maxW = 0;
                    int maxH = 0;
                    try {
                        maxW = memberItem.getWidth();
                        maxH = memberItem.getHeight();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (maxH == 0 || maxW == 0) {

                        maxW = 451;
                        maxH = 548;

                    }
                    if (LogUtils.DEBUG) {
                        LogUtils.d("bindVipItem imageLoader.get = maxW " + maxW + ", maxH " + maxH);
                    }

                    YYApplication.getInstance().getImageLoader().get(imageUrl,
                            VolleyUtil.getImageListener(memberItem, bgResId, bgResId), maxW, maxH);
                }

            }

            if (member.isSayHello()) {
                userName.setCompoundDrawablesWithIntrinsicBounds(
                        vipSayHelloFocusedDrawable,
                        null,
                        null,
                        null
                );
            } else {
                userName.setCompoundDrawablesWithIntrinsicBounds(
                        vipSayHelloDefaultDrawable,
                        null,
                        null,
                        null
                );
            }
            userName.setText(member.getNickName());
            userName.setTag(member);
            userName.setOnClickListener(this);

            String age = member.getAge();
            if (!StringUtils.isEmpty(age) && !"0".equals(age) && isAdded()) {
                String ageFormat = getString(R.string.str_age_unit_format);
                userAge.setText(String.format(ageFormat, age));
            }

            String height = member.getHeight();
            if (!StringUtils.isEmpty(height) && !"0".equals(height) && isAdded()) {
                String heightFormat = getString(R.string.str_height_unit_format);
                userHeight.setText(String.format(heightFormat, height));
            }

            String distance = member.getDistance();
            // Distance is shown only when it is non-empty and not "0". Otherwise the label is
            // hidden, so a recycled cell does not show a stale distance.
            if (!StringUtils.isEmpty(distance) && !"0".equals(distance)) {
                userDistance.setText(StringUtils.getDistance(distance, mContext));
                userDistance.setVisibility(View.VISIBLE);
            } else {
                userDistance.setVisibility(View.GONE);
            }

            memberItem.setTag(R.id.member_obj, member);
            memberItem.setOnTouchListener(this);
            memberItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag(R.id.member_position);
                    String tag = (String) v.getTag(R.id.member_map_key);
                    Member member = (Member) v.getTag(R.id.member_obj);

                    Intent intent = new Intent(mContext, MemberSpaceActivity.class);
                    intent.putExtra("from", "yuanFenActivity");

                    onClickMember = member;
                    intent.putExtra("member", member);
                    startActivityForResult(
                            intent,
                            REQUESTCODE_MEMBER_SPACE_SAYHELLO
                    );
                }
            });
        }

        public class ViewHolder1 {
            private LinearLayout memberItemLayout1;
            private TextView userAge1;
            private ImageView btnSayHello1;

            private LinearLayout memberItemLayout2;
            private TextView userAge2;
            private ImageView btnSayHello2;

            private LinearLayout memberItemLayout3;
            private TextView userAge3;
            private ImageView btnSayHello3;
        }

        public class ViewHolder2 {
            private RelativeLayout vipMemberItemLayout;
            private TextView vipUserName;
            private TextView vipUserAge;
            private TextView vipUserHeight;
            private TextView vipUserDistance;

            private LinearLayout memberItemLayout1;
            private TextView userAge1;
            private ImageView btnSayHello1;

            private LinearLayout memberItemLayout2;
            private TextView userAge2;
            private ImageView btnSayHello2;
        }

        public class ViewHolder3 {
            private LinearLayout memberItemLayout1;
            private TextView userAge1;
            private ImageView btnSayHello1;

            private LinearLayout memberItemLayout2;
            private TextView userAge2;
            private ImageView btnSayHello2;

            private RelativeLayout vipMemberItemLayout;
            private TextView vipUserName;
            private TextView vipUserAge;
            private TextView vipUserHeight;
            private TextView vipUserDistance;
        }

        /**
         * Applies the stored cell size to each non-null params object. The caller passes null for
         * the recommended cell to leave it unsized. Nothing changes until both sizes are non-zero.
         */
        private void setLayoutParams(ViewGroup.LayoutParams params1,
                                     ViewGroup.LayoutParams params2, ViewGroup.LayoutParams params3) {
            if (mItemWidth != 0 && mItemHeight != 0) {
                if (params1 != null) {
                    params1.width = mItemWidth;
                    params1.height = mItemHeight;
                }

                if (params2 != null) {
                    params2.width = mItemWidth;
                    params2.height = mItemHeight;
                }

                if (params3 != null) {
                    params3.width = mItemWidth;
                    params3.height = mItemHeight;
                }
            }
        }

        /**
         * Returns the current placeholder and advances the index, wrapping after the last one:
         * index 10 yields bg_10 and becomes 11, so the next call resets to 0 and yields bg_0.
         */
        private int getLoadingImageResId() {
            int resId;
            if (bgIndex > bgCount - 1) {
                bgIndex = 0;
            }
            switch (bgIndex) {
                case 0: {
                    resId = R.drawable.download_image_bg_0;
                }
                break;
                case 1: {
                    resId = R.drawable.download_image_bg_1;
                }
                break;
                case 2: {
                    resId = R.drawable.download_image_bg_2;
                }
                break;
                case 3: {
                    resId = R.drawable.download_image_bg_3;
                }
                break;
                case 4: {
                    resId = R.drawable.download_image_bg_4;
                }
                break;
                case 5: {
                    resId = R.drawable.download_image_bg_5;
                }
                break;
                case 6: {
                    resId = R.drawable.download_image_bg_6;
                }
                break;
                case 7: {
                    resId = R.drawable.download_image_bg_7;
                }
                break;
                case 8: {
                    resId = R.drawable.download_image_bg_8;
                }
                break;
                case 9: {
                    resId = R.drawable.download_image_bg_9;
                }
                break;
                case 10: {
                    resId = R.drawable.download_image_bg_10;
                }
                break;
                default: {
                    resId = R.drawable.download_image_bg_0;
                }
                break;
            }

            bgIndex++;

            return resId;
        }

        /**
         * Called from init before the adapter is set on the list. Views created earlier pick up
         * the new size through the width check in getView.
         */
        public void setItemWidthHeight(int width, int height) {
            mItemWidth = width;
            mItemHeight = height;
            if (LogUtils.DEBUG) {
                LogUtils.e("计算缘分item宽高=mItemWidth " + mItemWidth + ", mItemHeight " + mItemHeight);
            }
        }

        /**
         * Only a view whose plain tag is a Member (greeting icon or recommended name) sends a
         * greeting, and only once per member. The flag is set as soon as the request is queued so
         * the icon changes at once; the server result arrives as tag 6.
         */
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof Member) {
                Member member = (Member) tag;
                if (!member.isSayHello()) {
                    String memberId = member.getId();
                    if (apiInterface != null) {
                        APIAsyncTask task = apiInterface.sayHelloAsync(
                                memberId,
                                1,
                                YuanFenActivity.this
                        );
                        mContext.addAPIAsyncTask(task);
                        member.setSayHello(true);
                        notifyDataSetChanged();
                    }
                }
            }
        }

        /**
         * On the first down event the cell's background is kept and wrapped in a LayerDrawable
         * with a ColorDrawable on top. A move, or the end of the gesture, requests the cell's
         * thumbnail again with a listener for the cell. It returns false for these events so the
         * cell's click listener still runs.
         */
        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            int eventAction = event.getAction();
            if (eventAction == MotionEvent.ACTION_DOWN) {
                // A down event while a press is still marked is consumed and flagged, so the end
                // event that follows is also consumed and isFirstTouch stays set for the press
                // already in progress.
                if (isFirstTouch) {
                    isSecondTouch = true; //不处理第二次触发
                    return true;
                } else {
                    isFirstTouch = true;
                    try {
                        itemBg = v.getBackground();
                        Drawable[] layers = new Drawable[]{itemBg, new ColorDrawable(Color.parseColor(
                                "#b2ffffff"))};
                        LayerDrawable ld = new LayerDrawable(layers);
                        v.setBackgroundDrawable(ld);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (eventAction == MotionEvent.ACTION_MOVE) {
                // The plain tag holds the thumbnail URL set by the bind methods, so the reload
                // targets the same image. Size rules match bindDefaultItem.
                String imageUrl = (String) v.getTag();
                if (!StringUtils.isEmpty(imageUrl)) {
                    int maxW = 0;
                    int maxH = 0;
                    try {
                        maxW = v.getLayoutParams().width;
                        maxH = v.getLayoutParams().height;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (maxH == 0 || maxW == 0) {
                        maxW = (isAdded() ? (int) mContext.getResources().getDimension(R.dimen.yf_item_width) : 147);
                        maxH = (isAdded() ? (int) mContext.getResources().getDimension(R.dimen.yf_item_height) : 183);
                    }
                    if (LogUtils.DEBUG) {
                        LogUtils.d("bindDefaultItem imageLoader.get = maxW " + maxW + ", maxH " + maxH);
                    }

                    YYApplication.getInstance().getImageLoader().get(imageUrl,
                            VolleyUtil.getImageListener(v), maxW, maxH);
                }
            } else {
                if (isSecondTouch) {
                    isSecondTouch = false; //第二次不触发,重置
                    return true;
                } else {
                    String imageUrl = (String) v.getTag();
                    if (!StringUtils.isEmpty(imageUrl)) {
                        int maxW = 0;
                        int maxH = 0;
                        try {
                            maxW = v.getLayoutParams().width;
                            maxH = v.getLayoutParams().height;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (maxH == 0 || maxW == 0) {
                            maxW = (isAdded() ? (int) mContext.getResources().getDimension(R.dimen.yf_item_width) : 147);
                            maxH = (isAdded() ? (int) mContext.getResources().getDimension(R.dimen.yf_item_height) : 183);
                        }
                        if (LogUtils.DEBUG) {
                            LogUtils.d("bindDefaultItem imageLoader.get = maxW " + maxW + ", maxH " + maxH);
                        }

                        YYApplication.getInstance().getImageLoader().get(imageUrl,
                                VolleyUtil.getImageListener(v), maxW, maxH);
                    }
                    isFirstTouch = false;
                }
            }

            return false;
        }
    }

    /**
     * In debug builds the calling file, method and line (stack frame 1) are logged with the value.
     */
    public boolean isTaskRunning() {
        if (LogUtils.DEBUG) {
            StackTraceElement[] tmpStaTraEle = new Throwable().getStackTrace();
            String flag = tmpStaTraEle[1].getFileName() + "->"
                    + tmpStaTraEle[1].getMethodName() + "->"
                    + tmpStaTraEle[1].getLineNumber() + ":";
            String output = String.format("[%s] %s", flag, "isTaskRunning " + isTaskRunning);
            LogUtils.v(output);
        }
        return isTaskRunning;
    }

    /**
     * Same caller logging as isTaskRunning, then the flag is stored.
     */
    public void setTaskRunning(boolean isTaskRunning) {
        if (LogUtils.DEBUG) {
            StackTraceElement[] tmpStaTraEle = new Throwable().getStackTrace();
            String flag = tmpStaTraEle[1].getFileName() + "->"
                    + tmpStaTraEle[1].getMethodName() + "->"
                    + tmpStaTraEle[1].getLineNumber() + ":";
            String output = String.format("[%s] %s", flag, "setTaskRunning isTaskRunning " + isTaskRunning);
            LogUtils.v(output);
        }
        this.isTaskRunning = isTaskRunning;
    }

    /**
     * Asks the application for the rows of the given page and requests every member's thumbnail
     * with an empty listener. The images are fetched ahead of time without being shown.
     */
    private void preLoadNextNinePhotos(int index) {
        final YYApplication application = YYApplication.getInstance();
        application.getYuanfen(index, new YYApplication.ILocalData<ArrayList<AdapterModeMember>>() {
            @Override
            public void onResult(ArrayList<AdapterModeMember> result) {
                if (result != null && result.size() > 0) {
                    for (AdapterModeMember adapterModeMember : result) {
                        HashMap<String, Member> memberMap = adapterModeMember
                                .getItemMap();
                        if (memberMap != null) {
                            Member member1 = memberMap.get("memberMode1");
                            Member member2 = memberMap.get("memberMode2");
                            Member member3 = memberMap.get("memberMode3");

                            preLoadImage(member1);
                            preLoadImage(member2);
                            preLoadImage(member3);
                        }
                    }
                }
            }
        });
    }

    /**
     * The image loader's listener does nothing, so the request only fetches the image. Members
     * without an image or URL are skipped.
     */
    private void preLoadImage(Member member) {
        Image image = member.getImage();
        if (image != null) {
            String imageUrl = image.getThumbnailUrl();
            if (!StringUtils.isEmpty(imageUrl)) {
                YYApplication.getInstance().getImageLoader().get(imageUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            }
        }
    }

    /**
     * Builds a one-button alert from the exit dialog layout with the success description. The
     * button only dismisses it.
     */
    private void showReceiveHnSuccessDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        View view = LayoutInflater.from(mContext).inflate(R.layout.exit_dialog_layout, null);

        TextView titleMessage = (TextView) view.findViewById(R.id.titleMessage);
        String positiveText = "确定";

        titleMessage.setText(getString(R.string.str_receive_hn_success_desc));
        titleMessage.setVisibility(View.VISIBLE);

        builder.setView(view);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }
}
