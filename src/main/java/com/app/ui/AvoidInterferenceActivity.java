/*
 * Shows and edits a member's anti-disturbance settings: a greeting auto-reply with a recorded
 * voice clip, plus four filters. Two AvoidInfo objects are kept: mGetAvoidInfo holds the last
 * state read from or accepted by the server and drives bindData, and mSetAvoidInfo collects a
 * pending change sent by setAvoidInfo. A successful save copies the pending values into the
 * confirmed ones; a refused or failed save copies the confirmed values back, and rebinding then
 * flips the switches back. Turning a switch off asks for confirmation first; turning it on saves
 * at once.
 */
package com.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.model.AvoidInfo;
import com.app.model.GetAvoidInfoResponse;
import com.app.model.Member;
import com.app.model.SetAvoidInfoRequest;
import com.app.model.SetAvoidInfoResponse;
import com.app.util.Tools;
import com.app.util.voice.RecordFileOperator;
import com.app.widget.SwitchView;
import com.yy.listener.PlayEventListener;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.LogUtils;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;

public class AvoidInterferenceActivity extends MediaPlayerActivity implements HttpResponeCallBack, PlayEventListener,View.OnClickListener {
	private YYBaseActivity mContext;
	private LinearLayout mAudioRecordLayout;
	private ImageView mAudioRecordIv;
	private TextView mAudioRecordTv;
	
	private String mAudioUrl;
	/**
	 * Path of a recording on the device, or empty when there is none; checked before the server
	 * URL both when playing and when choosing the record button text.
	 */
	private String mLocalAudioUrl;

	private SwitchView helloLetter;
	private SwitchView noHeadImg;
	private SwitchView diffProvinces;
	private SwitchView noConformAge;
	private SwitchView noVerifyIdentity;
	
	/**
	 * Pending settings built from switch changes; the server reply decides whether they are kept.
	 */
	private AvoidInfo mSetAvoidInfo;
	/**
	 * Settings as the server last reported or accepted them; bindData draws the switches only from
	 * this.
	 */
	private AvoidInfo mGetAvoidInfo; 
	
	private APIInterface apiInterface;
	
	/**
	 * True only while a save started by turning the greeting switch on is in progress, so a
	 * successful reply can open the recording screen.
	 */
	private boolean mIsSetAutoReply;
	/**
	 * Picks which text the identity-verification dialog shows; set when the greeting switch is
	 * turned off and cleared when the identity switch is turned on.
	 */
	private boolean mIsCancelAutoReply;

	/**
	 * Values written into AvoidInfo fields: 0 means a filter is off, 1 means it is on.
	 */
	private final int AVOID_CLOSE = 0;
	public static final int AVOID_OPEN = 1;
	
	/**
	 * Keys passed to showCancelDialog so its confirm button knows which field to turn off.
	 */
	private final int TYPE_HELLO_LETTER = 1;
	private final int TYPE_NO_HEAD = 2;
	private final int TYPE_DIFF_PROVINCE = 3;
	private final int TYPE_AGE = 4;
	private final int TYPE_IDENTITY = 5;
	
	/**
	 * Both AvoidInfo objects get the member id before any request, and the play listener is set
	 * before the first play; loadAvoidInfo then fetches the saved state, and onResume draws the
	 * screen without waiting for that reply.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avoid_interference_layout);
		
		mContext = this;
		apiInterface = new AchiveInterface(mContext, mContext.getBasicHandler());
		
		mGetAvoidInfo = new AvoidInfo();
		mSetAvoidInfo = new AvoidInfo();
		
		Member member =  YYApplication.getInstance().getCurrentMember();
		if(member != null){
			mGetAvoidInfo.setMemberId(member.getId());
			mSetAvoidInfo.setMemberId(member.getId());
		}
		
		setPlaySoundListener(this);
		
		init();
		loadAvoidInfo();
	}
	
	/**
	 * Each switch listener gets isClose true when the user turns it on: it writes 1 into the
	 * pending field and saves. When turned off, the switch is put back on at once and a dialog
	 * asks to confirm, so the screen never shows "off" before the server accepts it.
	 */
	private void init(){
		
		ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.avoid_interference_action_bar_fragment);
		actionBarFragment.setBackOnClickListener(new ActionBarFragment.IActionBarBackOnClickListener() {
			@Override
			public void onClick(View v) {
				AvoidInterferenceActivity.this.finish();
			}
		});
		actionBarFragment.setTitleName(R.string.setting_avoid_interference);
		
		
		mAudioRecordLayout = (LinearLayout) findViewById(R.id.audio_record_layout);
		mAudioRecordIv = (ImageView) findViewById(R.id.audio_record_play_iv);
		mAudioRecordIv.setOnClickListener(this);
		mAudioRecordTv = (TextView) findViewById(R.id.audio_record_tv);
		mAudioRecordTv.setOnClickListener(this);
		
		
		helloLetter = (SwitchView) findViewById(R.id.avoid_interference_sv_1);
		noHeadImg = (SwitchView) findViewById(R.id.avoid_interference_sv_2);
		diffProvinces = (SwitchView) findViewById(R.id.avoid_interference_sv_3);
		noConformAge = (SwitchView) findViewById(R.id.avoid_interference_sv_4);
		noVerifyIdentity = (SwitchView) findViewById(R.id.avoid_interference_sv_5);
		
		helloLetter.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(boolean isClose) {
				if(isClose){
					mIsSetAutoReply = true;
					mSetAvoidInfo.setReturnMsgType(AVOID_OPEN);
					setAvoidInfo();
				} else {
					mIsSetAutoReply = false;
					mIsCancelAutoReply = true;
					// Undoes the user's flip until the cancel dialog is confirmed and the save
					// succeeds.
					helloLetter.setSwitchStatus(true);
					showCancelDialog(TYPE_HELLO_LETTER, getString(R.string.avoid_interference_item_1));
				}
			}
		});
		
		noHeadImg.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(boolean isClose) {
				mIsSetAutoReply = false;
				if(isClose){
					// Only a notice; the save is still sent and the server reply decides the
					// result.
					Tools.showToast("设置此项，需先上传3张本人头像");
					mSetAvoidInfo.setIcon(AVOID_OPEN);
					setAvoidInfo();
				} else {
					noHeadImg.setSwitchStatus(true);
					showCancelDialog(TYPE_NO_HEAD, getString(R.string.avoid_interference_item_2));
				}
			}
		});
		
		diffProvinces.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(boolean isClose) {
				mIsSetAutoReply = false;
				if(isClose){
					mSetAvoidInfo.setProvince(AVOID_OPEN);
					setAvoidInfo();
				} else {
					diffProvinces.setSwitchStatus(true);
					showCancelDialog(TYPE_DIFF_PROVINCE, getString(R.string.avoid_interference_item_3));
				}
			}
		});
		
		noConformAge.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(boolean isClose) {
				mIsSetAutoReply = false;
				if(isClose){
					mSetAvoidInfo.setAge(AVOID_OPEN);
					setAvoidInfo();
				} else {
					noConformAge.setSwitchStatus(true);
					showCancelDialog(TYPE_AGE, getString(R.string.avoid_interference_item_4));
				}
			}
		});
		
		noVerifyIdentity.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(boolean isClose) {
				mIsSetAutoReply = false;
				if(isClose){
					mIsCancelAutoReply = false;
					mSetAvoidInfo.setMobile(AVOID_OPEN);
					setAvoidInfo();
				} else {
					noVerifyIdentity.setSwitchStatus(true);
					showCancelDialog(TYPE_IDENTITY, getString(R.string.avoid_interference_item_5));
				}
			}
		});
	}
	
	/**
	 * Runs on every return to this screen, for example after recording, so the local recording
	 * path and the play controls are refreshed.
	 */
	@Override
	public void onResume(){
		super.onResume();
		// The recording is looked up as a file named by the member id plus ".amr".
		mLocalAudioUrl = RecordFileOperator.getInstance().isExistLocalVoiceFile(YYApplication.getInstance().getCurrentMember().getId() + ".amr");
		bindData();
	}
	
	/**
	 * Reply arrives in onSuccess with request code 62.
	 */
	private void loadAvoidInfo(){
		if (apiInterface != null) {
			APIAsyncTask task  = apiInterface.getAvoidInfoAsync(this);
			mContext.addAPIAsyncTask(task);
		}
	}
	
	/**
	 * Sends the whole pending object, not just the changed field; the reply arrives in onSuccess
	 * with request code 63.
	 */
	private void setAvoidInfo(){
		if (apiInterface != null) {
			SetAvoidInfoRequest request = new SetAvoidInfoRequest(mSetAvoidInfo);
			APIAsyncTask task  = apiInterface.setAvoidInfoAsync(request, this);
			mContext.addAPIAsyncTask(task);
		}
	}
	
	/**
	 * 绑定数据
	 * 
	 */
	private void bindData(){
		// For the greeting switch, the record area is shown only when it is on; the play icon
		// appears if a local or server recording exists, and the text offers re-recording instead
		// of first recording.
		if(mGetAvoidInfo != null){
			mAudioUrl = mGetAvoidInfo.getVoiceUrl();
			if(mGetAvoidInfo.getReturnMsgType() == AVOID_OPEN){
				helloLetter.setSwitchStatus(true);
				mAudioRecordLayout.setVisibility(View.VISIBLE);
				if(StringUtils.isEmpty(mLocalAudioUrl) && StringUtils.isEmpty(mAudioUrl)){
					mAudioRecordIv.setVisibility(View.GONE);
					mAudioRecordTv.setText(getString(R.string.avoid_interference_audio_record));
				}else{
					mAudioRecordIv.setVisibility(View.VISIBLE);
					mAudioRecordTv.setText(getString(R.string.avoid_interference_audio_record_again));
				}
			} else {
				helloLetter.setSwitchStatus(false);
				mAudioRecordLayout.setVisibility(View.GONE);
			}
			noHeadImg.setSwitchStatus((mGetAvoidInfo.getIcon() == AVOID_OPEN) ? true : false);
			diffProvinces.setSwitchStatus((mGetAvoidInfo.getProvince() == AVOID_OPEN) ? true : false);
			noConformAge.setSwitchStatus((mGetAvoidInfo.getAge() == AVOID_OPEN) ? true : false);
			noVerifyIdentity.setSwitchStatus((mGetAvoidInfo.getMobile() == AVOID_OPEN) ? true : false);
		}
	}

	/**
	 * Every request shows the loading dialog; onSuccess and onFailure both dismiss it.
	 */
	@Override
	public void onResponeStart(int requestCode) {
		mContext.showLoadingDialog("加载中...");
	}

	@Override
	public void onLoading(int requestCode, long count, long current) {
		
	}

	/**
	 * Request code 62 is the settings load and 63 is a save.
	 */
	@Override
	public void onSuccess(int requestCode, Object entity) {
		if(62 == requestCode){
			if(entity instanceof GetAvoidInfoResponse){
				GetAvoidInfoResponse response = (GetAvoidInfoResponse)entity;
				// Both AvoidInfo copies are replaced from the response so later toggles start from
				// the server values.
				mGetAvoidInfo = response.getAvoidInfo();
				// A voice status of 2 makes the local recording be deleted, so playing uses the
				// server URL.
				if(mGetAvoidInfo.getVoiceStatus() == 2){
					RecordFileOperator.getInstance().deleteLocalVoiceFile(YYApplication.getInstance().getCurrentMember().getId());
					mLocalAudioUrl = null;
				}
				// Syncs the pending copy only over member id and the five flags; voice fields are
				// kept in the confirmed copy alone.
				setSetEqualsGet();
				bindData();
			}
		}else if(63 == requestCode){
			if(entity instanceof SetAvoidInfoResponse){
				SetAvoidInfoResponse response = (SetAvoidInfoResponse)entity;
				int succeed = response.isSucceed();
				int code = response.getCode();
				String msg = response.getMsg();
				// A succeed value of 1 means the server accepted the pending values, so they
				// become the confirmed state; a server message is shown if present, else a default
				// toast.
				if(succeed == 1){
					setGetEqualsSet();
					if(!StringUtils.isEmpty(msg)){
						Tools.showToast(msg);
					}else{
						Tools.showToast("设置成功");
					}
					bindData();
					
					// After turning the greeting on with no local recording, the user is sent to
					// the recording screen.
					if(mIsSetAutoReply){
						if(StringUtils.isEmpty(mLocalAudioUrl)){
							Intent intent = new Intent(mContext, TranscribeVoiceActivity.class);
							intent.putExtra("from", "avoidInfo");
							startActivity(intent);
						}
					}
				}else{
					// Refused save: the pending values are discarded so the next bindData flips
					// the switch back.
					setSetEqualsGet();
					// Error code 1 leads to the photo list after a 100 ms delay; any other code
					// shows the identity dialog if a URL came back, else reloads the settings.
					if(code == 1){
						bindData();
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								startActivity(new Intent(mContext, PhotoListActivity.class));
							}
						}, 100);
					}else{
						String identityAuthUrl = response.getUrl();
						if(!StringUtils.isEmpty(identityAuthUrl)){
							showIdentityVerifyDialog(identityAuthUrl);
						}else{
							loadAvoidInfo();
						}
						bindData();
					}
				}
			}
		}

		// Runs for both request codes, even when the entity is of an unexpected type.
		mContext.removeAsyncTask(requestCode);
		mContext.dismissLoadingDialog();
	}

	@Override
	public void onFailure(int requestCode, Throwable error, int errorNo, String strMsg) {
		if(!StringUtils.isEmpty(strMsg)){
			Tools.showToast(strMsg);
		}else{
			Tools.showToast("加载失败！");
		}
		// A failed save reverts the switches the same way as a refused one; a failed load leaves
		// the screen as it was.
		if(63 == requestCode){
			setSetEqualsGet();
			bindData();
		}
		mContext.removeAsyncTask(requestCode);
		mContext.dismissLoadingDialog();
	}

	@Override
	protected void getNewMsgCount(int newMsgCount) {
		
	}
	
	/**
	 * Dialog shown when a save is refused with a verification URL; its text depends on
	 * mIsCancelAutoReply.
	 */
	private void showIdentityVerifyDialog(final String identityAuthUrl) {
		String positiveText = "";
		String negativeText = "";
		positiveText = "立即验证";
		negativeText = "取消";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View layout = LayoutInflater.from(this).inflate(R.layout.exit_dialog_layout, null);
		TextView title = (TextView) layout.findViewById(R.id.alertTitle);
		TextView titleMessage = (TextView) layout.findViewById(R.id.titleMessage);
		title.setText(getString(R.string.setting_userinfo_youyuan_hint));
		title.setVisibility(View.VISIBLE);
		if (mIsCancelAutoReply) {
			titleMessage.setText(getString(R.string.setting_avoid_identity_verify_text_cancel));
		} else {
			titleMessage.setText(getString(R.string.setting_avoid_identity_verify_text));
		}
		titleMessage.setVisibility(View.VISIBLE);
		builder.setView(layout);
		builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Hands the URL to the base activity's handler as message 3 with verifyType 2, and
				// that handler performs the next step.
				Bundle bundle = new Bundle();
				bundle.putInt("verifyType", 2);
				bundle.putString("verifyUrl", identityAuthUrl);
				Message message = new Message();
				message.what = 3;
				message.setData(bundle);
				getBasicHandler().sendMessage(message);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Rebinds from the confirmed state so the switches match the server.
				bindData();
				dialog.dismiss();
			}
		});
		// Skips showing when the activity is closing, because the reply can arrive after the user
		// has left.
		if( !this.isFinishing() ){
			builder.create().show();
		}
	}
	
	/**
	 * The msg argument is the label of the item being turned off, inserted into the confirmation
	 * text.
	 */
	private void showCancelDialog(final int type, String msg){
		String positiveText = "";
		String negativeText = "";
		positiveText = "确定取消";
		negativeText = "考虑一下";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View layout = LayoutInflater.from(this).inflate(R.layout.exit_dialog_layout, null);
		TextView title = (TextView) layout.findViewById(R.id.alertTitle);
		TextView titleMessage = (TextView) layout.findViewById(R.id.titleMessage);
		title.setText(getString(R.string.setting_userinfo_youyuan_hint));
		title.setVisibility(View.VISIBLE);
		titleMessage.setText(getString(R.string.setting_avoid_cancel_confirm_msg, msg));
		titleMessage.setVisibility(View.VISIBLE);
		builder.setView(layout);
		builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the field for the given type is set to 0; the other pending values stay as
				// they were and are sent with it.
				switch (type) {
				case TYPE_HELLO_LETTER:
					mSetAvoidInfo.setReturnMsgType(AVOID_CLOSE);
					break;
				case TYPE_NO_HEAD:
					mSetAvoidInfo.setIcon(AVOID_CLOSE);
					break;
				case TYPE_DIFF_PROVINCE:
					mSetAvoidInfo.setProvince(AVOID_CLOSE);
					break;
				case TYPE_AGE:
					mSetAvoidInfo.setAge(AVOID_CLOSE);
					break;
				case TYPE_IDENTITY:
					mSetAvoidInfo.setMobile(AVOID_CLOSE);
					break;

				default:
					break;
				}
				setAvoidInfo();
				dialog.dismiss();
			}
		});
		// Keeping the setting needs no request, since the switch was already put back on.
		builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Copies member id and the five flags from confirmed to pending, dropping any unsaved change.
	 */
	private void setSetEqualsGet(){
		mSetAvoidInfo.setMemberId(mGetAvoidInfo.getMemberId());
		mSetAvoidInfo.setReturnMsgType(mGetAvoidInfo.getReturnMsgType());
		mSetAvoidInfo.setIcon(mGetAvoidInfo.getIcon());
		mSetAvoidInfo.setProvince(mGetAvoidInfo.getProvince());
		mSetAvoidInfo.setAge(mGetAvoidInfo.getAge());
		mSetAvoidInfo.setMobile(mGetAvoidInfo.getMobile());
	}
	
	/**
	 * Copies member id and the five flags from pending to confirmed after the server accepts a
	 * save.
	 */
	private void setGetEqualsSet(){
		mGetAvoidInfo.setMemberId(mSetAvoidInfo.getMemberId());
		mGetAvoidInfo.setReturnMsgType(mSetAvoidInfo.getReturnMsgType());
		mGetAvoidInfo.setIcon(mSetAvoidInfo.getIcon());
		mGetAvoidInfo.setProvince(mSetAvoidInfo.getProvince());
		mGetAvoidInfo.setAge(mSetAvoidInfo.getAge());
		mGetAvoidInfo.setMobile(mSetAvoidInfo.getMobile());
	}

	/**
	 * Reached when playback ends, and also after onError because it returns false.
	 */
	@Override
	public void onCompletion(MediaPlayer arg0) {
		stopAudio();
		if(LogUtils.DEBUG){
			Tools.showToast("播放完了");
		}
	}

	@Override
	public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) {
		return false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int arg1) {
		
	}

	/**
	 * Returning false makes MediaPlayer also call onCompletion, so stopAudio runs twice; that is
	 * harmless because it only stops and resets the icon.
	 */
	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
		stopAudio();
		return false;
	}
	
	@Override
	public void rebackDefaultStatus() {
		stopAudio();
	}

	/**
	 * Stops playback and puts back the play icon, so icon and player state stay matched.
	 */
	private void stopAudio(){
		stop();
		mAudioRecordIv.setImageResource(R.drawable.audio_play);
	}
	
	/**
	 * The icon toggles between playing and stopping; the text always stops playback before opening
	 * the recording screen.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(R.id.audio_record_play_iv == id){
			if(isPlaying()){
				stopAudio();
			}else{
				// A local recording is preferred; the server URL is used only when no local file
				// exists.
				if(!StringUtils.isEmpty(mLocalAudioUrl)){
					play(mLocalAudioUrl);
				}else{
					play(mAudioUrl);
				}
				mAudioRecordIv.setImageResource(R.drawable.audio_pause);
			}
		}else if(R.id.audio_record_tv == id){
			if(isPlaying()){
				stopAudio();
			}
			Intent intent = new Intent(mContext, TranscribeVoiceActivity.class);
			intent.putExtra("from", "yuanFenActivity");
			startActivity(intent);
		}
	}
	
}
