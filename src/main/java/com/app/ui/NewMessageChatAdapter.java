/*
 * Backs a chat ListView. Each Message is shown as one of four row kinds, chosen by its message
 * type: incoming text, own text, incoming voice or own voice. Messages the user sends are added at
 * once as local placeholders and also kept in a side list. The send-result methods flag those
 * placeholders as sent or failed, and clearLocSendMessage swaps each one for the matching message
 * from the server. Voice rows play through the hosting activity, and the adapter tracks which row
 * is playing and its animation so it survives view recycling and can be reset from MediaPlayer
 * callbacks. Links inside text messages are rerouted to an in-app web view or to an image picker
 * whose upload reports back through the HTTP callbacks.
 */
package com.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.db.YouYuanDb;
import com.app.model.Image;
import com.app.model.Member;
import com.app.model.Message;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.util.voice.RecordFileOperator;
import com.app.widget.RecyclingImageView;
import com.app.widget.SmileyParser;
import com.yy.listener.PlayEventListener;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.net.YouYuanHttp;
import com.yy.util.string.StringUtils;
import com.yy.widget.InsertPictureDialog;
import com.yy.widget.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Both constructors register this adapter as the activity's play listener, so MediaPlayer
 * completion and error events reach stopAudio. The HttpResponeCallBack methods receive the result
 * of the image upload started from a link in a chat message.
 */
public class NewMessageChatAdapter extends BaseAdapter implements HttpResponeCallBack,PlayEventListener{
	
	private static final int ITEMCOUNT = 5;
	
	/**
	 * Rows in display order. Every position, view type and time header is computed from this list.
	 */
	private ArrayList<Message>listMessage=new ArrayList<Message>();
	
	private NewMessageContentActivity mActivity;
	
	/**当前正在播放语音的position*/
	private int currentPlayVoicePosition=-1;
	
	/**当前正在播放语音的动画的控件*/
	private TextView currentPlayAnimView;
	
	/**当前操作语音的动画*/
	private AnimationDrawable currentAnimDrawable;
	
	private LayoutInflater mInflater;
	
	/**自己本地发送的消息*/
	private ArrayList<Message> locSendMessages=new ArrayList<Message>();
	
	/**装消息图文混排表情*/
	private SmileyParser mSmileyParser;
	
	/**
	 * The other party, bound to incoming rows. It stays null with the one-argument constructor,
	 * and then incoming avatars stay hidden.
	 */
	private Member comMember=null;
	
	/**
	 * The logged-in user, bound to own rows and used to stop the avatar click from opening one's
	 * own profile. If it is null at click time, it is fetched again from the application.
	 */
	private Member toMember=null;
	/**
	 * Target decode size for avatar loads. Both values stay 0 when the one-argument constructor is
	 * used.
	 */
	private int imageWidht=0;
	private int imageHeight=0;
	/**
	 * Used as the avatar placeholder while loading and as the image shown if loading fails.
	 */
	private Bitmap defaultBitmap=null;
	

	/**当前点击播放的语音消息类型*/
	private int mMsgType = 0;
	
	/**
	 * Holds the per-message flag that marks a voice message as listened to. It is read through an
	 * asynchronous callback.
	 */
	final YouYuanDb db;
	
	/**
	 * 被调用清空数据
	 */
	public void clearData() {
		// Only empties the list. The caller must call notifyDataSetChanged for the ListView to
		// update.
		listMessage.clear();
	}

	/**
	 * Static voice icons for left and right rows. They are put back whenever a play animation
	 * stops.
	 */
	private Drawable defaultDrawable;
	private Drawable defaultRightDrawable;
	/**
	 * The right-side (own voice) row that is showing the play animation. It is the counterpart of
	 * the left-side view field, and either may be null.
	 */
	private TextView currentRightPlayAnimView;

	/**
	 * 初始化
	 * @param context
	 */
	public NewMessageChatAdapter(NewMessageContentActivity context){
		// This constructor leaves the members, the avatar size and the placeholder bitmap unset,
		// so rows are bound without avatars.
		this.mInflater=LayoutInflater.from(context);
		this.mActivity = context;
		// Registering here routes playback events from the activity back to this adapter.
		mActivity.setPlaySoundListener(this);
		defaultDrawable= context.getResources().getDrawable(R.drawable.message_play_voice_anim_3);
		defaultRightDrawable= context.getResources().getDrawable(R.drawable.message_play_right_voice_anim_3);
		mSmileyParser=SmileyParser.getInstance(context);
		db = YouYuanDb.getInstance(mActivity);
	}
	
	
	/**
	 * 初始化
	 * @param context
	 * @param comMember 对方用户的信息
	 */
	public NewMessageChatAdapter(NewMessageContentActivity context,Member comMember){
		this.mInflater=LayoutInflater.from(context);
		this.mActivity = context;
		mActivity.setPlaySoundListener(this);
		defaultDrawable= context.getResources().getDrawable(R.drawable.message_play_voice_anim_3);
		defaultRightDrawable= context.getResources().getDrawable(R.drawable.message_play_right_voice_anim_3);
		imageWidht=(int) context.getResources().getDimension(R.dimen.message_user_image_width);
		imageHeight=(int) context.getResources().getDimension(R.dimen.message_user_image_height);
		mSmileyParser=SmileyParser.getInstance(context);
		this.comMember=comMember;
		
		// The current user is read once here. The click handlers re-read it only if it is still
		// null.
		toMember=YYApplication.getInstance().getCurrentMember();
		defaultBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.ask_4_info_sayhello_user_img_default);
		db = YouYuanDb.getInstance(mActivity);
	}
	
	/***
	 * 设置数据
	 * @param list
	 */
	public void setData(ArrayList<Message>list){
		// Appends to the existing rows and does not notify. Call notifyDataSetChanged afterwards.
		this.listMessage.addAll(list);
	}
	
	/***
	 * 设置数据
	 * @param list
	 */
	public void setData(List<Message>list){
		this.listMessage.addAll(list);
	}
	
	/**
	 * 发送消息向ListView注入内容
	 * @param message
	 */
	public void sendContentToListView(Message message) {
		// Adding the message to both lists is what lets the send-result methods and
		// clearLocSendMessage find the placeholder later. The notify call shows the new row at
		// once.
		this.listMessage.add(message);
		this.locSendMessages.add(message);
		this.notifyDataSetChanged();
	}
	
	/**
	 * 清除本地发送的消息列表中的对应新发送的message
	 * @param newMessages
	 */
	public synchronized void clearLocSendMessage(ArrayList<Message> newMessages){
		// Nothing happens unless both incoming and pending lists are non-empty and rows exist. For
		// each pending placeholder, every new message is compared with it, and each match takes
		// the placeholder's row slot. Matched messages are then dropped from newMessages, so the
		// caller can append only what is left. This avoids showing a sent message twice.
		if(newMessages!=null
				&& newMessages.size()!=0){
			
			if(locSendMessages==null
					|| locSendMessages.size()<=0){
				return ;
			}
			
			if(listMessage.size() <= 0){
				return ;
			}
			
			synchronized (locSendMessages) {
				

				List<Message> delList=new ArrayList<Message> ();
				List<Message> delNewList=new ArrayList<Message> ();
				for(Message message:locSendMessages){
					// 集合中对象的同步
					synchronized (listMessage) {
						// Only messages still flagged as locally added take part in matching. This
						// keeps rows that already came from the server unchanged.
						if(message.isLocationText()){//如果属于本地添加的，进行替换和刷新
							int messageType=message.getMessageType();
							for(Message newMessage:newMessages){
								if(LogUtils.DEBUG){
									LogUtils.e("clearLocSendMessage index , message content--> "+message.getContent()+", new message content--> "+newMessage.getContent());
								}
								switch (messageType) {
								// Text types 1 and 3 match on identical content. If two pending
								// texts share the same words, both can pair with the same server
								// message.
								case 1:
								case 3:
									if(message.getContent().equals(newMessage.getContent())){
										// 找到listMessage中的该消息
										int index = listMessage.indexOf(message);
										if(index!=-1){
											listMessage.set(index, newMessage);
										}

										delNewList.add(newMessage);
										delList.add(message);
									}
									break;
								// Voice types 2 and 4 match on the audio file name without its
								// suffix. A local recording and its uploaded copy therefore pair
								// up as long as they share that base name.
								case 2:
								case 4:
									if(FileUtils.getFileNameNoSuffix(message.getAudioUrl()).equals(FileUtils.getFileNameNoSuffix(newMessage.getAudioUrl()))){
										// 找到listMessage中的该消息
										int index = listMessage.indexOf(message);
										if(index!=-1){
											listMessage.set(index, newMessage);
										}

										delNewList.add(newMessage);
										delList.add(message);
									}
									break;
								}
							}
						}
					}
				}
				
				// Removal is deferred until after the loops. Removing from locSendMessages while
				// iterating it with for-each would throw ConcurrentModificationException.
				newMessages.removeAll(delNewList);
				locSendMessages.removeAll(delList);
			}
		}
	}
	
	
	/**
	 * 发送失败
	 */
	public void sendMessageFailure(){
		sendMessageFailure(true);
	}
	
	
	/**
	 * 发送失败
	 * @param isRemoveIndex 是否移除自己本地的发送消息
	 */
	public void sendMessageFailure(boolean isRemoveIndex){
		// For each pending message, the first row with equal content that is still a local
		// placeholder gets send type 3. getView draws type 3 as the failure icon.
		List<Message> delList=new ArrayList<Message> ();
		if(locSendMessages!=null
				&& listMessage.size()>0){
			
			int size = locSendMessages.size();
			for(int i=0;i<size;i++){
				Message message  =locSendMessages.get(i);
				
				for(Message newMessage :listMessage){
					if(message.getContent().equals(newMessage.getContent())){//找到该message

						if(LogUtils.DEBUG){
							LogUtils.e("是否为本地添加 "+newMessage.isLocationText());
						}
						if(newMessage.isLocationText()){//只替换本地的
							newMessage.setSendType(3);
							
							// Passing false keeps the message pending. A later sendMessageSuccess
							// or clearLocSendMessage can still find and update it.
							if(isRemoveIndex){
								delList.add(message);
							}
							
							notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}
		
		// Deferred removal, for the same iteration reason as in clearLocSendMessage.
		locSendMessages.removeAll(delList);
	}
	
	/**
	 * 发送成功
	 */
	public void sendMessageSuccess(){

		// Marks matching local placeholders with send type 2, which getView shows with neither
		// spinner nor failure icon. The messages stay in locSendMessages so clearLocSendMessage
		// can later replace them with the server copies.
		if(locSendMessages!=null
				&& listMessage.size()>0){
			for(Message message : locSendMessages){
				
				for(Message newMessage :listMessage){
					if(message.getContent().equals(newMessage.getContent())){//找到该message
						if(LogUtils.DEBUG){
							LogUtils.e("是否为本地添加 "+newMessage.isLocationText());
						}
						
						if(newMessage.isLocationText()){//只替换本地的
							newMessage.setSendType(2);
							notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * 发送语音失败
	 */
	public void sendVoiceMessageFailure(){
		sendVoiceMessageFailure(true);
	}
	
	/**
	 * 发送语音失败
	 * @param isRemoveIndex 是否移除自己本地的发送消息
	 */
	public void sendVoiceMessageFailure(boolean isRemoveIndex){
		// Same as sendMessageFailure, except that rows are matched by audio file base name instead
		// of content.
		List<Message> delList=new ArrayList<Message> ();
		if(locSendMessages!=null
				&& listMessage.size()>0){
			
			int size = locSendMessages.size();
			for(int i=0;i<size;i++){
				Message message  =locSendMessages.get(i);
				
				for(Message newMessage :listMessage){
					if(FileUtils.getFileNameNoSuffix(message.getAudioUrl()).equals(FileUtils.getFileNameNoSuffix(newMessage.getAudioUrl()))){//找到该message

						if(LogUtils.DEBUG){
							LogUtils.e("是否为本地添加 "+newMessage.isLocationText());
						}
						if(newMessage.isLocationText()){//只替换本地的
							newMessage.setSendType(3);
							
							if(isRemoveIndex){
								delList.add(message);
							}
							// Clearing the play position stops later binding from treating any row
							// as the one playing. This matters because the row set may just have
							// been redrawn.
							currentPlayVoicePosition = -1; // 重置播放游标
							notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}
		
		locSendMessages.removeAll(delList);
	}
	
	/**
	 * 发送语音成功
	 */
	public void sendVoiceMessageSuccess(){

		if(locSendMessages!=null
				&& listMessage.size()>0){
			for(Message message : locSendMessages){
				
				for(Message newMessage :listMessage){
					if(FileUtils.getFileNameNoSuffix(message.getAudioUrl()).equals(FileUtils.getFileNameNoSuffix(newMessage.getAudioUrl()))){//找到该message
						if(LogUtils.DEBUG){
							LogUtils.e("是否为本地添加 "+newMessage.isLocationText());
						}
						
						if(newMessage.isLocationText()){//只替换本地的
							newMessage.setSendType(2);
							// Same reason as in the failure path: no row keeps its playing state
							// after the redraw.
							currentPlayVoicePosition = -1; // 重置播放游标
							notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}
		
	}

	@Override
	public int getCount() {
		// The list is never reassigned, so this always returns its size.
		return listMessage != null ? listMessage.size() : 0;
	}

	@Override
	public Message getItem(int position) {
		// Returns null for any position at or past the end, instead of throwing.
		return listMessage != null && position<listMessage.size() ? listMessage.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across inserts.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		
		// Example: a message of type 4 maps to IMVT_TO_VOICE_MSG (4), and types 1, 0 or any
		// unknown value fall to IMVT_COM_MSG.
		if(position<listMessage.size()){
			Message message=listMessage.get(position);
			if(message!=null){
				int messageType=message.getMessageType();
				switch (messageType) {
				case 2://对方发送过来的音频
					return IMsgViewType.IMVT_COM_VOICE_MSG;
				case 3://自己发送的文本内容
					return IMsgViewType.IMVT_TO_MSG;
				case 4: // 自己发送的音频
					return IMsgViewType.IMVT_TO_VOICE_MSG;
				default:// 对方发送的文本内容
					return IMsgViewType.IMVT_COM_MSG;
				}
				
			}
		}
		
		// getView treats -1 as "nothing to bind" and returns the recycled view untouched.
		return -1;
	}
	
	@Override
	public int getViewTypeCount() {
		// ListView requires each view type to be below this count. The types used are 1 to 4, so 5
		// covers them.
		return 5;
	}
	
	/**
	 * 数据布局类别IMsgViewType
	 */
	public interface IMsgViewType {
		static final int IMVT_COM_MSG = 1;// 别人发送过来的消息
		static final int IMVT_COM_VOICE_MSG = 2;// 别人发送过来的语音消息
		static final int IMVT_TO_MSG = 3;// 自己发送的消息
		static final int IMVT_TO_VOICE_MSG = 4;// 自己发送的语音消息
	}
	

	
	/**
	 * Inflates one of four layouts on first use and caches its child views in a ViewHolder tag.
	 * Then it binds the message with the helper that matches the row kind. Only own rows carry the
	 * spinner and failure icon, and only incoming voice rows carry the unread marker.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		int messageType=getItemViewType(position);
		if(messageType==-1){
			return convertView;
		}
		
		final Message message=(Message)getItem(position);
		
		ViewHolder holder=null;
		
		if(convertView==null){
			if(messageType==IMsgViewType.IMVT_COM_MSG){//如果是文本内容
				convertView=mInflater.inflate(R.layout.message_chat_item_text_left, null);
				holder=new ViewHolder();
				holder.sendTime=(TextView)convertView.findViewById(R.id.message_chat_send_time);
				holder.sendContent=(TextView)convertView.findViewById(R.id.message_chat_content);
				holder.userImage=(RecyclingImageView)convertView.findViewById(R.id.message_member_image);
				holder.userName=(TextView)convertView.findViewById(R.id.message_member_name);
			}else if(messageType==IMsgViewType.IMVT_TO_MSG){
				convertView=mInflater.inflate(R.layout.message_chat_item_text_right, null);
				holder=new ViewHolder();
				holder.sendTime=(TextView)convertView.findViewById(R.id.message_chat_send_time);
				holder.sendContent=(TextView)convertView.findViewById(R.id.message_chat_content);
				holder.sendFailureIcon=(ImageView)convertView.findViewById(R.id.btn_message_send_failure);
				holder.sendMsgProgress=(ProgressBar)convertView.findViewById(R.id.send_message_progress);
				holder.userImage=(RecyclingImageView)convertView.findViewById(R.id.message_member_image);
				holder.userName=(TextView)convertView.findViewById(R.id.message_member_name);
			}else if(messageType==IMsgViewType.IMVT_COM_VOICE_MSG){
				convertView=mInflater.inflate(R.layout.message_chat_item_voice_left, null);
				
				holder=new ViewHolder();
				holder.sendTime=(TextView)convertView.findViewById(R.id.message_chat_send_time);
				holder.sendContent = (TextView)convertView.findViewById(R.id.message_chat_voice_content);
				holder.voiceTime = (TextView)convertView.findViewById(R.id.message_chat_voice_time);
				holder.unreadMessages=(ImageView)convertView.findViewById(R.id.unread_voice_messages);
				holder.userImage=(RecyclingImageView)convertView.findViewById(R.id.message_member_image);
				holder.userName=(TextView)convertView.findViewById(R.id.message_member_name);
			}else if(messageType==IMsgViewType.IMVT_TO_VOICE_MSG){
				convertView=mInflater.inflate(R.layout.message_chat_item_voice_right, null);
				
				holder=new ViewHolder();
				holder.sendTime=(TextView)convertView.findViewById(R.id.message_chat_send_time);
				holder.sendContent = (TextView)convertView.findViewById(R.id.message_chat_voice_content);
				holder.voiceTime = (TextView)convertView.findViewById(R.id.message_chat_voice_time);
				holder.sendFailureIcon=(ImageView)convertView.findViewById(R.id.btn_message_send_failure);
				holder.sendMsgProgress=(ProgressBar)convertView.findViewById(R.id.send_message_progress);
				holder.userImage=(RecyclingImageView)convertView.findViewById(R.id.message_member_image);
				holder.userName=(TextView)convertView.findViewById(R.id.message_member_name);
			}
			
			// All four branches set the view, so this guard matters only for a type outside 1 to
			// 4.
			if(convertView!=null){
				convertView.setTag(holder);
			}
		}else{
			// Reuse is sound because ListView only passes back a convertView created for the same
			// view type.
			holder=(ViewHolder)convertView.getTag();
		}
		
		if(messageType==IMsgViewType.IMVT_COM_MSG){//如果是文本内容
			bindTextTypeData(position,holder.sendTime,holder.sendContent,holder.userImage,holder.userName,message,comMember);
		}else if(messageType==IMsgViewType.IMVT_TO_MSG){
			bindTextTypeData(position, holder.sendTime, holder.sendContent,holder.userImage,holder.userName,message,toMember);
			// Send states: 1 shows the spinner and 3 the failure icon. Any other value, including
			// 2 from sendMessageSuccess, shows neither.
			int sendType=message.getSendType();
			switch (sendType) {
			case 1: // 正在发送中
				holder.sendFailureIcon.setVisibility(View.GONE);
				holder.sendMsgProgress.setVisibility(View.VISIBLE);

				break;
			case 3: // 发送失败
				holder.sendFailureIcon.setVisibility(View.VISIBLE);
				holder.sendMsgProgress.setVisibility(View.GONE);

				break;
			default: // 发送成功
				holder.sendFailureIcon.setVisibility(View.GONE);
				holder.sendMsgProgress.setVisibility(View.GONE);
				break;
			}
		}else if(messageType==IMsgViewType.IMVT_COM_VOICE_MSG){
			bindVoiceTypeData(position,holder.sendTime, holder.sendContent,holder.voiceTime,holder.unreadMessages,holder.userImage,holder.userName,message,comMember);
		}else if(messageType==IMsgViewType.IMVT_TO_VOICE_MSG){
			// Passing null for the unread marker is how bindVoiceTypeData knows this is an own
			// voice row. It then picks right-side icons and animations.
			bindVoiceTypeData(position,holder.sendTime, holder.sendContent,holder.voiceTime,null,holder.userImage,holder.userName,message,toMember);
			
			int sendType=message.getSendType();
			switch (sendType) {
			case 1: // 正在发送中

				// The duration label is shown only after a successful send. While pending or
				// failed, its place is taken by the spinner or the failure icon.
				holder.voiceTime.setVisibility(View.GONE);
				holder.sendMsgProgress.setVisibility(View.VISIBLE);
				holder.sendFailureIcon.setVisibility(View.GONE);
				break;
			case 3: // 发送失败

				holder.voiceTime.setVisibility(View.GONE);
				holder.sendMsgProgress.setVisibility(View.GONE);
				holder.sendFailureIcon.setVisibility(View.VISIBLE);
				break;
			default: // 发送成功
				holder.voiceTime.setVisibility(View.VISIBLE);
				holder.sendMsgProgress.setVisibility(View.GONE);
				holder.sendFailureIcon.setVisibility(View.GONE);
				break;
			}
		}
		
		return convertView;
	}
	
	/**
	 * 对文本和文本类型的视图进行赋值
	 * @param position
	 * @param sendTimeView
	 * @param sendContentView
	 * @param message
	 */
	private void bindTextTypeData(final int position,TextView sendTimeView,TextView sendContentView, RecyclingImageView userImage, TextView userName,Message message,final Member member){
		// Hides both views first, because a recycled row may still show the avatar of an earlier
		// message. The avatar is shown again only if a member is given.
		userImage.setVisibility(View.GONE);
		userName.setVisibility(View.GONE);
		
		if(member!=null){
			userImage.setVisibility(View.VISIBLE);
			userImage.setImageBitmap(defaultBitmap);
			userImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The click opens the member's profile space. It does nothing for the special
					// account id and for the current user's own avatar.
					String memberId= member.getId();
					if(toMember==null){
						toMember=YYApplication.getInstance().getCurrentMember();
					}
					
					// 客服账号不进入空间
					if("1000001".equals(memberId)){
						return;
					}
					
					// With no logged-in member there is nothing to compare against, so the click
					// is ignored.
					if(toMember==null 
							|| (memberId.equals(toMember.getId()))
							){
						return ;
					}
					
					Intent intent=new Intent(mActivity,MemberSpaceActivity.class);
					intent.putExtra("member", member);
					intent.putExtra("from","messageLeftFragment");
					intent.putExtra("show_sayhello_btn", false);
					mActivity.startActivity(intent);
				}
			});

			Image image=member.getImage();
			if(image!=null){
				String thumbnailUrl=image.getThumbnailUrl();

				userImage.setTag(thumbnailUrl);

				if (!StringUtils.isEmpty(thumbnailUrl)) {
					// Loads the thumbnail through the shared Volley image loader, decoded to the
					// dimension-based size. A missing or empty URL leaves the placeholder in
					// place.
					YYApplication.getInstance().getImageLoader().get(thumbnailUrl, VolleyUtil.getImageListener(userImage, defaultBitmap, defaultBitmap), imageWidht, imageHeight);
				}

			}
		}
		
		//显示时间
		String createDate=message.getCreateDate();
		
		// The header is shown only when this message is more than 5 minutes from the previous
		// row's reference time. That reference is the last header time shown, carried forward, not
		// simply the previous message's time. Example: at 10:00, 10:03 and 10:07, the 10:03 header
		// hides and inherits 10:00. The 10:07 header is then measured against 10:00 and shows.
		if(position>0){
			Message tempMessage=(Message)getItem(position-1);
			String previousDate=tempMessage.getPreviousTime();
			// Falls back to the previous message's own time when that row has not been bound yet
			// and so has no carried reference.
			if(StringUtils.isEmpty(previousDate)){
				previousDate=tempMessage.getCreateDate();
			}
			
			if(!isShowDate(createDate, previousDate)){
				sendTimeView.setVisibility(View.GONE);
				// Carries the earlier header time forward, so a run of close messages is measured
				// from its first shown header.
				message.setPreviousTime(previousDate);
			}else{
				sendTimeView.setVisibility(View.VISIBLE);
				// A message from today shows only hours and minutes. Older ones get the full date.
				String format="yyyy-MM-dd HH:mm";
				if(DateUtils.isToday(createDate)){
					format="HH:mm";
				}
				
				sendTimeView.setText(DateUtils.getDateFormat(createDate,format));
				message.setPreviousTime(createDate);
			}
			
		}else{
			// The first row always shows its time and starts the reference chain.
			sendTimeView.setVisibility(View.VISIBLE);
			String format="yyyy-MM-dd HH:mm";
			if(DateUtils.isToday(createDate)){
				format="HH:mm";
			}
			sendTimeView.setText(DateUtils.getDateFormat(createDate,format));
			message.setPreviousTime(createDate);
		}
		
		
		//显示消息内容
		String msgContent=message.getContent();
		if(!StringUtils.isEmpty(msgContent)){
			// The content is read as HTML, then emoticon spans are added. The movement method
			// makes URL spans react to taps.
			sendContentView.setText(mSmileyParser.addSmileySpans(Html.fromHtml(msgContent)));
			sendContentView.setMovementMethod(LinkMovementMethod.getInstance());
			// Replaces every URLSpan with a RedirectURLSpan over the same range, so link taps go
			// through the in-app handling below instead of the default browser intent.
			try {
				CharSequence text = sendContentView.getText();
				if (text instanceof Spannable) {
					Spannable sp = (Spannable) text;
					URLSpan[] urls = sp.getSpans(0, text.length(), URLSpan.class);
					for (URLSpan url : urls) {
						int start = sp.getSpanStart(url);
						int end = sp.getSpanEnd(url);
						sp.removeSpan(url);
						URLSpan url1 = new RedirectURLSpan(url.getURL());
						sp.setSpan(url1, start, end, 0);
					}
					sendContentView.setText(sp);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	
	// 重定义URLSpan
	private   class RedirectURLSpan extends URLSpan {
        /**
         * 保存url的类变量
         */
        private String mUrl;

        /**
         * 构造方法
         *
         * @param url 外部传进来的url
         */
        public RedirectURLSpan(String url) {
            super(url);
            mUrl = url;
        }

        /**
         * 重写ClickableSpan点击事件
         *
         * @param widget
         */
        @Override
        public void onClick(View widget) {
        	// Absolute links (http, https or www) open as they are in WebViewActivity. A relative
        	// link containing "photo" in any case opens the image picker and uploads the chosen
        	// picture instead. Any other relative link is prefixed with the API host and the
        	// session id in parentheses: "/a" becomes URL_HOST + "(" + sessionId + ")" + "/a".
        	if(LogUtils.DEBUG){
        		LogUtils.e("重定向url RedirectURLSpan "+mUrl);
        	}
            if (!StringUtils.isEmpty(mUrl)) {
                if (!mUrl.startsWith("http://")&&!mUrl.startsWith("https://")
						&&!mUrl.startsWith("www.")) {
                	if (mUrl.toLowerCase().indexOf("photo") > -1) {
                		// Stored in a field so the picker callback below can pass the same upload
                		// type to upload.
                		returnUploadType=1;
        				// 调用选择照片
        				try {
							mActivity.showInsertPictureDialog(returnUploadType,  false, new InsertPictureDialog.InsertionPictureOnFinishListener() {
								
								@Override
								public void onAddImageFinish(String imagePath, Bitmap bitmap) {
									if(LogUtils.DEBUG){
										LogUtils.e("imagePath ========="+imagePath+" bitmap "+bitmap);
									}
									upload(imagePath,returnUploadType);
								}
							});
							// Returning here skips the web view. If showing the dialog throws,
							// control falls through and the link opens in WebViewActivity
							// unchanged.
							return;

						} catch (Exception e) {
							e.printStackTrace();
						}
        			} else {
						YYPreferences preferences = YYPreferences.getInstance(mActivity);
                        // This reassigns the span's own field, so the rewritten URL is what gets
                        // passed to the web view below.
                        mUrl = YouYuanHttp.URL_HOST + "(" + preferences.getSessionId() + ")" + mUrl;
        			}
                	
                }
                // 在WebViewActivity中打开url
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("url", mUrl);
                mActivity.startActivity(intent);
            }
        }
    }
	/**
	 * Upload type chosen by the last photo link tapped. It stays -1 until one is tapped.
	 */
	private int returnUploadType=-1;
	
	/**
	 * 上传图片
	 * @param imagePath
	 * @param upType
	 */
	private void upload(String imagePath,int upType){
		
		// Starts an upload only with a non-empty path and a logged-in member. Otherwise nothing is
		// sent and no callback fires.
		YYApplication application=YYApplication.getInstance();
		Member member=application.getCurrentMember();
		if(!StringUtils.isEmpty(imagePath)&&member!=null){
				
				String imageSuffix = FileUtils.getFileExtName(imagePath);
				InputStream is=null;
				int imageSize=0;
				try {
					
					is=new FileInputStream(new File(imagePath));
					// The size comes from available() on a fresh file stream. A missing file
					// aborts the upload, while any other read error continues with size 0.
					imageSize=is.available();
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				APIInterface apiInterface=new AchiveInterface(mActivity);
				// The open stream goes to the async task, and this adapter is its callback, so
				// onResponeStart, onSuccess and onFailure receive its progress.
				APIAsyncTask task=apiInterface.uploadImageAsync(member.getId(), upType, FileUtils.getFileName(imagePath), imageSuffix, imageSize, is, this);
				
				try {
					// Registering the task with the activity lets the loading dialog's back-cancel
					// and removeAsyncTask in the callbacks reach it.
					mActivity.addAPIAsyncTask(task);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				
		}
		
	}

	
	/**
	 * 对语音和语音类型的视图进行赋值
	 * @param position
	 * @param sendVoiceContentView
	 * @param voiceTimeView
	 * @param message
	 */
	private void bindVoiceTypeData(final int position,TextView sendTimeView,final TextView sendVoiceContentView,TextView voiceTimeView,final ImageView unreadMessages,RecyclingImageView userImage, TextView userName,final Message message,
			final Member member){
		// Avatar handling is the same as in bindTextTypeData, including the reset for recycled
		// rows and the same click rules.
		userImage.setVisibility(View.GONE);
		userName.setVisibility(View.GONE);
		
		if(member!=null){
			userImage.setVisibility(View.VISIBLE);
			userImage.setImageBitmap(defaultBitmap);
			userImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(toMember==null){
						toMember=YYApplication.getInstance().getCurrentMember();
					}
					
					String memberId= member.getId();
					// 客服账号不进入空间
					if("1000001".equals(memberId)){
						return;
					}
					
					if(toMember==null 
							|| (memberId.equals(toMember.getId()))
							){
						return ;
					}
					
					Intent intent=new Intent(mActivity,MemberSpaceActivity.class);
					intent.putExtra("member", member);
					intent.putExtra("from","messageLeftFragment");
					intent.putExtra("show_sayhello_btn", false);
					mActivity.startActivity(intent);
				}
			});
			
			Image image=member.getImage();
			if(image!=null){
				String thumbnailUrl=image.getThumbnailUrl();

				userImage.setTag(thumbnailUrl);

				if (!StringUtils.isEmpty(thumbnailUrl)) {
					YYApplication.getInstance().getImageLoader().get(thumbnailUrl, VolleyUtil.getImageListener(userImage, defaultBitmap, defaultBitmap), imageWidht, imageHeight);
				}
			}
		}
		//显示时间
		String createDate=message.getCreateDate();
		
		// The time header rules are the same as in bindTextTypeData: show it after a gap of more
		// than 5 minutes and carry the reference time forward.
		if(position>0){
			Message tempMessage=(Message)getItem(position-1);
			String previousDate=tempMessage.getPreviousTime();
			if(StringUtils.isEmpty(previousDate)){
				previousDate=tempMessage.getCreateDate();
			}
			
			if(!isShowDate(createDate, previousDate)){
				sendTimeView.setVisibility(View.GONE);
				message.setPreviousTime(previousDate);
			}else{
				sendTimeView.setVisibility(View.VISIBLE);
				String format="yyyy-MM-dd HH:mm";
				if(DateUtils.isToday(createDate)){
					format="HH:mm";
				}
				
				sendTimeView.setText(DateUtils.getDateFormat(createDate,format));
				message.setPreviousTime(createDate);
			}
			
		}else{
			sendTimeView.setVisibility(View.VISIBLE);
			String format="yyyy-MM-dd HH:mm";
			if(DateUtils.isToday(createDate)){
				format="HH:mm";
			}
			sendTimeView.setText(DateUtils.getDateFormat(createDate,format));
			message.setPreviousTime(createDate);
		}
		
		
		// Only incoming voice rows have the marker. The DB answer arrives through a callback. A
		// true value hides the marker, since the click handler stores true once the message is
		// played.
		if (unreadMessages != null) {
			// 获取是否已经读取了语音
			db.isMessageAudioUnread(message.getId(), new YouYuanDb.IGetDBCallBack<Boolean>() {
				@Override
				public void callBack(Boolean isUnread) {
					// 已读取则隐藏未读标记，否则显示
					if (isUnread) {
						unreadMessages.setVisibility(View.INVISIBLE);
					} else {
						unreadMessages.setVisibility(View.VISIBLE);
					}
					// These tags let the click handler read the listened flag and the marker view.
					// The handler also uses the presence of the marker tag to tell incoming rows
					// from own rows.
					sendVoiceContentView.setTag(R.id.tag_is_unread, isUnread);
					sendVoiceContentView.setTag(R.id.tag_unread_view, unreadMessages);
				}
			});
		}
		// The click handler reads the position from this tag, so it follows the row the view is
		// currently bound to.
		sendVoiceContentView.setTag(R.id.tag_position, position);
		//准备动画背景
		if (position == currentPlayVoicePosition) {
			AnimationDrawable animationDrawable;
			if (unreadMessages == null) {
				animationDrawable = (AnimationDrawable) mActivity.getResources().getDrawable(R.anim.message_play_right_voice_anim_list);
				currentRightPlayAnimView = sendVoiceContentView;
				if (mActivity.isPlaying()) {
					sendVoiceContentView.setCompoundDrawablesWithIntrinsicBounds(null, null, animationDrawable, null);
					animationDrawable.start();
				} else {
					sendVoiceContentView.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultRightDrawable, null);
				}
			} else {
				animationDrawable = (AnimationDrawable) mActivity.getResources().getDrawable(R.anim.message_play_voice_anim_list);
				currentPlayAnimView = sendVoiceContentView;
				if (mActivity.isPlaying()) {
					sendVoiceContentView.setCompoundDrawablesWithIntrinsicBounds(animationDrawable, null, null, null);
					animationDrawable.start();
				} else {
					sendVoiceContentView.setCompoundDrawablesWithIntrinsicBounds(defaultDrawable, null, null, null);
				}
			}
			currentAnimDrawable = animationDrawable;
		} else {
			// Rows that are not playing always get the static icon, on the right for own voice and
			// on the left for incoming voice.
			if (unreadMessages == null) {
				sendVoiceContentView.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultRightDrawable, null);
			} else {
				sendVoiceContentView.setCompoundDrawablesWithIntrinsicBounds(defaultDrawable, null, null, null);
			}
		}
		final String audioUrl=message.getAudioUrl();
		sendVoiceContentView.setTag(R.id.tag_audio_url, audioUrl);
		sendVoiceContentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Remembered so stopAudio knows whether to reset the left or the right icon when
				// playback ends.
				mMsgType = message.getMessageType();
				String url = (String) sendVoiceContentView.getTag(R.id.tag_audio_url);
				
				// For own voice messages, a recording still stored on the device is played in
				// place of the remote URL.
				if (4 == mMsgType) {
					final String fileName = FileUtils.getFileName(url);
					String localFilePath = RecordFileOperator.getInstance().isExistLocalVoiceFile(fileName);
					if (LogUtils.DEBUG) {
						LogUtils.d("testVoice", "自己发出去的语音文件路径：" + url + ", 文件名称：" + fileName + ", 本地语音文件路径："
								+ localFilePath);
					}
					if (!StringUtils.isEmpty(localFilePath)) {// 使用本地已经存在的文件
						url = localFilePath;
					}
				}
				
				// 如果点击同一个item,暂停播放
				if (position == currentPlayVoicePosition) {
					// Tapping the row that is already current toggles it. A running animation
					// means playing, so both sound and animation stop. A stopped animation is
					// reattached and restarted together with playback.
					if (currentAnimDrawable != null&&currentAnimDrawable.isRunning()){//如果端点当前正在播放中的语音，将其停止，并将动画设置为普通状态
						currentAnimDrawable.stop();
						if (mMsgType == 2) {
							if (currentPlayAnimView != null) {
								currentPlayAnimView.setCompoundDrawablesWithIntrinsicBounds(defaultDrawable, null, null, null);
							}
						} else if (mMsgType == 4) {
							if (currentRightPlayAnimView != null) {
								currentRightPlayAnimView.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultRightDrawable, null);
							}
						}
						mActivity.stop();
					}else if(currentAnimDrawable!=null){//否则播放声音并播放动画
						// 放到适合的位置（左侧或右侧）
						if (mMsgType == 2) {
							if (currentPlayAnimView != null) {
								currentPlayAnimView.setCompoundDrawablesWithIntrinsicBounds(currentAnimDrawable, null, null, null);
							}
						} else if (mMsgType == 4) {
							if (currentRightPlayAnimView != null) {
								currentRightPlayAnimView.setCompoundDrawablesWithIntrinsicBounds(null, null, currentAnimDrawable, null);
							}
						}
						// With no URL, the animation is reattached but neither it nor playback
						// starts.
						if(!StringUtils.isEmpty(url)){
							currentAnimDrawable.start();
							mActivity.play(url);
						}
					}
				}else{//不同则播放当前新选择的声音
					
					//停止正在播放的动画
					if (currentAnimDrawable != null&&currentAnimDrawable.isRunning()) {
						// Tapping a different row first stops whatever is animating. Both side
						// views are reset and cleared, because either side may hold the old row.
						if(currentPlayAnimView!=null){
							currentPlayAnimView.setCompoundDrawablesWithIntrinsicBounds(defaultDrawable, null, null, null);
							currentPlayAnimView = null;
						}

						if (currentRightPlayAnimView != null) {
							currentRightPlayAnimView.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultRightDrawable, null);
							currentRightPlayAnimView = null;
						}

						currentAnimDrawable.stop();
						mActivity.stop();
					}
					// An empty URL only logs. The play position and animation are left as they
					// were.
					if(StringUtils.isEmpty(url)){
						LogUtils.d("语音url为空");
					}else{
						// The side is picked by whether the DB callback has already tagged this
						// view with an unread marker. Without the tag, the right-side animation is
						// used.
						Object obj = v.getTag(R.id.tag_unread_view);
						TextView currentTextView = (TextView) v;
						AnimationDrawable animationDrawable;
						if (obj == null) {
							animationDrawable = (AnimationDrawable) mActivity.getResources().getDrawable(R.anim.message_play_right_voice_anim_list);
							currentRightPlayAnimView = currentTextView;
							currentTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, animationDrawable, null);
						} else {
							animationDrawable = (AnimationDrawable) mActivity.getResources().getDrawable(R.anim.message_play_voice_anim_list);
							currentPlayAnimView = currentTextView;
							currentTextView.setCompoundDrawablesWithIntrinsicBounds(animationDrawable, null, null, null);
						}
						currentAnimDrawable = animationDrawable;
						if (position != currentPlayVoicePosition) {
							animationDrawable.start();
						} else {
							if (mMsgType == 2) {
								currentPlayAnimView.setCompoundDrawablesWithIntrinsicBounds(defaultDrawable, null, null, null);
							} else if (mMsgType == 4) {
								currentRightPlayAnimView.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultRightDrawable, null);
							}
						}
						// The new play position is taken from the view tag, which matches the row
						// just tapped.
						currentPlayVoicePosition = (Integer) v.getTag(R.id.tag_position);
						
						mActivity.play(url);

						// An incoming message not yet played has its marker hidden at once, and it
						// is flagged as listened both in memory and in the DB.
						if (obj instanceof ImageView) {
							boolean isUnread = (Boolean) v.getTag(R.id.tag_is_unread);
							// 如果没有读取过语音,将其标示为已经读取状态
							if (!isUnread) {
								((ImageView) obj).setVisibility(View.INVISIBLE);
								Message playMessage = getItem(currentPlayVoicePosition);
								playMessage.setAudioUnread(true);
								db.setMessageAudioUnread(playMessage.getId(), true);
							}
						}
					}
				}

			}
		});
		// The duration text comes from a string resource filled with the message's audio time.
		voiceTimeView.setText(mActivity.getString(R.string.str_qa_main_audio_time, Integer.valueOf(message.getAudioTime())));
	}
	
	
	/**
	 * 判断该消息是否需要显示消息日期<br/>
	 * 5分钟差之类显示时间
	 * @param start
	 * @param end
	 * @return
	 */
	private boolean isShowDate(String start,String end){
		
		// Strictly more than 5 minutes shows a header, so a gap of exactly 5 keeps it hidden.
		long minites=DateUtils.getIntervalMinutes(start, end);
		
		if(minites>5){
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * One holder per inflated row. Fields the row's layout lacks stay null: the failure icon and
	 * spinner exist only on own rows, and the unread marker only on incoming voice rows.
	 */
	private class ViewHolder{
		private TextView  sendTime;//显示消息发送时间
		private TextView  sendContent;//显示消息发送内容
		private TextView voiceTime;
		//对方
		private RecyclingImageView userImage;
		private TextView  userName;
		private ImageView sendFailureIcon;//发送失败图标 
		private ProgressBar sendMsgProgress;//发送消息的progressBar
		private ImageView unreadMessages;//未读消息，小图片
	}
	
	/**
	 * 停止语音播放动画
	 */
	public void onStopPlayAnim(){
		// Stops only the animation. Playback and the static icon are left as they are.
		if(currentAnimDrawable!=null
				&&currentAnimDrawable.isRunning()){
			currentAnimDrawable.stop();
		}
	}
	
	
	@Override
	public void onResponeStart(int tag) {
		
		try {

			// Only requests tagged 7 raise the loading dialog. Back-cancel on that dialog cancels
			// every async task the activity holds.
			if(tag==7){
				mActivity.showLoadingDialog("正在上传头像...");
			}
			
			LoadingDialog loadingDialog=mActivity.getLoadingDialog();
			if(loadingDialog!=null){
				loadingDialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {
					
					@Override
					public void onBackCancel(DialogInterface dialog) {
						
						mActivity.cancelAllAsyncTask();
					}
				});
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		
	}
	
	
	@Override
	public void onLoading(int tag, long count, long current) {
		
		
	}
	
	
	@Override
	public void onSuccess(int tag, Object object) {
		
		// For tag 7, a String result counts as success and anything else as failure. In debug
		// builds the returned string is appended to the toast.
		if (tag==7) {
			
			if (object instanceof String ) {	
				
				Tools.showToast("上传头像成功"+(LogUtils.DEBUG?":"+(String)object:""));
				
			}else {
				Tools.showToast("上传头像失败");
			}
				
		}
		
		// The task is removed and the dialog dismissed for every tag, whatever the result.
		try {
			mActivity.removeAsyncTask(tag);
			mActivity.dismissLoadingDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	
	@Override
	public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
		
		// The server message is shown only when one was given. The cleanup below runs either way.
		if(!StringUtils.isEmpty(strMsg)){
			Tools.showToast(strMsg);
		}
		
		try {
			mActivity.removeAsyncTask(tag);
			mActivity.dismissLoadingDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	
	@Override
	public void onCompletion(MediaPlayer player) {

		// When playback ends naturally, the adapter returns to the idle icons.
		stopAudio();
	}

	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		
		stopAudio();
		// Returning false tells MediaPlayer the error was not handled. The UI has already been
		// reset by stopAudio.
		return false;
	}
	
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}
	
	@Override
	public void rebackDefaultStatus() {
		// Invoked by the activity to put the playing row back to its idle state.
		stopAudio();
	}

	/**
	 * Stops playback at once, then posts the animation and icon reset to the UI thread, so it
	 * works from whichever thread calls it. mMsgType decides which side's icon is restored. The
	 * play position is kept, so the next tap on that row takes the same-row branch and starts it
	 * again.
	 */
	private void stopAudio() {
		if (mActivity != null) {
			mActivity.stop();

			if (currentAnimDrawable != null) {
				// 必须在UI线程中执行
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						currentAnimDrawable.stop();
						if (mMsgType == 2) {
							if (currentPlayAnimView != null) {
								currentPlayAnimView.setCompoundDrawablesWithIntrinsicBounds(defaultDrawable, null, null, null);
							}
						} else if (mMsgType == 4) {
							if (currentRightPlayAnimView != null) {
								currentRightPlayAnimView.setCompoundDrawablesWithIntrinsicBounds(null, null, defaultRightDrawable, null);
							}
						}
					}
				});
			}

		}

	}

}
