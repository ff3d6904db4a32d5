/*
 * Shows one member's profile page. It gets a Member from the launching intent, from saved state,
 * from a list cached on the application object, or by a member-info request, and init() then fills
 * every header, detail, gallery and button from that member. The "from" origin tag decides where
 * the member comes from, whether the next button shows, and which broadcast action tells the
 * originating screen about greeting and follow changes. Requests go through the API interface with
 * this activity as callback, and the request tag picks the dialog text, the result handling and
 * the re-render. A looping say-hello animation runs while the member has not been greeted and
 * pauses and resumes with the activity.
 */
package com.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.app.business.YYDataPool;
import com.app.model.APIGetConfigInfo;
import com.app.model.APIGetRecommend;
import com.app.model.APIGetYuanfen;
import com.app.model.APISucceed;
import com.app.model.AdapterModeMember;
import com.app.model.Area;
import com.app.model.Image;
import com.app.model.MatcherInfo;
import com.app.model.Member;
import com.app.model.OtherConfig;
import com.app.model.RecommendMember;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.widget.AlignLeftGallery;
import com.app.widget.CustomAnimationDrawable;
import com.app.widget.RecyclingImageView;
import com.app.widget.ScrollViewExtend;
import com.app.widget.TextViewEllipseEndFixed;
import com.yy.util.LogUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.net.YouYuanHttp;
import com.yy.util.string.ILinkOnClickListener;
import com.yy.util.string.StringUtils;
import com.yy.widget.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 会员空间
 */
public class MemberSpaceActivity extends YYBaseActivity implements HttpResponeCallBack,
		GestureDetector.OnGestureListener {
	/**
	 * Request code for the profile edit screen; a RESULT_OK with this code reloads the page from
	 * the application's current member.
	 */
	private static final int REQUESTCODE_MODIFY_INFO = 100; // 修改用户信息请求码
	/**
	 * Request code for the large-image preview; a RESULT_OK with this code marks the shown member
	 * as greeted.
	 */
	private static final int REQUESTCODE_IMAGE_PREVIEW = 300; // 大图预览请求码
	private APIInterface apiInterface;
	private LayoutInflater inflater;
	/**
	 * Built in initActionBarView only when the resource loads as an AnimationDrawable, so every
	 * use checks it for null; onDestroy nulls it, which stops the self-restarting loop.
	 */
	private CustomAnimationDrawable mSayHelloAnim;
	/**
	 * A monologue longer than this many lines is collapsed to it and gets a more/less toggle.
	 */
	private final int MORE_MAX_LINES = 2; // 独白收缩时显示的最大行数
	/**
	 * Measured line count of the full monologue, used as the max lines when the text is expanded.
	 */
	private int moreMaxlines;
	/**
	 * True while the monologue is expanded; each init() resets it to false.
	 */
	private boolean isShowMonologueMore = false;
	private LinearLayout sayHelloLayout;
	/**
	 * Left and right padding, in pixels, of each page indicator dot.
	 */
	private int indicatorPadding = 10; // 指示器间隔
	/**
	 * False until the first onStart, so the first start leaves the animation to the post in
	 * initActionBarView and only later starts resume it.
	 */
	private boolean isOnStart = false;
	/**
	 * Origin tag from the "from" extra; it may be null, which is why every comparison calls equals
	 * on the literal rather than on this field.
	 */
	private String mFromTag = "";
	/**
	 * Id of the member the last greeting was sent for, checked against the shown member when the
	 * response arrives.
	 */
	private String sayHelloMemberId = "";
	/**
	 * When true, say-hello requests open no loading dialog and show no toast; the next say-hello
	 * response or failure clears it.
	 */
	private boolean isBackgroundTask = false;
	/**
	 * Gallery item size in pixels, filled by the ImageAdapter constructor and passed to the image
	 * loader and the preview screen; 0 until the adapter exists.
	 */
	private int defaultWidth = 0;
	private int defaultHeight = 0;
	/**
	 * From the "show_sayhello_btn" extra, default true; when false the say-hello button is hidden
	 * for paying users and relabelled for the others.
	 */
	private boolean showHelloBtn = true;
	/**
	 * Rows cached from the application's yuanfen result; each row maps key strings to members and
	 * is walked backwards by getAdapterModeMember.
	 */
	private ArrayList<AdapterModeMember> mListAdapterModeMember = null;
	/**
	 * Index into whichever cached list is being walked; -1 until a list is loaded, and copied to
	 * the application so a later visit resumes the walk.
	 */
	private int mMemberPosition = -1;
	/**
	 * Which key of the current row's map holds the shown member; changeMapKey cycles it through
	 * three values.
	 */
	private String mMapKey = null;
	/**
	 * Recommend list cached from the application, walked backwards by getRecommendMember.
	 */
	private ArrayList<RecommendMember> mListRecommendMember = null;
	private ArrayList<Member> mListYuanfenMember = null;
	/**
	 * The member on screen; replaced by next, by a member-info response or by an edit result, and
	 * read by each click handler at click time rather than captured.
	 */
	private Member member;
	/**
	 * Created only when a member is available in onCreate; when the member arrives by request it
	 * stays null and the scroll view's touch listener returns false.
	 */
	private GestureDetector detector;
	/**
	 * Created by the first init() and reused afterwards, with its data cleared and refilled for
	 * each new member.
	 */
	private ImageAdapter adapter;
	private Image imageTemp;
	/**
	 * Set when a follow or unfollow request is sent and cleared on its response, failure or
	 * back-cancel, so taps in between send nothing.
	 */
	private boolean isOnClickFollow = false;

	/**
	 * Restores state by calling onRestoreInstanceState itself before any field is read, and reads
	 * the intent member only on a fresh start so a restored member is kept. With no member and an
	 * origin other than the two list screens, the member is fetched by id, or the activity
	 * finishes when no id was passed. For the two list screens the next member is drawn from the
	 * matching cached list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onRestoreInstanceState(savedInstanceState);

		setContentView(R.layout.member_space_layout);

		String memberId = getIntent().getStringExtra("memberId");
		showHelloBtn = getIntent().getBooleanExtra("show_sayhello_btn", true);
		mFromTag = getIntent().getStringExtra("from");
		if (savedInstanceState == null) {
			member = (Member) getIntent().getSerializableExtra("member");
		}

		// Used to inflate the empty-gallery view and the photo pages.
		inflater = LayoutInflater.from(mContext);

		initActionBarView();

		// Must exist before init(), which records the visit and wires click handlers that send
		// requests through it.
		apiInterface = new AchiveInterface(mContext, getBasicHandler());

		// Reached with no member only by origins that have no cached list to draw from, so the id
		// is their only source.
		if (member == null && !"yuanFenActivity".equals(mFromTag)
				&& !"searchResultActivity".equals(mFromTag)) {
			if (!StringUtils.isEmpty(memberId)) {
				if (apiInterface != null) {
					APIAsyncTask task = apiInterface.getMemberInfoAsync(memberId, this);
					addAPIAsyncTask(task);
				}
			} else {
				// 没有传递用户ID
				finish();
			}
		} else {
			// A passed or restored member takes precedence; the origin's list is used only when
			// there is none.
			if (member == null) {
				if ("yuanFenActivity".equals(mFromTag)) {
					member = getAdapterModeMember();
				} else if ("searchResultActivity".equals(mFromTag)) {
					member = getRecommendMember();
				}
			}
			if (member != null) {
				if (LogUtils.DEBUG) {
					LogUtils.d(getApplication().getPackageName(), member.getId());
				}
				// These two origins show the passed member at once and still reload it, so the
				// page is drawn twice: now from the passed copy and again when the tag 4 response
				// calls init().
				if (("messageLeftFragment".equals(mFromTag) || "newPushUserSpace"
						.equals(mFromTag)) && apiInterface != null) {
					APIAsyncTask task = apiInterface.getMemberInfoAsync(member.getId(), this);
					addAPIAsyncTask(task);
				}

				// The listener is this activity, whose gesture callbacks all report events as not
				// consumed.
				detector = new GestureDetector(this);
				init();
			} else if (!StringUtils.isEmpty(memberId) && apiInterface != null) {
				APIAsyncTask task = apiInterface.getMemberInfoAsync(memberId, this);
				addAPIAsyncTask(task);
			}
		}
	}

	/**
	 * 获取好友适配器数据
	 * 
	 * @return
	 */
	private Member getAdapterModeMember() {
		// Walks the cached yuanfen rows backwards, three map keys per row. On first use it loads
		// the rows and starts from the application's saved position and key, or from position =
		// size with key "memberMode3". Example with 4 rows and nothing saved: changeMapKey turns
		// this into key "memberMode1" at position 3, so that member of row 3 is returned; the next
		// two calls give row 3's "memberMode2" and "memberMode3", and the fourth gives row 2's
		// "memberMode1".
		if (mListAdapterModeMember == null) {
			YYApplication application = YYApplication.getInstance();
			APIGetYuanfen apiGetYuanfen = application.getApiGetYuanfen();
			if (apiGetYuanfen != null) {
				ArrayList<AdapterModeMember> lisAdapterModeMembers = apiGetYuanfen.getListAdapterModeMember();
				if (lisAdapterModeMembers != null) {
					mListAdapterModeMember = lisAdapterModeMembers;
					mMemberPosition = application.getLastYuanfenToSpacePosition() != -1 ? application
							.getLastYuanfenToSpacePosition() : lisAdapterModeMembers.size();
					mMapKey = !StringUtils.isEmpty(application.getLastYuanfenToSpaceMapKey()) ? application
							.getLastYuanfenToSpaceMapKey() : "memberMode3";
				}
			}
		}

		Member member = null;
		if (mListAdapterModeMember != null) {
			// Advancing before the read means a key and position restored from the application
			// point at the member shown last, and this call moves past it.
			changeMapKey();

			if (LogUtils.DEBUG) {
				LogUtils.d("mListAdapterModeMember " + mListAdapterModeMember.size() + ", mapKey ===>" + mMapKey
						+ ", mMemberPosition " + mMemberPosition);
			}
			// get throws when the position is out of range, for example after the cached list
			// shrank; the exception is printed and null is returned.
			try {
				AdapterModeMember modeMember = mListAdapterModeMember.get(mMemberPosition);
				if (modeMember != null) {
					HashMap<String, Member> hashMap = modeMember.getItemMap();
					member = hashMap.get(mMapKey);
					// A row need not hold a member under every key; the recursive call moves to
					// the next key and, after the third, to the previous row.
					if (member == null) {
						member = getAdapterModeMember();
					}
					return member;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			member = null;
		}
		return member;
	}

	/**
	 * 切换下一个用户
	 */
	private void doNext() {
		// Only the two list origins have a list to step through; for any other origin the next
		// button is hidden and member stays as it was.
		if ("yuanFenActivity".equals(mFromTag)) {
			member = getAdapterModeMember();
		} else if ("searchResultActivity".equals(mFromTag)) {
			member = getRecommendMember();
		}

		// The animation was stopped after the last greeting, so it is restarted when the next
		// member has not been greeted.
		if (member != null && !member.isSayHello() && mSayHelloAnim != null) {
			mSayHelloAnim.start();
		}
		// Re-renders the whole page for the new member, which also sends a new visit record.
		init();
	}

	/**
	 * 改变Map Key
	 */
	private void changeMapKey() {
		// Cycles memberMode1, memberMode2, memberMode3 and back, and only the wrap to memberMode1
		// moves the row index down one; at 0 or below it first wraps to the list size, so 0
		// becomes size - 1. Key and index are then stored on the application so a later visit
		// continues from here.
		if ("memberMode1".equals(mMapKey)) {
			mMapKey = "memberMode2";
		} else if ("memberMode2".equals(mMapKey)) {
			mMapKey = "memberMode3";
		} else if ("memberMode3".equals(mMapKey)) {
			mMapKey = "memberMode1";
			if (mMemberPosition <= 0) {
				mMemberPosition = mListAdapterModeMember.size();
			}
			mMemberPosition--;
		}
		YYApplication application = YYApplication.getInstance();
		application.setLastYuanfenToSpacePosition(mMemberPosition);
		application.setLastYuanfenToSpaceMapKey(mMapKey);
	}

	/**
	 * 获取推荐的好友
	 * 
	 * @return
	 */
	private Member getRecommendMember() {
		// Steps backwards through the cached recommend list, one member per call, starting from
		// the application's saved search position or from the list size. Example with 5 entries
		// and nothing saved: 5 becomes 4 and entry 4 is returned; later calls return entries 3, 2,
		// 1 and 0, and the call after 0 resets to 5 and returns entry 4 again.
		YYApplication application = YYApplication.getInstance();
		if (mListRecommendMember == null) {
			APIGetRecommend apiGetRecommend = application.getApiGetRecommend();
			if (apiGetRecommend != null) {
				ArrayList<RecommendMember> listRecommendMembers = apiGetRecommend.getListRecommendMember();
				if (listRecommendMembers != null) {
					mListRecommendMember = listRecommendMembers;
					mMemberPosition = application.getLastSearchToSpacePosition() != -1 ? application
							.getLastSearchToSpacePosition() : listRecommendMembers.size();
				}
			}
		}

		Member member = null;
		if (mListRecommendMember != null) {
			if (mMemberPosition <= 0) {
				mMemberPosition = mListRecommendMember.size();
			}
			mMemberPosition--;
			// Saved before the read, so a later visit continues after this entry even if the read
			// fails.
			application.setLastSearchToSpacePosition(mMemberPosition);

			if (LogUtils.DEBUG) {
				LogUtils.d("listRecommendMembers " + mListRecommendMember.size() + ", mMemberPosition " + mMemberPosition);
			}
			// An out-of-range index is printed and null is returned; a null entry also yields
			// null.
			try {
				RecommendMember modeMember = mListRecommendMember.get(mMemberPosition);
				if (modeMember != null) {
					return modeMember.getMember();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return member;
	}

	/**
	 * 获取缘分会员数据
	 * 
	 * @return
	 */
	private Member getYuanFenMember() {
		// Same backward walk as getRecommendMember over the plain member list held by the
		// application, reading and writing the same stored yuanfen position that
		// getAdapterModeMember uses; a failed read yields null.
		YYApplication application = YYApplication.getInstance();
		if (mListYuanfenMember == null) {
			ArrayList<Member> listYuanfenMember = application.getListYuanFenMember();
			if (listYuanfenMember != null) {
				mListYuanfenMember = listYuanfenMember;
				mMemberPosition = application.getLastYuanfenToSpacePosition() != -1 ? application
						.getLastYuanfenToSpacePosition() : listYuanfenMember.size();
			}
		}

		Member member = null;
		if (mListYuanfenMember != null) {
			if (mMemberPosition <= 0) {
				mMemberPosition = mListYuanfenMember.size();
			}
			mMemberPosition--;
			application.setLastYuanfenToSpacePosition(mMemberPosition);

			if (LogUtils.DEBUG) {
				LogUtils.d("listYuanfenMember " + mListYuanfenMember.size() + ", mMemberPosition " + mMemberPosition);
			}
			try {
				member = mListYuanfenMember.get(mMemberPosition);
			} catch (Exception e) {
				e.printStackTrace();
				member = null;
			}
		}
		return member;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Wires the back, next and say-hello buttons and builds the say-hello animation; it reads
	 * showHelloBtn and mFromTag, so it must run after onCreate has taken them from the intent.
	 */
	private void initActionBarView() {
		TextView btnBack = (TextView) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		/** 切换下一个用户 **/
		LinearLayout nextBtn = (LinearLayout) findViewById(R.id.btn_next);
		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doNext();
			}
		});

		// 打招呼
		sayHelloLayout = (LinearLayout) findViewById(R.id.say_hello_layout);
		sayHelloLayout.setVisibility(View.VISIBLE);
		// Three outcomes: button shown (the default), relabelled for users who have not paid, or
		// hidden for paying users when the extra turns it off.
		if (!showHelloBtn) {
			if (!Tools.isPay()) {
				// 不满足打招呼条件，显示"回复并索要联系方式"
				((TextView) findViewById(R.id.tv_sayhello)).setText("回复并索要联系方式");
			} else {
				// 如果已经是会员，并且不显示打招呼按钮
				sayHelloLayout.setVisibility(View.GONE);
			}
		}

		// 打招呼动画
		try {
			// Frames are decoded from an animation resource; an OutOfMemoryError while decoding is
			// caught and leaves mSayHelloAnim null, so the button shows no animation.
			final ImageView sayHelloView = (ImageView) findViewById(R.id.say_hello_anim_view);
			Drawable d = getResources().getDrawable(R.anim.member_space_say_hello_anim);
			if (d instanceof AnimationDrawable) {
				AnimationDrawable drawable = (AnimationDrawable) d;
				// These callbacks make the animation loop: each finished pass is stopped and
				// started again while the shown member has not been greeted. Starting installs the
				// animation as the view background and stopping puts back a fixed icon.
				mSayHelloAnim = new CustomAnimationDrawable(drawable) {

					@Override
					public void onAnimationFinish() {
						if (mSayHelloAnim != null) {
							if (mSayHelloAnim.isRunning()) {
								mSayHelloAnim.stop();
							}
							if (member != null && !member.isSayHello()) {
								mSayHelloAnim.start();
							}
						}
					}

					@Override
					public void onStop() {
						sayHelloView.setBackgroundResource(R.drawable.member_space_say_hello_icon_29);
					}

					@Override
					public void onStart() {
						sayHelloView.setBackgroundDrawable(mSayHelloAnim);
					}
				};

				// Posted so the first start waits until the view is attached and laid out; if the
				// member is still being fetched, nothing starts here.
				sayHelloView.post(new Runnable() {
					@Override
					public void run() {
						if (member != null && !member.isSayHello() && mSayHelloAnim != null) {
							mSayHelloAnim.start();
						}
					}
				});
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		sayHelloLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A greeting is sent when the button is meant to be shown or the user has paid,
				// and the member's id is kept so the response can be matched. Otherwise a web page
				// opens whose URL is the HTTP host, the session id in parentheses and the
				// no-fee-message path from config; nothing happens when config is not loaded.
				if (showHelloBtn || Tools.isPay()) {
					if (apiInterface != null && member != null) {
						sayHelloMemberId = member.getId();
						APIAsyncTask task = apiInterface.sayHelloAsync(sayHelloMemberId, 3, MemberSpaceActivity.this);
						addAPIAsyncTask(task);

						// Stopping puts the static icon back at once instead of waiting for the
						// response.
						if (mSayHelloAnim != null) {
							mSayHelloAnim.stop();
						}
					}
				} else {
					APIGetConfigInfo configInfo = YYApplication.getInstance().getConfigInfo();
					if (configInfo != null) {
						OtherConfig otherConfig = configInfo.getOtherConfig();
						if (otherConfig != null) {
							YYPreferences preferences = YYPreferences.getInstance(mContext);
							Intent intent = new Intent(mContext, WebViewActivity.class);
							intent.putExtra("url", YouYuanHttp.URL_HOST + "(" + preferences.getSessionId() + ")"
									+ otherConfig.getNoFeeMsgUrl());
							intent.putExtra("title", "购买服务");
							startActivity(intent);
						}
					}
				}
			}
		});

		// Next only makes sense where a cached list can be walked.
		if (!"yuanFenActivity".equals(mFromTag) && !"searchResultActivity".equals(mFromTag)) {
			nextBtn.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (LogUtils.DEBUG) {
			LogUtils.d("onActivityResult============requestCode " + requestCode + ", resultCode " + resultCode);
		}

		// Results other than RESULT_OK, and other request codes, are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// After an edit, the application's current member replaces the shown one and the page
			// is redrawn; a null current member changes nothing.
			case REQUESTCODE_MODIFY_INFO:
				YYApplication application = YYApplication.getInstance();
				Member currentMember = application.getCurrentMember();
				if (currentMember != null) {
					member = currentMember;
					init();
				}
				break;
			// A RESULT_OK from the preview counts as a greeting: the member is marked greeted, the
			// origin screen is told through the action matching mFromTag with isSayHello set to
			// true, and the animation stops.
			case REQUESTCODE_IMAGE_PREVIEW:
				if (member != null) {
					// 打过招呼
					member.setSayHello(true);
					Intent intent = new Intent();
					if ("yuanFenActivity".equals(mFromTag)) {
						intent.setAction("com.youyuan.UPDATE_YUANFEN_MEMBER_INFO");
					} else if ("searchResultActivity".equals(mFromTag)) {
						intent.setAction("com.youyuan.UPDATE_SEARCH_MEMBER_INFO");
					} else if ("seeMeList".equals(mFromTag)) {
						intent.setAction("com.youyuan.UPDATE_SEE_ME_MEMBER_INFO");
					}
					intent.putExtra("isSayHello", true);
					sendBroadcast(intent);

					if (mSayHelloAnim != null) {
						mSayHelloAnim.stop();
					}
				}
				break;
			}
		}
	}

	/**
	 * Each array holds one resource, so Math.random() in [0, 1) times length 1 casts to index 0
	 * and the choice is fixed; gender 1 gets the girl resource and any other value the boy
	 * resource.
	 */
	private int getHeaderBg(int gender) {
		if (gender == 1) {
			int[] readomWord = { R.drawable.member_space_header_bg_girl_1 };
			int readomWordIndex = (int) (Math.random() * readomWord.length);
			return readomWord[readomWordIndex];
		} else {
			int[] readomWord = { R.drawable.member_space_header_bg_boy_1 };
			int readomWordIndex = (int) (Math.random() * readomWord.length);
			return readomWord[readomWordIndex];
		}
	}

	/**
	 * Renders every section from member and runs again for each new member, so most sections first
	 * reset what the previous member left. Does nothing while member is null. It also sends a
	 * visit record, refills the gallery and attaches fresh click handlers that read member when
	 * clicked.
	 */
	private void init() {
		if (member != null) {
			// 刷新底部导航按钮
			if (!"messageLeftFragment".equals(mFromTag)) {
				refreshHeadMenu(false);
			}

			// Recreated when missing because the visit record below and the click handlers need
			// it.
			if (apiInterface == null) {
				apiInterface = new AchiveInterface(mContext, getBasicHandler());
			}
			/** 记录浏览会员信息 **/
			apiInterface.recordUserInfoAsync(member.getId(), this);

			RelativeLayout headerBg = (RelativeLayout) findViewById(R.id.member_space_header_bg);
			int gender = member.getGender();
			headerBg.setBackgroundResource(getHeaderBg(gender));
			// Posted to run after layout; the scroll view gets the gesture touch listener and is
			// scrolled back to the top, since it would otherwise keep the previous member's
			// offset.
			headerBg.post(new Runnable() {
				@Override
				public void run() {
					ScrollViewExtend scrollView = (ScrollViewExtend) findViewById(R.id.member_space_fragment);
					scrollView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return detector != null ? detector.onTouchEvent(event) : false;
						}
					});
					if (scrollView != null) {
						scrollView.scrollTo(0, 0);
					}
				}
			});

			YYDataPool pool = YYDataPool.getInstance(mContext);

			/** 头像 **/
			try {
				// The default icon is set first so the previous member's avatar does not stay
				// while loading; the URL goes in the view tag and the loader requests it at the
				// view's layout size, with the default bitmap also used for errors.
				Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.message_left_user_default_icon);
				final ImageView userIconView = (ImageView) findViewById(R.id.member_space_user_image);
				userIconView.setImageBitmap(defaultBitmap);
				Image image = member.getImage();
				if (image != null) {
					String url = image.getThumbnailUrl();
					userIconView.setTag(url);
					if (!StringUtils.isEmpty(url)) {
						if (LogUtils.DEBUG) {
							LogUtils.e("init =====url===" + url);
						}
						int width = userIconView.getLayoutParams().width;
						int height = userIconView.getLayoutParams().height;
						YYApplication.getInstance()
								.getImageLoader()
								.get(url,
										VolleyUtil.getImageListener(userIconView, defaultBitmap, defaultBitmap), width,
										height, true);
					}
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			/** 昵称 **/
			TextView userName = (TextView) findViewById(R.id.member_space_user_name);
			userName.setText(member.getNickName());

			/** 婚姻状况 **/
			TextView userMaritalStatus = (TextView) findViewById(R.id.member_space_user_marital_status);
			// The member value is looked up in the pool's marital table with getKvsName; an empty
			// name hides the view.
			String maritalStatus = pool.getKvsName(pool.getHunyin(), member.getMaritalStatus());
			if (!StringUtils.isEmpty(maritalStatus)) {
				userMaritalStatus.setText(maritalStatus);
				userMaritalStatus.setVisibility(View.VISIBLE);
			} else {
				userMaritalStatus.setVisibility(View.GONE);
			}

			/** 年龄 **/
			TextView userAge = (TextView) findViewById(R.id.member_space_user_age);
			String age = member.getAge();
			if (!StringUtils.isEmpty(age)) {
				String ageFormat = getString(R.string.str_age_unit_format);
				userAge.setText(String.format(ageFormat, age));
				userAge.setVisibility(View.VISIBLE);
			} else {
				userAge.setVisibility(View.GONE);
			}

			/** 地区 **/
			TextView userArea = (TextView) findViewById(R.id.member_space_user_area);
			Area area = member.getArea();
			// Area text falls back from province to city to area name; the view is hidden when all
			// three are empty or there is no area.
			if (area != null) {
				String aregString = area.getProvinceName();
				if (StringUtils.isEmpty(aregString)) {
					aregString = area.getCityName();
				}
				if (StringUtils.isEmpty(aregString)) {
					aregString = area.getAreaName();
				}

				if (!StringUtils.isEmpty(aregString)) {
					userArea.setText(aregString);
					userArea.setVisibility(View.VISIBLE);
				} else {
					userArea.setVisibility(View.GONE);
				}
			} else {
				userArea.setVisibility(View.GONE);
			}

			// 隐藏私信按钮
			ImageView btnMessage = (ImageView) findViewById(R.id.btn_message);
			btnMessage.setVisibility(View.GONE);

			// Re-reads the follow state and rebinds the follow button for this member.
			refreshFollowState();

			final List<Image> listImage = member.getListImage();
			AlignLeftGallery gallery = (AlignLeftGallery) findViewById(R.id.member_space_list_image);
			ViewGroup galleryParent = (ViewGroup) gallery.getParent();
			// The adapter is created once; later calls clear it, which also notifies the gallery,
			// before the new images are added.
			if (adapter == null) {
				adapter = new ImageAdapter();
				gallery.setAdapter(adapter);
			} else {
				adapter.clearData();
			}
			View view = gallery.getEmptyView();
			if (listImage != null && listImage.size() > 0) {
				// A sentinel image whose thumbnail URL is "empty" is appended to the member's own
				// list, so the adapter draws it as the request-photos tile and a click on the last
				// position asks for photos. Checking the last element keeps repeated init() calls
				// for the same member from adding a second sentinel.
				if (!"empty".equals(listImage.get(listImage.size() - 1).getThumbnailUrl())) {
					Image imageTemp = new Image();
					imageTemp.setThumbnailUrl("empty");
					listImage.add(imageTemp);
				}

				adapter.setData(listImage);
				adapter.notifyDataSetChanged();

				gallery.setOnItemClickListener(new AlignLeftGallery.IOnItemClickListener() {

					@Override
					public void onItemClick(int position) {
						// The last position is the sentinel; every other position opens the
						// preview at that index.
						if (position == listImage.size() - 1) {
							if (apiInterface != null && member != null) {
								APIAsyncTask task = apiInterface.askForPhotosAsync(member.getId(),
										MemberSpaceActivity.this);
								addAPIAsyncTask(task);
							}
						} else {
							showBigImagePreview(position);
						}
					}
				});
			} else if (view == null) {
				// Reached only when the member has no images and no empty view exists yet, so the
				// hint view is inflated and added to the gallery's parent once; the gallery shows
				// it while its adapter is empty.
				view = inflater.inflate(R.layout.space_no_image_empty_view, null);
				TextView hint = (TextView) view.findViewById(R.id.no_image_hint);
				hint.setText(R.string.str_no_image_hint);
				TextView hint2 = (TextView) view.findViewById(R.id.no_image_hint_2);
				String format = getString(R.string.str_no_image_hint_format);
				String keyword = getString(R.string.str_get_image);

				hint2.setMovementMethod(LinkMovementMethod.getInstance());
				// The keyword inside the formatted hint is coloured and made clickable, which
				// needs the LinkMovementMethod set above; a click asks for photos of the member
				// shown at click time.
				hint2.setText(StringUtils.setKeywordColor(String.format(format, keyword), new ILinkOnClickListener() {

					@Override
					public void onLinkClick(View widget, String listenerTag) {
						if (apiInterface != null) {
							APIAsyncTask task = apiInterface.askForPhotosAsync(member.getId(),
									MemberSpaceActivity.this);
							addAPIAsyncTask(task);
						}
					}
				}, keyword));
				galleryParent.addView(view);
				gallery.setEmptyView(view);
			}

			/************************************** 分割线 **************************************/

			String strType = "他";
			if (gender == 1) {
				strType = "她";
			}

			/** 他的性格 **/
			TextView userDispositionTitle = (TextView) findViewById(R.id.member_space_user_disposition_title);
			// Title and text are cleared first so a member with no disposition list does not show
			// the previous member's.
			userDispositionTitle.setText("");
			TextView userDisposition = (TextView) findViewById(R.id.member_space_user_disposition);
			userDisposition.setText("");
			List<String> listDisposition = pool.getKvsNames(pool.getCharacter_opposite(), member.getListDisposition());
			if (listDisposition != null) {
				String format = getString(R.string.str_my_disposition_format);
				userDispositionTitle.setText(String.format(format, strType));
				StringBuffer buffer = new StringBuffer();
				// Each name is followed by one space; an empty list leaves the buffer empty and
				// the placeholder text is used, and the result is rendered through Html.fromHtml.
				for (String disposition : listDisposition) {
					buffer.append(disposition);
					buffer.append(" ");
				}
				String dispositions = buffer.toString();
				if (StringUtils.isEmpty(dispositions)) {
					dispositions = "保密";
				}
				userDisposition.setText(Html.fromHtml(dispositions));
			}

			/** 他的兴趣 **/
			TextView userHobbyTitle = (TextView) findViewById(R.id.member_space_user_hobby_title);
			userHobbyTitle.setText("");
			TextView userHobby = (TextView) findViewById(R.id.member_space_user_hobby);
			userHobby.setText("");
			List<String> listHobby = pool.getKvsNames(pool.getInterset(), member.getListHobby());
			if (listHobby != null) {
				String format = getString(R.string.str_my_hobby_format);
				userHobbyTitle.setText(String.format(format, strType));
				StringBuffer buffer = new StringBuffer();
				// Hobbies are separated by two spaces, dispositions by one; the same placeholder
				// covers an empty list.
				for (String hobby : listHobby) {
					buffer.append(hobby);
					buffer.append(" ");
					buffer.append(" ");
				}
				String hobby = buffer.toString();
				if (StringUtils.isEmpty(hobby)) {
					hobby = "保密";
				}
				userHobby.setText(Html.fromHtml(hobby));
			}

			/** 会员喜欢 **/
			TextView userLikeTitle = (TextView) findViewById(R.id.member_space_user_like_title);
			userLikeTitle.setText("");
			TextView userLike = (TextView) findViewById(R.id.member_space_user_like);
			userLike.setText("");
			// Unlike the sections above, this title is always set and the liked-type lookup result
			// is written whatever it is.
			String format = getString(R.string.str_i_like_format);
			userLikeTitle.setText(String.format(format, strType));
			String iLikeType = pool.getKvsName(pool.getLike_sex_opposite(), member.getiLikeType());
			userLike.setText(iLikeType);

			/** 交友标准 **/
			MatcherInfo matcherInfo = member.getMatcherInfo();
			// The preferred area uses the same province, city, area fallback, or stays empty when
			// there is none; age, height, diploma and income are looked up in the pool's tables
			// and all five go into the format string in that order.
			if (matcherInfo != null) {
				TextView datingConditionsView = (TextView) findViewById(R.id.member_space_user_target);
				String datingConditionsFormat = getString(R.string.str_dating_conditions_format);
				Area matcherArea = matcherInfo.getArea();
				String aregString = "";
				if (matcherArea != null) {
					aregString = matcherArea.getProvinceName();
					if (StringUtils.isEmpty(aregString)) {
						aregString = matcherArea.getCityName();
					}
					if (StringUtils.isEmpty(aregString)) {
						aregString = matcherArea.getAreaName();
					}
				}
				String matcherAge = pool.getKvsName(pool.getAge(), matcherInfo.getAge());
				String height = pool.getKvsName(pool.getHeight(), matcherInfo.getHeight());
				String matcherMinimumDiploma = pool.getKvsName(pool.getZhengYouXueli(), matcherInfo.getMinimumDiploma());
				String matcherIncome = pool.getKvsName(pool.getZhengYouShouru(), matcherInfo.getIncome());

				String datingConditions = String.format(datingConditionsFormat, aregString, matcherAge, height,
						matcherMinimumDiploma, matcherIncome);
				datingConditionsView.setText(datingConditions);
			}

			/** 独白 **/
			final Drawable moreUp = getResources().getDrawable(R.drawable.member_space_more_up_icon);
			final Drawable moreDown = getResources().getDrawable(R.drawable.member_space_more_down_icon);
			final String more = getString(R.string.str_more);
			final String up = getString(R.string.str_up);
			final TextView btnMore = (TextView) findViewById(R.id.member_space_user_monologue_more);
			// Each render starts the monologue collapsed, with the "more" label and the down
			// arrow.
			isShowMonologueMore = false;
			btnMore.setText(more);
			btnMore.setCompoundDrawablesWithIntrinsicBounds(null, null, moreDown, null);

			final TextViewEllipseEndFixed userMonologue = (TextViewEllipseEndFixed) findViewById(R.id.member_space_user_monologue);
			userMonologue.clearText();

			TextView myMonologueTitle = (TextView) findViewById(R.id.my_monologue_title);
			format = getString(R.string.str_my_monologue_title_format);
			myMonologueTitle.setText(String.format(format, strType));

			String monologue = member.getMonologue();
			userMonologue.setText(monologue);
			// The toggle stays hidden unless the monologue turns out longer than MORE_MAX_LINES.
			btnMore.setVisibility(View.GONE);
			moreMaxlines = userMonologue.getLineCount();
			if (LogUtils.DEBUG) {
				LogUtils.e("monologue ============ " + monologue + " moreMaxlines == " + moreMaxlines);
			}
			// getLineCount returns 0 before the text view has a layout, as on the first render, so
			// the count is taken again in a post after layout; on later renders it is known at
			// once. Either way a 5-line monologue is clamped to 2 lines and the toggle expands it
			// to 5.
			if (moreMaxlines == 0) {
				userMonologue.post(new Runnable() {

					@Override
					public void run() {
						moreMaxlines = userMonologue.getLineCount();
						if (moreMaxlines > MORE_MAX_LINES) {
							isShowMonologueMore = false;
							userMonologue.setMaxLines(MORE_MAX_LINES);
							btnMore.setVisibility(View.VISIBLE);
						}
					}
				});
			} else if (moreMaxlines > MORE_MAX_LINES) {
				isShowMonologueMore = false;
				userMonologue.setMaxLines(MORE_MAX_LINES);
				btnMore.setVisibility(View.VISIBLE);
			}

			// Expanding uses the measured count; collapsing only runs when that count exceeds the
			// limit, and each switch also swaps label and arrow.
			btnMore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isShowMonologueMore) {
						// 展开至全部
						userMonologue.setMaxLines(moreMaxlines);
						isShowMonologueMore = true;
						btnMore.setCompoundDrawablesWithIntrinsicBounds(null, null, moreUp, null);
						btnMore.setText(up);
					} else {
						if (moreMaxlines > MORE_MAX_LINES) {
							// 收缩
							isShowMonologueMore = false;
							userMonologue.setMaxLines(MORE_MAX_LINES);
							btnMore.setText(more);
							btnMore.setCompoundDrawablesWithIntrinsicBounds(null, null, moreDown, null);
						}
					}
				}
			});

			/** 身高 **/
			TextView userHeight = (TextView) findViewById(R.id.member_space_user_height);
			String height = member.getHeight();
			// Height and weight are formatted with their unit strings only when present.
			if (!StringUtils.isEmpty(height)) {
				String heightFormat = getString(R.string.str_height_unit_format);
				userHeight.setText(String.format(heightFormat, height));
			}

			/** 工作 **/
			TextView userWork = (TextView) findViewById(R.id.member_space_user_work);
			String work = pool.getKvsName(pool.getWork(), member.getWork());
			userWork.setText(work);

			/** 学历 **/
			TextView userDiploma = (TextView) findViewById(R.id.member_space_user_diploma);
			String diploma = pool.getKvsName(pool.getXueli(), member.getDiploma());
			userDiploma.setText(diploma);

			/** 星座类型 **/
			TextView userConstellation = (TextView) findViewById(R.id.member_space_user_constellation);
			userConstellation.setText(member.getConstellation());

			/** 体重 **/
			TextView userWeight = (TextView) findViewById(R.id.member_space_user_weight);
			String weight = member.getWeight();
			if (!StringUtils.isEmpty(weight)) {
				String weightFormat = getString(R.string.str_weight_unit_format);
				userWeight.setText(String.format(weightFormat, weight));
			}

			/** 住房状态 **/
			TextView userHouse = (TextView) findViewById(R.id.member_space_user_house);
			String houseStatus = pool.getKvsName(pool.getHouse(), member.getHouseStatus());
			userHouse.setText(houseStatus);

			final YYApplication application = YYApplication.getInstance();
			final Member currentMember = application.getCurrentMember();
			// What the online-time row shows depends on the viewer, not the shown member: a VIP
			// viewer sees the login time, or nothing when it is empty, and anyone else sees a
			// prompt with an arrow.
			if (currentMember != null) {
				final TextView showLoginTime = (TextView) findViewById(R.id.show_login_time);
				String loginTime = member.getLoginTime();
				if (currentMember.isVipUser()) {
					if (!StringUtils.isEmpty(loginTime)) {
						showLoginTime.setText("在线状态：" + loginTime);
						showLoginTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						showLoginTime.setBackgroundResource(R.drawable.login_time_bg);
						showLoginTime.setVisibility(View.VISIBLE);
					} else {
						showLoginTime.setVisibility(View.GONE);
					}
				} else {
					showLoginTime.setText("在线状态：VIP用户可见");
					showLoginTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.show_login_time_arrow, 0);
					showLoginTime.setBackgroundResource(R.drawable.btn_show_login_time_selector);
					showLoginTime.setVisibility(View.VISIBLE);
				}
				// VIP status is checked at click time, so a VIP viewer's tap does nothing;
				// otherwise the buy-member page opens with the same host, session id and config
				// path form as the no-fee page.
				showLoginTime.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!currentMember.isVipUser()) {
							APIGetConfigInfo configInfo = application.getConfigInfo();
							if (configInfo != null) {
								OtherConfig otherConfig = configInfo.getOtherConfig();
								if (otherConfig != null) {
									YYPreferences preferences = YYPreferences.getInstance(mContext);
									Intent intent = new Intent(mContext, WebViewActivity.class);
									intent.putExtra("url", YouYuanHttp.URL_HOST + "(" + preferences.getSessionId() + ")"
											+ otherConfig.getBuyMemberUrl());
									intent.putExtra("title", "购买会员");
									startActivity(intent);
								}
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Sets the follow button's text and icon from member.isFollow(); runs from init() and again
	 * after each follow or unfollow success so the button reflects the new state.
	 */
	private void refreshFollowState() {
		if (member != null) {
			TextView btnFollow = (TextView) findViewById(R.id.btn_follow);
			if (member.isFollow()) {
				btnFollow.setText("已关注");
				btnFollow.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.follow_focuse, 0, 0);
			} else {
				btnFollow.setText("关注");
				btnFollow.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.follow_default, 0, 0);
			}
			btnFollow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The lock blocks repeat taps until the response; isFollow is read at click
					// time, so the same button sends unfollow or follow as needed.
					if (!isOnClickFollow && member != null) {
						isOnClickFollow = true;

						if (member.isFollow()) {
							if (apiInterface != null) {
								APIAsyncTask task = apiInterface.deleteFollowAsync(member.getId(), MemberSpaceActivity.this);
								addAPIAsyncTask(task);
							}
						} else {
							if (apiInterface != null) {
								APIAsyncTask task = apiInterface.addFollowAsync(member.getId(), MemberSpaceActivity.this);
								addAPIAsyncTask(task);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * 添加图片指示器
	 */
	private ImageView addIndicatorView() {
		// One page dot with the indicator padding; enabled marks a dot that is not current, and
		// the current dot is disabled by setCurrentIndicator and bindImageItem.
		ImageView iv = new ImageView(mContext);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		iv.setLayoutParams(layoutParams);
		iv.setPadding(indicatorPadding, 0, indicatorPadding, 0);
		iv.setImageResource(R.drawable.page_indicator_bg);
		iv.setEnabled(true);
		return iv;
	}

	/** 圆点指示器总数 **/
	private int indicatorCount;
	/** 当前指示项索引 **/
	private int currentPosition;
	/** 圆点指示器集合 **/
	private ImageView[] indicatorImg = null;

	/**
	 * 设置当前指示点
	 * 
	 * @param position
	 */
	private void setCurrentIndicator(int position) {
		// Re-enables the old dot and disables the new one; positions outside 0 to indicatorCount -
		// 1, or equal to the current one, are ignored. Needs indicatorImg built by bindImageItem
		// first.
		if (position < 0 || position > indicatorCount - 1 || currentPosition == position) {
			return;
		}

		indicatorImg[currentPosition].setEnabled(true);
		indicatorImg[position].setEnabled(false);

		currentPosition = position;
	}

	/**
	 * Index of the next image to bind, carried from page to page in bindImageItem.
	 */
	private int indexCount = 0;

	/**
	 * 绑定照片data
	 * 
	 * @param listImage
	 */
	private ArrayList<View> bindImageItem(LinearLayout imageIndicatorLayout, List<Image> listImage) {
		// Builds pages of two images each, one dot per page, and returns them; null for a null or
		// empty list. Example with 3 images: 2 pages and 2 dots, the second page holding image 2
		// and the request button. With 4 images: 2 full pages plus a third page holding only the
		// request button, so 3 dots. The first dot is marked current.
		if (listImage != null) {
			int totalSize = listImage.size();
			if (totalSize > 0) {
				indexCount = 0;
				indicatorCount = 0;
				ArrayList<View> list = new ArrayList<View>();
				int totalPageNum = totalSize / 2;
				if (totalSize % 2 > 0) {
					totalPageNum = (totalSize / 2) + 1;
					indicatorCount = totalPageNum;
				} else {
					indicatorCount = totalPageNum + 1;
				}

				indicatorImg = new ImageView[indicatorCount];
				imageIndicatorLayout.removeAllViews();
				imageIndicatorLayout.setVisibility(View.VISIBLE);

				int itemPosition = 0;
				for (int j = 0; j < totalPageNum; j++) {
					// 指示器
					ImageView indicatorView = addIndicatorView();
					indicatorImg[j] = indicatorView;
					imageIndicatorLayout.addView(indicatorView);

					View view = inflater.inflate(R.layout.member_space_list_image_item, null);
					int count = 0;
					int loadNum = (j + 1) * 2;
					if (totalSize >= loadNum) {
						// After this loop indexCount holds the last bound index, so the increment
						// below moves it to the next page's first image; for page 0 it goes from 1
						// to 2.
						for (int i = indexCount; i < loadNum; i++) {
							indexCount = i;
							Image image = listImage.get(i);
							String url = image.getThumbnailUrl();
							if (count == 0) {
								setImageItem1(view, url, itemPosition);
							} else if (count == 1) {
								setImageItem2(view, url, itemPosition);
							}

							count++;
							itemPosition++;
						}
						indexCount++;
					} else {
						// Last page of an odd-sized list: the single image fills the first slot,
						// the second slot is hidden and the request button shows.
						for (int i = indexCount; i < totalSize; i++) {
							Image image = listImage.get(i);
							String url = image.getThumbnailUrl();
							if (count == 0) {
								setImageItem1(view, url, itemPosition);

								ImageView imageView = (ImageView) view.findViewById(R.id.image_view2);
								imageView.setVisibility(View.GONE);

								setBtnGetImageVisible(view);
							}
							count++;
							itemPosition++;
						}
					}

					list.add(view);
					// A count of 2 on the last page means the size was even, so a page with both
					// slots hidden and only the request button is added, using the extra dot that
					// indicatorCount reserved.
					if (j == totalPageNum - 1 && count == 2) {
						LinearLayout view2 = (LinearLayout) inflater.inflate(R.layout.member_space_list_image_item, null);
						ImageView imageView = (ImageView) view2.findViewById(R.id.image_view1);
						imageView.setVisibility(View.GONE);

						imageView = (ImageView) view2.findViewById(R.id.image_view2);
						imageView.setVisibility(View.GONE);

						view2.setGravity(Gravity.LEFT);
						setBtnGetImageVisible(view2);

						list.add(view2);
						// 指示器
						indicatorView = addIndicatorView();
						indicatorImg[j + 1] = indicatorView;
						imageIndicatorLayout.addView(indicatorView);
					}
				}

				// 设置指示点到第一张图片
				if (list.size() > 0) {
					currentPosition = 0;
					indicatorImg[currentPosition].setEnabled(false);
				}
				return list;
			}
		}
		return null;
	}

	// 第一个imageview
	private void setImageItem1(View views, String url, final int position) {
		// Tags the first slot with its URL and makes it open the preview at the image's index
		// across all pages; an empty URL leaves the slot without a tag or handler.
		RecyclingImageView imageView = (RecyclingImageView) views.findViewById(R.id.image_view1);
		if (!StringUtils.isEmpty(url)) {
			imageView.setTag(url);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showBigImagePreview(position);
				}
			});
		}
	}

	// 第二个imageview
	private void setImageItem2(View views, String url, final int position) {
		// Same as setImageItem1 for the second slot of a page.
		RecyclingImageView imageView = (RecyclingImageView) views.findViewById(R.id.image_view2);
		if (!StringUtils.isEmpty(url)) {
			imageView.setTag(url);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showBigImagePreview(position);
				}
			});
		}
	}

	/**
	 * 照片大图预览
	 * 
	 * @param position
	 */
	private void showBigImagePreview(int position) {
		// Passes the image index, the adapter's item size and a copy of the member's image list,
		// which includes the "empty" sentinel appended by init(); the result returns through
		// onActivityResult with REQUESTCODE_IMAGE_PREVIEW.
		Intent intent = new Intent(this, MemberSpaceImagePreviewActivity.class);
		intent.putExtra("extra_open_anim_in", -1);
		intent.putExtra("imagePosition", position);
		intent.putExtra("imageWidth", defaultWidth);
		intent.putExtra("imageHeight", defaultHeight);
		if (member != null) {
			ArrayList<Image> listImage = new ArrayList<Image>();
			if (member.getListImage() != null) {
				listImage.addAll(member.getListImage());
			}
			intent.putExtra("listImage", listImage);
			intent.putExtra("memberId", member.getId());
			intent.putExtra("isSayHello", member.isSayHello());
		}
		startActivityForResult(intent, REQUESTCODE_IMAGE_PREVIEW);
	}

	/**
	 * 申请照片显示
	 * 
	 * @param views
	 */
	private void setBtnGetImageVisible(View views) {
		// Shows the request-photos button; a click asks for photos of the member shown at click
		// time.
		ImageView imageView = (ImageView) views.findViewById(R.id.btn_get_image);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.member_space_get_image_icon);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (apiInterface != null) {
					APIAsyncTask task = apiInterface.askForPhotosAsync(member.getId(), MemberSpaceActivity.this);
					addAPIAsyncTask(task);
				}
			}
		});
	}

	/**
	 * Feeds the gallery from its own list; setData appends, so callers clear first as init() does,
	 * and an item whose URL is "empty" is drawn as the request-photos tile.
	 */
	private class ImageAdapter extends BaseAdapter {
		private List<Image> listImage = new ArrayList<Image>();
		private LayoutInflater inflater;
		private Drawable getImageIcon;
		private Bitmap defaultBitmap;

		/**
		 * Sets the activity's defaultWidth and defaultHeight as a side effect, and decodes the
		 * placeholder bitmap once for every row.
		 */
		public ImageAdapter() {
			inflater = LayoutInflater.from(mContext);
			defaultWidth = (int) getResources().getDimension(R.dimen.member_space_list_image_item_width);
			defaultHeight = (int) getResources().getDimension(R.dimen.member_space_list_image_item_height);

			getImageIcon = getResources().getDrawable(R.drawable.member_space_get_image_icon);
			defaultBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.ask_4_info_sayhello_user_img_default);
		}

		public void setData(List<Image> listImage) {
			if (listImage != null) {
				this.listImage.addAll(listImage);
			}
		}

		public void clearData() {
			listImage.clear();
			if (LogUtils.DEBUG) {
				LogUtils.e("clearData 清除数据了");
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return listImage != null ? listImage.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return listImage != null && (position >= 0 && position < getCount()) ? listImage.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			ViewHolder holder;
			// Rows are recycled with a ViewHolder stored in the view tag, so findViewById runs
			// only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.my_space_list_image_item, null);
				holder.imageView = (RecyclingImageView) convertView.findViewById(R.id.image_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Image image = (Image) getItem(position);
			// The placeholder goes in first so a recycled view does not show its previous item's
			// picture while the new one loads.
			holder.imageView.setImageBitmap(defaultBitmap);
			if (image != null) {
				String url = image.getThumbnailUrl();
				// The tag holds the URL this view now stands for; onResponse compares it with the
				// request URL and drops a late response for a view already reused.
				holder.imageView.setTag(url);
				if (!StringUtils.isEmpty(url)) {
					if ("empty".equals(url)) {
						// The sentinel tile: request icon on a white background, with no network
						// load.
						holder.imageView.setImageDrawable(getImageIcon);
						holder.imageView.setBackgroundColor(Color.WHITE);
					} else {
						final ImageView tempImg = holder.imageView;
						ImageLoader imageLoader = YYApplication.getInstance().getPhotoAlbumImgLoader();
						// Loaded through the photo album loader at the default item size; errors
						// and empty responses fall back to the placeholder.
						imageLoader.get(url, new ImageLoader.ImageListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								if (defaultBitmap != null) {
									setImage(tempImg, defaultBitmap);
								}
							}

							@Override
							public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
								Bitmap bitmap = response.getBitmap();
								if (bitmap != null) {
									String imageUrlTag = (String) tempImg.getTag();
									if (!StringUtils.isEmpty(imageUrlTag)) {
										if (VolleyUtil.isEquals(imageUrlTag, response.getRequestUrl())) {
											setImage(tempImg, bitmap);
										}
									} else {
										setImage(tempImg, bitmap);
									}
								} else if (defaultBitmap != null) {
									setImage(tempImg, defaultBitmap);
								}
							}

							/**
							 * 设置图片
							 * 
							 * @param view
							 * @param bmp
							 */
							private void setImage(View view, Bitmap bmp) {
								// An ImageView gets the bitmap as its image; any other view gets
								// it as its background.
								if (view instanceof ImageView) {
									((ImageView) view).setImageBitmap(bmp);
								} else {
									view.setBackgroundDrawable(new BitmapDrawable(bmp));
								}
							}
						}, defaultWidth, defaultHeight);
						// Clears a white background left over if this recycled view last showed
						// the sentinel tile.
						holder.imageView.setBackgroundDrawable(null);
					}
				}
			}
			return convertView;
		}

		private class ViewHolder {
			private RecyclingImageView imageView;
		}
	}

	/** 加载背景图的当前索引及个数 **/
	private int bgIndex = 0;
	/**
	 * Matches the 11 cases in getLoadingImageResId.
	 */
	private int bgCount = 11;

	/**
	 * 获取默认背景图并顺序设置
	 * 
	 * @return
	 */
	private int getLoadingImageResId() {
		// Returns the loading backgrounds in order, one step per call, and wraps: with bgIndex 10
		// it returns download_image_bg_10 and moves to 11, so the next call resets to 0 and
		// returns download_image_bg_0.
		if (bgIndex > bgCount - 1) {
			bgIndex = 0;
		}

		int resId;
		switch (bgIndex) {
		case 0:
			resId = R.drawable.download_image_bg_0;
			break;
		case 1:
			resId = R.drawable.download_image_bg_1;
			break;
		case 2:
			resId = R.drawable.download_image_bg_2;
			break;
		case 3:
			resId = R.drawable.download_image_bg_3;
			break;
		case 4:
			resId = R.drawable.download_image_bg_4;
			break;
		case 5:
			resId = R.drawable.download_image_bg_5;
			break;
		case 6:
			resId = R.drawable.download_image_bg_6;
			break;
		case 7:
			resId = R.drawable.download_image_bg_7;
			break;
		case 8:
			resId = R.drawable.download_image_bg_8;
			break;
		case 9:
			resId = R.drawable.download_image_bg_9;
			break;
		case 10:
			resId = R.drawable.download_image_bg_10;
			break;
		default:
			resId = R.drawable.download_image_bg_0;
			break;
		}
		bgIndex++;
		return resId;
	}

	/**
	 * Saves the member, both cached lists, the position and the map key so a recreated activity
	 * continues the same walk; the lists are stored as serializable ArrayLists, which
	 * onRestoreInstanceState casts back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putSerializable("member", member);
			outState.putSerializable("listAdapterModeMember", mListAdapterModeMember);
			outState.putSerializable("listRecommendMember", mListRecommendMember);
			outState.putInt("memberPosition", mMemberPosition);
			outState.putString("mapKey", mMapKey);
		}
	}

	/**
	 * Called by onCreate directly and again by the framework after onStart on recreation; objects
	 * are taken only when present with the right type, while a missing position reads as 0 and a
	 * missing key as null.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			Serializable object = savedInstanceState.getSerializable("member");
			if (object instanceof Member) {
				member = (Member) object;
			}

			Serializable listObject = savedInstanceState.getSerializable("listAdapterModeMember");
			if (listObject instanceof ArrayList<?>) {
				mListAdapterModeMember = (ArrayList<AdapterModeMember>) listObject;
			}

			Serializable listRecommendObject = savedInstanceState
					.getSerializable("listRecommendMember");
			if (listRecommendObject instanceof ArrayList<?>) {
				mListRecommendMember = (ArrayList<RecommendMember>) listRecommendObject;
			}

			mMemberPosition = savedInstanceState.getInt("memberPosition");
			mMapKey = savedInstanceState.getString("mapKey");
		}
	}

	@Override
	protected void getNewMsgCount(int newMsgCount) {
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
	 * The first start only sets the flag; later starts resume the animation that onStop paused, if
	 * the member still has not been greeted.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (isOnStart && member != null && !member.isSayHello()) {
			if (mSayHelloAnim != null) {
				mSayHelloAnim.start();
			}
		} else {
			isOnStart = true;
		}
	}

	@Override
	public void onStop() {
		// Pausing while hidden; onStart resumes it.
		super.onStop();
		if (mSayHelloAnim != null && mSayHelloAnim.isRunning()) {
			mSayHelloAnim.stop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending requests are cancelled so their callbacks do not update a destroyed activity.
		cancelAllAsyncTask();
		if (mSayHelloAnim != null && mSayHelloAnim.isRunning()) {
			mSayHelloAnim.stop();
		}
		// With the field null, a finish callback that still fires finds nothing to restart.
		mSayHelloAnim = null;
	}

	@Override
	public void onLoading(int tag, long count, long current) {
	}

	/**
	 * Dispatches on the request tag as the inline comments name them. Tag 4 replaces the member
	 * and redraws; 22 shows the server message; 11 and 39 update the follow state, notify the
	 * origin screen and the follow list, and release the follow lock; 6 handles a greeting.
	 */
	@Override
	public void onSuccess(int tag, Object object) {
		if (tag == 4) {
			// 获取会员信息
			if (object instanceof Member) {
				member = (Member) object;
				init();
			}
		} else if (tag == 22) {
			// 索要照片
			if (object instanceof APISucceed) {
				APISucceed apiSayHello = (APISucceed) object;
				Tools.showToast(apiSayHello.getMsg());
			}
		} else if (tag == 11) {
			// 关注
			if (object instanceof APISucceed) {
				APISucceed apiSayHello = (APISucceed) object;
				if (apiSayHello.isSucceed()) {
					Tools.showToast("关注成功！");
					if (member != null) {
						member.setFollow(true);

						Intent intent = new Intent();
						if ("yuanFenActivity".equals(mFromTag)) {
							intent.setAction("com.youyuan.UPDATE_YUANFEN_MEMBER_INFO");
						} else if ("searchResultActivity".equals(mFromTag)) {
							intent.setAction("com.youyuan.UPDATE_SEARCH_MEMBER_INFO");
						} else if ("seeMeList".equals(mFromTag)) {
							intent.setAction("com.youyuan.UPDATE_SEE_ME_MEMBER_INFO");
						}
						intent.putExtra("isFollow", true);
						sendBroadcast(intent);
					}
					// Redraws the button so the next tap sends an unfollow.
					refreshFollowState();

					// Sent for every origin, apart from the origin-specific broadcast above.
					sendBroadcast(new Intent("com.youyuan.UPDATE_FOLLOW_LIST"));
				}
			}
			// Released even when the server reports no success, so the button works again.
			isOnClickFollow = false;
		} else if (tag == 39) {
			// 取消关注
			if (object instanceof APISucceed) {
				APISucceed apiSayHello = (APISucceed) object;
				if (apiSayHello.isSucceed()) {
					Tools.showToast(apiSayHello.getMsg());
					if (member != null) {
						member.setFollow(false);

						Intent intent = new Intent();
						if ("yuanFenActivity".equals(mFromTag)) {
							intent.setAction("com.youyuan.UPDATE_YUANFEN_MEMBER_INFO");
						} else if ("searchResultActivity".equals(mFromTag)) {
							intent.setAction("com.youyuan.UPDATE_SEARCH_MEMBER_INFO");
						} else if ("seeMeList".equals(mFromTag)) {
							intent.setAction("com.youyuan.UPDATE_SEE_ME_MEMBER_INFO");
						}
						intent.putExtra("isDelFollow", true);
						sendBroadcast(intent);
					}
					refreshFollowState();

					sendBroadcast(new Intent("com.youyuan.UPDATE_FOLLOW_LIST"));
				}
			}
			isOnClickFollow = false;
		} else if (tag == 6) {
			// 打招呼
			if (object instanceof APISucceed) {
				APISucceed apiSayHello = (APISucceed) object;
				// A background greeting shows no toast and uses up the flag here.
				if (!isBackgroundTask) {
					String msg = apiSayHello.getMsg();
					if (!StringUtils.isEmpty(msg)) {
						Tools.showToast(msg);
					}
				} else {
					isBackgroundTask = false;
				}
				// Compared with the id kept at send time, so a greeting answered after next moved
				// on does not mark the member now shown.
				if (!StringUtils.isEmpty(sayHelloMemberId) && apiSayHello.isSucceed()
						&& sayHelloMemberId.equals(member.getId())) {
					// 打过招呼
					member.setSayHello(true);
					Intent intent = new Intent();
					if ("yuanFenActivity".equals(mFromTag)) {
						intent.setAction("com.youyuan.UPDATE_YUANFEN_MEMBER_INFO");
					} else if ("searchResultActivity".equals(mFromTag)) {
						intent.setAction("com.youyuan.UPDATE_SEARCH_MEMBER_INFO");
					} else if ("seeMeList".equals(mFromTag)) {
						intent.setAction("com.youyuan.UPDATE_SEE_ME_MEMBER_INFO");
					}

					intent.putExtra("isSayHello", true);
					sendBroadcast(intent);
				}
			}
		}
		// Every response, handled or not, removes its task and closes the dialog.
		removeAsyncTask(tag);
		dismissLoadingDialog();
	}

	@Override
	public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
		// A server message wins; otherwise a fixed text for the tag is shown, and in debug builds
		// the message is appended.
		if (!StringUtils.isEmpty(strMsg)) {
			Tools.showToast(strMsg);
		} else if (tag == 4) {
			Tools.showToast("获取会员信息失败！" + (LogUtils.DEBUG ? "：" + strMsg : ""));
		} else if (tag == 22) {
			Tools.showToast("索要照片失败！" + (LogUtils.DEBUG ? "：" + strMsg : ""));
		} else if (tag == 11) {
			Tools.showToast("关注失败！" + (LogUtils.DEBUG ? "：" + strMsg : ""));
			isOnClickFollow = false;
		} else if (tag == 39) {
			Tools.showToast("取消关注失败！" + (LogUtils.DEBUG ? "：" + strMsg : ""));
			isOnClickFollow = false;
		} else if (tag == 6) {
			if (!isBackgroundTask) {
				Tools.showToast("打招呼失败！" + (LogUtils.DEBUG ? "：" + strMsg : ""));
			} else {
				isBackgroundTask = false;
			}
		}
		// The releases above only run when there was no server message, so this one covers follow
		// failures that showed it.
		if (tag == 11 || tag == 39) {
			isOnClickFollow = false;
		}
		removeAsyncTask(tag);
		dismissLoadingDialog();
	}

	/**
	 * Opens a loading dialog with tag-specific text before each request; a background greeting
	 * opens none. Backing out of the dialog cancels every pending task, not only this one, and
	 * releases the follow lock.
	 */
	@Override
	public void onResponeStart(final int tag) {
		if (tag == 4) {
			showLoadingDialog("获取会员信息中...");
		} else if (tag == 22) {
			showLoadingDialog("索要照片中...");
		} else if (tag == 11) {
			showLoadingDialog("关注中...");
		} else if (tag == 39) {
			showLoadingDialog("正在取消关注中...");
		} else if (tag == 6) {
			if (!isBackgroundTask) {
				showLoadingDialog("打招呼中...");
			}
		}

		// The listener is attached to whatever dialog exists, even when this tag opened none.
		LoadingDialog loadingDialog = getLoadingDialog();
		if (loadingDialog != null) {
			loadingDialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {

				@Override
				public void onBackCancel(DialogInterface dialog) {
					if (tag == 11 || tag == 39) {
						isOnClickFollow = false;
					}
					cancelAllAsyncTask();
				}
			});
		}
	}

	/**
	 * Every gesture callback reports the event as not consumed, so the scroll view's touch
	 * listener returns false and it scrolls as usual.
	 */
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
