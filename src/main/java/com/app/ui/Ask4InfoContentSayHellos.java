/*
 * Shows recommended members from the application in groups of six and lets the user send a hello
 * to the group on screen before moving on to the home screen. onActivityCreated reads the list and
 * works out the page count, wires the two buttons and the hint texts, then posts a delayed doNext
 * to fill the first group. Each doNext call binds one page of members into the six item views and
 * replaces sayHelloMemberIds with their ids. The hello button passes those ids to the API
 * asynchronously, with this fragment as the callback, and then leaves. onDestroy cancels the
 * pending post and releases the images.
 */
package com.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.model.APISucceed;
import com.app.model.Image;
import com.app.model.Member;
import com.app.widget.RecyclingImageView;
import com.yy.util.LogUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;

public class Ask4InfoContentSayHellos extends Fragment implements CompoundButton.OnCheckedChangeListener, HttpResponeCallBack{
	private ArrayList<Member> listMembers;
	/**
	 * Number of full pages, from integer division of the list size by pageSize; a partial last
	 * page is not counted, so 13 members give 2 pages.
	 */
	private int pageNum = 0;
	private int pageSize = 6;//每页6个
	/**
	 * One-based number of the next page doNext will show; it goes up by one after each page is
	 * filled.
	 */
	private int currentIndex = 1;
	private Ask4InfoActivity mActivity;
	private APIInterface apiInterface;
	/**
	 * Ids of the members to greet; each doNext refills it with the page on screen, and
	 * onCheckedChanged adds or removes single ids.
	 */
	private ArrayList<String> sayHelloMemberIds = null;
	private Button btnNextGroup;
	private Bitmap defaultBitmap;
	/**
	 * Target image size in pixels; bindImageView overwrites both values each time it sizes an
	 * image, so these only hold until the first bind.
	 */
	private int defaultWidth = 122;
	private int defaultHeight = 143;
	private Handler mHandler;
	
	public static Ask4InfoContentSayHellos newInstance(){
		Ask4InfoContentSayHellos f = new Ask4InfoContentSayHellos();
		return f;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (Ask4InfoActivity)getActivity();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ask_4_info_content_sayhello, container, false);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		YYApplication application = YYApplication.getInstance();
		listMembers = application.getListRecommendMember();
		if(listMembers != null){
			int size = listMembers.size();
			if(size > 0){
				// With fewer than six members pageNum stays 0, so the first doNext sees
				// currentIndex 1 > 0 and goes straight home.
				pageNum = size/pageSize;
			}
		}
		
		if(this.isAdded()){
			defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ask_4_info_sayhello_user_img_default);
			apiInterface = new AchiveInterface(mActivity, mActivity.getBasicHandler());
			btnNextGroup = (Button) getActivity().findViewById(R.id.btn_next_group);
			btnNextGroup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(LogUtils.DEBUG){
						if(sayHelloMemberIds != null){
							for (String memberId : sayHelloMemberIds) {
								LogUtils.d("memberId---next-->" + memberId);
							}
						}
					}
					doNext();
				}
			});
			
			Button btnSayHello = (Button) getActivity().findViewById(R.id.btn_sayhello);
			btnSayHello.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(LogUtils.DEBUG){
						if(sayHelloMemberIds != null){
							for (String memberId : sayHelloMemberIds) {
								LogUtils.d("memberId----->" + memberId);
							}
						}
					}
					// The request is only sent when at least one id is selected, but the screen is
					// left either way, so the async reply reaches a fragment that is going away.
					if(sayHelloMemberIds != null && sayHelloMemberIds.size() >0){
						if(apiInterface == null){
							apiInterface = new AchiveInterface(mActivity, mActivity.getBasicHandler());
						}
						apiInterface.sayHellosAsync(sayHelloMemberIds,Ask4InfoContentSayHellos.this);
					}
					go2HomeActivity();
				}
			});
			
			Member member = YYApplication.getInstance().getCurrentMember();
			// Defaults to 1 when there is no current member, so the first branch of each gender
			// choice is used.
			int gender = 1;
			if(member != null){
				gender = member.getGender();
			}
			String sexText = "";
			if(gender == 1){
				sexText = "\u5e05\u54e5";
			}else{
				sexText = "\u7f8e\u5973";
			}
			String btnSayHelloTextFormat = getString(R.string.str_ask_4_info_sayhello_btn_text_format);
			btnSayHello.setText(String.format(btnSayHelloTextFormat, sexText));
			
			TextView sayhelloHint1 = (TextView) getActivity().findViewById(R.id.sayhello_hint);
			SpannableStringBuilder style=null;
			if(gender == 1){
				String hint = getString(R.string.str_ask_4_info_sayhello_hint_boy);
				style=new SpannableStringBuilder(hint);
				// The colour and the 16dip size apply from character 6 to the end;
				// EXCLUSIVE_INCLUSIVE lets text added at the end take the colour too.
				style.setSpan(new ForegroundColorSpan(Color.parseColor("#fe7c91")), 6, hint.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				style.setSpan(new AbsoluteSizeSpan(16, true), 6, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				String hint = getString(R.string.str_ask_4_info_sayhello_hint_gril);
				style=new SpannableStringBuilder(hint);
				style.setSpan(new ForegroundColorSpan(Color.parseColor("#fe7c91")), 6, hint.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				style.setSpan(new AbsoluteSizeSpan(16, true), 6, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			sayhelloHint1.setText(style);
			String hintFormat = getString(R.string.str_ask_4_info_sayhello_hint_format);
			TextView sayhelloHint2 = (TextView) getActivity().findViewById(R.id.ask_4_info_sayhello_hint);
			sayhelloHint2.setText(String.format(hintFormat,sexText));
			mHandler = new Handler();
			// The first page is filled after a 500 ms delay rather than at once; onDestroy removes
			// this callback if the fragment dies first.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					doNext();
				}
			}, 500);
		
		}
		
	}
	
	/**
	 * Fills the item views with the page numbered currentIndex, or goes home once all full pages
	 * have been shown. If the list was null at creation it is read again here, but pageNum is not
	 * recomputed.
	 */
	private void doNext(){
		if(listMembers == null){
			YYApplication application = YYApplication.getInstance();
			listMembers = application.getListRecommendMember();
			if(listMembers == null)return;
		}
		if(currentIndex > pageNum){
			go2HomeActivity();
			return;
		}
		// On the last full page the next-group button is hidden, so only the hello button remains;
		// with pageNum 2 this happens on the second call.
		if(currentIndex == pageNum){
			btnNextGroup.setVisibility(View.GONE);
		}
		
		int size = listMembers.size();
		if(size <=0)return;
		if(size < 6)return;
		if(this.isAdded()){
			getString(R.string.str_age_unit_format);
		}
		if(currentIndex < 0){
			currentIndex = 1;
		}
		// Start of the page in the list: currentIndex 2 with pageSize 6 gives index 6, and the
		// loop below stops before 12.
		int index = (currentIndex - 1)*pageSize;
		if(LogUtils.DEBUG){
			LogUtils.e("size ==="+size+", "
					+ "index === "+index +", "
					+ "pagesize === "+pageSize+", "
					+ "pageNum === "+pageNum+", "
					+ "currentIndex "+currentIndex);
		}
		int count = 0;
		// Cleared rather than recreated, so ids selected on an earlier page are dropped.
		if(sayHelloMemberIds != null){
			sayHelloMemberIds.clear();
		}
		for (int i = index; i < size; i++) {
			if(i >= currentIndex*pageSize){
				break;
			}
			
			Member member = listMembers.get(i);
			// A null member is skipped without advancing count, so the next member takes that item
			// view.
			if(member == null)continue; 
			
			if(LogUtils.DEBUG){
				LogUtils.e((currentIndex*pageSize)+"===================>"+i);
				LogUtils.e("======id============>"+member.getId()+", name "+member.getNickName());
				LogUtils.e("<========end===========> "+count);
			}
			String userItemIdName = "sayhello_item_" + count;
			int userItemLayoutId = -1;
			
			if(this.isAdded()){
				// Looks up the item view id by name, sayhello_item_0 to sayhello_item_5; if the
				// lookup fails or the fragment is detached, the chain below uses the generated R
				// ids.
				userItemLayoutId = getResources().getIdentifier(userItemIdName, "id", getActivity().getPackageName());
			}
			if(userItemLayoutId <= 0){
				if(count == 0){
					userItemLayoutId = R.id.sayhello_item_0;
				}else if(count ==1){
					userItemLayoutId = R.id.sayhello_item_1;
				}else if(count ==2){
					userItemLayoutId = R.id.sayhello_item_2;
				}else if(count ==3){
					userItemLayoutId = R.id.sayhello_item_3;
				}else if(count ==4){
					userItemLayoutId = R.id.sayhello_item_4;
				}else if(count ==5){
					userItemLayoutId = R.id.sayhello_item_5;
				}
			}
			
			View view = null;
			
			if(this.isAdded()){
				view = getActivity().findViewById(userItemLayoutId);
			}
			if(view != null){
				RecyclingImageView userImageView = (RecyclingImageView) view.findViewById(R.id.image_view);
				bindImageView(userImageView, member.getImage());
				String memberId = member.getId();
				
				if(sayHelloMemberIds == null){
					sayHelloMemberIds = new ArrayList<String>();
				}
				// Only members whose item view was found are added, so the list matches what is on
				// screen.
				sayHelloMemberIds.add(memberId);
				
			}
		
			count = count +1;
			 
		}
		currentIndex = currentIndex +1;
	}
	
	/**
	 * Shows the default bitmap at once, then sizes the view and starts loading the thumbnail after
	 * layout. The URL is stored as the view's tag.
	 */
	private void bindImageView(RecyclingImageView imgeView,Image image){
		
		if(defaultBitmap != null){
			imgeView.setImageBitmap(defaultBitmap);
		}
		if(image != null){
			String imageUrl = image.getThumbnailUrl();
			imgeView.setTag(imageUrl);
			if(!StringUtils.isEmpty(imageUrl)){
				// Posted to the view so getWidth returns the measured width after layout instead
				// of 0.
				imgeView.post(new Runnable() {
					@Override
					public void run() {
						if(LogUtils.DEBUG){
							LogUtils.e("image width "+imgeView.getWidth() +", height "+imgeView.getHeight());
						}
						int w = imgeView.getWidth();
						
						//图标头像大小
						if(w > 0){
							// Rounds the width down to a multiple of 9 and keeps a 9:11 ratio: a
							// width of 300 gives 297 by 363.
							defaultWidth = w/9 * 9;
							defaultHeight = w/9 * 11;
						}else{
							// Without a measured width, a third of the screen width after the side
							// padding and the total right margins is used.
							defaultWidth = (int)(mActivity.getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimension(R.dimen.yf_ask_info_padding_left)*2 - getResources().getDimension(R.dimen.yf_ask_info_margin_right_total))/3;
							defaultHeight = defaultWidth/9 * 11;
						}
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgeView.getLayoutParams();
						if(params != null && defaultWidth > 0 && defaultHeight>0){
							params.width = defaultWidth;
							params.height = defaultHeight;
							imgeView.setLayoutParams(params);
						}
						
						if(LogUtils.DEBUG){
							LogUtils.d("defaultWidth "+defaultWidth+", defaultHeight "+defaultHeight+", params.width "+params.width+", params.height "+params.height);
						}
						//加载远程头像
						YYApplication.getInstance().getImageLoader().get(imageUrl,VolleyUtil.getImageListener(imgeView,defaultBitmap, defaultBitmap),defaultWidth,defaultHeight);
					}
				});
				
			}
		}
	}
	
	
	
	private void go2HomeActivity(){
		// Opens the home screen and finishes the hosting activity, so this fragment does not come
		// back on Back.
		Intent intent = new Intent(((Ask4InfoActivity)mActivity).mContext,NewHomeActivity.class);
		
		startActivity(intent);
		mActivity.finish();
	}


	/**
	 * Toggles one member id taken from the button's String tag; buttons with any other tag are
	 * ignored.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		if(sayHelloMemberIds == null){
			sayHelloMemberIds = new ArrayList<String>();
		}
		
		Object tag = buttonView.getTag();
		if(LogUtils.DEBUG){
			LogUtils.e("tag === " +tag+", isChecked === "+isChecked);
		} 
		if(tag instanceof String){
			String memberId = (String)tag;
			if(isChecked){
				try {
					// Removing first keeps a member from being listed twice when checked again.
					sayHelloMemberIds.remove(memberId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				sayHelloMemberIds.add(memberId);
			}else{
				sayHelloMemberIds.remove(memberId);
			}
		}
		
		
	}


	@Override
	public void onResponeStart(int tag) {
	}


	@Override
	public void onLoading(int tag, long count, long current) {
	}
	
	

	@Override
	public void onSuccess(int tag, Object object) {
		// Only a success with tag 29 and an APISucceed result is handled, and it is only logged;
		// the screen does not change.
		if(tag == 29
				&& object instanceof APISucceed){
			APISucceed apiSayHello = (APISucceed)object;
			if(LogUtils.DEBUG){
				LogUtils.e("打招呼是否成功："+apiSayHello.isSucceed());
			}
		}
	}


	@Override
	public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the pending first doNext so it cannot run against a destroyed fragment.
		if(mHandler != null) mHandler.removeCallbacksAndMessages(null);
		try {
			for (int i = 0; i < pageSize; i++) {
				String userItemIdName = "sayhello_item_" + i;
				int userItemLayoutId = getResources().getIdentifier(userItemIdName, "id", getActivity().getPackageName());
				View view = getActivity().findViewById(userItemLayoutId);
				if(view != null){
					RecyclingImageView userImageView = (RecyclingImageView) view.findViewById(R.id.image_view);
					// Clears each item image before the shared default bitmap is recycled below,
					// so no view still draws it.
					userImageView.setImageDrawable(null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if(defaultBitmap != null){
				if(!defaultBitmap.isRecycled()) defaultBitmap.recycle();
				defaultBitmap = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(sayHelloMemberIds != null)sayHelloMemberIds.clear();
	
	}
	
}
