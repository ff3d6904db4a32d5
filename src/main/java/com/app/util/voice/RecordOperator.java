package com.app.util.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.app.event.EventRecordComplete;
import com.app.event.EventRecordMicVol;
import com.app.event.EventRecordStatus;
import com.app.util.EventBusHelper;
import com.yy.util.LogUtils;

import java.io.File;

/**
 * Records one voice message at a time with MediaRecorder, as AMR into
 * RecordFileOperator.createFilePath(fileId). While recording it posts EventRecordMicVol about five
 * times a second; at the end it posts EventRecordComplete with the length in seconds, or
 * EventRecordStatus when the recording failed or was shorter than a second (the file is then
 * deleted). With autoStop the recording ends by itself after maxMillis, and the completion event
 * says auto. stopVocieRecord does nothing when no recording runs, so a second stop after an
 * automatic one posts nothing. Call it from the main thread.
 */
public class RecordOperator {

	private static final int MIN_RECORD_MILLIS = 1000;// 最短录音时间
	private static final int MIC_VOL_INTERVAL = 200;// 音量刷新间隔

	private static RecordOperator instance;

	private final Context mContext;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaRecorder recorder;
	private boolean isRecording = false;
	private String filePath;
	private long startTime;

	private final Runnable micVolRunnable = new Runnable() {
		@Override
		public void run() {
			if (isRecording) {
				EventBusHelper.getDefault().post(new EventRecordMicVol(getMicLevel()));
				handler.postDelayed(this, MIC_VOL_INTERVAL);
			}
		}
	};

	private final Runnable autoStopRunnable = new Runnable() {
		@Override
		public void run() {
			finishRecord(true);
		}
	};

	private RecordOperator(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized RecordOperator getInstance(Context context) {
		if (instance == null) {
			instance = new RecordOperator(context);
		}
		return instance;
	}

	/**
	 * Starts recording to the file of fileId. A recording still running is finished first.
	 *
	 * @param fileId    file name without suffix
	 * @param autoStop  stop by itself after maxMillis
	 * @param maxMillis longest recording in milliseconds
	 */
	public void startVoiceRecord(String fileId, boolean autoStop, int maxMillis) {
		if (isRecording) {
			stopVocieRecord();
		}
		synchronized (RecordOperator.class) {
			filePath = RecordFileOperator.getInstance().createFilePath(fileId);
			try {
				recorder = createRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setOutputFile(filePath);
				recorder.prepare();
				recorder.start();
			} catch (Exception e) {
				LogUtils.e(e);
				releaseRecorder();
				deleteFile(filePath);
				EventBusHelper.getDefault().post(new EventRecordStatus("录音失败，请检查麦克风是否可用"));
				return;
			}
		}
		isRecording = true;
		startTime = SystemClock.elapsedRealtime();
		handler.post(micVolRunnable);
		if (autoStop && maxMillis > 0) {
			handler.postDelayed(autoStopRunnable, maxMillis);
		}
	}

	/**
	 * Ends the recording and posts its result. Does nothing when no recording runs.
	 */
	public void stopVocieRecord() {
		finishRecord(false);
	}

	private void finishRecord(boolean auto) {
		if (!isRecording) {
			return;
		}
		isRecording = false;
		handler.removeCallbacks(micVolRunnable);
		handler.removeCallbacks(autoStopRunnable);
		long duration = SystemClock.elapsedRealtime() - startTime;
		boolean stopped = true;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop() throws when nothing was recorded yet
			LogUtils.e(e);
			stopped = false;
		}
		releaseRecorder();
		if (!stopped || duration < MIN_RECORD_MILLIS) {
			deleteFile(filePath);
			EventBusHelper.getDefault().post(new EventRecordStatus("录音时间太短"));
			return;
		}
		RecordFileOperator.getInstance().deleteOldFiles();
		EventBusHelper.getDefault().post(new EventRecordComplete(filePath, (int) (duration / 1000), auto));
	}

	@SuppressWarnings("deprecation")
	private MediaRecorder createRecorder() {
		if (Build.VERSION.SDK_INT >= 31) {
			return new MediaRecorder(mContext);
		}
		return new MediaRecorder();
	}

	/**
	 * Maps the peak amplitude since the last call to 0, 2, 4, 6 or 8.
	 */
	private int getMicLevel() {
		int amplitude = 0;
		try {
			amplitude = recorder.getMaxAmplitude();
		} catch (RuntimeException e) {
			LogUtils.e(e);
		}
		if (amplitude <= 1) {
			return 0;
		}
		// 20*log10(amplitude) runs from 0 to about 90 dB
		int level = (int) (20 * Math.log10(amplitude) / 18);
		return Math.min(level, 4) * 2;
	}

	private void releaseRecorder() {
		if (recorder != null) {
			try {
				recorder.release();
			} catch (RuntimeException e) {
				LogUtils.e(e);
			}
			recorder = null;
		}
	}

	private void deleteFile(String path) {
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}
}
