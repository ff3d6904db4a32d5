/*
 * A chat screen with one member, who comes from the "member" intent extra. onCreate builds the
 * input bar. For uid 1000001 it shows NewMsgContentFragment straight away; for any other uid it
 * asks the server about the relationship first. onSuccess then uses the
 * CheckUserRelationshipResponse to pick a Q&A fragment, the message fragment or a reply mode.
 * Typed text goes to the message fragment. Voice messages start in RecordVoiceDialog and come back
 * as event-bus events, which are received only between onStart and onStop. Every API task reports
 * through the HttpResponeCallBack methods, keyed by an integer tag, and these also show and
 * dismiss the loading dialog.
 */
package com.app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.db.YouYuanDb;
import com.app.event.EventRecordComplete;
import com.app.event.EventRecordStatus;
import com.app.model.APISucceed;
import com.app.model.CheckUserRelationshipRequest;
import com.app.model.CheckUserRelationshipResponse;
import com.app.model.Member;
import com.app.model.ReplyIntroduceSelfRequest;
import com.app.model.ReplyIntroduceSelfResponse;
import com.app.model.SendVoiceMsgRequest;
import com.app.model.Voice;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.widget.ConfirmDialog;
import com.app.widget.SmileyView;
import com.app.widget.dialog.RecordVoiceDialog;
import com.yy.util.LogUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.net.YouYuanHttp;
import com.yy.util.string.StringUtils;
import com.yy.widget.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Passes itself as the HttpResponeCallBack to each API task it starts, so all network results
 * arrive in the onRespone*, onSuccess and onFailure methods below.
 */
public class NewMessageContentActivity extends MediaPlayerActivity implements HttpResponeCallBack {

	/**
	 * Set to this in onCreate and used wherever a context or the base-activity task list is
	 * needed.
	 */
	private YYBaseActivity mContext;
	/**
	 * Stays null until getFragmentByTag builds the content fragment, so every handler that sends
	 * or follows checks it for null first.
	 */
	private NewMsgContentFragment messageContenFragment;

	private EditText messageInput;
	private RelativeLayout messageSendLayout;
	private APIInterface apiInterface;
	private Button btnUpdateVip;

	/**
	 * True means text mode, where the input and send button are shown; false means voice mode,
	 * where the speak button is shown. It is kept in step with the keyboard switch's checked
	 * state.
	 */
	private boolean isManuallyEnter = true;

	private static final int REQUESTCODE_ASK_4_INFO = 1000;
	/**
	 * Only a RESULT_OK reply to this code is acted on: if it carries clickBack=true, this screen
	 * finishes.
	 */
	private static final int REQUESTCODE_ASK_4_INFO_FINISH = 1001;
	private static final int REQUESTCODE_UPDATE_VIP = 2000;

	private RecordVoiceDialog dialog;
	private Toast toastRemaining;
	/**
	 * The latest completion event; sendVoiceMsg reads its file path and length.
	 */
	private EventRecordComplete recordEvent;

	private Member member;

	private LinearLayout messageEditLayout;
	private LinearLayout replyLayout;
	private TextView replyBtn;

	/**
	 * Decides what a tap on the reply bar does: send an introduce-self reply if true, otherwise
	 * open the pay page at mPayUrl.
	 */
	private boolean isIntroduceSelf = false;

	/**
	 * Values matched against CheckUserRelationshipResponse.getReplyType(). Any other value still
	 * adds the content fragment but changes no layout.
	 */
	private static final int REPLY_TYPE_SHOW_NONE = 0;
	private static final int REPLY_TYPE_SHOW_REPLY = 1;
	private static final int REPLY_TYPE_REPLY_ASK_CONTACT = 2;
	private static final int REPLY_TYPE_REPLY_INTRODUCE_SELF = 3;
	private static final int REPLY_TYPE_ENTER_PAY_URL = 5;

	/**
	 * Filled from the intent member in initActionView; if there is no member it stays empty, and
	 * the relationship check is sent with an empty uid.
	 */
	private String mUid = "";
	/**
	 * These strings also serve as the fragment transaction tags.
	 */
	private final String FLAG_MESSAGE_CONTEN_FRAGMENT = "NewMsgContentFragment";
	private final String FLAG_MESSAGE_QA_FRAGMENT = "MessageQaFragment";
	private MessageQaFragment mMessageQaFragment;

	private SmileyView mSmileyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onRestoreInstanceState(savedInstanceState);
		this.mContext = this;
		setContentView(R.layout.message_content_layout_new);
		// apiInterface has to exist before checkUserRelationship runs; the click listeners only
		// use it later.
		this.apiInterface = new AchiveInterface(this.mContext, getBasicHandler());
		// Must come before the uid check, because mUid is only set here from the intent member.
		initActionView();
		if ((("1000001".equals(mUid)))) {
			addFragment(FLAG_MESSAGE_CONTEN_FRAGMENT, R.id.fragment_container);
		} else {
			checkUserRelationship();
		}
	}

	/**
	 * Gets the view's on-screen corner and tests whether the event point lies in its rectangle,
	 * edges included. For example, a view at (0, 1000) that is 600 wide and 100 high contains
	 * y=1050 but not y=1101.
	 */
	private static boolean inRangeOfView(View view, MotionEvent ev) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		if (ev.getX() < x || ev.getX() > (x + view.getWidth()) || ev.getY() < y
				|| ev.getY() > (y + view.getHeight())) {
			return false;
		}
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!inRangeOfView(messageInput, ev)) {// 触摸输入框以外的区域时隐藏键盘
			Tools.hideSystemSoftInputKeyboard(messageInput);
		}
		return super.dispatchTouchEvent(ev);
	}

	private void checkUserRelationship() {
		CheckUserRelationshipRequest request = new CheckUserRelationshipRequest(mUid);
		// The reply arrives in onSuccess as a CheckUserRelationshipResponse, which decides which
		// fragment to show.
		APIAsyncTask task = this.apiInterface.checkUserRelationship(request, this);
		// Registering the task with the base activity lets onSuccess and onFailure remove it by
		// tag and lets a back press on the loading dialog cancel it.
		this.mContext.addAPIAsyncTask(task);
	}

	/**
	 * Builds a new fragment on every call and overwrites the matching field, so the field always
	 * points to the most recently added instance. An unknown tag returns null.
	 */
	private Fragment getFragmentByTag(String tag) {
		Fragment fragment = null;
		if (FLAG_MESSAGE_CONTEN_FRAGMENT.equals(tag)) {
			messageContenFragment = new NewMsgContentFragment();
			fragment = messageContenFragment;
		} else if (FLAG_MESSAGE_QA_FRAGMENT.equals(tag)) {
			mMessageQaFragment = MessageQaFragment.newInstance(mUid);
			fragment = mMessageQaFragment;
		}

		return fragment;
	}

	/**
	 * replace keeps a single fragment in the container. commitAllowingStateLoss is used because
	 * this can run from a network callback after the state has been saved, and a plain commit
	 * would throw there.
	 */
	private void addFragment(String tag, int id) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction trans = fragmentManager.beginTransaction();
		trans.replace(id, getFragmentByTag(tag), tag);
		try {
			trans.commitAllowingStateLoss();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	public void onNothingClick(View v) {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Matched by unregister in onStop, so record events that arrive while the screen is
		// stopped are not received.
		EventBusHelper.getDefault().register(this);
	}

	/**
	 * Non-null only while the delete confirmation is showing; every button path resets it to null.
	 */
	private ConfirmDialog mConfirmDialog = null;

	/**
	 * Fills the dialog texts by target view id. Only the OK button deletes; cancel, close and back
	 * just drop the dialog.
	 */
	private void showDelMemberConfirmDialog(final Member member) {
		HashMap<Integer, String> modifyTexts = new HashMap<Integer, String>();
		modifyTexts.put(R.id.dialog_title, "清除聊天记录");
		modifyTexts.put(R.id.intercept_info,
				"清空后，历史聊天记录将不可恢复，您确定要清空聊天记录吗？");
		modifyTexts.put(R.id.btn_cancel, "取消");
		modifyTexts.put(R.id.btn_ok_text, "确定");
		mConfirmDialog = ConfirmDialog.newInstance(modifyTexts, new ConfirmDialog.IBtnOnClickListener() {

			@Override
			public void onBackCancel(DialogInterface dialog) {
				mConfirmDialog = null;
			}

			@Override
			public void onClose(View v) {
				if (mConfirmDialog != null) {
					mConfirmDialog.dismiss();
					mConfirmDialog = null;
				}
			}

			@Override
			public void onCancel(View v) {
				if (mConfirmDialog != null) {
					mConfirmDialog.dismiss();
					mConfirmDialog = null;
				}
			}

			@Override
			public void onOk(View v) {
				// delMember runs before the dismiss and finishes the activity when the member is
				// non-null.
				delMember(member);
				if (mConfirmDialog != null) {
					mConfirmDialog.dismiss();
					mConfirmDialog = null;
				}
			}
		});
		mConfirmDialog.show(getSupportFragmentManager(), "dialog");
	}

	/**
	 * Removes this member's stored messages from the local database, returns RESULT_OK to the
	 * caller and closes. A null member does nothing.
	 */
	private void delMember(Member member) {
		if (member != null) {
			String memberId = member.getId();
			YouYuanDb.getInstance(mContext).deleteMessageMem(memberId);
			setResult(RESULT_OK);
			finish();
		}
	}

	private void initActionView() {
		// Everything below depends on this member. Without it no listener is bound and view fields
		// such as messageInput stay null.
		this.member = (Member) getIntent().getSerializableExtra("member");
		if (member != null) {
			mUid = member.getId();
			// A non-empty url hides the input bar, shows the upgrade button, and is the path the
			// upgrade page opens.
			final String url = getIntent().getStringExtra("url");
			ImageView backBtn = (ImageView) findViewById(R.id.message_btn_back);
			backBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					close();
				}
			});
			final String from = getIntent().getStringExtra("from");
			TextView followBtn = (TextView) findViewById(R.id.btn_follow);
			followBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (messageContenFragment != null) {
						APIAsyncTask task = apiInterface.addFollowAsync(
								messageContenFragment.getMemberId(),
								NewMessageContentActivity.this);
						addAPIAsyncTask(task);
					}
				}
			});

			TextView dragBlackBtn = (TextView) findViewById(R.id.btn_drag_black);
			dragBlackBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Tools.showToast("拉黑");
					if (messageContenFragment != null) {
						APIAsyncTask task = apiInterface.dragBlackListAsync(
								messageContenFragment.getMemberId(),
								NewMessageContentActivity.this);
						addAPIAsyncTask(task);
					}
				}
			});
			final RadioButton keyboardSwitchBtn = (RadioButton) findViewById(R.id.btn_keyboard_switch);
			keyboardSwitchBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// setChecked fires the OnCheckedChangeListener bound at the end of this
					// method, and that listener swaps text and voice views.
					isManuallyEnter = !isManuallyEnter;
					keyboardSwitchBtn.setChecked(isManuallyEnter);
				}
			});

			messageSendLayout = (RelativeLayout) findViewById(R.id.send_message_layout);
			final Member currentMember = YYApplication.getInstance().getCurrentMember();
			btnUpdateVip = (Button) findViewById(R.id.update_vip);
			btnUpdateVip.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					YouYuanDb db = YouYuanDb.getInstance(mContext);
					// The step index is read asynchronously. A result of -1, or 5 with a
					// non-default nickname, goes to the upgrade page; anything else opens
					// Ask4InfoActivity first. For example, 3 opens the info form, and 5 with a
					// default nickname does too.
					db.getAsk4InfoStepIndex(new YouYuanDb.IGetDBCallBack<Integer>() {

						@Override
						public void callBack(Integer result) {
							if (LogUtils.DEBUG)
								LogUtils.e("MessageContentActivity getAsk4InfoStepIndex callBack result "
										+ result);
							if (result == -1 || (result == 5 && currentMember != null
									&& !Tools.isDefaultNickName(currentMember.getNickName()))) {
								startUpdateVipPage(url);
							} else {
								Intent intent = new Intent(mContext, Ask4InfoActivity.class);
								intent.putExtra("from", "message");
								startActivityForResult(intent, REQUESTCODE_ASK_4_INFO);
							}

						}
					});

				}
			});
			// Runs only for gender 1. The condition is the negation of the upgrade button's check,
			// with two more rules: info level must be below 80 and the peer must not be 1000001.
			// For example, step 2 with level 60 opens the form, while level 80 does not.
			if (currentMember != null && currentMember.getGender() == 1) {
				YouYuanDb db = YouYuanDb.getInstance(mContext);
				db.getAsk4InfoStepIndex(new YouYuanDb.IGetDBCallBack<Integer>() {

					@Override
					public void callBack(Integer result) {
						if (LogUtils.DEBUG)
							LogUtils.d("getAsk4InfoStepIndex result ==== " + result
									+ ", nickName = " + currentMember.getNickName());
						if (result != -1
								&& !(result == 5 && currentMember != null && !Tools
										.isDefaultNickName(currentMember.getNickName()))) {
							int level = Integer.valueOf(YYApplication.getInstance()
									.getCurrentMember().getInfoLevel());
							if (level < 80 && !"1000001".equals(member.getId())) {
								Intent intent = new Intent(mContext, Ask4InfoActivity.class);
								intent.putExtra("from", "message");
								// Uses the FINISH code so that backing out of the form (clickBack)
								// also closes this screen in onActivityResult.
								startActivityForResult(intent, REQUESTCODE_ASK_4_INFO_FINISH);
							}
						}
					}
				});
			}
			TextView titleName = (TextView) findViewById(R.id.message_title_name);
			String titleFormat = getString(R.string.str_message_title_format);
			if (!"1000001".equals(member.getId())) {// 官方提示不显示输入框
				if (StringUtils.isEmpty(url)) {
					btnUpdateVip.setVisibility(View.GONE);
					messageSendLayout.setVisibility(View.VISIBLE);
				} else {
					btnUpdateVip.setVisibility(View.VISIBLE);
					messageSendLayout.setVisibility(View.GONE);
				}
				titleName.setText(String.format(titleFormat, member.getNickName()));
			} else {
				messageSendLayout.setVisibility(View.GONE);
				titleName.setText(R.string.str_message);
			}
			// Coming from the follow list with a url skips the chat and opens the upgrade page at
			// once.
			if ("followList".equals(from) && !StringUtils.isEmpty(url)) {
				startUpdateVipPage(url);
			}
			messageEditLayout = (LinearLayout) findViewById(R.id.message_edit_layout);
			this.replyLayout = (LinearLayout) findViewById(R.id.reply_ask_contact_layout);
			this.replyBtn = (TextView) findViewById(R.id.reply_ask_contact_tv);
			// The ask-contact case depends on mPayUrl having been set by showReplyAskContact or by
			// reply type 5.
			replyLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isIntroduceSelf) {
						if (member != null)
							replyIntroduceSelf(member.getId());
					} else {
						startReplyPage(mPayUrl);
					}

				}
			});
			messageInput = (EditText) findViewById(R.id.message_input);
			this.mSmileyView = (SmileyView) findViewById(R.id.smiley_view);
			// Smiley picks are written into messageInput.
			this.mSmileyView.bindEditText(messageInput);
			ImageButton smileyBtn = (ImageButton) findViewById(R.id.btn_smiley);
			smileyBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opening the panel switches to text mode if needed and hides the soft
					// keyboard, so the panel takes the keyboard's place.
					if (mSmileyView.getVisibility() == View.GONE) {
						messageInput.requestFocus();
						mSmileyView.setVisibility(View.VISIBLE);
						if (!isManuallyEnter) {
							isManuallyEnter = !isManuallyEnter;
							keyboardSwitchBtn.setChecked(isManuallyEnter);
						}
						hideSystemSoftInputKeyboard(messageInput);
					} else if (mSmileyView.getVisibility() == View.VISIBLE) {
						mSmileyView.setVisibility(View.GONE);
					}

				}
			});
			// Pressing the input closes the smiley panel so it and the keyboard do not overlap.
			// Returning false lets the EditText still take focus and place the cursor.
			messageInput.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN
							&& mSmileyView.getVisibility() == View.VISIBLE) {
						mSmileyView.setVisibility(View.GONE);
					}
					return false;
				}
			});

			final LinearLayout chatHintLayout = (LinearLayout) findViewById(R.id.chat_hint_layout);
			TextView chatHintView = (TextView) findViewById(R.id.chat_hint);
			String chatHint = member.getMessageChatHint();
			// The hint is HTML, shown through Html.fromHtml; an empty hint hides the whole bar.
			if (!StringUtils.isEmpty(chatHint)) {
				chatHintView.setText(Html.fromHtml(chatHint));
				chatHintLayout.setVisibility(View.VISIBLE);
			} else {
				chatHintLayout.setVisibility(View.GONE);
			}
			ImageView closeChatHintBtn = (ImageView) findViewById(R.id.btn_close_chat_hint);
			closeChatHintBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					chatHintLayout.setVisibility(View.GONE);
				}
			});

			final Button speakBtn = (Button) findViewById(R.id.message_btn_speak);
			// Pressing starts a recording through MyOnTouchListener, and releasing dismisses the
			// dialog.
			speakBtn.setOnTouchListener(new MyOnTouchListener());
			speakBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					record();
				}
			});
			final Button sendMessageBtn = (Button) findViewById(R.id.send_message);
			sendMessageBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String content = messageInput.getText().toString();
					// An empty input only shows a toast; nothing is sent.
					if (StringUtils.isEmpty(content)) {
						Tools.showToast("请输入消息内容");
					} else {
						if (messageContenFragment != null)
							messageContenFragment.sendMessage(messageInput.getText().toString());
					}
				}
			});
			messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (LogUtils.DEBUG)
						LogUtils.e("setOnEditorActionListener 点击键盘发送actionId " + actionId
								+ ",  event "
								+ (event != null ? event.getKeyCode() : "null"));
					// A search action, Enter or D-pad centre hides the keyboard and reuses the
					// send button's logic. Returning false leaves any default editor handling in
					// place.
					if (actionId == EditorInfo.IME_ACTION_SEARCH
							|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
						InputMethodManager imm = (InputMethodManager) v.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						sendMessageBtn.performClick();
					}
					return false;
				}
			});

			keyboardSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Checked means text mode; unchecked switches to voice and also closes the
					// smiley panel and the keyboard.
					if (isChecked) {
						messageInput.setVisibility(View.VISIBLE);
						sendMessageBtn.setVisibility(View.VISIBLE);
						speakBtn.setVisibility(View.GONE);
					} else {
						messageInput.setVisibility(View.GONE);
						sendMessageBtn.setVisibility(View.GONE);
						speakBtn.setVisibility(View.VISIBLE);
						if (mSmileyView.getVisibility() == View.VISIBLE) {
							mSmileyView.setVisibility(View.GONE);
						}
						hideSystemSoftInputKeyboard(messageInput);
					}
				}
			});
		}
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();
		EventBusHelper.getDefault().unregister(this);
	}

	public void record() {
		// Creates the dialog once and reuses it for every recording. It is only shown while a
		// current member exists.
		if (dialog == null) {
			dialog = new RecordVoiceDialog(this);
		}
		final Member currentMember = YYApplication.getInstance().getCurrentMember();
		if (currentMember != null) {
			dialog.show(Tools.ranString());
		}
	}

	/**
	 * Called by the event bus registered in onStart, on the main thread as the method name asks.
	 */
	public void onEventMainThread(EventRecordStatus event) {
		noticeAudioMsg(event.msg);
	}

	private void noticeAudioMsg(final String msg) {
		// One toast is reused, so quick status updates replace its text instead of queueing new
		// toasts.
		if (toastRemaining == null) {
			toastRemaining = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
			toastRemaining.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toastRemaining.setText(msg);
		}
		toastRemaining.show();
	}

	public void onEventMainThread(EventRecordComplete event) {
		recordEvent = event;
		// If the event is marked auto, the dialog is dismissed here; otherwise it is left to the
		// speak button's ACTION_UP.
		if (event.auto) {
			dialog.dismiss();
		}
		sendVoiceMsg();
	}

	/**
	 * Size comes from available(). On IOException it falls back to the file length. The request
	 * carries the stream open; it is closed here only when no message fragment takes it.
	 */
	private void sendVoiceMsg() {
		InputStream is = null;
		File file = null;
		long size = 0;
		try {
			// If the file is missing, the stream stays null and the size stays 0, yet the request
			// is still built and handed on.
			file = new File(recordEvent.filePath);
			is = new FileInputStream(file);
			size = is.available();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			size = file.length();
		}

		new AchiveInterface(this.mContext);
		Voice voice = new Voice();
		voice.setFile(is);
		voice.setFileSize(String.valueOf(size));
		// The file type is fixed as amr and the name is the file name without its suffix.
		voice.setFileType("amr");
		String audioTime = String.valueOf(recordEvent.timeLength);
		voice.setPlayTime(audioTime);
		voice.setFileName(FileUtils.getFileNameNoSuffix(recordEvent.filePath));
		SendVoiceMsgRequest request = new SendVoiceMsgRequest();
		request.setVoice(voice);
		// Needs the intent member to be non-null.
		request.setMemberId(member.getId());
		if (messageContenFragment != null) {
			messageContenFragment.sendVoiceMessage(request, recordEvent.filePath, audioTime);
		} else if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void close() {
		hideSystemSoftInputKeyboard(messageInput);
		// Only the adminMessage entry point gets a broadcast carrying the member. The read-message
		// broadcast goes out every time, before finish.
		String from = getIntent().getStringExtra("from");
		if ("adminMessage".equals(from)) {
			Intent intent = new Intent("com.youyuan.UPDATE_ADMIN_MSG_ITEM");
			Member member = (Member) getIntent().getSerializableExtra("member");
			intent.putExtra("member", member);
			sendBroadcast(intent);
		}
		Intent intent = new Intent("com.yy.INTENT_UPDATE_READ_MSG_ACTION");
		sendBroadcast(intent);
		Handler h = new Handler();
		// 延迟100毫秒关闭页面
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 100);
	}

	public void startUpdateVipPage(String url) {
		YYPreferences preferences = YYPreferences.getInstance(mContext);
		// The session id goes in brackets between the host and the path. For example, session abc
		// and url /pay give URL_HOST + "(abc)/pay".
		String payUrl = YouYuanHttp.URL_HOST + "(" + preferences.getSessionId() + ")" + url;
		Intent intent = new Intent(mContext, WebViewActivity.class);
		intent.putExtra("url", payUrl);
		intent.putExtra("title", getString(R.string.str_title_update_vip));
		intent.putExtra("from", "message");
		// Started for a result so that a successful upgrade returns as REQUESTCODE_UPDATE_VIP.
		startActivityForResult(intent, REQUESTCODE_UPDATE_VIP);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled. A finished upgrade swaps the upgrade button for the
		// input bar.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUESTCODE_UPDATE_VIP:
					if (btnUpdateVip != null) {
						btnUpdateVip.setVisibility(View.GONE);
					}
					if (messageSendLayout != null) {
						messageSendLayout.setVisibility(View.VISIBLE);
					}
					break;
				case REQUESTCODE_ASK_4_INFO_FINISH:
					if (data != null) {
						boolean clickBack = data.getBooleanExtra("clickBack", false);
						if (clickBack) {
							finish();
						}
					}
					break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Sends back presses through close so the broadcasts go out and finish is delayed the same
		// way.
		close();
	}

	@Override
	protected void getNewMsgCount(int unreadCount) {
	}

	public void clearEditText() {
		this.messageInput.setText("");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	/**
	 * Does nothing before initActionView has bound the layout, and only writes the visibility when
	 * it differs.
	 */
	public void setEditTextLayout(int visibility) {
		if (messageSendLayout != null) {
			if (messageSendLayout.getVisibility() != visibility)
				messageSendLayout.setVisibility(visibility);
		}

	}

	/**
	 * Only ACTION_DOWN and ACTION_UP are acted on. Returning true consumes every event on the
	 * speak button.
	 */
	private class MyOnTouchListener implements View.OnTouchListener {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// stop() is the inherited player call and runs before record(), so playback
					// ends before a new recording starts.
					stop();
					record();
					break;

				case MotionEvent.ACTION_UP:
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					break;
			}
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		boolean result = false;
		// While the smiley panel is open, back only closes the panel and consumes the key, so
		// onBackPressed and close do not run.
		if (keyCode == KeyEvent.KEYCODE_BACK && mSmileyView != null
				&& mSmileyView.getVisibility() == View.VISIBLE) {
			mSmileyView.setVisibility(View.GONE);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void hideSystemSoftInputKeyboard(EditText editText) {
		if (editText != null) {
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Uses the application window token; a null field makes this a no-op.
			imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
		}
	}

	@Override
	public void onResponeStart(int tag) {
		// Each known tag gets its own loading text. For other tags no dialog is opened here, but
		// the back-cancel hook is still attached to any dialog that already exists.
		if (tag == 17) {
			showLoadingDialog("");
		} else if (tag == 11) {
			showLoadingDialog("关注中...");
		} else if (tag == 12) {
			showLoadingDialog("拉黑中...");
		} else if (tag == 60) {
			showLoadingDialog("回复中...");
		} else if (tag == 171) {
			showLoadingDialog("正在加载数据");
		}
		LoadingDialog d = getLoadingDialog();
		if (d != null) {
			d.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {

				@Override
				public void onBackCancel(DialogInterface dialog) {
					// Backing out of the loading dialog cancels every registered task, not just
					// the one for this tag.
					cancelAllAsyncTask();
				}
			});
		}
	}

	@Override
	public void onLoading(int tag, long count, long current) {
	}

	@Override
	public void onSuccess(int tag, Object object) {
		// On success the current input text is sent through the fragment. On failure the user is
		// sent to the pay page built from the response url, in the same format as
		// startUpdateVipPage.
		if (tag == 17) {// 发送消息
			if (object instanceof APISucceed) {
				APISucceed succeed = (APISucceed) object;
				if (succeed.isSucceed()) {
					if (messageContenFragment != null) {
						if (messageInput == null) {
							messageInput = (EditText) findViewById(R.id.message_input);
						}
						messageContenFragment.sendMessage(messageInput.getText().toString());
					}
				} else {
					YYPreferences preferences = YYPreferences.getInstance(mContext);
					String payUrl = YouYuanHttp.URL_HOST + "(" + preferences.getSessionId() + ")"
							+ succeed.getUrl();
					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra("url", payUrl);
					intent.putExtra("title", getString(R.string.str_title_update_vip));
					startActivity(intent);
				}
			}
		} else if (tag == 11) {
			if (object instanceof APISucceed) {
				APISucceed apiSayHello = (APISucceed) object;
				if (apiSayHello.isSucceed()) {
					Tools.showToast("关注成功");
				} else {
					Tools.showToast("关注失败");

				}
			}
		} else if (tag == 12) {
			if (object instanceof APISucceed) {
				APISucceed apiSayHello = (APISucceed) object;
				if (apiSayHello.isSucceed()) {
					Tools.showToast("拉黑成功");
				} else {
					Tools.showToast("拉黑失败");
				}
			}
		} else if (tag == 60) {
			if (object instanceof ReplyIntroduceSelfResponse) {
				ReplyIntroduceSelfResponse response = (ReplyIntroduceSelfResponse) object;
				// A successful reply hides the reply bar and reloads messages; the server message
				// is shown as a toast either way.
				if (response.isSucceed()) {
					showNone();
					showLoadingDialog("获取消息列表...");
					if (messageContenFragment != null) {
						messageContenFragment.getNewMessage();
					}
				}
				Tools.showToast(response.getMsg());
			}
		} else if (171 == tag
				&& object instanceof CheckUserRelationshipResponse) {
			CheckUserRelationshipResponse response = (CheckUserRelationshipResponse) object;
			// 1 shows the Q&A fragment and 0 goes on to the reply-type handling; any other value
			// adds no fragment.
			int isShowQa = response.getIsShowQa();
			if (isShowQa == 1) {
				addFragment(FLAG_MESSAGE_QA_FRAGMENT, R.id.fragment_container);
			} else if (isShowQa == 0) {
				int replyType = response.getReplyType();
				isIntroduceSelf = false;
				// Type 5 opens the pay page and finishes, so the content fragment is not added.
				if(replyType!=REPLY_TYPE_ENTER_PAY_URL){// 非进入支付页面的类型-->添加消息会话窗
					addFragment(FLAG_MESSAGE_CONTEN_FRAGMENT, R.id.fragment_container);
				}
				
				switch (replyType) {
					case REPLY_TYPE_SHOW_NONE:
						showNone();
						break;
					case REPLY_TYPE_SHOW_REPLY:
						showReplyInput();
						break;
					case REPLY_TYPE_REPLY_ASK_CONTACT:
						showReplyAskContact(response.getPayUrl());
						break;
					case REPLY_TYPE_ENTER_PAY_URL:
						mPayUrl = response.getPayUrl();
						startReplyPage(mPayUrl);
						finish();
						break;
					case REPLY_TYPE_REPLY_INTRODUCE_SELF:
						isIntroduceSelf = true;
						showReplyIntroduceSelf();
						break;
				}
			}
		}
		// Every success path, even unmatched tags, removes the task and dismisses the loading
		// dialog.
		removeAsyncTask(tag);
		dismissLoadingDialog();
	}

	@Override
	public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
		// A non-empty server message wins. Otherwise only tags 11, 12 and 60 get a fixed text, and
		// any other tag shows no toast.
		if (!StringUtils.isEmpty(strMsg)) {
			Tools.showToast(strMsg);
		} else if (tag == 11) {
			Tools.showToast("关注失败" + (LogUtils.DEBUG ? "：" + strMsg : ""));
		} else if (tag == 12) {
			Tools.showToast("拉黑失败" + (LogUtils.DEBUG ? "：" + strMsg : ""));
		} else if (tag == 60) {
			Tools.showToast("回复失败" + (LogUtils.DEBUG ? "：" + strMsg : ""));
		}
		removeAsyncTask(tag);
		dismissLoadingDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The show* methods assume initActionView has bound these layouts; each one sets which of the
	 * edit area and the reply bar is visible.
	 */
	public void showReplyInput() {
		messageSendLayout.setVisibility(View.VISIBLE);
		messageEditLayout.setVisibility(View.VISIBLE);
		replyLayout.setVisibility(View.GONE);
	}

	public void showReplyAskContact(String payUrl) {
		// Stores the url that a later tap on the reply bar opens.
		mPayUrl = payUrl;
		isIntroduceSelf = false;
		messageEditLayout.setVisibility(View.GONE);
		replyLayout.setVisibility(View.VISIBLE);
		replyBtn.setText(R.string.str_reply_ask_contact);
	}

	public void showReplyIntroduceSelf() {
		isIntroduceSelf = true;
		messageEditLayout.setVisibility(View.GONE);
		replyLayout.setVisibility(View.VISIBLE);
		replyBtn.setText(R.string.str_reply_introduce_self);
	}

	public void showNone() {
		messageEditLayout.setVisibility(View.GONE);
		replyLayout.setVisibility(View.GONE);
	}

	/**
	 * Builds the same session URL as startUpdateVipPage but starts it without asking for a result.
	 */
	public void startReplyPage(String url) {
		YYPreferences preferences = YYPreferences.getInstance(mContext);
		String payUrl = YouYuanHttp.URL_HOST + "(" + preferences.getSessionId() + ")" + url;
		Intent intent = new Intent(mContext, WebViewActivity.class);
		intent.putExtra("url", payUrl);
		intent.putExtra("title", getString(R.string.str_title_update_vip));
		intent.putExtra("from", "message");
		startActivity(intent);
	}

	private String mPayUrl;

	/**
	 * The reply is handled in onSuccess as a ReplyIntroduceSelfResponse.
	 */
	public void replyIntroduceSelf(String memberId) {
		ReplyIntroduceSelfRequest request = new ReplyIntroduceSelfRequest(memberId);
		APIAsyncTask task = this.apiInterface.replyIntroduceSelfAsync(request, this);
		addAPIAsyncTask(task);
	}
}
