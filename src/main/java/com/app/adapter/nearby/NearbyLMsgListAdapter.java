/*
 * Backs the nearby message list, where each entry is either a regular message row or a type-1
 * banner showing how many new replies arrived. setNewMsgCount keeps at most one banner at index 0,
 * getView binds rows by type and routes praise and comment clicks back to the hosting Activity,
 * and setPraise lets one rendering show an updated message in place of the list's entry. The
 * Activity passed in must implement View.OnClickListener for those clicks to work.
 */
package com.app.adapter.nearby;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.model.nearby.NearbyLMsg;
import com.app.ui.MemberSpaceActivity;
import com.yy.util.date.DateUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NearbyLMsgListAdapter extends BaseAdapter {

	private Activity activity;
	private Context context;
	List<NearbyLMsg> nearbyLMsgs;
	private int imageWidht,imageHeight;
	private float angel;
	/** 默认头像 */
	private Bitmap defaultImage;

	/**
	 * Pending substitute set by setPraise and used up by the next getView call that renders an
	 * entry with the same uid.
	 */
	private NearbyLMsg lMsgPraise;

	public NearbyLMsgListAdapter(Activity activity, List<NearbyLMsg> nearbyLMsgs) {
		super();
		this.activity = activity;
		// Views are inflated with the application context, while the Activity is kept for starting
		// screens and for receiving click callbacks.
		this.context = activity.getApplicationContext();
		this.nearbyLMsgs = nearbyLMsgs;
		imageWidht  = (int)activity.getResources().getDimension(R.dimen.message_user_image_width);
		imageHeight = (int)activity.getResources().getDimension(R.dimen.message_user_image_height);
		angel = activity.getResources().getDimension(R.dimen.image_view_angel);
		defaultImage = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.ask_4_info_sayhello_user_img_default);
	}
	
	/**
	 * A positive count drops any banner at index 0 and inserts a fresh one, so [A, B] with 3
	 * becomes [banner 3, A, B] and a later 5 gives [banner 5, A, B]; zero or less removes the
	 * banner and notifies only if one was there.
	 */
	public void setNewMsgCount(int newMsgCount){
		if(newMsgCount>0){
			// A null list is replaced so that the banner can still be shown.
			if(nearbyLMsgs==null){
				nearbyLMsgs = new ArrayList<NearbyLMsg>();
			}else if(nearbyLMsgs.size()>0){
				NearbyLMsg nearbyLMsg = nearbyLMsgs.get(0);
				if(nearbyLMsg.getType()==1){
					nearbyLMsgs.remove(0);
				}
			}
			//列表首位插入新回复数目条目
			NearbyLMsg nearbyLMsg = new NearbyLMsg();
			nearbyLMsg.setType(1);
			nearbyLMsg.setNewMsgCount(newMsgCount);
			nearbyLMsgs.add(0,nearbyLMsg);
			notifyDataSetChanged();
		}else{
			if(nearbyLMsgs!=null&&nearbyLMsgs.size()>0){
				NearbyLMsg nearbyLMsg = nearbyLMsgs.get(0);
				if(nearbyLMsg.getType()==1){
					nearbyLMsgs.remove(0);
					notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public int getCount() {
		return nearbyLMsgs != null ? nearbyLMsgs.size():0;
	}

	@Override
	public NearbyLMsg getItem(int position) {
		return nearbyLMsgs != null ? nearbyLMsgs.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	/**
	 * The row type comes from the message itself, so recycled views are only reused for rows of
	 * the same kind.
	 */
	@Override
	public int getItemViewType(int position) {
		NearbyLMsg nearbyLMsg = getItem(position);
		return nearbyLMsg != null ? nearbyLMsg.getType() : 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null ;
		ViewHolder holder = null ;
		
		int type = getItemViewType(position);
		
		// Each layout gets its own holder: banner holders fill only tv_newMsgCount, and message
		// holders fill all the other views.
		if(null == convertView){
			switch (type) {
			case 1:{
				view = View.inflate(context, R.layout.nearby_leave_new_msg_count_item,null);
				holder = new ViewHolder() ;
				holder.tv_newMsgCount=(TextView)view.findViewById(R.id.tv_nearby_new_msg_count);
				view.setTag(holder);
				break;
			}
			default:{
				view = View.inflate(context, R.layout.nearby_leave_message_item,null);
				holder = new ViewHolder() ;
				holder.image = (ImageView)view.findViewById(R.id.iv_nearby_msg_item_head);
				holder.name = (TextView)view.findViewById(R.id.tv_nearby_msg_item_name);
				holder.age = (TextView)view.findViewById(R.id.tv_nearby_msg_item_age);
				holder.height = (TextView)view.findViewById(R.id.tv_nearby_msg_item_height);
				holder.distance = (TextView)view.findViewById(R.id.tv_nearby_msg_item_dis);
				holder.loginTime = (TextView)view.findViewById(R.id.tv_nearby_msg_item_time);
				holder.des = (TextView)view.findViewById(R.id.tv_nearby_msg_item_des);
				holder.tv_praise_count = (TextView)view.findViewById(R.id.tv_nearby_msg_item_praise_count);
				holder.tv_comment_count = (TextView)view.findViewById(R.id.tv_nearby_msg_item_comment_count);
				view.setTag(holder);			
				break;
			}
			}
		}else{
			view = convertView ;
			holder = (ViewHolder)view.getTag();
		}		

		NearbyLMsg lMsg = nearbyLMsgs.get(position);
		if(lMsg != null){
			// When this entry's getUid() is == to the pending substitute's, the substitute is
			// shown and cleared, but the list keeps the old object, so a later redraw shows the
			// old values again.
			if(lMsgPraise!=null&&lMsgPraise.getUid()==lMsg.getUid()){
				lMsg=lMsgPraise;
				lMsgPraise=null;
			}
			if(type!=1){
				//头像
				String iconUrl = lMsg.getIconUrl();
				// Only non-empty http URLs are fetched; an empty URL clears the tag, and every
				// case without http shows the default avatar.
				if(!StringUtils.isEmpty(iconUrl)){
					holder.image.setTag(iconUrl);
					if(iconUrl.startsWith("http"))
					{
						YYApplication.getInstance().getImageLoader()
								.get(iconUrl, VolleyUtil.getImageListener(holder.image, defaultImage, defaultImage),imageWidht,imageHeight,angel);
					}
					else{
						holder.image.setImageBitmap(defaultImage);
					}
				}else{
					holder.image.setTag("");
					holder.image.setImageBitmap(defaultImage);
				}
				// The uid is stored under its own tag key so the click handler reads it back from
				// the view; it is cast to String there, and an empty id opens nothing.
				holder.image.setTag(R.id.member_obj,lMsg.getUid());
				holder.image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String memberId = (String)v.getTag(R.id.member_obj);
						if(!StringUtils.isEmpty(memberId)){
							Intent intent = new Intent(activity,MemberSpaceActivity.class);
							intent.putExtra("memberId",memberId);
							activity.startActivity(intent);
						}
					}
				});
				//昵称
				holder.name.setText(lMsg.getName().trim());
				//年龄
				holder.age.setText(lMsg.getAge() + "岁");
				holder.height.setText(lMsg.getStature() + "cm");
				//距离
				holder.distance.setText(lMsg.getDistance().trim());
				//发布时间
				String createDate = lMsg.getReleaseTime().trim();
				String partFormat = "MM-dd HH:mm";
				if (DateUtils.isToday(createDate)){
					partFormat = "HH:mm";
				}
				holder.loginTime.setText(DateUtils.getDateFormat(createDate, partFormat));
				//留言内容
				holder.des.setText(lMsg.getMsg().trim());
				//点赞数
				holder.tv_praise_count.setText(""+lMsg.getPraise_num());
				//评论数
				holder.tv_comment_count.setText(""+lMsg.getComment_num());
				// The message rides on the clicked view's tag so the Activity's onClick can tell
				// which row's comment count was tapped; the cast throws if the Activity does not
				// implement View.OnClickListener.
				holder.tv_comment_count.setTag(lMsg);
				holder.tv_comment_count.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("NewApi")	
					@Override
					public void onClick(View v) {
						((View.OnClickListener)activity).onClick(v);
					}
				});	
				//是否点赞
				if(lMsg.getIsPraises()==0){
					holder.tv_praise_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nearby_praise_normal_bg,0,0,0);
				}else{
					holder.tv_praise_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nearby_praise_select_bg,0,0,0);
				}
				holder.tv_praise_count.setTag(lMsg);
				holder.tv_praise_count.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("NewApi")	
					@Override
					public void onClick(View v) {
						((View.OnClickListener)activity).onClick(v);
					}
				});	
			}else{
				// A count of 3 renders as "3条新回复".
				StringBuilder newMsgSb = new StringBuilder();
				newMsgSb.append(lMsg.getNewMsgCount());
				newMsgSb.append("条新回复");
				holder.tv_newMsgCount.setText(newMsgSb);
			}
			holder.nearbyLMsg = lMsg ;
		}

		return view;
	}
	
	/**
	 * Only one substitute is held at a time; a second call before the next render replaces the
	 * first.
	 */
	public NearbyLMsg setPraise(NearbyLMsg lMsg){
		lMsgPraise = lMsg;
		return lMsgPraise;
	}
	
	/**
	 * Assumes a non-null list and does not notify; the caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void addList(List<NearbyLMsg> lMsgs){
		nearbyLMsgs.addAll(lMsgs);
	}
	
	public void clearNearbyLMsgs(){
		if(nearbyLMsgs!=null){
			nearbyLMsgs.clear();
		}
	}
	
	public static class ViewHolder{
		public NearbyLMsg nearbyLMsg ;
		ImageView image ;
		TextView name ;
		TextView age ;
		TextView height ;
		TextView distance ;
		TextView loginTime ;
		TextView des ;
		//点赞
		TextView tv_praise_count ;
		//评论
		TextView tv_comment_count ;
		TextView tv_newMsgCount;
	}

	/**
	 * Resolves the string through the application context.
	 */
	public String getResString(int id){
		return context.getResources().getString(id);
	}
}
