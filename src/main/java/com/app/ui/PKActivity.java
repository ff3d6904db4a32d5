/*
 * Shows recommended members from the application two at a time and lets the user greet one of each
 * pair, stepping through the list until it runs out. pageNum counts pairs still to show and
 * totalNum is the list size taken in init, so each pair starts at index totalNum - pageNum * 2.
 * doNext fills both cards from those positions, then decrements pageNum. A greet click sends a
 * say-hello request and advances; the action bar refresh fetches fresh members and swaps a new
 * pair in for the one on screen.
 */
package com.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.model.APISucceed;
import com.app.model.GetPKResponse;
import com.app.model.Image;
import com.app.model.Member;
import com.app.widget.RecyclingImageView;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.LogUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;

public class PKActivity extends YYBaseActivity implements View.OnClickListener, HttpResponeCallBack {
	
	private YYApplication mYYapplication;
	private TextView remainingNum;
	private RelativeLayout userLayout1, userSayHello1;
	private RecyclingImageView userImg1;
	private TextView userName1,userInfo1;
	private RelativeLayout userLayout2,userSayHello2;
	private RecyclingImageView userImg2;
	private TextView userName2,userInfo2;
	private Bitmap defaultBitmap;
	/**
	 * Pairs not yet shown; doNext reads it before decrementing, so it is also the count displayed
	 * as remaining.
	 */
	private int pageNum = 0;
	/**
	 * List size when pageNum was set; both stay 0 when the list is null or empty, which makes the
	 * first doNext finish the activity.
	 */
	private int totalNum = 0;
	private APIInterface apiInterface;
	private ArrayList<Member> listMembers = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pk_layout);
		mYYapplication = YYApplication.getInstance();
		
		ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
		actionBarFragment.setTitleName(R.string.app_name);
		// Refresh fetches new PK data; the result arrives under tag 54 and replaces the pair
		// currently on screen.
		actionBarFragment.setRightBtnImage(R.drawable.action_bar_refresh_icon, new ActionBarFragment.IActionBarRightBtnOnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (apiInterface == null) {
					apiInterface = new AchiveInterface(mContext, getBasicHandler());
				}
				APIAsyncTask apiAsyncTask = apiInterface.getPkDataAsync(PKActivity.this);
				addAPIAsyncTask(apiAsyncTask);
				
			}
		});
		init();
	}
	
	@Override
	public void onBackPressed() {
		YYApplication myApplication = YYApplication.getInstance();
		// When the application flag is set, the intercept screen opens before the normal back
		// handling closes this activity; unlike doNext, the flag is not cleared here.
		if(myApplication.isShowHn()) {
			myApplication.setFromYuanfen(true);
			Intent intentInterceptActivity = new Intent();
			intentInterceptActivity.putExtra("type", myApplication.getAdType());
			intentInterceptActivity.setClass(this, MatchmakerInterceptActivity.class);
			startActivity(intentInterceptActivity);
		}
		super.onBackPressed();
	}

	@Override
	protected void getNewMsgCount(int newMsgCount) {
	}	
	
	private void init() {
		remainingNum = (TextView)findViewById(R.id.remaining_num);
		
		userLayout1 = (RelativeLayout)findViewById(R.id.pk_user_layout_1);
		userImg1 = (RecyclingImageView)findViewById(R.id.pk_user_img_1);
		userName1 = (TextView)findViewById(R.id.pk_user_name_1);
		userInfo1 = (TextView)findViewById(R.id.pk_user_info_1);
		userSayHello1 = (RelativeLayout)findViewById(R.id.pk_sayhello_1);
		
		userLayout2 = (RelativeLayout)findViewById(R.id.pk_user_layout_2);
		userImg2 = (RecyclingImageView)findViewById(R.id.pk_user_img_2);
		userName2 = (TextView)findViewById(R.id.pk_user_name_2);
		userInfo2 = (TextView)findViewById(R.id.pk_user_info_2);
		userSayHello2 = (RelativeLayout)findViewById(R.id.pk_sayhello_2);
		
		listMembers = mYYapplication.getListRecommendMember();
		if (listMembers != null) {
			int size = listMembers.size();
			if (size > 0) {
				// With 6 members pageNum becomes 3, and successive doNext calls show indexes 0–1,
				// 2–3 and 4–5 before finishing.
				pageNum = size / 2;
				totalNum = size;
			}
		}
		apiInterface = new AchiveInterface(mContext, getBasicHandler());
		// Shared placeholder for both cards, recycled in onDestroy.
		defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ask_4_info_sayhello_user_img_default);
		
		doNext();
		
	}
	
	private void doNext() {		
		// Out of pairs: the intercept screen may open once, because the flag is cleared after use,
		// and the activity always finishes.
		if(pageNum <= 0){
			YYApplication myApplication = YYApplication.getInstance();
			if(myApplication.isShowHn()) {
				myApplication.setFromYuanfen(true);
				Intent intentInterceptActivity = new Intent();
				intentInterceptActivity.putExtra("type",myApplication.getAdType());
				intentInterceptActivity.setClass(this, MatchmakerInterceptActivity.class);
				startActivity(intentInterceptActivity);
				myApplication.setIsShowHn(false);
			}
			finish();
		}else{

			if(remainingNum == null){
				remainingNum = (TextView)findViewById(R.id.remaining_num);
			}
			remainingNum.setText(String.valueOf(pageNum));
			
			String ageFormat = getString(R.string.str_age_unit_format);
			
			// For 6 members and pageNum 3 this is index 0, and member2 uses index 1.
			final Member member1 = getMember(totalNum - pageNum * 2);			
			if(userImg1 == null){
				userImg1 = (RecyclingImageView)findViewById(R.id.pk_user_img_1);
			}
			bindImageView(userImg1, member1.getImage());
			
			if(userName1 == null){
				userName1 = (TextView)findViewById(R.id.pk_user_name_1);
			}
			String nickName = member1.getNickName();
			userName1.setText(nickName);
			
			if(userInfo1 == null){
				userInfo1 = (TextView)findViewById(R.id.pk_user_info_1);
			}
			String areaName = "";
			if (member1.getArea() != null) {
				areaName = member1.getArea().getProvinceName();
			}
			userInfo1.setText(String.format(ageFormat, member1.getAge()) + "|" + member1.getHeight() + "|" + areaName);
			
			if(userSayHello1 == null){
				userSayHello1 = (RelativeLayout)findViewById(R.id.pk_sayhello_1);
			}
			// The member id tag is what onClick reads to address the greeting; tapping the whole
			// card forwards to this view through performClick.
			userSayHello1.setTag(member1.getId());
			userSayHello1.setOnClickListener(this);
			userLayout1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					userSayHello1.performClick();
				}
			});
			
			final Member member2 = getMember(totalNum - pageNum * 2 + 1);			
			if(userImg2 == null){
				userImg2 = (RecyclingImageView)findViewById(R.id.pk_user_img_2);
			}
			bindImageView(userImg2, member2.getImage());
			
			if(userName2 == null){
				userName2 = (TextView)findViewById(R.id.pk_user_name_2);
			}
			nickName = member2.getNickName();
			userName2.setText(nickName);
			
			
			if(userInfo2 == null){
				userInfo2 = (TextView)findViewById(R.id.pk_user_info_2);
			}
			areaName = "";
			if (member2.getArea() != null) {
				areaName = member2.getArea().getProvinceName();
			}
			userInfo2.setText(String.format(ageFormat, member2.getAge()) + "|" + member2.getHeight() + "|" + areaName);
			
			if(userSayHello2 == null){
				userSayHello2 = (RelativeLayout)findViewById(R.id.pk_sayhello_2);
			}
			userSayHello2.setTag(member2.getId());
			userSayHello2.setOnClickListener(this);
			userLayout2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					userSayHello2.performClick();
				}
			});
			// Decremented only after both cards are bound, so onClick and the refresh handler see
			// the value for the next pair.
			pageNum--;
		}
	}

	private void bindImageView(final RecyclingImageView imgeView, final Image image) {
		// The placeholder is set first so a card never keeps the previous member's photo; without
		// an image or URL it stays as the placeholder.
		imgeView.setImageBitmap(defaultBitmap);
		if (image == null) return;
		final String imageUrl = image.getThumbnailUrl();
		imgeView.setTag(imageUrl);
		if (StringUtils.isEmpty(imageUrl)) return;
		// Posted so the load runs after layout, when getWidth and getHeight report the measured
		// size used as the decode bounds.
		imgeView.post(new Runnable() {
			
			@Override
			public void run() {
				if (LogUtils.DEBUG) LogUtils.e("image width " + imgeView.getWidth() + ", height " + imgeView.getHeight() + ", imageUrl " );
				YYApplication.getInstance().getImageLoader().get(imageUrl, 
						VolleyUtil.getImageListener(imgeView,
								defaultBitmap, defaultBitmap), 
						imgeView.getWidth(),//maxWidth
						imgeView.getHeight(),//maxHeight
						false);
			}
		});
		
	}

	/**
	 * Reloads the list from the application when it is null, and returns null for a position past
	 * the end.
	 */
	private Member getMember(int position) {
		Member member = null;
		if (listMembers == null) {
			YYApplication yyApplication = YYApplication.getInstance();
			listMembers = yyApplication.getListRecommendMember();
		}
		if (listMembers != null && position < listMembers.size()) {
			member = listMembers.get(position);
		}
		return member;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Views are cleared before the shared placeholder is recycled, so neither still draws it.
		if(userImg1 != null){
			userImg1.setImageDrawable(null);
		}
		if(userImg2 != null){
			userImg2.setImageDrawable(null);
		}
		if(defaultBitmap != null){
			if (!defaultBitmap.isRecycled()){
				defaultBitmap.recycle();
			}
			defaultBitmap = null;
		}
	}

	@Override
	public void onClick(View v) {
		Object tagObj = v.getTag();
		// Only views tagged with a String member id act here. With 6 members, a click on the first
		// pair, after pageNum has dropped to 2, sends 6 / 2 - 2 + 1 = 2 as the third argument.
		if (tagObj instanceof String) {
			String recivedMemberId = (String) tagObj;
			if (apiInterface == null) {
				apiInterface = new AchiveInterface(mContext, getBasicHandler());
			}
			APIAsyncTask apiAsyncTask = apiInterface.sayHelloAsync(recivedMemberId, 
					5, totalNum / 2 - pageNum + 1, PKActivity.this);
			addAPIAsyncTask(apiAsyncTask);
			// Advances right away without waiting for the say-hello result.
			doNext();
		}
	}

	@Override
	public void onResponeStart(int nTag) {
		switch (nTag) {
		// Only the refresh request shows a loading dialog.
		case 54:
			showLoadingDialog("正在刷新PK页...");
			break;
		}
	}

	@Override
	public void onLoading(int nTag, long nTotal, long nLoaded) {
		
	}

	@Override
	public void onSuccess(int nTag, Object obj) {
		switch (nTag) {
		case 6:
			// Tag 6 results are only logged in debug builds.
			if (obj instanceof APISucceed) {
				APISucceed apiSayHello = (APISucceed) obj;
				if (LogUtils.DEBUG) LogUtils.e("打招呼是否成功：" + apiSayHello.isSucceed());
			}
			break;
		case 54:
			if (obj instanceof GetPKResponse) {
				GetPKResponse getPKResponse = (GetPKResponse) obj;
				YYApplication yyApplication = YYApplication.getInstance();
				yyApplication.setListRecommendMember(getPKResponse.getListRecommendMember());
				ArrayList<Member> listPkMember = yyApplication.getListRecommendMember();
				// step back to the page currently shown and replace its pair of members
				pageNum++;
				// With 6 members, after the first pair pageNum is 2, goes back to 3, and position
				// is 0.
				int position = totalNum - pageNum * 2;
				boolean hasPair = listPkMember.size() > 1;
				// Removing twice at the same index drops both members of the shown pair, as long
				// as the new data has at least two members.
				if (hasPair && position >= 0 && position < listMembers.size()) {
					listMembers.remove(position);
				}
				if (hasPair && position >= 0 && position < listMembers.size()) {
					listMembers.remove(position);
				}
				// Prefers the members at the same positions in the fresh list, and falls back to
				// its first two when those positions are out of range.
				if (hasPair && position >= 0 && position + 1 < listPkMember.size()) {
					listMembers.add(position, listPkMember.get(position));
					listMembers.add(position + 1, listPkMember.get(position + 1));
				} else if (hasPair) {
					listMembers.add(position, listPkMember.get(0));
					listMembers.add(position + 1, listPkMember.get(1));
				}
				doNext();
			}
			break;
		}
		// Runs for every tag, so the task entry is always removed.
		dismissLoadingDialog();
		removeAsyncTask(nTag);
	}

	@Override
	public void onFailure(int nTag, Throwable error, int nErrMsgId, String strMsg) {
		// Only a failed refresh clears its dialog and task entry; other failures leave them as
		// they are.
		switch(nTag) {
		case 54:
			dismissLoadingDialog();
			removeAsyncTask(nTag);
			break;
		}
	}
}
