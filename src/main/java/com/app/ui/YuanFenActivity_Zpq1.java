/*
 * Shows a stack of draggable member cards inside a FrameLayout whose first five children are fixed
 * placeholder views, with up to three card views layered above them and recycled through a pool.
 * Member pages come from the server through the HTTP callbacks and are stored on the application
 * object. initDragViewData walks that list with memberIndex, skipping null and already-greeted
 * members, and asks for the next page when three members remain. Dragging a card or pressing the
 * buttons ends in slideLeftFinished, which removes the top card, keeps its member for the bottom
 * bar, returns the view to the pool and refills the stack; a like also sends a greeting request. A
 * broadcast receiver, registered in onActivityCreated and unregistered in onDestroy, reacts to
 * member updates and to connectivity coming back, and a greeting response can start a portrait
 * upload.
 */
package com.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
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
import com.app.model.AdapterModeMember;
import com.app.model.Area;
import com.app.model.DBTask;
import com.app.model.Image;
import com.app.model.MatcherInfo;
import com.app.model.Member;
import com.app.model.OtherConfig;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.widget.DragScrollView;
import com.app.widget.PickerDialog;
import com.app.widget.YuanFenTaskDialog;
import com.app.widget.YuanfenGuideDialog;
import com.wbtech.ums.UmsAgent;
import com.yy.model.YYNotification;
import com.yy.util.GetProvinceListTask;
import com.yy.util.LogUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.net.NetworkUtils;
import com.yy.util.string.StringUtils;
import com.yy.widget.InsertPictureDialog;
import com.yy.widget.LoadingDialog;
import com.yy.widget.NotificationDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Receives API results through HttpResponeCallBack, keyed by integer tag: 5 for card pages, 500
 * for the cached list, 6 for greetings and 7 for portrait uploads. Receives drag events on the top
 * card through DragScrollListener.
 */
public class YuanFenActivity_Zpq1 extends Fragment implements
		HttpResponeCallBack, DragScrollView.DragScrollListener {

	/**
	 * Kept across onCreateView calls so the inflated hierarchy, and the card stack inside it,
	 * survives when the fragment's view is recreated.
	 */
	private View view;
	/**
	 * Set in onCreate by casting getActivity(), so the host activity must be a YYBaseActivity or
	 * the cast throws.
	 */
	private YYBaseActivity mContext;

	/**
	 * Child indexes 0 to 4 are the placeholder and status views, so a card is always inserted at
	 * index 5.
	 */
	private final static int FRAMELAYOUT_INITIAL_NUM = 5;// FrameLayout中固定子视图的数量
	/**
	 * With five fixed children, this cap allows at most three cards in the stack at once.
	 */
	private final static int FRAMELAYOUT_MAX_NUM = 8;// FrameLayout子视图数量上限

	/**
	 * Tilt in degrees, applied as +4 or -4 to cards below the top one.
	 */
	private final static int ROTATE_ANGLE = 4;// 每条数据显示时的角度
	/**
	 * Full opacity on the int setAlpha path used before API 11, where alpha runs from 0 to 255.
	 */
	private final static int ALPHA_MAX_VALUE = 255;// 透明度的最大值

	/** 缘分列表首次请求的数量 */
	public static final int initSize = 100;

	/** 缘分列表加载更多每次请求的数量 */
	public static final int loadMoreSize = 10;

	/** 点击刷新时决定是否重新请求数据的阈值 */
	public static final int needRefreshSize = 80;

	/**
	 * Counts cards placed since the last refresh. Its remainder picks each card's tilt, and a
	 * value of 3 or more makes the bottom "just seen" bar appear.
	 */
	private int numId;// 记录已添加的滑动框数量
	/**
	 * Cached child count of dragFramelayout. It is re-read after every add or remove, and most
	 * drag handlers refresh it before use.
	 */
	private int mNum;// 用来指定FrameLayout当前容纳的子视图数

	/**
	 * Position in the application's member list of the next member to place; refreshYuanFenData
	 * resets it to 0.
	 */
	private int memberIndex;
	/**
	 * Page number sent with each request. Page 1 replaces the stored list in onSuccess, and any
	 * other page is appended.
	 */
	private int index = 1;

	private LayoutInflater inflater;
	private APIInterface apiInterface;

	private FrameLayout dragFramelayout;
	private TextView cityView;
	/**
	 * Pool of detached card views. initDragViewData refills it with five new cards when it runs
	 * empty, and slideLeftFinished adds removed cards back.
	 */
	private LinkedList<DragScrollView> mScrollViewList;

	private ImageView mInitialIv;
	/**
	 * Member of the card most recently removed. The bottom bar shows this member and opens their
	 * space when tapped.
	 */
	private Member mJustMember;
	private ImageView mJustPortraitIv;

	private RelativeLayout mLoadMoreLayout;// 正在加载布局
	private LinearLayout mLoadMoreFailedLayout;// 连接网络失败布局
	private TextView mRefreshBtn;
	private TextView mLikeTypeTv;
	private TextView mLikePercentTv;
	private ImageView mNoFeelIv;
	private ImageView mLikeIv;
	private LinearLayout mBottomLayout;
	private YuanfenGuideDialog yuanfenGuideDialog;

	/**
	 * Area sent with every request. It is restored from saved state, then overwritten from the
	 * database or the member's profile in initData, or replaced by the picker.
	 */
	private Area mArea = null;// 区域
	/**
	 * True while a full (re)load is in progress. It makes onResponeStart show the loading dialog
	 * and makes onFailure show the initial-load toast instead of the load-more failure view.
	 */
	private boolean isInit = true;

	/** 全局定义一个判断是的是否返回数据失败的标记变量 */
	private boolean isGetDataFailed=false;
	/**
	 * Province id kept as a 1-based numeric string; the picker position is this value minus one.
	 */
	private String defaultAreaPosition = "1";// 默认区域
	private String defaultAreaName = "北京";

	/**
	 * clickCount, firClickTime and secClickTime belong to isFastClickBtn, which judges clicks in
	 * pairs.
	 */
	private int clickCount;
	private long firClickTime;
	private long secClickTime;

	/**
	 * One third of the screen width, set in onCreate. Dragging this far brings the like or no-feel
	 * tag to full opacity; for example, 360 px on a 1080 px screen.
	 */
	private int mSlideDistance;
	/**
	 * Card size is set in onActivityCreated: height is half the screen height and width is 9/11 of
	 * that. For example, 1280 gives 640 high and 640*9/11 = 523 wide.
	 */
	private int mSlipViewHeight;
	private int mSlipViewWidth;

	/**
	 * Plain and pressed ("fs") drawables swapped onto the two buttons while a card is dragged; the
	 * selectors are restored in slideStop.
	 */
	private Drawable noFeelFsDrawable;
	private Drawable noFeelDrawable;
	private Drawable noFeelSelector;
	private Drawable likeFsDrawable;
	private Drawable likeDrawable;
	private Drawable likeSelector;

	/**
	 * Holder of the top card, cached during a drag so each move event skips the tag lookup.
	 * slideStop clears it so the next drag reads the new top card.
	 */
	private ViewHolder mHolder;

	private NetworkUtils networkUtils;

	/**
	 * True only between inflating a fresh view in onCreateView and the next onActivityCreated,
	 * which then builds the views and loads data instead of re-applying tilts.
	 */
	private boolean isNewinflater = false;

	/**
	 * False until the first card is removed. Before that, new cards tilt by numId % 3; afterwards
	 * they alternate by numId % 2 and the top card is straightened.
	 */
	private boolean isShowNext=false;

	/**
	 * Pronoun placed into the like-type and percent strings. It stays at this default when the
	 * stored gender is neither 0 nor 1.
	 */
	private String mGender="Ta";

	/** 上传头像的类型 */
	private int returnUploadType;

	/**
	 * Returns the cached view when there is one, so the card stack built earlier is reused rather
	 * than inflated again.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Clears any old parent and the incoming container; errors here are only printed, and
		// inflation still goes ahead.
		try {
			if (view != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				if (parent != null) {
					parent.removeAllViewsInLayout();
					if (LogUtils.DEBUG) {
						LogUtils.d(
								"Fragment",
								"YuanFenActivity onCreateView removeAllViewsInLayout");
					}
				}
			}
			if (container != null) {
				container.removeAllViewsInLayout();
				if (LogUtils.DEBUG) {
					LogUtils.d(
							"Fragment",
							"YuanFenActivity onCreateView container removeAllViewsInLayout");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Inflates only once per fragment instance, and flags the new view so onActivityCreated
		// builds it.
		if (view == null) {
			view = inflater.inflate(R.layout.yuanfen_layout_zpq1, container,
					false);
			isNewinflater = true;
		}

		// A view can have only one parent, so the cached view is detached from any remaining
		// parent before it is returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
			if (LogUtils.DEBUG) {
				LogUtils.d("Fragment",
						"YuanFenActivity onCreateView removeView");
			}
		}
		if (LogUtils.DEBUG) {
			LogUtils.d("onActivityCreated onCreateView ===isNewinflater==>"
					+ isNewinflater);
		}
		return view;
	}

	/**
	 * Resolves the host activity, the inflater, the gender pronoun and the slide threshold before
	 * any view work runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = (YYBaseActivity) getActivity();
		inflater = LayoutInflater.from(mContext);
		networkUtils=new NetworkUtils(mContext);

		// Gender 0 selects the female pronoun and 1 the male one.
		int gender = YYPreferences.getInstance().getGender();
		if(gender==0){//如果是女性
			mGender="她";
		}else if(gender==1){//如果是男性
			mGender="他";
		}

		mSlideDistance = YYPreferences.getInstance().getScreenWidth() / 3;
	}

	/**
	 * Restores the area, registers the receiver, and then either re-tilts the reused stack or
	 * builds views and starts loading on a fresh inflate.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		onRestoreInstanceState(savedInstanceState);

		IntentFilter receiverFilter = new IntentFilter();
		receiverFilter
				.addAction("com.youyuan.UPDATE_YUANFEN_MEMBER_INFO");
		receiverFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		// Unregistering first means that running this method again leaves only one registration.
		// IllegalArgumentException signals the receiver was not registered yet.
		try {
			getActivity().unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException e) {
			// 尚未注册
		}
		getActivity().registerReceiver(mReceiver, receiverFilter);

		if (!isNewinflater) {
			onDragScrollViewResume();
		} else {
			isNewinflater = false;
			// Card dimensions must be set before initView, which sizes the placeholders and pooled
			// cards from them.
			mSlipViewHeight = YYPreferences.getInstance().getScreenHeight() / 2;
			mSlipViewWidth = mSlipViewHeight * 9 / 11;

			initView();
			initData();
		}
	}

	/**
	 * 维护DragScrollView视图的朝向
	 */
	private void onDragScrollViewResume() {

		// Rotation animations with fillAfter do not survive the view being rebuilt, so the tilt of
		// the cards below the top is re-applied. With eight children these are indexes 6 and 5;
		// with seven, only index 5. The top card stays straight, and numId parity decides which
		// side each card leans.
		if (mNum == 8) {
			View view2 = dragFramelayout.getChildAt(mNum - 2);
			View view3 = dragFramelayout.getChildAt(mNum - 3);

			if (view2 instanceof DragScrollView
					&& view3 instanceof DragScrollView) {
				if (numId % 2 == 0) {
					setImageAngle(view2, ROTATE_ANGLE);
					setImageAngle(view3, -ROTATE_ANGLE);
				} else if (numId % 2 == 1) {
					setImageAngle(view2, -ROTATE_ANGLE);
					setImageAngle(view3, ROTATE_ANGLE);
				}
			}
		} else if (mNum == 7) {
			View view2 = dragFramelayout.getChildAt(mNum - 2);

			if (view2 instanceof DragScrollView) {
				if (numId % 2 == 0) {
					setImageAngle(view2, -ROTATE_ANGLE);
				} else if (numId % 2 == 1) {
					setImageAngle(view2, ROTATE_ANGLE);
				}
			}
		}

	}

	/**
	 * 填充首次登录的任务列表
	 */
	private void showTaskDialog() {
		// The task dialog is considered only when the stored bean count is positive and the
		// fragment is attached.
		YYPreferences pref = YYPreferences.getInstance(YYApplication
				.getInstance());
		int residueBeanCount = pref.getResidueBeanCount();// 首次登录获取的钱袋子币数
		// DialogFragment.show() will take care of adding the fragment
		// in a transaction. We also want to remove any currently
		// showing dialog, so make our own transaction and take care of that here.
		if (residueBeanCount > 0 && isAdded()) {
			// After 1.5 s, the dialog is shown only if the config's other-config flag asks for the
			// task activity and the database returns a task state.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					YYApplication application = YYApplication.getInstance();
					APIGetConfigInfo configInfo = application.getConfigInfo();
					if (null != configInfo) {
						OtherConfig otherConfig = configInfo.getOtherConfig();
						if (null != otherConfig) {
							boolean isShowTaskActivity = otherConfig.isShowTaskActivity();
							if (isShowTaskActivity) {
								YouYuanDb db;
								try {
									db = YouYuanDb.getInstance(application);
									db.getTaskStateAsync(new YouYuanDb.IGetDBCallBack<DBTask>() {
										@Override
										public void callBack(DBTask result) {
											// Any fragment already tagged "dialog" is removed in
											// the same transaction, so only one such dialog is
											// shown.
											if (null != result && null != mContext) {// 从数据库获取到任务列表信息
												FragmentManager fm = mContext
														.getSupportFragmentManager();
												FragmentTransaction ft = fm
														.beginTransaction();
												Fragment prev = fm
														.findFragmentByTag("dialog");
												if (prev != null) {
													ft.remove(prev);
												}
												ft.addToBackStack(null);
												// 创建并显示对话框
												YuanFenTaskDialog.newInstance(
														result).show(fm,
														"dialog");
											} else {// 读取任务数据失败时提示
												// A failed task read is reported only in debug
												// builds.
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
	 * Works only when the application holds a stored yuanfen response. It resets to page 1 and
	 * asks the application for its local list; a non-empty list goes to onSuccess as tag 500, and
	 * an empty one triggers a fresh request for 100 members.
	 */
	private void loadYuanfenCache() {
		YYApplication application = YYApplication.getInstance();

		APIGetYuanfen apiGetYuanfen = application.getApiGetYuanfen();
		if (apiGetYuanfen != null) {
			index = 1;
			application.getYuanfen(index,
					new YYApplication.ILocalData<ArrayList<AdapterModeMember>>() {
						@Override
						public void onResult(
								ArrayList<AdapterModeMember> result) {
							if (result != null && result.size() > 0) {
								YuanFenActivity_Zpq1.this.onSuccess(
										500,
										result);
							} else {
								loadYuanFenData(initSize);
							}
						}
					});
		}
	}

	/**
	 * 显示选择地址对话框
	 *
	 * @param strResId
	 * @param displayedValues
	 * @param position
	 */
	private void showPickerViewDialog(int strResId,
			String[] displayedValues, final int position) {

		// Removes any fragment tagged "dialog" and adds the transaction to the back stack before
		// showing the picker.
		FragmentTransaction ft = mContext.getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = mContext.getSupportFragmentManager().findFragmentByTag(
				"dialog");

		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// 创建并显示对话框
		final PickerDialog newFragment = PickerDialog.newInstance();
		newFragment.setTitle(strResId);
		newFragment.setPosition(position);
		newFragment.setDisplayedValues(displayedValues);
		newFragment.setOnPickerViewDialogListener(new PickerDialog.IPickerViewDialogListener() {
			@Override
			public void onValue(String value, int position) {
				// The picker reports a 0-based row, and area ids start at 1; picking the third row
				// stores id "3". The choice is persisted, shown on the city label, and a full
				// reload is started with isInit set.
				mArea = new Area();
				mArea.setProvinceName(value);
				mArea.setProvinceId(String.valueOf(position + 1));// 下标从0开始，地区Id从1开始

				YouYuanDb db = YouYuanDb.getInstance(mContext);
				db.setYuanFenArea(mArea);

				cityView.setText(value);
				isInit = true;
				refreshYuanFenData();
			}

			@Override
			public void onCancel() {

			}
		});
		newFragment.show(ft, "dialog");
	}

	/**
	 * Saves the chosen area under the key "area", which onRestoreInstanceState reads back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (null != outState) {
			outState.putSerializable("area", mArea);
		}
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (null != savedInstanceState) {
			Serializable area = savedInstanceState.getSerializable("area");
			if (area instanceof Area) {
				mArea = (Area) area;
			}
		}
	}

	/**
	 * 向服务器请求缘分数据
	 *
	 * @param pageSize
	 *            necessary：每页展示的数量
	 */
	private void loadYuanFenData(int pageSize) {
		// Does nothing until initView has created apiInterface. Otherwise it refreshes the
		// activity's header and requests page `index` of size pageSize for mArea, with results
		// arriving in onSuccess or onFailure.
		if (apiInterface != null) {
			mContext.refreshHeadMenu();
			apiInterface.getYuanfenAsync(mArea, index, pageSize, false,
					YuanFenActivity_Zpq1.this);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Drops the drawable references and unregisters the receiver; the exception from a missing
	 * registration is caught and printed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		noFeelFsDrawable = null;
		noFeelDrawable = null;
		noFeelSelector = null;
		likeFsDrawable = null;
		likeDrawable = null;
		likeSelector = null;

		try {
			mContext.unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {

		if (LogUtils.DEBUG) {
			LogUtils.d("onActivityCreated getYuanFenArea ===isNewinflater==>"
					+ isNewinflater);
		}

		// Hides the title bar's text buttons and shows the refresh icon, which routes to
		// clickRefreshBtn.
		TextView titleName = (TextView) view.findViewById(R.id.title_name);
		view.findViewById(R.id.btn_right).setVisibility(View.GONE);
		view.findViewById(R.id.btn_back).setVisibility(View.GONE);

		ImageView rightImageView = (ImageView) view
				.findViewById(R.id.btn_right_img);
		rightImageView.setVisibility(View.VISIBLE);
		rightImageView.setImageResource(R.drawable.action_bar_refresh_icon);
		rightImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				clickRefreshBtn();
			}
		});

		cityView = (TextView) view.findViewById(R.id.btn_city);
		// apiInterface is created here, so every request path depends on initView having run.
		apiInterface = new AchiveInterface(mContext, mContext.getBasicHandler());
		// This loading dialog is dismissed later by a card image arriving in getImageListener, or
		// by the failure or tag 500 paths.
		mContext.showLoadingDialog("获取缘分信息中...");

		titleName.setText(R.string.str_yuan_fen);

		dragFramelayout = (FrameLayout) view
				.findViewById(R.id.yf_slip_framelayout);
		// One params object sizes the placeholder, loading and failure views to match the card
		// size.
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				mSlipViewWidth, mSlipViewHeight, Gravity.CENTER);
		params.topMargin = (int) mContext.getResources().getDimension(
				R.dimen.yf_slip_item_margin_bottom);

		mInitialIv = (ImageView) view.findViewById(R.id.yf_slip_initial_bg_iv);
		mInitialIv.setLayoutParams(params);

		mLoadMoreLayout = (RelativeLayout) view
				.findViewById(R.id.yf_slip_load_more_layout);
		mLoadMoreLayout.setLayoutParams(params);

		mLoadMoreFailedLayout = (LinearLayout) view
				.findViewById(R.id.yf_slip_connect_internet_failed_layout);
		mLoadMoreFailedLayout.setLayoutParams(params);

		mRefreshBtn = (TextView) view
				.findViewById(R.id.yf_slip_connect_internet_failed_btn);
		// Retry after a failed load-more: it swaps the failure view for the loading view, shows
		// the buttons again and requests ten more members for the current page index.
		mRefreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLoadMoreFailedLayout.setVisibility(View.GONE);
				mLoadMoreLayout.setVisibility(View.VISIBLE);

				mLikeTypeTv.setVisibility(View.VISIBLE);
				mLikeIv.setVisibility(View.VISIBLE);
				mNoFeelIv.setVisibility(View.VISIBLE);
				mBottomLayout.setVisibility(View.VISIBLE);

				loadYuanFenData(loadMoreSize);
			}
		});

		mLikeTypeTv = (TextView) view.findViewById(R.id.yf_like_type_tv);
		mLikeTypeTv.setText(mContext.getResources().getString(R.string.str_like_type,mGender));

		mBottomLayout = (LinearLayout) view.findViewById(R.id.yf_botton_ll);
		// The bar's member tag is set in initDragViewData to mJustMember, so tapping opens the
		// space of the member last swiped away.
		mBottomLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object object = v.getTag(R.id.member_obj);
				if (object instanceof Member) {
					Member member = (Member) object;
					Intent intent = new Intent(mContext,
							MemberSpaceActivity.class);
					intent.putExtra("from", "yuanFenActivity");
					intent.putExtra("member", member);
					startActivity(intent);
				}
			}
		});

		mLikePercentTv = (TextView) view
				.findViewById(R.id.yf_percent_member_like_tv);
		mJustPortraitIv = (ImageView) view
				.findViewById(R.id.yf_portrait_just_member_iv);

		mNoFeelIv = (ImageView) view.findViewById(R.id.yf_no_feel_iv);
		mNoFeelIv.setBackgroundResource(R.drawable.yf_no_feel_selector);
		// Acts only when a card sits above the five fixed children, and then removes the top card
		// with a left-slide animation. Fast repeat clicks are filtered out.
		mNoFeelIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isFastClickBtn()) {
					if (null != dragFramelayout) {
						mNum = dragFramelayout.getChildCount();
						// 点击"没感觉"按钮时，如果已经显示的帧数>5，则执行删除的操作；否则点击按钮无效
						if (mNum > FRAMELAYOUT_INITIAL_NUM) {
							View view = dragFramelayout
									.getChildAt(mNum - 1);
							if (view instanceof DragScrollView) {
								// 删除滑动框
								slideLeftFinished((DragScrollView) view,
										true);
							}
						}
					}
				}
			}
		});

		mLikeIv = (ImageView) view.findViewById(R.id.yf_like_iv);
		mLikeIv.setBackgroundResource(R.drawable.yf_like_selector);
		// Setting mIsClickLike before slideRightFinished makes slideLeftFinished animate the card
		// to the right and light its like tag.
		mLikeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isFastClickBtn()) {
					mNum = dragFramelayout.getChildCount();
					// 点击"喜欢"按钮时，如果已经显示的帧数>5，则向右边滑动的操作；否则点击按钮无效
					if (mNum > FRAMELAYOUT_INITIAL_NUM) {
						mIsClickLike = true;
						slideRightFinished(true);
					}
				}
			}
		});

		// Loaded once here so the drag callbacks can swap backgrounds without fetching resources
		// on every move.
		noFeelFsDrawable = mContext.getResources().getDrawable(
				R.drawable.yf_no_feel_fs);
		noFeelDrawable = mContext.getResources().getDrawable(
				R.drawable.yf_no_feel);
		noFeelSelector = mContext.getResources().getDrawable(
				R.drawable.yf_no_feel_selector);

		likeFsDrawable = mContext.getResources().getDrawable(
				R.drawable.yf_like_fs);
		likeDrawable = mContext.getResources()
				.getDrawable(R.drawable.yf_like);
		likeSelector = mContext.getResources().getDrawable(
				R.drawable.yf_like_selector);

		initDragViewList();
	}

	/**
	 * Builds five card views, each wrapping an inflated item layout sized to the card and carrying
	 * a ViewHolder as its plain tag.
	 */
	private void initDragViewList() {
		mScrollViewList = new LinkedList<DragScrollView>();
		for (int i = 0; i < FRAMELAYOUT_INITIAL_NUM; i++) {
			ViewHolder holder = new ViewHolder();

			DragScrollView dragScrollView = new DragScrollView(mContext);

			RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(
					R.layout.slip_item_layout, null);
			RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			localLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			localLayoutParams.width = mSlipViewWidth;
			localLayoutParams.height = mSlipViewHeight;
			relativeLayout.setLayoutParams(localLayoutParams);

			final int left = (int) mContext.getResources().getDimension(
					R.dimen.yf_slip_item_padding_left);
			final int top = (int) mContext.getResources().getDimension(
					R.dimen.yf_slip_item_padding_top);
			final int right = (int) mContext.getResources().getDimension(
					R.dimen.yf_slip_item_padding_right);
			final int bottom = (int) mContext.getResources().getDimension(
					R.dimen.yf_slip_item_padding_bottom);
			relativeLayout.setPadding(left, top, right, bottom);
			holder.localImageView = (ImageView) relativeLayout
					.findViewById(R.id.slip_item_iv);
			holder.nickname = (TextView) relativeLayout
					.findViewById(R.id.slip_item_nickname_tv);
			holder.age = (TextView) relativeLayout
					.findViewById(R.id.slip_item_age_tv);
			holder.city = (TextView) relativeLayout
					.findViewById(R.id.slip_item_address_tv);
			holder.likeTagIv = (ImageView) relativeLayout
					.findViewById(R.id.yf_like_tag_iv);
			holder.unlikeTagIv = (ImageView) relativeLayout
					.findViewById(R.id.yf_unlike_tag_iv);

			dragScrollView.addView(relativeLayout);

			// The plain tag holds the ViewHolder, while the keyed tag R.id.member_obj, set later,
			// holds the member. The two slots are independent.
			dragScrollView.setTag(holder);
			mScrollViewList.add(dragScrollView);
		}

	}

	/**
	 * Resolves the area and starts loading inside the database callback, then separately arranges
	 * the first-login task dialog.
	 */
	private void initData() {
		// 一：设置地区地址
		YouYuanDb db = YouYuanDb.getInstance(mContext);
		if (LogUtils.DEBUG) {
			LogUtils.d("onActivityCreated getYuanFenArea =====>");
		}

		// Area order: a stored database area wins. Otherwise the matcher area from the current
		// member is used, and if that is missing or named 不限 (no limit), the member's own area is
		// used. The result is written back to the database.
		db.getYuanFenArea(new YouYuanDb.IGetDBCallBack<Area>() {
			@Override
			public void callBack(Area result) {
				if (LogUtils.DEBUG) {
					LogUtils.d("onActivityCreated callBack ==result===>"
							+ result);
				}
				Member currentMember;
				MatcherInfo matcherInfo;
				String aregString;
				YYApplication application = YYApplication.getInstance();
				if (null != result) {// 取数据库中存储的缘分区域
					mArea = result;
					defaultAreaName = mArea.getProvinceName();
					defaultAreaPosition = mArea.getProvinceId();
				} else {// 第一次获取缘分的时候，取服务器返回的区域
					currentMember = application.getCurrentMember();
					if (null != currentMember) {
						// 1.获取缘分征友条件中保存的区域信息
						matcherInfo = currentMember.getMatcherInfo();
						if (null != matcherInfo) {
							Area matcherInfoArea = matcherInfo.getArea();
							if (null != matcherInfoArea) {
								mArea = matcherInfoArea;
								defaultAreaName = matcherInfoArea
										.getProvinceName();
								defaultAreaPosition = matcherInfoArea
										.getProvinceId();
							}
						}

						// 2.如果mArea为空或mArea的名称为不限，取会员资料中的区域信息
						if ((null == mArea)
								|| defaultAreaName.equals("不限")) {
							mArea = currentMember.getArea();
							if (null != mArea) {
								aregString = mArea.getProvinceName();
								if (!StringUtils.isEmpty(aregString)) {
									defaultAreaName = aregString;
									defaultAreaPosition = mArea
											.getProvinceId();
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
						// The province list loads asynchronously; a null list shows a toast and no
						// picker.
						GetProvinceListTask task = new GetProvinceListTask(mContext, new GetProvinceListTask.IProvinceListListener() {

							@Override
							public void onProvince(String[] provinces) {
								if (provinces == null) {
									Tools.showToast("区域列表获取失败");
									return;
								}

								if (null != mArea) {
									defaultAreaPosition = mArea.getProvinceId();
								}
								// Converts the 1-based id to the picker row, so id "1" selects row
								// 0.
								int position = (Integer.valueOf(defaultAreaPosition) - 1);
								showPickerViewDialog(
										R.string.str_select_area,
										provinces,
										position);
							}
						});
						task.execute();
					}
				});

				// 二：获取缘分信息
				APIGetYuanfen apiGetYuanfen = application
						.getApiGetYuanfen();
				if (LogUtils.DEBUG) {
					LogUtils.e("onSuccess bind data apiGetYuanfen "
							+ apiGetYuanfen);
				}
				// With no stored response, the first 100 members are requested directly; otherwise
				// the application's local list is tried first.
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

		// 三：第一次登录，显示任务列表
		YYApplication application = YYApplication.getInstance();
		String firstLoginTime = application.getFirstLoginTime();
		if (LogUtils.DEBUG) {
			YYPreferences pref = YYPreferences.getInstance();
			int residueBeanCount = pref.getResidueBeanCount();
			LogUtils.e("登录时间：" + YYApplication.getInstance().getFirstLoginTime() + ", getResidueBeanCount ->" + residueBeanCount);
		}
		// When the first-login time is still empty, an observer waits for it, shows the task
		// dialog once and then removes itself; otherwise the dialog is shown right away.
		if (StringUtils.isEmpty(firstLoginTime)) {
			application.addLoginTimeObserver(new YouYuanDb.IGetDBCallBack<String>() {

				@Override
				public void callBack(String result) {
					if (LogUtils.DEBUG) {
						YYPreferences pref = YYPreferences.getInstance();
						int residueBeanCount = pref.getResidueBeanCount();
						LogUtils.e("YuanFenActivity首次登录时间：" + result + ", getResidueBeanCount ->" + residueBeanCount);
					}
					showTaskDialog();
					application.removeLoginTimeObserver(this);
				}
			});
		} else {
			showTaskDialog();
		}
	}

	/**
	 * 初始化显示DragScrollView数据
	 */
	private void initDragViewData() {
		ArrayList<Member> listMembers;
		YYApplication application;
		// A full stack of three cards needs no filling.
		if (mNum == FRAMELAYOUT_MAX_NUM) {
			return;
		}

		application = YYApplication.getInstance();
		listMembers = application.getListYuanFenMember();

		if (null == listMembers || listMembers.size() == 0) {
			return;
		}

		int listSize = listMembers.size();
		// Fills until there are eight children or the list runs out, consuming members in order
		// and pulling views from the pool.
		while (mNum < FRAMELAYOUT_MAX_NUM) {
			if (memberIndex < listSize) {
				Member member = listMembers.get(memberIndex);
				if (null == member) {
					memberIndex++;
					continue;
				}

				// 去掉已经招呼过的会员数据
				if (member.isSayHello()) {
					memberIndex++;
					continue;
				}
				if (mScrollViewList.size() == 0) {
					initDragViewList();
				}

				DragScrollView customScrollerView = mScrollViewList
						.removeFirst();
				// Recycled views keep any fillAfter rotation, so the tilt is reset before reuse.
				setImageNoAngle(customScrollerView);

				// New cards start untouchable; only the top card receives a touch listener, after
				// the delay at the end of this method.
				customScrollerView.setTouchAble(false);
				customScrollerView.removeTouchListener();
				customScrollerView.setListener(this);

				//将member对象设置成customScrollerView的tag值，方便后面取值
				customScrollerView.setTag(R.id.member_obj, member);

				ViewHolder holder = (ViewHolder) customScrollerView.getTag();
				holder.nickname.setText(member.getNickName());
				if(isAdded()) {
					holder.age.setText(mContext.getResources().getString(
							R.string.str_age_unit_format, member.getAge()));
				}

				Area area = member.getArea();
				if (area != null) {
					holder.city.setText(area.getProvinceName());
				}

				// Before API 11 the int ImageView.setAlpha is used with 0 to 255; later the float
				// View.setAlpha is used with 0.0 to 1.0.
				if (isSdkVersionLow11()) {
					holder.unlikeTagIv.setAlpha(0);
					holder.likeTagIv.setAlpha(0);
				} else {
					holder.unlikeTagIv.setAlpha(0.0F);
					holder.likeTagIv
							.setAlpha(0.0F);
				}

				// From the fourth card placed onward, the bar shows the like percentage with
				// mJustMember's portrait.
				if(numId>=3) {
					mBottomLayout.setVisibility(View.VISIBLE);
					int percent = member.getGlamourRating();

					int start;
					int end;
					// The coloured span starts at character 1, and its end grows by one per digit
					// of the percentage. For example, 7 gives end 6, 45 gives end 7, and any other
					// value, including negatives, is shown as 100 with end 8.
					if (percent < 10 && percent >= 0) {
					start = 1;
					end = 6;
					} else if(percent <= 99 && percent >= 10){
					start = 1;
					end = 7;
					}else{
					start = 1;
					end = 8;
					percent=100;
					}

					String percentText=mContext.getResources().getString(R.string.str_percent_member_like,percent+"%",mGender);
					SpannableStringBuilder style=new SpannableStringBuilder(percentText);
					style.setSpan(
							new ForegroundColorSpan(Color.parseColor(
									mContext.getResources().getString(R.color.yf_like_type_text_color))),
							start,
							end,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					mLikePercentTv.setText(style);

					mBottomLayout.setTag(R.id.member_obj,mJustMember);
					bindSlipImage(mJustPortraitIv, mJustMember, true);
				}

				// Before the first removal, cards tilt by numId % 3: 0 straight, 1 left, 2 right.
				// After that they alternate by parity, and the current top card, at mNum-1, is
				// straightened.
				if(!isShowNext){
					bindSlipImage(holder.localImageView, member, false);
					if (numId % 3 == 1) {
						setImageAngle(customScrollerView, -ROTATE_ANGLE);
					} else if (numId % 3 == 2) {
						setImageAngle(customScrollerView, ROTATE_ANGLE);
					}
				}else{
					bindSlipImage(holder.localImageView, member, false);
					if (numId % 2 == 1) {
						setImageAngle(customScrollerView, -ROTATE_ANGLE);
						setImageNoAngle(dragFramelayout.getChildAt(mNum-1));
					} else if (numId % 2 == 0) {
						setImageAngle(customScrollerView, ROTATE_ANGLE);
						setImageNoAngle(dragFramelayout.getChildAt(mNum-1));
					}
				}
				memberIndex++;
				numId++;
				/*
				 * 新的滑动框插入在固定的5个子视图之后，位于已有滑动框的下层
				 */
				dragFramelayout.addView(customScrollerView,
						FRAMELAYOUT_INITIAL_NUM);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				params.topMargin = (int) mContext
						.getResources()
						.getDimension(
								R.dimen.yf_slip_item_margin_bottom);
				params.gravity = Gravity.CENTER;
				customScrollerView.setLayoutParams(params);

				mNum = dragFramelayout.getChildCount();
			} else {
				// When the list is exhausted and one or two cards remain, the top card is
				// straightened and filling stops.
				if (mNum < FRAMELAYOUT_MAX_NUM
						&& mNum > FRAMELAYOUT_INITIAL_NUM) {
					setImageNoAngle(dragFramelayout.getChildAt(mNum - 1));
				}
				break;
			}
		}

		if (memberIndex < listSize) {
			// Prefetches the next ten portraits when memberIndex lands on 3 modulo 10, for example
			// at 13 or 23.
			if (memberIndex % loadMoreSize == 3) {
				preLoadNextTenPhotos();
			}
		}

		// 剩余3条数据时加载下一页
		if (memberIndex == listSize - 3) {
			index++;
			loadYuanFenData(loadMoreSize);
		}

		final View view = dragFramelayout.getChildAt(mNum - 1);
		if (view instanceof DragScrollView) {
			// 延时后才允许拖动最上层的滑动框
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					((DragScrollView) view).setOnTouchListener();
				}
			},200);
		}

	}

	/**
	 * 设置DragScrollView旋转角度
	 *
	 * @param view
	 * @param rotateAngle
	 */
	private void setImageAngle(View view, int rotateAngle) {
		// Type 1 is Animation.RELATIVE_TO_SELF, so the pivot is the view centre. The 1 ms duration
		// with fillAfter makes the tilt appear at once and stay. The rotation is visual only and
		// does not move the touch area.
		RotateAnimation localRotateAnimation = new RotateAnimation(0.0F,
				rotateAngle, 1, 0.5F, 1, 0.5F);
		localRotateAnimation.setDuration(1L);
		localRotateAnimation.setFillAfter(true);
		view.startAnimation(localRotateAnimation);
	}

	/**
	 * 不设置DragScrollView旋转角度
	 *
	 * @param view
	 */
	private void setImageNoAngle(View view) {
		// Animates back to 0 degrees over 50 ms and holds there.
		RotateAnimation localRotateAnimation = new RotateAnimation(0.0F, 0.0F,
				1, 0.5F, 1, 0.5F);
		localRotateAnimation.setDuration(50L);
		localRotateAnimation.setFillAfter(true);
		view.startAnimation(localRotateAnimation);
	}

	private boolean isSdkVersionLow11() {
		// API level 11 is the first with View.setAlpha(float).
		boolean isVerLow11 = Build.VERSION.SDK_INT < 11;
		return isVerLow11;
	}

	@Override
	public void onResponeStart(final int tag) {
		// Only a full (re)load of card pages shows the dialog. Pressing back on it clears isInit
		// and cancels all the activity's async tasks.
		if (isAdded()) {
			if (tag == 5 && isInit) {
				mContext.showLoadingDialog("正在获取有缘人...");
			}

			LoadingDialog loadingDialog = mContext.getLoadingDialog();
			if (null != loadingDialog) {
				loadingDialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {

					@Override
					public void onBackCancel(DialogInterface dialog) {

						if (tag == 5 && isInit) {
							isInit = false;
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

	@Override
	public void onSuccess(int tag, Object object) {
		if (LogUtils.DEBUG) {
			LogUtils.e("onSuccess bind data tag " + tag + ", object " + object);
		}
		if (tag == 5) {
			APIGetYuanfen apiGetYuanfen;
			YYApplication application = YYApplication.getInstance();
			if (object instanceof APIGetYuanfen) {
				apiGetYuanfen = (APIGetYuanfen) object;
				ArrayList<Member> listMembers = apiGetYuanfen.getListMember();
				// Page 1 replaces the stored list and clears every card above the fixed five, so
				// the stack is rebuilt from the new list.
				if(index==1){
					application.setListYuanFenMember(listMembers);
					if(mNum>FRAMELAYOUT_INITIAL_NUM&&mNum<=FRAMELAYOUT_MAX_NUM){
						while(mNum>FRAMELAYOUT_INITIAL_NUM){
							dragFramelayout.removeViewAt(mNum-1);
							mNum=dragFramelayout.getChildCount();
						}
					}
				}else{
					application.addListYuanFenMember(listMembers);
				}

				// 初始显示滑动更多帧数
				if (mNum == 0
						|| (mNum >= FRAMELAYOUT_INITIAL_NUM && mNum < FRAMELAYOUT_MAX_NUM)) {
					initDragViewData();
				}

				showHintDialog();

				// Restores the buttons hidden by an earlier load failure.
				if(isGetDataFailed==true){//如果之前获取缘分数据失败
					mLikeTypeTv.setVisibility(View.VISIBLE);
					mLikeIv.setVisibility(View.VISIBLE);
					mNoFeelIv.setVisibility(View.VISIBLE);
					isGetDataFailed=false;
				}
			}

			if (isInit) {
				isInit = false;
			}
			// Any successful card page hides the initial, loading and failure placeholders and
			// ends the initial load.
			mInitialIv.setVisibility(View.GONE);
			mLoadMoreLayout.setVisibility(View.GONE);
			mLoadMoreFailedLayout.setVisibility(View.GONE);
			mContext.removeAsyncTask(tag);
		} else if (tag == 500) {
			if (object instanceof ArrayList) {
			}

			mContext.removeAsyncTask(tag);
			mContext.dismissLoadingDialog();
		} else if (tag == 6) {
			if (object instanceof APISucceed) {
				APISucceed apiSayHello = (APISucceed) object;
				if (LogUtils.DEBUG) {
					LogUtils.e("打招呼是否成功：" + apiSayHello.isSucceed());
				}

				boolean isSucceed = apiSayHello.isSucceed();
				String msg=apiSayHello.getMsg();
				int verifyType = apiSayHello.getVerifyType();

				if (LogUtils.DEBUG) {
					LogUtils.d("YuanFenActivityverifyType = " + verifyType);
				}
				// verifyType为3：验证头像状态
				if (verifyType == 3) {
					showUploadDialog();
				}

				if(!StringUtils.isEmpty(msg)){
					if(!isSucceed){
						// A failed greeting whose message contains 审核 shows the upload-examine
						// toast; other failures stay silent.
						if(msg.contains("审核")){
							Tools.showToast(R.string.str_upload_examine);
						}
					}
				}
			}

			mContext.removeAsyncTask(tag);
		}else if(tag == 7){
			if(object instanceof String) {
				Member member = YYApplication.getInstance().getCurrentMember();
				// Updates the current member's thumbnail URL with the returned string, creating
				// the Image if the member has none.
				if (null != member && returnUploadType == 1) {
					Image image = member.getImage();
					if (image == null) {
						image = new Image();
						member.setImage(image);
					}
					image.setThumbnailUrl((String) object);
					member.setImage(image);
				}
				Tools.showToast(R.string.str_upload_portrait_success);
			}
		}
	}

	@Override
	public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
		if (LogUtils.DEBUG) {
			LogUtils.d("onFailure bind data tag " + tag + ", object " + strMsg);
		}
		if (tag == 5) {
			// A failed initial load shows the server message or a generic text. A failed load-more
			// shows the retry view and hides the buttons when no card is left.
			if (isInit) {
				if (!StringUtils.isEmpty(strMsg)) {
					Tools.showToast(strMsg);
				} else {
					Tools.showToast("获取缘分数据失败！" + (LogUtils.DEBUG ? "：" + strMsg : ""));
				}
				isInit = false;
			} else {
				Tools.showToast("加载更多缘分数据失败！");
				mInitialIv.setVisibility(View.GONE);
				mLoadMoreLayout.setVisibility(View.GONE);
				mLoadMoreFailedLayout.setVisibility(View.VISIBLE);

				if(mNum==FRAMELAYOUT_INITIAL_NUM){
					mLikeTypeTv.setVisibility(View.GONE);
					mLikeIv.setVisibility(View.GONE);
					mNoFeelIv.setVisibility(View.GONE);
					mBottomLayout.setVisibility(View.INVISIBLE);
				}
			}
			isGetDataFailed=true;
		}else if(tag == 6){
			//打招呼失败不做处理

		}else if(tag == 7) {
			showUploadFailedDialog();
		}

		// Every failing tag removes its task and dismisses the loading dialog.
		mContext.removeAsyncTask(tag);
		mContext.dismissLoadingDialog();
	}

	/**
	 * 用于点击刷新时，删除原有数据，重新获取缘分数据
	 */
	private void refreshYuanFenData() {
		// Resets the page, tilt counter and list position before requesting 100 members. Cards are
		// cleared when the page-1 response arrives in onSuccess.
		index = 1;
		numId = 0;
		memberIndex = 0;
		loadYuanFenData(initSize);
	}

	/**
	 * 填充滑动框
	 *
	 * @param imageView
	 * @param member
	 * @param justPortrait
	 */
	private void bindSlipImage(final ImageView imageView, Member member,
			boolean justPortrait) {

		// Returns early without touching the view when the member or its image is missing.
		if (member == null) {
			return;
		}
		final Image image = member.getImage();
		if (image == null) {
			return;
		}

		int bgResId;
		if (justPortrait) {
			bgResId = R.drawable.yf_just_default_portrait;
		} else {
			bgResId = R.drawable.yf_flip_default_portrait;
		}

		try {
			imageView.setBackgroundResource(bgResId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String imageUrl = image.getThumbnailUrl();
		// The URL is stored as the view's tag.
		imageView.setTag(imageUrl);
		if (!StringUtils.isEmpty(imageUrl)) {
			int maxW = 0;
			int maxH = 0;
			try {
				maxW = imageView.getLayoutParams().width;
				maxH = imageView.getLayoutParams().height;
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Target size comes from the layout params. When they are unset, the dimens are used,
			// or fixed pixel sizes when the fragment is detached: 41x41 for the portrait, 330x403
			// for a card.
			if (justPortrait) {
				if (maxH <= 0 || maxW <= 0) {
					if(isAdded()) {
						maxW = (int) mContext.getResources().getDimension(
								R.dimen.yf_botton_img_width);
					}else{
						maxW = 41;
					}

					if(isAdded()) {
						maxH = (int) mContext.getResources().getDimension(
								R.dimen.yf_botton_img_width);
					}else{
						maxH = 41;
					}
				}
			} else {
				if (maxH <= 0 || maxW <= 0) {
					if(isAdded()) {
						maxW = (int) mContext.getResources().getDimension(
								R.dimen.yf_slip_image_width);
					}else{
						maxW = 330;
					}
					if(isAdded()) {
						maxH = (int) mContext.getResources().getDimension(
								R.dimen.yf_slip_image_height);
					}else{
						maxH = 403;
					}
				}
			}
			if (LogUtils.DEBUG) {
				LogUtils.d("bindDefaultItem imageLoader.get = maxW " + maxW
						+ ", maxH " + maxH);
			}

			// 按图片类型选择不同的监听器加载图片
			if (justPortrait) {
				YYApplication
						.getInstance()
						.getImageLoader()
						.get(imageUrl,
								VolleyUtil.getImageListener(imageView, bgResId,
										bgResId), maxW, maxH, true);
			} else {
				YYApplication
						.getInstance()
						.getImageLoader()
						.get(imageUrl,
								getImageListener(imageView, bgResId, bgResId),
								maxW, maxH, 3.0f);
			}
		}
	}

	private ImageLoader.ImageListener getImageListener(final View view,
			int defaultImageResId, int errorImageResId) {
		// Both placeholder bitmaps are decoded once, when the listener is created.
		final Bitmap defaultImage = BitmapFactory.decodeResource(
				mContext.getResources(), defaultImageResId);
		final Bitmap errorImage = BitmapFactory.decodeResource(
				mContext.getResources(), errorImageResId);
		return new ImageLoader.ImageListener() {
			public void onErrorResponse(VolleyError error) {
				if (null != errorImage) {
					setImage(view, errorImage);
				}
			}

			public void onResponse(ImageLoader.ImageContainer response,
					boolean isImmediate) {
				// A null bitmap, as Volley reports for a pending request, shows the default image;
				// a real bitmap also dismisses the loading dialog.
				Bitmap bitmap = response.getBitmap();
				if (bitmap != null) {
					setImage(view, bitmap);
					mContext.dismissLoadingDialog();
				} else if (defaultImage != null) {
					setImage(view, defaultImage);
				}

			}

			// ImageViews get the bitmap as content; any other view gets it as background.
			private void setImage(View view, Bitmap bmp) {
				if (view instanceof ImageView) {
					((ImageView) view).setImageBitmap(bmp);
				} else {
					view.setBackgroundDrawable(new BitmapDrawable(bmp));
				}
			}
		};
	}

	/**
	 * 关闭滑动框，显示下一个用户资料，并且在动画完成后，将View从FrameLayout中删除
	 */
	@Override
	public void slideLeftFinished(DragScrollView customScrollerView,boolean isAnimal) {
		// The card is pushed off screen by its width plus an extra dimen: right when like was
		// pressed, left otherwise. For example, 523 plus 40 gives +563 or -563. The matching tag
		// on the top card is set fully opaque.
		if (isAnimal) {
			int moveX;
			int tempMoveX = (int) mContext.getResources().getDimension(
					R.dimen.yf_slip_animation_add_distance);
			if (mIsClickLike) {
				// 点击喜欢按钮时，向右边移动的距离
				moveX = mSlipViewWidth + tempMoveX;
				if (null != dragFramelayout) {
					mNum = dragFramelayout.getChildCount();
					View view = dragFramelayout
							.getChildAt(mNum - 1);
					if (view instanceof DragScrollView) {
						ImageView likeTagIv = (ImageView) view
								.findViewById(R.id.yf_like_tag_iv);
						if (null != likeTagIv) {
							if (isSdkVersionLow11()) {
								likeTagIv.setAlpha(ALPHA_MAX_VALUE);
							} else {
								likeTagIv.setAlpha(1.0f);
							}
						}
					}
				}
			} else {
				// 点击“没感觉”按钮时，或者向左拖动item时，向左边移动的距离
				moveX = 0 - mSlipViewWidth - tempMoveX;
				if (null != dragFramelayout) {
					mNum = dragFramelayout.getChildCount();
					View view = dragFramelayout
							.getChildAt(mNum - 1);
					if (view instanceof DragScrollView) {
						ImageView unlikeTagIv = (ImageView) view
								.findViewById(R.id.yf_unlike_tag_iv);
						if (null != unlikeTagIv) {
							if (isSdkVersionLow11()) {
								unlikeTagIv.setAlpha(ALPHA_MAX_VALUE);
							} else {
								unlikeTagIv.setAlpha(1.0f);
							}
						}
					}
				}
			}

			// The flag is reset here so that the next removal defaults to a left slide.
			mIsClickLike = false;

			// 平移动画
			/*
			 * fromXDelta - 动画开始时X方向的偏移量
			 * toXDelta - 动画结束时X方向的偏移量
			 */
			TranslateAnimation localTranslateAnimation = new TranslateAnimation(
					0.0F, moveX, 0.0F, 0.0F);
			localTranslateAnimation.setDuration(500L);
			customScrollerView.startAnimation(localTranslateAnimation);
		}

		// The removed card's member becomes the one shown in the bottom bar when the next card is
		// placed.
		Object object = customScrollerView.getTag(R.id.member_obj);
		if(object instanceof Member){
			mJustMember = (Member) object;
		}

		dragFramelayout.removeView(customScrollerView);
		mScrollViewList.addLast(customScrollerView);
		mNum = dragFramelayout.getChildCount();

		// When no card remains, the loading view appears unless the failure view is already
		// showing, in which case the buttons are hidden.
		if(mNum==FRAMELAYOUT_INITIAL_NUM){
			if(mLoadMoreFailedLayout.getVisibility()!=View.VISIBLE){
				mLoadMoreLayout.setVisibility(View.VISIBLE);
			}else{
				mLikeTypeTv.setVisibility(View.GONE);
				mLikeIv.setVisibility(View.GONE);
				mNoFeelIv.setVisibility(View.GONE);
				mBottomLayout.setVisibility(View.INVISIBLE);
			}
		}

		// After the first removal, new cards use the alternating tilt and the top card is
		// straightened.
		isShowNext=true;
		initDragViewData();
	}

	/**
	 * 无论点击"喜欢"还是滑动超过指定距离时,都进行"喜欢"操作
	 */
	@Override
	public void slideRightFinished(boolean isAnimal) {
		// Does nothing when the stored list is empty.
		ArrayList<Member> listMembers = YYApplication.getInstance()
				.getListYuanFenMember();
		if (null == listMembers || listMembers.size() == 0) {
			return;
		}
		// The top card is liked only while memberIndex - 3 falls inside the list; otherwise a full
		// reload is started.
		if ((memberIndex - 3) >= 0
				&& (memberIndex - 3) < listMembers
						.size()) {
			Object topObject = null;
			if (null != dragFramelayout) {
				View topView = dragFramelayout.getChildAt(dragFramelayout.getChildCount() - 1);
				if (topView instanceof DragScrollView) {
					topObject = topView.getTag(R.id.member_obj);
				}
			}
			Member member = topObject instanceof Member ? (Member) topObject : null;
			// The member is marked greeted as soon as the request is queued, so it is not greeted
			// twice and initDragViewData skips it from then on. The top card is then removed
			// through slideLeftFinished.
			if (null != member) {
				if (!member.isSayHello()) {
					String memberId = member.getId();
					if (null != apiInterface) {
						APIAsyncTask task = apiInterface.sayHelloAsync(
								memberId, 1, YuanFenActivity_Zpq1.this);
						mContext.addAPIAsyncTask(task);
						member.setSayHello(true);
					}
				}
				if (null != dragFramelayout) {
					mNum = dragFramelayout.getChildCount();
					View view = dragFramelayout.getChildAt(mNum - 1);
					if (view instanceof DragScrollView) {
						slideLeftFinished((DragScrollView) view, isAnimal);
					}
				}
			}
			// 有缘人列表，如网络断开时，点击喜欢时给出相应的提示
			//检查网络是否可用
			boolean isNetParmitted = NetworkUtils.isNetworkAvailable(mContext);
			// Offline state only adds a toast, after the card has already been removed.
			if (!isNetParmitted) {
				Tools.showToast(R.string.str_like_intenet_diconnnect);
			}
		} else {
			isInit = true;
			refreshYuanFenData();
		}
	}

	@Override
	public void sliddingLeft(int distance) {
		// Clamps at the threshold so opacity tops out at 1. For example, with a threshold of 360,
		// a distance of 180 gives 0.5, or 255*180/360 = 127 on the int path.
		if (distance >= mSlideDistance) {
			distance = mSlideDistance;
		}
		// Highlights no-feel and resets like while dragging left.
		mNoFeelIv.setBackgroundDrawable(noFeelFsDrawable);
		mLikeIv.setBackgroundDrawable(likeDrawable);

		if (null != dragFramelayout) {
			mNum = dragFramelayout.getChildCount();
			View view = dragFramelayout.getChildAt(mNum - 1);
			if (view instanceof DragScrollView) {
				if (mHolder == null) {
					mHolder = (ViewHolder) view.getTag();
				}
				if (mHolder != null) {
					if (isSdkVersionLow11()) {

						mHolder.unlikeTagIv.setAlpha(ALPHA_MAX_VALUE * distance
								/ mSlideDistance);
						mHolder.likeTagIv.setAlpha(0);
					} else {

						mHolder.unlikeTagIv.setAlpha((float) distance
								/ mSlideDistance);

						mHolder.likeTagIv.setAlpha(0.0F);

					}
				}
			}
		}
	}

	@Override
	public void sliddingRight(int distance) {
		if (distance >= mSlideDistance) {
			distance = mSlideDistance;
		}
		// Mirror of sliddingLeft: like is highlighted, and its tag fades in with the distance.
		mNoFeelIv.setBackgroundDrawable(noFeelDrawable);
		mLikeIv.setBackgroundDrawable(likeFsDrawable);

		if (null != dragFramelayout) {
			mNum = dragFramelayout.getChildCount();
			View view = dragFramelayout.getChildAt(mNum - 1);
			if (view instanceof DragScrollView) {
				if (mHolder == null) {
					mHolder = (ViewHolder) view.getTag();
				}
				if (mHolder != null) {
					if (isSdkVersionLow11()) {

						mHolder.unlikeTagIv.setAlpha(0);

						mHolder.likeTagIv.setAlpha(ALPHA_MAX_VALUE * distance
								/ mSlideDistance);
					} else {
						mHolder.unlikeTagIv.setAlpha(0.0F);

						mHolder.likeTagIv.setAlpha((float) distance
								/ mSlideDistance);

					}
				}
			}
		}
	}

	@Override
	public void slideStop() {
		// Restores the button selectors, hides both tags on the top card and drops the cached
		// holder.
		mNoFeelIv.setBackgroundDrawable(noFeelSelector);
		mLikeIv.setBackgroundDrawable(likeSelector);

		if (null != dragFramelayout) {
			mNum = dragFramelayout.getChildCount();
			View view = dragFramelayout.getChildAt(mNum - 1);
			if (view instanceof DragScrollView) {
				if (mHolder == null) {
					mHolder = (ViewHolder) view.getTag();
				}
				if (mHolder != null) {
					if (isSdkVersionLow11()) {
						mHolder.unlikeTagIv.setAlpha(0);
						mHolder.likeTagIv.setAlpha(0);
					} else {
						mHolder.unlikeTagIv.setAlpha(0.0F);
						mHolder.likeTagIv.setAlpha(0.0F);
					}
				}
			}
			mHolder = null;
		}
	}

	@Override
	public void visitTaSpace(DragScrollView dragScrollView) {
		ArrayList<Member> listMembers = YYApplication.getInstance()
				.getListYuanFenMember();
		if (null == listMembers || listMembers.size() == 0) {
			return;
		}
		Object object = dragScrollView.getTag(R.id.member_obj);
		if(object instanceof Member){
			Member member = (Member) object;
			if(null!=member){
				UmsAgent.onCBtn(mContext, "yuanfenVisitOppositeSpace");
				Intent intent = new Intent(mContext,MemberSpaceActivity.class);
				intent.putExtra("from", "yuanFenActivity");
				intent.putExtra("member", member);
				startActivity(intent);
			}
		}
	}

	/**
	 * References to one card's child views, stored as the card's plain tag.
	 */
	private static class ViewHolder {

		private ImageView localImageView;
		private TextView nickname;
		private TextView age;
		private TextView city;
		private ImageView likeTagIv;
		private ImageView unlikeTagIv;
	}

	private void showHintDialog() {
		// The guide dialog is shown whenever the preference flag is set, reusing one instance.
		if (YYPreferences.getInstance(mContext).isShowYfGuide()) {
			if (yuanfenGuideDialog == null && null != mContext) {
				yuanfenGuideDialog = new YuanfenGuideDialog(mContext);
			}
			yuanfenGuideDialog.show();
		}
	}

	/**
	 * Set by the like button and by a greeting broadcast, and read and cleared by
	 * slideLeftFinished.
	 */
	private boolean mIsClickLike;// 是否点击了“喜欢”按钮

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (LogUtils.DEBUG) {
				LogUtils.e("action === " + action);
			}

			// Applies greet and follow flags from the broadcast to the top card's member; a
			// greeting then triggers the same right slide as the like button.
			if ("com.youyuan.UPDATE_YUANFEN_MEMBER_INFO".equals(action)) {
				if (null != intent) {
					boolean isSayHello = intent.getBooleanExtra("isSayHello",
							false);
					boolean isFollow = intent.getBooleanExtra("isFollow", false);
					if (null != dragFramelayout) {
						mNum = dragFramelayout.getChildCount();
						if (mNum > FRAMELAYOUT_INITIAL_NUM) {
							View view = dragFramelayout
									.getChildAt(mNum - 1);
							if (view instanceof DragScrollView) {

								Object object = view.getTag(R.id.member_obj);
								if(object instanceof Member) {
									Member member = (Member) object;
									member.setSayHello(isSayHello);
									member.setFollow(isFollow);

									if (null != member && isSayHello) {
										mIsClickLike = true;
										slideRightFinished(true);
									}
								}
							}
						}
					}
				}
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connectivityManager
						.getActiveNetworkInfo();
				// When a network is available, card images are rebound from the top card downward
				// through all cards above the fixed five.
				if (activeNetInfo != null && activeNetInfo.isAvailable()) {
					int count = dragFramelayout.getChildCount();
					while (count > FRAMELAYOUT_INITIAL_NUM) {
						View view = dragFramelayout.getChildAt(count - 1);
						if (view instanceof DragScrollView) {
							ImageView portraitView = (ImageView) view
									.findViewById(R.id.slip_item_iv);
							Object object = view.getTag(R.id.member_obj);
							if(object instanceof Member) {
								Member member = (Member) object;
								if (null != portraitView) {
									bindSlipImage(portraitView, member, false);
									count--;
								}
							}
						}
					}

				} else {
					if(LogUtils.DEBUG) {
						LogUtils.e("网络状态已经改变，没有可用网络");
					}
				}
			}
		}
	};

	/**
	 * 上传头像
	 *
	 */
	private void showUploadDialog() {
		// Button position 1 is the second button, "立即上传". It opens the picture picker, then
		// uploads with type 1; any button dismisses the dialog.
		YYNotification notification = new YYNotification();
		notification.setNotifTitle(mContext.getString(R.string.str_like_failed_upload_portrait));
		ArrayList<String> listButtonText = new ArrayList<String>();
		listButtonText.add("稍后上传");
		listButtonText.add("立即上传");
		notification.setListButtonText(listButtonText);
		mContext.showNotificationDialog(notification,
				new NotificationDialog.IOnClikDialogButtonListener() {
					@Override
					public void OnClick(NotificationDialog dialog,
										YYNotification notification, View v, int buttonPosition) {
						switch (buttonPosition) {
							case 1:
								mContext.showInsertPictureDialog(new InsertPictureDialog.InsertionPictureOnFinishListener() {

									@Override
									public void onAddImageFinish(String imagePath, Bitmap bitmap) {
										returnUploadType = 1;
										upload(imagePath, returnUploadType);
									}
								});
								break;
							default:
								break;
						}
						dialog.dismiss();
					}

					@Override
					public void onCancel(NotificationDialog dialog) {

					}
				});
	}

	/**
	 * 上传选择的图片
	 *
	 * @param imagePath
	 * @param uploadType
	 */
	private void upload(String imagePath, int uploadType) {

		Member member = YYApplication.getInstance().getCurrentMember();
		// Needs a non-empty path and a current member. The file's available() count is sent as its
		// size, and the open stream is handed to the upload task, with the result arriving as tag
		// 7.
		if (!StringUtils.isEmpty(imagePath) && null != member) {
			String imageSuffix = FileUtils.getFileExtName(imagePath);
			InputStream is = null;
			int imageSize = 0;
			try {
				is = new FileInputStream(new File(imagePath));
				imageSize = is.available();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// A missing file shows the failure dialog and skips the upload.
				showUploadFailedDialog();
				return;
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			// Creates apiInterface on demand in case initView has not run.
			if (null == apiInterface) {
				apiInterface = new AchiveInterface(mContext,
						mContext.getBasicHandler());
			}

			APIAsyncTask task = apiInterface.uploadImageAsync(member.getId(),
					uploadType, FileUtils.getFileName(imagePath),
					imageSuffix, imageSize, is,
					YuanFenActivity_Zpq1.this);
			mContext.addAPIAsyncTask(task);
		}

		return;
	}

	protected void showUploadFailedDialog() {

		// Same flow as showUploadDialog: position 1 ("重新上传") picks a new image and uploads again.
		YYNotification notification = new YYNotification();
		notification.setNotifTitle(mContext.getString(R.string.str_upload_portrait_failed));
		ArrayList<String> listButtonText = new ArrayList<String>();
		listButtonText.add("稍后再试");
		listButtonText.add("重新上传");
		notification.setListButtonText(listButtonText);
		mContext.showNotificationDialog(notification,
				new NotificationDialog.IOnClikDialogButtonListener() {
					@Override
					public void OnClick(NotificationDialog dialog,
										YYNotification notification, View v, int buttonPosition) {
						switch (buttonPosition) {
							case 1:
								mContext.showInsertPictureDialog(new InsertPictureDialog.InsertionPictureOnFinishListener() {

									@Override
									public void onAddImageFinish(String imagePath, Bitmap bitmap) {
										returnUploadType = 1;
										upload(imagePath, returnUploadType);
									}
								});
								break;
							default:
								break;
						}
						dialog.dismiss();
					}

					@Override
					public void onCancel(NotificationDialog dialog) {

					}
				});
	}

	/**
	 * 预加载10张下一页会员头像
	 */
	private void preLoadNextTenPhotos() {

		ArrayList<Member> listMembers = YYApplication.getInstance()
				.getListYuanFenMember();
		if (null == listMembers || listMembers.size() == 0) {
			return;
		}

		// Starting at memberIndex, requests up to ten thumbnails with a listener that ignores the
		// result, only so the downloads begin before the cards need them.
		int nextIndex = memberIndex;
		for (int i = 0; i < loadMoreSize && nextIndex < listMembers.size(); i++) {
			Member member = listMembers.get(nextIndex);
			if (null != member) {
				Image image = member.getImage();
				String iconUrl = image != null ? image.getThumbnailUrl() : null;
				if (!StringUtils.isEmpty(iconUrl)) {
					YYApplication
							.getInstance()
							.getImageLoader()
							.get(iconUrl, new ImageLoader.ImageListener() {

								@Override
								public void onErrorResponse(VolleyError error) {

								}

								@Override
								public void onResponse(
										ImageLoader.ImageContainer response,
										boolean isImmediate) {

								}
							});
				}

			}
			nextIndex++;
		}
		if (LogUtils.DEBUG) {
			LogUtils.d("YuanFenActivity", "nextIndex = " + nextIndex
					+ "; memberIndex = " + memberIndex);
		}
	}

	/**
	 * 	点击刷新按钮,实现3种不同的刷新方式
	 */
	private void clickRefreshBtn(){

		//检查网络是否可用
		boolean isNetParmitted = NetworkUtils.isNetworkAvailable(mContext);
		// Offline shows a toast and changes nothing else.
		if(!isNetParmitted){
			Tools.showToast(R.string.str_refresh_failed_intenet_diconnnect);
		}else {
			// After a failed load, or with an empty list, a full reload of 100 members is started.
			if (isGetDataFailed) {//如果返回结果为失败的话，
				// 点击刷新按钮
				isInit = true;
				refreshYuanFenData();
			} else {
				ArrayList<Member> listMembers = YYApplication.getInstance().getListYuanFenMember();
				if(null == listMembers || listMembers.size() == 0){//如果本地保存的member数据为空,点击刷新按钮
					isInit = true;
					refreshYuanFenData();
				}else {

					// Rebuilds the stack locally while the position is below (index-1)*10 + 80;
					// otherwise reloads. For example, on page 1 the limit is 80, and on page 3 it
					// is 100. The rebuild shows the dialog for one second.
					if(memberIndex<(index-1)*loadMoreSize+needRefreshSize){
						mContext.showLoadingDialog("正在获取有缘人...");

						if(mNum>FRAMELAYOUT_INITIAL_NUM&&mNum<=FRAMELAYOUT_MAX_NUM){
							while (mNum>FRAMELAYOUT_INITIAL_NUM){
								dragFramelayout.removeViewAt(mNum-1);
								mNum=dragFramelayout.getChildCount();
							}
						}
						initDragViewData();

						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mContext.dismissLoadingDialog();
							}
						},1000);
					}else{
						isInit = true;
						refreshYuanFenData();
					}
				}
			}
			mBottomLayout.setVisibility(View.INVISIBLE);
		}
	}

	private boolean isFastClickBtn() {
		// Clicks are judged in pairs. Odd clicks record a time and return false; even clicks
		// return true when they come within 500 ms of the previous one, and then reset. For
		// example, clicks at 0 ms and 300 ms make the second one ignored.
		boolean isFastClcik = false;

		clickCount++;
		if (clickCount == 1) {
			firClickTime = System.currentTimeMillis();
		}
		if (clickCount == 2) {
			secClickTime = System.currentTimeMillis();
			if (secClickTime - firClickTime > 500) {//超过500毫秒
				isFastClcik = false;
			} else {
				isFastClcik = true;
			}

			clickCount = 0;
			firClickTime = 0;
			secClickTime = 0;
		}

		return isFastClcik;
	}

}
