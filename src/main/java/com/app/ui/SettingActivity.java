/*
 * Settings screen. It wires each settings row to a click handler and shows the installed version
 * name. It reveals two extra rows only when the current member's gender value is 1. On every
 * onResume it requests HN info through AchiveInterface, and on success it copies isHNUser and the
 * ad type into YYApplication. The help_hongniang_item click later reads those values to choose
 * between SettingMatchmakerServeActivity and MatchmakerInterceptActivity. A receiver registered in
 * onCreate and unregistered in onDestroy either closes the screen or shows a dialog, depending on
 * the broadcast action.
 */
package com.app.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.AchiveInterface;
import com.app.model.APIGetConfigInfo;
import com.app.model.GetHNInfoResponse;
import com.app.model.Member;
import com.app.model.OtherConfig;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.wbtech.ums.UmsAgent;
import com.yy.model.YYNotification;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.net.YouYuanHttp;
import com.yy.widget.NotificationDialog;

import java.util.ArrayList;

public class SettingActivity extends YYBaseActivity implements
		View.OnClickListener, HttpResponeCallBack {

    /**
     * Created lazily on the first loadHnInfo call and reused on every later resume.
     */
    private AchiveInterface apiInterface;
	/**
	 * Read once in init; when it is null, the two gender-only rows are left untouched.
	 */
	private Member mMember;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		
		ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(
				R.id.action_bar_fragment);
		
		actionBarFragment.setBackOnClickListener(new ActionBarFragment.IActionBarBackOnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		actionBarFragment.setTitleName(R.string.str_setting);
		
		// Both actions are delivered to closeActivityReceiver. Registering here pairs with the
		// unregister in onDestroy, so the receiver stays active for the whole life of the
		// activity.
		IntentFilter filter = new IntentFilter("com.youyuan.CLOSE_ACTIVITY");
		filter.addAction("com.yy.INTENT_SETTING_RECEIVE_HN_ACTION");
		registerReceiver(closeActivityReceiver, filter);
		
		// init must run after setContentView, because every findViewById it makes reads this
		// layout.
		init();
		refreshHeadMenu();
	}
	
    @Override
    public void onResume() {
    	super.onResume();
    	
    	// Runs on every resume, not only on create. This way isHNUser and the ad type are fetched
    	// again when the user comes back from screens such as SettingMatchmakerServeActivity,
    	// which changes isHNUser locally.
    	loadHnInfo();
    }
	
	private void init() {
		//账户管理
		RelativeLayout accountManagementItem = (RelativeLayout) findViewById(R.id.account_management_item);
		accountManagementItem.setOnClickListener(this);
		//推送设置
		RelativeLayout pushSettingItem = (RelativeLayout) findViewById(R.id.push_setting_item);
		pushSettingItem.setOnClickListener(this);
		//自动回复设置
		RelativeLayout autoReplySettingItem = (RelativeLayout) findViewById(R.id.auto_reply_setting_item);
		autoReplySettingItem.setOnClickListener(this);
		//检查更新
		RelativeLayout checkUpdateItem = (RelativeLayout) findViewById(R.id.check_update_item);
		checkUpdateItem.setOnClickListener(this);
		//帮助答疑
		RelativeLayout helpAnswerItem = (RelativeLayout) findViewById(R.id.help_answer_item);
		
		// The row is hidden for the single-dating package but still gets a listener, which has no
		// effect while it stays GONE.
		if(Tools.isCheckSingleDatingVersion(getPackageName())){
			helpAnswerItem.setVisibility(View.GONE);
		}
		helpAnswerItem.setOnClickListener(this);
		//关于应用
		RelativeLayout aboutAppItem = (RelativeLayout) findViewById(R.id.about_app_item);
		aboutAppItem.setOnClickListener(this);
		//退出账号
		RelativeLayout exitAccountItem = (RelativeLayout) findViewById(R.id.exit_account_item);
		exitAccountItem.setOnClickListener(this);
		
		mMember = YYApplication.getInstance().getCurrentMember();
		// The condition is simply: a member is loaded and its gender value is 1. Otherwise neither
		// row is made visible or clickable here.
		if ((mMember != null && mMember.getGender() == 1)) {
			// 帮助套红娘
			RelativeLayout hongNianItem = (RelativeLayout) findViewById(R.id.help_hongniang_item);
			hongNianItem.setOnClickListener(this);
			hongNianItem.setVisibility(View.VISIBLE);
			// 静音免扰
			RelativeLayout avoidHarassItem = (RelativeLayout) findViewById(R.id.avoid_harass_item);
			avoidHarassItem.setOnClickListener(this);
			avoidHarassItem.setVisibility(View.VISIBLE);
		}
		
		TextView check_update_hint = (TextView) findViewById(R.id.check_update_hint);
		String format = getString(R.string.str_check_update_hint_format);
		
		// Prefers the installed package's versionName. If the package manager cannot find this
		// package, the version kept by YYApplication fills the same format string instead.
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			check_update_hint.setText(String.format(format, packageInfo.versionName));
		} catch (PackageManager.NameNotFoundException e) {
			YYApplication application = YYApplication.getInstance();
			check_update_hint.setText(String.format(format, application.getVersion()));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.account_management_item) {
			Intent intent = new Intent(mContext, AccountManageActivity.class);
			startActivity(intent);
		} else if (id == R.id.avoid_harass_item) {
			Intent intent = new Intent(mContext, AvoidInterferenceActivity.class);
			startActivity(intent);
		} else if (id == R.id.push_setting_item) {
			// These three rows only show a toast and open no screen.
			Tools.showToast("推送设置");
		} else if (id == R.id.auto_reply_setting_item) {
			Tools.showToast("自动回复设置");
		} else if (id == R.id.check_update_item) {
			Tools.showToast("检查更新");
		} else if (id == R.id.help_answer_item) {
			YYApplication application = YYApplication.getInstance();
			
			APIGetConfigInfo configInfo = application.getConfigInfo();
			// Both config levels must be loaded. If either one is null, the tap does nothing and
			// shows no message.
			if(configInfo == null) {
				return;
			}
			
			OtherConfig otherConfig = configInfo.getOtherConfig();
			if(otherConfig == null) {
				return;
			}
			
			YYPreferences preferences = YYPreferences.getInstance(mContext);
			Intent intent = new Intent(mContext, WebViewActivity.class);
			// The session id is wrapped in parentheses between the host and the path. For example,
			// session abc with path /h.do gives URL_HOST + "(abc)/h.do".
			intent.putExtra("url", YouYuanHttp.URL_HOST + "("
					+ preferences.getSessionId() + ")" + otherConfig.getHelpAnswerUrl());
			intent.putExtra("title", "帮助答疑");
			startActivity(intent);
		} else if (id == R.id.about_app_item) {
			YYApplication application = YYApplication.getInstance();
			
			APIGetConfigInfo configInfo = application.getConfigInfo();
			
			// This is the same config guard as the help row, even though the URL built below uses
			// the fixed path /about.do rather than any config value.
			if(configInfo == null) {
				return;
			}
			
			OtherConfig otherConfig = configInfo.getOtherConfig();
			if(otherConfig == null) {
				return;
			}
			
			YYPreferences preferences = YYPreferences.getInstance(mContext);
			
			Intent intent = new Intent(mContext, WebViewActivity.class);
			intent.putExtra("url", YouYuanHttp.URL_HOST + "("
					+ preferences.getSessionId() + ")" + "/about.do");
			intent.putExtra("title", "联系我们");
			startActivity(intent);
		} else if (id == R.id.exit_account_item) {
			YYNotification yyNotification = new YYNotification();
			yyNotification.setNotifTitle(getString(R.string.str_logout_describe));
			ArrayList<String> listButtonText = new ArrayList<String>();
			listButtonText.add(getString(R.string.str_cancel));
			listButtonText.add(getString(R.string.str_ok));
			yyNotification.setListButtonText(listButtonText);
			
			showNotificationDialog(yyNotification, new NotificationDialog.IOnClikDialogButtonListener() {
				
				@Override
				public void onCancel(NotificationDialog dialog) {
				}
				
				@Override
				public void OnClick(NotificationDialog dialog,
						YYNotification notification, View v, int buttonPosition) {
					// The button texts were added cancel first, then OK, so position 1 matches the
					// OK entry. Any other position skips the logout and only reaches the dismiss
					// below.
					switch (buttonPosition) {
					case 1:
						UmsAgent.onExit(mContext);
						
						YYPreferences pref = YYPreferences.getInstance(mContext);
						pref.setOpenLoopPush(false);
						pref.setSessionId("");
						cancelAllAsyncTask();
						
						// 退出当前APP时，清空快捷方式未读消息数
						Tools.updateShortcut(0);
						
						clearCurrentMember();
						
						// With NEW_TASK and CLEAR_TASK together, LoginActivity starts as the root
						// of a fresh task and the existing back stack is cleared. The broadcast
						// then asks the home screen to close, and finish removes this screen.
						Intent intent = new Intent(mContext, LoginActivity.class);
						intent.setFlags(
								Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
				
						sendBroadcast(new Intent("com.youyuan.CLOSE_HOME_ACTIVITY"));
						
						finish();
						
						break;
					default:
						break;
					}
					
					// Runs after the switch for every button, including after finish() in the
					// logout branch.
					dialog.dismiss();
				}
			});
		} else if (id == R.id.help_hongniang_item) {
			YYApplication.getInstance().setFromYuanfen(false);
			
			// isHNUser is the value stored by onSuccess from the latest HN info response. A value
			// of 1 opens the service screen. Anything else opens the intercept screen, passing the
			// origin marker and the stored ad type.
			if (YYApplication.getInstance().getIsHNUser()==1) {
				Intent intent=new Intent();
				intent.setClass(this, SettingMatchmakerServeActivity.class);
				startActivity(intent);
			}else {
				Intent intent = new Intent();
				intent.setClass(this, MatchmakerInterceptActivity.class);
				intent.putExtra("from", "from_setting");// 从哪来
				intent.putExtra("type",YYApplication.getInstance().getAdType());//红娘版本
				startActivity(intent);
			}
		}
	}
	
	private final BroadcastReceiver closeActivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other action delivered here is ignored.
			if ("com.youyuan.CLOSE_ACTIVITY".equals(intent.getAction())) {
				finish();
			} else if ("com.yy.INTENT_SETTING_RECEIVE_HN_ACTION".equals(intent.getAction())) {
				showReceiveHnSuccessDialog();
			}
		}
	};

	@Override
	protected void getNewMsgCount(int newMsgCount) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The unregister is wrapped so that any exception is only printed and does not escape
		// onDestroy.
		try {
			unregisterReceiver(closeActivityReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadHnInfo() {
		if(apiInterface == null) {
			apiInterface = new AchiveInterface(this);
		}
        // The activity itself is the callback, so the results arrive in onResponeStart, onSuccess
        // and onFailure. The task is handed to addAPIAsyncTask, and removeAsyncTask is later
        // called with the response tag.
        APIAsyncTask task = apiInterface.getHNInfo(this);

        addAPIAsyncTask(task);
	}

	@Override
	public void onResponeStart(int tag) {
		if(tag == 65) {
			showLoadingDialog("正在加载中...");
		}
	}

	@Override
	public void onLoading(int tag, long count, long current) {
		
	}

	@Override
	public void onSuccess(int tag, Object object) {
		// Only a tag-65 response of type GetHNInfoResponse updates YYApplication. The dismiss and
		// task removal below run for every successful tag.
		if(tag == 65
			&& object instanceof GetHNInfoResponse) {
			GetHNInfoResponse hnInfo = (GetHNInfoResponse)object;
			YYApplication.getInstance().setIsHNUser(hnInfo.getIsHNUser());
			YYApplication.getInstance().setAdType(hnInfo.getType());
		}
		dismissLoadingDialog();
		removeAsyncTask(tag);
	}

	@Override
	public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
		// Unlike onSuccess, a failure with any other tag is left alone: no dismiss and no task
		// removal.
		if(tag == 65) {
			dismissLoadingDialog();
			removeAsyncTask(tag);
		}
	}
	
	private void showReceiveHnSuccessDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Inflated with a null parent because AlertDialog.Builder attaches the view through
		// setView.
		View v = LayoutInflater.from(this).inflate(
				R.layout.exit_dialog_layout, null);
		
		TextView titleMessage = (TextView)v.findViewById(R.id.titleMessage);
		// The positive button only dismisses the dialog; the message shown comes from
		// str_receive_hn_success_desc.
		String title = "确定";
		titleMessage.setText(getString(R.string.str_receive_hn_success_desc));
		titleMessage.setVisibility(View.VISIBLE);
		
		builder.setView(v);

		builder.setPositiveButton(title, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}
}
