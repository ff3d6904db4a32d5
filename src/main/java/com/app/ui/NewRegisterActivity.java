/*
 * Registers a new account from a gender choice and an age. Tapping either gender row records the
 * gender, syncs two pairs of radio buttons and opens an age picker dialog; an accepted age starts
 * an asynchronous register request. Results come back through the HttpResponeCallBack methods,
 * keyed by tag. A successful register stores the returned account and recommended members, opens
 * the home screen and broadcasts a close action that this activity also listens for. The gender
 * survives recreation through the saved-instance bundle.
 */
package com.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.db.YYAccountDb;
import com.app.db.YouYuanDb;
import com.app.model.APIGetYuanfen;
import com.app.model.APIRegister;
import com.app.model.AccountInfo;
import com.app.model.Area;
import com.app.model.Member;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.widget.AgePickerDialog;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.LoadingDialog;

public class NewRegisterActivity extends YYBaseActivity implements HttpResponeCallBack, View.OnClickListener{

	/**
	 * These values are sent as the gender argument of the register request and saved under the
	 * "gender" bundle key.
	 */
	private static final int GENDER_MEN = 0;
	private static final int GENDER_WOMEN = 1;
	private APIInterface apiInterface;
	
	private int gender = GENDER_MEN;
	/**
	 * Guards against opening a second age picker: set when one is shown, and cleared on cancel, on
	 * an out-of-range age, or after a register request is sent.
	 */
	private boolean isShowAgeDialog = false;
	private RadioButton btnMen = null;
	private RadioButton btnMen2 = null;
	private RadioButton btnWomen = null;
	private RadioButton btnWomen2 = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called here so a saved gender is applied during onCreate; the framework also calls it
		// after onStart with the same bundle, which reapplies the same value.
		onRestoreInstanceState(savedInstanceState);
		View v = LayoutInflater.from(mContext).inflate(R.layout.register_layout, null);
		setContentView(v);
		
		ImageView userLogin = (ImageView) findViewById(R.id.btn_login);
		userLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext,LoginActivity.class);
				startActivity(mIntent);
			}
		});

		btnMen = (RadioButton) findViewById(R.id.btn_men);
		btnMen2 = (RadioButton) findViewById(R.id.btn_men_1);
		btnWomen = (RadioButton) findViewById(R.id.btn_women);
		btnWomen2 = (RadioButton) findViewById(R.id.btn_women_1);
		// When this package check passes, the first radio pair is hidden and only the "_1" pair
		// stays visible; onClick still updates both pairs.
		if(Tools.isCheckSingleDatingVersion(getPackageName())){
			btnMen.setVisibility(View.GONE);
			btnWomen.setVisibility(View.GONE);
		}
		findViewById(R.id.btn_men_layout).setOnClickListener(this);
		findViewById(R.id.btn_women_layout).setOnClickListener(this);

		// Any screen sending this action, including this one after a successful register, makes
		// this activity finish; the receiver is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("com.youyuan.CLOSE_ACTIVITY");
		registerReceiver(closeActivityReceiver, filter);
	};

	private void showAgePickerDialog(final String age) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Removing an earlier fragment tagged "dialog" keeps a single picker attached, since show
		// below uses the same tag.
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		AgePickerDialog newFragment = AgePickerDialog.newInstance(gender == GENDER_WOMEN ? "美女填个年龄吧" :
				"帅哥填个年龄吧");
		newFragment.setAgeValue(age);
		newFragment.setOnAgePickerDialogListener(new AgePickerDialog.IAgePickerDialogListener() {

			@Override
			public void onValue(String age) {
				// Ages 66–69 and 10–17 only raise a toast and clear the flag, so the next gender
				// tap reopens the picker; anything else goes on to the empty check.
				if ("66".equals(age) || "67".equals(age) || "68".equals(age) || "69".equals(age)) {
					isShowAgeDialog = false;
					Tools.showToast("年龄最高可选65岁");
				} else if("10".equals(age) || "11".equals(age) || "12".equals(age) || "13".equals(age) 
						|| "14".equals(age) || "15".equals(age) || "16".equals(age) || "17".equals(age)){
					isShowAgeDialog = false;
					Tools.showToast("年龄最小可选18岁");
				}else{
					// An empty value only shows a toast and leaves isShowAgeDialog set, so gender
					// taps will not reopen the picker.
					if (StringUtils.isEmpty(age)) {
						Tools.showToast("请选择年龄");
					} else {
						if (apiInterface == null) {
							apiInterface = new AchiveInterface(mContext, getBasicHandler());
						}
						showLoadingDialog("正在注册...");
						YYPreferences.getInstance(mContext).setSessionId("");
						APIAsyncTask apiAsyncTaskRegister;
						// The request carries the phone number, an empty second argument, the age
						// string and the gender int, and reports to this activity; addAPIAsyncTask
						// tracks it so removeAsyncTask and cancelAllAsyncTask can reach it.
						apiAsyncTaskRegister = apiInterface.registerAsync(Tools.getPhoneNumber(), "",
								age, gender, NewRegisterActivity.this);
						addAPIAsyncTask(apiAsyncTaskRegister);
						isShowAgeDialog = false;
					}
				}
			}

			@Override
			public void onCancel() {
				isShowAgeDialog = false;
			}
		});
		newFragment.show(ft, "dialog");
	}
	
	@Override
	protected void getNewMsgCount(int newMsgCount) {
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// Falls back to men when the bundle holds no gender entry.
			gender = savedInstanceState.getInt("gender", GENDER_MEN);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putInt("gender", gender);
		}
	}

	private final BroadcastReceiver closeActivityReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.youyuan.CLOSE_ACTIVITY".equals(intent.getAction())){
				finish();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(closeActivityReceiver);
	}
	
	@Override
	public void onResponeStart(int nTag) {
		// Lets the back key on the loading dialog cancel every tracked request, such as a register
		// started from the age picker.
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
	public void onLoading(int nTag, long nTotal, long nLoaded) {
		
	}

	@Override
	public void onSuccess(int nTag, Object obj) {
		switch(nTag) {
		case 1:
			if(obj instanceof APIRegister) {
				APIRegister apiRegister = (APIRegister)obj;
				final Member member = apiRegister.getMember();
				// Tag 1 carries the register result: the recommended members go to the
				// application, and the account credentials are saved with the current time.
				YYPreferences.getInstance(mContext).setShowAsk4Info(false);
				YYApplication yyApplication = YYApplication.getInstance();
				yyApplication.setListRecommendMember(apiRegister.getListRecommendMember());
				
				AccountInfo accountInfo = new AccountInfo();
				accountInfo.setPassword(member.getPassword());
				accountInfo.setAccount(member.getAccount());
				accountInfo.setMemberId(member.getId());
				accountInfo.setTime(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm:ss"));
				YYAccountDb yyAccountDb = YYAccountDb.getInstance(mContext);
				yyAccountDb.saveAccountInfo(accountInfo);

				isCheckVersion();
				Intent intent = new Intent(mContext, NewHomeActivity.class);
				intent.putExtra("from", "ask4info");
				startActivity(intent);
				// The broadcast finishes other listening screens and, through
				// closeActivityReceiver, this one as well; finish is also called directly.
				sendBroadcast(new Intent("com.youyuan.CLOSE_ACTIVITY"));
				finish();
			}
			break;
		case 5:
			// Tag 5 results are kept on the application object for other screens to read.
			if (obj instanceof APIGetYuanfen) {
				APIGetYuanfen apiGetYuanfen = (APIGetYuanfen) obj;
				YYApplication yyApplication = YYApplication.getInstance();
				yyApplication.setApiGetYuanfen(apiGetYuanfen);
			}
			break;
		}
		// Runs for every tag, including unmatched ones, so the task entry is dropped and the
		// loading dialog closed.
		removeAsyncTask(nTag);
		dismissLoadingDialog();
	}

	@Override
	public void onFailure(int nTag, Throwable error, int nErrMsgId, String strMsg) {
		// A server message wins; with none, only a failed register (tag 1) shows the fallback
		// toast, and other tags fail silently.
		if(!StringUtils.isEmpty(strMsg)) {
			Tools.showToast(strMsg);
		}else if(nTag == 1) {
			Tools.showToast("注册失败，请重新注册！" + (LogUtils.DEBUG ? "：" + strMsg : ""));
		}
		removeAsyncTask(nTag);
		dismissLoadingDialog();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_men_layout) {
			gender = GENDER_MEN;
			btnMen.setChecked(true);
			btnMen2.setChecked(true);
			btnWomen.setChecked(false);
			btnWomen2.setChecked(false);
		} else if (v.getId() == R.id.btn_women_layout) {
			gender = GENDER_WOMEN;
			btnMen.setChecked(false);
			btnMen2.setChecked(false);
			btnWomen.setChecked(true);
			btnWomen2.setChecked(true);
		}
		// The gender is updated on every tap, but the picker opens only if one is not already
		// showing.
		if(!isShowAgeDialog){
			isShowAgeDialog = true;
			showAgePickerDialog("");
		}
	}
	
	/**
	 * Uses the stored area when the database callback supplies one, else the given area, then
	 * requests results that onSuccess handles under tag 5.
	 */
	private void initYuanFenData(final Area area) {
		YouYuanDb db = YouYuanDb.getInstance(mContext);
		db.getYuanFenArea(new YouYuanDb.IGetDBCallBack<Area>() {
			@Override
			public void callBack(Area areaCallBack) {
				Area areaDB = null;
				if(areaCallBack != null) {
					areaDB = areaCallBack;
				}else {
					areaDB = area;
				}
				APIInterface apiInterface = new AchiveInterface(mContext, getBasicHandler());
				APIAsyncTask apiAsyncTaskRegister = apiInterface.getYuanfenAsync(areaDB, 1,
						45, false, NewRegisterActivity.this);
				addAPIAsyncTask(apiAsyncTaskRegister);
			}
		});
	}
}
