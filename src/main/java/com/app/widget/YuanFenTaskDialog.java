/*
 * Shows the daily task summary as a fragment dialog. newInstance puts the task into the arguments,
 * onCreate reads it back, and onCreateView fills one row per task and wires the two buttons.
 * show() only goes ahead while the daily preference flag is set and clears that flag, and both
 * show and dismiss tolerate being called after the activity has saved its state.
 */
package com.app.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.model.APIGetConfigInfo;
import com.app.model.DBTask;
import com.app.model.OtherConfig;
import com.app.util.cache.YYPreferences;

/**
 * Daily bounty-task prompt of the YuanFen screen (yf_task_dialog_layout). It lists the check-in,
 * say-hello and upload-photo tasks of the given DBTask with their rewards and states; "start"
 * opens the full TaskActivityDialog. It shows at most once per day: YYApplication allows it again
 * on the first login of a day (YYPreferences.isShowYuanFenTaskDialog) and show() clears that.
 */
public class YuanFenTaskDialog extends DialogFragment {

	/**
	 * Read from the arguments in onCreate; when it is null the three rows keep the layout's own
	 * text and "start" only closes the dialog.
	 */
	private DBTask task;

	public static YuanFenTaskDialog newInstance(DBTask task) {
		YuanFenTaskDialog dialog = new YuanFenTaskDialog();
		Bundle args = new Bundle();
		args.putSerializable("dbTask", task);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reading it from the arguments, not from a field set in newInstance, lets a fragment
		// recreated by the system get the task back.
		task = (DBTask) getArguments().getSerializable("dbTask");
		// No frame and a translucent theme, so only the inflated layout's own drawing shows.
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.yf_task_dialog_layout, container, false);

		// Each reward stays at 1 unless the server config supplies a value, as in TaskActivityDialog.
		int checkInRewardCount = 1;
		int sayhelloRewardCount = 1;
		int uploadImgRewardCount = 1;
		// The config may not be loaded yet; all three rewards then stay at 1.
		APIGetConfigInfo configInfo = YYApplication.getInstance().getConfigInfo();
		if (configInfo != null) {
			OtherConfig otherConfig = configInfo.getOtherConfig();
			if (otherConfig != null) {
				checkInRewardCount = otherConfig.getCheckInRewardNum();
				sayhelloRewardCount = otherConfig.getSayHelloRewardNum();
				uploadImgRewardCount = otherConfig.getUploadImgRewardNum();
			}
		}
		if (task != null) {
			setTaskText((TextView) v.findViewById(R.id.dialog_msg), "每日签到", checkInRewardCount,
					task.isCheckIn());
			setTaskText((TextView) v.findViewById(R.id.dialog_msg_2), "打招呼", sayhelloRewardCount,
					task.getSayhelloBtnState() == TaskActivityDialog.STATE_COMPLETED);
			setTaskText((TextView) v.findViewById(R.id.dialog_msg_3), "上传照片", uploadImgRewardCount,
					task.getUploadImgBtnState() == TaskActivityDialog.STATE_COMPLETED);
		}

		v.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		v.findViewById(R.id.btn_start_task).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The manager is fetched before dismiss, while this fragment is still attached to
				// its activity.
				FragmentManager fm = getActivity().getSupportFragmentManager();
				dismiss();
				if (task != null) {
					TaskActivityDialog.newInstance(task).show(fm, "dialog");
				}
			}
		});
		return v;
	}

	private void setTaskText(TextView view, String name, int rewardCount, boolean completed) {
		view.setText(name + "  " + String.format(getString(R.string.str_task_rewards_format), rewardCount)
				+ "  " + getString(completed ? R.string.str_completed : R.string.str_ongoing));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getDialog() != null) {
			// getDialog() is null when the fragment is used without a dialog; the window only
			// exists once the dialog does.
			getDialog().getWindow().setWindowAnimations(R.style.TaskDialogAnimation);
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		YYPreferences pref = YYPreferences.getInstance(YYApplication.getInstance());
		if (!pref.isShowYuanFenTaskDialog()) {
			return;
		}
		// The flag is cleared before showing, so a show that fails in both attempts still uses up
		// today's turn.
		pref.setShowYuanFenTaskDialog(false);
		try {
			super.show(manager, tag);
		} catch (IllegalStateException e) {
			// after onSaveInstanceState: shown all the same; after the screen is gone: not shown
			try {
				FragmentTransaction ft = manager.beginTransaction();
				ft.add(this, tag);
				ft.commitAllowingStateLoss();
			} catch (IllegalStateException gone) {
				gone.printStackTrace();
			}
		}
	}

	@Override
	public void dismiss() {
		try {
			// dismissAllowingStateLoss does not throw after onSaveInstanceState; if it throws for
			// another reason, the trace is printed and plain dismiss is tried.
			super.dismissAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
			super.dismiss();
		}
	}
}
