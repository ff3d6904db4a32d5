/*
 * Shows a chat with one member, sends text and voice messages to that member, and polls for new
 * ones. onActivityCreated first reads cached messages from YouYuanDb and hands them to onSuccess
 * with tag 9; if there are none, it asks the server through getNewMessage. The tags route all
 * results through onSuccess and onFailure: 9 for the message list, 14 for a text send and 69 for a
 * voice send. Those callbacks update the adapter, choose intervalTime and re-arm a one-shot
 * Handler post that calls getNewMessage again. lastMsgId, messageBoxId and intervalTime are shared
 * by these paths. A send pauses polling until its response arrives.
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

/**
 * Receives every API result for this chat as an HttpResponeCallBack and tells requests apart by
 * their integer tag.
 */
public class NewMsgContentFragment extends Fragment implements
		HttpResponeCallBack {

	// 当前用户信息
	private Member member;

	// 消息盒ID
	private String messageBoxId = "0";

	// 用户ID
	private String memberId;

	// 最后一条消息ID
	private String lastMsgId = "0";

	// 自动获取新信
	private boolean isAutoUpdateNewMessage = false;

	// 自动更新用户消息
	private Handler mUpdateMessageHandler = null;

	// 显示回复内容输入框或不可编辑(用户未回复)或同意联系界面
	private static final int REPLY_TYPE_SHOW_NONE = 0;
	private static final int REPLY_TYPE_SHOW_REPLY = 1;
	private static final int REPLY_TYPE_REPLY_ASK_CONTACT = 2;
	private static final int REPLY_TYPE_REPLY_INTRODUCE_SELF = 3;

	/**
	 * A zero delay makes the posted poll run on the next pass of the main looper, so the server is
	 * asked again at once.
	 */
	private final long UPDATE_MESSAGE_INTERVAL_TIME = 0L;
	private final long UPDATE_MESSAGE_INTERVAL_DEFAULT_TIME = 30 * 1000L;
	/**
	 * Set by each response just before startUpdateTimer uses it as the delay.
	 */
	private long intervalTime = UPDATE_MESSAGE_INTERVAL_DEFAULT_TIME;

	private NewMessageChatAdapter mAdapter;
	private BasicListView mListView;
	private NewMessageContentActivity mActivity;

	private APIInterface apiInterface;
	/**
	 * Checked by startUpdateTimer, so responses that arrive after onDestroy cannot restart
	 * polling.
	 */
	private boolean isOnDestroy = false;

	private final static int REQUESTCODE_UPDATE_VIP = 2000;
	/**
	 * Shared by text and voice sends. For example, a send at 0 ms blocks a second one at 11000 ms
	 * (11000 < 12000), and one at 12000 ms goes through.
	 */
	private long lastSendMsgTime = 0;
	private static final int SEND_MSG_INTERVAL_TIMES = 12000;

	/**
	 * Holds the last message added locally to the list.
	 */
	private Message tempMessage = null;
	/**
	 * The last text given to sendMsg; onActivityResult sends it again after a successful VIP
	 * upgrade.
	 */
	private String content = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without the "member" extra, memberId stays null and messageBoxId stays "0".
		member = (Member) getActivity().getIntent().getSerializableExtra(
				"member");

		if (null != member) {
			memberId = member.getId();
			messageBoxId = member.getMessageBoxId();
		}

		// The host must be a NewMessageContentActivity, or this cast throws.
		mActivity = (NewMessageContentActivity) getActivity();
		// apiInterface reports through the activity's handler and through the callback passed to
		// each call.
		apiInterface = new AchiveInterface(mActivity, mActivity.getBasicHandler());

		isOnDestroy = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_right_fragment,
				container, false);
		mListView = (BasicListView) view
				.findViewById(R.id.message_right_list_view);
		mAdapter = new NewMessageChatAdapter(mActivity, member);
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

		final YouYuanDb db = YouYuanDb.getInstance(mActivity);

		// The cache comes first. A non-empty cached list goes down the List branch of onSuccess,
		// which sets a zero interval, so the server is still asked right away for messages after
		// the cached lastMsgId.
		db.getMemberMessageInfo(memberId, new YouYuanDb.IGetDBCallBack<List<Message>>() {

			@Override
			public void callBack(final List<Message> list) {
				if (null != list && list.size() > 0) {
					db.getLastMsgId(memberId, new YouYuanDb.IGetDBCallBack<String>() {

						@Override
						public void callBack(String result) {

							// An empty stored id keeps the default "0".
							if (!StringUtils.isEmpty(result)) {
								lastMsgId = result;
							}

							onSuccess(9, list);
						}
					});
				} else {
					getNewMessage();
				}
			}
		});

	}

	/**
	 * Fetches messages after lastMsgId and registers the task with the activity so it can be
	 * cancelled.
	 */
	public void getNewMessage() {
		APIAsyncTask async = apiInterface.getMessageListAsync(memberId,
				lastMsgId, this);
		mActivity.addAPIAsyncTask(async);
	}

	@Override
	public void onDestroy() {
		// Stops the adapter's playback animation and drops its data before the view goes away.
		if (null != mAdapter) {
			mAdapter.onStopPlayAnim();
			mAdapter.clearData();
		}
		// Set before closeUpdateTimer, so a response still in flight cannot re-arm the poll.
		isOnDestroy = true;
		closeUpdateTimer();
		super.onDestroy();
		mActivity.cancelAllAsyncTask();
	}

	public String getMemberId() {
		return memberId;
	}

	/**
	 * Empty content is ignored with no toast and does not move lastSendMsgTime. Otherwise the
	 * message appears in the list before the server answers.
	 */
	public void sendMessage(final String content) {
		if (!StringUtils.isEmpty(content)) {

			// The check uses SEND_MSG_INTERVAL_TIMES (12000 ms); the toast text is separate from
			// that value.
			if (System.currentTimeMillis() - lastSendMsgTime < SEND_MSG_INTERVAL_TIMES) {
				Tools.showToast("亲,10秒内不允许连续发信哦,请稍等!");
				return;
			}

			lastSendMsgTime = System.currentTimeMillis();

			if (null != mAdapter && null != mListView) {
				addOneMsgToList(content);
				mListView.setSelection(mListView.getCount() - 1);

				if (mActivity instanceof NewMessageContentActivity) {
					mActivity.clearEditText();
				}
			}

			// Polling pauses while sending. The send response, success or failure, restarts it.
			closeUpdateTimer();

			if (LogUtils.DEBUG) {
				LogUtils.e("sendMessage content " + content + ", apiInterface "
						+ apiInterface + ", memberId " + memberId);
			}

			sendMsg(content);
		}
	}

	/**
	 * Unlike sendMessage, this does not check for empty input. The request is not stored, so an
	 * upgrade result only sends text again.
	 */
	public void sendVoiceMessage(SendVoiceMsgRequest request,
			String audioUrl, String audioTime) {

		if (System.currentTimeMillis() - lastSendMsgTime < SEND_MSG_INTERVAL_TIMES) {
			Tools.showToast("亲,10秒内不允许连续发信哦,请稍等!");
			return;
		}

		lastSendMsgTime = System.currentTimeMillis();

		if (null != mAdapter && null != mListView) {
			addOneVoiceMsgToList(audioUrl, audioTime);
			mListView.setSelection(mListView.getCount() - 1);
		}

		closeUpdateTimer();

		sendVoiceMsg(request);
	}

	/**
	 * 把已发内容显示在聊天记录里
	 */
	public void addOneMsgToList(String content) {
		// Type 3 with sendType 1 and the location flag set marks a locally added text;
		// addOneVoiceMsgToList uses type 4 for voice.
		tempMessage = new Message();
		tempMessage.setCreateDate(getDate());
		tempMessage.setContent(content);
		tempMessage.setMessageType(3);
		tempMessage.setSendType(1);
		tempMessage.setLocationText(true);

		// The adapter keeps this row until clearLocSendMessage receives the next server list.
		mAdapter.sendContentToListView(tempMessage);
	}

	/**
	 * 把已发语音内容显示在聊天记录里
	 */
	public void addOneVoiceMsgToList(String audioUrl, String audioTime) {
		tempMessage = new Message();
		tempMessage.setCreateDate(getDate());
		tempMessage.setMessageType(4);
		tempMessage.setSendType(1);
		tempMessage.setLocationText(true);
		tempMessage.setContent("");
		tempMessage.setAudioUrl(audioUrl);
		tempMessage.setAudioTime(audioTime);
		mAdapter.sendContentToListView(tempMessage);
	}

	/**
	 * The content is saved first, so a later VIP upgrade can send it again even if this attempt
	 * fails.
	 */
	private void sendMsg(final String content) {
		if (null != apiInterface) {
			this.content = content;

			if (StringUtils.isEmpty(messageBoxId) || "0".equals(messageBoxId)) {
				final YouYuanDb db = YouYuanDb
						.getInstance(YYApplication.getInstance());
				db.getMessageBoxId(memberId, new YouYuanDb.IGetDBCallBack<String>() {

					@Override
					public void callBack(String result) {

						// The id looked up here is not stored in messageBoxId, so the next send
						// looks it up again.
						if (!StringUtils.isEmpty(result)
								&& !"0".equals(result)) {

							// 向用户发送消息
							APIAsyncTask async = apiInterface
									.sendMessageAsync(memberId, content,
											result, NewMsgContentFragment.this);
							mActivity.addAPIAsyncTask(async);

						} else {

							if (LogUtils.DEBUG) {
								LogUtils.d("sendMsg messageBoxId为空");
							}
							// With no box id anywhere, this goes straight to the text-send failure
							// path: toast, adapter failure and polling restarted with the 30 s
							// default.
							onFailure(14, null, 0, null);
						}
					}
				});

			} else {
				// 向用户发送消息
				APIAsyncTask async = apiInterface.sendMessageAsync(memberId,
						content, messageBoxId, this);
				mActivity.addAPIAsyncTask(async);
			}
		}
	}

	private void sendVoiceMsg(final SendVoiceMsgRequest request) {
		if (null != apiInterface) {

			if (StringUtils.isEmpty(messageBoxId) || "0".equals(messageBoxId)) {
				final YouYuanDb db = YouYuanDb
						.getInstance(YYApplication.getInstance());
				db.getMessageBoxId(memberId, new YouYuanDb.IGetDBCallBack<String>() {

					@Override
					public void callBack(String result) {

						if (!StringUtils.isEmpty(result)
								&& !"0".equals(result)) {

							// A voice request carries the box id in its msgId field.
							request.setMsgId(result);
							// 向用户发语音送消息
							APIAsyncTask async = apiInterface
									.sendVoiceMsgAsync(request,
											NewMsgContentFragment.this);
							mActivity.addAPIAsyncTask(async);

						} else {

							if (LogUtils.DEBUG) {
								LogUtils.d("sendMsg messageBoxId为空");
							}
							// Reports through the voice tag 69, so the adapter marks the voice row
							// as failed.
							onFailure(69, null, 0, null);
						}
					}
				});
			} else {
				request.setMsgId(messageBoxId);
				// 向用户发送消息
				APIAsyncTask async = apiInterface.sendVoiceMsgAsync(request,
						this);
				mActivity.addAPIAsyncTask(async);
			}
		}
	}

	/**
	 * 获取当前日期
	 */
	private String getDate() {
		// Gives the timestamp, to the minute, shown on locally added rows.
		return DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm");
	}

	private Runnable mUpdateMessageRun = new Runnable() {

		@Override
		public void run() {
			// 自动更新消息
			getNewMessage();
		}
	};

	/**
	 * 开启自动更新消息
	 */
	private void startUpdateTimer() {

		if (LogUtils.DEBUG) {
			LogUtils.e("是否关闭与当前用户的聊天界面：" + isOnDestroy);
		}

		if (!isOnDestroy) {

			// closeUpdateTimer sets the handler to null, so a restart creates a new one on the
			// current thread's looper.
			if (mUpdateMessageHandler == null) {
				mUpdateMessageHandler = new Handler();
			}

			isAutoUpdateNewMessage = true;

			if (LogUtils.DEBUG) {
				LogUtils.e("开启自动更新功能 = " + intervalTime);
			}

			// This is a one-shot post, replacing any pending one. Polling goes on only because
			// each list response calls startUpdateTimer again.
			mUpdateMessageHandler.removeCallbacks(mUpdateMessageRun);
			mUpdateMessageHandler.postDelayed(mUpdateMessageRun, intervalTime);
		}
	}

	/**
	 * 关闭自动更新消息
	 */
	private void closeUpdateTimer() {

		// When no timer was started, this does nothing, and isAutoUpdateNewMessage keeps its
		// value.
		if (mUpdateMessageHandler != null) {
			isAutoUpdateNewMessage = false;

			if (LogUtils.DEBUG) {
				LogUtils.e("关闭自动获取新消息");
			}

			mUpdateMessageHandler.removeCallbacks(mUpdateMessageRun);
			mUpdateMessageHandler = null;
		}
	}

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
		// Only a voice send opens a loading dialog here. Any dialog that exists, for any tag, gets
		// a back-press handler that cancels every task in the activity.
		if (tag == 69) {
			mActivity.showLoadingDialog("发送中...");
		}
		LoadingDialog loadingDialog = mActivity.getLoadingDialog();
		if (null != loadingDialog) {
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
		// Tag 9 comes in two forms: APIGetMessageList from the server, or a plain List from the
		// local cache.
		if (tag == 9) {

			if (object instanceof APIGetMessageList) {
				APIGetMessageList apiGetMessageList = (APIGetMessageList) object;
				final int replyType = apiGetMessageList.getReplyType();
				final String payUrl = apiGetMessageList.getPayUrl();

				// For this member id the reply area is always hidden, whatever replyType says.
				if ("1000001".equals(memberId)) {
					((NewMessageContentActivity) getActivity()).showNone();
				} else {
					switch (replyType) {
					case REPLY_TYPE_SHOW_NONE:
						((NewMessageContentActivity) getActivity()).showNone();
						break;
					case REPLY_TYPE_SHOW_REPLY:
						((NewMessageContentActivity) getActivity())
								.showReplyInput();
						break;
					case REPLY_TYPE_REPLY_ASK_CONTACT:
						((NewMessageContentActivity) getActivity())
								.showReplyAskContact(payUrl);
						break;
					case REPLY_TYPE_REPLY_INTRODUCE_SELF:
						((NewMessageContentActivity) getActivity())
								.showReplyIntroduceSelf();
						break;
					// Unknown reply types leave the reply area as it is.
					default:
						break;
					}
				}

				final String lastMsgId = apiGetMessageList.getLastMsgId();

				// An empty server id keeps the previous lastMsgId for the next poll.
				if (!StringUtils.isEmpty(lastMsgId)) {
					NewMsgContentFragment.this.lastMsgId = lastMsgId;
				}

				final ArrayList<Message> list = apiGetMessageList
						.getListMessage();
				ArrayList<Message> newList = new ArrayList<Message>();
				newList.addAll(list);

				// 将获取的消息显示在界面同时保存到数据库
				final YouYuanDb db = YouYuanDb.getInstance(mActivity);
				// Saves the server batch under the member, together with the server's last id as
				// received.
				db.saveMessageInfo(member, lastMsgId, newList);
				db.setHasDouBiRelation(memberId,
						apiGetMessageList.getHasDouBiRelation());

				if (null != mAdapter && null != list && list.size() > 0) {

					// The row count before the update; zero means this is the first fill of the
					// list.
					final int tempCount = mAdapter.getCount();
					mAdapter.clearLocSendMessage(list);
					mAdapter.setData(list);
					mAdapter.notifyDataSetChanged();

					final int count = mAdapter.getCount();
					mListView.setSelection(count - 1);
					if (tempCount == 0 && count > 1) {
						try {
							// Runs after layout, so the visible range is known. For example, with
							// count 20 and rows 15 to 19 visible, the selection becomes 20 - 4 - 2
							// = 14.
							mListView.post(new Runnable() {

								@Override
								public void run() {
									int firstPosition = mListView
											.getFirstVisiblePosition();
									int lastPosition = mListView
											.getLastVisiblePosition();
									if (LogUtils.DEBUG) {
										LogUtils.v("count === " + count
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

				// After a server list, the next poll waits the 30 s default.
				intervalTime = UPDATE_MESSAGE_INTERVAL_DEFAULT_TIME;
				// Closes any loading dialog half a second later.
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
				final List<Message> list = (List<Message>) object;
				if (null != mAdapter) {
					final int tempCount = mAdapter.getCount();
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
										LogUtils.v("count === " + count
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
				// After the cached list, the next poll runs at once so the server can bring newer
				// messages.
				intervalTime = UPDATE_MESSAGE_INTERVAL_TIME;
			} else {
				intervalTime = UPDATE_MESSAGE_INTERVAL_TIME;
			}

			startUpdateTimer();
		} else if (tag == 14) {
			// A send can fail in two ways: APISucceed reports failure, or the object has another
			// type. Both reach the adapter's failure marker.
			if (object instanceof APISucceed) {
				APISucceed succeed = (APISucceed) object;
				final boolean isSucceed = succeed.isSucceed();
				final String msg = succeed.getMsg();
				if (!isSucceed) {
					if (!StringUtils.isEmpty(msg)) {
						Tools.showToast(msg);
					}

					final String url = succeed.getUrl();
					// A URL with the failure opens the upgrade page, and the adapter gets the
					// false variant of the failure call.
					if (!StringUtils.isEmpty(url)) {
						startUpdateVipPage(url);
						mAdapter.sendMessageFailure(false);
					} else {
						mAdapter.sendMessageFailure();
					}
				} else {
					if (null != mAdapter) {
						mAdapter.sendMessageSuccess();
					}
				}
			} else {
				mAdapter.sendMessageFailure();
			}

			// After a text send, whatever its result, a poll runs at once to fetch the server's
			// copy of the conversation.
			intervalTime = UPDATE_MESSAGE_INTERVAL_TIME;
			startUpdateTimer();
			mActivity.removeAsyncTask(tag);
		} else if (tag == 69 && object instanceof SendVoiceMsgResponse) {
			SendVoiceMsgResponse response = (SendVoiceMsgResponse) object;
			final int isSucceed = response.getIsSucceed();
			final String msg = response.getMsg();

			// Only 1 counts as success; any other value is treated as failure.
			if (isSucceed == 1) {

				if (null != mAdapter) {
					mAdapter.sendVoiceMessageSuccess();
				}
			} else {
				if (!StringUtils.isEmpty(msg)) {
					Tools.showToast(msg);
				}

				final String url = response.getUrl();
				if (!StringUtils.isEmpty(url)) {
					startUpdateVipPage(url);
					mAdapter.sendVoiceMessageFailure(false);
				} else {
					mAdapter.sendVoiceMessageFailure();
				}
			}

			// Same as a text send: the next poll runs at once.
			intervalTime = UPDATE_MESSAGE_INTERVAL_TIME;
			startUpdateTimer();
			mActivity.removeAsyncTask(tag);
		}
	}

	@Override
	public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
		if (tag == 9) {
			// Failures of background polls are silent; only a fetch the user can see shows a
			// toast.
			if (!isAutoUpdateNewMessage) {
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
			if (null != mAdapter) {
				mAdapter.sendMessageFailure();
			}
		} else if (tag == 69) {
			if (!StringUtils.isEmpty(strMsg)) {
				Tools.showToast(strMsg);
			} else {
				Tools.showToast("发送失败！" + (LogUtils.DEBUG ? "：" + strMsg : ""));
			}
			if (null != mAdapter) {
				mAdapter.sendVoiceMessageFailure();
			}
		}

		// The interval is reset for any tag and the timer is re-armed.
		intervalTime = UPDATE_MESSAGE_INTERVAL_DEFAULT_TIME;
		startUpdateTimer();
		mActivity.removeAsyncTask(tag);
		mActivity.dismissLoadingDialog();
	}

	public void startUpdateVipPage(String url) {
		final YYPreferences mPreferences = YYPreferences.getInstance(mActivity);
		// The URL is built as host, then the session id in parentheses, then the path from the
		// response.
		final String mUrl = YouYuanHttp.URL_HOST + "("
				+ mPreferences.getSessionId() + ")" + url;
		Intent intent = new Intent(mActivity, WebViewActivity.class);
		intent.putExtra("url", mUrl);
		intent.putExtra("title", getString(R.string.str_title_update_vip));
		intent.putExtra("from", "message");
		// The result comes back in onActivityResult with REQUESTCODE_UPDATE_VIP.
		startActivityForResult(intent, REQUESTCODE_UPDATE_VIP);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// On RESULT_OK for the upgrade request, the saved text is sent again through sendMsg. This
		// skips the 12 s throttle and does not add a new list row.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_UPDATE_VIP:
				if (!StringUtils.isEmpty(content)) {
					sendMsg(content);
				}
				break;
			}
		}
	}

}
