/*
 * Shows the question-and-answer message history with one member as a list of text and voice rows.
 * onCreate reads the member id and name from the launching Intent, builds the list and starts one
 * asynchronous history request, whose results reach onSuccess and onFailure on this activity and
 * are appended to the adapter. Text rows render HTML with smileys and send link taps through
 * RedirectURLSpan, which either opens a picture picker and uploads the chosen image or opens
 * WebViewActivity. Voice rows toggle playback through the inherited player, while mAnimIv and
 * mAnimation hold the icon and animation that stopAudio resets when playback ends, fails or is
 * stopped.
 */
package com.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.model.GetMoreMsgRequest;
import com.app.model.GetMoreMsgResponse;
import com.app.model.Image;
import com.app.model.Member;
import com.app.model.QaMsg;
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

/**
 * 友缘问答聊天记录
 */
public class QaChatHistoryActivity extends MediaPlayerActivity implements HttpResponeCallBack, PlayEventListener {

	/**
	 * Points at this activity itself; the nested adapter and span reach dialogs, task tracking and
	 * startActivity through it.
	 */
	private YYBaseActivity mContext;
	private APIInterface apiInterface;
	private ListView mListView;
	private QaChatHistoryAdapter mAdapter;
	private TextView mTitleTv;
	private String mUserId;
	private String mUserName;
	private SmileyParser mSmileyParser;
	/** 动画语音 */
	private ImageView mAnimIv;
	/** 播放语音动画 */
	private AnimationDrawable mAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qa_chat_history_activity_layout);
		mContext = this;
		// The base activity's basic handler goes into the interface used for the history request;
		// upload builds its own interface without one.
		apiInterface = new AchiveInterface(mContext, mContext.getBasicHandler());
		// A missing extra gives null; mUserId goes into the request unchanged and mUserName into
		// the title format.
		mUserId = getIntent().getStringExtra("memberId");
		mUserName = getIntent().getStringExtra("memberName");
		
		ActionBarFragment actionBarFragment = (ActionBarFragment) this.getSupportFragmentManager()
				.findFragmentById(R.id.action_bar_fragment);
		actionBarFragment.setBackOnClickListener(new ActionBarFragment.IActionBarBackOnClickListener() {

			@Override
			public void onClick(View v) {
				QaChatHistoryActivity.this.finish();
			}
		});
		actionBarFragment.setTitleName(R.string.app_name);
		
		// Registers this activity as the PlayEventListener of the inherited player.
		setPlaySoundListener(this);
		mSmileyParser = SmileyParser.getInstance(mContext);
		
		// init runs before getData so that mAdapter already exists when onSuccess receives the
		// response.
		init();
		getData();
	}
	
	private void getData() {
		if (apiInterface != null) {
			GetMoreMsgRequest request = new GetMoreMsgRequest(mUserId);
			APIAsyncTask task = apiInterface.getMoreMsgAsync(request, this);
			// Registering the task lets the callbacks remove it by tag once the response arrives.
			mContext.addAPIAsyncTask(task);
		}
	}

	private void init() {
		mTitleTv = (TextView) findViewById(R.id.qa_chat_history_title_tv);
		mTitleTv.setText(getString(R.string.str_qa_chat_history_name, mUserName));
		mListView = (ListView) findViewById(R.id.qa_chat_history_listview);
		mAdapter = new QaChatHistoryAdapter();
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Rows bind by QaMsg type: 1 shows text, 2 shows a voice bar; views are recycled through
	 * ViewHolder tags.
	 */
	class QaChatHistoryAdapter extends BaseAdapter {

		/**
		 * Only grows: setData appends, so a second response would add its messages after the
		 * first, duplicates included.
		 */
		ArrayList<QaMsg> listQaMsgs = new ArrayList<QaMsg>();
		private final int bgResId = R.drawable.ask_4_info_sayhello_user_img_default;

		public QaChatHistoryAdapter() {
		}

		@Override
		public int getCount() {
			return listQaMsgs.size();
		}

		public void setData(ArrayList<QaMsg> list) {
			listQaMsgs.addAll(list);
		}

		@Override
		public Object getItem(int position) {
			// Positions at or past the end give null instead of throwing; a negative position
			// still reaches get and throws.
			return getCount() > 0 && position < getCount() ? listQaMsgs.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so rows cannot be told apart by id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.qa_chat_history_list_item, null);
				holder.portraitIv = (ImageView) convertView.findViewById(R.id.qa_item_portrait_iv);
				holder.timeTv = (TextView) convertView.findViewById(R.id.qa_item_time_tv);
				holder.chatTv = (TextView) convertView.findViewById(R.id.qa_item_chat_tv);
				holder.audioLayout = (LinearLayout) convertView.findViewById(R.id.qa_item_audio_layout);
				holder.audioIv = (ImageView) convertView.findViewById(R.id.qa_item_audio_iv);
				holder.audioIv.setBackgroundResource(R.anim.qa_main_audio_question_anim);
				// Each newly inflated row overwrites the shared mAnimation, so it holds whichever
				// drawable was assigned last.
				mAnimation = (AnimationDrawable) holder.audioIv.getBackground();
				holder.audioTv = (TextView) convertView.findViewById(R.id.qa_item_audio_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Binding runs for new and recycled views alike, so every view bindItem touches is
			// reset for each row.
			QaMsg qaMsg = listQaMsgs.get(position);
			bindItem(holder.portraitIv,holder.timeTv,holder.chatTv,holder.audioLayout,holder.audioIv,holder.audioTv,qaMsg);
			return convertView;
		}


		private void bindItem(ImageView portraitIv, TextView timeTv, final TextView chatTv, 
				LinearLayout audioLayout, final ImageView audioIv, TextView audioTv, QaMsg qaMsg) {
			// Reset first because a recycled view may still show another row's loaded portrait; a
			// message without an image keeps this default.
			portraitIv.setImageResource(bgResId);
			Image image = qaMsg.getImage();
			if (image != null) {
				String imageUrl = image.getImageUrl();
				if (!StringUtils.isEmpty(imageUrl)) {
					int maxW = 0;
					int maxH = 0;
					// getLayoutParams may return null before the view is laid out; the catch then
					// leaves both at 0 so the fallback applies.
					try {
						maxW = portraitIv.getLayoutParams().width;
						maxH = portraitIv.getLayoutParams().height;
					} catch (Exception e) {
						e.printStackTrace();
					}
					// MATCH_PARENT (-1) and WRAP_CONTENT (-2) are not pixel sizes, so a width of
					// -2, for example, makes both dimensions come from the dimen resources.
					if (maxH <= 0 || maxW <= 0) {
						maxW = (int) mContext.getResources().getDimension(R.dimen.yf_slip_finished_title_iv_width);
						maxH = (int) mContext.getResources().getDimension(R.dimen.yf_slip_finished_title_iv_height);
					}
					if (LogUtils.DEBUG) {
						LogUtils.d("bindDefaultItem imageLoader.get = maxW " + maxW + ", maxH " + maxH);
					}
					// The application's image loader fetches the image at most maxW by maxH and
					// delivers it through the listener built for portraitIv.
					YYApplication.getInstance().getImageLoader().get(imageUrl, VolleyUtil.getImageListener(portraitIv), maxW, maxH,
							false);
				}
			}
			timeTv.setText(qaMsg.getTime());
			int type = qaMsg.getType();
			if (type == 1) {
				audioLayout.setVisibility(View.GONE);
				chatTv.setVisibility(View.VISIBLE);
				final String msg = qaMsg.getMsg();
				if (!StringUtils.isEmpty(msg)) {
					// HTML is parsed first, so anchor tags become URL spans, and smiley codes in
					// the result are then turned into image spans.
					chatTv.setText(mSmileyParser.addSmileySpans(Html.fromHtml(msg)));
					// Without LinkMovementMethod, taps on the link spans would do nothing.
					chatTv.setMovementMethod(LinkMovementMethod.getInstance());
					try {
						CharSequence tempText = chatTv.getText();
						if (tempText instanceof Spannable) {
							Spannable sp = (Spannable) tempText;
							URLSpan[] urls = sp.getSpans(0, tempText.length(), URLSpan.class);
							// replace link spans so clicks go through the in-app redirect handling
							for(URLSpan url : urls) {
						        // Start and end are read before removeSpan, since a removed span
						        // no longer reports a position; the replacement covers the same
						        // text.
						        int start = sp.getSpanStart(url);
						        int end = sp.getSpanEnd(url);
						        sp.removeSpan(url);
						        URLSpan url1 = new RedirectURLSpan(url.getURL());
						        sp.setSpan(url1, start, end, 0);
						    }
							// Setting the edited spannable back keeps the replacement spans on the
							// displayed text.
							chatTv.setText(sp);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Cleared so a recycled row does not keep the previous message.
					chatTv.setText("");
				}
			} else if (type == 2) {
				audioLayout.setVisibility(View.VISIBLE);
				chatTv.setVisibility(View.GONE);
				audioTv.setText(getString(R.string.str_qa_main_audio_time, qaMsg.getAuidoTime()));
				final String audioUrl = qaMsg.getAudioUrl();
				// The listener is replaced on each bind, so it always plays this row's audioUrl.
				audioLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// While anything plays, a tap on any voice row stops playback and resets
						// the icon in mAnimIv, which may belong to another row; a second tap then
						// starts this row.
						if (isPlaying()) {
							stopAudio(mAnimIv);
						} else {
							play(audioUrl);
							// Points at the icon of the row that is playing; the completion and
							// error callbacks stop that view.
							mAnimIv = audioIv;
							startAudioAnim(audioIv);
						}
					}
				});
			}
		}
		
	}
	
	/**
	 * Overrides the URLSpan click, which by default fires an ACTION_VIEW Intent, so links are
	 * handled inside the app.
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
					if (!mUrl.startsWith("http://") && !mUrl.startsWith("https://")&& !mUrl.startsWith("www.")) {
						// The match ignores case, so a relative link containing "Photo" anywhere
						// opens the picture picker instead of a page.
						int indexTemp = mUrl.toLowerCase().indexOf("photo");
						if (indexTemp > -1) {
							try {
								mContext.showInsertPictureDialog(1, false, new InsertPictureDialog.InsertionPictureOnFinishListener() {
									
									@Override
									public void onAddImageFinish(String imagePath, Bitmap bitmap) {
										if (LogUtils.DEBUG) {
											LogUtils.e("imagePath =========" + imagePath + " bitmap " + bitmap);
										}									
										// The picked path is uploaded with upload type 1; the
										// Bitmap is not used.
										upload(imagePath, 1);
									}
								});
								// Returning skips the WebView below; only if showing the dialog
								// throws does the raw link open there.
								return;
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// relative link: prefix host and session id
							YYPreferences preferences = YYPreferences.getInstance(mContext);
							// For mUrl "/help" and session id "abc", target is URL_HOST followed
							// by "(abc)/help".
							String target = YouYuanHttp.URL_HOST + "(" + preferences.getSessionId() + ")" + mUrl;
							String hostName = Uri.parse(YouYuanHttp.URL_HOST).getHost();
							// When the combined string parses to a host other than URL_HOST's, the
							// tap opens nothing.
							if (hostName != null && !hostName.equalsIgnoreCase(Uri.parse(target).getHost())) {
								return;
							}
							// mUrl is overwritten, so a later tap on this span starts from the
							// prefixed address.
							mUrl = target;
						}
					}
					Intent intent = new Intent(mContext, WebViewActivity.class);
					// WebViewActivity reads the address from the "url" extra.
					intent.putExtra("url", mUrl);
					mContext.startActivity(intent);
			  }
		  }

	}
	
	/**
	 * Uploads a picked image for the current member; without a member or path nothing happens, and
	 * results come back to this activity's callbacks.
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
				// The size comes from available() on the freshly opened stream. If the file cannot
				// be opened, nothing is sent.
				imageSize = is.available();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
			APIInterface apiInterface = new AchiveInterface(mContext);
			// The open stream is handed to the upload task and is not closed here.
			APIAsyncTask task = apiInterface.uploadImageAsync(member.getId(), uploadType,
					FileUtils.getFileName(imagePath), imageSuffix, imageSize, is, this);
			try {
				mContext.addAPIAsyncTask(task);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Caches a row's child views in the convertView tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView portraitIv;
		TextView timeTv;
		TextView chatTv;
		LinearLayout audioLayout;
		ImageView audioIv;
		TextView audioTv;
	}

	@Override
	public void onResponeStart(int tag) {
		// Only tag 52 shows the loading dialog; other tags show none.
		if (tag == 52) {
			mContext.showLoadingDialog("正在加载...");
		}
	}

	@Override
	public void onLoading(int tag, long count, long current) {

	}

	@Override
	public void onSuccess(int tag, Object object) {
		
		if (tag == 52) {
			// Under tag 52 the result is read as a GetMoreMsgResponse; any other object is
			// ignored.
			if (object instanceof GetMoreMsgResponse) {
				GetMoreMsgResponse msgResponse = (GetMoreMsgResponse) object;
				ArrayList<QaMsg> listQaMsgs = msgResponse.getListQaMsg();
				if (listQaMsgs != null) {
					mAdapter.setData(listQaMsgs);
					// Makes the ListView call getCount and getView again so the appended rows
					// appear.
					mAdapter.notifyDataSetChanged();
				}
			}
		}
		// Runs for every tag, so other successes also remove their task and close any loading
		// dialog.
		mContext.removeAsyncTask(tag);
		mContext.dismissLoadingDialog();
	}

	@Override
	public void onFailure(int tag, Throwable error, int errorNo, String strMsg) {
		// Cleanup on failure happens for tag 52 alone.
		if (tag == 52) {
			mContext.removeAsyncTask(tag);
			mContext.dismissLoadingDialog();
		}
	}

	@Override
	protected void getNewMsgCount(int newMsgCount) {
		
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Returning false reports the info event as not handled.
		return false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
	}
	
	/**
	 * Re-setting the background gives this row a fresh AnimationDrawable and points mAnimation at
	 * it, so stopAudio stops the one just started.
	 */
	private void startAudioAnim(ImageView audioIv) {
		audioIv.setBackgroundResource(R.anim.qa_main_audio_question_anim);
		mAnimation = (AnimationDrawable) audioIv.getBackground();
		mAnimation.start();
	}

	private void stopAudio(final ImageView audioIv) {
		stop();
		// runOnUiThread applies the view changes at once on the main thread, or posts them there
		// when called from another thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mAnimation.stop();
				if (audioIv != null) {
					// The static icon replaces the animated background; with a null view, as
					// before any playback, only the animation is stopped.
					audioIv.setBackgroundResource(R.drawable.qa_main_question_img3);
				}
			}
		});
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopAudio(mAnimIv);
		if (LogUtils.DEBUG) {
			Tools.showToast("播放完了");			
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The player is released before the icon is reset; returning false marks the error as not
		// handled.
		release();
		stopAudio(mAnimIv);
		return false;
	}

	@Override
	public void rebackDefaultStatus() {
		// Resets whichever row mAnimIv last pointed at.
		stopAudio(mAnimIv);
	}
}
