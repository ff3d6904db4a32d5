/*
 * Runs the chat screen with one member: it loads the conversation, shows text and voice messages,
 * sends new ones and keeps polling the server for replies. onCreate reads the member from the
 * activity's intent. onActivityCreated tries the local database first, and falls back to a network
 * fetch when the cache is empty. Every server or cache result arrives in onSuccess or onFailure
 * and is routed by its tag. Nearly every result path ends in startUpdateTimer, which reschedules
 * getNewMessage, so polling forms a loop. Sending stops that loop until the send's own response
 * restarts it. The shared state is lastMsgId, messageBoxId, intervalTime and the last sent text.
 */
package com.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.db.YouYuanDb;
import com.app.model.APIGetMessageList;
import com.app.model.APISucceed;
import com.app.model.Member;
import com.app.model.Message;
import com.app.model.SendVoiceMsgRequest;
import com.app.model.SendVoiceMsgResponse;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.widget.BasicListView;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.net.YouYuanHttp;
import com.yy.util.string.StringUtils;
import com.yy.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class MsgContentFragment extends Fragment implements HttpResponeCallBack {
	private MessageContentActivity mActivity;
	private BasicListView mListView;
	private MessageChatAdapter mAdapter;
	private Member member;
	private String memberId;
	/**
	 * "0" and an empty string both count as having no message box; the send paths then look the id
	 * up in the database.
	 */
	private String messageBoxId = "0";
	/**
	 * Sent as the starting id on the first fetch; it is replaced by the cached id or by the
	 * server's id whenever those are non-empty.
	 */
	private String lastMsgId = "0";
	private APIInterface apiInterface;
	/**
	 * True while a poll is scheduled; onFailure uses it to suppress the list-fetch error toast
	 * during background polling.
	 */
	private boolean isAutoUpdateNewMessage = false;

	// 初始化新消息线程
	private Handler mUpdateMessageHandler = null;
	/**
	 * A zero delay makes the Handler run the next fetch as soon as the message loop reaches it.
	 */
	private final long UPDATE_MESSAGE_INTERVAL_TIME = 0;
	/**
	 * 30000 ms, or 30 seconds, between polls after a normal list response or any failure.
	 */
	private final long UPDATE_MESSAGE_INTERVAL_DEFAULT_TIME = 30000;
	/**
	 * Set by each response handler just before startUpdateTimer, so it decides how soon the next
	 * fetch runs.
	 */
	private long intervalTime = UPDATE_MESSAGE_INTERVAL_DEFAULT_TIME;
	/**
	 * Once set, startUpdateTimer refuses to schedule, so a network or database callback that
	 * arrives after destroy cannot restart polling.
	 */
	private boolean isOnDestroy = false;

	/**
	 * Identifies the VIP page result in onActivityResult, which then resends the saved text.
	 */
	private static final int REQUESTCODE_UPDATE_VIP = 2000;

	/***********************************************************************************/
	private static final int REPLY_TYPE_SHOW_NONE = 0; // 不显示
	/**
	 * Values of getReplyType from the list response; onSuccess maps each one to an activity method
	 * that changes the reply area.
	 */
	private static final int REPLY_TYPE_SHOW_REPLY = 1; // 显示回复框
	private static final int REPLY_TYPE_REPLY_ASK_CONTACT = 2; // 询问是否已联系
	private static final int REPLY_TYPE_REPLY_INTRODUCE_SELF = 3; // 介绍自己

	/**
	 * Minimum gap of 12000 ms between two sends, shared by text and voice and measured from
	 * lastSendMsgTime.
	 */
	private static final int SEND_MSG_INTERVAL_TIMES = 12000; // 连续发信间隔
																// 毫秒
	private long lastSendMsgTime = 0L;
	/**
	 * The message most recently added locally; each add overwrites it.
	 */
	private Message tempMessage = null;
	/**
	 * Last text passed to sendMsg, kept so it can be resent after the VIP page returns RESULT_OK.
	 */
	private String content = null;
	/***********************************************************************************/

	public MsgContentFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the intent has no "member" extra, memberId stays null and messageBoxId stays "0".
		member = (Member) getActivity().getIntent().getSerializableExtra(
				"member");
		if (member != null) {
			memberId = member.getId();
			messageBoxId = member.getMessageBoxId();
		}
		mActivity = (MessageContentActivity) getActivity();
		// The list paths dismiss this dialog 500 ms after a server list arrives, and onFailure
		// dismisses it at once.
		mActivity.showLoadingDialog("获取消息列表...");

		apiInterface = new AchiveInterface(mActivity,
				mActivity.getBasicHandler());
		isOnDestroy = false;
	}

	/**
	 * Asks for messages after lastMsgId with this fragment as the callback; registering the task
	 * lets the activity cancel it later.
	 */
	public void getNewMessage() {
		APIAsyncTask task = apiInterface.getMessageListAsync(memberId,
				lastMsgId, this);
		mActivity.addAPIAsyncTask(task);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_right_fragment,
				container, false);

		mListView = (BasicListView) view
				.findViewById(R.id.message_right_list_view);

		mAdapter = new MessageChatAdapter(mActivity, member);
		mListView.setAdapter(mAdapter);
		mListView.setSelection(mAdapter.getCount() - 1);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Shows cached history first so the screen fills without waiting for the network.
		final YouYuanDb db = YouYuanDb.getInstance(mActivity);
		db.getMemberMessageInfo(memberId, new YouYuanDb.IGetDBCallBack<List<Message>>() {

			@Override
			public void callBack(final List<Message> list) {
				if (list == null || list.size() <= 0) {
					// 获取缓存为空时进行网络消息列表获取。
					getNewMessage();
				} else { // 显示缓存中对应的消息列表。
					// Taking the cached last id means the next network fetch only asks for newer
					// messages.
					db.getLastMsgId(memberId, new YouYuanDb.IGetDBCallBack<String>() {
						@Override
						public void callBack(String result) {
							if (!StringUtils.isEmpty(result)) {
								lastMsgId = result;
							}
							// Hands the cached List to onSuccess as tag 9, so it takes the List
							// branch, which shows it and schedules an immediate network fetch.
							onSuccess(9, list);
						}
					});
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// Stops voice animation and drops the adapter's data before the fragment goes away.
		if (mAdapter != null) {
			mAdapter.onStopPlayAnim();
			mAdapter.clearData();
		}
		// Set before the timer is closed and tasks are cancelled, so late callbacks cannot re-arm
		// polling.
		isOnDestroy = true;
		closeUpdateTimer();
		super.onDestroy();
		mActivity.cancelAllAsyncTask();
	}

	public String getMemberId() {
		return memberId;
	}

	// 发送消息
	public void sendMessage(String content) {
		// Empty text is ignored without any message to the user.
		if (!StringUtils.isEmpty(content)) {
			// 时间间隔内不允许连续发送消息
			if (System.currentTimeMillis() - lastSendMsgTime < SEND_MSG_INTERVAL_TIMES) {
				Tools.showToast("亲,10秒内不允许连续发信哦,请稍等!");
				return;
			}
			// Stamped before the request, so a send that later fails still starts the 12-second
			// wait.
			lastSendMsgTime = System.currentTimeMillis();
			if (mAdapter != null && mListView != null) {
				// The message is shown right away, before the server answers; the adapter's
				// success or failure call later settles it.
				addOneMsgToList(content);
				mListView.setSelection(mListView.getCount() - 1);
				if (mActivity instanceof MessageContentActivity) {
					mActivity.clearEditText();
				}
			}
			// Polling pauses during the send; the send's response handlers start it again.
			closeUpdateTimer();
			if (LogUtils.DEBUG) {
				LogUtils.e("sendMessage content " + content + ", apiInterface "
						+ apiInterface + ", memberId " + memberId);
			}
			sendMsg(content);
		}
	}

	/** 发送语音消息 */
	public void sendVoiceMessage(SendVoiceMsgRequest request, String audioUrl,
			String audioTime) {
		// 时间间隔内不允许连续发送消息
		if (System.currentTimeMillis() - lastSendMsgTime < SEND_MSG_INTERVAL_TIMES) {
			Tools.showToast("亲,10秒内不允许连续发信哦,请稍等!");
			return;
		}
		lastSendMsgTime = System.currentTimeMillis();
		if (mAdapter != null && mListView != null) {
			addOneVoiceMsgToList(audioUrl, audioTime);
			mListView.setSelection(mListView.getCount() - 1);
		}
		closeUpdateTimer();
		sendVoiceMsg(request);
	}

	/** 添加文本消息，本地进行展示 */
	public void addOneMsgToList(String content) {
		tempMessage = new Message();
		tempMessage.setCreateDate(getDate());
		tempMessage.setContent(content);
		// Type 3 marks text; the voice path uses 4 with the same send type and local flag.
		tempMessage.setMessageType(3);
		tempMessage.setSendType(1);
		tempMessage.setLocationText(true);
		mAdapter.sendContentToListView(tempMessage);
	}

	/** 添加语音消息，本地进行展示 */
	public void addOneVoiceMsgToList(String audioUrl, String audioTime) {
		tempMessage = new Message();
		tempMessage.setCreateDate(getDate());
		tempMessage.setMessageType(4);
		tempMessage.setSendType(1);
		tempMessage.setLocationText(true);
		// Voice rows carry an empty content plus the audio url and duration.
		tempMessage.setContent("");
		tempMessage.setAudioUrl(audioUrl);
		tempMessage.setAudioTime(audioTime);
		mAdapter.sendContentToListView(tempMessage);
	}

	/**
	 * Picks the message box id from the field, then from the database; if neither has a usable id,
	 * the send is marked failed without any request.
	 */
	private void sendMsg(final String content) {
		if (apiInterface != null) {
			this.content = content;
			if (!StringUtils.isEmpty(messageBoxId) && !"0".equals(messageBoxId)) {
				APIAsyncTask task = apiInterface.sendMessageAsync(memberId,
						content, messageBoxId, MsgContentFragment.this);
				mActivity.addAPIAsyncTask(task);
			} else {
				YouYuanDb db = YouYuanDb.getInstance(YYApplication
						.getInstance());
				db.getMessageBoxId(memberId, new YouYuanDb.IGetDBCallBack<String>() {

					@Override
					public void callBack(String messgeBoxId) {
						if (!StringUtils.isEmpty(messgeBoxId)
								&& !"0".equals(messgeBoxId)) {
							APIAsyncTask task = apiInterface.sendMessageAsync(
									memberId, content, messgeBoxId,
									MsgContentFragment.this);
							mActivity.addAPIAsyncTask(task);
						} else {
							if (LogUtils.DEBUG) {
								LogUtils.d("sendMsg messageBoxId为空");
							}
							if (mAdapter != null) {
								mAdapter.sendMessageFailure();
							}
							// With no box id the local row is marked failed and a fetch is
							// scheduled with no delay.
							intervalTime = UPDATE_MESSAGE_INTERVAL_TIME;
							startUpdateTimer();
						}
					}
				});

			}

		}
	}

	/** 发送语音消息 */
	private void sendVoiceMsg(final SendVoiceMsgRequest request) {
		if (apiInterface != null) {
			if (!StringUtils.isEmpty(messageBoxId) && !"0".equals(messageBoxId)) {
				// The request carries the box id as its message id; both branches set it before
				// sending.
				request.setMsgId(messageBoxId);
				APIAsyncTask task = apiInterface.sendVoiceMsgAsync(request,
						MsgContentFragment.this);
				mActivity.addAPIAsyncTask(task);
			} else {
				YouYuanDb db = YouYuanDb.getInstance(YYApplication
						.getInstance());
				db.getMessageBoxId(memberId, new YouYuanDb.IGetDBCallBack<String>() {

					@Override
					public void callBack(String messgeBoxId) {
						if (!StringUtils.isEmpty(messgeBoxId)
								&& !"0".equals(messgeBoxId)) {
							request.setMsgId(messgeBoxId);
							APIAsyncTask task = apiInterface.sendVoiceMsgAsync(
									request, MsgContentFragment.this);
							mActivity.addAPIAsyncTask(task);
						} else {
							if (LogUtils.DEBUG) {
								LogUtils.d("sendMsg messageBoxId为空");
							}
							if (mAdapter != null) {
								mAdapter.sendVoiceMessageFailure();
							}
							intervalTime = UPDATE_MESSAGE_INTERVAL_TIME;
							startUpdateTimer();
						}
					}
				});

			}

		}
	}

	/**
	 * Minute precision only, used for local rows before the server's copy arrives.
	 */
	private String getDate() {
		String format = "yyyy-MM-dd HH:mm";
		return DateUtils.getNowDateFormat(format);
	}

	// 开启更新用户消息线程
	private void startUpdateTimer() {
		if (LogUtils.DEBUG) {
			LogUtils.e("是否关闭与当前用户的聊天界面：" + isOnDestroy);
		}
		if (!isOnDestroy) {
			if (mUpdateMessageHandler == null) {
				mUpdateMessageHandler = new Handler();
			}
			isAutoUpdateNewMessage = true;
			if (LogUtils.DEBUG) {
				LogUtils.e("开启自动更新功能 = " + intervalTime);
			}
			// Removing the runnable first keeps at most one poll pending on this Handler.
			mUpdateMessageHandler.removeCallbacks(mUpdateMessageRun);
			mUpdateMessageHandler.postDelayed(mUpdateMessageRun, intervalTime);
		}
	}

	// 关闭更新用户消息线程
	private void closeUpdateTimer() {
		if (mUpdateMessageHandler != null) {
			isAutoUpdateNewMessage = false;
			if (LogUtils.DEBUG) {
				LogUtils.e("关闭自动获取新消息");
			}
			mUpdateMessageHandler.removeCallbacks(mUpdateMessageRun);
			mUpdateMessageHandler = null;
		}
	}

	/**
	 * Each fetch it starts ends in onSuccess or onFailure, which call startUpdateTimer again and
	 * continue the loop.
	 */
	private Runnable mUpdateMessageRun = new Runnable() {
		@Override
		public void run() {
			getNewMessage();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResponeStart(int tag) {
		// Only tag 69 shows its own "sending" dialog.
		switch (tag) {
		case 69: {
			mActivity.showLoadingDialog("发送中...");
		}
			break;
		}

		// Whatever loading dialog is showing, backing out of it cancels every task the activity
		// holds.
		LoadingDialog loadingDialog = mActivity.getLoadingDialog();
		if (loadingDialog != null) {
			loadingDialog
					.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {
						@Override
						public void onBackCancel(DialogInterface dialog) {
							mActivity.cancelAllAsyncTask();
						}
					});
		}
	}

	@Override
	public void onLoading(int tag, long count, long current) {

	}

	@Override
	public void onSuccess(int tag, Object object) {
		// Tag 9 brings either a server APIGetMessageList or the cached List handed over in
		// onActivityResult.
		if (tag == 9) {
			if (object instanceof APIGetMessageList) {
				APIGetMessageList apiGetMessageList = (APIGetMessageList) object;
				/***********************************************************/
				int replyType = apiGetMessageList.getReplyType();
				String payUrl = apiGetMessageList.getPayUrl();

				// This member id always gets reply type 0, whatever the server returned.
				if ("1000001".equals(memberId)) {
					replyType = 0;
				}

				// A reply type outside 0 to 3 leaves the reply area unchanged.
				switch (replyType) {
				case REPLY_TYPE_SHOW_NONE: // 不显示
					((MessageContentActivity) getActivity()).showNone();
					break;
				case REPLY_TYPE_SHOW_REPLY: // 显示回复
					((MessageContentActivity) getActivity()).showReplyInput();
					break;
				case REPLY_TYPE_REPLY_ASK_CONTACT: // 询问联系
					((MessageContentActivity) getActivity())
							.showReplyAskContact(payUrl);
					break;
				case REPLY_TYPE_REPLY_INTRODUCE_SELF: // 自我介绍
					((MessageContentActivity) getActivity())
							.showReplyIntroduceSelf();
					break;
				}
				/***********************************************************/
				String lastMsgId = apiGetMessageList.getLastMsgId();
				if (!StringUtils.isEmpty(lastMsgId)) {
					MsgContentFragment.this.lastMsgId = lastMsgId;
				}

				// Copying into newList gives the database a non-null list even when the server
				// sent none.
				ArrayList<Message> list = apiGetMessageList.getListMessage();
				ArrayList<Message> newList = new ArrayList<Message>();
				if (list != null) {
					newList.addAll(list);
				}

				YouYuanDb db = YouYuanDb.getInstance(mActivity);
				db.saveMessageInfo(member, MsgContentFragment.this.lastMsgId, newList);

				// 保存与该会员的付费关系
				db.setHasDouBiRelation(memberId,
						apiGetMessageList.getHasDouBiRelation());

				if (mAdapter != null && list != null && list.size() > 0) {
					int tempCount = mAdapter.getCount();

					// Called with the server's list before setData, so the adapter can settle rows
					// that were shown locally.
					mAdapter.clearLocSendMessage(list);

					mAdapter.setData(list);
					mAdapter.notifyDataSetChanged();

					final int count = mAdapter.getCount();
					mListView.setSelection(count - 1);
					// Only on the first fill of more than one row. Example: count 20 with rows 12
					// to 19 visible gives 20 - 7 - 2 = 11, so the list is re-selected at row 11
					// after layout.
					if (tempCount == 0 && count > 1) {
						try {
							mListView.post(new Runnable() {
								@Override
								public void run() {
									int firstPosition = mListView
											.getFirstVisiblePosition();
									int lastPosition = mListView
											.getLastVisiblePosition();

									if (LogUtils.DEBUG) {
										LogUtils.v("count === "
												+ count
												+ ", getFirstVisiblePosition === "
												+ firstPosition
												+ ", getLastVisiblePosition === "
												+ lastPosition);
									}
									mListView.setSelection(count
											- (lastPosition - firstPosition)
											- 2);
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					mAdapter.notifyDataSetChanged();
				}
				// After a server list, the next poll waits the full 30 seconds.
				intervalTime = UPDATE_MESSAGE_INTERVAL_DEFAULT_TIME;
				// The dialog closes 500 ms later, after the list has had time to lay out.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mActivity.dismissLoadingDialog();
					}
				}, 500);
			} else if (object instanceof List<?>) {
				if (LogUtils.DEBUG) {
					LogUtils.v("object instanceof List<?>");
				}
				@SuppressWarnings("unchecked")
				List<Message> list = (List<Message>) object;
				// Cached rows are shown as they are, without clearLocSendMessage and without being
				// saved again.
				if (mAdapter != null) {
					int tempCount = mAdapter.getCount();

					mAdapter.setData(list);
					mAdapter.notifyDataSetChanged();

					final int count = mAdapter.getCount();
					mListView.setSelection(count - 1);
					if (tempCount == 0 && count > 1) {
						try {
							mListView.post(new Runnable() {
								@Override
								public void run() {
									int firstPosition = mListView
											.getFirstVisiblePosition();
									int lastPosition = mListView
											.getLastVisiblePosition();

									if (LogUtils.DEBUG) {
										LogUtils.v("count === "
												+ count
												+ ", getFirstVisiblePosition === "
												+ firstPosition
												+ ", getLastVisiblePosition === "
												+ lastPosition);
									}
									mListView.setSelection(count
											- (lastPosition - firstPosition)
											- 2);
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Zero delay, so the network fetch runs right after the cache is shown.
				intervalTime = UPDATE_MESSAGE_INTERVAL_TIME;
			} else {
				// An unexpected result type also triggers an immediate retry.
				intervalTime = UPDATE_MESSAGE_INTERVAL_TIME;
			}
			startUpdateTimer();
		} else if (tag == 14) {

			// Tag 14 answers a text send; anything other than an APISucceed counts as a failure.
			if (object instanceof APISucceed) {
				APISucceed succeed = (APISucceed) object;
				boolean isSucceed = succeed.isSucceed();
				String msg = succeed.getMsg();
				if (!isSucceed) { // 发送失败
					if (!StringUtils.isEmpty(msg)) {
						Tools.showToast(msg);
					}

					String url = succeed.getUrl();
					// A url means the member must upgrade first: the VIP page opens, and the
					// failure call passes false; the text stays in content for resending.
					if (!StringUtils.isEmpty(url)) {
						startUpdateVipPage(url);
						mAdapter.sendMessageFailure(false);
					} else {
						mAdapter.sendMessageFailure();
					}
				} else { // 发送成功
					if (mAdapter != null) {
						mAdapter.sendMessageSuccess();
					}
				}
			} else {
				mAdapter.sendMessageFailure();
			}

			// After any send result a fetch runs at once, which brings the server's copy of the
			// conversation.
			intervalTime = UPDATE_MESSAGE_INTERVAL_TIME;
			startUpdateTimer();
			mActivity.removeAsyncTask(tag);
		} else if (tag == 69 && object instanceof SendVoiceMsgResponse) {
			// Unlike the text path, success here is the integer 1.
			SendVoiceMsgResponse response = (SendVoiceMsgResponse) object;
			int isSucceed = response.getIsSucceed();
			String msg = response.getMsg();
			if (isSucceed != 1) { // 发送失败
				if (!StringUtils.isEmpty(msg)) {
					Tools.showToast(msg);
				}

				String url = response.getUrl();
				if (!StringUtils.isEmpty(url)) {
					startUpdateVipPage(url);
					mAdapter.sendVoiceMessageFailure(false);
				} else {
					mAdapter.sendVoiceMessageFailure();
				}
			} else { // 发送成功
				if (mAdapter != null) {
					mAdapter.sendVoiceMessageSuccess();
				}
			}

			intervalTime = UPDATE_MESSAGE_INTERVAL_TIME;
			startUpdateTimer();
			mActivity.removeAsyncTask(tag);
		}
	}

	@Override
	public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
		if (tag == 9) {
			// The toast appears only when no poll is scheduled, such as on the first load.
			if (!isAutoUpdateNewMessage) { // 在不自动获取消息的时候，提示获取失败，否则，不弹出提示
				if (!StringUtils.isEmpty(strMsg)) {
					Tools.showToast(strMsg);
				} else {
					Tools.showToast("获取消息列表失败！"
							+ (LogUtils.DEBUG ? "：" + strMsg : ""));
				}
			}
		} else if (tag == 14) {
			if (!StringUtils.isEmpty(strMsg)) {
				Tools.showToast(strMsg);
			} else {
				Tools.showToast("发送失败！" + (LogUtils.DEBUG ? "：" + strMsg : ""));
			}
			if (mAdapter != null) {
				mAdapter.sendMessageFailure();
			}
		} else if (tag == 69) {
			if (!StringUtils.isEmpty(strMsg)) {
				Tools.showToast(strMsg);
			} else {
				Tools.showToast("发送失败！" + (LogUtils.DEBUG ? "：" + strMsg : ""));
			}
			if (mAdapter != null) {
				mAdapter.sendVoiceMessageFailure();
			}
		}

		// The next poll is scheduled after the default interval.
		intervalTime = UPDATE_MESSAGE_INTERVAL_DEFAULT_TIME;
		startUpdateTimer();
		// Every tag ends the same way: the task is removed, the dialog closes, and polling resumes
		// after 30 seconds.
		mActivity.removeAsyncTask(tag);
		mActivity.dismissLoadingDialog();
	}

	/** 转入充值更新余额界面 */
	public void startUpdateVipPage(String url) {
		YYPreferences preferences = YYPreferences.getInstance(mActivity);

		// The session id goes in parentheses between host and path, for example host H, session s
		// and url /p give "H(s)/p".
		String payUrl = YouYuanHttp.URL_HOST + "(" + preferences.getSessionId()
				+ ")" + url;

		Intent intent = new Intent(mActivity, WebViewActivity.class);
		intent.putExtra("url", payUrl);
		intent.putExtra("title", getString(R.string.str_title_update_vip));
		intent.putExtra("from", "message");
		// The result comes back through onActivityResult with REQUESTCODE_UPDATE_VIP.
		startActivityForResult(intent, REQUESTCODE_UPDATE_VIP);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Resends through sendMsg directly, so no new local row is added and the 12-second gap is
		// not checked.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_UPDATE_VIP:
				if (!StringUtils.isEmpty(content)) {
					sendMsg(content);
				}
				break;

			default:
				break;
			}
		}
	}

}
