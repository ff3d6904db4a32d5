/*
 * Shows a full-screen translucent dialog where the current member edits four profile fields: two
 * single-choice values (meilibuwei, like_sex) and two multi-choice lists (interset, character).
 * Each field's TextView keeps its current selection in its tag, either an id string or a list of
 * id strings, and getModifyInfo reads those tags to build the upload payload. Pickers open as
 * SingleChoiceDialog or MultiChoiceDialog, and their OK callbacks rewrite the text and tag. OK
 * uploads in the foreground, while the close button or a back-cancel uploads silently only when
 * the tags differ from the snapshot taken on creation. Upload results arrive through the
 * HttpResponeCallBack methods, where isBackgroundSave decides whether to show loading, toasts and
 * the close on success.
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
import com.app.model.IdNamePair;
import com.app.model.Member;
import com.app.model.ModifyInfo;
import com.app.ui.YYBaseActivity;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.yy.util.LogUtils;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ModifyMoreInfoDialog extends DialogFragment implements HttpResponeCallBack{
	private View v;
	/**
	 * Field views whose tags are the single source of the edited values; getModifyInfo reads
	 * nothing else.
	 */
	private TextView meilibuwei,like_sex, interset, character;
	/**
	 * Cloned option lists carrying check flags; each is handed to MultiChoiceDialog and replaced
	 * by the list it returns, so reopening shows the last choices.
	 */
	private ArrayList<IdNamePair> characters, intersets;
	/**
	 * Set by newInstance for this instance only. It is not kept when the fragment is recreated.
	 */
	private IBtnOnClickListener mListener;
	/**
	 * Set by upload() and read by onResponeStart and onSuccess. A tag-16 success or failure resets it.
	 */
	private boolean isBackgroundSave = false;

	/**
	 * Snapshot of the member's values, compared through toString() with getModifyInfo(false) to
	 * detect edits; it stays null when there is no current member, which onCancel checks.
	 */
	private ModifyInfo modifyInfoTemp;
	
	/**
	 * The listener receives onOk, onCancel or onBackCancel depending on how the dialog closes.
	 */
	public static ModifyMoreInfoDialog newInstance(IBtnOnClickListener listener){
		ModifyMoreInfoDialog feedBackContactDialog = new ModifyMoreInfoDialog();
		feedBackContactDialog.mListener = listener;
		return feedBackContactDialog;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No frame plus a translucent theme, so the inflated layout supplies all visible chrome.
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.modify_more_info_dialog_layout, container, false);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final Member myself = YYApplication.getInstance().getCurrentMember();
		// Without a current member nothing is bound: the fields stay null, the buttons get no
		// listeners and getModifyInfo returns an empty ModifyInfo after catching the exception.
		if(myself != null){
			modifyInfoTemp = new ModifyInfo(getActivity(), myself);
			final YYDataPool yyDataPool = YYDataPool.getInstance(getActivity());
			
			meilibuwei = createTextView(yyDataPool, R.id.meilibuwei, yyDataPool.getMeilibuwei(), myself.getCharm());
			meilibuwei.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					ArrayList<IdNamePair> list = yyDataPool.getMeilibuwei();
					// Position of the currently tagged id in the option list, passed so the picker
					// preselects it.
					int index = yyDataPool.getKvsIndex(list, v.getTag());
					showSingleChoiceDialog(0, "请选择", list, index, new SingleChoiceDialog.OnClickSingleChoiceDialogListener(){

						@Override
						public void onClickOk(IdNamePair idNamePair) {
							if(idNamePair != null){
								if(LogUtils.DEBUG){
									Tools.showToast("选择："+idNamePair.getName()+", id "+idNamePair.getId());
								}
								// Text and tag change together, so the next getModifyInfo sends
								// the chosen id.
								setTextAndTag(meilibuwei, idNamePair);
							}
						}

						@Override
						public void onClickCancel() {
						}
						
					});
				}
			});
			
			like_sex = createTextView(yyDataPool, R.id.like_sex, yyDataPool.getLike_sex(), myself.getiLikeType());
			like_sex.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<IdNamePair> list = yyDataPool.getLike_sex();
					int index = yyDataPool.getKvsIndex(list, v.getTag());
					showSingleChoiceDialog(0, "请选择", list, index, new SingleChoiceDialog.OnClickSingleChoiceDialogListener(){

						@Override
						public void onClickOk(IdNamePair idNamePair) {
							if(idNamePair != null){
								if(LogUtils.DEBUG){
									Tools.showToast("选择："+idNamePair.getName()+", id "+idNamePair.getId());
								}
								setTextAndTag(like_sex, idNamePair);
							}

						}

						@Override
						public void onClickCancel() {
						}
						
					});
				}
			});
			
			// The hobby id list itself becomes the tag; setSelects marks the matching options as
			// checked in a cloned copy for the picker.
			ArrayList<String> selects = myself.getListHobby();
			interset = (TextView) v.findViewById(R.id.interset);
			interset.setTag(selects);
			intersets = setSelects(yyDataPool.getInterset(), selects);
			interset.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMultiChoiceDialog("请选择", intersets, new MultiChoiceDialog.OnClickMultiChoiceDialogListener(){
						
						@Override
						public void onClickOk(ArrayList<IdNamePair> list) {
							if(list != null){
								intersets = list;
								// getSelects rebuilds the visible text from the checked options
								// and returns their ids, which become the new tag.
								ArrayList<String> selects = getSelects(interset, list);
								interset.setTag(selects);
							}
						}

						@Override
						public void onClickCancel() {
						}
						
					});
				}
			});
			
			// Same pattern as hobbies, using the member's disposition ids and the character
			// options.
			selects = myself.getListDisposition();
			character = (TextView) v.findViewById(R.id.character);
			character.setTag(selects);
			characters = setSelects(yyDataPool.getCharacter(), selects);
			character.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMultiChoiceDialog("请选择", characters, new MultiChoiceDialog.OnClickMultiChoiceDialogListener(){
						
						@Override
						public void onClickOk(ArrayList<IdNamePair> list) {
							if(list != null){
								characters = list;
								ArrayList<String> selects = getSelects(character, list);
								character.setTag(selects);
							}
						}

						@Override
						public void onClickCancel() {
						}
						
					});
				}
			});
			
			ImageView btnClose = (ImageView) v.findViewById(R.id.btn_close);
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When the snapshot and the current tags differ, the change is saved in the
					// background; the dialog then closes and onCancel fires whether or not
					// anything was uploaded.
					final ModifyInfo modifyInfo = getModifyInfo(false);
					if(!modifyInfoTemp.toString().equals(modifyInfo.toString())){
						upload(true);
					}
					dismiss();
					if(mListener != null){
						mListener.onCancel();
					}
				}
			});
			
			v.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Foreground save: the dialog stays open until onSuccess sees a successful
					// result.
					upload(false);
				}
			});
		}
	}
	
	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);
		// Keeps the keyboard hidden on open and lets the window resize when it appears.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	/**
	 * 上传资料
	 * @param isBackSave true to save in the background without a loading dialog
	 */
	private void upload(final boolean isBackSave){
		// Set before the request starts, so onResponeStart and the result callbacks see the mode
		// of this upload.
		isBackgroundSave = isBackSave;
		AchiveInterface apiInterface = new AchiveInterface(getActivity());
		YYPreferences pref = YYPreferences.getInstance(getActivity());
		// Sends the values currently held in the tags for the stored member id, with this fragment
		// as the callback.
		APIAsyncTask task = apiInterface.uploadMyInfoAsync(pref.getCurrentMemberId(), getModifyInfo(true), this);
		try {
			((YYBaseActivity)getActivity()).addAPIAsyncTask(task);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each cast reads one tag; a failing cast or a null field stops the remaining setters, and the
	 * partly filled object is still returned. isSave is not read.
	 */
	public ModifyInfo getModifyInfo(boolean isSave){
		final ModifyInfo modifyInfo = new ModifyInfo();
		try {
			modifyInfo.setCharm((String) meilibuwei.getTag());
			
			modifyInfo.setiLikeType((String) like_sex.getTag());
			
			modifyInfo.setListHobby((List<String>) interset.getTag());
			
			modifyInfo.setListDisposition((List<String>) character.getTag());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return modifyInfo;
	}
	
	/**
	 * Works on a clone so the check flags do not touch the pool's shared option list. For example,
	 * selects ["2","5"] checks exactly the options whose ids are "2" and "5".
	 */
	private ArrayList<IdNamePair> setSelects(ArrayList<IdNamePair> srclist, List<String> selects){
		ArrayList<IdNamePair> desclist = null;
		try {
			desclist = (ArrayList<IdNamePair>) Tools.cloneObject(srclist);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		for(final IdNamePair idNamePair : desclist){
			for(String selectId : selects){
				if(selectId.equals(idNamePair.getId())){
					idNamePair.setCheck(true);
				}
			}
		}
		return desclist;
	}
	
	/**
	 * Names are joined with a trailing space, e.g. "A B ". If nothing is checked, the text is
	 * cleared and the returned list is empty.
	 */
	private ArrayList<String> getSelects(TextView text, List<IdNamePair> list){
		final int size = list.size();
		final ArrayList<String> selects = new ArrayList<String>();
		final StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < size; i++) {
			final IdNamePair idNamePair = list.get(i);
			if(idNamePair.isCheck()){
				if(LogUtils.DEBUG){
					LogUtils.e("name = "+idNamePair.getName() + ", id = "+idNamePair.getId());
				}
				stringBuffer.append(idNamePair.getName());
				stringBuffer.append(" ");
				selects.add(idNamePair.getId());
			}
		}
		
		// The trim check keeps a buffer holding only spaces from becoming the label; the non-empty
		// text is kept with its trailing space.
		if(!StringUtils.isEmpty(stringBuffer.toString().trim())){
			text.setText(stringBuffer.toString());
		}else{
			text.setText("");
		}
		return selects;
	}
	
	public void showSingleChoiceDialog(int type, final String title, ArrayList<IdNamePair> list,
			int index, SingleChoiceDialog.OnClickSingleChoiceDialogListener listener) {
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

		// Any earlier fragment under the shared "dialog" tag is the same slot the new picker uses
		// below.
		Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Create and show the dialog.
		SingleChoiceDialog newFragment = SingleChoiceDialog.newInstance(title, list, index);
		if (listener != null) {
			newFragment.setOnClickSingleChoiceDialogListener(listener);
		}
		newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
	}
	
	public void showMultiChoiceDialog(final String title, ArrayList<IdNamePair> list, MultiChoiceDialog.OnClickMultiChoiceDialogListener listener) {
		// With a null option list no picker opens, which happens when there is no current member.
		if(list != null){
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			
			Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);
			
			// Create and show the dialog.
			MultiChoiceDialog newFragment = MultiChoiceDialog.newInstance(title, list);
			if (listener != null) {
				newFragment.setOnClickMultiChoiceDialogListener(listener);
			}
			newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
		}
	}
	
	private TextView createTextView(YYDataPool yyDataPool, int resId, List<IdNamePair> array, String id){
		final TextView view = (TextView) v.findViewById(resId);
		// The label shows the name looked up for the id, while the tag keeps the raw id for
		// upload.
		view.setText(yyDataPool.getKvsName(array, id));
		view.setTag(id);
		return view;
	}
	
	private void setTextAndTag(TextView view, IdNamePair idNamePair){
		view.setText(idNamePair.getName());
		view.setTag(idNamePair.getId());
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Back or outside cancel: edits trigger a silent upload without calling onBackCancel, and
		// the listener hears onBackCancel only when nothing changed.
		if(modifyInfoTemp != null && !modifyInfoTemp.toString().equals(getModifyInfo(false).toString())){
			upload(true);
		}else if(mListener != null){
			mListener.onBackCancel();
		}
	}
	
	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			// super.show throws IllegalStateException once the activity state is saved; the
			// fallback adds the fragment with commitAllowingStateLoss instead.
			super.show(manager, tag);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			final FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void onResponeStart(int tag) {
		// Only a foreground upload with tag 16 shows the loading dialog.
		if(tag == 16){
			if(!isBackgroundSave){
				try {
					((YYBaseActivity)getActivity()).showLoadingDialog("正在上传资料");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// For any tag, pressing back on an existing loading dialog cancels every async task of the
		// host activity.
		try {
			LoadingDialog loadingDialog = ((YYBaseActivity)getActivity()).getLoadingDialog();
			if(loadingDialog != null){
				loadingDialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener(){
					
					@Override
					public void onBackCancel(DialogInterface dialog) {
						((YYBaseActivity)getActivity()).cancelAllAsyncTask();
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
		if(tag == 16){
			if(object instanceof APISucceed){
				if(!isBackgroundSave){
					final APISucceed succeed = (APISucceed) object;
					final boolean isSucceed = succeed.isSucceed();
					final String msg = succeed.getMsg();
					// A failure shows its message, if any, and keeps the dialog open.
					if(!isSucceed){
						if(!StringUtils.isEmpty(msg)){
							Tools.showToast(msg);
						}
					}else{

						// On success the order is notify the listener, close, then toast; the
						// server message is appended only in debug builds.
						if(mListener != null){
							mListener.onOk();
						}
						dismiss();
						Tools.showToast("上传资料成功"
								+ (LogUtils.DEBUG ? ":"+msg : ""));

					}
				}
			}
			// Cleared after each tag-16 result, so the next upload sets its own mode.
			isBackgroundSave = false;
		}
		
		// Runs for every tag: unregisters the task and hides the loading dialog; with no host
		// activity the exception is printed.
		try {
			((YYBaseActivity)getActivity()).removeAsyncTask(tag);
			((YYBaseActivity)getActivity()).dismissLoadingDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
		if(tag == 16){
			// Background failures stay silent; foreground failures toast the message when one
			// exists.
			if(!isBackgroundSave && !StringUtils.isEmpty(strMsg)){
				Tools.showToast(strMsg);
			}
			isBackgroundSave = false;
		}
		try {
			((YYBaseActivity)getActivity()).removeAsyncTask(tag);
			((YYBaseActivity)getActivity()).dismissLoadingDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	@Override
	public void dismiss() {
		try {
			// Closing without the state check avoids a crash after onSaveInstanceState; plain
			// dismiss is the fallback.
			super.dismissAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
			super.dismiss();
		}
	}



	/**
	 * onOk follows a successful foreground save, onCancel follows the close button, and
	 * onBackCancel follows a back-cancel with no edits.
	 */
	public interface IBtnOnClickListener {
		public void onOk();
		public void onCancel();
		public void onBackCancel();
	}

}
