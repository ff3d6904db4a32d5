/*
 * Serves as a base for nearby screens. In onCreate it obtains a shared nearby API interface, and
 * it declares handler message codes, status strings and a page size for subclasses.
 * sendHandlerMessage posts a message that carries only a what code. When a response starts,
 * pressing back on the loading dialog cancels all async tasks. The other response callbacks and
 * getNewMsgCount are empty, so subclasses override what they need.
 */
package com.app.ui.nearby;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.app.api.nearby.APIInterfaceNearby;
import com.app.api.nearby.AchiveInterfaceNearby;
import com.app.ui.YYBaseActivity;
import com.app.util.Tools;
import com.yy.util.LogUtils;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.widget.LoadingDialog;

public class NearbyBaseActivity extends YYBaseActivity implements
		HttpResponeCallBack {
	protected APIInterfaceNearby apiInterfaceNearby;

	/**
	 * These are distinct what codes from 1 to 9, passed to sendHandlerMessage and handled by
	 * subclass handlers.
	 */
	protected static final int BACK_TOP = 0x01;
	protected static final int REMOVE_FOOTER_VIEW = 0x02;
	protected static final int ADD_FOOTER_VIEW = 0x03;
	protected static final int LOADING = 0x04;
	protected static final int LOAD_FINISH = 0x05;
	protected static final int LOAD_ERROR = 0x06;
	protected static final int UPDATE_ADAPTER = 0x07;
	protected static final int HIDE_PRAISE_VIEW = 0x08;
	protected static final int SHOW_PRAISE_VIEW = 0x09;

	protected static final String MSG_ERROR = "error";
	protected static final String MSG_SUCCESS = "success";

	protected static final int PAGE_SIZE = 10;

	protected void getNewMsgCount(int newMsgCount) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, so subclasses set their content
		// only after this onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A subclass that assigned the field before calling super.onCreate keeps its own instance.
		if (apiInterfaceNearby == null)
			apiInterfaceNearby = AchiveInterfaceNearby.getInstance(this,
					getBasicHandler());
	}

	/**
	 * The handler must not be null. The message carries only what, with no arg or obj.
	 */
	protected void sendHandlerMessage(Handler handler, int what) {
		LogUtils.i("Test", "what:" + what);
		Message sendMsg = new Message();
		sendMsg.what = what;
		handler.sendMessage(sendMsg);
	}

	protected void showToast(String str) {
		Tools.showToast(str);
	}

	@Override
	public void onResponeStart(int tag) {
		LoadingDialog loadingDialog = getLoadingDialog();
		if (loadingDialog != null) {
			// Pressing back on the dialog cancels every task this activity has running, not only
			// the one for this tag.
			loadingDialog
					.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {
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

	}

	@Override
	public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {

	}

}
