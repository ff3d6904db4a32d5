/*
 * Shows one of two fragments in the container, chosen by the Class the caller passes under the
 * "clas" extra, and sets the action bar title to match. It then requests the matchmaker info
 * through the API task machinery, with this activity as the callback. On a tag-65 success it
 * records the isHNUser flag app-wide. If that flag is 1, it hands the response to whichever of the
 * two fragment fields was filled in onCreate. A returned result code equal to requestCode repeats
 * the request.
 */
package com.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.model.GetHNInfoResponse;
import com.app.util.Tools;
import com.app.widget.ChangeMatchermaker;
import com.app.widget.SettingSeeMatchermakerFragment;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.net.HttpResponeCallBack;

public class SettingSeeMatchmakerActivity extends YYBaseActivity implements
		HttpResponeCallBack {

	private SettingSeeMatchmakerActivity mActivity;
	/**
	 * Compared against the result code in onActivityResult; a result of 2 triggers a fresh info
	 * load.
	 */
	public static final int requestCode = 2;
	private APIInterface apiInterface;

	/**
	 * Only one of fragment and fragmentSee is set in a given onCreate; the other stays null, which
	 * is why onSuccess null-checks both.
	 */
	ChangeMatchermaker fragment = null;
	SettingSeeMatchermakerFragment fragmentSee = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hongniang_change_makefriend);
		mActivity = this;

		ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager()
				.findFragmentById(R.id.action_bar_fragment);
		actionBarFragment
				.setBackOnClickListener(new ActionBarFragment.IActionBarBackOnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// The caller must put a Class under "clas"; if it is missing, clz is null and
		// clz.getName() throws a NullPointerException that none of the catch clauses below
		// handles.
		Class<?> clz = (Class<?>) getIntent().getSerializableExtra("clas");
		try {
			// A first instance is built only to test its type. The fragment actually attached is a
			// second instance, unless one was restored into the container. Any class that is not a
			// ChangeMatchermaker is cast to
			// SettingSeeMatchermakerFragment.
			if (Class.forName(clz.getName()).newInstance() instanceof ChangeMatchermaker) {// 设置
				actionBarFragment.setTitleName(R.string.str_youyuan_setting);
				// Looking in the container first reuses a fragment restored after recreation, so a
				// second copy is not added on top of it.
				fragment = (ChangeMatchermaker) getSupportFragmentManager()
						.findFragmentById(R.id.container);
				if (fragment == null) {
					fragment = (ChangeMatchermaker) Class.forName(clz.getName())
							.newInstance();
					this.getSupportFragmentManager().beginTransaction()
							.add(R.id.container, fragment).commitAllowingStateLoss();
				}
			} else {// 红娘服务
				actionBarFragment
						.setTitleName(R.string.str_see_hongniang_service);
				fragmentSee = (SettingSeeMatchermakerFragment) getSupportFragmentManager()
						.findFragmentById(R.id.container);
				if (fragmentSee == null) {
					fragmentSee = (SettingSeeMatchermakerFragment) Class.forName(
							clz.getName()).newInstance();
					this.getSupportFragmentManager().beginTransaction()
							.add(R.id.container, fragmentSee)
							.commitAllowingStateLoss();
				}
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// 加载红娘信息
		loadHnInfo();
	}

	@Override
	protected void getNewMsgCount(int count) {

	}

	private GetHNInfoResponse info;

	/**
	 * 加载红娘信息.
	 */
	private void loadHnInfo() {
		// Created once and reused by later reloads triggered from onActivityResult.
		if (apiInterface == null) {
			apiInterface = new AchiveInterface(this);
		}

		// The activity is the callback, so results come back through onSuccess and onFailure,
		// whose handling is limited to tag 65.
		APIAsyncTask getMessagesApis = apiInterface.getHNInfo(this);

		addAPIAsyncTask(getMessagesApis);
	}

	public void onResponeStart(int tag) {
		if (tag == 65) {
			showLoadingDialog("正在加载中...");
		}
	}

	public void onLoading(int tag, long count, long current) {

	}

	public void onSuccess(int tag, Object obj) {

		if (tag == 65) {
			if (obj instanceof GetHNInfoResponse) {
				info = (GetHNInfoResponse) obj;
				if (info != null) {
					YYApplication.getInstance().setIsHNUser(
							info.getIsHNUser());
					// The flag is stored app-wide before the check; only a value of 1 fills the
					// fragments, and any other value just shows a toast.
					if (info.getIsHNUser() == 1) {
						if (fragment != null) {
							fragment.setView(info);
						}
						if (fragmentSee != null) {
							fragmentSee.setTextMessage(info);
						}
					} else {
						Tools.showToast("不是红娘用户");
					}
				}
			} else {
				Tools.showToast("获取信息失败");
			}
		}

		// Runs for every tag, whereas onFailure dismisses and removes only for tag 65.
		dismissLoadingDialog();
		removeAsyncTask(tag);

	}

	public void onFailure(int tag, Throwable error, int errorNo, String strMsg) {
		if (tag == 65) {
			mActivity.dismissLoadingDialog();
			mActivity.removeAsyncTask(tag);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code of 2 reloads; every other code goes straight to super.
		switch (resultCode) {
		case SettingSeeMatchmakerActivity.requestCode:
			loadHnInfo();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
