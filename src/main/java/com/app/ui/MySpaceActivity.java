/*
 * Fragment that shows the signed-in user's own profile: avatar, nickname, bean total, a row of
 * recent visitors, and buttons that open settings, profile editing, photos and purchase pages. The
 * profile lives in the member field, which comes from saved state or the application cache in
 * onActivityCreated and is replaced by the member-info request (tag 4) sent on every onResume.
 * Each time a new member arrives, init rebinds the views and then schedules bindImage for the
 * visitor row. Uploads set returnUploadType before calling upload, and onSuccess reads it to
 * decide whether the returned URL becomes the avatar or another album image.
 */
package com.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.app.model.APISucceed;
import com.app.model.DBTask;
import com.app.model.Image;
import com.app.model.Member;
import com.app.model.OtherConfig;
import com.app.model.SeeMe;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.widget.ModifyMatcherInfoDialog;
import com.app.widget.RecyclingImageView;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.ui.fragment.MyFragment;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.net.YouYuanHttp;
import com.yy.util.string.ILinkOnClickListener;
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
import java.util.List;

/**
 * 我的空间主界面
 * 
 */
public class MySpaceActivity extends MyFragment implements HttpResponeCallBack{

	private APIInterface apiInterface;

	/**
	 * Profile being displayed; it can be restored from the saved bundle, taken from the
	 * application's current member, or replaced by a tag 4 response, and init and bindImage do
	 * nothing useful while it is null.
	 */
	private Member member;

	private final int MORE_MAX_LINES = 2;

	private int moreMaxlines;

	private DBTask mTask = null;

	private boolean isOnClickCheckIn = false;

	private boolean isInitHeaderBg = false;

	private static final int REQUESTCODE_MODIFY_INFO = 100;

	/**
	 * Set just before an upload starts (1 for the avatar, 3 for the album) and read later in
	 * onSuccess for tag 7; the field holds only one value, so the type of the most recent upload
	 * decides how a result is stored.
	 */
	private int returnUploadType;

	private static final int REQUESTCODE_IMAGE_PREVIEW = 300;

	private LayoutInflater inflater;

	/**
	 * Root view kept across onCreateView calls so a recreated view hierarchy reuses the same
	 * inflated layout instead of inflating again.
	 */
	private View view;
	
	/**
	 * True only between a fresh inflate in onCreateView and the next onActivityCreated, so the
	 * settings button listener and the first init run once per inflate.
	 */
	private boolean isNewinflater = false;


	/**
	 * Preview size passed to the image preview screen; it stays 0 until ImageAdapter fills it from
	 * dimension resources.
	 */
	private int defaultWidth;

	private int defaultHeight;

	/**
	 * Values applied to the current member when nickname (tag 32) or monologue (tag 33) updates
	 * succeed.
	 */
	private String newNickName = null;
	private String newMonologue = null;

	private ImageAdapter adapter = null;

	private String localUserImagePath = "";
	
	/**
	 * Host activity cast to YYBaseActivity in onActivityCreated; it supplies the handler, task
	 * tracking, loading dialog and picture dialog, so callbacks that use it need the fragment to
	 * be attached.
	 */
	private YYBaseActivity mContext;
	
	/**
	 * Returns the cached root view when one exists, detaching it from any previous parent first,
	 * because a view can have only one parent and adding it to the new container would fail. The
	 * container is emptied so that stale children are not left beside the returned view.
	 * Exceptions are printed and ignored, so a failed inflate returns null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		try {
			
			if(view != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				if(parent != null) {
					parent.removeAllViews();
					if( LogUtils.DEBUG ) {
						LogUtils.d("Fragment", "MySpaceActivity onCreateView removeAllViewsInLayout");
					}
				}
			}
			
			if( container != null ) {
				container.removeAllViews();
				if( LogUtils.DEBUG ) {
					LogUtils.d("Fragment", "MySpaceActivity onCreateView container removeAllViewsInLayout");
				}
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		
		try {
			if(view == null) {
				if( container != null ) {
					container.removeAllViews();
					if( LogUtils.DEBUG ) {
						LogUtils.d("Fragment", "MySpaceActivity onCreateView container removeAllViewsInLayout");
					}
				}
				view = inflater.inflate(R.layout.my_space_main_layout, container, false);
				isNewinflater = true;
			}
			ViewGroup parent = (ViewGroup) view.getParent(); 
			if(parent != null) {
				parent.removeView(view);
				if( LogUtils.DEBUG ) {
					LogUtils.d("Fragment", "MySpaceActivity onCreateView removeView");
				}
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Restores the member from the bundle before anything else; on a first start (null bundle) it
	 * uses the application's current member when the host allows it. On restore, the bundle's
	 * member is kept and the cache is not read. init runs only when onCreateView just inflated a
	 * new view, so a reused view keeps its earlier bindings until onResume's refresh calls init
	 * again.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onRestoreInstanceState(savedInstanceState);
		mContext = (YYBaseActivity) getActivity();
		try {
			apiInterface = new AchiveInterface(mContext, mContext.getBasicHandler());
			if (savedInstanceState == null) {
				YYApplication cache = YYApplication.getInstance();
				if (mContext.isCheckCurrentMember()) {
					member = cache.getCurrentMember();
				}
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		// The action bar fragment is found in the host activity's layout, so this cast and call
		// assume the host contains that fragment id.
		ActionBarFragment actionBarFragment = (ActionBarFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.my_space_action_bar_fragment);
		actionBarFragment.setTitleName(R.string.str_me);
		
		if( isNewinflater ) {
			isNewinflater = false;
			view.findViewById(R.id.btn_setting).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext, SettingActivity.class));
				}
			});
			init();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Both the profile editor and the image preview can change the member, so after either returns
	 * RESULT_OK the view is rebuilt from the application's current member; a null current member
	 * leaves the screen unchanged, and other codes or a cancelled result do nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_MODIFY_INFO:
				YYApplication application = YYApplication.getInstance();
				Member currentMember = application.getCurrentMember();
				if (currentMember != null) {
					member = currentMember;
					init();
				}
				break;
			case REQUESTCODE_IMAGE_PREVIEW:
				application = YYApplication.getInstance();
				currentMember = application.getCurrentMember();
				if (currentMember != null) {
					member = currentMember;
					init();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Rebinds every part of the screen from member and reattaches all click listeners; it is
	 * called again after each refresh, edit or upload, so listeners are replaced rather than
	 * stacked. Nothing happens when member is null.
	 */
	private void init() {
		if (member != null) {
			mContext.refreshHeadMenu();

			YYDataPool.getInstance(mContext);
			member.getArea();
			
			final ImageView userIconView = (ImageView) view.findViewById(R.id.member_space_user_image);
			try {
				// The default icon is shown first so that the old avatar does not stay visible
				// while the loader fetches the thumbnail; errors and out-of-memory during decoding
				// are printed and leave whatever image was set.
				Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.my_space_user_default_icon);
				userIconView.setImageBitmap(defaultBitmap);
				Image image = member.getImage();
				if (image != null) {
					String url = image.getThumbnailUrl();
					if( !StringUtils.isEmpty(url)) {
						// The view's layout parameter size is passed to the loader as the maximum
						// decode size for the thumbnail.
						int width = userIconView.getLayoutParams().width;
						int height = userIconView.getLayoutParams().height;
						YYApplication.getInstance().getImageLoader().get(url, VolleyUtil.getImageListener(userIconView, defaultBitmap, defaultBitmap), width, height);
					} else {
						// No thumbnail URL means no avatar yet, so the add-photo selector is shown
						// as a prompt instead of the default icon.
						userIconView.setImageResource(R.drawable.my_space_user_add_icon_selector);
					}
				} else {
					userIconView.setImageResource(R.drawable.my_space_user_add_icon_selector);
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Tapping the avatar opens the picture picker; the picked bitmap is shown at once as a
			// local preview, and the file is uploaded as type 1 so onSuccess treats the returned
			// URL as the new avatar.
			userIconView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mContext.showInsertPictureDialog(new InsertPictureDialog.InsertionPictureOnFinishListener() {
						
						@Override
						public void onAddImageFinish(String imagePath, Bitmap bitmap) {
							if (bitmap != null) {
								userIconView.setImageBitmap(bitmap);
							}
							// 1 = 用户头像
							returnUploadType = 1;
							upload(imagePath, returnUploadType);
						}
					});
				}
			});

			final TextView userName = (TextView) view.findViewById(R.id.member_space_user_name);
			userName.setText(member.getNickName());

			refreshBeanCurrencyCount();

			final TextView btnBuyBeanCurrency = (TextView) view.findViewById(R.id.btn_buy_bean_currency);
			// The purchase URL is the host, the session id in parentheses, then the configured
			// path, for example host + "(abc)" + "/buy"; when config or its other-config part is
			// missing, the tap does nothing.
			btnBuyBeanCurrency.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					YYApplication application = YYApplication.getInstance();
					APIGetConfigInfo configInfo = application.getConfigInfo();
					if (configInfo != null) {
						OtherConfig otherConfig = configInfo.getOtherConfig();
						if (otherConfig != null) {
							YYPreferences preferences = YYPreferences.getInstance(mContext);
							
							Intent intent = new Intent(mContext, WebViewActivity.class);
							intent.putExtra("url", YouYuanHttp.URL_HOST + "(" + preferences.getSessionId() + ")" + otherConfig.getBuyBeanCurrencyUrl());
							intent.putExtra("title", getString(R.string.str_buy_bean_currency));
							intent.putExtra("from", "mySpace");
							startActivity(intent);
						}
					}
				}
			});
			
			// 修改个人资料
			view.findViewById(R.id.modify_user_info_layout).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext, ModifyUserInfoActivity.class));
				}
			});
			
		// The visitor row is bound 600 ms later on a new Handler, by which time the slot views may
		// have been laid out; bindImage uses a slot's measured width when it is positive to make
		// the image square.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				bindImage();
			}
		}, 600);

		// 编辑资料按钮
			view.findViewById(R.id.btn_modify_info).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(mContext, ModifyMyInfoActivity.class), REQUESTCODE_MODIFY_INFO);
				}
			});
			
			// Opens the photo list screen with a plain start, so returning from it does not
			// trigger onActivityResult.
			view.findViewById(R.id.my_photots_layout).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext, PhotoListActivity.class));
				}
			});
			
			// 征友要求修改
			view.findViewById(R.id.zhengyou_modify).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Any fragment already tagged "dialog" is removed in the same transaction
					// before the requirements dialog is shown, so at most one such dialog is on
					// screen, and the transaction is on the back stack so Back can undo it.
					FragmentManager fm = getActivity().getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					Fragment prev = fm.findFragmentByTag("dialog");
					if (prev != null) {
						ft.remove(prev);
					}
					ft.addToBackStack(null);
					ModifyMatcherInfoDialog.newInstance(new ModifyMatcherInfoDialog.IBtnOnClickListener() {
						
						@Override
						public void onOk() {
							// On confirm the member is reloaded from the application cache, where
							// the dialog is expected to have stored the change, and the screen is
							// rebuilt.
							YYApplication application = YYApplication.getInstance();
							Member currentMember = application.getCurrentMember();
							if (currentMember != null) {
								member = currentMember;
								init();
							}
						}
						
						@Override
						public void onCancel() {
							
						}
						
						@Override
						public void onBackCancel() {
							
						}
					}).show(fm, "dialog");
				}
			});

			// 购买会员
			YYPreferences.getInstance(mContext).getPayUrl();
			final TextView btnBuyMember = (TextView) view.findViewById(R.id.btn_buy_member);
	        btnBuyMember.setVisibility(View.VISIBLE);
	        // Built like the bean purchase link: host + "(" + session id + ")" + the configured
	        // member purchase path, with a fixed title and no "from" extra.
	        btnBuyMember.setOnClickListener(new OnClickListener() {
	          @Override
	          public void onClick(View v)
	          {
	            YYApplication application = YYApplication.getInstance();
	            APIGetConfigInfo configInfo = application.getConfigInfo();
	            if (configInfo != null) {
	            	OtherConfig otherConfig = configInfo.getOtherConfig();
	                if (otherConfig != null) {
	                	YYPreferences preferences = YYPreferences.getInstance(mContext);
	                	Intent intent = new Intent(mContext, WebViewActivity.class);
						intent.putExtra("url", YouYuanHttp.URL_HOST + "(" + preferences.getSessionId() + ")" + otherConfig.getBuyMemberUrl());
						intent.putExtra("title", "购买会员");
						startActivity(intent);
	                }
	            }
	          }
	        });
		}
	}
	
	/**
	 * Fills the "who viewed me" row from member's SeeMe list, or shows an empty-state hint when
	 * the list is null or empty or the fragment is detached. The hint view is inflated only when
	 * its container has no children, so repeated calls add it once. Each visitor i goes into the
	 * slot with id look_me_user_item_i, found by name and, if lookup fails, from the five fixed
	 * ids for indexes 0 to 4.
	 */
	private void bindImage() {
		LinearLayout notImageListLayout = (LinearLayout) view.findViewById(R.id.no_look_me_list);
		LinearLayout lookMeList = (LinearLayout) view.findViewById(R.id.look_me_list);
		
		List<SeeMe> listSeeMe = member.getListSeeMe();
		if (listSeeMe == null || listSeeMe.size() <= 0 ||  !isAdded() ) {
			lookMeList.setVisibility(View.GONE);
			
			if (notImageListLayout.getChildCount() == 0 && isAdded()) {
				View emptyView = inflater.inflate(R.layout.space_no_image_empty_view, null);

				final TextView hint = (TextView) emptyView.findViewById(R.id.no_image_hint);
				hint.setText(R.string.str_my_space_no_look_me_hint);

				TextView hint2 = (TextView) emptyView.findViewById(R.id.no_image_hint_2);

				String format = getString(R.string.str_my_space_no_look_me_hint_format);
				String keyword = getString(R.string.str_my_space_no_look_me_keyword);

				hint2.setMovementMethod(LinkMovementMethod.getInstance());
				// The keyword inside the formatted hint becomes a coloured link; tapping it opens
				// the home screen with from=mySpace, and LinkMovementMethod is set so the link
				// receives taps.
				hint2.setText(StringUtils.setKeywordColor(String.format(format, keyword), new ILinkOnClickListener() {

					@Override
					public void onLinkClick(View widget, String listenerTag) {
						Intent intent = new Intent(mContext, NewHomeActivity.class);
						intent.putExtra("from", "mySpace");
						mContext.startActivity(intent);
					}
				}, keyword));

				notImageListLayout.addView(emptyView);

			}
			view.findViewById(R.id.btn_look_me).setVisibility(View.GONE);
			notImageListLayout.setVisibility(View.VISIBLE);
		} else {
			notImageListLayout.setVisibility(View.GONE);
			lookMeList.setVisibility(View.VISIBLE);
			view.findViewById(R.id.btn_look_me).setVisibility(View.VISIBLE);
			ImageView btnLookMore = (ImageView) view.findViewById(R.id.btn_look_more);
			btnLookMore.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext, SeeMeListActivity.class));
				}
			});
			
			// Dimension resources give the pixel size requested from the image loader for each
			// visitor thumbnail.
			int width = (int) mContext.getResources().getDimension(R.dimen.member_space_list_image_item_width);
			int height = (int) mContext.getResources().getDimension(R.dimen.member_space_list_image_item_height);
			// 头像
			final Bitmap defaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ask_4_info_sayhello_user_img_default);
			int size = listSeeMe.size();
			if( LogUtils.DEBUG ) {
				LogUtils.d("seeMe size ============= " + size);
			}
			for (int i = 0; i < size; i++) {
				final SeeMe seeMe = listSeeMe.get(i);
				if (seeMe != null) {
					String idName = "look_me_user_item_" + i;
					// For an index with no matching id and no fixed fallback (5 and above), resId
					// stays at the lookup result, so the slot lookup below is not expected to find
					// a RelativeLayout and that visitor is skipped.
					int resId = mContext.getResources().getIdentifier(idName, "id", getActivity().getPackageName());
					
					if( resId <= 0 ) {
						if( i == 0 ) {
							resId = R.id.look_me_user_item_0;
						} else if( i == 1 ) {
							resId = R.id.look_me_user_item_1;
						} else if( i == 2 ) {
							resId = R.id.look_me_user_item_2;
						} else if( i == 3 ) {
							resId = R.id.look_me_user_item_3;
						} else if( i == 4 ) {
							resId = R.id.look_me_user_item_4;
						}
					}
					
					// The slot is looked up in the activity's whole window, not in view, and only
					// a RelativeLayout slot is filled and made visible.
					final View lookMeItemView = getActivity().findViewById(resId);
					
					if (lookMeItemView instanceof RelativeLayout) {
						RelativeLayout stub = (RelativeLayout) lookMeItemView;

						TextView lookTime = (TextView) stub.findViewById(R.id.look_time);
						String time = seeMe.getTime();
						if (!StringUtils.isEmpty(time)) {
							// Visits from today show only the time, for example "14:05"; older
							// visits also show the date, for example "03-12 14:05". An empty time
							// leaves the text as it was.
							if (DateUtils.isToday(time)) {
								lookTime.setText(DateUtils.getDateFormat(time, "HH:mm"));
							} else {
								lookTime.setText(DateUtils.getDateFormat(time, "MM-dd HH:mm"));
							}

						}

						RecyclingImageView userImage = (RecyclingImageView) stub.findViewById(R.id.user_image);
						userImage.setImageBitmap(defaultBitmap);

						Member member = seeMe.getMember();
						if (member != null) {
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) userImage.getLayoutParams();
							if (params != null) {
								// When the image already has a measured width, its height is set
								// to the same value so the thumbnail is square; before layout the
								// width is 0 and the parameters are left alone.
								int imageWidth = userImage.getWidth();
								if ( imageWidth > 0) {
									params.width = imageWidth;
									params.height = imageWidth;
									userImage.setLayoutParams(params);
								}
							}

							// 头像
							lookMeItemView.setTag(member);
							lookMeItemView.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (v.getTag() instanceof Member) {
										Member member = (Member) v.getTag();
										Intent intent = new Intent(mContext, MemberSpaceActivity.class);
										intent.putExtra("member", member);
										mContext.startActivity(intent);
									}
								}
							});

							Image image = member.getImage();
							if (image != null) {
								String url = image.getThumbnailUrl();
								if (!StringUtils.isEmpty(url)) {
									YYApplication.getInstance().getImageLoader().get(url, VolleyUtil.getImageListener(userImage, defaultBitmap, defaultBitmap), width, height);
								}
							}
						}
						
						stub.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Picks a header background resource by gender: 1 selects the girl image, any other value the
	 * boy image. Each array holds one entry and Math.random() is below 1, so (int)(Math.random() *
	 * 1) is always 0 and the choice is fixed.
	 */
	private int getHeaderBg(int gender) {
		// 1=女，其他=男
		int bgId = R.drawable.member_space_header_bg_girl_1;
		int[] readomWord = null;
		if (gender == 1) {
			int[] arr = { R.drawable.member_space_header_bg_girl_1 };
			readomWord = arr;
			int readomWordIndex = (int) (Math.random() * 1);
			bgId = readomWord[readomWordIndex];
		} else {
			int[] arr = { R.drawable.member_space_header_bg_boy_1 };
			readomWord = arr;
			int readomWordIndex = (int) (Math.random() * 1);
			bgId = readomWord[readomWordIndex];
		}
		return bgId;
	}

	/**
	 * Shows the sum of bean currency and gold beans, for example 5 + 10 shown as 15, through the
	 * format string, coloured from character 3 to the end, so the formatted text needs at least 3
	 * characters. It runs only while attached, since it uses getString and view.
	 */
	private void refreshBeanCurrencyCount() {
		
		if ( member != null && isAdded() ) {
			TextView btnBeanCurrencyCount = (TextView) view.findViewById(R.id.member_space_bean_currency_count);

			int beanCurrencyCount = member.getBeanCurrencyCount() + member.getGoldBeanCount();
			String beanCurrencyCountFormat = getString(R.string.str_bean_currency_count_format);
			String count = String.format(beanCurrencyCountFormat, beanCurrencyCount);

			SpannableStringBuilder style = new SpannableStringBuilder(count);
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#fe7c91")), 3, count.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			btnBeanCurrencyCount.setText(style);
			btnBeanCurrencyCount.setVisibility(View.VISIBLE);

			btnBeanCurrencyCount.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					YYApplication application = YYApplication.getInstance();
					APIGetConfigInfo configInfo = application.getConfigInfo();
					if (configInfo != null) {
						OtherConfig otherConfig = configInfo.getOtherConfig();
						if (otherConfig != null) {
							YYPreferences preferences = YYPreferences.getInstance(mContext);
							
							Intent intent = new Intent(mContext, WebViewActivity.class);
							intent.putExtra("url", YouYuanHttp.URL_HOST + "(" + preferences.getSessionId() + ")" + otherConfig.getBuyBeanCurrencyUrl());
							intent.putExtra("title", getString(R.string.str_buy_bean_currency));
							intent.putExtra("from", "mySpace");
							startActivity(intent);
						}
					}
				}
			});
		}
	}

	/**
	 * Sends the image file at imagePath to the server as the given upload type; an empty path or a
	 * null member means nothing is sent. The stream stays open and is handed to the request
	 * together with its size, and the resulting task is registered with the host so it can be
	 * removed or cancelled later.
	 */
	private void upload(String imagePath, int uploadType) {
		if (StringUtils.isEmpty(imagePath) || member == null) {
			return;
		}
		localUserImagePath = imagePath;

		String imageSuffix = FileUtils.getFileExtName(imagePath);

		InputStream is = null;
		int imageSize = 0;
		try {
			is = new FileInputStream(new File(imagePath));
			// available() serves as the file size. If the file cannot be opened or its size cannot
			// be read, no request is sent.
			imageSize = is.available();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			try {
				is.close();
			} catch (IOException ce) {
				ce.printStackTrace();
			}
			return;
		}
		// The interface is recreated if missing because an upload can be triggered before
		// onActivityCreated has created it or after it failed there.
		if (apiInterface == null) {
			apiInterface = new AchiveInterface(mContext, mContext.getBasicHandler());
		}
		APIAsyncTask task = apiInterface.uploadImageAsync(member.getId(), uploadType, FileUtils.getFileName(imagePath), imageSuffix, imageSize, is,
				this);
		mContext.addAPIAsyncTask(task);
	}

	/**
	 * Opens the preview screen at the given position with the size from the adapter and a copy of
	 * the member's image list in an ArrayList, which is Serializable as the extra requires. It
	 * expects a result so onActivityResult can reload the member after changes made in the
	 * preview.
	 */
	private void showBigImagePreview(int position) {
		Intent intent = new Intent(mContext, MemberSpaceImagePreviewActivity.class);
		intent.putExtra("extra_open_anim_in", -1);
		intent.putExtra("imagePosition", position);
		intent.putExtra("imageWidth", defaultWidth);
		intent.putExtra("imageHeight", defaultHeight);

		if (member != null) {
			ArrayList<Image> listImage = new ArrayList<Image>();
			if (member.getListImage() != null) {
				listImage.addAll(member.getListImage());
			}

			intent.putExtra("from", "mySpace");
			intent.putExtra("listImage", listImage);
			intent.putExtra("memberId", member.getId());
		}

		startActivityForResult(intent, REQUESTCODE_IMAGE_PREVIEW);
	}

	/**
	 * Opens the picture picker for the personal album (type 3) and uploads the chosen file; the
	 * picked bitmap is only logged.
	 */
	private void uploadImage() {
		// 3 = 个人相册
		returnUploadType = 3;
		mContext.showInsertPictureDialog(returnUploadType, false, new InsertPictureDialog.InsertionPictureOnFinishListener() {

			@Override
			public void onAddImageFinish(String imagePath, Bitmap bitmap) {
				if (LogUtils.DEBUG) {
					LogUtils.e("imagePath =========" + imagePath + " bitmap " + bitmap);
				}
				upload(imagePath, returnUploadType);
			}
		});
	}

	/**
	 * Saves member so onRestoreInstanceState, called at the start of onActivityCreated, can bring
	 * the same profile back after the fragment is recreated.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (outState != null) {
			outState.putSerializable("member", member);
		}
	}

	/**
	 * Only a value that is really a Member replaces the field; a missing or different value leaves
	 * member as it was.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			Serializable object = savedInstanceState.getSerializable("member");
			if (object instanceof Member) {
				member = (Member) object;
			}
		}
	}

	/**
	 * Requests fresh member info (tag 4) on every resume; the id comes from member when set,
	 * otherwise from the stored current member id. onResponeStart shows a loading dialog only when
	 * member is still null, so refreshes of a screen that already has data run without a dialog.
	 */
	@Override
	public void onResume() {
		super.onResume();
		String memberId = null;
		if (member != null) {
			memberId = member.getId();
		}
		if (StringUtils.isEmpty(memberId)) {
			YYPreferences preferences = YYPreferences.getInstance(mContext);
			memberId = preferences.getCurrentMemberId();
		}

		if (apiInterface == null) {
			apiInterface = new AchiveInterface(mContext, mContext.getBasicHandler());
		}
		APIAsyncTask task = apiInterface.getMemberInfoAsync(memberId, MySpaceActivity.this);
		mContext.addAPIAsyncTask(task);
	}

	@Override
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
	 * Cancels every async task the host activity tracks, not only this fragment's, and ignores any
	 * exception raised while doing so.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			mContext.cancelAllAsyncTask();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoading(int tag, long count, long current) {

	}

	/**
	 * Handles server results by tag: 4 is member info, 7 an uploaded image URL, 32 a nickname
	 * change, 33 a monologue change. Whatever the tag, the task is removed from the host and the
	 * loading dialog is dismissed at the end. init is called only while attached because it reads
	 * resources and views.
	 */
	@Override
	public void onSuccess(int tag, Object object) {
		if (tag == 4) {// 获取会员信息
			if (object instanceof Member) {
				member = (Member) object;

				if ( isAdded() ) {
					init();
				}

				YYApplication application = YYApplication.getInstance();
				// The fetched member is copied to the application only when the update flag is
				// set, and the flag is cleared so later fetches do not overwrite it again.
				if (application.isUpdateMySpaceInfo()) {
					application.setUpdateMySpaceInfo(false);
					application.setCurrentMember(member);
				}
			}
		} else if (tag == 7) {// 上传图片
			if (object instanceof String) {
				if (member != null) {
					YYApplication application = YYApplication.getInstance();
					// For an avatar upload, the returned URL becomes the member's thumbnail, and
					// the same Image object is shared with the application's current member.
					if (returnUploadType == 1) {// 用户头像
						Image image = member.getImage();
						if (image == null) {
							image = new Image();
							member.setImage(image);
						}

						image.setThumbnailUrl((String) object);
						// The application's current member is set to this member if missing.
						if (application.getCurrentMember() == null) {
							application.setCurrentMember(member);
						}
						application.getCurrentMember().setImage(image);
						
						List<Image> listImage = member.getListImage();
						if (listImage != null) {
							if (listImage.size() > 0) {
								int lastIndex = listImage.size() - 1;
								// A trailing image whose thumbnail is "empty" is the add-photo
								// placeholder, so the new image goes before it: [a, b, empty]
								// becomes [a, b, new, empty]; otherwise it is appended.
								if ("empty".equals(listImage.get(lastIndex).getThumbnailUrl())) {
									member.getListImage().add(lastIndex, image);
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
					} else if ( returnUploadType == 3 ) {// 个人相册
						Image image = new Image();
						image.setThumbnailUrl((String) object);
						image.setImageUrl((String) object);

						if (member.getListImage() == null) {
							List<Image> tempList = new ArrayList<Image>();
							member.setListImage(tempList);
						}

						if (application.getCurrentMember() == null) {
							Member currentMember = new Member();
							application.setCurrentMember(currentMember);
						}

						List<Image> listImage = member.getListImage();
						if (listImage != null) {
							if (listImage.size() > 0) {
								int lastIndex = listImage.size() - 1;
								if ("empty".equals(listImage.get(lastIndex).getThumbnailUrl())) {
									member.getListImage().add(lastIndex, image);
								} else {
									member.getListImage().add(image);
								}
							} else {
								member.getListImage().add(image);
							}
						} else {
							member.getListImage().add(image);
						}
						// The application member is given the same list object as member, so later
						// changes to either list appear in both.
						application.getCurrentMember().setListImage(member.getListImage());
					}
					
					if ( isAdded() ) {
						init();
					}
				}

				// A success toast is shown for any String result, even when member is null and
				// nothing was stored; in debug builds it includes the URL.
				Tools.showToast("上传图片成功" + (LogUtils.DEBUG ? ":" + (String) object : ""));
			} else {
				Tools.showToast("上传图片失败");
			}

		} else if (tag == 32) {// 修改昵称

			if (object instanceof APISucceed) {
				APISucceed apiSucceed = (APISucceed) object;
				Tools.showToast(apiSucceed.getMsg());

				if (apiSucceed.isSucceed()) {
					YYApplication application = YYApplication.getInstance();
					// The nickname and monologue results update the application's current member,
					// not the member field, so the screen reflects them only if init finds them
					// through that object.
					Member member = application.getCurrentMember();
					if (member != null) {
						member.setNickName(newNickName);

						if ( isAdded() ) {
							init();
						}
					}

				}
			}
		} else if (tag == 33) {// 修改内心独白

			if (object instanceof APISucceed) {
				APISucceed apiSucceed = (APISucceed) object;
				Tools.showToast(apiSucceed.getMsg());

				if (apiSucceed.isSucceed()) {
					YYApplication application = YYApplication.getInstance();
					Member member = application.getCurrentMember();
					if (member != null) {
						member.setMonologue(newMonologue);

						if ( isAdded() ) {
							init();
						}
					}
				}
			}
		}
		mContext.removeAsyncTask(tag);
		mContext.dismissLoadingDialog();

	}

	/**
	 * A non-empty server message is shown as is; otherwise a fixed text for the tag is shown.
	 * Check-in (tag 26) clears isOnClickCheckIn in both paths. The task is removed and the dialog
	 * dismissed for every tag.
	 */
	@Override
	public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
		if (!StringUtils.isEmpty(strMsg)) {
			Tools.showToast(strMsg);
			if (tag == 26) {// 签到
				isOnClickCheckIn = false;
			}
		} else {

			if (tag == 4) {
				Tools.showToast("获取会员信息失败！" + (LogUtils.DEBUG ? "：" + strMsg : ""));
			} else if (tag == 7) {// 上传图片
				Tools.showToast("上传图片失败" + (LogUtils.DEBUG ? "：" + strMsg : ""));
			} else if (tag == 32) {
				Tools.showToast("修改昵称失败" + (LogUtils.DEBUG ? "：" + strMsg : ""));
			} else if (tag == 33) {
				Tools.showToast("修改内心独白失败" + (LogUtils.DEBUG ? "：" + strMsg : ""));
			} else if (tag == 26) {
				Tools.showToast("签到失败！" + (LogUtils.DEBUG ? "：" + strMsg : ""));
				isOnClickCheckIn = false;
			}
		}

		mContext.removeAsyncTask(tag);
		mContext.dismissLoadingDialog();

	}

	/**
	 * Shows a loading dialog for the request that is starting, but only while attached. Back on
	 * that dialog cancels all of the host's tasks, and the listener is set on whatever dialog the
	 * host currently has, even for tags that opened none.
	 */
	@Override
	public void onResponeStart(int tag) {
		if ( isAdded() ) {
			if (tag == 4 && member == null) {
				mContext.showLoadingDialog("获取会员信息中...");
			} else if (tag == 7) {
				mContext.showLoadingDialog("正在上传图片...");
			} else if (tag == 32) {
				mContext.showLoadingDialog("正在修改昵称...");
			} else if (tag == 33) {
				mContext.showLoadingDialog("正在修改内心独白...");
			}

			LoadingDialog mLoadingDialog = mContext.getLoadingDialog();
			if (mLoadingDialog != null) {
				mLoadingDialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {

					@Override
					public void onBackCancel(DialogInterface dialog) {
						mContext.cancelAllAsyncTask();
					}
				});
			}
		}


	}

	/**
	 * Grid adapter for the member's album images; it writes the outer defaultWidth and
	 * defaultHeight that showBigImagePreview passes on.
	 */
	private class ImageAdapter extends BaseAdapter {

		private List<Image> listImage;

		private LayoutInflater inflater;

		private Drawable uploadImageIcon;

		private Bitmap defaultBitmap;

		/**
		 * Resources are read only when attached; otherwise getView loads them lazily on first use.
		 */
		public ImageAdapter() {
			listImage = new ArrayList<Image>();
			inflater = LayoutInflater.from(mContext);
			if ( isAdded() ) {
				defaultWidth = (int) getResources().getDimension(R.dimen.member_space_list_image_item_width);
				defaultHeight = (int) getResources().getDimension(R.dimen.member_space_list_image_item_height);
				uploadImageIcon = getResources().getDrawable(R.drawable.btn_upload_img_selector);

				defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ask_4_info_sayhello_user_img_default);
			}
		}

		/**
		 * Appends rather than replaces, so clearData must be called first to avoid duplicates; a
		 * null list adds nothing.
		 */
		public void setData(List<Image> listImage) {
			if (listImage != null)
				this.listImage.addAll(listImage);
		}

		public void clearData() {
			this.listImage.clear();
		}

		@Override
		public int getCount() {

			return listImage != null ? listImage.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (listImage != null && position >= 0 && position < getCount()) ? (Image) listImage.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses rows through a ViewHolder kept in the view's tag. Each row first shows the
		 * default bitmap, shows the upload icon for an "empty" URL, and otherwise loads the
		 * thumbnail at the default size.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.my_space_list_image_item, null);
				holder.imageView = (RecyclingImageView) convertView.findViewById(R.id.image_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if ( defaultWidth == 0 ) {
				defaultWidth = (int) getResources().getDimension(R.dimen.member_space_list_image_item_width);
			}
			if ( defaultHeight == 0 ) {
				defaultHeight = (int) getResources().getDimension(R.dimen.member_space_list_image_item_height);
			}
			if ( uploadImageIcon == null ) {
				uploadImageIcon = getResources().getDrawable(R.drawable.btn_upload_img_selector);
			}
			if ( defaultBitmap == null ) {
				defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ask_4_info_sayhello_user_img_default);
			}

			Image image = (Image) getItem(position);
			holder.imageView.setImageBitmap(defaultBitmap);
			if (image != null) {
				String url = image.getThumbnailUrl();
				// The URL is stored on the image view so a late response can be checked against
				// it; a recycled row that now shows another URL ignores the old image.
				holder.imageView.setTag(url);
				if (!StringUtils.isEmpty(url)) {
					if ("empty".equals(url)) {
						holder.imageView.setImageDrawable(uploadImageIcon);
					} else {
						final ImageView tempImg = holder.imageView;
						YYApplication.getInstance().getPhotoAlbumImgLoader()
								.get(url, new ImageLoader.ImageListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
										if (defaultBitmap != null) {
											setImage(tempImg,defaultBitmap);
										}
									}

									@Override
									public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
										Bitmap bitmap = response.getBitmap();
										if (bitmap != null) {
											String imageUrlTag = (String) tempImg.getTag();
											if (!StringUtils.isEmpty(imageUrlTag)) {
												if (VolleyUtil.isEquals(imageUrlTag, response.getRequestUrl())) {
													setImage(tempImg,bitmap);
												}
											} else {
												// With no URL tag set there is nothing to compare,
												// so the bitmap is applied directly.
												setImage(tempImg,bitmap);
											}
										} else if (defaultBitmap != null) {
											setImage(tempImg,defaultBitmap);
										}
									}

									// Sets an ImageView's bitmap, or for any other view uses the
									// bitmap as its background.
									private void  setImage( View view, Bitmap bmp ) {
										if (view instanceof ImageView) {
											((ImageView) view).setImageBitmap(bmp);
										} else {
											 view.setBackgroundDrawable(new BitmapDrawable(bmp));
										}
									}
								}, defaultWidth, defaultHeight);
					}
				}
			}

			return convertView;
		}

		private class ViewHolder {
			private RecyclingImageView imageView;
		}
	}
}
