/*
 * Shows a question-and-answer conversation with the member given by the "uid" argument. It marks
 * that member's messages read, requests the QA data, and on success draws each message as a left
 * or right chat row inside the list header, with any answer options as list rows below it. Tapping
 * an option sends it as the answer to the last question shown, and a successful send reloads the
 * data. Voice rows share one set of playback fields (current animation, view and audio URL) with
 * the host activity's player, which calls back through the PlayEventListener methods to reset the
 * icon. Request results arrive through the HttpResponeCallBack methods, keyed by tag.
 */
package com.app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.db.YouYuanDb;
import com.app.model.APISucceed;
import com.app.model.GetMsgQARequest;
import com.app.model.GetMsgQAResponse;
import com.app.model.Image;
import com.app.model.Member;
import com.app.model.QaMsg;
import com.app.model.SendMsgAnwersRequest;
import com.app.model.SendMsgResponse;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.widget.RecyclingImageView;
import com.app.widget.SmileyParser;
import com.wbtech.ums.UmsAgent;
import com.yy.listener.PlayEventListener;
import com.yy.util.LogUtils;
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
import java.util.Collections;

/**
 * QA Fragment
 */
public class MessageQaFragment extends Fragment
		implements HttpResponeCallBack, PlayEventListener {

	/**
	 * Host activity, cast in onCreate. It is used for inflating, dialogs, request tracking and
	 * audio playback.
	 */
	private NewMessageContentActivity mContext;
	/**
	 * Kept across view recreation so the layout is inflated only once per fragment instance.
	 */
	private View mRootView;
	private TextView mWaitReplyTv;
	private TextView mReplyTitleTv;
	/**
	 * Holds the chat rows. It is emptied and refilled on each successful load.
	 */
	private LinearLayout mContainLayout;
	/**
	 * Added as the list header, so the chat rows scroll together with the answer options below
	 * them.
	 */
	private View mHeaderView;
	private ListView mListView;
	private QaAnswersAdapter mAdapter;
	
	/**
	 * Id of the logged-in member. While it is null, onSuccess adds no chat rows, because both
	 * branches test it.
	 */
	private String mCurrentUserId;
	/**
	 * The other member's id, read from the arguments. It keys the read flag, the QA load and the
	 * answer request.
	 */
	private String mUid;

	private Bitmap defaultBitmap = null;

	/**
	 * URL of the voice row bound last, or of the one tapped last.
	 */
	private String mAudioUrl;
	// 默认播放图标
	private Drawable defaultDrawable;
	/**
	 * Holds the server's wait hint until it is shown, then is set back to null.
	 */
	private String waitReplyHint;
	private SmileyParser mSmileyParser;

	/**
	 * 用于保存语音动画
	 */
	private AnimationDrawable currentAnimDrawable;
	/**
	 * View whose left drawable stopAudio resets. It always pairs with currentAnimDrawable.
	 */
	private TextView currentPlayAnimView;

	/**
	 * Pixel sizes read from dimension resources in onCreate and passed to the image loader for
	 * avatar thumbnails.
	 */
	private int imageWidht = 0;
	private int imageHeight = 0;
	
	/**
	 * Input row, which stays hidden until showEditText makes it visible.
	 */
	private LinearLayout editLayout;
	private EditText editText;
	private TextView sendView;
	
	/**
	 * Text of the last message in the sorted list sent by the other member. It is sent together
	 * with a chosen option.
	 */
	private String mQuestion;
	/**
	 * Taken from the QA response. When no write cards remain, it is handed to showReplyAskContact.
	 */
	private String mPayUrl;
	
	/**
	 * Created in onCreate with the activity's handler. While it is null, loadData and
	 * sendMsgAnswer do nothing.
	 */
	private APIInterface apiInterface;
	
	/**
	 * Stores uid in the arguments Bundle, which the framework restores when the fragment is
	 * recreated, so onCreateView can read it back.
	 */
	public static MessageQaFragment newInstance(String uid) {
		MessageQaFragment newInstance = new MessageQaFragment();
		Bundle args = new Bundle();
		args.putString("uid", uid);
		newInstance.setArguments(args);
		return newInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any other host activity makes this cast throw a ClassCastException.
		mContext = (NewMessageContentActivity) getActivity();

		this.defaultBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.user_icon_default);
		this.imageWidht = (int) mContext.getResources().getDimension(
				R.dimen.message_user_image_width);
		this.imageHeight = (int) mContext.getResources().getDimension(
				R.dimen.message_user_image_height);
		
		mSmileyParser = SmileyParser.getInstance(mContext);
		
		this.defaultDrawable = mContext.getResources().getDrawable(R.drawable.receive_voice_icon_3);

		// Registers this fragment as the activity's playback listener, so completion and error
		// callbacks reach stopAudio.
		mContext.setPlaySoundListener(this);
		
		apiInterface = new AchiveInterface(mContext, mContext.getBasicHandler());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.message_qa_layout, container, false);
		}
		
		// The reused root view may still be attached to the container of an earlier view pass. A
		// view can have only one parent, so it is detached first.
		ViewGroup p = (ViewGroup) mRootView.getParent();
		if (p != null) {
			p.removeView(mRootView);
		}
		
		Member currentUser = YYApplication.getInstance().getCurrentMember();
		if (currentUser != null) {
			mCurrentUserId = currentUser.getId();
		}
		
		// 获取uid
		mUid = (String) getArguments().getString("uid");
		
		// 重置该uid下所有未读信息
		YouYuanDb db = YouYuanDb.getInstance();
		// The other member's messages are flagged read before the fresh data is requested.
		db.setRead(mUid, true);

		initView();
		
		// 获取数据
		loadData(this.mUid);
		
		return mRootView;
	}
	
	// 初始化views
	private void initView() {
		// initView runs on every onCreateView, and mRootView (and so its list) is reused. Removing
		// the old header stops a second header from stacking on the same list.
		if (mListView != null && mHeaderView != null) {
			mListView.removeHeaderView(mHeaderView);
		}
		mHeaderView = LayoutInflater.from(mContext).inflate(
				R.layout.message_qa_list_header_view, null);
		
		mContainLayout = (LinearLayout) mHeaderView
				.findViewById(R.id.msg_qa_container_layout);
		mWaitReplyTv = (TextView) mHeaderView
				.findViewById(R.id.msg_qa_wait_reply_tv);
		mReplyTitleTv = (TextView) mHeaderView
				.findViewById(R.id.msg_reply_title_tv);

		mListView = (ListView) mRootView.findViewById(R.id.msg_qa_listview);
		// The header is added before setAdapter, which older platform versions require.
		mListView.addHeaderView(mHeaderView);
		
		mAdapter = new QaAnswersAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UmsAgent.onCBtn(mContext, "listItemClick");
				// parent.getAdapter() is the header-wrapping adapter, so a tap on the header
				// yields null and is ignored, while option rows yield their answer string.
				String answer = (String) parent.getAdapter().getItem(position);
				if (answer != null) {
					sendMsgAnswer(answer);
				}
			}
		});
		
		editLayout = (LinearLayout) mRootView.findViewById(R.id.edit_layout);
		editText = (EditText) mRootView.findViewById(R.id.edit_text);
		sendView = (TextView) mRootView.findViewById(R.id.send_btn);
		sendView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty input shows a toast. Any other text goes to sendMsg.
				String content = editText.getText().toString();
				if (StringUtils.isEmpty(content)) {
					Tools.showToast("请输入消息内容");
				} else {
					sendMsg(content);
				}
			}
		});
		
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (LogUtils.DEBUG) {
                    LogUtils.e("setOnEditorActionListener 点击键盘发送" + "actionId " + actionId + ",  event "
                            + (event != null ? event.getKeyCode() : "null"));
                }

                // The IME search action, Enter or D-pad center hides the keyboard and reuses the
                // send button's click path. Returning false leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    sendView.performClick();
                }
                return false;
            }
        });
	}
	
	// 发送选项消息的答案
	private void sendMsgAnswer(String content) {
		if (apiInterface != null) {
			// Pairs the chosen option with mQuestion, the last question received. The result comes
			// back through onSuccess or onFailure.
			SendMsgAnwersRequest request = new SendMsgAnwersRequest(mUid, mQuestion, content);
			APIAsyncTask apiAsyncTask = apiInterface.sendMsgAnwersAsync(request, this);
			mContext.addAPIAsyncTask(apiAsyncTask);
		}
	}
	
	// 获取qa数据
	private void loadData(String uid) {
		if (apiInterface != null) {
			GetMsgQARequest request = new GetMsgQARequest(uid);
			APIAsyncTask apiAsyncTask = apiInterface.getMsgQAAsync(request, this);
			mContext.addAPIAsyncTask(apiAsyncTask);
		}
	}
	
	// 发送信息
	private void sendMsg(String content) {
	}
	
	/** 显示输入框 */
	public void showEditText() {
		if (mReplyTitleTv != null) {
			mReplyTitleTv.setVisibility(View.GONE);
		}
		
		if (editLayout != null) {
			editLayout.setVisibility(View.VISIBLE);
		}
	}

	/** 文字信息列表item数据绑定 */
	private void bindTextMsgItem(View view, QaMsg qaMsg, final Member userBase) {

		TextView timeTextView = (TextView) view
				.findViewById(R.id.message_chat_send_time);
		timeTextView.setText(qaMsg.getTime());

		TextView contentTextView = (TextView) view
				.findViewById(R.id.message_chat_content);

		String msgContent = qaMsg.getMsg();
		if (!StringUtils.isEmpty(msgContent)) {
			contentTextView.setText(mSmileyParser.addSmileySpans(Html
					.fromHtml(msgContent)));
			contentTextView.setMovementMethod(LinkMovementMethod.getInstance());

			// A failure while rewriting spans is caught, so the row still gets its avatar, name
			// and tail settings.
			try {
				CharSequence text = contentTextView.getText();
				if (text instanceof Spannable) {
					Spannable sp = (Spannable) text;
					URLSpan[] urls = sp.getSpans(0, text.length(), URLSpan.class);

					for (URLSpan url : urls) {
						int start = sp.getSpanStart(url);
						int end = sp.getSpanEnd(url);
						sp.removeSpan(url);
						// 底层URL重定向变为Web客户端的URL
						URLSpan url2 = new RedirectURLSpan(url.getURL());
						sp.setSpan(url2, start, end, 0);

						if (this.isResetUrlColor(url2.getURL())) {
							NewClickableSpan clickableSpan = new NewClickableSpan();
							sp.setSpan(clickableSpan, start, end,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					// Assigns the edited spannable back to the view.
					contentTextView.setText(sp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		RecyclingImageView userImage = (RecyclingImageView) view
				.findViewById(R.id.message_member_image);

		userImage.setVisibility(View.VISIBLE);

		// The placeholder shows until the thumbnail request delivers an image. The loader falls
		// back to the same bitmap on error.
		userImage.setImageBitmap(defaultBitmap);
		userImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmsAgent.onCBtn(mContext, "userImageClick");
				// A profile opens only when the avatar belongs to someone other than the current
				// user, and the current id is not "1000001". Tapping your own avatar does nothing.
				if (!StringUtils.isEmpty(mCurrentUserId) && !mCurrentUserId.equals(userBase.getId())) {
					if (!"1000001".equals(mCurrentUserId)) {
						Intent intent = new Intent(mContext, MemberSpaceActivity.class);
						intent.putExtra("member", userBase);
						intent.putExtra("from", "messageLeftFragment");
						intent.putExtra("show_sayhello_btn", false);
						mContext.startActivity(intent);
					}
				}
			}
		});
		
		Image image = userBase.getImage();
		if (image != null) {
			String userimage = image.getThumbnailUrl();
			userImage.setTag(userimage);
			if (!StringUtils.isEmpty(userimage)) {
				YYApplication
						.getInstance()
						.getImageLoader()
						.get(userimage,
								VolleyUtil.getImageListener(userImage,
										defaultBitmap, defaultBitmap),
										this.imageWidht, this.imageHeight);
			}
		}

		TextView nameTxt = (TextView) view
				.findViewById(R.id.message_member_name);
		// The member name is never shown on QA rows.
		nameTxt.setVisibility(View.GONE);
		
		// The tail text is shown only when qHit is non-empty. Layouts without this view skip it.
		View qaHitTv = view.findViewById(R.id.message_chat_tail);
		if (qaHitTv != null) {
			String qhit = qaMsg.getqHit();
			if (!StringUtils.isEmpty(qhit)) {
				((TextView)qaHitTv).setText(qhit);
				qaHitTv.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 语音信息列表item数据绑定 */
	private void bindVoiceMsgItem(View view, QaMsg qaMsg, final Member userBase) {

		TextView timeTextView = (TextView) view
				.findViewById(R.id.message_chat_send_time);
		timeTextView.setText(qaMsg.getTime());

		RecyclingImageView userImage = (RecyclingImageView) view
				.findViewById(R.id.message_member_image);
		userImage.setVisibility(View.VISIBLE);
		userImage.setImageBitmap(defaultBitmap);
		userImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!StringUtils.isEmpty(mCurrentUserId) && !mCurrentUserId.equals(userBase.getId())) {
					if (!"1000001".equals(mCurrentUserId)) {
						Intent intent = new Intent(mContext, MemberSpaceActivity.class);
						intent.putExtra("member", userBase);
						intent.putExtra("from", "messageLeftFragment");
						intent.putExtra("show_sayhello_btn", false);
						mContext.startActivity(intent);
					}
				}
			}
		});


		Image image = userBase.getImage();
		if (image != null) {
			String userimage = image.getThumbnailUrl();
			userImage.setTag(userimage);
			if (!StringUtils.isEmpty(userimage)) {
				YYApplication
						.getInstance()
						.getImageLoader()
						.get(userimage,
								VolleyUtil.getImageListener(userImage,
										defaultBitmap, defaultBitmap),
								this.imageWidht, this.imageHeight);
			}
		}

		TextView nameTxt = (TextView) view
				.findViewById(R.id.message_member_name);
		nameTxt.setVisibility(View.GONE);

		// A fresh drawable is loaded for each bound item. It, the view, and mAudioUrl are shared
		// fields, so after a load they refer to the last voice message bound until one is tapped.
		final AnimationDrawable animDrawable = (AnimationDrawable) mContext
				.getResources().getDrawable(R.anim.message_play_voice_anim_list);
		currentAnimDrawable = animDrawable;

		final TextView msgTxt = (TextView) view
				.findViewById(R.id.message_chat_voice_content);
		final TextView voiceContent = msgTxt;
		currentPlayAnimView = voiceContent;

		voiceContent.setCompoundDrawablesWithIntrinsicBounds(defaultDrawable,
				null, null, null);

		final String audioUrl = qaMsg.getAudioUrl();
		mAudioUrl = audioUrl;
		voiceContent.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Tapping a row that is playing stops it. Otherwise any other playing row is
				// stopped through stopAudio, and this row becomes current and starts. Example:
				// while row A plays, tapping row B finds A's drawable running in
				// currentAnimDrawable, resets A's icon, then animates B and plays B's URL.
				if (animDrawable.isRunning()) {
					animDrawable.stop();
					voiceContent.setCompoundDrawablesWithIntrinsicBounds(
							defaultDrawable, null, null, null);

					if (mContext != null) {
						mContext.stop();
					}
				} else {
					if (currentAnimDrawable != null && currentAnimDrawable.isRunning()) {
						stopAudio();
					}
					currentAnimDrawable = animDrawable;
					currentPlayAnimView = voiceContent;
					mAudioUrl = audioUrl;
					voiceContent.setCompoundDrawablesWithIntrinsicBounds(
							currentAnimDrawable, null, null, null);

					currentAnimDrawable.start();

					if (mContext != null) {
						mContext.play(mAudioUrl);
					}
				}
			}
		});

		TextView audioTimeTxt = (TextView) view
				.findViewById(R.id.message_chat_voice_time);
		// The duration is formatted into a string resource as text.
		audioTimeTxt.setText(mContext.getString(R.string.str_qa_main_audio_time,
						String.valueOf(qaMsg.getAuidoTime())));
		
		View qaHitTv = view.findViewById(R.id.message_chat_tail);
		if (qaHitTv != null) {
			String qhit = qaMsg.getqHit();
			if (!StringUtils.isEmpty(qhit)) {
				((TextView)qaHitTv).setText(qhit);
				qaHitTv.setVisibility(View.VISIBLE);
			}
		}
	}

	
	@Override
	public void onResponeStart(final int tag) {

		// Tags 51 and 14 show the loading dialog, while 172 shows none here. Any dialog the
		// activity holds then gets a back handler.
		if (172 != tag) {
			if (51 == tag) {
				mContext.showLoadingDialog("加载中...");
			} else if (14 == tag) {
				// 发送
				mContext.showLoadingDialog("加载中...");
			}
		}

		LoadingDialog loadingDialog = mContext.getLoadingDialog();
		if (loadingDialog != null) {
			loadingDialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {

				@Override
				public void onBackCancel(DialogInterface dialog) {
					// Backing out removes the pending task only for tags 172 and 51. For tag 14
					// the dialog closes, but the task stays registered.
					if (172 == tag || 51 == tag) {
						mContext.removeAsyncTask(tag);
					}
				}
			});
		}
	}

	@Override
	public void onLoading(int tag, long count, long current) {

	}

	@Override
	public void onSuccess(int tag, Object object) {
		// Results that arrive after the activity has gone or is finishing are dropped without
		// touching views.
		if (null != mContext && !mContext.isFinishing()) {
			if (172 == tag) {
				if (object instanceof GetMsgQAResponse) {
					GetMsgQAResponse response = (GetMsgQAResponse) object;
					ArrayList<QaMsg> listQaMsg = response.getListQaMsg();
					
					// 排序
					Collections.sort(listQaMsg);
					
					int size = listQaMsg.size();
					QaMsg qaMsg = null;
					
					if (mContainLayout == null && mHeaderView != null) {
						mContainLayout = (LinearLayout) mHeaderView
								.findViewById(R.id.msg_qa_container_layout);
					}
					if (mContainLayout != null) {
						mContainLayout.removeAllViews();
					}
					// After the loop, qaMsg holds the last list element, or null if the list is
					// empty or its last element is null. The hint check below relies on this.
					for (int i = 0; i < size; i++) {
						qaMsg = listQaMsg.get(i);
						if (qaMsg == null) {
							continue;
						}
						
						Member userBase = qaMsg.getUserBase();
						
						// Messages from the other member go on the left, and the current user's
						// own messages go on the right.
						if (mCurrentUserId != null && !mCurrentUserId.equals(userBase.getId())) {
							// 记下问题, 用于发送选项答案
							mQuestion = qaMsg.getMsg();
							
							// 显示对方发送的信息(左)
							View view = null;
							// Type 1 is drawn as text and type 2 as voice. Other types add no row.
							if (qaMsg.getType() == 1) {
								// 文字
								view = mContext.getLayoutInflater().inflate(
										R.layout.message_chat_item_text_left, null);
								bindTextMsgItem(view, qaMsg, userBase);
							}else if (qaMsg.getType() == 2) {
								// 语音
								view = mContext.getLayoutInflater()
										.inflate(R.layout.message_chat_item_voice_left,
												null);
								bindVoiceMsgItem(view, qaMsg, userBase);
							}
							if (mContainLayout != null && view != null) {
								mContainLayout.addView(view);
							}
						} else if (mCurrentUserId != null && mCurrentUserId.equals(userBase.getId())) {
							// 显示自己发送的信息(右)
							View view = null;
							// Only text messages get a right-side row. The current user's other
							// types are skipped.
							if (qaMsg.getType() == 1) {
								// 文字
								view = mContext.getLayoutInflater().inflate(
										R.layout.message_chat_item_text_right, null);
								bindTextMsgItem(view, qaMsg, userBase);
							}
							if (mContainLayout != null && view != null) {
								mContainLayout.addView(view);
							}
						}
					}
					mPayUrl = response.getPayUrl();

					// 是否回复了QA问题
					int isreply = response.getIsReply();
					// 选项答案
					ArrayList<String> listAnswer = response.getListAnswer();
					
					// Once the question has been replied to, the wait hint shows only when the
					// last message has no tail hint. Then the input row, the pay prompt or neither
					// is shown, depending on the remaining write cards. Example: count 0 with a
					// non-empty pay URL calls showReplyAskContact. The option list is cleared
					// either way.
					if (isreply == 1) {
						if (qaMsg != null && StringUtils.isEmpty(qaMsg.getqHit())) {
							String waitHit = response.getWaitHit();
							if (!StringUtils.isEmpty(waitHit)) {
								waitReplyHint = waitHit;
							}
							
							// The hint is cleared after it is shown. A later reload without a new
							// waitHit keeps the previous text but still makes the view visible.
							if (!StringUtils.isEmpty(waitReplyHint)) {
								mWaitReplyTv
									.setText(Html.fromHtml(waitReplyHint));
								waitReplyHint = null;
							}
							mWaitReplyTv.setVisibility(View.VISIBLE);
						}
						
						int count = response.getWriteCardCount();
						if (count > 0) {
							showEditText();
						} else if (!StringUtils.isEmpty(mPayUrl)) {
							// 没有发言卡
							if (mContext != null) {
								mContext.showReplyAskContact(mPayUrl);
							}
						} else {
							if (mContext != null) {
								mContext.showNone();
							}
							mReplyTitleTv.setVisibility(View.GONE);
						}
						
						mAdapter.clearData();
					} else if (isreply == 0
							&& listAnswer != null && listAnswer.size() > 0) {
						mAdapter.setData(listAnswer);
						mAdapter.notifyDataSetChanged();
						
						mWaitReplyTv
							.setVisibility(View.GONE);
						
						if (mContext != null) {
							mContext.showNone();
						}
					}
					
					if (mContainLayout != null) {
						int childCount = mContainLayout.getChildCount();
						// 寻找最后一个View, 滑动到View上方
						if (childCount > 0) {
							final View view = mContainLayout.getChildAt(childCount - 1);
							// Posted so it runs after layout, when the last row's top offset is
							// known. The list then scrolls by that many pixels with no animation.
							mContainLayout.post(new Runnable() {

								@Override
								public void run() {
									if (mListView != null && view != null) {
										mListView.smoothScrollBy(view.getTop(), 0);
									}
								}
							});
						}
					}
				}
				
				// The dialog is dismissed and the task removed even when the object is not a
				// GetMsgQAResponse.
				mContext.dismissLoadingDialog();
				mContext.removeAsyncTask(tag);
			} else if (51 == tag) {
				// On success the input is cleared and hidden and the QA data is reloaded. On
				// failure only a toast is shown. This branch does not remove the task.
				if (object instanceof APISucceed) {
					boolean succeed = ((APISucceed) object).isSucceed();
					if (succeed) {
						editText.setText("");
						editLayout.setVisibility(View.GONE);
						
						loadData(mUid);
					} else {
						Tools.showToast("发送失败！");
					}
					
					if (mContext != null) {
						mContext.dismissLoadingDialog();
					}
				}
			} else if (14 == tag) {
				if (object instanceof SendMsgResponse) {
					SendMsgResponse response = (SendMsgResponse) object;
					String msg = response.getMsg();
					
					int isSucceed = response.getIsSucceed();
					// A value of 0 means failure, and the server message is shown if present. Any
					// other value clears and hides the input and reloads.
					if (isSucceed == 0) {
						// 发送失败
						if (!StringUtils.isEmpty(msg)) {
							Tools.showToast(msg);
						}
					} else {
						// 发送成功
						editText.setText("");
						editLayout.setVisibility(View.GONE);
						
						loadData(mUid);
					}
				}
				
				if (mContext != null) {
					mContext.dismissLoadingDialog();
				}
			}
		}
	
	}

	@Override
	public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
		// The server message is shown whenever one is present. Without one, only tag 172 gets a
		// default toast. Every tag then dismisses the dialog and removes its task.
		if (!StringUtils.isEmpty(strMsg)) {
			Tools.showToast(strMsg);
		} else {
			if (172 == tag) {
				Tools.showToast("获取QA失败！");
			}
		}
		
		mContext.dismissLoadingDialog();
		mContext.removeAsyncTask(tag);
	}

	private class RedirectURLSpan extends URLSpan {
		private String mUrl;
		public RedirectURLSpan(String url) {
			super(url);
			this.mUrl = url;
		}
		@Override
		public void onClick(View widget) {
			if (LogUtils.DEBUG) {
				LogUtils.e("重定向url RedirectURLSpan " + this.mUrl);
			}
			if (!StringUtils.isEmpty(mUrl)) {
				// 上传照片
				if (!this.mUrl.startsWith("http://")
						&& !this.mUrl.startsWith("https://")
						&& !this.mUrl.startsWith("www.")) {
					if (this.mUrl.toLowerCase().indexOf("photo") > -1) {
						try {
							mContext.showInsertPictureDialog(1, false,
									new InsertPictureDialog.InsertionPictureOnFinishListener() {

										@Override
										public void onAddImageFinish(
												String imagePath, Bitmap bitmap) {
											if (LogUtils.DEBUG) {
												LogUtils.e("imagePath =========" + imagePath
														+ " bitmap " + bitmap);
											}
											upload(imagePath, 1);
										}
									});
							return;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// 在此处拼接URL
						YYPreferences preferences = YYPreferences
								.getInstance(mContext);
						String base = YouYuanHttp.URL_HOST + "("
								+ preferences.getSessionId() + ")";
						String fullUrl = base + this.mUrl;
						String baseHost = Uri.parse(base).getHost();
						// When appending the relative part changes the parsed host, or the base
						// has no host, the click is dropped.
						if (baseHost == null
								|| !baseHost.equalsIgnoreCase(Uri.parse(fullUrl).getHost())) {
							return;
						}
						// The joined URL replaces mUrl, so later clicks on the same span start
						// from the joined value.
						mUrl = fullUrl;
					}
				} 

				// 跳转网页
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", mUrl);
				mContext.startActivity(intent);
			}
		}
	}

	/** 文字聊天内容超链设置 */
	private class NewClickableSpan extends ClickableSpan {
		@Override
		public void onClick(View widget) {

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.parseColor("#dd368c"));
		}
	}
	
	/**
	 * A case-insensitive substring match against three fixed markers. Null or empty input returns
	 * false.
	 */
	private boolean isResetUrlColor(String url) {
		if (!StringUtils.isEmpty(url)) {
			return (url.toLowerCase().indexOf("hn-tip") > -1
					|| url.toLowerCase().indexOf("sxb-tip") > -1
					|| url.toLowerCase().indexOf("xzs-tip") > -1);
		}
		return false;
	}
	
	/**
	 * Uploads the chosen image for the current user. The length comes from available() on a fresh
	 * FileInputStream. A missing file returns without uploading. Another IOException leaves the
	 * length at 0 and still sends the request. The stream is handed to the task and is not closed
	 * here.
	 */
	private void upload(String imagePath, int type) {
		YYApplication application = YYApplication.getInstance();
		Member user = application.getCurrentMember();
		if (!StringUtils.isEmpty(imagePath)) {
			if (user != null) {
				String name = FileUtils.getFileExtName(imagePath);
				InputStream is = null;
				int available = 0;
				try {
					is = new FileInputStream(new File(imagePath));
					available = is.available();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Built without the activity handler, unlike the shared apiInterface. Results
				// still come back to this fragment.
				APIInterface apiInterface = new AchiveInterface(mContext);
				APIAsyncTask apiAsyncTask = apiInterface.uploadImageAsync(
						user.getId(), type, FileUtils.getFileName(imagePath),
						name, available, is, this);

				try {
					mContext.addAPIAsyncTask(apiAsyncTask);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Stops the activity's player when it is a MediaPlayerActivity, then resets the current row's
	 * animation and icon. It expects a voice row to have been bound, because both fields are used
	 * without a null check.
	 */
	public void stopAudio() {
		if (getActivity() instanceof MediaPlayerActivity) {
			((MediaPlayerActivity)getActivity()).stop();
		}
		this.currentAnimDrawable.stop();
		this.currentPlayAnimView.setCompoundDrawablesWithIntrinsicBounds(this.defaultDrawable, null, null,
				null);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onCompletion(MediaPlayer player) {
		stopAudio();
		if (LogUtils.DEBUG) {
			LogUtils.d("onCompletion(QA)");
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The player is released before the icon is reset. Under MediaPlayer's contract, returning
		// false marks the error as unhandled, which leads the player to call its completion
		// listener.
		if (getActivity() instanceof MediaPlayerActivity) {
			((MediaPlayerActivity)getActivity()).release();
		}
		
		stopAudio();
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	/**
	 * The activity calls this to put the playing row back to its idle icon.
	 */
	@Override
	public void rebackDefaultStatus() {
		stopAudio();
	}
	
	/**
	 * Backs the option rows below the header. Each item is the answer string sent when its row is
	 * tapped.
	 */
	class QaAnswersAdapter extends BaseAdapter {
		
		ArrayList<String> listAnswer = new ArrayList<String>();
		
		@Override
		public int getCount() {
			return listAnswer.size();
		}

		/**
		 * Does not notify the list, so the caller must call notifyDataSetChanged.
		 */
		public void setData(ArrayList<String> list) {
			// Replaces the answers already held.
			listAnswer.clear();
			listAnswer.addAll(list);
		}
		
		public void clearData() {
			listAnswer.clear();
			notifyDataSetChanged();
		}
		
		@Override
		public Object getItem(int position) {
			// Positions at or beyond the count return null instead of throwing.
			return (getCount() > 0 && position < getCount()) ? listAnswer.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when none is recycled. Its TextView is cached in a
			// ViewHolder tag, so recycled rows skip the lookup.
			if (view == null) {
				holder = new ViewHolder();
				
				view = LayoutInflater.from(mContext).inflate(
						R.layout.qa_main_list_item, null);
				holder.answer = (TextView) view
						.findViewById(R.id.qa_answers_item_tv);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			String answer = listAnswer.get(position);
			holder.answer.setText(answer);
			
			return view;
		}

	}
	
	static class ViewHolder {
		TextView answer;
	}
}
