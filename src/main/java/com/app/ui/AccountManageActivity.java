/*
 * Shows the logged-in member's account and current password and takes a new password twice. On
 * submit, the two inputs are checked and sent through modifyPasswordAsync with this activity as
 * the callback. For replies tagged 20, a loading dialog is shown while the request runs. On
 * success, the member gets the new password and an account record is saved. Push and session are
 * then cleared and the user is sent to LoginActivity. Every success or failure reply removes its
 * task and dismisses the dialog.
 */
package com.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.AchiveInterface;
import com.app.db.YYAccountDb;
import com.app.model.APISucceed;
import com.app.model.AccountInfo;
import com.app.model.Member;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.date.DateUtils;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.ByteInputFilter;
import com.yy.util.string.StringUtils;
import com.yy.widget.LoadingDialog;

/**
 * 
 * Filename:    com.app.ui.AccountManageActivity.java
 * @Description:	 e.g. 账号管理
 */
public class AccountManageActivity extends YYBaseActivity implements HttpResponeCallBack {

	/**
	 * Holds the confirmed new password from submit until onSuccess, where it is copied into the
	 * current member.
	 */
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manage_layout);

		ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager()
				.findFragmentById(R.id.action_bar_fragment);
		actionBarFragment.setBackOnClickListener(new ActionBarFragment.IActionBarBackOnClickListener() {

			@Override
			public void onClick(View v) {
				AccountManageActivity.this.finish();
			}
		});
		actionBarFragment.setTitleName(R.string.str_account_management);
		init();

	}

	private void init() {
		YYApplication application = YYApplication.getInstance();
		final Member member = application.getCurrentMember();
		// With no current member, the fields stay empty and the submit button gets no listener.
		if (member != null) {
			TextView userName = (TextView) findViewById(R.id.account_manage_user_name);
			userName.setText(member.getAccount());

			TextView currentPassword = (TextView) findViewById(R.id.account_manage_current_password);
			currentPassword.setText(member.getPassword());

			final EditText modifyPassword = (EditText) findViewById(R.id.account_manage_modify_password);
			// Both inputs are limited to 20 characters and also pass through ByteInputFilter.
			modifyPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), new ByteInputFilter() });

			final EditText confirmPassword = (EditText) findViewById(R.id.account_manage_confirm_password);
			confirmPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), new ByteInputFilter() });
			Button btnSubmit = (Button) findViewById(R.id.account_manage_btn_submit);
			btnSubmit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String modifyPwd = modifyPassword.getText().toString();
					// The checks run in order (empty new password, empty confirmation, mismatch),
					// each with its own toast and an early return, so only one message shows.
					if (StringUtils.isEmpty(modifyPwd)) {
						Tools.showToast("请填写修改密码");
						return;
					}
					String confirmPwd = confirmPassword.getText().toString();
					if (StringUtils.isEmpty(confirmPwd)) {
						Tools.showToast("请填写确认密码");
						return;
					}
					if (!modifyPwd.equals(confirmPwd)) {
						Tools.showToast("修改密码与确认密码不一致");
						return;
					}

					password = confirmPwd;

					AchiveInterface apiInterface = new AchiveInterface(mContext, getBasicHandler());
					// The old password comes from the member, not from a field. The task is
					// registered so that onDestroy or a back-cancel can stop it.
					APIAsyncTask task = apiInterface.modifyPasswordAsync(member.getId(), member.getPassword(),
							confirmPwd, AccountManageActivity.this);
					addAPIAsyncTask(task);
				}
			});

		}
	}

	@Override
	public void onResponeStart(int tag) {
		if (tag == 20) {
			showLoadingDialog("正在提交中...");
		}

		// The back-cancel listener is attached to whatever loading dialog exists, for any tag;
		// pressing back cancels all tracked tasks.
		LoadingDialog loadingDialog = getLoadingDialog();
		if (loadingDialog != null) {
			loadingDialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {

				@Override
				public void onBackCancel(DialogInterface dialog) {
					cancelAllAsyncTask();
				}
			});
		}

	}

	@Override
	public void onLoading(int tag, long count, long current) {
	}

	@Override
	public void onSuccess(int tag, Object object) {
		if (tag == 20 && object instanceof APISucceed) {
			APISucceed apiSucceed = (APISucceed) object;
			if (apiSucceed.isSucceed()) {
				YYApplication application = YYApplication.getInstance();
				Member member = application.getCurrentMember();
				member.setPassword(password);
				
				YYAccountDb db = YYAccountDb.getInstance(mContext);
				AccountInfo accountInfo = new AccountInfo();
				// The saved record keeps the account, id and timestamp but a blank password.
				accountInfo.setPassword("");
				accountInfo.setAccount(member.getAccount());
				accountInfo.setMemberId(member.getId());
				accountInfo.setTime(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm:ss"));

				db.saveAccountInfo(accountInfo);
				
				YYPreferences pref = YYPreferences.getInstance(mContext);
				// Loop push and the session id are cleared and the shortcut is updated with 0. The
				// member is then cleared, so LoginActivity opens with no session. The clear-task
				// flags drop the existing back stack.
				pref.setOpenLoopPush(false);
				pref.setSessionId("");
				Tools.updateShortcut(0);	//更新快捷方式
				
				clearCurrentMember();
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				
				// Integer.valueOf parses the SDK level string; below 14, a close-home broadcast is
				// also sent.
				if (Integer.valueOf(Build.VERSION.SDK) < 14) {
					Intent homeIntent = new Intent("com.youyuan.CLOSE_HOME_ACTIVITY");
					sendBroadcast(homeIntent);
				}
				
				finish();
			}
		}

		// Runs for every tag and result, including replies that report no success, so the task
		// list and dialog are always cleaned up.
		removeAsyncTask(tag);
		dismissLoadingDialog();
	}

	@Override
	public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
		// A server message takes priority; the fixed toast appears only for tag 20 when no message
		// came back.
		if (!StringUtils.isEmpty(strMsg)) {
			Tools.showToast(strMsg);
		} else {
			if (tag == 20) {
				Tools.showToast("修改密码失败！");
			}
		}

		removeAsyncTask(tag);
		dismissLoadingDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any request still running is cancelled, so no callback reaches a finished activity.
		cancelAllAsyncTask();
	}
	
	@Override
	protected void getNewMsgCount(int newMsgCount) {
	}
}
