/*
 * Feeds a list view with a topic's comments, mixing ordinary comment rows with a type-1
 * placeholder row that stands in when there are no comments. getItemViewType reads each Comment's
 * own type, so recycled views only come back for rows of the same kind, and getView fills a
 * ViewHolder only for non-placeholder rows. The constructor keeps the caller's own list, and
 * addItem, addList, clearComments and clearNoDataView change it without calling
 * notifyDataSetChanged, so the caller must notify afterwards.
 */
package com.app.adapter.nearby;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.model.nearby.Comment;
import com.yy.util.date.DateUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.string.StringUtils;

import java.util.List;

public class NearbyDetailsCommentAdapter extends BaseAdapter{

	private Context context;
	private List<Comment> comments;
	//默认头像
	private Bitmap defaultImage;
	private float angel;
	private int imageWidht,imageHeight;
	/**
	 * Decodes the default avatar and reads the avatar size and the angel dimension once here, so
	 * every getView call reuses them instead of reading resources per row.
	 */
	public NearbyDetailsCommentAdapter(Context context,List<Comment> comments) {
		this.context = context;
		this.comments = comments;
		Resources res = context.getResources();
		defaultImage = BitmapFactory.decodeResource(res,R.drawable.nearby_msg_head);
		imageWidht = (int)res.getDimension(R.dimen.message_user_image_width);
		imageHeight = (int)res.getDimension(R.dimen.message_user_image_width);
		angel = res.getDimension(R.dimen.image_view_angel);
	}

	@Override
	public int getCount() {
		return comments != null ? comments.size():0;
	}

	@Override
	public Comment getItem(int position) {
		return comments != null ? comments.get(position) : null;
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
	 * Returns the Comment's own type, 1 meaning the no-comment placeholder; a null item maps to 0,
	 * the regular comment layout.
	 */
	@Override
	public int getItemViewType(int position) {
		Comment comment = getItem(position);
		return comment != null ? comment.getType() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null ;
		View view = null ;
		int type = getItemViewType(position);
		
		// A fresh view is inflated per type; placeholder views get no ViewHolder, which is why the
		// reuse branch below reads the tag only for other types.
		if(null == convertView){
			switch (type) {
			case 1:{
				//无评论占位视图
				view  = View.inflate(context, R.layout.nearby_topic_not_comment_layout, null);
				break;
			}
			default:{
				view = View.inflate(context,R.layout.nearby_topic_comment_item_layout, null);
				holder = new ViewHolder();
				holder.iv_image = (ImageView) view.findViewById(R.id.iv_comment_item_head);
				holder.tv_name = (TextView)view.findViewById(R.id.tv_comment_item_name);
				holder.tv_time = (TextView)view.findViewById(R.id.tv_comment_item_time);
				holder.tv_comment = (TextView)view.findViewById(R.id.tv_comment_item_comment);	
				holder.itemMainLayout = (RelativeLayout)view.findViewById(R.id.comment_item_main_layout);
				view.setTag(holder);
				break;
			}
			}
		}else{
			view = convertView;
			if(type != 1){
				holder = (ViewHolder)view.getTag();
			}

		}		
		
		// holder stays null only for the placeholder, so binding is skipped there.
		if(type != 1 && holder!=null){
			Comment comment = comments.get(position);
			String imageUrl = comment.getHeadImage();
			holder.iv_image.setTag(imageUrl);
			//图片加载
			if(!StringUtils.isEmpty(imageUrl)&&imageUrl.startsWith("http")){
				YYApplication.getInstance().getImageLoader()
						.get(imageUrl,VolleyUtil.getImageListener(holder.iv_image, defaultImage,defaultImage),
						imageWidht,imageHeight,angel);
			}
			else{
				holder.iv_image.setImageBitmap(defaultImage);
			}
			//背景
			if(getCount()==1){
				holder.itemMainLayout.setBackgroundResource(R.drawable.list_comment_nomal_bg);
			}
			else if(position==0){
				holder.itemMainLayout.setBackgroundResource(R.drawable.list_comment_up_bg);
			}
			else if(position==getCount()-1){
				holder.itemMainLayout.setBackgroundResource(R.drawable.list_comment_down_bg);
			}
			else{
				holder.itemMainLayout.setBackgroundResource(R.drawable.list_comment_mid_bg);
			}
			
			String replyName = comment.getReplyName();
			// A reply reads as name, space, 回复, space, reply name, and the grey span covers the
			// first space and 回复: for a 3-character name the span runs from index 3 to 6.
			if(!StringUtils.isEmpty(replyName)){
				String name = comment.getName();
				int nameLength = name.length();
				String msg = "回复";
				final SpannableStringBuilder style = new SpannableStringBuilder(name);
				style.append(" ").append(msg).append(" ");
				String reply = replyName;
				style.append(reply);
				style.setSpan(new ForegroundColorSpan(Color.parseColor("#b9b9b9")), nameLength,nameLength+3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.tv_name.setText(style);
			}else{
				holder.tv_name.setText(comment.getName());
			}
			
			boolean isReviewStatus = comment.isReviewStatus();
			// A comment still under review shows a status text instead of a time; otherwise only
			// HH:mm is shown for today and MM-dd HH:mm for earlier dates.
			if(isReviewStatus){
				holder.tv_time.setText("评论审核中");
			}else{
				String createDate = comment.getTime();
				String partFormat = "MM-dd HH:mm";
				if (DateUtils.isToday(createDate)){
					partFormat = "HH:mm";
				}
				holder.tv_time.setText(DateUtils.getDateFormat(createDate, partFormat));
			}
			
			holder.tv_comment.setText(comment.getCommentMsg());
			// Keeps the bound Comment on the holder, so code holding the row view can reach its
			// data through the view's tag.
			holder.comment = comment;	
		}

		return view;
	}
	
	/**
	 * Like addList, this uses the list without a null check, so the adapter must have been built
	 * with a non-null list.
	 */
	public void addItem(Comment comment){
		comments.add(comment);
	}
	
	public void addList(List<Comment> comments){
		this.comments.addAll(comments);
	}
	
	public void clearComments(){
		if(comments!=null){
			comments.clear();
		}
	}
	
	/**
	 * Only a type-1 entry at index 0 is removed; a placeholder at any other index stays, and an
	 * empty or null list is left as it is.
	 */
	public void clearNoDataView(){
		if(null != comments && comments.size()>0){
			Comment comment = comments.get(0);
			if(comment.getType() == 1){
				comments.remove(0);
			}
		}
	}
	
	/**
	 * Holds the views of one comment row; placeholder rows carry no holder.
	 */
	public static class ViewHolder{
		private ImageView iv_image;								//头像
		private TextView tv_name;									//昵称
		private TextView tv_time;									//评论时间
		private TextView tv_comment;								//评论
		private RelativeLayout itemMainLayout;					//背景
		public Comment comment ;
	}
}
