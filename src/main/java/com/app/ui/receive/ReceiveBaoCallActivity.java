/*
 * Lets the user write a greeting and submit it as the 收信宝 hello template. initView wires the back
 * button and the submit button. onClick checks that the trimmed text is non-empty and at least 20
 * characters long, then shows a loading dialog and queues setHelloTemplateAsync with this activity
 * as the callback. onSuccess clears the task and dialog, shows any server message, and finishes
 * the screen when the server reports success; onFailure clears the same state and shows the
 * failure message.
 */
package com.app.ui.receive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.free.yjm.R;
import com.app.api.APIAsyncTask;
import com.app.api.AchiveInterface;
import com.app.model.APISucceed;
import com.app.ui.YYBaseActivity;
import com.app.util.Tools;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.ui.fragment.ActionBarFragment.IActionBarBackOnClickListener;
import com.yy.util.LogUtils;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.Toast;

@SuppressLint("HandlerLeak")
public class ReceiveBaoCallActivity extends YYBaseActivity implements OnClickListener, HttpResponeCallBack {
	
	/**
	 * Log tag used only by the debug logging in onSuccess.
	 */
	private static final String TAG = "ReceiveBaoCallActivity";
	
	// 招呼语句
	private TextView et_call_msg;
	private Button btn_submit;
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK allows a start from a non-activity context.
	 */
	public static void launch(Context context){
		Intent intent = new Intent(context, ReceiveBaoCallActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.receive_call_template_layout);
		initView();
	}
	
	private void initView(){
		ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
		actionBarFragment.setTitleName(R.string.app_name);
		actionBarFragment.setBackOnClickListener(new IActionBarBackOnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		et_call_msg = (TextView) findViewById(R.id.et_call_msg);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch(vId){
			case R.id.btn_submit:
				// Trimming first means text made only of spaces counts as empty, and padding does
				// not count toward the length limit; for example, "  hi  " becomes "hi", length 2,
				// and fails the 20-character check.
				String call_msg = et_call_msg.getText().toString().trim();
				if(StringUtils.isEmpty(call_msg)){
					Toast.makeText(this, "请输入招呼语句", 0).show();
				}else if(call_msg.length() < 20){
					Toast.makeText(this, "招呼语句长度不少于20字", 0).show();
				}else{
					LogUtils.i("Test", "收信宝--设置语句，打招呼:" + call_msg);
					showLoadingDialog("加载中");
					AchiveInterface apiInterface = new AchiveInterface(mContext);
					// The trimmed text is what gets sent, not the raw field contents.
					APIAsyncTask task = apiInterface.setHelloTemplateAsync(call_msg, this);
					addAPIAsyncTask(task);
				}
				break;
		}
	}

	@Override
    protected void getNewMsgCount(int count) {

    }

	@Override
    public void onResponeStart(int type) {

    }

	@Override
    public void onLoading(int type, long count, long current) {

    }

	@Override
    public void onSuccess(int type, Object msg) {
		removeAsyncTask(type);
		dismissLoadingDialog();
		// 58: setHelloTemplateAsync
		if(type == 58){
			if(msg instanceof APISucceed){
				APISucceed sucMsg = (APISucceed) msg;
				// The server message is shown whether or not the call succeeded, so the same text
				// serves as confirmation or as the error.
				String errMsg = sucMsg.getMsg();
				if(LogUtils.DEBUG){
	        		LogUtils.i(TAG, "setHelloTemplateAsync : " + errMsg);
	        	}
				if(!StringUtils.isEmpty(errMsg)){
            		Tools.showToast(errMsg, 1);
            	}
				// Only success closes the screen; on refusal the user stays and can edit the
				// greeting.
				if(sucMsg.isSucceed()){
					finish();
				}
			}
		}
    }
	

	@Override
    public void onFailure(int type, Throwable throwable, int id, String msg) {
		removeAsyncTask(type);
		dismissLoadingDialog();
		if(!StringUtils.isEmpty(msg)){
			Tools.showToast(msg, 1);
		}
    }
	
}
