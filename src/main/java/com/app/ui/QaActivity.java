/*
 * Shows one member's question-and-answer exchange: it loads the member's profile with either the
 * pending question or the message history, lets the user pick a preset answer, plays audio
 * questions, and routes links found in text messages. loadData and sendMsgAnswer queue requests
 * whose results come back through onSuccess and onFailure, dispatched by tag; the tag 50 result
 * feeds initData, which fills the profile and chooses which of the two question layouts is
 * visible. Playback goes through the inherited play, stop and isPlaying, while mAudioUrl,
 * mQuestionAudioIv, mAnimation and mCurrentPosition record which clip and which icon are active.
 * Clicked links are handled by RedirectURLSpan, which may open a web page or start a photo upload.
 */
package com.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.business.YYDataPool;
import com.app.model.APISucceed;
import com.app.model.Area;
import com.app.model.GetMessageQARequest;
import com.app.model.GetMessageQAResponse;
import com.app.model.IdNamePair;
import com.app.model.Image;
import com.app.model.Member;
import com.app.model.Message;
import com.app.model.QaUserInfo;
import com.app.model.SendMsgAnwersRequest;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.widget.SmileyParser;
import com.yy.listener.PlayEventListener;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.LogUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.net.YouYuanHttp;
import com.yy.util.string.StringUtils;
import com.yy.widget.InsertPictureDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class QaActivity extends MediaPlayerActivity implements HttpResponeCallBack, View.OnClickListener, PlayEventListener {
	/**
	 * Compared with both Message.getMessageType and the response's getType; any other value
	 * matches no switch case, so neither the text view nor the audio layout has its visibility
	 * changed.
	 */
	private final static int QA_QUESTION_TYPE_TEXT = 1;
	private final static int QA_QUESTION_TYPE_AUDIO = 2;

	private TextView mChatHistoryTv;
	private ImageView mPortraitIv;
	private TextView mNameTv;
	private TextView mIntroTv;
	private TextView mAgeTv;
	private TextView mCityTv;
	private TextView mHeightTv;
	private TextView mMarriageTv;

	private LinearLayout mQuestionLayout; // 只有提问，没有聊天记录.
	private RelativeLayout mQuestionAudioLayout;
	private TextView mTimeTv;
	private TextView mQuestionTv;
	/**
	 * Shared by the single-question view and the history rows; it always points at the icon whose
	 * animation is currently active, and it is replaced when another row is played.
	 */
	private ImageView mQuestionAudioIv;
	private TextView mQuestionAudioTv;

	private LinearLayout mQuestionContainerLayout; // 有聊天记录
	private TextView mReplyTv;
	private TextView mWaitReplyTv;

	private QaAnswersAdapter mAdapter;

	private LinearLayout mAnswersLayout;
	private GridView mAnswersGridView;
	private LayoutInflater mLayoutInflater;
	private YYBaseActivity mContext;

	private String mPayUrl;
	private APIInterface apiInterface;

	private QaUserInfo mQaUserInfo;

	private String memberId;
	private String memberName;
	private String mQuestion;

	private SmileyParser mSmileyParser;
	private AnimationDrawable mAnimation;
	/**
	 * Set either from the single question's response or from the tag of a clicked history row, and
	 * passed to play().
	 */
	private String mAudioUrl;
	/**
	 * Index of the history row last started; -1 matches no row, because row indexes start at 0.
	 */
	private int mCurrentPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qa_activity_layout);
		mContext = this;
		// Must be created before loadData runs further down, because loadData and sendMsgAnswer do
		// nothing while apiInterface is null.
		apiInterface = new AchiveInterface(mContext, mContext.getBasicHandler());
		ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
		// The refresh button re-runs the same request as the first load, so initData must tolerate
		// being called again on views it has already filled.
		actionBarFragment.setRightBtnImage(R.drawable.action_bar_refresh_icon, new ActionBarFragment.IActionBarRightBtnOnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();

			}
		});

		actionBarFragment.setBackOnClickListener(new ActionBarFragment.IActionBarBackOnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		actionBarFragment.setTitleName(R.string.app_name);
		memberId = getIntent().getStringExtra("memberId");
		setPlaySoundListener(this);
		mContext.showLoadingDialog("正在加载...");
		mSmileyParser = SmileyParser.getInstance(mContext);
		mLayoutInflater = LayoutInflater.from(mContext);
		initView();
		loadData();

	}

	@Override
	public void onBackPressed() {
		// The broadcast is sent before the activity closes; finish is then posted 100 ms later on
		// the main thread's Handler rather than called at once.
		Intent intent = new Intent("com.yy.INTENT_UPDATE_READ_MSG_ACTION");
		sendBroadcast(intent);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 100);
	}

	private void initView() {
		mNameTv = (TextView) findViewById(R.id.qa_main_name_tv);
		mChatHistoryTv = (TextView) findViewById(R.id.qa_main_more_chat_history_tv);
		mChatHistoryTv.setOnClickListener(this);

		mPortraitIv = (ImageView) findViewById(R.id.qa_main_portrait_iv);
		mPortraitIv.setOnClickListener(this);
		mIntroTv = (TextView) findViewById(R.id.qa_main_intro_tv);
		mAgeTv = (TextView) findViewById(R.id.qa_main_age_tv);
		mCityTv = (TextView) findViewById(R.id.qa_main_city_tv);
		mHeightTv = (TextView) findViewById(R.id.qa_main_height_tv);
		mMarriageTv = (TextView) findViewById(R.id.qa_main_marriage_tv);

		mQuestionLayout = (LinearLayout) findViewById(R.id.qa_main_question_layout);
		mQuestionContainerLayout = (LinearLayout) findViewById(R.id.qa_main_question_contain_layout);

		mReplyTv = (TextView) findViewById(R.id.qa_main_reply_tv);
		mReplyTv.setOnClickListener(this);
		mWaitReplyTv = (TextView) findViewById(R.id.qa_main_wait_reply_tv);
		mAnswersLayout = (LinearLayout) findViewById(R.id.qa_main_anwsers_layout);
		mAnswersGridView = (GridView) findViewById(R.id.qa_main_anwsers_gridview);
		// The tapped cell's answer text is sent as the reply; getItem returns null for a position
		// outside the list.
		mAnswersGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String answer = (String) parent.getAdapter().getItem(position);
				sendMsgAnswer(answer);
			}
		});
	}

	/**
	 * The task is registered with the activity so that onSuccess and onFailure can later remove it
	 * by tag.
	 */
	private void loadData() {
		if (apiInterface != null) {
			GetMessageQARequest request = new GetMessageQARequest(memberId);
			APIAsyncTask task = apiInterface.getMessageQAAsync(request, this);
			mContext.addAPIAsyncTask(task);
		}
	}

	/**
	 * mQuestion is assigned only in initData's branch for a response without messages, which is
	 * also the only branch that shows the answer grid.
	 */
	private void sendMsgAnswer(String answer) {
		if (apiInterface != null) {
			SendMsgAnwersRequest request = new SendMsgAnwersRequest(memberId, mQuestion, answer);
			APIAsyncTask task = apiInterface.sendMsgAnwersAsync(request, this);
			mContext.addAPIAsyncTask(task);
		}
	}

	private void initData(GetMessageQAResponse response) {
		// A null response leaves the screen unchanged, and the loading dialog is still dismissed
		// by onSuccess.
		if (response != null) {
			mChatHistoryTv.setVisibility(View.VISIBLE);
			mIntroTv.setVisibility(View.VISIBLE);
			mQaUserInfo = response.getQaUserInfo();
			mPayUrl = response.getPayUrl();
			if (mQaUserInfo != null) {
				// The default portrait is set first, so it remains if the user has no image or the
				// load fails.
				int bgResId = R.drawable.ask_4_info_sayhello_user_img_default;
				mPortraitIv.setImageResource(bgResId);
				Image image = mQaUserInfo.getImage();
				if (image != null) {
					String imageUrl = image.getImageUrl();
					if (!StringUtils.isEmpty(imageUrl)) {
						int maxW = 0;
						int maxH = 0;
						try {
							maxW = mPortraitIv.getLayoutParams().width;
							maxH = mPortraitIv.getLayoutParams().height;
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Width and height are also non-positive for MATCH_PARENT (-1) or
						// WRAP_CONTENT (-2), and stay 0 if the layout params could not be read; in
						// those cases the portrait dimension resources give the size requested
						// from the image loader.
						if (maxH <= 0 || maxW <= 0) {
							maxW = (int) mContext.getResources().getDimension(R.dimen.yf_qa_user_space_portrait_width);
							maxH = (int) mContext.getResources().getDimension(R.dimen.yf_qa_user_space_portrait_height);
						}

						if (LogUtils.DEBUG) {
							LogUtils.d("bindDefaultItem imageLoader.get = maxW " + maxW + ", maxH " + maxH);
						}
						YYApplication.getInstance().getImageLoader().get(imageUrl, VolleyUtil.getImageListener(mPortraitIv), maxW, maxH, false);
					}
				}

				memberName = mQaUserInfo.getNickName();
				mNameTv.setText(getString(R.string.str_qa_main_name, memberName));
				mAgeTv.setText(getString(R.string.str_qa_main_age, mQaUserInfo.getAge()));

				Area area = mQaUserInfo.getArea();
				if (area != null) {
					// The first non-empty value wins: with an empty province and a city present,
					// the city is shown; the area name is used only when both are empty.
					String aregString = area.getProvinceName();
					if (StringUtils.isEmpty(aregString)) {
						aregString = area.getCityName();
					}
					if (StringUtils.isEmpty(aregString)) {
						aregString = area.getAreaName();
					}
					mCityTv.setText(getString(R.string.str_qa_main_city, aregString));
				}
				mHeightTv.setText(getString(R.string.str_qa_main_height, mQaUserInfo.getHeight()));
				ArrayList<IdNamePair> hunyin = YYDataPool.getInstance(mContext).getHunyin();
				String married = mQaUserInfo.getMaritalStatus();
				// The marital status string is compared with each pair's index as text, so "2"
				// matches the pair whose index is 2; if nothing matches, the marriage text keeps
				// its previous value.
				for (int i = 0; i < hunyin.size(); i++) {
					if (married.equals(String.valueOf(hunyin.get(i).getIndex()))) {
						mMarriageTv.setText(getString(R.string.str_qa_main_married, hunyin.get(i).getName()));
						break;
					}
				}
			}
			ArrayList<Message> listMessages = response.getMessages();
			if (listMessages != null && listMessages.size() > 0) {
				// 只有提问，没有聊天记录
				mQuestionLayout.setVisibility(View.GONE);
				// 有聊天记录
				mQuestionContainerLayout.setVisibility(View.VISIBLE);
				// Clearing first keeps a refresh from appending a second copy of the history.
				mQuestionContainerLayout.removeAllViews();
				int size = listMessages.size();
				for (int i = 0; i < size; i++) {
					Message message = listMessages.get(i);
					// Each message gets its own inflated row. The audio layout holds the row view
					// and the row index as tags, and for audio messages the row view itself holds
					// the clip URL, which onClick reads back.
					View view = mLayoutInflater.inflate(R.layout.qa_msg_item_layout, null);

					TextView timeTv = (TextView) view.findViewById(R.id.qa_main_time_tv);
					timeTv.setText(message.getCreateDate());

					RelativeLayout questionAudioLayout = (RelativeLayout) view.findViewById(R.id.qa_item_audio_layout);
					questionAudioLayout.setTag(view);
					questionAudioLayout.setTag(R.id.tag_position, i);
					questionAudioLayout.setOnClickListener(this);

					TextView questionAudioTv = (TextView) view.findViewById(R.id.qa_main_audio_tv);
					TextView questionTv = (TextView) view.findViewById(R.id.qa_main_question_tv);

					int messageType = message.getMessageType();

					String content = message.getContent();

					switch (messageType) {
					case QA_QUESTION_TYPE_TEXT:
						// 文字
						if (!StringUtils.isEmpty(content)) {
							questionTv.setText(mSmileyParser.addSmileySpans(Html.fromHtml(content)));
							questionTv.setMovementMethod(LinkMovementMethod.getInstance());
							try {
								CharSequence text = questionTv.getText();
								if (text instanceof Spannable) {
									Spannable sp = (Spannable) text;
									// Each URLSpan is replaced by a RedirectURLSpan over the same
									// start and end, so link taps go through this activity's
									// routing. The instanceof check skips the rewrite when the
									// view did not keep Spannable text.
									URLSpan[] urls = (URLSpan[]) sp.getSpans(0, text.length(), URLSpan.class);
									for (URLSpan url : urls) {
										int start = sp.getSpanStart(url);
										int end = sp.getSpanEnd(url);
										sp.removeSpan(url);
										URLSpan url1 = new RedirectURLSpan(url.getURL());
										sp.setSpan(url1, start, end, 0);
									}
									questionTv.setText(sp);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						questionTv.setVisibility(View.VISIBLE);
						questionAudioLayout.setVisibility(View.GONE);
						break;
					case QA_QUESTION_TYPE_AUDIO:
						// 语音
						questionAudioLayout.setVisibility(View.VISIBLE);
						questionTv.setVisibility(View.GONE);
						// These fields are overwritten for each audio message, so once the loop
						// ends they refer to the last audio row.
						mQuestionAudioIv = (ImageView) view.findViewById(R.id.qa_main_audio_iv);
						mQuestionAudioIv.setBackgroundResource(R.anim.qa_main_audio_question_anim);
						mAnimation = (AnimationDrawable) mQuestionAudioIv.getBackground();
						questionAudioTv.setText(getString(R.string.str_qa_main_audio_time, String.valueOf(message.getAudioTime())));
						view.setTag(message.getAudioUrl());
						break;
					}

					mQuestionContainerLayout.addView(view);
					// These visibilities are the same on every pass; the effect is that any
					// history hides the answer grid and offers the reply button.
					mAnswersLayout.setVisibility(View.GONE);
					mReplyTv.setVisibility(View.VISIBLE);
					mWaitReplyTv.setVisibility(View.GONE);
				}
			} else {
				// 只有提问，没有聊天记录
				mQuestionLayout.setVisibility(View.VISIBLE);
				// 有聊天记录
				mQuestionContainerLayout.setVisibility(View.GONE);
				// These ids are looked up in the activity layout, not in a history row, and are
				// used only when there is no history.
				mTimeTv = (TextView) findViewById(R.id.qa_main_time_tv);
				mQuestionTv = (TextView) findViewById(R.id.qa_main_question_tv);

				mQuestionAudioLayout = (RelativeLayout) findViewById(R.id.qa_main_audio_layout);
				mQuestionAudioLayout.setOnClickListener(this);
				mQuestionAudioIv = (ImageView) findViewById(R.id.qa_main_audio_iv);

				mQuestionAudioIv.setBackgroundResource(R.anim.qa_main_audio_question_anim);
				mAnimation = (AnimationDrawable) mQuestionAudioIv.getBackground();

				mQuestionAudioTv = (TextView) findViewById(R.id.qa_main_audio_tv);
				mQuestion = response.getQuestion();

				mTimeTv.setText(response.getTime());
				int type = response.getType();

				switch (type) {
				case QA_QUESTION_TYPE_TEXT:
					// 文字
					if (!StringUtils.isEmpty(mQuestion)) {
						mQuestionTv.setText(mSmileyParser.addSmileySpans(Html.fromHtml(mQuestion)));
						mQuestionTv.setMovementMethod(LinkMovementMethod.getInstance());
						try {
							CharSequence text = mQuestionTv.getText();
							if (text instanceof Spannable) {
								Spannable sp = (Spannable) text;
								URLSpan[] urls = (URLSpan[]) sp.getSpans(0, text.length(), URLSpan.class);
								for (URLSpan url : urls) {
									int start = sp.getSpanStart(url);
									int end = sp.getSpanEnd(url);
									sp.removeSpan(url);
									URLSpan url1 = new RedirectURLSpan(url.getURL());
									sp.setSpan(url1, start, end, 0);
								}
								mQuestionTv.setText(sp);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					mQuestionTv.setVisibility(View.VISIBLE);
					mQuestionAudioLayout.setVisibility(View.GONE);
					break;
				case QA_QUESTION_TYPE_AUDIO:
					// 语音
					mQuestionAudioLayout.setVisibility(View.VISIBLE);
					mQuestionTv.setVisibility(View.GONE);

					// The audio question's URL is stored for the click on qa_main_audio_layout;
					// the field keeps its value until another audio question or row replaces it.
					mQuestionAudioTv.setText(getString(R.string.str_qa_main_audio_time, String.valueOf(response.getAuidoTime())));
					mAudioUrl = response.getAudioUrl();
					break;
				}
				ArrayList<String> listAnswer = response.getListAnswer();
				boolean reply = response.isReply();
				// Button state: an audio question always gets the reply button. For a text
				// question with answers, already replied shows the waiting text, and not yet
				// replied shows the grid; with no answers, the reply button is shown.
				if (type == QA_QUESTION_TYPE_AUDIO) {
					mAnswersLayout.setVisibility(View.GONE);
					mReplyTv.setVisibility(View.VISIBLE);
					mWaitReplyTv.setVisibility(View.GONE);
				} else {
					if (listAnswer != null && listAnswer.size() > 0) {
						if (reply) {
							mAnswersLayout.setVisibility(View.GONE);
							mReplyTv.setVisibility(View.GONE);
							mWaitReplyTv.setVisibility(View.VISIBLE);
						} else {
							mAnswersLayout.setVisibility(View.VISIBLE);
							mWaitReplyTv.setVisibility(View.GONE);
							mReplyTv.setVisibility(View.GONE);
							// A fresh adapter is created on each load, because setData appends to
							// the adapter's list instead of replacing it.
							mAdapter = new QaAnswersAdapter();
							mAdapter.setData(listAnswer);
							mAnswersGridView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
						}

					} else {
						mAnswersLayout.setVisibility(View.GONE);
						mReplyTv.setVisibility(View.VISIBLE);
						mWaitReplyTv.setVisibility(View.GONE);
					}
				}

			}
		}

	}

	/**
	 * Stops the player and resets the current icon to its still image; the view changes are posted
	 * with runOnUiThread, which runs them at once when already on the UI thread.
	 */
	private void stopAudio() {
		stop();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mAnimation != null) {
					mAnimation.stop();
				}
				if (mQuestionAudioIv != null) {
					mQuestionAudioIv.setBackgroundResource(R.drawable.qa_main_question_img3);
				}

			}
		});

	}

	/**
	 * The background is set again before start, because stopAudio replaces the animation with a
	 * still image.
	 */
	private void startAudioAnim() {
		if (mQuestionAudioIv != null) {
			mQuestionAudioIv.setBackgroundResource(R.anim.qa_main_audio_question_anim);
			mAnimation = (AnimationDrawable) mQuestionAudioIv.getBackground();
			mAnimation.start();
		}
	}

	@Override
	public void onResponeStart(int tag) {
		// Tag 51 (sending an answer) shows a dialog here; tag 50 shows none, so a refresh runs
		// without one, while the first load shows the dialog opened in onCreate.
		if (tag == 50) {

		} else if (tag == 51) {
			mContext.showLoadingDialog("加载中...");
		}
	}

	@Override
	public void onLoading(int tag, long count, long current) {

	}

	@Override
	public void onSuccess(int tag, Object object) {
		// Whatever the tag, the task is removed and the dialog is dismissed at the end, so no
		// branch may return early.
		if (tag == 50) {
			if (object instanceof GetMessageQAResponse) {
				initData((GetMessageQAResponse) object);
			} else {
				Tools.showToast("加载数据失败！");
			}
		} else if (tag == 51) {
			if (object instanceof APISucceed) {
				APISucceed response = (APISucceed) object;
				boolean succeed = response.isSucceed();
				if (succeed) {
					// On success the grid is swapped for the waiting text, matching what initData
					// shows for an already-replied question.
					mAnswersLayout.setVisibility(View.GONE);
					mWaitReplyTv.setVisibility(View.VISIBLE);
					mReplyTv.setVisibility(View.GONE);
					Tools.showToast("私信发送成功！");
				}
			}
		} else if (tag == 7) {
			// Tag 7 reports a photo upload; the returned string is added to the toast only in
			// debug builds.
			if (object instanceof String) {
				Tools.showToast("上传照片成功" + (LogUtils.DEBUG ? ":" + (String) object : ""));
			} else {
				Tools.showToast("上传照片失败");
			}
		}
		mContext.removeAsyncTask(tag);
		mContext.dismissLoadingDialog();
	}

	@Override
	public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
		// A server message takes priority; without one, only tag 7 gets a default failure toast,
		// and other tags fail without a message.
		if (!StringUtils.isEmpty(strMsg)) {
			Tools.showToast(strMsg);
		} else if (tag == 7) {
			Tools.showToast("上传照片失败");
		}
		mContext.removeAsyncTask(tag);
		mContext.dismissLoadingDialog();
	}

	@Override
	protected void getNewMsgCount(int newMsgCount) {

	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.qa_main_more_chat_history_tv) {
			Intent intent = new Intent(mContext, QaChatHistoryActivity.class);
			intent.putExtra("memberId", memberId);
			intent.putExtra("memberName", memberName);
			startActivity(intent);
			// Playback stops when another screen opens, so the clip does not continue behind it.
			stopAudio();
		} else if (viewId == R.id.qa_main_portrait_iv) {
			Intent intent = new Intent(mContext, QaUserSpaceActivity.class);
			intent.putExtra("qaMember", mQaUserInfo);
			intent.putExtra("payUrl", mPayUrl);
			startActivity(intent);
			stopAudio();
		} else if (viewId == R.id.qa_main_reply_tv) {
			startReplyPage(mPayUrl);
		} else if (viewId == R.id.qa_main_audio_layout) {
			// The single-question layout acts as a toggle: a tap while playing stops; otherwise it
			// plays mAudioUrl and starts the icon animation.
			if (isPlaying()) {
				// 停止播放
				stopAudio();
			} else {
				play(mAudioUrl);
				startAudioAnim();
			}
		} else if (viewId == R.id.qa_item_audio_layout) {
			// Row click trace: if row 1 is playing and row 3 is tapped, the player stops, row 1's
			// icon is reset, mQuestionAudioIv switches to row 3's icon, and row 3 plays with
			// mCurrentPosition becoming 3. Tapping row 1 again instead only stops it.
			View view = (View) v.getTag();
			int clickPosition = (Integer) v.getTag(R.id.tag_position);
			if (view != null) {
				mAudioUrl = (String) view.getTag();
			}
			if (isPlaying()) {
				stop();
				// 还原动画
				if (mAnimation != null) {
					mAnimation.stop();
				}
				if (mQuestionAudioIv != null) {
					mQuestionAudioIv.setBackgroundResource(R.drawable.qa_main_question_img3);
				}

				if (view != null && v instanceof View) {
					mQuestionAudioIv = (ImageView) view.findViewById(R.id.qa_main_audio_iv);
				}
				if (mCurrentPosition == clickPosition) {
					// 说明点击的是同一个，暂停
				} else {
					// 不是同一个，要开启播放
					play(mAudioUrl);
					startAudioAnim();
					mCurrentPosition = clickPosition;
				}
			} else {
				//没有正在播放的，则开始播放
				if (view != null && v instanceof View) {
					mQuestionAudioIv = (ImageView) view.findViewById(R.id.qa_main_audio_iv);
				}
				play(mAudioUrl);
				startAudioAnim();
				mCurrentPosition = clickPosition;

			}

		}

	}

	/**
	 * Builds URL_HOST, then the session id in parentheses, then the given path, and opens that
	 * address in WebViewActivity with the upgrade title and "message" as the origin.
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

	static class ViewHolder {
		TextView answer;
	}

	class QaAnswersAdapter extends BaseAdapter {
		ArrayList<String> listAnswer = new ArrayList<String>();

		@Override
		public int getCount() {
			return listAnswer.size();
		}

		public void setData(ArrayList<String> list) {
			listAnswer.addAll(list);
		}

		@Override
		public Object getItem(int position) {
			// Bounds check: with three answers, position 1 returns the second answer and position
			// 3 returns null.
			return getCount() > 0 && position < getCount() ? listAnswer.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.qa_main_list_item, null);
				holder.answer = (TextView) convertView.findViewById(R.id.qa_answers_item_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String answer = listAnswer.get(position);
			holder.answer.setText(answer);
			return convertView;

		}

	}

	@Override
	public void onCompletion(MediaPlayer player) {
		stopAudio();
		if (LogUtils.DEBUG) {
			Tools.showToast("播放完了");
		}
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
		release();
		stopAudio();
		return false;
	}

	@Override
	public void rebackDefaultStatus() {
		stopAudio();
	}

	/**
	 * Keeps its own copy of the link, which onClick may overwrite with the full address.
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
			if (StringUtils.isEmpty(mUrl)) {
				return;
			} else {
				if (!mUrl.startsWith("http://") && !mUrl.startsWith("https://") && !mUrl.startsWith("www.")) {
					if (mUrl.toLowerCase().indexOf("photo") > -1) {
						try {
							mContext.showInsertPictureDialog(1, false, new InsertPictureDialog.InsertionPictureOnFinishListener() {

								@Override
								public void onAddImageFinish(String imagePath, Bitmap bitmap) {
									if (LogUtils.DEBUG) {
										LogUtils.e("imagePath =========" + imagePath + " bitmap " + bitmap);
									}
									upload(imagePath, 1);
								}

							});
							return;
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						YYPreferences preferences = YYPreferences.getInstance(mContext);
						String hostUrl = YouYuanHttp.URL_HOST + "(" + preferences.getSessionId() + ")" + mUrl;
						// The prefixed link is opened only when its parsed host equals URL_HOST's
						// host; after that mUrl is overwritten, so later clicks on the same span
						// start from the prefixed address.
						if (!hasSameHost(hostUrl, YouYuanHttp.URL_HOST)) {
							return;
						}
						mUrl = hostUrl;
					}
				}
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", mUrl);
				mContext.startActivity(intent);
			}

		}

	}

	/**
	 * Compares the parsed hosts ignoring case; it returns false when baseUrl has no host or when
	 * url's host is null or different.
	 */
	private boolean hasSameHost(String url, String baseUrl) {
		String baseHost = Uri.parse(baseUrl).getHost();
		return baseHost != null && baseHost.equalsIgnoreCase(Uri.parse(url).getHost());
	}

	/**
	 * Does nothing without a path or a signed-in member. A missing file ends the upload, while
	 * another read error leaves the size at 0 and still sends the open stream, together with the
	 * file name and extension, to uploadImageAsync.
	 */
	private void upload(String imagePath, int uploadType) {
		YYApplication application = YYApplication.getInstance();

		Member member = application.getCurrentMember();
		if (!StringUtils.isEmpty(imagePath) && member != null) {
			String imageSuffix = FileUtils.getFileExtName(imagePath);
			InputStream is = null;
			int imageSize = 0;
			try {
				is = new FileInputStream(new File(imagePath));
				imageSize = is.available();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}

			APIInterface apiInterface = new AchiveInterface(mContext);

			APIAsyncTask task = apiInterface.uploadImageAsync(member.getId(), uploadType, FileUtils.getFileName(imagePath), imageSuffix,
					imageSize, is, this);
			try {
				mContext.addAPIAsyncTask(task);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
