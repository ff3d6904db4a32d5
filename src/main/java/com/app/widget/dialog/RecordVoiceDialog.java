/*
 * Modal dialog that records voice while it is shown. show(fileId) displays it, subscribes to the
 * event bus, and starts both the chronometer and the recorder. dismiss stops all three and
 * unsubscribes. Microphone level events delivered on the main thread swap the microphone image.
 */
package com.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Chronometer;
import android.widget.ImageView;

import com.app.R;
import com.app.YYApplication;
import com.app.event.EventRecordMicVol;
import com.app.util.EventBusHelper;
import com.app.util.voice.RecordOperator;

public class RecordVoiceDialog extends Dialog {

	private Chronometer chronometer;
	private ImageView microphone;
	RecordOperator recordOperator;

	public RecordVoiceDialog( Context context ) {
		super(context, R.style.alert_dialog);
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.record_voice_dialog_layout);

		initView();

	}

	private void initView() {
		recordOperator = RecordOperator.getInstance(YYApplication
				.getInstance());
		chronometer = (Chronometer) findViewById(R.id.chronometer);
		microphone = (ImageView) findViewById(R.id.microphone);
	}

	@Override
	public void show() {
		super.show();
		// The plain show() subscribes but does not start recording; only show(fileId) does.
		EventBusHelper.getDefault().register(this);
	}

	public void show( String fileId ) {
		show();
		startRecord(fileId);
	}

	@Override
	public void dismiss() {
		// chronometer is assigned in onCreate, so dismiss assumes the dialog has been shown at
		// least once.
		chronometer.stop();
		super.dismiss();
		stopRecord();
		EventBusHelper.getDefault().unregister(this);
	}

	private void startRecord( String fileId ) {
		reSetChronometer();
		chronometer.start();
		recordOperator.startVoiceRecord(fileId, true, 20000);
	}

	private void reSetChronometer() {
		// Setting the base to the current elapsed time makes the chronometer count from zero.
		chronometer.setBase(SystemClock.elapsedRealtime());
	}

	private void stopRecord() {
		recordOperator.stopVocieRecord();
	}

	public void onEventMainThread( EventRecordMicVol event ) {
		// Only the even levels 0 to 8 map to the images microphone_0 to microphone_4, and any
		// other value keeps the current image. For example, level 4 shows microphone_2.
		switch (event.voice) {
			case 0 :
				microphone.setBackgroundResource(R.drawable.microphone_0);
				break;
			case 2 :
				microphone.setBackgroundResource(R.drawable.microphone_1);
				break;
			case 4 :
				microphone.setBackgroundResource(R.drawable.microphone_2);
				break;
			case 6 :
				microphone.setBackgroundResource(R.drawable.microphone_3);
				break;
			case 8 :
				microphone.setBackgroundResource(R.drawable.microphone_4);
				break;

			default :
				break;
		}
	}
}
