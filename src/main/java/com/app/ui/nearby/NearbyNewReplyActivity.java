/*
 * Shows the new replies stored in the local database and lets the user page through them and open
 * the topic each reply belongs to. On creation it shows a loading dialog and asks the database for
 * the total reply count. It then requests the first batch, fills the adapter and turns on
 * load-more when the total exceeds the rows shown. Each later page from onLoadMore is appended to
 * the same adapter. When the activity is destroyed, the replies of that first batch are marked as
 * not new and saved back on a background thread.
 */
package com.app.ui.nearby;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.db.YouYuanDb;
import com.app.model.nearby.NearbyLMsg;
import com.app.model.nearby.NewReplyMsg;
import com.app.ui.YYBaseActivity;
import com.app.widget.PullRefreshListView;
import com.app.widget.RecyclingImageView;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看新回复信息
 */
public class NearbyNewReplyActivity extends YYBaseActivity implements PullRefreshListView.IXListViewListener{

	
	/**
	 * Pull-to-refresh stays off for the whole life of the list; load-more is switched on only by
	 * bindNewReplyMsg and switched off again by onLoadMore.
	 */
	private PullRefreshListView mListView = null;
	/** 来源标记 */
	private String fromTag = null;
	/**	从第一页数据开始 */
	private int index = 1 ;                   
	/**	每页显示10条数据 */
	private int size = 10;                     
	/** 消息记录总条数 */
	private int totalCount = 0;
	/** 保存要设定已看过信息的状态  */
	private List<NewReplyMsg> tempNewReplyMsgs = null;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_new_reply_list_layout);
		// The "from" extra decides later whether a slide-out animation is used on exit.
		fromTag = this.getIntent().getStringExtra("from");
		ActionBarFragment actionBarFragment =  (ActionBarFragment)getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
		actionBarFragment.setBackOnClickListener(new ActionBarFragment.IActionBarBackOnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		actionBarFragment.setTitleName(R.string.str_new_reply);
		init();
		String loadMsg = "正在获取新留言";
		showLoadingDialog(loadMsg);
		// The dialog is dismissed inside the innermost database callback, so it stays up through
		// both queries, even when no replies come back.
		bindNewReplyMsg();
	}
	
	private void init(){
		
		mListView = (PullRefreshListView) findViewById(R.id.list_view);
		// Both pull gestures start disabled so nothing can trigger a load before the total count
		// and first batch are known.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setPullLoadFooterView(false);
		mListView.setRefreshTime(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm"));
		adapter = new NewReplyAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewReplyMsg newReplyMsg = (NewReplyMsg) parent.getItemAtPosition(position);
				if(newReplyMsg != null){
					NearbyLMsg lMsg = new NearbyLMsg();
					// Only the parent message's id and text are copied across; the reply's own
					// comment is not passed to the details screen.
					lMsg.setUid(newReplyMsg.getMsgUid());  //这里要用到的是lmsg的UID,并不是评论的用户ID
					lMsg.setMsgId(newReplyMsg.getMsgId());
					lMsg.setMsg(newReplyMsg.getMsg());
					Intent intent = new Intent(mContext,NearbyTopicDetailsActivity.class);
					Bundle bd = new Bundle();
					bd.putSerializable("Lmsg", lMsg);
					intent.putExtras(bd);
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	protected void getNewMsgCount(int newMsgCount) {
		
	}
	
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		YouYuanDb db = YouYuanDb.getInstance(mContext);
		// Each non-empty page is appended, never replacing rows. An empty or null page turns
		// load-more off so it is not requested again.
		db.getNewReplyMsgList(index, size, new YouYuanDb.IGetDBCallBack<List<NewReplyMsg>>() {

			@Override
			public void callBack(List<NewReplyMsg> result) {
				if(result != null && result.size() > 0){
					if(adapter != null){
						adapter.setData(result);
						adapter.notifyDataSetChanged();
						index++;
						// Example: totalCount 25 with 20 rows shown; a page adding 5 brings the
						// count to 25, which reaches the total and disables load-more.
						if(adapter.getCount() >= totalCount){
							if(mListView != null){
								mListView.setPullLoadEnable(false);
							}
						}
					}
				}else{
					if(mListView != null){
						mListView.setPullLoadEnable(false);
					}
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Observers are told the count is now 0 before finishing; the transition override must
		// follow finish() to apply to this exit.
		YYApplication.getInstance().nodifyRefreshMsgCountObservers(0);
		this.finish();
		dispearAnimationSet();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marking the replies as read happens on every destroy, not only on back, so leaving by
		// any route still clears their new state.
		setNewReplyMsgState();
	}
	
	private void dispearAnimationSet(){
		if("pushNewReplyMsg".equals(fromTag)){
			// Only an exit opened with the "pushNewReplyMsg" tag slides out to the right; other
			// exits keep the default transition.
			if(Build.VERSION.SDK_INT > 4){
				this.overridePendingTransition(0, R.anim.out_to_right);
			}
		}
	}

	private NewReplyAdapter adapter = null;
	
	private void bindNewReplyMsg(){
		final YouYuanDb db = YouYuanDb.getInstance(mContext);
		db.getReplyMsgCount(new YouYuanDb.IGetDBCallBack<Integer>() {
			@Override
			public void callBack(Integer result) {
				totalCount = result;
				db.getNewReplyMsgList(new YouYuanDb.IGetDBCallBack<List<NewReplyMsg>>() {

					@Override
					public void callBack(List<NewReplyMsg> result) {
						// A null or empty result leaves the list blank and load-more off.
						if(adapter != null && result != null && result.size() > 0){
							// The list is reused across calls so one activity keeps a single
							// record of the batch to mark as read.
							if(tempNewReplyMsgs == null){
								tempNewReplyMsgs = new ArrayList<NewReplyMsg>();
							}else{
								tempNewReplyMsgs.clear();
							}
							tempNewReplyMsgs.addAll(result);
							adapter.setData(result);
							adapter.notifyDataSetChanged();
							if(LogUtils.DEBUG){
								LogUtils.e("消息总数：" + totalCount + ", getCount getCount" + adapter.getCount());
							}
							if(mListView != null){
								// Load-more is offered only while the database holds more replies
								// than the first batch showed.
								if(totalCount > adapter.getCount()){
									mListView.setPullLoadEnable(true);
									mListView.setLoadMoreText("查看更多留言...");
								}
							}
						}
						dismissLoadingDialog();
					}
				});
			}
		});
	}
	
	/** 
	 * 设置为离开页面的时候这些消息都认为是看过的
	 */
	private void setNewReplyMsgState(){
		 // Null when the first batch was empty, in which case nothing is written. Each reply is
		 // flagged as not new and saved one by one, then the list is emptied.
		 if(tempNewReplyMsgs != null){
			 new Thread(new Runnable() {
					@Override
					public void run() {
						YouYuanDb db = YouYuanDb.getInstance(mContext);
						for(NewReplyMsg newReplyMsg : tempNewReplyMsgs){
							newReplyMsg.setNewMsg(false);
							db.saveNewReplyMsg(newReplyMsg);
						}
						tempNewReplyMsgs.clear();
					}
				}).start();
		 }
	}
	
	
	/**
	 * 回复后的消息的Adapter
	 */
	private class NewReplyAdapter extends BaseAdapter{
		
		/**
		 * Rows only accumulate: setData appends, so each page adds below the earlier ones.
		 */
		private ArrayList<NewReplyMsg> listNewReplyMsg = new ArrayList<NewReplyMsg>();
		private LayoutInflater inflater = LayoutInflater.from(mContext);   //为布局充血的类
		/** 图像宽度 */
		private int imageWidht = (int)getResources().getDimension(R.dimen.message_user_image_width);
		private int imageHeight = (int)getResources().getDimension(R.dimen.message_user_image_height);
		/**	圆角角度 */
		private float angel = getResources().getDimension(R.dimen.image_view_angel);
		/** 图像默认显示的图片 */
		private Bitmap defaultImage = BitmapFactory.decodeResource(getResources(), R.drawable.nearby_msg_head);
		
		public NewReplyAdapter(){
		}
		
		private void setData(List<NewReplyMsg> list){
			listNewReplyMsg.addAll(list);
		}
		
		@Override
		public int getCount() {
			return listNewReplyMsg != null ? listNewReplyMsg.size() : 0;
		}

		@Override
		public NewReplyMsg getItem(int position) {
			// A position past the end yields null instead of throwing, and getView then skips
			// filling the row.
			return listNewReplyMsg != null && position < getCount() ? listNewReplyMsg.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position ;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view; otherwise the holder
			// cached in the view's tag is reused.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.nearby_new_reply_list_item_layout, null);
				holder.userImage = (RecyclingImageView)convertView.findViewById(R.id.iv_new_reply_item_head);
				holder.userName = (TextView)convertView.findViewById(R.id.tv_new_reply_item_name);
				holder.comment = (TextView)convertView.findViewById(R.id.tv_new_reply_item_des);
				holder.time = (TextView)convertView.findViewById(R.id.tv_new_reply_item_time);
				//消息主体的内容
				holder.mainContent = (TextView)convertView.findViewById(R.id.tv_new_reply_item_main_content);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			NewReplyMsg newReplyMsg = getItem(position);
			if(newReplyMsg != null){
				//头像
				String image = newReplyMsg.getHeadImage();
				holder.userImage.setTag(image);
				// Only head images starting with "http" (which includes https) go to the image
				// loader; anything else shows the default picture at once.
				if(image.startsWith("http")){
					YYApplication.getInstance().getImageLoader().get(image,VolleyUtil.getImageListener(holder.userImage, defaultImage, defaultImage),
							imageWidht, imageHeight, angel); 
				}else{
					holder.userImage.setImageBitmap(defaultImage);
				}
				//用户名字
				holder.userName.setText(newReplyMsg.getName().trim());
				StringBuilder builder = new StringBuilder();
				String replyName = newReplyMsg.getReplyName();
				// With a reply name "A" and comment "hi" the text becomes "回复了A:hi"; with no reply
				// name only "hi" is shown.
				if(!StringUtils.isEmpty(replyName)){
					builder.append("回复了").append(replyName).append(":");
				}
				builder.append(newReplyMsg.getCommentMsg());
				holder.comment.setText(builder);
				//新消息用深色显示，已看过的用浅色显示
				if(newReplyMsg.isNewMsg()){
					// Both colours are set on every bind, so a recycled row never keeps the colour
					// of the message it showed before.
					holder.userName.setTextColor(Color.parseColor("#000000"));
					holder.comment.setTextColor(Color.parseColor("#000000"));
				}else{
					holder.userName.setTextColor(Color.parseColor("#bfbfbf"));
					holder.comment.setTextColor(Color.parseColor("#bfbfbf"));
				}
				//留言时间
				holder.time.setText(newReplyMsg.getTime());
				//消息主体的内容
				holder.mainContent.setText(newReplyMsg.getMsg());
			}
			return convertView;
		}
	}
	/**
	 * Static so it holds no reference to the activity; one instance is stored as the tag of each
	 * inflated row.
	 */
	private static class ViewHolder{
		/**	头像	 */
		private RecyclingImageView userImage;
		private TextView userName;
		/** 留言 */
		private TextView comment;
		/** 时间 */
		private TextView time;
		/**	消息主体的留言 */
		private TextView mainContent;
	}
	
}
