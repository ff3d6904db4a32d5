/*
 * Records a voice message while the round button is held, uploads the file, and lets the user
 * replay the recording or a bundled sample. The button's meaning is kept in tag, which cycles
 * RECORD, PLAY and STOP. The separate audition button toggles auditionTag between PLAY and STOP
 * for the sample. Recording runs in RecordVoiceDialog, and its progress and completion arrive as
 * EventBus events, which are only received between onResume and onStop. A completed recording is
 * uploaded, and a tag-70 success switches the UI to playback and clears the cached voice status.
 */
package com.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.event.EventRecordComplete;
import com.app.event.EventRecordStatus;
import com.app.event.WomanVoiceUploadDialogEvent;
import com.app.model.APIGetConfigInfo;
import com.app.model.APISuccess;
import com.app.model.Member;
import com.app.model.OtherConfig;
import com.app.model.UploadVoiceRequest;
import com.app.model.Voice;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.app.util.voice.RecordFileOperator;
import com.app.widget.dialog.RecordVoiceDialog;
import com.yy.listener.PlayEventListener;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.LogUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 声音转录.
 */
public class TranscribeVoiceActivity extends MediaPlayerActivity implements
		View.OnClickListener, PlayEventListener ,HttpResponeCallBack{

	/**
	 * These constants are the state values for both tag and auditionTag.
	 */
	private static final int RECORD = 1; // 录音
	private static final int PLAY = 2; // 试听
	private static final int STOP = 3; // 停止

	private ViewStub mViewStub1;
	private ViewStub mViewStub2;
	private ViewStub mViewStub3;

	private YYBaseActivity mContext;

	/**
	 * Read by the touch listener on ACTION_DOWN and written only through setRecordVoiceBtn, which
	 * keeps it in step with the button background.
	 */
	private int tag = RECORD;
	/**
	 * PLAY means the next audition click starts the sample; STOP means it stops it.
	 */
	private int auditionTag = PLAY;
	private RecordVoiceDialog dialog;
	private ImageButton recordBtn;
	private ImageView auditionBtn;
	private LinearLayout reRecordBtn;
	private TextView yuanfenBtn;
	private EventRecordComplete recordEvent;
	private String mViewFrom;
	private Toast toastRemaining;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transcribevoice);
		mContext = this;
		mViewFrom = getIntent().getStringExtra("from");
		initActonBar();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with unregister in onStop; each onResume after a stop registers again, so events
		// still arrive while the activity is only paused.
		EventBusHelper.getDefault().register(this);// EventBus.
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBusHelper.getDefault().unregister(this);// EventBus.
	}

	/**
	 * 初始化标题栏.
	 */
	private void initActonBar() {
		ActionBarFragment fragment = (ActionBarFragment) getSupportFragmentManager()
				.findFragmentById(R.id.transcribevoice_actionbar);
		fragment.setTitleName(getResources().getString(
				R.string.transcribevoice_actionbar_title));
		fragment.setBackOnClickListener(new ActionBarFragment.IActionBarBackOnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}

	/**
	 * 初始化视图控件.
	 */
	private void initView() {
		// Only these two sources set auditionBtn; for any other source it stays null, which MyStop
		// guards against.
		if ("yuanFenActivity".equals(mViewFrom) || "priMsg".equals(mViewFrom)) {
			mViewStub1 = (ViewStub) findViewById(R.id.transcribe_voice_audio_record_viewstub_1);
			mViewStub1.setVisibility(View.VISIBLE);
			auditionBtn = (ImageView) findViewById(R.id.transcribevoice_audition_btn);
			auditionBtn.setOnClickListener(this);
		}
		// 从避聊-》录音留言指引进入时，显示引导视图
		else if ("avoidInfo".equals(mViewFrom)) {
			mViewStub2 = (ViewStub) findViewById(R.id.transcribe_voice_audio_record_viewstub_2);
			mViewStub2.setVisibility(View.VISIBLE);
		}	

		// Routes the inherited player's completion, info and error callbacks to this activity.
		this.setPlaySoundListener(this);

		reRecordBtn = (LinearLayout) findViewById(R.id.transcribevoice_record_btn);
		reRecordBtn.setOnClickListener(this);
		
		recordBtn = (ImageButton) findViewById(R.id.transcribe_record_button);

		recordBtn.setOnTouchListener(new MyOnTouchListener());

	}

	@Override
	protected void getNewMsgCount(int count) {

	}

	/**
	 * 设置播放录音的按钮背景图片.
	 */
	private void setRecordVoiceBtn(int tag) {
		// The state is saved before the switch, so a value outside the three cases changes tag but
		// leaves the background as it was.
		this.tag = tag;
		switch (tag) {
		case RECORD:
			recordBtn
					.setBackgroundResource(R.drawable.setting_reply_audio_icon_selector);
			break;
		case PLAY:
			recordBtn
					.setBackgroundResource(R.drawable.play_audio_icon_selector);
			break;
		case STOP:
			recordBtn
					.setBackgroundResource(R.drawable.stop_audio_icon_selector);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.transcribevoice_audition_btn == v.getId()) {
			Tools.showToast("播放试听");
			playTestRecord(auditionTag);
		} else if (R.id.transcribevoice_audition_yf_btn == v.getId()) {
			Intent intent = new Intent(this, NewHomeActivity.class);
			intent.putExtra("from", "mySpace");
			startActivity(intent);
		} else if (R.id.transcribevoice_record_btn == v.getId()) {// 重新录音
			// Stops both the sample and the recording playback, returns to RECORD, and hides this
			// button until the next successful upload shows it again.
			MyStop();
			mYStop();
			setRecordVoiceBtn(RECORD);
			reRecordBtn.setVisibility(View.INVISIBLE);
		}
	}

	public void record() {
		// The dialog is built once and reused; if there is no current member, nothing is shown and
		// no recording starts.
		if (dialog == null) {
			dialog = new RecordVoiceDialog(this);
		}
		Member member = YYApplication.getInstance().getCurrentMember();
		if (member != null) {
			dialog.show(member.getId());
		}
	}

	private void playTestRecord(int auditionTag) {
		switch (auditionTag) {
		case PLAY:
			MyPlayTest();
			break;
		case STOP:
			MyStop();
			break;
		default:
			break;
		}
	}

	private void MyStop() {
		// The audition button is reset only when it exists; the player is stopped only if it is
		// playing.
		if (this.auditionBtn != null) {
			auditionBtn.setImageResource(R.drawable.audio_play);
			auditionTag = PLAY;
		}
		if (isPlaying()) {
			stop();
		}
	}

	private void MyPlayTest() {
		if (isPlaying()) {
			// Anything already playing is stopped and the main button set back to PLAY before the
			// sample starts in its place.
			setRecordVoiceBtn(PLAY);
			stop();
		}
		auditionBtn.setImageResource(R.drawable.audio_pause);
		auditionTag = STOP;
		// The bundled asset sample, not the user's recording.
		String url = "file:///android_asset/test.m4a";
		play(url);
	}

	private void MyPlayRecord() {
		RecordFileOperator op = RecordFileOperator.getInstance();
		// The playback path is built from the current member's id, which is not null-checked here.
		String url = op.createFilePath(YYApplication.getInstance()
				.getCurrentMember().getId());
		if (LogUtils.DEBUG)
			LogUtils.e("play path = " + url);
		if (isPlaying()) {
			auditionBtn.setImageResource(R.drawable.audio_play);
			auditionTag = PLAY;
			mYStop();
		}
		play(url);
		setRecordVoiceBtn(STOP);
	}

	public void mYStop() {
		stop();
		setRecordVoiceBtn(PLAY);
	}

	private boolean isLocalPlaying = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Playback is stopped before the default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && isPlaying()) {
			stop();
		}

		return super.onKeyDown(keyCode, event);
	}

	private class MyOnTouchListener implements View.OnTouchListener {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			 switch (event.getAction()) {
			 // On press, RECORD stops the sample and opens the recorder, PLAY plays the recording,
			 // and STOP stops it. Returning true consumes the press so ACTION_UP is delivered too.
			 case MotionEvent.ACTION_DOWN:
			 switch (tag) {
			 case RECORD:// 录音.
			 playTestRecord(STOP);
			 record();
			 break;
			 case PLAY:// 试听录音.
			 MyPlayRecord();
			 break;
			 case STOP:
			 mYStop();
			 break;
			 }
			 return true;
			
			 case MotionEvent.ACTION_UP:
			 // Lifting the finger dismisses the dialog, which makes recording press-and-hold.
			 if (dialog != null && dialog.isShowing()) {
			 dialog.dismiss();
			 }
			 break;
			 }
			return true;
		}
	}

	/** 接收录制的提示消息. */
	public void onEventMainThread(EventRecordStatus event) {
		noticeAudioMsg(event.msg);
	}

	private void noticeAudioMsg(String msg) {
		// One toast is reused and its text updated, so rapid status messages replace each other
		// instead of queuing.
		if (toastRemaining == null) {
			toastRemaining = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
			toastRemaining.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toastRemaining.setText(msg);
		}
		toastRemaining.show();
	}

	/** 接收录制完毕的通知. */
	public void onEventMainThread(EventRecordComplete event) {
		recordEvent = event;
		// An automatic finish closes the dialog here; otherwise ACTION_UP has already dismissed
		// it.
		if (event.auto) {
			dialog.dismiss();
		}
		upLoadVoiceFile();
	}

	/** 上传声音文件到服务端. */
	private void upLoadVoiceFile() {
		// If the file is missing, is stays null and size stays 0, and the upload is still sent. If
		// available() fails, the size falls back to file.length().
		InputStream is = null;
		long size = 0;
		File file = null;
		try {
			file = new File(recordEvent.filePath);
			is = new FileInputStream(file);
			size = is.available();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			size = file.length();
		}
		APIInterface apiInterface = new AchiveInterface(mContext);
		Voice voice = new Voice();
		voice.setFile(is);
		voice.setFileSize(String.valueOf(size));
		// The type is fixed to "amr", the play time is the event's timeLength as text, and the
		// name is the path's file name without its suffix.
		voice.setFileType("amr");
		voice.setPlayTime(Integer.toString(recordEvent.timeLength));
		voice.setFileName(FileUtils.getFileNameNoSuffix(recordEvent.filePath));
		UploadVoiceRequest req = new UploadVoiceRequest(voice);
		APIAsyncTask task = apiInterface.uploadVoiceAsync(req, this);
		mContext.addAPIAsyncTask(task);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// STOP here means the sample was playing, so only the audition button is reset; otherwise
		// the recording finished and the main button returns to PLAY.
		if (auditionTag == STOP) {
			auditionBtn.setImageResource(R.drawable.audio_play);
			auditionTag = PLAY;
		} else {
			setRecordVoiceBtn(PLAY);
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
		return false;
	}

	@Override
	public void rebackDefaultStatus() {

	}

	@Override
	public void onResponeStart(int tag) {

	}

	@Override
	public void onLoading(int tag, long count, long current) {

	}

	@Override
	public void onSuccess(int tag, Object obj) {
		if(tag == 70){
			if(obj instanceof APISuccess){
				APISuccess success = (APISuccess) obj;
				// Only isSucceed() == 1 counts as success; this moves the UI to playback, reveals
				// re-record, clears the voice status and posts the dialog event.
				if(success.isSucceed() == 1){
					Tools.showToast("上传成功");
					setRecordVoiceBtn(PLAY);
					reRecordBtn.setVisibility(View.VISIBLE);
					setReplyConfig();
					
					EventBusHelper.getDefault().post(new WomanVoiceUploadDialogEvent(true));
				}else{
					Tools.showToast("上传失败");
				}
			}
			// Dismissal and task removal happen only for tag 70 here, whereas onFailure does both
			// for every tag.
			dismissLoadingDialog();
			mContext.removeAsyncTask(tag);
		}
	}
	
	private void setReplyConfig(){
		YYApplication instance = YYApplication.getInstance();
		// Each link of the cached config is null-checked; if any is missing, the voice status is
		// left unchanged.
		if(instance != null){
			APIGetConfigInfo configInfo = instance.getConfigInfo();
			if(configInfo != null){
				OtherConfig replyCfg = configInfo.getOtherConfig();
				if(replyCfg != null){
					replyCfg.setVoiceStatus(0);
				}
			}
		}
	}

	@Override
	public void onFailure(int tag, Throwable error, int errorNo, String strMsg) {
		if(tag == 70){
			// A server message is shown when present; otherwise a generic failure toast appears.
			if (!StringUtils.isEmpty(strMsg)) {
				Tools.showToast(strMsg);
			} else {
				Tools.showToast("上传失败");
			}
		}
		dismissLoadingDialog();
		mContext.removeAsyncTask(tag);
	}


}
