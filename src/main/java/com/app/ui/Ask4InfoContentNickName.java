/*
 * Asks for a nickname, checks it locally, then sends it through AchiveInterface while the host
 * activity shows a loading dialog and tracks the task. The typed name is kept in nickName so the
 * success callback can copy it onto the current member. On a successful response the stored step
 * index is reset to -1. The flow then moves on to the next step when the member still has no
 * thumbnail, or otherwise ends the activity with RESULT_OK.
 */
package com.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.AchiveInterface;
import com.app.db.YouYuanDb;
import com.app.model.APISucceed;
import com.app.model.Image;
import com.app.model.Member;
import com.app.util.Tools;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.LoadingDialog;

/**
 * 快速搭讪-昵称
 */
public class Ask4InfoContentNickName extends Fragment implements
        HttpResponeCallBack
{
	/**
	 * Set on each OK tap, before the request is sent, and read back in onSuccess.
	 */
	private String nickName = null;

	private Ask4InfoActivity mActivity;

	public static Ask4InfoContentNickName newInstance(int step)
	{
		Ask4InfoContentNickName f = new Ask4InfoContentNickName();
		Bundle args = new Bundle();
		args.putInt("step", step);// 页码
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mActivity = (Ask4InfoActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.ask_4_info_content_nickname,
		        container, false);
		final EditText edNickName = (EditText) view.findViewById(R.id.ed_nick_name);
		Button btnOk = (Button) view.findViewById(R.id.btn_ok);

		btnOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				nickName = edNickName.getText().toString().trim();
				// Empty names and names that fail checkNickRulesCalibration only get a toast; no
				// request is sent.
				if (!StringUtils.isEmpty(nickName)) {
					if (StringUtils.checkNickRulesCalibration(nickName)) {
						InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm != null) {
							// This hides the keyboard, whether or not it is currently open.
							imm.hideSoftInputFromWindow(edNickName.getWindowToken(),
							        0);
						}

						AchiveInterface apiInterface = new AchiveInterface(
						        getActivity());
						APIAsyncTask task = apiInterface.setNickNameAsync(
						        nickName, 2, Ask4InfoContentNickName.this);
						// Registering the task lets the activity cancel it from the dialog's back
						// action and drop it in removeAsyncTask.
						mActivity.addAPIAsyncTask(task);
					}
					else {
						Tools.showToast("昵称不能为纯数字或者包含特殊字符");
					}
				}
				else {
					Tools.showToast("您还没有填写昵称哦~");
				}
			}
		});

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		final EditText edNickName = (EditText) getActivity().findViewById(R.id.ed_nick_name);
		edNickName.requestFocus();

		// The keyboard is asked for 600 ms later rather than at once, after focus was requested
		// above.
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				InputMethodManager inputManager = (InputMethodManager) edNickName.getContext()
				        .getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(edNickName, 0);
			}
		}, 600);
	}

	@Override
	public void onResponeStart(int tag)
	{
		// Tag 32 is the one every callback here treats as the nickname request; only that request
		// gets this message.
		if (tag == 32) {
			mActivity.showLoadingDialog("正在设置昵称...");
		}

		LoadingDialog mLoadingDialog = mActivity.getLoadingDialog();
		if (mLoadingDialog != null) {

			// Pressing back on the dialog cancels every task the activity tracks, not just this
			// request.
			mLoadingDialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener()
			{
				@Override
				public void onBackCancel(DialogInterface dialog)
				{
					mActivity.cancelAllAsyncTask();
				}
			});
		}
	}

	@Override
	public void onLoading(int tag, long count, long current)
	{
	}

	@Override
	public void onSuccess(int tag, Object object)
	{
		// Task cleanup and dialog dismissal run for any tag, before the result is checked.
		mActivity.removeAsyncTask(tag);
		mActivity.dismissLoadingDialog();

		if (tag == 32 && object instanceof APISucceed) {
			APISucceed apiSucceed = (APISucceed) object;
			if (apiSucceed.isSucceed()) {// 成功
				YouYuanDb db = YouYuanDb.getInstance(getActivity());
				// Written as -1 once the name is accepted; the photo page writes -1 too after its
				// upload.
				db.saveAsk4InfoStepIndex(-1);
				YYApplication application = YYApplication.getInstance();
				Member currentMember = application.getCurrentMember();
				if(currentMember != null){
					currentMember.setNickName(nickName);
					Image image = currentMember.getImage();
					// A member with no image or an empty thumbnail URL goes on to the next step
					// instead of finishing. A null member skips this check and finishes with
					// RESULT_OK.
					if (image == null || StringUtils.isEmpty(image.getThumbnailUrl())){
						int step = getArguments().getInt("step");
						mActivity.onSelectItem(step);
						return;
					}
				}
				 
				mActivity.setResult(Activity.RESULT_OK);
				mActivity.finish();
			}
			else {
				// A refusal from the server shows its message, if any, and leaves the page open
				// for another try.
				String msg = apiSucceed.getMsg();
				if (!StringUtils.isEmpty(msg)) {
					Tools.showToast(msg, Toast.LENGTH_LONG);
				}
			}
		}
	}

	@Override
	public void onFailure(int tag, Throwable t, int errorNo, String strMsg)
	{
		// Only the nickname request shows the failure text; the cleanup below runs for any tag.
		if (tag == 32) {
			if (!StringUtils.isEmpty(strMsg)) {
				Tools.showToast(strMsg);
			}
		}

		mActivity.removeAsyncTask(tag);
		mActivity.dismissLoadingDialog();
	}
}
