/*
 * Shows the see-me list as a paged, pull-to-refresh list. Pages of loadSize rows are fetched
 * through apiInterface and appended to SeeMeAdapter, and the server's answers arrive in the
 * HttpResponeCallBack methods, told apart by tag. The fields index, isRefresh and isInit are
 * shared between the load methods and those callbacks. They decide whether old rows are cleared,
 * whether a loading dialog appears and whether the page number steps back after a failure. A
 * broadcast receiver updates the greeting and follow flags of the last member opened from the
 * list, and each row's greeting button sends a request that the same callbacks handle.
 */
package com.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.business.YYDataPool;
import com.app.model.APIGetSeeMeList;
import com.app.model.APISucceed;
import com.app.model.Area;
import com.app.model.Image;
import com.app.model.Member;
import com.app.model.SeeMe;
import com.app.util.Tools;
import com.app.widget.PullRefreshListView;
import com.app.widget.RecyclingImageView;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class SeeMeListActivity extends YYBaseActivity implements HttpResponeCallBack,PullRefreshListView.IXListViewListener{
	/**
	 * Created in onCreate and used for both the list requests and the greeting requests; while it
	 * is null, no request is sent.
	 */
	private APIInterface apiInterface = null;
	private PullRefreshListView mListView;
	private SeeMeAdapter adapter;
	private Handler mHandler;
	/**
	 * One-based page number sent with each list request. Refresh resets it to 1, load more adds
	 * one before asking, and a failed load more subtracts one again.
	 */
	private int index = 1;
	/**
	 * Set by refreshSeeMeData so that the next non-empty list response clears the old rows before
	 * appending. A successful non-empty response or any list failure clears it.
	 */
	private boolean isRefresh = false;
	/**
	 * True from onCreate until the first list response arrives. It gates the loading dialog in
	 * onResponeStart and the error toast in onFailure.
	 */
	private boolean isInit = false;
	private int loadSize = 10;
	private Member onClickMember = null;//当前点击过的会员
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.see_me_list_layout);
		apiInterface = new AchiveInterface(mContext, getBasicHandler());
		ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
		actionBarFragment.setBackOnClickListener(new ActionBarFragment.IActionBarBackOnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}});
		// Registered here and unregistered in onDestroy, so updates are only received while this
		// activity exists.
		IntentFilter receiverFilter = new IntentFilter();
		receiverFilter.addAction("com.youyuan.UPDATE_SEE_ME_MEMBER_INFO");
		registerReceiver(mReceiver, receiverFilter);
		actionBarFragment.setTitleName(R.string.str_look_me);
		// init must run before the first load, because the response callbacks use mListView and
		// adapter.
		init();
		// Set before the request is made, so that onResponeStart sees it and shows the dialog for
		// this first load only.
		isInit = true;
		loadSeeMeData(loadSize);
	}
	
	private void refreshSeeMeData(){
    	// Going back to page 1 together with isRefresh makes the next successful response replace
    	// the rows instead of appending to them.
    	index = 1;
    	isRefresh = true;
	    loadSeeMeData(loadSize);
    }
  
   private void loadSeeMeData(int size){
    	refreshHeadMenu();
    	if(apiInterface != null){
    		// Registering the task lets cancelAllAsyncTask stop it, which happens on back-cancel
    		// of the dialog and in onDestroy.
    		APIAsyncTask task = apiInterface.getSeeMeListAsync(index,size, this);
			addAPIAsyncTask(task);
		}
    }
	
	public void onResume() {
		super.onResume();
	}
	
	public void onPause() {
		super.onPause();
	}
	
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(LogUtils.DEBUG){
                 LogUtils.e("action === " + action);
            }
         // 是否是更新某会员的打招呼、关注记录
            if ("com.youyuan.UPDATE_SEE_ME_MEMBER_INFO".equals(action) && intent != null) {
            	boolean isSayHello = intent.getBooleanExtra("isSayHello", false);
            	boolean isFollow = intent.getBooleanExtra("isFollow", false);
            	boolean isDelFollow = intent.getBooleanExtra("isDelFollow", false);
            	// Only the member opened last is touched. isSayHello can only set the flag to
            	// true, and when both follow extras are true, isFollow wins.
            	if(onClickMember != null){
            		if(isSayHello){
            			onClickMember.setSayHello(isSayHello);
                    }
            		if(isFollow){
            			onClickMember.setFollow(true);
                    }else if(isDelFollow){
                    	onClickMember.setFollow(false);
                    }
            	}
            	// Redraws the rows so that any row bound to the changed member reflects the new
            	// flags.
            	if(adapter != null){
            		adapter.notifyDataSetChanged();
            	}
            }
		}
	};
	
    @Override
   	protected void onDestroy() {
   		super.onDestroy();
   		// 注销广播接收
   		try {
   			// Wrapped so that a failure to unregister still lets cancelAllAsyncTask run
   			// afterwards.
   			unregisterReceiver(mReceiver);
   		} catch (Exception e) {
   			e.printStackTrace();
   		}
   		cancelAllAsyncTask();
   	}
    
    private void init() {
    	mHandler = new Handler();
		mListView = (PullRefreshListView) findViewById(R.id.list_view);
		mListView.setPullRefreshEnable(true);
		// Load more stays off until a non-empty page arrives in onSuccess.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm"));
		if(adapter == null){
			adapter = new SeeMeAdapter();
			
		}
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Rows whose item or member is null do nothing when tapped.
				SeeMe seeMe = (SeeMe) arg0.getItemAtPosition(position);
				if(seeMe != null){
					Member member = seeMe.getMember();
					if(member != null){
						// Kept so that the broadcast receiver knows which member to update when
						// MemberSpaceActivity reports greeting or follow changes.
						onClickMember = member;
						Intent intent = new Intent(mContext,MemberSpaceActivity.class);
		  	    		intent.putExtra("from", "seeMeList");
	   				    intent.putExtra("member", member);
	   				    startActivity(intent); 
   			    	}
				}
			}});
		
    	mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

			}
		});
	}

	public void onResponeStart(int tag) {
		// A list request shows a dialog only while isInit is true; a refresh or load more shows
		// none here.
		if(tag == 35){//查看我
			if(isInit){
    			showLoadingDialog("正在加载...");
			}
		}else if(tag == 6){//打招呼
			showLoadingDialog("打招呼中...");
		}
		// Attaches back-cancel to whatever dialog is showing. Backing out cancels every registered
		// task, not only the one that opened the dialog.
		LoadingDialog loadingDialog = getLoadingDialog();
		if(loadingDialog != null){
			loadingDialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener(){
				@Override
				public void onBackCancel(DialogInterface dialog) {
					cancelAllAsyncTask();
				}});
		}
	}

	public void onLoading(int tag, long count, long current) {
		
	}

	public void onSuccess(int tag, Object object) {
		if(tag == 35){//查看我
			//第一次进入时加载进度条
			if(isInit){
				isInit = false;
			}
			if(object instanceof APIGetSeeMeList){
				APIGetSeeMeList apiGetSeeMeList = (APIGetSeeMeList) object;
				int totalCount = apiGetSeeMeList.getTotalCount();
				ArrayList<SeeMe> listSeeMes = apiGetSeeMeList.getListSeeMe();
				// An empty or null page appends nothing and does not clear the old rows, even
				// during a refresh.
				if(listSeeMes != null && listSeeMes.size() > 0){
					mListView.setPullLoadEnable(true);
					if(adapter != null){
						//下拉刷新时清空之前数据
						if(isRefresh){
							adapter.clearData();
							isRefresh = false;
						}
						adapter.setData(listSeeMes);
						adapter.notifyDataSetChanged();
					}
				}
				// Turns load more off once the rows cover the total. With totalCount 23 and
				// loadSize 10, page 3 brings the count to 23, and 23 <= 23 disables it.
				if(totalCount <= adapter.getCount()){
					mListView.setPullLoadEnable(false);
				}
			}
			// Stops the header and footer animations and stamps the refresh time, whatever the
			// response contained.
			onLoad();
			removeAsyncTask(tag);
			dismissLoadingDialog();
		}else if(tag == 6){//打招呼
			if(object instanceof APISucceed){
				APISucceed apiSayHello = (APISucceed) object;
				if(LogUtils.DEBUG){
					LogUtils.e("打招呼是否成功："+apiSayHello.isSucceed());
				}
				String msg = apiSayHello.getMsg();
				if(!StringUtils.isEmpty(msg)){
					Tools.showToast(msg);
				}
			}
			removeAsyncTask(tag);
			dismissLoadingDialog();
		}
	}

	public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
		if(tag == 35){//查看我
			// Only the first load reports its error as a toast. A failed pull-to-refresh stops the
			// refresh header; any other later failure goes to the list's load-more failure state
			// and steps the page number back.
			if(isInit){
	    		if(!StringUtils.isEmpty(strMsg)){
	    			Tools.showToast(strMsg);
				}
				isInit = false;
			}else if(isRefresh){
				isRefresh = false;
				mListView.stopRefresh();
			}else{
				index -= 1;
				mListView.loadMoreFailed();
			}
		}else if(tag == 6){//打招呼
			// For a greeting failure, the server message is shown when there is one.
			if(!StringUtils.isEmpty(strMsg)){
    			Tools.showToast(strMsg);
			}
			else{
				Tools.showToast("打招呼失败！"+(LogUtils.DEBUG?"："+strMsg:""));
			}
		}
		// Runs for both tags, so the task record and the dialog are cleared however the failure
		// was handled above.
		removeAsyncTask(tag);
		dismissLoadingDialog();
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Posting through mHandler runs the load after the pull-to-refresh callback has returned,
		// instead of inside it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshSeeMeData();
			}
		}, 1);
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// index is advanced before the request, and onFailure undoes this if the page
				// fails.
				index += 1;
				loadSeeMeData(loadSize);
			}
		}, 1);
	}
	
	/**
	 * Shared end of every list response: resets both list indicators and updates the shown refresh
	 * time.
	 */
	private void onLoad(){
    	mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm"));
    }

	protected void getNewMsgCount(int newMsgCount) {
		
	}
	
	private class SeeMeAdapter extends BaseAdapter{
		/**
		 * Separator placed between the parts of each row's info line.
		 */
		private String mark = " | ";
		/**
		 * Rows build up across pages; only clearData empties the list, and setData never removes
		 * duplicates.
		 */
		private ArrayList<SeeMe> listSeeMes = new ArrayList<SeeMe>();
		/**
		 * Rotates through the bgCount placeholder drawables, one step per bound row that has a
		 * member.
		 */
		private int bgIndex = 0;
	    private int bgCount = 11;
	    private LayoutInflater inflater = LayoutInflater.from(mContext);
		public SeeMeAdapter(){
			
		}
		
		/**
		 * Appends without notifying; onSuccess calls notifyDataSetChanged right after.
		 */
		private void setData(ArrayList<SeeMe> list){
			listSeeMes.addAll(list);
		}
		
		public void clearData(){
			listSeeMes.clear();
			notifyDataSetChanged();
		}

		public int getCount() {
			return (listSeeMes != null)? listSeeMes.size() : 0;
		}

		public Object getItem(int position) {
			// A position past the end yields null, and getView then returns convertView as it came
			// in.
			return (listSeeMes != null && position < getCount())? listSeeMes.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		public View getView(int position, View convertView, ViewGroup parent) {
			SeeMe seeMe =  (SeeMe) getItem(position);
			if(LogUtils.DEBUG){
				LogUtils.e("getView position " + position + ", seeme " + seeMe);
			}
			if(seeMe != null){
				   ViewHolder holder = null;
				   // A new row inflates the layout and caches its child views in a ViewHolder
				   // stored as the row's tag. A recycled row reads the holder back from that tag.
				   if (convertView == null) {
						holder = new ViewHolder();
						convertView = inflater.inflate(R.layout.search_love_result_item, null);
						//查看该会员相册数
						holder.imageCount = (TextView) convertView.findViewById(R.id.result_user_image_count);
						//头像
						holder.userImage = (RecyclingImageView) convertView.findViewById(R.id.result_user_image);
						//昵称
						holder.userName = (TextView) convertView.findViewById(R.id.result_user_name);
						//个人信息
						holder.userInfo = (TextView) convertView.findViewById(R.id.result_user_info);
						//兴趣爱好
						holder.userHobby = (TextView) convertView.findViewById(R.id.result_user_hobby);
						//性格
						holder.userDisposition = (TextView) convertView.findViewById(R.id.result_user_disposition);
						//打招呼
						holder.btnSayHello = (TextView) convertView.findViewById(R.id.result_say_hello);
						convertView.setTag(holder);
				   } else {
						holder = (ViewHolder) convertView.getTag();
				   }
				   //隐藏该会员相册数
				   holder.imageCount.setVisibility(View.GONE);
				   //Member会员
				   Member member = seeMe.getMember();
				   if(member != null){
					    Image image = member.getImage();
					    // A placeholder is decoded and shown on every bind, so a recycled row
					    // never keeps the previous member's photo while the new one loads.
					    Bitmap defaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), getLoadingImageResId());
					    holder.userImage.setImageBitmap(defaultBitmap);
					    // The tag is cleared to "" and then set to this bind's thumbnail URL, so
					    // it always belongs to the current member rather than a recycled one.
					    holder.userImage.setTag("");
					    if(image != null){
					    	String imageUrl = image.getThumbnailUrl();
					    	holder.userImage.setTag(imageUrl);
					    	if(!StringUtils.isEmpty(imageUrl)){
					    		// The layout-param size of the image view is passed to the image
					    		// loader as the size to request.
					    		int imageWidth = holder.userImage.getLayoutParams().width;
						    	int imageHeight = holder.userImage.getLayoutParams().height;
						    	YYApplication.getInstance().getImageLoader()
								.get(imageUrl,VolleyUtil.getImageListener(holder.userImage,defaultBitmap,defaultBitmap),
										imageWidth, imageHeight);
					    	}
					    }
					    holder.userName.setText(member.getNickName());
					    // Info line example: area "X", height "170", age "0" and no weight give "X
					    // | " plus the formatted height and " | ". Zero and empty parts are left
					    // out.
					    StringBuffer buffer = new StringBuffer();
					    Area area = member.getArea();
					    if(area != null){
					    	// Falls back from province to city to area name, using the first one
					    	// that is not empty.
					    	String aregString = area.getProvinceName();
					    	if(StringUtils.isEmpty(aregString)){
					    		aregString = area.getCityName();
					    	}
					    	if(StringUtils.isEmpty(aregString)){
					    		aregString = area.getAreaName();
					    	}
					    	if(!StringUtils.isEmpty(aregString)){
					    		buffer.append(aregString).append(mark);
					    	}
					    }
					    String height = member.getHeight();
					    if(!StringUtils.isEmpty(height)){
					    	if(!"0".equals(height)){
						    	String heightFormat = getString(R.string.str_height_unit_format);
						    	buffer.append(String.format(heightFormat, height)).append(mark);
					    	}
					    }
					    String age = member.getAge();
					    if(!StringUtils.isEmpty(age)){
					    	if(!"0".equals(age)){
						    	String ageFormat = getString(R.string.str_age_unit_format);
						    	buffer.append(String.format(ageFormat, age)).append(mark);
					    	}
					    }
					    String weight = member.getWeight();
					    if(!StringUtils.isEmpty(weight)){
					    	if(!"0".equals(weight)){
						    	String weightFormat = getString(R.string.str_weight_unit_format);
						    	// Weight is the only part without a trailing separator. When it is
						    	// missing, the line ends with " | ".
						    	buffer.append(String.format(weightFormat, weight));
					    	}
					    }
					    holder.userInfo.setText(buffer);
					    //兴趣爱好
					    YYDataPool  pool = YYDataPool.getInstance(mContext);
			  	    	// Looks up names for the member's hobbies in the data pool. Only the first
			  	    	// name is shown, and the view is hidden when there is none.
			  	    	List<String> listHobby = pool.getKvsNames(pool.getInterset(), member.getListHobby());
			  	    	if(listHobby != null && listHobby.size() > 0){
			  	    		String hobby = listHobby.get(0);//取第一个值
			  	    		if(!StringUtils.isEmpty(hobby)){
			  	    			holder.userHobby.setText(hobby);
			  	    			holder.userHobby.setVisibility(View.VISIBLE);
			  	    		}else{
			  				    holder.userHobby.setVisibility(View.GONE);
			  			    }
			  	    	}else{
			  			    holder.userHobby.setVisibility(View.GONE);
			  		    }
			  	    	//性格
			  	    	List<String> listDisposition = pool.getKvsNames(pool.getCharacter_opposite(), member.getListDisposition());
			  	    	if(listDisposition != null && listDisposition.size() > 0){
			  	    		String disposition = listDisposition.get(0);//取第一个值
			  	    		// If the first disposition name is empty, the second one is used when
			  	    		// it exists. Otherwise the view is hidden.
			  	    		if(StringUtils.isEmpty(disposition)){//取第二个值
			  	    			if(listDisposition.size() > 1){
			  	    				disposition = listDisposition.get(1);
			  	    			}
			  	    		}
			  	    		if(LogUtils.DEBUG){
			  	    			LogUtils.e("disposition " + disposition);
			  	    		}
			  	    		if(!StringUtils.isEmpty(disposition)){
			  	    			holder.userDisposition.setText(disposition);
			  	    			holder.userDisposition.setVisibility(View.VISIBLE);
			  	    		}else{
			  				    holder.userDisposition.setVisibility(View.GONE);
			  			    }
			  	    	}else{
			  			    holder.userDisposition.setVisibility(View.GONE);
			  		    }
			  	    	
					    // The member id rides on the button's tag, so a recycled button always
					    // greets the member of the row it currently shows.
					    holder.btnSayHello.setTag(member.getId());
					    holder.btnSayHello.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								Object tag = v.getTag();
								if(tag instanceof String){
									String memberId = (String) tag;
									if(apiInterface != null){
										// The response comes back through onResponeStart and
										// onSuccess or onFailure under tag 6, which shows a dialog
										// and then a toast.
										APIAsyncTask task = apiInterface.sayHelloAsync(memberId, 2, SeeMeListActivity.this);
										addAPIAsyncTask(task);
									}
								}
							}});
				   }
			}
			return convertView;
		}
		
		/**
		 * Returns the next placeholder drawable in a cycle of eleven and advances bgIndex.
		 */
		private int getLoadingImageResId(){
			int resId = R.drawable.download_image_bg_0;
			// Wrap-around example: after the drawable for index 10 is returned, bgIndex is 11, so
			// the next call resets it to 0 before choosing.
			if(bgIndex > (bgCount - 1)){
				bgIndex = 0;
			}
			switch(bgIndex){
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
			bgIndex += 1;
			return resId;
		}
		
		/**
		 * Cached child views of one row layout, kept in the row's tag so that recycled rows skip
		 * findViewById.
		 */
		private class ViewHolder{
			private TextView imageCount;
			private RecyclingImageView userImage;
			private TextView userName;
			private TextView userInfo;
			private TextView userHobby;
			private TextView userDisposition;
			private TextView btnSayHello;
		}
	}
}
