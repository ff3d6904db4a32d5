/*
 * Screen of six buttons, each of which writes a different answer code, "1" to "6", into one shared
 * SendHNAnwersRequest and sends it at once through AchiveInterface. Responses come back to this
 * activity as HttpResponeCallBack. Tag 61 shows a loading dialog on start and a toast on success.
 * A change_text link opens SettingSeeMatchmakerActivity with a class passed as an extra.
 */
package com.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.R;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.model.SendHNAnwersRequest;
import com.app.util.Tools;
import com.app.widget.ChangeMatchermaker;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.net.HttpResponeCallBack;

public class SettingChangeMatchmakerServeActivity extends YYBaseActivity implements View.OnClickListener,HttpResponeCallBack {
	
	/**
	 * One request object is reused by all six buttons. Each tap overwrites the answer before
	 * sending, so every send carries the latest pick.
	 */
	private SendHNAnwersRequest mRequest;
    private TextView changeText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hongniang_change);
		mRequest = new SendHNAnwersRequest();
		ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(
				R.id.action_bar_fragment);
		actionBarFragment.setBackOnClickListener(new ActionBarFragment.IActionBarBackOnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		actionBarFragment.setTitleName(R.string.str_youyuan);

		// 重新选择诚意
		Button sincerityId = (Button) findViewById(R.id.sincerity_id);
		sincerityId.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Answer codes are strings, one per button, running from "1" for sincerity_id to
				// "6" for is_marriage.
				mRequest.setAnswer("1");
				sendHnAnswer();
			}

		});
		// 重新选择喜欢你
		Button likeMe =(Button) findViewById(R.id.like_me);
		likeMe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mRequest.setAnswer("2");
				sendHnAnswer();
			}

		});
		// 重新选择喜欢什么样女生
		Button likeType = (Button) findViewById(R.id.like_girl);
		likeType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mRequest.setAnswer("3");
				sendHnAnswer();
			}

		});
		// 重新选择上线时长
		Button onlineTime = (Button) findViewById(R.id.online_time);
		onlineTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mRequest.setAnswer("4");
				sendHnAnswer();
			}

		});
		// 重新选择工种
		Button workType = (Button) findViewById(R.id.your_work);
		workType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mRequest.setAnswer("5");
				sendHnAnswer();
			}

		});
		// 重新 是否婚恋
		Button isMarriage = (Button) findViewById(R.id.is_marriage);
		isMarriage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mRequest.setAnswer("6");
				sendHnAnswer();
			}

		});

		changeText = (TextView) findViewById(R.id.change_text);
		changeText.setOnClickListener(this);

	}
	
	  private void sendHnAnswer() {
			// A new AchiveInterface is built on every send, unlike SettingActivity, which keeps
			// one. Rapid taps therefore each add their own task.
			APIInterface apiInterface = new AchiveInterface(mContext, getBasicHandler());
			APIAsyncTask task = apiInterface.sendHnAnswerAsync(mRequest, this);
			addAPIAsyncTask(task);
		}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.change_text) {
			Intent intent = new Intent(this, SettingSeeMatchmakerActivity.class);
			// Passes the ChangeMatchermaker class itself under key clas.
			// SettingMatchmakerServeActivity uses the same key but passes
			// SettingSeeMatchermakerFragment instead.
			intent.putExtra("clas", ChangeMatchermaker.class);
			startActivity(intent);
		}
	}
	
	@Override
	protected void getNewMsgCount(int newMsgCount) {
		
	}

	//------------------------网络处理--------------------------//
	@Override
	public void onResponeStart(int tag) {
		if(61==tag){
			showLoadingDialog("加载中...");
		}
	}

	@Override
	public void onLoading(int tag, long count, long current) {
		
	}

	@Override
	public void onSuccess(int tag, Object object) {
		// Any tag other than 61 is ignored here, so that task is neither removed nor is its dialog
		// dismissed.
		if(61==tag){
			Tools.showToast("设置成功");
			dismissLoadingDialog();
			removeAsyncTask(tag);
		}
	}

	@Override
	public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
		// A failure shows no message; it only closes the dialog and drops the task.
		if(61==tag){
			dismissLoadingDialog();
			removeAsyncTask(tag);
		}
	}

}
