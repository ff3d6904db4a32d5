/*
 * Feeds a chat ListView with text and voice messages. It picks one of four row layouts (received
 * or sent, text or voice) from each message's type, then binds avatars, timestamps, HTML content
 * with in-app links, and voice playback controls. Sent messages are added to listMessage and also
 * tracked in locSendMessages. Later success, failure or server-refresh calls find them by text
 * content or audio file name, then update their send state or swap in the server copy. Playback
 * goes through the hosting MessageContentActivity (play, stop, isPlaying), while this adapter
 * keeps the playing row's position, animation and view and resets them from player callbacks
 * through stopAudio. It is also the HTTP callback for picture uploads started from links in
 * message text, showing a loading dialog and toasts around the request.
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
 * 聊天详情适配器
 */
public class MessageChatAdapter extends BaseAdapter implements HttpResponeCallBack,PlayEventListener{

	// IMVT_COM_MSG 收到对方的消息
	// IMVT_TO_MSG 自己发送出去的消息
	public interface IMsgViewType {
		// 收到对方的消息
		int IMVT_COM_MSG = 1;
		/**
		 * Voice variants of the received and sent rows; getItemViewType hands these values
		 * straight to ListView as view types.
		 */
		int IMVT_COM_VOICE_MSG = 2;
		// 自己发送出去的消息
		int IMVT_TO_MSG = 3;
		int IMVT_TO_VOICE_MSG = 4;
	}

	/**
	 * Number of view types reported to ListView; it must exceed the largest type value returned
	 * (4), because ListView uses view types as indexes from 0 up to this count minus one.
	 */
	private static final int ITEMCOUNT = 5;

	private LayoutInflater mInflater;

	/**
	 * Backing list for all rows, in display order; getView, getItem and currentPlayVoicePosition
	 * all index into it.
	 */
	private ArrayList<Message> listMessage=new ArrayList<Message>();

	private MessageContentActivity mActivity;

	/**
	 * Playback UI state shared by the bind code, the click handler and stopAudio: the animation on
	 * the playing row, and the received-side and sent-side text views that carry it.
	 */
	private AnimationDrawable currentAnimDrawable;
	private TextView currentPlayAnimView;
	private TextView currentRightPlayAnimView;
	/**
	 * Position in listMessage of the voice row being played, or -1 for none; a row bound at this
	 * position gets the playing animation again.
	 */
	private int currentPlayVoicePosition=-1;
	/*** 保存本地输入发送的文字 ***/
	private ArrayList<Message> locSendMessages=new ArrayList<Message>();

	/**
	 * Other party and current user; with the single-argument constructor both stay null, and the
	 * bind code then hides the avatar.
	 */
	private Member comMember=null;
	private Member toMember=null;

	/*** 图像尺寸 ***/
	private int imageWidht=0;
	/**
	 * Size requested from the image loader for avatars; both stay 0 with the single-argument
	 * constructor.
	 */
	private int imageHeight=0;

	/**
	 * Placeholder avatar shown before and when an avatar load fails; only the two-argument
	 * constructor decodes it.
	 */
	private Bitmap defaultBitmap=null;
	/*** 默认的图像 ***/
	private Drawable defaultDrawable;
	/**
	 * Static sent-side voice icon, drawn to the right of the text; defaultDrawable is the
	 * received-side icon drawn on the left.
	 */
	private Drawable defaultRightDrawable;
	
	private SmileyParser mSmileyParser;
	/**
	 * Message type of the voice row clicked last; stopAudio uses it to choose whether the received
	 * or the sent view gets its static icon back.
	 */
	private int mMsgType=0;
	/**
	 * Upload type passed to upload(); a photo link sets it to 1.
	 */
	private int returnUploadType=-1;
	
	/**
	 * Database helper that reads and writes the per-message audio flag through callbacks.
	 */
	final YouYuanDb db;

	/**
	 * Builds an adapter without members, avatar size or placeholder bitmap. It registers itself
	 * with the activity as the play-event listener, so player callbacks reach stopAudio.
	 */
	public MessageChatAdapter(MessageContentActivity context) {
		mInflater = LayoutInflater.from(context);
		this.mActivity = context;
		mActivity.setPlaySoundListener(this);
		defaultDrawable = context.getResources().getDrawable(
				R.drawable.message_play_voice_anim_3);
		defaultRightDrawable = context.getResources().getDrawable(
				R.drawable.message_play_right_voice_anim_3);
		mSmileyParser=SmileyParser.getInstance(context);
		db=YouYuanDb.getInstance(mActivity);
	}

	/**
	 * Full constructor: besides the other constructor's setup, it reads the avatar size, takes the
	 * current member from the application as the sender side and decodes the placeholder avatar.
	 */
	public MessageChatAdapter(MessageContentActivity context,Member comMember) {
		mInflater = LayoutInflater.from(context);
		this.mActivity = context;
		mActivity.setPlaySoundListener(this);
		defaultDrawable = context.getResources().getDrawable(
				R.drawable.message_play_voice_anim_3);
		defaultRightDrawable = context.getResources().getDrawable(
				R.drawable.message_play_right_voice_anim_3);
		imageWidht=(int)context.getResources().getDimension(R.dimen.message_user_image_width);
		imageHeight=(int)context.getResources().getDimension(R.dimen.message_user_image_height);
		mSmileyParser=SmileyParser.getInstance(context);
		this.comMember=comMember;
		toMember=YYApplication.getInstance().getCurrentMember();
		
		defaultBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.ask_4_info_sayhello_user_img_default);
		db=YouYuanDb.getInstance(mActivity);
	}

	/**
	 * 填充数据
	 * 
	 * @param list
	 *            消息数据
	 */
	public void setData(ArrayList<Message> list) {
		// Appends rather than replaces, and does not notify the list; callers call clearData first
		// when replacing, and refresh the view themselves.
		listMessage.addAll(list);
	}

	public void setData(List<Message> list) {
		listMessage.addAll(list);
	}
	
	/**
	 * 把发送的消息显示在ListView上
	 * 
	 * @param message
	 *            发送的消息
	 */
	public void sendContentToListView(Message message) {
		// The same instance goes into both lists, so a send-state change made through either list
		// shows in the other, and indexOf in clearLocSendMessage can find it.
		listMessage.add(message);
		// 保存信息
		locSendMessages.add(message);
		notifyDataSetChanged();
	}

	/**
	 * 清除本地保存的发送过的信息
	 */
	public synchronized void clearLocSendMessage(ArrayList<Message> messages) {
		// Reconciles local echoes with messages returned by the server. Only local messages
		// flagged isLocationText are checked. Text rows match on equal content, and voice rows on
		// the audio file name without suffix, so a local path and a server URL ending in the same
		// name match. Each match replaces the local row at its index in listMessage and leaves
		// both the caller's list and locSendMessages. For example, a local "hi" at index 4 becomes
		// the server's "hi" and is dropped from messages. The list is not notified here.
		if (messages != null && messages.size() != 0 && locSendMessages != null &&
				locSendMessages.size() > 0 && listMessage.size() > 0) {
			synchronized(locSendMessages) {
				// Matches are collected and removed only after the loops, so neither list changes
				// while it is being iterated.
				List<Message> delList = new ArrayList<Message>(); // 需要删除的item
				List<Message> delNewList = new ArrayList<Message>(); // 需要删除的item
				for (Message message : locSendMessages) {
					synchronized (listMessage) {
						if (message.isLocationText()) {
							int messageType = message.getMessageType();
							for (Message newMessage : messages) {
								if (LogUtils.DEBUG) {
									LogUtils.e("clearLocSendMessage index , message content--> "
											+ message.getContent() + ", new message content--> "
											+ newMessage.getContent());
								}
								switch (messageType) {
									case IMsgViewType.IMVT_COM_MSG:
									case IMsgViewType.IMVT_TO_MSG:
										if (message.getContent().equals(newMessage.getContent())) {
											int index = listMessage.indexOf(message);
											if (index != -1) {
												listMessage.set(index, newMessage);
											}
											delNewList.add(newMessage);
											delList.add(message);
										}
										break;

									case IMsgViewType.IMVT_COM_VOICE_MSG:
									case IMsgViewType.IMVT_TO_VOICE_MSG:
										if (FileUtils.getFileNameNoSuffix(message.getAudioUrl())
												.equals(FileUtils.getFileNameNoSuffix(newMessage.getAudioUrl()))) {
											int index = listMessage.indexOf(message);
											if (index != -1) {
												listMessage.set(index, newMessage);
											}
											delNewList.add(newMessage);
											delList.add(message);
										}
										break;
										
									default:
										break;
								}
							}
						}
					}
				}
				messages.removeAll(delNewList);
				locSendMessages.removeAll(delList);
			}
		}
	}
	
	public void sendMessageFailure() {
		sendMessageFailure(true);
	}
	
	/**
	 * Marks tracked text messages as failed with send type 3, which getView shows as the failure
	 * icon. For each tracked message, the first list entry with equal content and the local flag
	 * is changed. With isRemoveIndex true the message also leaves locSendMessages, so later
	 * success or reconcile calls skip it; with false it stays tracked.
	 */
	public void sendMessageFailure(boolean isRemoveIndex) {
		List<Message> delList=new ArrayList<Message>(); // 需要删除的Index
		// 如果返回失败，则在本地添加的消息 把发送状态改为 失败
		if(locSendMessages!=null&&listMessage.size()>0){
			int size=locSendMessages.size();
			for(int i=0;i<size;i++){
				Message message=locSendMessages.get(i);
				for(Message newMessage:listMessage){
					if(message.getContent().equals(newMessage.getContent())){
						if(LogUtils.DEBUG){
							LogUtils.e("是否为本地添加 " + newMessage.isLocationText());
						}
						if (newMessage.isLocationText()) {
							newMessage.setSendType(3);
							if (isRemoveIndex) {
								delList.add(message);
							}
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
	 * Marks tracked text messages as sent with send type 2, which getView shows with neither
	 * progress bar nor failure icon. Entries stay in locSendMessages, so clearLocSendMessage can
	 * still swap them for the server copies.
	 */
	public void sendMessageSuccess() {
		// 如果发送成功 把发送状态改为 成功
		if(locSendMessages!=null&&listMessage.size()>0){
			for(Message message:locSendMessages){
				for(Message newMessage:listMessage){
					if(message.getContent().equals(newMessage.getContent())){
						if(LogUtils.DEBUG){
							LogUtils.e("是否为本地添加 " + newMessage.isLocationText());
						}
						if (newMessage.isLocationText()) {
							newMessage.setSendType(2);
							notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}
	}

	public void sendVoiceMessageFailure() {
		sendVoiceMessageFailure(true);
	}
	
	/**
	 * Voice counterpart of sendMessageFailure; it matches on audio file name without suffix
	 * instead of text, and resets currentPlayVoicePosition to -1 so the refresh rebinds no row
	 * with the playing animation.
	 */
	public void sendVoiceMessageFailure(boolean isRemoveIndex) {
		List<Message> delList=new ArrayList<Message>(); // 需要删除的Index
		// 如果返回失败，则在本地添加的消息 把发送状态改为 失败
		if(locSendMessages!=null&&listMessage.size()>0){
			int size=locSendMessages.size();
			for(int i=0;i<size;i++){
				Message message=locSendMessages.get(i);
				for(Message newMessage:listMessage){
					if(FileUtils.getFileNameNoSuffix(message.getAudioUrl()).equals(FileUtils.getFileNameNoSuffix(newMessage.getAudioUrl()))){
						if(LogUtils.DEBUG){
							LogUtils.e("是否为本地添加 " + newMessage.isLocationText());
						}
						if (newMessage.isLocationText()) {
							newMessage.setSendType(3);
							if (isRemoveIndex) {
								delList.add(message);
							}
							currentPlayVoicePosition=-1;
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
	 * Voice counterpart of sendMessageSuccess; it sets send type 2 on matching local voice rows
	 * and clears the playing position as the failure path does.
	 */
	public void sendVoiceMessageSuccess() {
		// 如果发送成功 把发送状态改为 成功
		if(locSendMessages!=null&&listMessage.size()>0){
			for(Message message:locSendMessages){
				for(Message newMessage:listMessage){
					if(FileUtils.getFileNameNoSuffix(message.getAudioUrl()).equals(FileUtils.getFileNameNoSuffix(newMessage.getAudioUrl()))){
						if(LogUtils.DEBUG){
							LogUtils.e("是否为本地添加 " + newMessage.isLocationText());
						}
						if (newMessage.isLocationText()) {
							newMessage.setSendType(2);
							currentPlayVoicePosition=-1;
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
		return listMessage != null ? listMessage.size() : 0;
	}

	@Override
	public Message getItem(int position) {
		// Returns null past the end; the bind code only asks for position - 1 when position > 0,
		// which stays in range.
		return listMessage != null && position < listMessage.size() ? listMessage
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 消息item的类型(根据消息类型)
	 * 
	 * @param position
	 *            item 所在位置
	 * @return 返回显示item类型
	 */
	@Override
	public int getItemViewType(int position) {
		// Returns the message type itself when it is one of the four known values and maps any
		// other type to the received text row. It returns -1 when the position is past the end or
		// holds null.
		if (position < listMessage.size()) {
			Message message = listMessage.get(position);
			if (message != null) {
				int messageType = message.getMessageType();
				switch (messageType) {
				case IMsgViewType.IMVT_TO_MSG:
					return IMsgViewType.IMVT_TO_MSG;
				case IMsgViewType.IMVT_COM_MSG:
					return IMsgViewType.IMVT_COM_MSG;
				case IMsgViewType.IMVT_COM_VOICE_MSG:
					return IMsgViewType.IMVT_COM_VOICE_MSG;
				case IMsgViewType.IMVT_TO_VOICE_MSG:
					return IMsgViewType.IMVT_TO_VOICE_MSG;

				default:
					return IMsgViewType.IMVT_COM_MSG;
				}
			}
		}
		return -1;
	}

	@Override
	public int getViewTypeCount() {
		return ITEMCOUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 主要是实现多条目
		// 根据position ,判断出 当前的 该显示哪个 条目
		int messageType = getItemViewType(position);
		// A -1 type skips inflation and binding and returns convertView as it was passed in.
		if(messageType!=-1){
			Message message = (Message) getItem(position);
		ViewHolder viewHolder = null;
		// ListView only passes back a recycled view of the same view type, so a recycled view's
		// tag holds a holder built for this same layout.
		if (null == convertView) {
			if (messageType == IMsgViewType.IMVT_COM_MSG) {
				// 得到对话 左边的消息布局
				convertView = mInflater
						.inflate(R.layout.message_chat_item_text_left, null);
				viewHolder = new ViewHolder();
				viewHolder.sendTime = (TextView) convertView
						.findViewById(R.id.message_chat_send_time);
				viewHolder.sendContent = (TextView) convertView
						.findViewById(R.id.message_chat_content);
				viewHolder.userImage = (RecyclingImageView) convertView
						.findViewById(R.id.message_member_image);
				viewHolder.userName = (TextView) convertView
						.findViewById(R.id.message_member_name);
			} else if (messageType == IMsgViewType.IMVT_TO_MSG) {
				// 得到 对话 右边的消息布局
				convertView = mInflater.inflate(
						R.layout.message_chat_item_text_right, null);
				viewHolder = new ViewHolder();
				viewHolder.sendTime = (TextView) convertView
						.findViewById(R.id.message_chat_send_time);
				viewHolder.sendContent = (TextView) convertView
						.findViewById(R.id.message_chat_content);
				// Only sent rows have the failure icon and progress bar; the send-state switches
				// below use them.
				viewHolder.sendFailureIcon = (ImageView) convertView
						.findViewById(R.id.btn_message_send_failure);
				viewHolder.sendMsgProgress=(ProgressBar)convertView.findViewById(R.id.send_message_progress);
				viewHolder.userImage = (RecyclingImageView) convertView
						.findViewById(R.id.message_member_image);
				viewHolder.userName = (TextView) convertView
						.findViewById(R.id.message_member_name);
			}else if (messageType == IMsgViewType.IMVT_COM_VOICE_MSG) {
				// 得到对话 左边的消息布局
				convertView = mInflater
						.inflate(R.layout.message_chat_item_voice_left, null);
				viewHolder = new ViewHolder();
				viewHolder.sendTime = (TextView) convertView
						.findViewById(R.id.message_chat_send_time);
				viewHolder.sendContent = (TextView) convertView
						.findViewById(R.id.message_chat_voice_content);
				// Voice rows use sendContent as the clickable voice bubble and add a duration
				// view; only received voice rows have the unread indicator.
				viewHolder.voiceTime=(TextView)convertView
						.findViewById(R.id.message_chat_voice_time);
				viewHolder.unreadMessages=(ImageView)convertView
						.findViewById(R.id.unread_voice_messages);
				viewHolder.userImage = (RecyclingImageView) convertView
						.findViewById(R.id.message_member_image);
				viewHolder.userName = (TextView) convertView
						.findViewById(R.id.message_member_name);
			} else if (messageType == IMsgViewType.IMVT_TO_VOICE_MSG) {
				// 得到 对话 右边的消息布局
				convertView = mInflater.inflate(
						R.layout.message_chat_item_voice_right, null);
				viewHolder = new ViewHolder();
				viewHolder.sendTime = (TextView) convertView
						.findViewById(R.id.message_chat_send_time);
				viewHolder.sendContent = (TextView) convertView
						.findViewById(R.id.message_chat_voice_content);
				viewHolder.voiceTime=(TextView)convertView
						.findViewById(R.id.message_chat_voice_time);
				viewHolder.sendFailureIcon = (ImageView) convertView
						.findViewById(R.id.btn_message_send_failure);
				viewHolder.sendMsgProgress=(ProgressBar)convertView.findViewById(R.id.send_message_progress);
				viewHolder.userImage = (RecyclingImageView) convertView
						.findViewById(R.id.message_member_image);
				viewHolder.userName = (TextView) convertView
						.findViewById(R.id.message_member_name);
			}
			
			if (convertView != null) {
				convertView.setTag(viewHolder);
			}
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (messageType == IMsgViewType.IMVT_COM_MSG) {
			// Received rows show comMember's avatar, sent rows toMember's.
			bindTextTypeData(position, viewHolder.sendTime,
					viewHolder.sendContent, viewHolder.userImage,
					viewHolder.userName, message,comMember);
		} else if (messageType == IMsgViewType.IMVT_TO_MSG) {
			bindTextTypeData(position, viewHolder.sendTime,
					viewHolder.sendContent, viewHolder.userImage,
					viewHolder.userName, message,toMember);
			// Send type 1 shows the progress bar, 3 shows the failure icon, and any other value (2
			// after sendMessageSuccess) shows neither.
			switch (message.getSendType()) {
			// 发送中
			case 1:
				viewHolder.sendFailureIcon.setVisibility(View.GONE);
				viewHolder.sendMsgProgress.setVisibility(View.VISIBLE);
				break;
			// 发送失败
			case 3:
				viewHolder.sendFailureIcon.setVisibility(View.VISIBLE);
				viewHolder.sendMsgProgress.setVisibility(View.GONE);
				break;

			default:
				viewHolder.sendFailureIcon.setVisibility(View.GONE);
				viewHolder.sendMsgProgress.setVisibility(View.GONE);
				break;
			}
		}else if (messageType == IMsgViewType.IMVT_COM_VOICE_MSG) {
			bindVoiceTypeData(position, viewHolder.sendTime,
					viewHolder.sendContent, viewHolder.voiceTime,viewHolder.unreadMessages, 
					viewHolder.userImage, viewHolder.userName,message,comMember);
		} else if (messageType == IMsgViewType.IMVT_TO_VOICE_MSG) {
			// Passing null as the unread view marks a sent row inside bindVoiceTypeData: the icon
			// goes on the right and no database lookup is made.
			bindVoiceTypeData(position, viewHolder.sendTime,
					viewHolder.sendContent, viewHolder.voiceTime,null, 
					viewHolder.userImage, viewHolder.userName,message,toMember);
			// The duration is hidden while sending (1) and after failure (3), and shown otherwise.
			switch (message.getSendType()) {
			// 发送中
			case 1:
				viewHolder.voiceTime.setVisibility(View.GONE);
				viewHolder.sendMsgProgress.setVisibility(View.VISIBLE);
				viewHolder.sendFailureIcon.setVisibility(View.GONE);
				break;
			// 发送失败
			case 3:
				viewHolder.voiceTime.setVisibility(View.GONE);
				viewHolder.sendMsgProgress.setVisibility(View.GONE);
				viewHolder.sendFailureIcon.setVisibility(View.VISIBLE);
				break;

			default:
				viewHolder.voiceTime.setVisibility(View.VISIBLE);
				viewHolder.sendMsgProgress.setVisibility(View.GONE);
				viewHolder.sendFailureIcon.setVisibility(View.GONE);
				break;
			}
		}
		}
		return convertView;
	}

	/**
	 * Caches one row's child views; fields for views absent from a layout stay null.
	 */
	private class ViewHolder {
		private TextView sendTime;
		private TextView userName;
		private TextView sendContent;
		private TextView voiceTime;
		private ImageView sendFailureIcon;
		private ProgressBar sendMsgProgress;
		private RecyclingImageView userImage;
		private ImageView unreadMessages;
	}
	
	/**
	 * Binds avatar, timestamp and message body for a text row, using member for the avatar and its
	 * click target.
	 */
	private void bindTextTypeData(final int position, TextView sendTimeView,
			TextView sendContentView,
			RecyclingImageView userImage, TextView userName,
			final Message message,final Member member) {
		// Avatar and name start hidden, so a recycled row shows no avatar when member is null; the
		// name view is never made visible here.
		userImage.setVisibility(View.GONE);
		userName.setVisibility(View.GONE);
		if (member!=null) {
			userImage.setVisibility(View.VISIBLE);
			// The placeholder goes in before the image loader request, so a recycled row does not
			// keep showing the previous avatar while the new one loads.
			userImage.setImageBitmap(defaultBitmap);
			userImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String memberId=member.getId();
					// toMember can still be null here, so it is fetched from the application when
					// the avatar is clicked.
					if (toMember==null) {
						toMember=YYApplication.getInstance().getCurrentMember();
					}
					// Opens the member page only when the member's id differs from the fixed id
					// literal and from the current user's own id; with no current user nothing
					// opens.
					if (!"1000001".equals(memberId)&&toMember!=null&&!memberId.equals(toMember.getId())) {
						Intent intent = new Intent(mActivity,
								MemberSpaceActivity.class);
						intent.putExtra("member", member);
						intent.putExtra("from", "messageLeftFragment");
						intent.putExtra("show_sayhello_btn", false);
						mActivity.startActivity(intent);
					}
				}
			});
			Image image=member.getImage();
			if(image!=null){
				String imageUrl=image.getThumbnailUrl();
				userImage.setTag(imageUrl);
				if (!StringUtils.isEmpty(imageUrl)) {
					YYApplication.getInstance().getImageLoader().get(imageUrl, VolleyUtil.getImageListener(userImage, defaultBitmap, defaultBitmap), imageWidht, imageHeight);
				}
			}
		}
		String createDate = message.getCreateDate();
		
		// A timestamp shows on the first row and whenever isShowDate finds more than 5 minutes
		// since the previous row's anchor time. While timestamps stay hidden, the anchor
		// (previousTime) is copied forward, so gaps are measured from the last shown time. With
		// messages at 10:00, 10:03 and 10:06, the second is 3 minutes from the 10:00 anchor and
		// hidden; the third is 6 minutes from it and shown.
		if (position > 0) {
			Message tempMessage = getItem(position - 1);
			// Falls back to createDate when the previous row has no previousTime yet; this code
			// sets it only when a row is bound.
			String previousDate = tempMessage.getPreviousTime();
			if (StringUtils.isEmpty(previousDate)) {
				previousDate = tempMessage.getCreateDate();
			}

			if (!isShowDate(createDate, previousDate)) {
				sendTimeView.setVisibility(View.GONE);
				message.setPreviousTime(previousDate);
			} else {
				sendTimeView.setVisibility(View.VISIBLE);
				String format = "yyyy-MM-dd HH:mm";
				// Timestamps from today show only the time; older ones also show the date.
				if (DateUtils.isToday(createDate)) {
					format = "HH:mm";
				}
				sendTimeView
						.setText(DateUtils.getDateFormat(createDate, format));
				message.setPreviousTime(createDate);
			}
		} else {
			sendTimeView.setVisibility(View.VISIBLE);
			String format = "yyyy-MM-dd HH:mm";
			if (DateUtils.isToday(createDate)) {
				format = "HH:mm";
			}
			sendTimeView.setText(DateUtils.getDateFormat(createDate, format));
			message.setPreviousTime(createDate);
		}
		
		String msgContent=message.getContent();
		if (!StringUtils.isEmpty(msgContent)) {
			// Content is parsed as HTML before smiley spans are added; LinkMovementMethod makes
			// the resulting link spans respond to taps.
			sendContentView.setText(mSmileyParser.addSmileySpans(Html.fromHtml(msgContent)));
			sendContentView.setMovementMethod(LinkMovementMethod.getInstance());
			CharSequence text = null;
			try {
				text = sendContentView.getText();
				// Each URLSpan is replaced by a RedirectURLSpan over the same range, so taps go
				// through the handler below instead of the default link opening.
				if (text instanceof Spannable) {
					// 把链接替换为自定义的跳转处理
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

	/**
	 * Link span that routes taps into the app: picture upload for photo links, WebViewActivity for
	 * everything else.
	 */
	private class RedirectURLSpan extends URLSpan {
		private String mUrl;

		public RedirectURLSpan(String url) {
			super(url);
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			if (LogUtils.DEBUG) {
				LogUtils.e("重定向url RedirectURLSpan " + mUrl);
			}
			if (!StringUtils.isEmpty(mUrl)) {
				if (!mUrl.startsWith("http://") && !mUrl.startsWith("https://") && !mUrl.startsWith("www.")) {
					int index = mUrl.toLowerCase().indexOf("photo");
					if (index > -1) {
						returnUploadType = 1;
						try {
							mActivity.showInsertPictureDialog(returnUploadType, false, new InsertPictureDialog.InsertionPictureOnFinishListener() {

								@Override
								public void onAddImageFinish(String imagePath, Bitmap bitmap) {
									if (LogUtils.DEBUG) {
										LogUtils.e("imagePath =========" + imagePath + " bitmap " + bitmap);
									}
									upload(imagePath, returnUploadType);
								}
							});
							// Returning here skips the web view; if showing the dialog throws,
							// control falls through and the link opens unchanged in the web view.
							return;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						YYPreferences preferences = YYPreferences.getInstance(mActivity);
						// The prefixed value is written back to mUrl, so the span keeps it for
						// later taps.
						mUrl = YouYuanHttp.URL_HOST + "(" + preferences.getSessionId() + ")" + mUrl;
					}
				}
				
				Intent intent = new Intent(mActivity, WebViewActivity.class);
				intent.putExtra("url", mUrl);
				mActivity.startActivity(intent);
			}
		}
	}
	
	/**
	 * Opens the chosen image file and starts an upload task for the current member, with this
	 * adapter as callback (onResponeStart, onSuccess, onFailure). It does nothing for an empty
	 * path or when there is no current member, and returns without uploading if the file cannot be
	 * opened.
	 */
	private void upload(String imagePath,int uploadType) {
		YYApplication application=YYApplication.getInstance();
		Member member=application.getCurrentMember();
		
		if(!StringUtils.isEmpty(imagePath)&&member!=null){
			String imageSuffix = FileUtils.getFileExtName(imagePath);
			InputStream is = null;
			int imageSize = 0;
			try {
				is = new FileInputStream(new File(imagePath));
				// The size sent with the request is the byte count available() reports on the
				// freshly opened stream; the stream is passed to the task and not closed here.
				imageSize = is.available();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			APIInterface apiInterface=new AchiveInterface(mActivity);
			APIAsyncTask task=apiInterface.uploadImageAsync(member.getId(), uploadType, FileUtils.getFileName(imagePath), imageSuffix, imageSize, is, this);
			try {
				// Registering the task with the activity lets the loading dialog's back handler
				// stop it through cancelAllAsyncTask.
				mActivity.addAPIAsyncTask(task);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Binds a voice row. It sets avatar and timestamp as for text rows, the unread indicator for
	 * received rows, and the play icon for the current playback state, then adds a click handler
	 * that starts, stops or switches playback. A null unreadMessages marks a sent row.
	 */
	private void bindVoiceTypeData(final int position, TextView sendTimeView,
			final TextView sendVoiceContentView, TextView voiceTimeView,final ImageView unreadMessages,
			RecyclingImageView userImage, TextView userName,
			final Message message,final Member member) {
		userImage.setVisibility(View.GONE);
		userName.setVisibility(View.GONE);
		if (member!=null) {
			userImage.setVisibility(View.VISIBLE);
			userImage.setImageBitmap(defaultBitmap);
			userImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (toMember==null) {
						toMember=YYApplication.getInstance().getCurrentMember();
					}
					String memberId=member.getId();
					// Same member-page rule as for text rows, but without the show_sayhello_btn
					// extra.
					if (!"1000001".equals(memberId)&&toMember!=null&&!memberId.equals(toMember.getId())) {
						Intent intent = new Intent(mActivity,
								MemberSpaceActivity.class);
						intent.putExtra("member", member);
						intent.putExtra("from", "messageLeftFragment");
						mActivity.startActivity(intent);
					}
				}
			});
			Image image=member.getImage();
			if(image!=null){
				String imageUrl=image.getThumbnailUrl();
				userImage.setTag(imageUrl);
				if (!StringUtils.isEmpty(imageUrl)) {
					YYApplication.getInstance().getImageLoader().get(imageUrl, VolleyUtil.getImageListener(userImage, defaultBitmap, defaultBitmap), imageWidht, imageHeight);
				}
			}
		}
		String createDate = message.getCreateDate();
		
		if (position > 0) {
			Message tempMessage = getItem(position - 1);
			String previousDate = tempMessage.getPreviousTime();
			if (StringUtils.isEmpty(previousDate)) {
				previousDate = tempMessage.getCreateDate();
			}

			if (!isShowDate(createDate, previousDate)) {
				sendTimeView.setVisibility(View.GONE);
				message.setPreviousTime(previousDate);
			} else {
				sendTimeView.setVisibility(View.VISIBLE);
				String format = "yyyy-MM-dd HH:mm";
				if (DateUtils.isToday(createDate)) {
					format = "HH:mm";
				}
				sendTimeView
						.setText(DateUtils.getDateFormat(createDate, format));
				message.setPreviousTime(createDate);
			}
		} else {
			sendTimeView.setVisibility(View.VISIBLE);
			String format = "yyyy-MM-dd HH:mm";
			if (DateUtils.isToday(createDate)) {
				format = "HH:mm";
			}
			sendTimeView.setText(DateUtils.getDateFormat(createDate, format));
			message.setPreviousTime(createDate);
		}

		if(unreadMessages!=null){
			// The lookup answers through a callback: true hides the indicator and false shows it.
			// The result and the indicator are stored as tags on the voice view, and the click
			// handler reads them to tell the row's side and whether to flip the flag.
			db.isMessageAudioUnread(message.getId(), new YouYuanDb.IGetDBCallBack<Boolean>() {
				
				@Override
				public void callBack(Boolean result) {
					if (result) {
						unreadMessages.setVisibility(View.INVISIBLE);
					}else {
						unreadMessages.setVisibility(View.VISIBLE);
					}
					sendVoiceContentView.setTag(R.id.tag_is_unread, result);
					sendVoiceContentView.setTag(R.id.tag_unread_view,
							unreadMessages);
				}
			});
		}
		
		// The click handler reads the position back from this tag to set currentPlayVoicePosition.
		sendVoiceContentView.setTag(R.id.tag_position, position);
		// 根据播放状态设置语音图标
		// 如果当前条目 等于 正在播放的 条目位置
		AnimationDrawable animDrawable=null;
		// When the row being bound is the playing one, as after scrolling it back into view or a
		// notifyDataSetChanged, it gets a fresh animation. The shared view and animation fields
		// are pointed at this view, so later stop calls reset the view actually on screen. The
		// animation only runs while the activity reports it is playing.
		if (position == currentPlayVoicePosition
				) {
			if (unreadMessages == null) {
				animDrawable = (AnimationDrawable) mActivity
						.getResources().getDrawable(
								R.anim.message_play_right_voice_anim_list);
				// 默认音乐播放中
				if (mActivity.isPlaying()) {
					sendVoiceContentView
							.setCompoundDrawablesWithIntrinsicBounds(null,
									null, animDrawable, null);
					animDrawable.start();
				}else {
					sendVoiceContentView
					.setCompoundDrawablesWithIntrinsicBounds(null,
							null, defaultRightDrawable, null);
				}
			} else {
				animDrawable = (AnimationDrawable) mActivity
						.getResources().getDrawable(
								R.anim.message_play_voice_anim_list);
				// 默认音乐播放中
				if (mActivity.isPlaying()) {
					
					sendVoiceContentView
							.setCompoundDrawablesWithIntrinsicBounds(
									animDrawable, null, null, null);
					animDrawable.start();
				}else {
					sendVoiceContentView
					.setCompoundDrawablesWithIntrinsicBounds(
							defaultDrawable, null, null, null);
				}
			}
			if (unreadMessages == null) {
				currentRightPlayAnimView=sendVoiceContentView;
			} else {
				currentPlayAnimView=sendVoiceContentView;
			}
			currentAnimDrawable=animDrawable;
		}else {
			if (unreadMessages == null) {
				sendVoiceContentView
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null, defaultRightDrawable, null);
			}else {
				sendVoiceContentView
						.setCompoundDrawablesWithIntrinsicBounds(
						defaultDrawable, null, null, null);
			}
		}
		
		String audioUrl=message.getAudioUrl();
		// The URL is read back from this tag at click time rather than from the captured message.
		sendVoiceContentView.setTag(R.id.tag_audio_url, audioUrl);
		sendVoiceContentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMsgType=message.getMessageType();
				String voiceUrl=(String) sendVoiceContentView.getTag(R.id.tag_audio_url);
				// Sent voice plays the local recording with the same file name when one is found,
				// and otherwise the URL.
				if(mMsgType==IMsgViewType.IMVT_TO_VOICE_MSG){
					// 自己发出去的语音优先播放本地文件
					String fileName = FileUtils.getFileName(voiceUrl);
					String localFilePath = RecordFileOperator.getInstance().isExistLocalVoiceFile(fileName);
					if(LogUtils.DEBUG){
						LogUtils.d("testVoice", "自己发出去的语音文件路径：" + voiceUrl + ", 文件名称：" + fileName
								+ ", 本地语音文件路径：" + localFilePath);
					}
					if(!StringUtils.isEmpty(localFilePath)){
						voiceUrl = localFilePath;
					}
				}
				
				// Tapping the playing row toggles it. A running animation means playback is on, so
				// playback stops and the icon resets. Otherwise the existing animation goes back
				// on the view and playback starts again from the URL.
				if (position == currentPlayVoicePosition) {
					
					if (currentAnimDrawable != null
							&& currentAnimDrawable.isRunning()) {
						currentAnimDrawable.stop();
						if(mMsgType==IMsgViewType.IMVT_COM_VOICE_MSG){
							if (currentPlayAnimView!=null) {
								currentPlayAnimView
										.setCompoundDrawablesWithIntrinsicBounds(
												defaultDrawable, null, null,
												null);
							}
						}else if(mMsgType==IMsgViewType.IMVT_TO_VOICE_MSG){
							if (currentRightPlayAnimView!=null) {
								currentRightPlayAnimView
										.setCompoundDrawablesWithIntrinsicBounds(
												null, null,
												defaultRightDrawable,
												null);
							}
						}
						
						mActivity.stop();
					} else if (currentAnimDrawable != null) {
						if(mMsgType==IMsgViewType.IMVT_COM_VOICE_MSG){
							if (currentPlayAnimView!=null) {
								currentPlayAnimView
										.setCompoundDrawablesWithIntrinsicBounds(
												currentAnimDrawable, null, null,
												null);
							}
						}else if(mMsgType==IMsgViewType.IMVT_TO_VOICE_MSG){
							if (currentRightPlayAnimView!=null) {
								currentRightPlayAnimView
										.setCompoundDrawablesWithIntrinsicBounds(
												null, null,
												currentAnimDrawable,
												null);
							}
						}
						
						if(!StringUtils.isEmpty(voiceUrl)){
							currentAnimDrawable.start();
							mActivity.play(voiceUrl);
						}
					}
				} else {
					// Tapping a different row first stops any running playback, resets both views
					// to static icons and clears them, so only one row animates at a time.
					if (currentAnimDrawable != null
							&& currentAnimDrawable.isRunning()) {
						if (currentPlayAnimView!=null) {
							currentPlayAnimView
									.setCompoundDrawablesWithIntrinsicBounds(
											defaultDrawable, null, null, null);
							currentPlayAnimView=null;
						}
						if (currentRightPlayAnimView!=null) {
							currentRightPlayAnimView
									.setCompoundDrawablesWithIntrinsicBounds(
											null, null,
											defaultRightDrawable, null);
							currentRightPlayAnimView=null;
						}
						
						currentAnimDrawable.stop();
						mActivity.stop();
					}
					
					if (StringUtils.isEmpty(voiceUrl)) {
						LogUtils.d("语音url为空");
					}else {
						Object unreadMessages = (Object) v.getTag(R.id.tag_unread_view);
						AnimationDrawable animDrawable = null;
						TextView currentTextView=(TextView)v;
						// A missing unread-view tag means a sent row, since only the database
						// callback for received rows sets it, so the right-side animation is used.
						if (unreadMessages == null) {
							animDrawable = (AnimationDrawable) mActivity
									.getResources().getDrawable(
											R.anim.message_play_right_voice_anim_list);
							currentRightPlayAnimView=currentTextView;
							currentTextView
									.setCompoundDrawablesWithIntrinsicBounds(null,
											null, animDrawable, null);
						} else {
							animDrawable = (AnimationDrawable) mActivity
									.getResources().getDrawable(
											R.anim.message_play_voice_anim_list);
							currentPlayAnimView=currentTextView;
							currentTextView
									.setCompoundDrawablesWithIntrinsicBounds(
											animDrawable, null, null, null);
						}
						currentAnimDrawable = animDrawable;
						
						if (position != currentPlayVoicePosition) {
							animDrawable.start();
						} else {
							if(mMsgType==IMsgViewType.IMVT_COM_VOICE_MSG){
								currentPlayAnimView
										.setCompoundDrawablesWithIntrinsicBounds(
												defaultDrawable, null, null,
												null);
							}else if(mMsgType==IMsgViewType.IMVT_TO_VOICE_MSG){
								currentRightPlayAnimView
										.setCompoundDrawablesWithIntrinsicBounds(
												null, null,
												defaultRightDrawable, null);
							}
						}
						
						// The new playing position is set before play(), so a rebind during
						// playback restores the animation on this row.
						currentPlayVoicePosition = (Integer) v
								.getTag(R.id.tag_position);
						
						mActivity.play(voiceUrl);
						
						// For received rows, a false flag is set to true in memory and in the
						// database and the indicator is hidden, so this happens only on the first
						// play of that message.
						if(unreadMessages instanceof ImageView){
							boolean isUnread = (Boolean)v.getTag(R.id.tag_is_unread);
							if(!isUnread){
								((ImageView)unreadMessages).setVisibility(View.INVISIBLE);
								Message message = getItem(currentPlayVoicePosition);
								message.setAudioUnread(true);
								db.setMessageAudioUnread(message.getId(), true);
							}
						}
					}
					
				}
			}
		});
		// The duration text comes from a string resource format filled with the message's audio
		// time.
		voiceTimeView.setText(mActivity.getString(
				R.string.str_qa_main_audio_time, message.getAudioTime()));
	}

	/**
	 * True only when the reported interval exceeds 5 minutes; exactly 5 keeps the timestamp
	 * hidden.
	 */
	private boolean isShowDate(String start, String end) {
		long intervalMinutes = DateUtils.getIntervalMinutes(start, end);
		if (intervalMinutes > 5l) {
			return true;
		}
		return false;
	}
	
	/**
	 * Stops only the animation; the player and the icon stay as they are.
	 */
	public void onStopPlayAnim(){
		if(currentAnimDrawable!=null&&currentAnimDrawable.isRunning()){
			currentAnimDrawable.stop();
		}
	}
	
	/**
	 * Empties the rows without notifying the list; locSendMessages and playback state are kept.
	 */
	public void clearData() {
		listMessage.clear();
	}

	@Override
	public void onResponeStart(int tag) {
		try {
			// Only tag 7 opens a loading dialog here. For any tag, an existing loading dialog gets
			// a back handler that cancels all of the activity's async tasks.
			if (tag == 7) {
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
		// For tag 7, a String result counts as success, with debug builds adding it to the toast,
		// and anything else is reported as failure. For every tag the task is unregistered and the
		// dialog closed.
		if (tag == 7) {
			if (object instanceof String) {
				Tools.showToast("上传头像成功"+(LogUtils.DEBUG?":"+(String)object:""));
			} else {
				Tools.showToast("上传头像失败");
			}
		}
		
		try {
			mActivity.removeAsyncTask(tag);
			mActivity.dismissLoadingDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
		// Shows the server's message when there is one, then unregisters the task and closes the
		// dialog as onSuccess does.
		if (!StringUtils.isEmpty(strMsg)) {
			Tools.showToast(strMsg);
		}
		
		try {
			mActivity.removeAsyncTask(tag);
			mActivity.dismissLoadingDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Completion, errors and the activity's reset request all end in stopAudio.
	 */
	@Override
	public void onCompletion(MediaPlayer player) {
		stopAudio();
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stopAudio();
		// Returning false tells MediaPlayer the error was not handled here.
		return false;
	}

	@Override
	public void rebackDefaultStatus() {
		stopAudio();
	}

	/**
	 * Stops the player, then uses runOnUiThread so the animation and icon reset run on the UI
	 * thread, as views require, whichever thread calls this. Only the view matching mMsgType, the
	 * voice type clicked last, gets its static icon back. currentPlayVoicePosition is left
	 * unchanged.
	 */
	private void stopAudio(){
		if (mActivity!=null) {
			mActivity.stop();
			if (currentAnimDrawable!=null) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						currentAnimDrawable.stop();
						if(mMsgType==IMsgViewType.IMVT_COM_VOICE_MSG){
							if (currentPlayAnimView!=null) {
								currentPlayAnimView
										.setCompoundDrawablesWithIntrinsicBounds(
												defaultDrawable, null, null,
												null);
							}
						}else if(mMsgType==IMsgViewType.IMVT_TO_VOICE_MSG){
							if (currentRightPlayAnimView!=null) {
								currentRightPlayAnimView
										.setCompoundDrawablesWithIntrinsicBounds(
												null, null,
												defaultRightDrawable,
												null);
							}
						}
					}
				});
			}
			
		}
	}
}
