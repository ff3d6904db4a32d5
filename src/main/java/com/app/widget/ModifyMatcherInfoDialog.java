/*
 * Shows the current member's partner preferences (residence province, age, height, minimum
 * education, income), lets each be changed through a single-choice dialog, and uploads them. Each
 * of the five TextViews keeps the shown name as its text and the chosen id as its tag.
 * createTextView sets both from the data pool, setTextAndTag replaces both on a choice, and
 * getModifyInfo rebuilds a MatcherInfo from the tags alone. The OK button calls upload, which
 * starts an async request with this fragment as the HttpResponeCallBack; onResponeStart, onSuccess
 * and onFailure then drive the loading dialog, the listener callbacks and dismissal. The view
 * fields are set only in onViewCreated, so upload needs a created view with a member and matcher
 * info present.
 */
package com.app.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.AchiveInterface;
import com.app.business.YYDataPool;
import com.app.model.APISucceed;
import com.app.model.Area;
import com.app.model.IdNamePair;
import com.app.model.MatcherInfo;
import com.app.model.Member;
import com.app.ui.YYBaseActivity;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.yy.util.LogUtils;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出填写交友意向的内容。如：居住地、年龄、身高、学历、收入。
 * 
 */
public class ModifyMatcherInfoDialog extends DialogFragment implements
		HttpResponeCallBack {

	/**
	 * Host callbacks: onOk after a successful foreground upload, onCancel from the close button,
	 * and onBackCancel when the dialog itself is cancelled through onCancel(DialogInterface).
	 */
	public interface IBtnOnClickListener {
		public void onOk();

		public void onCancel();

		public void onBackCancel();
	}
	/**
	 * Set by newInstance for this instance only, and not kept in the fragment's arguments.
	 */
	private IBtnOnClickListener mListener;
	/**
	 * Root of the inflated layout. createTextView and the button lookups search it, so
	 * onCreateView must set it before onViewCreated runs.
	 */
	private View v;
	/**
	 * Each of these five views holds the selected option's id in its tag, and getModifyInfo casts
	 * every tag to String.
	 */
	private TextView juzhudi2;// 居住地
	private TextView ages;// 年龄
	private TextView height2;// 身高
	private TextView xueli2;// 学历
	private TextView shouru2;// 收入


	/**
	 * Used instead of a constructor. The listener may be null, and every use of mListener checks
	 * for that.
	 */
	public static ModifyMatcherInfoDialog newInstance(IBtnOnClickListener listener) {
		ModifyMatcherInfoDialog feedBackContactDialog = new ModifyMatcherInfoDialog();
		feedBackContactDialog.mListener = listener;
		return feedBackContactDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog draws no frame and the window uses a translucent theme, so only the inflated
        // layout is seen.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		v = inflater.inflate(R.layout.modify_matcher_info_dialog_layout,
				container, false);
		return v;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// With no current member or no matcher info, none of the views get text, tags or
		// listeners, and the close and OK buttons stay unwired.
		Member myself = YYApplication.getInstance().getCurrentMember();
		if (myself != null) {
			final YYDataPool yyDataPool = YYDataPool
					.getInstance(getActivity());
			MatcherInfo currentMatcherInfo = myself.getMatcherInfo();
			if (currentMatcherInfo != null) {
				// 居住地
				juzhudi2 = createTextView(
						yyDataPool,
						R.id.juzhudi2,
						yyDataPool.getProvinces(),
						currentMatcherInfo.getArea().getProvinceId());
				juzhudi2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<IdNamePair> list = yyDataPool.getProvinces();
						// The position of the clicked view's current tag in the list is passed as
						// the dialog's initial selection.
						int index = yyDataPool.getKvsIndex(list, v.getTag());
						showSingleChoiceDialog(0, "请选择", 
								list,
								index,
								new SingleChoiceDialog.OnClickSingleChoiceDialogListener() {
									@Override
									public void onClickOk(IdNamePair idNamePair) {
										if (idNamePair != null) {
											if (LogUtils.DEBUG) {
												Tools.showToast("选择："
														+ idNamePair.getName()
														+ ", id "
														+ idNamePair.getId());
											}
											// Setting text and tag together keeps what is shown
											// and what getModifyInfo will send in step.
											setTextAndTag(juzhudi2, idNamePair);
										}
									}
									@Override
									public void onClickCancel() {
									}
								});
					}
				});

				// Age, height, education and income below repeat the residence pattern, each with
				// its own option list from the data pool.
				ages = createTextView(yyDataPool, R.id.ages,
						yyDataPool.getAge(), currentMatcherInfo.getAge());
				ages.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<IdNamePair> list = yyDataPool.getAge();
						int index = yyDataPool.getKvsIndex(list, v.getTag());
						showSingleChoiceDialog(0, "请选择", 
								list,
								index,
								new SingleChoiceDialog.OnClickSingleChoiceDialogListener() {
									@Override
									public void onClickOk(IdNamePair idNamePair) {
										if (idNamePair != null) {
											if (LogUtils.DEBUG) {
												Tools.showToast("选择："
														+ idNamePair.getName()
														+ ", id "
														+ idNamePair.getId());
											}
											setTextAndTag(ages, idNamePair);
										}
									}
									@Override
									public void onClickCancel() {
									}
								});
					}
				});

				height2 = createTextView(yyDataPool, R.id.height2,
						yyDataPool.getHeight(), currentMatcherInfo.getHeight());
				height2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<IdNamePair> list = yyDataPool.getHeight();
						int index = yyDataPool.getKvsIndex(list, v.getTag());
						showSingleChoiceDialog(0, "请选择", 
								list,
								index,
								new SingleChoiceDialog.OnClickSingleChoiceDialogListener() {
									@Override
									public void onClickOk(IdNamePair idNamePair) {
										if (idNamePair != null) {
											if (LogUtils.DEBUG) {
												Tools.showToast("选择："
														+ idNamePair.getName()
														+ ", id "
														+ idNamePair.getId());
											}
											setTextAndTag(height2, idNamePair);
										}
									}
									@Override
									public void onClickCancel() {
									}
								});
					}
				});
				xueli2 = createTextView(
						yyDataPool,
						R.id.xueli2,
						yyDataPool.getZhengYouXueli(),
						currentMatcherInfo.getMinimumDiploma());
				xueli2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<IdNamePair> list = yyDataPool.getZhengYouXueli();
						int index = yyDataPool.getKvsIndex(list, v.getTag());
						showSingleChoiceDialog(0, "请选择", 
								list,
								index,
								new SingleChoiceDialog.OnClickSingleChoiceDialogListener() {
									@Override
									public void onClickOk(IdNamePair idNamePair) {
										if (idNamePair != null) {
											if (LogUtils.DEBUG) {
												Tools.showToast("选择："
														+ idNamePair.getName()
														+ ", id "
														+ idNamePair.getId());
											}
											setTextAndTag(xueli2, idNamePair);
										}
									}
									@Override
									public void onClickCancel() {
									}
								});
					}
				});
				shouru2 = createTextView(yyDataPool, R.id.shouru2,
						yyDataPool.getZhengYouShouru(),
						currentMatcherInfo.getIncome());
				shouru2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<IdNamePair> list = yyDataPool.getZhengYouShouru();
						int index = yyDataPool.getKvsIndex(list, v.getTag());
						showSingleChoiceDialog(0, "请选择", 
								list,
								index,
								new SingleChoiceDialog.OnClickSingleChoiceDialogListener() {
									@Override
									public void onClickOk(IdNamePair idNamePair) {
										if (idNamePair != null) {
											if (LogUtils.DEBUG) {
												Tools.showToast("选择："
														+ idNamePair.getName()
														+ ", id "
														+ idNamePair.getId());
											}
											setTextAndTag(shouru2, idNamePair);
										}
									}
									@Override
									public void onClickCancel() {
									}
								});
					}
				});

				//关闭按钮
				ImageView btnClose = (ImageView)v.findViewById(R.id.btn_close);
				// Close dismisses and then calls onCancel directly. dismiss() does not go through
				// onCancel(DialogInterface), so onBackCancel is not fired here.
				btnClose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						if (mListener != null) {
							mListener.onCancel();
						}
					}
				});
				//确定按钮
				v.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
					// OK starts a foreground upload only. The dialog stays open until onSuccess
					// sees a successful reply.
					@Override
					public void onClick(View v) {
						//上传
						upload(false);
					}
				});
			}
		}

	}
	
	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);
		// Keeps the soft keyboard hidden when the dialog opens and lets the window resize if the
		// keyboard later appears.
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	/**
	 * Set by upload and read by onResponeStart and onSuccess. When true, no loading message,
	 * listener call or toast is shown. onSuccess resets it after a tag-43 reply.
	 */
	private boolean isBackgroundSave = false;
	/**
	 * 上传
	 * 
	 * @param isBackSave
	 *            是否后台保存
	 */
	private void upload(boolean isBackSave) {
		isBackgroundSave = isBackSave;
		AchiveInterface apiInterface = new AchiveInterface(getActivity());
		YYPreferences pref = YYPreferences.getInstance(getActivity());
		// The payload is built from the view tags at this moment, and this fragment receives the
		// response callbacks.
		APIAsyncTask task = apiInterface.uploadMatcherInfoAsync(
				pref.getCurrentMemberId(), getModifyInfo(true),
				ModifyMatcherInfoDialog.this);
		// Registering lets the activity track and later cancel or remove the task. If the activity
		// is not a YYBaseActivity, the failed cast is only printed.
		try {
			((YYBaseActivity) getActivity()).addAPIAsyncTask(task);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取修改后的征友资料
	 * 
	 * @param isSave
	 *            是否是保存
	 * @return
	 */
	public MatcherInfo getModifyInfo(boolean isSave) {
		// Residence is sent as a province id with the other two Area values fixed at "0". If an
		// exception occurs, such as a null view when onViewCreated skipped setup, it is printed
		// and the partly filled object is still returned.
		MatcherInfo matcherInfo = new MatcherInfo();
		try {
			matcherInfo.setArea(new Area((String)juzhudi2.getTag(), "0", "0"));
			matcherInfo.setAge((String)ages.getTag());
			matcherInfo.setHeight((String)height2.getTag());
			matcherInfo.setMinimumDiploma((String)xueli2.getTag());
			matcherInfo.setIncome((String)shouru2.getTag());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return matcherInfo;
	}

	/**
	 * 显示单选对话框
	 * 
	 * @param type
	 * @param title
	 * @param list
	 * @param index
	 * @param listener
	 */
	public void showSingleChoiceDialog(int type, String title, ArrayList<IdNamePair> list, int index, SingleChoiceDialog.OnClickSingleChoiceDialogListener listener) {
		// DialogFragment.show() will take care of adding the fragment
		// in a transaction. We also want to remove any currently showing
		// dialog, so make our own transaction and take care of that here.
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = getActivity().getSupportFragmentManager()
				.findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Create and show the dialog.
		SingleChoiceDialog newFragment = SingleChoiceDialog.newInstance(title, list, index);
		// With a null listener the choice dialog has no callback, so a selection changes nothing
		// in this dialog.
		if (listener != null) {
			newFragment.setOnClickSingleChoiceDialogListener(listener);
		}
		// Shown under the tag "dialog", the same tag looked up above.
		newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
	}
	
	/**
	 * Shows the name for id and keeps the raw id as tag. For example, with a current height id of
	 * "5", the view shows the height list's name for "5" and its tag is "5".
	 */
	private TextView createTextView(YYDataPool yyDataPool, int resId, List<IdNamePair> array, String id) {
		TextView view = (TextView) v.findViewById(resId);
		view.setText(yyDataPool.getKvsName(array, id));
		view.setTag(id);
		return view;
	}
	private void setTextAndTag(TextView view, IdNamePair idNamePair) {
		view.setText(idNamePair.getName());
		view.setTag(idNamePair.getId());
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Runs when the dialog is cancelled, such as by the back key. This is separate from the
		// close button path, which reports onCancel instead.
		super.onCancel(dialog);
		if (mListener != null) {
			mListener.onBackCancel();
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// If show throws IllegalStateException, which happens after the activity has saved its
		// state, the fragment is added in a transaction committed with state loss allowed so it
		// still appears.
		try {
			super.show(manager, tag);
		} catch (java.lang.IllegalStateException e) {
			e.printStackTrace();

			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void onResponeStart(int tag) {
		// Only tag 43 in a foreground save shows the loading message. The back-cancel hook below
		// is attached for any tag whenever the activity has a loading dialog.
		if (tag == 43) {
			if (!isBackgroundSave) {
				// 上传加载中...
				try {
					((YYBaseActivity) getActivity()).showLoadingDialog("正在上传资料");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		try {
			LoadingDialog loadingDialog = ((YYBaseActivity) getActivity())
					.getLoadingDialog();
			if (loadingDialog != null) {
				// Backing out of the loading dialog cancels every async task of the activity, not
				// just this upload.
				loadingDialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {
					@Override
					public void onBackCancel(DialogInterface dialog) {
						try {
							((YYBaseActivity) getActivity())
									.cancelAllAsyncTask();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoading(int tag, long count, long current) {

	}

	@Override
	public void onSuccess(int tag, Object object) {
		if (tag == 43) {
			// Replies of any other type are ignored, though isBackgroundSave is still reset below.
			if (object instanceof APISucceed) {
				if (!isBackgroundSave) {
					APISucceed succeed = (APISucceed) object;
					boolean isSucceed = succeed.isSucceed();
					String msg = succeed.getMsg();
					// A reply counts as success when flagged so. A failure only shows its message,
					// and the dialog stays open for another try.
					if (isSucceed) {
						// The listener hears onOk before the dialog is dismissed and the toast
						// shows. The server message is appended only in debug builds.
						if (mListener != null) {
							mListener.onOk();
						}
						dismiss();
						Tools.showToast("上传征友资料成功"
								+ (LogUtils.DEBUG ? ":" + msg : ""));
					} else {
						Tools.showToast(msg);
					}
				}
			}
			isBackgroundSave = false;
		}
		// For any tag the task is removed from the activity and the loading dialog dismissed,
		// including after a background save that showed none.
		try {
			((YYBaseActivity) getActivity()).removeAsyncTask(tag);
			((YYBaseActivity) getActivity()).dismissLoadingDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
		// Only tag 43 shows a toast, and only when the message is non-empty. The dialog stays open
		// either way.
		if (tag == 43) {
			if (!StringUtils.isEmpty(strMsg)) {
				Tools.showToast(strMsg);
			}
		}
		try {
			((YYBaseActivity) getActivity()).removeAsyncTask(tag);
			((YYBaseActivity) getActivity()).dismissLoadingDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void dismiss() {
		// dismissAllowingStateLoss avoids the exception plain dismiss throws after state is saved.
		// Plain dismiss runs only if that call fails. The close button and onSuccess both go
		// through this override.
		try {
			super.dismissAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
			super.dismiss();
		}
	}

}
