/*
 * Shows a paged wall of nearby leave-messages and lets the user like an entry, open its detail
 * page, post a new message and see a new-reply count. Requests go out through getLeaveWords,
 * callWords and onBandInputBoxClickListener. Their results come back to onSuccess or onFailure by
 * tag (51 page, 52 like, 53 post), and those turn each outcome into numbered handler messages that
 * switch the list, the loading dialog and the error view. The fields page and dataLoading are
 * shared by the pull gestures and the callbacks: load-more and refresh check dataLoading, and
 * handler message 6 or 7 clears it. A guide popup covers the screen on resume until it is
 * dismissed, and dismissing it turns off its preference flag.
 */
package com.app.ui.nearby;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.IRefreshNewReplyMsgCount;
import com.app.R;
import com.app.YYApplication;
import com.app.adapter.nearby.NearbyLMsgListAdapter;
import com.app.api.nearby.APIAsyncTaskNearby;
import com.app.api.nearby.AchiveInterfaceNearby;
import com.app.db.YouYuanDb;
import com.app.model.APISucceed;
import com.app.model.nearby.NearbyLMsg;
import com.app.util.cache.YYPreferences;
import com.app.widget.PullRefreshListView;
import com.app.widget.nearby.BandInputBoxDialog;
import com.wbtech.ums.UmsAgent;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.net.NetworkUtils;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The handler is an inner class that holds on to the activity. Pending delayed posts keep it alive
 * until they run or are removed at destroy.
 */
@SuppressLint("HandlerLeak")
public class NearbyLeaveMsgActivity extends NearbyBaseActivity implements View.OnClickListener, BandInputBoxDialog.BandInputBoxClickListener, PullRefreshListView.IXListViewListener,IRefreshNewReplyMsgCount {

	/**
	 * Delay in milliseconds before a pull gesture's request runs on the handler.
	 */
	private static final int LOAD_TIME = 1000;
	/**
	 * Request code for the detail page; an OK result from it counts the opened entry as liked.
	 */
	private static final int REQUEST_CODE_IS_SAYHELLO = 2000;
	private ImageView iv_back,input_lmsg;
	private TextView  net_error;
	private PullRefreshListView nearby_lmsg_list ;
	private NearbyLMsgListAdapter nearbyLMsgListAdapter;
	private List<NearbyLMsg> nearbyLMsgs;
	private BandInputBoxDialog bandInputBoxDialog;
		/**
		 * True from when a page request starts until message 6 or 7 is handled. doMoreUpdate sets
		 * it before its delayed post, so more pulls in that second are ignored.
		 */
		private boolean dataLoading = false;
		/**
		 * Next page to request. getLeaveWords sets it, refresh resets it to 1, and onSuccess
		 * raises it after a non-empty page. For example, after a first page of 10 rows it becomes
		 * 2, so load-more asks for page 2.
		 */
		private int page = 1; 
		private boolean isFirst = true;
		/**
		 * Entry whose detail page was last opened; it is marked liked when that page returns OK.
		 */
		private NearbyLMsg lMsgPraise;
		/**
		 * Entry whose like request is pending; the tag 52 success updates this row.
		 */
		private NearbyLMsg lMsgPraising;
		//是否是模板消息
		private int isTemplate = 0;
		 /**
		  * Null until the guide is created and again after it is dismissed, so showGuideWindow
		  * builds it at most once at a time.
		  */
		 private PopupWindow  mGuideWindow = null ;
		 private  View mPopupView ;


	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.nearby_leave_msg_layout);
			initView();
			YYApplication application = YYApplication.getInstance();
			//注册一个观察者
			application.attachRefreshMsgCount(this);
			nearbyLMsgs = new ArrayList<NearbyLMsg>();
			if(nearbyLMsgListAdapter==null){
				nearbyLMsgListAdapter = new NearbyLMsgListAdapter(this,nearbyLMsgs);
			}
			nearby_lmsg_list.setAdapter(nearbyLMsgListAdapter);
			// Row views carry the adapter's ViewHolder as their tag. A type 1 row opens the
			// new-reply list; any other row opens the detail page.
			nearby_lmsg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					NearbyLMsgListAdapter.ViewHolder v = (NearbyLMsgListAdapter.ViewHolder) view.getTag();
					NearbyLMsg nearbyLMsg = v.nearbyLMsg;
					if(nearbyLMsg.getType()==1){
						//打开新留言列表
						UmsAgent.onCBtn(mContext, "inNearbyNewMsgList");
						Intent intent = new Intent(mContext, NearbyNewReplyActivity.class);
						startActivity(intent);
					}else {
						lMsgPraise = nearbyLMsg;
						toTopicActivity(nearbyLMsg);
					}
				}
			});
			// First load with isFirst true, so message 4 shows the loading dialog and hides the
			// list.
			getLeaveWords(true, page);
		}

		private void initView() {
			// The input dialog is created once and reused; its send action arrives in
			// onBandInputBoxClickListener.
			bandInputBoxDialog = new BandInputBoxDialog(this);
			bandInputBoxDialog.setBandInputBoxClickListener(this);
			net_error = (TextView) findViewById(R.id.tv_msg_net_error);
			net_error.setOnClickListener(this);
			iv_back = (ImageView) findViewById(R.id.iv_back);
			iv_back.setOnClickListener(this);
			input_lmsg = (ImageView) findViewById(R.id.input_lmsg);
			input_lmsg.setOnClickListener(this);
			nearby_lmsg_list = (PullRefreshListView) findViewById(R.id.lv_nearby_lmsg_list);
			nearby_lmsg_list.setPullRefreshEnable(true);
			// Load-more is turned off by message 2 after a short page and turned back on by
			// requesFristPageWordData.
			nearby_lmsg_list.setPullLoadEnable(true);
			nearby_lmsg_list.setXListViewListener(this);
			nearby_lmsg_list.setRefreshTime(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm"));
		}
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.iv_back) {
				finish();
			} else if (id == R.id.input_lmsg) {
				bandInputBoxDialog.show(2, "0");
			} else if (id == R.id.tv_msg_net_error) {
				// Retry from the error view passes true, so the loading dialog is shown again.
				requesFristPageWordData(true);
			} else if (id == R.id.tv_nearby_msg_item_praise_count) {
				// The praise and comment count views sit inside list rows, and their tag holds the
				// row's NearbyLMsg.
				NearbyLMsg nearbyLMsg = (NearbyLMsg) v.getTag();
				// Only entries not yet liked send a like. The entry is kept in lMsgPraising so the
				// tag 52 callback knows which row to update.
				if(nearbyLMsg.getIsPraises() != 1){
					this.lMsgPraising = nearbyLMsg;
					callWords(nearbyLMsg.getMsgId(), nearbyLMsg.getUid());			
				}
			} else if (id == R.id.tv_nearby_msg_item_comment_count) {
				NearbyLMsg _nearbyLMsg = (NearbyLMsg) v.getTag();
				if(_nearbyLMsg!=null){
					this.lMsgPraise = _nearbyLMsg;
					toTopicActivity(_nearbyLMsg, "nearbyMsgItemComment");
				}
			}
		}
		
		private void praiseSuccess(NearbyLMsg lMsgPraise2) {
			// Adds one to the like count and marks the entry liked before redrawing, e.g. a count
			// of 3 becomes 4.
			int praise_num = lMsgPraise2.getPraise_num()+1;
			lMsgPraise2.setPraise_num(praise_num);
			lMsgPraise2.setIsPraises(1);
			nearbyLMsgListAdapter.setPraise(lMsgPraise2);
			nearbyLMsgListAdapter.notifyDataSetChanged();
		}
		
		@Override
		public void onRefresh() {
			onPullDownRefresh();	
		}

		@Override
		public void onLoadMore() {
			doMoreUpdate();
		}

		private void doMoreUpdate()
		{
			if(dataLoading){
				LogUtils.i("Test", "正在加载中，请勿上拉");
			}else{
				dataLoading = true;
				// Runs after LOAD_TIME with the current page, which onSuccess already advanced
				// past the last loaded page.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						getLeaveWords(false, page);
					}
				}, LOAD_TIME);
			}
		}
		
		/**
		 *消息列表 下拉刷新
		 */
		public void onPullDownRefresh() {
			LogUtils.i("Test", "onPullDownRefresh");
			// No dataLoading check here; requesFristPageWordData checks it when the delayed
			// runnable runs.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					requesFristPageWordData(false);
				}
			}, LOAD_TIME);
		}
		
		/**
		 * 第一次刷新请求数据
		 * @param isFrist
		 */
		private void requesFristPageWordData(boolean isFrist){
			if(!dataLoading){
				LogUtils.i("Test", "开始加载...");
				// Refresh always restarts at page 1, and is dropped while another page request is
				// running.
				page = 1; 
				// Turns load-more back on in case an earlier short page turned it off.
				nearby_lmsg_list.setPullLoadEnable(true);
				getLeaveWords(isFrist,page); //重新刷新默认 到第一页
			}else{
				LogUtils.i("Test", "正在加载中...");
			}
		}
		
		public void getLeaveWords(boolean isFirst,int pageNum){
			LogUtils.i("Test","请求留言墙数据第 "+pageNum+" 页");
			//无网路情况下
			if(!NetworkUtils.isAvailable(this)){
				// Without a network no request is sent. Message 6 shows the error view and clears
				// dataLoading.
				sendHandlerMsg(6);
				return;
			}
			if(isFirst){
				sendHandlerMsg(4);
			}
			this.isFirst = isFirst;
			this.page = pageNum;
			// Created lazily here; onResume also replaces it with a reset instance.
			if(apiInterfaceNearby==null)
				apiInterfaceNearby = AchiveInterfaceNearby.getInstance(this,getBasicHandler());
			dataLoading = true;
			// The page size of 10 matches the short-page check in onSuccess.
			APIAsyncTaskNearby task = apiInterfaceNearby.getLeaveWordsAsync(10,pageNum,this);
			addAPIAsyncTaskNearby(task);
		}
		/**
		 * api 接口请求 异步 回调函数
		 */
		@Override
		public void onSuccess(int tag, Object object) {
			// Tag 51 is the wall page request. The parser gives null for an empty page, so null
			// after the first page ends the list; otherwise an empty page, or a result that is not
			// a list, is handled like a network failure.
			if(tag==51){
				if(object == null && page > 1){
					sendHandlerMsg(5);
					sendHandlerMsg(7);
					sendHandlerMsg(2);
				}else if(object instanceof  ArrayList<?>){
					@SuppressWarnings("unchecked")
					ArrayList<NearbyLMsg> nearbyLMsgs  = (ArrayList<NearbyLMsg>) object;
					if(nearbyLMsgs==null||nearbyLMsgs.size()==0){
						sendHandlerMsg(6);
						
					}else{
						// Message 5 stops the pull indicators, hides the dialog and shows the
						// list.
						sendHandlerMsg(5);
						// A page-1 result is a first load, a retry or a pull-down refresh, so the
						// old rows are dropped before the new ones are added and the list scrolls
						// back to the top.
						if(page==1 ){
							nearbyLMsgListAdapter.clearNearbyLMsgs();
							sendHandlerMsg(1);
						}
						if(page==1){
							// The new-reply count is read from the database only on page-1 loads.
							showNewReplyMsgCount();
						}
						nearbyLMsgListAdapter.addList(nearbyLMsgs);
						// Message 7 redraws the list and clears dataLoading, which allows the next
						// load-more.
						sendHandlerMsg(7);
						// A page with fewer than 10 rows is the last one, e.g. 7 rows sends
						// message 2 and load-more is turned off.
						if(nearbyLMsgs.size()<10)
							sendHandlerMsg(2);
						page++;
					}
				}else{
					sendHandlerMsg(6);
				}
			}else if(tag==52){
				if(object instanceof APISucceed){
					APISucceed msg = (APISucceed) object;
					// A failed like only shows the server's message; the row stays unchanged.
					if(!msg.isSucceed()){
						showToast(msg.getMsg());
						return;
					}
					showToast("喜欢成功");
					praiseSuccess(lMsgPraising);
					UmsAgent.onCBtn(this, "nearby_leave_praise");
				}
			}else if(tag==53){
				// A post result arrives as a string. isTemplate from the last send picks which
				// success toast is shown.
				if(object instanceof String){
					String analysisStr = (String)object;
					if(StringUtils.isEmpty(analysisStr)){
						showToast(getString(R.string.send_error));
						return;

					}
					if("error".equals(analysisStr)){
						showToast(getString(R.string.send_error));
					}else if("success".equals(analysisStr)){
						if(isTemplate==0)
							showToast(getString(R.string.reply_success));
						else
							showToast("留言发布成功");
					}
				}
				
			}
			// Drops the finished task for this tag from the tracked tasks.
			removeAsyncTaskNearby(tag);// 如果没有结束 就将请求取消掉;	
		}
		
		/**
		 * api 接口请求 异步 失败 回调函数
		 */
		@Override
		public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
			  if(tag==51){
				  // A failed page load shows the error view and clears dataLoading.
				  sendHandlerMsg(6);
			 }else if(tag==52){
				 showToast(getString(R.string.str_praise_error));
			}else if(tag==53){
				showToast(getString(R.string.send_error));
			}
			 removeAsyncTaskNearby(tag);// 如果没有结束 就将请求取消掉;
		}
		
		private void sendHandlerMsg(int what){
			LogUtils.i("Test", "what:"+what);
			// Every list and view change from the API callbacks goes through this handler.
			sendHandlerMessage(handler, what);
		}

		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes: 4 loading, 5 loaded, 6 failed, 7 redraw and end loading, 2 no more pages,
				// 1 scroll to top.
				switch (msg.what) {
				case 4:
					LogUtils.i("Test", "加载中");
					updatePageState(4);
					break;
				case 5:
					LogUtils.i("Test", "加载成功");
					updatePageState(5);
					break;
				case 7:
					LogUtils.i("Test", "handler--UPDATE_ADAPTER");
					nearbyLMsgListAdapter.notifyDataSetChanged();
					dataLoading = false;
					break;
				case 6:
					LogUtils.i("Test", "加载失败");
					dataLoading = false;
					updatePageState(6);
					break;
				case 2:
					LogUtils.i("Test", "removeFooterView");
					nearby_lmsg_list.setPullLoadEnable(false);
					break;
				case 1:
					LogUtils.i("Test", "点击刷新--成功回调 ");
					nearby_lmsg_list.setSelection(0);
					break;
				}

			}
		};
		/**
		 * 跳转到留言详情页
		 * @param lMsg
		 */
		private void toTopicActivity(NearbyLMsg lMsg){
			toTopicActivity(lMsg,null);
		}
		private void toTopicActivity(NearbyLMsg lMsg,String from){
			// Entries without a uid are not opened, and the from extra is added only when it is
			// non-empty.
			if(lMsg==null||StringUtils.isEmpty(lMsg.getUid()))
				return;
			Intent intent = new Intent(this,NearbyTopicDetailsActivity.class);
			Bundle bd = new Bundle();
			bd.putSerializable("Lmsg", lMsg);
			intent.putExtras(bd);
			if(!StringUtils.isEmpty(from)){
				intent.putExtra("from", from);
			}
			startActivityForResult(intent, REQUEST_CODE_IS_SAYHELLO);
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// An OK result from the detail page marks lMsgPraise liked and adds one to its count.
			if(resultCode==RESULT_OK){
				switch(requestCode){
				case REQUEST_CODE_IS_SAYHELLO:
					praiseSuccess(lMsgPraise);
					break;
				}
			}
		};

		@Override
		public void onBandInputBoxClickListener(int type, String msgContent,String uid, int isTemplate) {
			// Stored so the tag 53 result can choose its toast.
			this.isTemplate = isTemplate;
			if(apiInterfaceNearby==null)
				apiInterfaceNearby = AchiveInterfaceNearby.getInstance(this,getBasicHandler());
			
			UmsAgent.onCBtn(this, "nearby_leave_msg"); //点击统计
			APIAsyncTaskNearby task = apiInterfaceNearby.publishLeaveWordAsync(2, msgContent,
					uid, "", "0", isTemplate, "", 0L, this);
			addAPIAsyncTaskNearby(task);
		}

		/**
		 * 喜欢
		 * @param topicId
		 * @param fuid
		 */
		public void callWords(String topicId ,String fuid){
			if(apiInterfaceNearby==null)
				apiInterfaceNearby = AchiveInterfaceNearby.getInstance(this,getBasicHandler());
			// The result comes back with tag 52; lMsgPraising has already been set by onClick.
			APIAsyncTaskNearby task = apiInterfaceNearby.callUserWordsAsync(topicId,fuid,this);
			addAPIAsyncTaskNearby(task);
		}
		/**
		 * @param flag 页面状态
		 */
		public void updatePageState(int flag) { // 4表示加载中,5表示加载成功,6表示加载失败
			switch (flag) {
			// While loading, both the list and the error view are hidden behind the dialog.
			case 4:
				showLoadingDialog(getString(R.string.str_nearby_lmsg_get)); //正在加载Layout
				nearby_lmsg_list.setVisibility(View.GONE);
				net_error.setVisibility(View.GONE);
				break;
			case 5: //加载成功
				LogUtils.i("Test","加载成功");
				onLoadFinish();
				dismissLoadingDialog();
				nearby_lmsg_list.setVisibility(View.VISIBLE);
				net_error.setVisibility(View.GONE);
				break;
			case 6:// 加载失败
				dismissLoadingDialog();
				
				nearby_lmsg_list.setVisibility(View.GONE);
				net_error.setVisibility(View.VISIBLE);
				break;
			}
		}
		/**
		 * 停止刷新
		 */
		private void onLoadFinish() {
			// Stops both pull indicators and stamps the header with the current time.
			nearby_lmsg_list.stopRefresh();
			nearby_lmsg_list.stopLoadMore();
			nearby_lmsg_list.setRefreshTime(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm"));
		}
	
		
		/**
		 * 取消所有异步请求并注销观察者
		 */
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Removes pending delayed pulls and queued messages so none run after destroy. Then it
			// cancels the tasks and detaches the observer registered in onCreate.
			handler.removeCallbacksAndMessages(null);
			cancelAllAsyncTask();	
			YYApplication application = YYApplication.getInstance();
			//注销观察者
			application.detachRefreshMsgCount(this);
		}
		
		private void showNewReplyMsgCount(){
			if(nearbyLMsgListAdapter!=null){
				YouYuanDb db = YouYuanDb.getInstance(this.mContext);
				// The callback gets count[0] as the message count and count[1] as the user count.
				// The message count goes to all observers, including this activity's
				// onRefreshMsgCount.
				db.getNewReplyMsgCount(new YouYuanDb.IGetDBCallBack<int[]>() {
					
					@Override
					public void callBack(int[] count) {
						if(count!=null){
							int msgCount = count[0];
							int userCount = count[1];
							YYApplication application = YYApplication.getInstance();
							application.nodifyRefreshMsgCountObservers(msgCount);
							if(LogUtils.DEBUG)
								LogUtils.d("用户数："+userCount+", 消息数："+msgCount);							
						}
					}
				});
			}
		}
		/**
		 * 刷新最新消息总数量显示
		 */
		@Override
		public void onRefreshMsgCount(int msgCount) {
			if(nearbyLMsgListAdapter!=null){
				// Passes the count to the adapter to show, then scrolls the list to the top.
				nearbyLMsgListAdapter.setNewMsgCount(msgCount);				
			}
			if(nearby_lmsg_list!=null){
				nearby_lmsg_list.setSelection(0);;
			}
		}
		
		@Override
		public void onResume() {
			super.onResume();
			// Each resume replaces the API instance with one whose parameters are reset.
			apiInterfaceNearby = AchiveInterfaceNearby.getInstanceReset(mContext,getBasicHandler());// 获得重置过参数的对象
			showGuideWindow();
		}
		
		public void showGuideWindow(){
			YYPreferences pref = YYPreferences.getInstance();
			// The guide is built only when none exists and the preference flag is still set.
			// Posting to iv_back delays showAtLocation until the view is attached to a window.
			if(mGuideWindow== null && iv_back !=null && pref.isShowNearbyLeaveMsgGuide()){
				iv_back.post(new Runnable() {
					
					@Override
					public void run() {
						LayoutInflater inflater = LayoutInflater.from(mContext);
						mPopupView = inflater.inflate(R.layout.nearby_leave_msg_list_guide, null);
						mPopupView.findViewById(R.id.btn_guide_send_msg).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Both guide buttons open the input dialog by clicking input_lmsg,
								// then close the guide.
								if(input_lmsg!=null)
									input_lmsg.performClick();
								dismissGuideWindow();
							}
						});
						mPopupView.findViewById(R.id.btn_send_msg).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(input_lmsg!=null)
									input_lmsg.performClick();
								dismissGuideWindow();
							}
						});
						mGuideWindow = new PopupWindow(mPopupView,
								ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
						mGuideWindow.showAtLocation(iv_back, Gravity.NO_GRAVITY, 0, 0);
					}
				});
			}
		}
		
		@Override
		public void onBackPressed() {
			// Back closes the guide first and leaves the screen only when no guide is showing.
			if (!isGuideWindowShown())
				super.onBackPressed();
			else
				dismissGuideWindow();
		}
		
		private void dismissGuideWindow() {
			if (mGuideWindow != null && mGuideWindow.isShowing()) {
				mGuideWindow.dismiss();
				mGuideWindow = null;
				destroyViewGroupAndGC((ViewGroup) mPopupView);
				// Turning off the preference keeps the guide from being built on later resumes.
				YYPreferences.getInstance().setShowNearbyLeaveMsgGuide(false);
			}
		}
		
		private boolean isGuideWindowShown() {
			return mGuideWindow != null ? mGuideWindow.isShowing() : false;
		}
}
