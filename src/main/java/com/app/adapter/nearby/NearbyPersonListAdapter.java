/*
 * Backs a nearby-people list with one shared list of NearbyPerson rows, each drawn as one of three
 * view types chosen by its getType value. getView inflates or recycles a row, caches its child
 * views in a holder stored as the row's tag, and binds person data. Greet and new-reply clicks are
 * forwarded to the fragment, which must implement View.OnClickListener. The notify and add methods
 * change the list in place, and only some of them refresh the list.
 */
package com.app.adapter.nearby;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.model.nearby.NearbyPerson;
import com.yy.util.image.VolleyUtil;
import com.yy.util.string.StringUtils;

import java.util.List;

/**
 * 附近的人
 *
 */
public class NearbyPersonListAdapter extends BaseAdapter {
	
	
	/**
	 * Held by reference, not copied, so every add, remove and clear here also changes the caller's
	 * list.
	 */
	List<NearbyPerson> nearbyPersons;
	
	private Context context;
	private Activity activity;
	/**
	 * Cast to View.OnClickListener on each forwarded click, so a fragment that does not implement
	 * it throws at click time.
	 */
	private Fragment fragment;
	/**
	 * 头像加载默认图片
	 */
	private Bitmap defaultImage = null;
	/**
	 * Sizes come from getDimension in pixels and are truncated to int; all three are read once in
	 * the constructor and shared by every row.
	 */
	private int imageWidht = 0;
	private int imageHeight = 0;
	private float angel = 0;
	
	public NearbyPersonListAdapter(Fragment fragment, Activity activity, List<NearbyPerson> nearbyPersons) {
		this.fragment = fragment;
		this.activity = activity;
		// The application context is used for inflating rows and reading strings, so the activity
		// is only used for resources during construction.
		this.context = activity.getApplicationContext();
		this.nearbyPersons = nearbyPersons;
		imageWidht = (int)activity.getResources().getDimension(R.dimen.message_user_image_width);
		imageHeight = (int)activity.getResources().getDimension(R.dimen.message_user_image_height);
		angel = activity.getResources().getDimension(R.dimen.image_view_angel);
		// Decoded once and reused both as the placeholder and as the error image for every avatar,
		// and also for URLs that are not web addresses.
		defaultImage = BitmapFactory.decodeResource(activity.getResources(),R.drawable.ask_4_info_sayhello_user_img_default);   
	}

	// 打完招呼后进行刷新数据
	public void notifyItems(List<NearbyPerson> datas){
		try {
			// Nothing is refreshed unless both lists are non-empty.
			if(datas!=null&&datas.size()>0&&nearbyPersons!=null&&nearbyPersons.size()>0){
				int len = datas.size();
				for(int i=0;i<len;i++){
					NearbyPerson nearbyPerson = datas.get(i);
					// The match relies on NearbyPerson.equals; items not found in the list are
					// skipped and are not marked.
					int index = nearbyPersons.indexOf(nearbyPerson);
					if(index>=0){
						// 给对应的人打上打招呼的标示
						nearbyPerson.setIsSayHello(1);
						nearbyPersons.remove(index);
						nearbyPersons.add(index, nearbyPerson);
					}
				}
				// Called once after the loop, so a batch of greetings causes a single redraw.
				this.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemViewType(int position) {
		return nearbyPersons.get(position).getType();
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the three values getType can return (0, 1 and 2), because the list recycles
		// views per type.
		return 3;
	}

	@Override
	public int getCount() {
		return nearbyPersons.size();
	}

	@Override
	public Object getItem(int position) {
		return nearbyPersons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when items are added or removed before a row.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NearbyPerson nearbyPerson = null;
		
		ViewHolderNearbyPerson holder = null;
		
		ViewHolderNearbyTopLMsg holderLMsg = null;
		
		
		int currentViewType = getItemViewType(position);
		if(convertView == null) {
			switch (currentViewType) {
			// Type 0 rows get the person layout with no holder and no tag, and the binding switch
			// below has no case for them, so they show the layout unfilled.
			case 0:
				convertView = View.inflate(context, R.layout.nearby_person_item, null);
				break;
			case 1:
				convertView = View.inflate(context, R.layout.nearby_person_item, null);
				holder = new ViewHolderNearbyPerson();
				holder.image = (ImageView)convertView.findViewById(R.id.iv_nearby_item_head);
				holder.name = (TextView)convertView.findViewById(R.id.tv_nearby_item_name);
				holder.age = (TextView)convertView.findViewById(R.id.tv_nearby_item_age);
				holder.height = (TextView)convertView.findViewById(R.id.tv_nearby_item_height);
				holder.distance = (TextView)convertView.findViewById(R.id.tv_nearby_item_dis);
				holder.tagFrist = (TextView)convertView.findViewById(R.id.tv_nearby_item_tag_frist);
				holder.tagSecond = (TextView)convertView.findViewById(R.id.tv_nearby_item_tag_second);
				holder.greet = (TextView)convertView.findViewById(R.id.tv_nearby_item_greet);
				holder.nearbyItem = (LinearLayout)convertView.findViewById( R.id.ll_nearby_item);
				break;
			case 2:
				convertView = View.inflate(context, R.layout.nearby_layout_top, null);
				holderLMsg = new ViewHolderNearbyTopLMsg();
				holderLMsg.lmsg_image = (ImageView)convertView.findViewById(R.id.iv_nearby_top_head);
				holderLMsg.lmsg_name = (TextView)convertView.findViewById(R.id.tv_nearby_top_name);
				holderLMsg.lmsg_age = (TextView)convertView.findViewById(R.id.tv_nearby_top_age);
				holderLMsg.lmsg_height = (TextView)convertView.findViewById(R.id.tv_nearby_top_height);
				holderLMsg.lmsg_photoCount = (TextView)convertView.findViewById(R.id.tv_nearby_top_photo);
				holderLMsg.lmsg_msgCount = (TextView)convertView.findViewById(R.id.tv_nearby_top_message);
				holderLMsg.lmsg_desc = (TextView)convertView.findViewById(R.id.tv_nearby_top_des);
				holderLMsg.lmsg_newMsgCount = (TextView)convertView.findViewById(R.id.tv_nearby_top_new_message);
				break;
			}
		} else {
			switch (currentViewType) {
			case 1:
				holder = ((ViewHolderNearbyPerson)convertView.getTag());
				break;
			case 2:
				holderLMsg = ((ViewHolderNearbyTopLMsg)convertView.getTag());
				break;
			}
		}
		
		// Binding runs for fresh and recycled rows alike, so every field shown must be set or
		// hidden here to overwrite the old row's state.
		nearbyPerson = nearbyPersons.get(position);
		switch (currentViewType) {
		case 1:
			setImageByUrl(holder.image,nearbyPerson.getIconUrl(),imageWidht,imageHeight,angel);
			// trim requires a non-null name.
			holder.name.setText(nearbyPerson.getName().trim());
			holder.age.setText(nearbyPerson.getAge()+"岁");
			holder.height.setText(nearbyPerson.getStature()+"cm");
			holder.distance.setText(nearbyPerson.getDistance());
			holder.tagFrist.setText(nearbyPerson.getIntrst());
			holder.tagSecond.setText(nearbyPerson.getCharacter());
			// The person travels on the button's tag so the fragment can tell which row was
			// greeted.
			holder.greet.setTag(nearbyPerson);
			holder.greet.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View v ) {
					((View.OnClickListener) fragment).onClick(v);
				}
			} );
			// After the listener, which makes the button clickable again.
			bindHelloBtn(holder,nearbyPerson);
			holder.nearbyPerson = nearbyPerson;
			
			convertView.setTag(holder);//放入tag
			break;
		case 2:
			setImageByUrl(holderLMsg.lmsg_image,nearbyPerson.getIconUrl(),imageWidht,imageHeight,angel);
			holderLMsg.lmsg_name.setText(nearbyPerson.getName().trim());
			holderLMsg.lmsg_age.setText(nearbyPerson.getAge()+"岁");
			holderLMsg.lmsg_height.setText(nearbyPerson.getStature()+"cm");
			// For the top row, the distance field holds the message count, the character field
			// holds the photo count, and the interest field holds the description.
			holderLMsg.lmsg_msgCount.setText(Html.fromHtml(
					"(附近共有<font color=#f64d77>"+nearbyPerson.getDistance()+"</font>条留言)"));//附近共有1000条留言
			holderLMsg.lmsg_desc.setText(nearbyPerson.getIntrst());
			String photoCount = nearbyPerson.getCharacter();
			// An empty or "0" photo count hides the label; otherwise, for example, "5" is shown as
			// "5" followed by the photo string.
			if(StringUtils.isEmpty(photoCount)||"0".equals(photoCount)){
				holderLMsg.lmsg_photoCount.setVisibility(View.GONE);
			}else{
				holderLMsg.lmsg_photoCount.setText(photoCount+context.getString(R.string.str_photo));
				holderLMsg.lmsg_photoCount.setVisibility(View.VISIBLE);
			}
			int newReplyMsg = nearbyPerson.getNewReplyMsgCount();
			// A count of 2 shows "2条新回复" and makes the label forward clicks; 0 or a negative count
			// hides it.
			if(newReplyMsg>0){
				holderLMsg.lmsg_newMsgCount.setText(String.format("%s条新回复", newReplyMsg));//2条新回复
				holderLMsg.lmsg_newMsgCount.setVisibility(View.VISIBLE);
				holderLMsg.lmsg_newMsgCount.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick( View v ) {
						((View.OnClickListener) fragment).onClick( v );
					}	
				} );
			}else
				holderLMsg.lmsg_newMsgCount.setVisibility(View.GONE);
			holderLMsg.nearbyPerson = nearbyPerson;
			
			convertView.setTag(holderLMsg);//放入tag
			break;
		}
		return convertView;
	}
	
	public void bindHelloBtn(ViewHolderNearbyPerson holder,NearbyPerson nearbyUser){
		// Values other than 0 and 1 change nothing, leaving a recycled button with the previous
		// row's background and clickable state.
		int isHello = nearbyUser.getIsSayHello();
		if(isHello == 1) { 	// 已经打过招呼（不能再点）
			holder.greet.setBackgroundResource(R.drawable.nearby_greet_press_bg);
			holder.greet.setClickable(false);
		} else if(isHello == 0) { // 没打过招呼（可以点）
			holder.greet.setClickable(true);
			holder.greet.setBackgroundResource(R.drawable.nearby_greet_bg);
		}
	}
	
	/**
	 * 人或留言打过招呼后，直接刷新该item。
	 * @param user
	 */
	public void notifyItem(NearbyPerson user){
		try {
			if(nearbyPersons!=null&&nearbyPersons.size()>0){
				// If the user is not in the list, indexOf gives -1 and remove throws; the catch
				// prints it and no refresh happens.
				int indexOf = nearbyPersons.indexOf(user);
				nearbyPersons.remove(indexOf);
				nearbyPersons.add(indexOf, user);
				this.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置新回复消息数
	 * @param newReplyMsgCount
	 */
	public void setNewMsgCount(int newReplyMsgCount){
		if(nearbyPersons!=null&&nearbyPersons.size()>0){
			// Only the first item can be the top message row, and the count is set only when that
			// item has type 2.
			NearbyPerson nearbyUser =  nearbyPersons.get(0);
			if(nearbyUser.getType()==2){//是lmsg上
				nearbyUser.setNewReplyMsgCount(newReplyMsgCount);
				this.notifyDataSetChanged();
			}
		}
	}
	
	public void addItem(NearbyPerson nearbyPerson){
		// No refresh is triggered; the caller must call notifyDataSetChanged after adding.
		nearbyPersons.add(nearbyPerson);
	}

	
	public void addLists(List<NearbyPerson> nearbys){
		// Like addItem, this appends without refreshing the list.
		nearbyPersons.addAll(nearbys);
	}
	
	/**
	 * 清空数据
	 */
	public void clearNearbyPersons(){
		if(nearbyPersons!=null){
			// Clears the caller's list too, since it is shared, and does not refresh the view.
			nearbyPersons.clear();
		}
	}
	
	public static class ViewHolder{
		/**
		 * Holds the person last bound to the row, set in getView alongside the row's tag.
		 */
		public NearbyPerson nearbyPerson;
		
	}
	
	/**
	 * lmsg上
	 *
	 */
	public static class ViewHolderNearbyTopLMsg extends ViewHolder{
		/**
		 * Views of the top message row, filled in getView for type 2.
		 */
		ImageView lmsg_image;
		TextView lmsg_name;
		TextView lmsg_age;
		TextView lmsg_height;
		TextView lmsg_photoCount;
		TextView lmsg_msgCount;
		TextView lmsg_desc;
		TextView lmsg_newMsgCount;
	}
	
	
	
	
	
	/** 普通用户和获取到的lmsg
	 *  item启用的
	 */
	public static class ViewHolderNearbyPerson extends ViewHolder{
		/**
		 * Views of an ordinary person row, filled in getView for type 1; nearbyItem is found but
		 * not bound here.
		 */
		ImageView image;
		TextView name;
		TextView age;
		TextView height;
		TextView distance;
		TextView tagFrist;
		TextView tagSecond;
		TextView greet;
		LinearLayout nearbyItem;
	}
	
	public  String getResString(int id) {
		return context.getResources().getString(id);
	}
	
	public void setImageByUrl(final ImageView imageView,final String imageUrl,int w,int h) {
		// A rounding radius of 0 means square corners.
		setImageByUrl(imageView, imageUrl, w, h, 0);
	}
	
	/**
	 * 
	 * @param imageView
	 * @param imageUrl
	 * @param w
	 * @param h
	 * @param roundA 为0代表没有圆角
	 */
	public void setImageByUrl(final ImageView imageView,final String imageUrl,int w,int h,float roundA) {
	
		// imageUrl must be non-null. Only strings starting with "http" are loaded; the URL is
		// stored as the view's tag before the request is made.
		if(imageUrl.startsWith("http")){
	    	imageView.setTag(imageUrl);
			YYApplication.getInstance().getImageLoader()
					.get(imageUrl, VolleyUtil.getImageListener(imageView, defaultImage, defaultImage), w, h, roundA);
			
		}else{//非网络地址使用默认图片
			imageView.setImageBitmap(defaultImage);
		}
	
		
	}
	
}
