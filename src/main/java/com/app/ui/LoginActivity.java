/*
 * Drives the sign-in screen: it validates the account and password, sends a login request and,
 * once that succeeds, chains a yuanfen request before opening the home screen and broadcasting a
 * close action that finishes this activity and any other listener. Previously used accounts come
 * from YYAccountDb and appear as an animated dropdown under the account field, where entries can
 * be picked or deleted. Network results all come back through the HttpResponeCallBack methods,
 * told apart by an int tag: 2 for login, 3 for password retrieval and 5 for yuanfen data. The
 * flags isShowAccountList and isHasAccountList are shared by the touch, key and click handlers,
 * and they decide whether the dropdown opens or closes.
 */
package com.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.db.YYAccountDb;
import com.app.db.YouYuanDb;
import com.app.model.APIGetPassword;
import com.app.model.APIGetYuanfen;
import com.app.model.APILogin;
import com.app.model.AccountInfo;
import com.app.model.Area;
import com.app.model.Member;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.yy.model.YYNotification;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.ByteInputFilter;
import com.yy.util.string.StringUtils;
import com.yy.widget.LoadingDialog;
import com.yy.widget.NotificationDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements HttpResponeCallBack so that every request started here reports back to
 * onResponeStart, onSuccess and onFailure with the tag of the request that produced it.
 */
public class LoginActivity extends YYBaseActivity implements HttpResponeCallBack
{	
	private EditText				accountEdText;
	
	private EditText				passwordEdText;
	
	/**
	 * Starts true, is flipped by the remember-password checkbox, survives recreation through the
	 * saved Bundle, and decides in onSuccess whether the password is stored with the saved
	 * account.
	 */
	private boolean					isRememberPassword	= true;
	
	private APIInterface			apiInterface;
	
	private ScrollView				accountListScrollview;
	
	/**
	 * Set to true at the start of initAccountInfo, before the database answers, and cleared at the
	 * start of closeAccountList, so handlers see the intended state even while an animation is
	 * still running.
	 */
	private boolean					isShowAccountList	= false;
	
	/**
	 * Set by the first account query in onCreate and cleared when the last account is deleted;
	 * while it is false, touching the account field does not open the dropdown.
	 */
	private boolean					isHasAccountList	= false;
	
	private ImageButton				downArrow;
	
	/**
	 * Finishes this screen when the close action arrives; onSuccess sends the same action after a
	 * successful login, so every screen registered for it closes together.
	 */
	private final BroadcastReceiver	closeActivityReceiver	= new BroadcastReceiver()
															{
																@Override
																public void onReceive(
																		Context context,
																		Intent intent)
																{
																	String action = intent.getAction();
																	if("com.youyuan.CLOSE_ACTIVITY".equals(action))
																	{
																		finish();
																	}
																}
															};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Restoring here, before the views are wired up, makes the saved remember-password choice
		// available during onCreate instead of only after onStart.
		onRestoreInstanceState(savedInstanceState);
		setContentView(R.layout.login_layout);
		
		ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
		IntentFilter intentFilter = new IntentFilter("com.youyuan.CLOSE_ACTIVITY");
		// Registered for the lifetime of the activity; onDestroy unregisters it.
		registerReceiver(closeActivityReceiver, intentFilter);
				
		actionBarFragment.setRightBtnName(R.string.str_register);
		actionBarFragment.setRightBtnOnClickListener(new ActionBarFragment.IActionBarRightBtnOnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(mContext, NewRegisterActivity.class);
				startActivity(intent);
			}
		});
		
		accountEdText = (EditText) findViewById(R.id.input_account);
		accountEdText.setFilters(new InputFilter[] { new ByteInputFilter() });

		passwordEdText = (EditText) findViewById(R.id.input_password);
		// The password field accepts at most 20 characters, and the ByteInputFilter is applied
		// after that limit.
		passwordEdText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), new ByteInputFilter() });
		// Returning false lets the touch still reach the EditText for focus and cursor placement;
		// the only side effect is closing an open dropdown.
		passwordEdText.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(isShowAccountList)
				{
					closeAccountList();
				}
				return false;
			}
		});

		// 向下的箭头按钮，显示历史登录账号
		downArrow = (ImageButton) findViewById(R.id.edittext_down_arrow);
		accountListScrollview = (ScrollView) findViewById(R.id.account_list_scrollview);

		YYAccountDb accountDb = YYAccountDb.getInstance(mContext);
		// Prefills both fields from the first stored account. With an empty list the dropdown
		// arrow is hidden, and with a null result nothing changes, so the arrow stays visible
		// while isHasAccountList stays false.
		accountDb.getAccountList(new YYAccountDb.IGetDBCallBack<List<AccountInfo>>()
		{
			@Override
			public void callBack(List<AccountInfo> result)
			{
				if(result != null)
				{
					int size = result.size();
					if(size > 0)
					{
						AccountInfo accountInfo = result.get(0);
						if(accountInfo != null)
						{
							accountEdText.setText(accountInfo.getAccount());
							passwordEdText.setText(accountInfo.getPassword());
						}
						isHasAccountList = true;
					}
					else
					{
						isHasAccountList = false;
						downArrow.setVisibility(View.GONE);
					}
				}
			}
		});

		// Any edit to the account text closes an open dropdown, so the list never sits over a
		// value the user is typing.
		accountEdText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if(isShowAccountList)
				{
					closeAccountList();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		// Opens the dropdown only when stored accounts exist and it is not already open; returning
		// false keeps normal EditText touch handling.
		accountEdText.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(isHasAccountList)
				{
					if(!isShowAccountList)
					{
						initAccountInfo();
					}
				}
				return false;
			}
		});

		// The arrow toggles the dropdown, so a second tap closes it.
		downArrow.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(!isShowAccountList)
				{
					initAccountInfo();
				}
				else
				{
					closeAccountList();
				}
			}
		});

		// 登录按钮
		Button loginBtn = (Button) findViewById(R.id.btn_login);
		loginBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String account = accountEdText.getText().toString();
				String password = passwordEdText.getText().toString();
				// Both fields must be non-empty, and the account must pass patternDigit or
				// checkEmail; for example "abc" with any password only gets the phone-or-email
				// toast. When both fields are empty, the account message wins because that branch
				// is tested first.
				if(!StringUtils.isEmpty(account) && !StringUtils.isEmpty(password))
				{
					if(StringUtils.patternDigit(account) || StringUtils.checkEmail(account))
					{
						if(apiInterface == null)
						{
							// Created lazily and shared with the retrieve-password button, so both
							// requests use the same interface and handler.
							apiInterface = new AchiveInterface(mContext, getBasicHandler());
						}
						
						//重置SessionId
						YYPreferences.getInstance(mContext).setSessionId("");
						
						// 登录接口的类型
						int loginType = getIntent().getIntExtra("type", 0);
						
						// The login type comes from the launching intent's "type" extra and
						// defaults to 0; the session id is cleared just before this call so the
						// login starts without the previous one.
						APIAsyncTask task = apiInterface.loginAsync(account, password, loginType, LoginActivity.this);
						addAPIAsyncTask(task);
					}
					else
					{
						Tools.showToast("请输入手机号或者邮箱登陆");
					}
				}
				else if(StringUtils.isEmpty(account))
				{
					Tools.showToast("请输入账号");
				}
				else if(StringUtils.isEmpty(password))
				{
					Tools.showToast("请输入密码");
				}
			}
		});
		
		// Both checkbox drawables are loaded once and reused by every toggle of the
		// remember-password button.
		final Drawable defaultCheckBox = getResources().getDrawable(R.drawable.checkbox_default);
		final Drawable focusedCheckBox = getResources().getDrawable(R.drawable.checkbox_focused);

		final TextView rememberPasswordBtn = (TextView) findViewById(R.id.btn_remember_password);
		rememberPasswordBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(!isRememberPassword)
				{
					rememberPasswordBtn.setCompoundDrawablesWithIntrinsicBounds(focusedCheckBox, null, null, null);
					isRememberPassword = true;
				}
				else
				{
					rememberPasswordBtn.setCompoundDrawablesWithIntrinsicBounds(defaultCheckBox, null, null, null);
					isRememberPassword = false;
				}
			}
		});

		// 找回密码
		TextView retrievePasswordBtn = (TextView) findViewById(R.id.btn_retrieve_password);
		// The retrieve-password link is hidden when Tools.isCheckSingleDatingVersion accepts this
		// package name, but the listener is attached either way.
		if(Tools.isCheckSingleDatingVersion(getPackageName()))
		{
			retrievePasswordBtn.setVisibility(View.GONE);
		}
		retrievePasswordBtn.setOnClickListener(new View.OnClickListener() // 找回密码
		{
			@Override
			public void onClick(View v)
			{
				if(apiInterface == null)
				{
					apiInterface = new AchiveInterface(mContext, getBasicHandler());
				}
				APIAsyncTask task = apiInterface.getPasswordAsync(LoginActivity.this);
				addAPIAsyncTask(task);
			}
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only touches that no child view consumed arrive here; a press on empty screen space
		// closes the dropdown.
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if(isShowAccountList)
			{
				closeAccountList();
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Rebuilds the dropdown from the database each time it opens. The flag is set first so
	 * repeated touches during the query do not start a second build, and old rows are removed so
	 * entries never duplicate. Each row gets id 20000 plus a counter that is never reset: two
	 * accounts give 20001 and 20002 the first time and 20003 and 20004 on the next build, so ids
	 * stay distinct.
	 */
	private void initAccountInfo()
	{
		isShowAccountList = true;
		final LinearLayout accountListLayout = (LinearLayout) findViewById(R.id.account_list_layout);
		accountListLayout.removeAllViews();

		YYAccountDb accountDb = YYAccountDb.getInstance(mContext);
		accountDb.getAccountList(new YYAccountDb.IGetDBCallBack<List<AccountInfo>>()
		{
			@Override
			public void callBack(final List<AccountInfo> result)
			{
				if(result != null)
				{
					LayoutInflater inflater = LayoutInflater.from(mContext);
					for(AccountInfo accountInfo : result)
					{
						// The counter advances even for null entries, so a null entry uses up an
						// id without adding a row.
						index++;
						if(accountInfo != null)
						{
							final LinearLayout item = (LinearLayout) inflater.inflate(R.layout.account_list_item,
									null);
							item.setId(defaultItemId + index);
							item.setTag(accountInfo);
							item.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									Object object = v.getTag();
									if(object instanceof AccountInfo)
									{
										AccountInfo accountInfo = (AccountInfo) object;
										if(accountEdText != null)
										{
											accountEdText.setText(accountInfo.getAccount());
										}
										if(passwordEdText != null)
										{
											passwordEdText.setText(accountInfo.getPassword());
										}
										closeAccountList();
									}
								}
							});

							String account = accountInfo.getAccount();
							TextView accountName = (TextView) item.findViewById(R.id.account_name);
							accountName.setText(account);

							ImageButton deleteAccount = (ImageButton) item.findViewById(R.id.delete_account);
							// The row id and the AccountInfo ride on the delete button as keyed
							// tags, so the one shared click handler can find both the row to
							// animate and the record to delete.
							deleteAccount.setTag(R.id.item_id, Integer.valueOf(item.getId()));
							deleteAccount.setTag(R.id.account_info, accountInfo);
							deleteAccount.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									// The same list object the rows were built from is passed on,
									// so a deletion changes this list and the empty check after
									// the animation sees the new size.
									showDeleteAccountDialog((Integer) v.getTag(R.id.item_id), 
											(AccountInfo) v.getTag(R.id.account_info), result);
								}
							});

							accountListLayout.addView(item);
						}
					}
					// Opens the dropdown whenever the query returns a list, even an empty one; a
					// null result leaves the flag set without showing anything.
					openAccountList();
				}
			}
		});
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Closes the dropdown when the screen loses the foreground, so it is not left open on
		// return.
		if(isShowAccountList)
		{
			closeAccountList();
		}
	}

	/**
	 * Used only by initAccountInfo to build row ids; see the example there.
	 */
	private int	index			= 0;
	private int	defaultItemId	= 20000;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first closes an open dropdown and consumes the key; only when nothing was closed
		// does the default handling, usually leaving the screen, run.
		boolean flag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(isShowAccountList)
			{
				flag = true;
				closeAccountList();
			}
		}

		if(!flag)
		{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * Asks for confirmation before deleting one stored account. Any previous "dialog" fragment is
	 * removed in the same transaction, and the transaction goes on the back stack. Button
	 * positions follow the text list, so position 1 is the confirm button and every other position
	 * just dismisses the dialog.
	 */
	private void showDeleteAccountDialog(final int itemId, 
			final AccountInfo accountInfo, 
			final List<AccountInfo> listAccount)
	{
		if(accountInfo != null)
		{
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
			if (prev != null) {
			    ft.remove(prev);
			}
			ft.addToBackStack(null);
			YYNotification notification = new YYNotification();
			notification.setNotifTitle("删除账号");
			notification.setNotifMessage("确定删除此账号："+accountInfo.getAccount());
			final NotificationDialog newFragment = NotificationDialog.newInstance(notification);
			ArrayList<String> listButtonText = new ArrayList<String>();
			listButtonText.add("取消");
			listButtonText.add("确定");
			// The row is looked up now, while it is still in the layout, and is hidden only after
			// the delete animation ends.
			final LinearLayout deleteItem = (LinearLayout) findViewById(itemId);
			newFragment.setListButtonText(listButtonText, 
					new NotificationDialog.IOnClikDialogButtonListener()	{
						@Override
						public void OnClick(NotificationDialog dialog,
								YYNotification notification, View v, 
								final int buttonPosition)
						{
							switch (buttonPosition)
							{
								case 1:
									newFragment.dismiss();
									final String account = accountInfo.getAccount();
									// Removing from the in-memory list as well as the database
									// keeps the size check after the animation in step with what
									// was deleted.
									listAccount.remove(accountInfo);
									
									YYAccountDb accountDb = YYAccountDb.getInstance(mContext);
									accountDb.deleteAccount(accountInfo.getMemberId());
									Animation animation = AnimationUtils.loadAnimation(
											mContext, R.anim.account_delete_anim);
									animation.setAnimationListener(new Animation.AnimationListener()
									{
										@Override
										public void onAnimationStart(Animation animation)
										{
										}
										
										@Override
										public void onAnimationRepeat(Animation animation)
										{
										}
										
										@Override
										public void onAnimationEnd(Animation animation)
										{
											deleteItem.setVisibility(View.GONE);
											closeAccountList();
											
											if(accountEdText != null)
											{
												// The fields are cleared only when they still show
												// the deleted account, so a different account the
												// user picked or typed is kept.
												if(account.equals(accountEdText.getText().toString()))
												{
													accountEdText.setText("");
													if(passwordEdText != null)
													{
														passwordEdText.setText("");
													}
												}
											}
											
											// After the last account is deleted, the arrow is
											// hidden and touching the field no longer opens the
											// dropdown.
											if(listAccount.size() == 0)
											{
												isHasAccountList = false;
												downArrow.setVisibility(View.GONE);
											}
										}
									});
									deleteItem.startAnimation(animation);
									break;

								default:
									newFragment.dismiss();
									break;
							};
						}
						
						@Override
						public void onCancel(NotificationDialog dialog)
						{
						}
					});
			newFragment.show(ft, "dialog");
		}
	}

	/**
	 * Shows the dropdown with the open animation; visibility becomes VISIBLE at once, while the
	 * animation plays.
	 */
	private void openAccountList()
	{
		if(accountListScrollview != null)
		{
			Animation open = AnimationUtils.loadAnimation(this, R.anim.open_account_list);
			accountListScrollview.setAnimation(open);
			accountListScrollview.startAnimation(open);
			accountListScrollview.setVisibility(ScrollView.VISIBLE);
		}
	}

	/**
	 * The flag is cleared at once, but the view is set to GONE only when the close animation ends,
	 * so the list stays visible while it animates out.
	 */
	private void closeAccountList()
	{
		if(accountListScrollview != null)
		{
			isShowAccountList = false;
			Animation close = AnimationUtils.loadAnimation(this, R.anim.close_account_list);
			close.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					accountListScrollview.setVisibility(ScrollView.GONE);
				}
			});
			accountListScrollview.setAnimation(close);
			accountListScrollview.startAnimation(close);
		}
	}

	@Override
	protected void getNewMsgCount(int newMsgCount)
	{
		
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState != null)
		{
			isRememberPassword = savedInstanceState.getBoolean("isRememberPassword");
		}
	}

	/**
	 * Stores the remember-password choice under the same key that onRestoreInstanceState reads.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if(outState != null){
			outState.putBoolean("isRememberPassword", isRememberPassword);
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Matches the registration in onCreate.
		unregisterReceiver(closeActivityReceiver);
		
		// Drops the arrow's drawables and the field itself when the screen is destroyed.
		if(downArrow != null)
		{
			downArrow.setImageDrawable(null);
			downArrow.setBackgroundDrawable(null);
			downArrow = null;
		}
		
	}

	@Override
	public void onResponeStart(int tag)
	{
		// Only login (2) and password retrieval (3) open a loading dialog here. Any dialog that is
		// showing, including the login one while the yuanfen request starts, gets a back handler
		// that cancels all pending tasks.
		if(tag == 2)
		{
			showLoadingDialog("正在登录...");
		}
		else if(tag == 3)
		{
			showLoadingDialog("请稍后...");
		}
		final LoadingDialog loadingDialog = getLoadingDialog();
		if(loadingDialog != null)
		{
			loadingDialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener()
			{
				@Override
				public void onBackCancel(DialogInterface dialog)
				{
					cancelAllAsyncTask();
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
		// A successful login stores the recommended members, starts the yuanfen request and saves
		// the account with the current time, then calls isCheckVersion. The stored password and
		// account come from the returned member, not from the input fields.
		if(tag == 2)
		{
			if(object instanceof APILogin)
			{
				APILogin apiLogin = (APILogin) object;
				Member member = apiLogin.getMember();
				
				YYApplication application = YYApplication.getInstance();
				application.setListRecommendMember(apiLogin.getListRecommendMember());
				
				initYuanFenData(member.getArea());
				
				AccountInfo accountInfo = new AccountInfo();
				if(isRememberPassword)
				{
					// The password is left unset on the saved account when the user turned
					// remembering off.
					accountInfo.setPassword(member.getPassword());
				}
				accountInfo.setAccount(member.getAccount());
				accountInfo.setMemberId(member.getId());
				String nowDate = DateUtils
						.getNowDateFormat("yyyy-MM-dd HH:mm:ss");
				accountInfo.setTime(nowDate);

				YYAccountDb accountDb = YYAccountDb.getInstance(mContext);
				accountDb.saveAccountInfo(accountInfo);
				
				isCheckVersion();
			}
		}
		else if(tag == 3)
		{
			if(object instanceof APIGetPassword)
			{
				APIGetPassword getPassword = (APIGetPassword) object;
				showGetPasswordDescDialog(getPassword);
			}
		}
		else if(tag == 5)
		{
			// The home screen opens even when the result is not an APIGetYuanfen, and it receives
			// the extras this activity was started with.
			if(object instanceof APIGetYuanfen)
			{
				APIGetYuanfen apiGetYuanfen = (APIGetYuanfen) object;
				
				YYApplication application = YYApplication.getInstance();
				application.setApiGetYuanfen(apiGetYuanfen);
			}
			
			Intent intent = new Intent(mContext,NewHomeActivity.class);
			intent.putExtras(getIntent());
			startActivity(intent);
			// The broadcast closes the other registered screens; finish covers this one as well.
			sendBroadcast(new Intent("com.youyuan.CLOSE_ACTIVITY"));
			finish();
		}
		// After a login success the loading dialog stays up, because the chained yuanfen request
		// is still running and its success (tag 5) dismisses the dialog.
		if(tag != 2)
		{
			removeAsyncTask(tag);
			dismissLoadingDialog();
		}
	}

	@Override
	public void onFailure(int tag, Throwable t, int errorNo, String strMsg)
	{
		// A non-empty message from the failure is shown as it is; otherwise only login and
		// password retrieval get a generic toast, and other tags fail silently.
		if(!StringUtils.isEmpty(strMsg))
		{
			Tools.showToast(strMsg);
		}
		else
		{
			if (tag == 2) {
				Tools.showToast("登录失败，请重新登录" + (LogUtils.DEBUG ? "：" + strMsg : ""));
			} else if (tag == 3) {
				Tools.showToast("找回密码失败" + (LogUtils.DEBUG ? "：" + strMsg : ""));
			}
		}
		// On failure of any tag, the task is removed and the dialog dismissed, so a failed yuanfen
		// request also clears the dialog left by login.
		removeAsyncTask(tag);
		dismissLoadingDialog();
	}

	
	/**
	 *  请求缘分数据：优先使用本地保存的缘分地区，没有时使用登录用户所属地区
	 * @param area 登录用户所属地区
	 */
	private void initYuanFenData(final Area area)
	{
		// The area stored in YouYuanDb wins; the member's own area is used only when the query
		// returns null. The fixed arguments 1, 45 and true are passed through to getYuanfenAsync
		// unchanged.
		YouYuanDb db = YouYuanDb.getInstance(mContext);
		db.getYuanFenArea(new YouYuanDb.IGetDBCallBack<Area>(){

			@Override
			public void callBack(Area result)
			{
				Area tempArea;
				if(result != null)
				{
					tempArea = result;
				}
				else
				{
					tempArea = area;
				}
				// A fresh interface is built for each call instead of reusing the apiInterface
				// field; the result still comes back to this activity as tag 5.
				APIInterface apiInterface = new AchiveInterface(mContext, getBasicHandler());
				APIAsyncTask task = apiInterface.getYuanfenAsync(tempArea, 1, 45, true, LoginActivity.this);
				addAPIAsyncTask(task);
				
			}});
		
	}

	/**
	 * Shows the server's retrieval instructions with a cancel button and a send-SMS button at
	 * position 1. Sending opens an SMS composer addressed to the returned number with the returned
	 * text as its body; if startActivity throws, for example when nothing can handle smsto, a
	 * dialog with manual instructions is shown. The first dialog is dismissed after either button.
	 */
	private void showGetPasswordDescDialog(final APIGetPassword getPassword)
	{
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
		    ft.remove(prev);
		}
		ft.addToBackStack(null);
		YYNotification notification = new YYNotification();
		notification.setNotifMessage(getPassword.getDescription());
		
		final NotificationDialog newFragment = NotificationDialog.newInstance(notification);
		ArrayList<String> listButtonText = new ArrayList<String>();
		listButtonText.add("取消");
		listButtonText.add("发送短信");
		newFragment.setListButtonText(listButtonText, 
				new NotificationDialog.IOnClikDialogButtonListener()	{

					@Override
					public void OnClick(NotificationDialog dialog,
							YYNotification notification, View v, int buttonPosition)
					{
							switch (buttonPosition)
							{
								case 1:
									try
									{
										Intent tent =new Intent();
										tent.setAction(Intent.ACTION_SENDTO);
										tent.setData(Uri.parse("smsto:"+getPassword.getNumber()));
										tent.putExtra("sms_body", getPassword.getContent());
										startActivity(tent);
									}
									catch(Exception e)
									{
										e.printStackTrace();
										sendMsgFailureDialog(getPassword);
									}
									break;
								default:
									break;
							};
							newFragment.dismiss();
					}

					@Override
					public void onCancel(NotificationDialog dialog) {}
		});
		newFragment.show(ft, "dialog");
	}
	
	//发送短信失败提示
	private void sendMsgFailureDialog(final APIGetPassword getPassword)
	{
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		android.support.v4.app.Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
		    ft.remove(prev);
		}
		ft.addToBackStack(null);
		YYNotification notification = new YYNotification();
		notification.setNotifTitle("提示");
		notification.setNotifMessage("请编辑短信内容("+getPassword.getContent()+
				") 到 ("+getPassword.getNumber()+") 找回密码");

		final NotificationDialog newFragment = NotificationDialog.newInstance(notification);
		ArrayList<String> listButtonText = new ArrayList<String>();
		listButtonText.add("确定");
		newFragment.setListButtonText(listButtonText, 
								new NotificationDialog.IOnClikDialogButtonListener()	{
									@Override
									public void OnClick(NotificationDialog dialog,
											YYNotification notification, View v, 
											int buttonPosition) {
											newFragment.dismiss();
									}
									@Override
									public void onCancel(NotificationDialog dialog) {
										newFragment.dismiss();
									}
		});
		// Shown through the fragment manager itself rather than through the transaction prepared
		// above.
		newFragment.show(getSupportFragmentManager(), "dialog");
	}
	
}
