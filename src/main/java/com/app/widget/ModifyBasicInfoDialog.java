/*
 * Shows the current member's basic profile as a frameless dialog of tappable fields, lets the user
 * pick new values, and uploads them through AchiveInterface. Each field's TextView keeps a display
 * name as its text and the value to send as its tag; pickers read the tag to preselect an entry
 * and write both on confirm, and getModifyInfo later reads only the tags. The province, city and
 * district fields cascade, with each list looked up from the tags of the fields above it. Closing
 * or cancelling with a detected change starts a background upload, while the OK button starts a
 * foreground one. The HttpResponeCallBack methods read the shared isBackgroundSave flag to decide
 * whether to show progress and toasts and whether to dismiss.
 */
package com.app.widget;

import static com.yy.util.LogUtils.DEBUG;

import android.app.AlertDialog;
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
import com.app.model.Member;
import com.app.model.ModifyInfo;
import com.app.ui.YYBaseActivity;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.widget.SingleChoiceDialog.OnClickSingleChoiceDialogListener;
import com.app.widget.selecttime.JudgeDate;
import com.app.widget.selecttime.ScreenInfo;
import com.app.widget.selecttime.WheelMain;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.LoadingDialog;
import com.yy.widget.LoadingDialog.IOnBackCancelListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements HttpResponeCallBack so that uploads started by upload() report back here; the
 * callbacks cast getActivity() to YYBaseActivity to track tasks and the loading dialog.
 */
public class ModifyBasicInfoDialog extends DialogFragment implements
		HttpResponeCallBack {
	private View v; // 总布局
	/**
	 * Owner's callbacks: onOk after a successful foreground upload, onCancel after the close
	 * button, onBackCancel when the dialog is cancelled with no detected change. May be null, and
	 * every use checks for that.
	 */
	private IBtnOnClickListener mListener;
	/**
	 * Field views bound in onViewCreated; each tag holds the value that is sent (an id, or the
	 * date string for birthday). They stay null if there is no current member.
	 */
	private TextView birthday, xueli, shouru, height, weight, xuexing,
			juzhudi_sheng, juzhudi_shi, juzhudi_qu, work, house, hunyin;
	/**
	 * Snapshot built from the member when the view is created; its toString is compared with
	 * getModifyInfo(false).toString() to decide whether anything changed. Null when there is no
	 * current member, which onCancel checks.
	 */
	private ModifyInfo modifyInfoTemp;
	/**
	 * Date wheel of the most recently opened picker; recreated on each birthday tap and read when
	 * that picker's OK button is pressed.
	 */
	private WheelMain wheelMain;
	/**
	 * True while the pending upload was started from close or cancel; it suppresses the loading
	 * dialog, toasts, onOk and dismissal in the callbacks, and is reset to false when a tag-16
	 * response ends.
	 */
	private boolean isBackgroundSave = false;

	/** 日期格式 **/
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * mListener is set for this instance only.
	 */
	public static ModifyBasicInfoDialog newInstance(IBtnOnClickListener listener) {
		ModifyBasicInfoDialog f = new ModifyBasicInfoDialog();
		f.mListener = listener;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No frame and a translucent theme, so only the inflated layout is visible over the
		// activity.
		setStyle(DialogFragment.STYLE_NO_FRAME,
				android.R.style.Theme_Translucent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in v because onViewCreated and createTextView search this root for every field and
		// button.
		v = inflater.inflate(R.layout.modify_basic_info_dialog_layout,
				container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Everything below depends on the current member; if there is none, no fields are bound
		// and no buttons get listeners, so the view stays inert.
		final Member myself = YYApplication.getInstance().getCurrentMember();
		if (myself != null) {
			modifyInfoTemp = new ModifyInfo(getActivity(), myself);
			final YYDataPool yyDataPool = YYDataPool.getInstance(getActivity());
			// Birthday's tag is the date string itself, not an id, so getModifyInfo sends it
			// unchanged.
			birthday = (TextView) v.findViewById(R.id.birthday);
			birthday.setText(myself.getBirthday());
			birthday.setTag(myself.getBirthday());
			birthday.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LayoutInflater inflater = LayoutInflater
							.from(getActivity());
					final View timepickerview = inflater.inflate(
							R.layout.timepicker, null);
					ScreenInfo screenInfo = new ScreenInfo(getActivity());
					wheelMain = new WheelMain(timepickerview);
					wheelMain.screenheight = screenInfo.getHeight();
					// Picker starts from the shown text when it matches yyyy-MM-dd; otherwise, or
					// if parsing throws, the calendar stays at the current date.
					String time = birthday.getText().toString();
					Calendar calendar = Calendar.getInstance();
					if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
						try {
							calendar.setTime(dateFormat.parse(time));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					int year = calendar.get(Calendar.YEAR);
					// Calendar.MONTH is zero-based (January is 0) and is passed to
					// initDateTimePicker as is.
					int month = calendar.get(Calendar.MONTH);
					int day = calendar.get(Calendar.DATE);
					// 年月日选择器
					wheelMain.initDateTimePicker(year, month, day);
					new AlertDialog.Builder(getActivity())
							.setTitle(getString(R.string.str_select_time))
							.setView(timepickerview)
							.setPositiveButton(R.string.str_ok,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Both text and tag take the wheel's time, so the next
											// tap starts from the value just chosen when it
											// matches yyyy-MM-dd. Cancel leaves both unchanged.
											birthday.setText(wheelMain.getTime());
											birthday.setTag(wheelMain.getTime());
										}
									})
							.setNegativeButton(R.string.str_cancel,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).show();
				}
			});

			// createTextView shows the name matching the member's diploma id in the given list and
			// stores that id as the tag.
			xueli = createTextView(yyDataPool, R.id.xueli,
					yyDataPool.getXueli(), myself.getDiploma());
			xueli.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final ArrayList<IdNamePair> list = yyDataPool.getXueli();
					// Current tag is mapped to its list position so the choice dialog opens on the
					// selected entry; every list field below repeats this pattern.
					int index = yyDataPool.getKvsIndex(list, v.getTag());
					showSingleChoiceDialog(
							0,
							"请选择",
							list,
							index,
							new OnClickSingleChoiceDialogListener() {

								@Override
								public void onClickOk(IdNamePair idNamePair) {
									// A null pair from the dialog leaves the field untouched; the
									// toast runs only when DEBUG is set.
									if (idNamePair != null) {
										if (DEBUG) {
											Tools.showToast("选择："
													+ idNamePair.getName()
													+ ", id "
													+ idNamePair.getId());
										}
										setTextAndTag(xueli, idNamePair);
									}
								}

								@Override
								public void onClickCancel() {

								}
							});
				}
			});

			// Order matters: the city list needs the province tag and the district list needs
			// both, so these three must be created top-down.
			juzhudi_sheng = createTextView(yyDataPool, R.id.juzhudi_sheng,
					yyDataPool.getProvinces(), myself.getArea().getProvinceId());
			juzhudi_shi = createTextView(yyDataPool, R.id.juzhudi_shi,
					yyDataPool.getCitys((String) juzhudi_sheng.getTag()),
					myself.getArea().getCityId());
			juzhudi_qu = createTextView(yyDataPool, R.id.juzhudi_qu,
					yyDataPool.getAreas((String) juzhudi_sheng.getTag(),
							(String) juzhudi_shi.getTag()), myself.getArea()
							.getAreaId());

			juzhudi_sheng.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final ArrayList<IdNamePair> list = yyDataPool
							.getProvinces();
					int index = yyDataPool.getKvsIndex(list, v.getTag());
					showSingleChoiceDialog(
							0,
							"请选择",
							list,
							index,
							new OnClickSingleChoiceDialogListener() {

								@Override
								public void onClickOk(IdNamePair idNamePair) {
									if (idNamePair != null) {
										if (DEBUG) {
											Tools.showToast("选择："
													+ idNamePair.getName()
													+ ", id "
													+ idNamePair.getId());
										}
										setTextAndTag(juzhudi_sheng,
												idNamePair);
										// citys is looked up from the tag just written, so it
										// belongs to the new province; e.g. a province with cities
										// [A, B] where A has no districts ends with city A and an
										// empty district.
										ArrayList<IdNamePair> citys = yyDataPool
												.getCitys((String) juzhudi_sheng
														.getTag());
										// A new province resets city and district to the first
										// entries of its lists; a field whose list is empty is
										// cleared instead.
										if (citys.size() > 0) {
											setTextAndTag(juzhudi_shi,
													citys.get(0));
											ArrayList<IdNamePair> areas = yyDataPool
													.getAreas(
															(String) juzhudi_sheng
																	.getTag(),
															(String) juzhudi_shi
																	.getTag());
											if (areas.size() > 0) {
												setTextAndTag(juzhudi_qu,
														areas.get(0));
											} else {
												clearTextAndTag(juzhudi_qu);
											}
										} else {
											clearTextAndTag(juzhudi_shi);
											clearTextAndTag(juzhudi_qu);
										}
									}
								}

								@Override
								public void onClickCancel() {

								}
							});
				}
			});
			// City list depends on the current province tag, so after a province change this
			// picker offers only that province's cities.
			juzhudi_shi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final ArrayList<IdNamePair> list = yyDataPool
							.getCitys((String) juzhudi_sheng.getTag());
					int index = yyDataPool.getKvsIndex(list, v.getTag());
					showSingleChoiceDialog(
							0,
							"请选择",
							list,
							index,
							new OnClickSingleChoiceDialogListener() {

								@Override
								public void onClickOk(IdNamePair idNamePair) {
									if (idNamePair != null) {
										if (DEBUG) {
											Tools.showToast("选择："
													+ idNamePair.getName()
													+ ", id "
													+ idNamePair.getId());
										}
										setTextAndTag(juzhudi_shi, idNamePair);
										// Changing city resets the district to the first entry of
										// the new city's districts, or clears it when there are
										// none.
										ArrayList<IdNamePair> areas = yyDataPool
												.getAreas(
														(String) juzhudi_sheng
																.getTag(),
														(String) juzhudi_shi
																.getTag());
										if (areas.size() > 0) {
											setTextAndTag(juzhudi_qu,
													areas.get(0));
										} else {
											clearTextAndTag(juzhudi_qu);
										}
									}
								}

								@Override
								public void onClickCancel() {

								}
							});
				}
			});

			juzhudi_qu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// District list is keyed by both province and city tags; an empty tag from a
					// cleared field is passed as is.
					final ArrayList<IdNamePair> list = yyDataPool.getAreas(
							(String) juzhudi_sheng.getTag(),
							(String) juzhudi_shi.getTag());
					int index = yyDataPool.getKvsIndex(list, v.getTag());
					showSingleChoiceDialog(
							0,
							"请选择",
							list,
							index,
							new OnClickSingleChoiceDialogListener() {

								@Override
								public void onClickOk(IdNamePair idNamePair) {
									if (idNamePair != null) {
										if (DEBUG) {
											Tools.showToast("选择："
													+ idNamePair.getName()
													+ ", id "
													+ idNamePair.getId());
										}
										setTextAndTag(juzhudi_qu, idNamePair);
									}
								}

								@Override
								public void onClickCancel() {

								}
							});
				}
			});

			// Height's tag is an id from convertHeight2Id, not the raw height; getModifyInfo(true)
			// converts it back with convertId2Height before upload.
			height = createTextView(yyDataPool, R.id.height,
					yyDataPool.getHeight(),
					yyDataPool.convertHeight2Id(myself.getHeight()));
			height.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final ArrayList<IdNamePair> list = yyDataPool.getHeight();
					int index = yyDataPool.getKvsIndex(list, v.getTag());
					showSingleChoiceDialog(
							0,
							"请选择",
							list,
							index,
							new OnClickSingleChoiceDialogListener() {

								@Override
								public void onClickOk(IdNamePair idNamePair) {
									if (idNamePair != null) {
										if (DEBUG) {
											Tools.showToast("选择："
													+ idNamePair.getName()
													+ ", id "
													+ idNamePair.getId());
										}
										setTextAndTag(height, idNamePair);
									}
								}

								@Override
								public void onClickCancel() {

								}
							});
				}
			});

			weight = createTextView(yyDataPool, R.id.weight,
					yyDataPool.getWeight(), myself.getWeight());
			weight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final ArrayList<IdNamePair> list = yyDataPool.getWeight();
					int index = yyDataPool.getKvsIndex(list, v.getTag());
					// When the lookup yields 0, the dialog opens at position 90 if getGender()
					// returns 1, else at 115, instead of the top; a stored value at position 0 is
					// redirected the same way. The tag changes only when the user confirms.
					if (index == 0) {
						if (myself.getGender() == 1) {
							index = 90;
						} else {
							index = 115;
						}
					}
					showSingleChoiceDialog(
							0,
							"请选择",
							list,
							index,
							new OnClickSingleChoiceDialogListener() {

								@Override
								public void onClickOk(IdNamePair idNamePair) {
									if (idNamePair != null) {
										if (DEBUG) {
											Tools.showToast("选择："
													+ idNamePair.getName()
													+ ", id "
													+ idNamePair.getId());
										}
										setTextAndTag(weight, idNamePair);
									}
								}

								@Override
								public void onClickCancel() {

								}
							});
				}
			});

			xuexing = createTextView(yyDataPool, R.id.xuexing,
					yyDataPool.getXuexing(), myself.getBloodType());
			xuexing.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final ArrayList<IdNamePair> list = yyDataPool.getXuexing();
					int index = yyDataPool.getKvsIndex(list, v.getTag());
					showSingleChoiceDialog(
							0,
							"请选择",
							list,
							index,
							new OnClickSingleChoiceDialogListener() {

								@Override
								public void onClickOk(IdNamePair idNamePair) {
									if (idNamePair != null) {
										if (DEBUG) {
											Tools.showToast("选择："
													+ idNamePair.getName()
													+ ", id "
													+ idNamePair.getId());
										}
										setTextAndTag(xuexing, idNamePair);
									}
								}

								@Override
								public void onClickCancel() {

								}
							});
				}
			});

			shouru = createTextView(yyDataPool, R.id.shouru,
					yyDataPool.getShouru(), myself.getIncome());
			shouru.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final ArrayList<IdNamePair> list = yyDataPool.getShouru();
					int index = yyDataPool.getKvsIndex(list, v.getTag());
					showSingleChoiceDialog(
							0,
							"请选择",
							list,
							index,
							new OnClickSingleChoiceDialogListener() {

								@Override
								public void onClickOk(IdNamePair idNamePair) {
									if (idNamePair != null) {
										if (DEBUG) {
											Tools.showToast("选择："
													+ idNamePair.getName()
													+ ", id "
													+ idNamePair.getId());
										}
										setTextAndTag(shouru, idNamePair);
									}
								}

								@Override
								public void onClickCancel() {

								}
							});
				}
			});

			work = createTextView(yyDataPool, R.id.work, yyDataPool.getWork(),
					myself.getWork());
			work.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final ArrayList<IdNamePair> list = yyDataPool.getWork();
					int index = yyDataPool.getKvsIndex(list, v.getTag());
					showSingleChoiceDialog(
							0,
							"请选择",
							list,
							index,
							new OnClickSingleChoiceDialogListener() {

								@Override
								public void onClickOk(IdNamePair idNamePair) {
									if (idNamePair != null) {
										if (DEBUG) {
											Tools.showToast("选择："
													+ idNamePair.getName()
													+ ", id "
													+ idNamePair.getId());
										}
										setTextAndTag(work, idNamePair);
									}
								}

								@Override
								public void onClickCancel() {

								}
							});
				}
			});

			house = createTextView(yyDataPool, R.id.house,
					yyDataPool.getHouse(), myself.getHouseStatus());
			house.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final ArrayList<IdNamePair> list = yyDataPool.getHouse();
					int index = yyDataPool.getKvsIndex(list, v.getTag());
					showSingleChoiceDialog(
							0,
							"请选择",
							list,
							index,
							new OnClickSingleChoiceDialogListener() {

								@Override
								public void onClickOk(IdNamePair idNamePair) {
									if (idNamePair != null) {
										if (DEBUG) {
											Tools.showToast("选择："
													+ idNamePair.getName()
													+ ", id "
													+ idNamePair.getId());
										}
										setTextAndTag(house, idNamePair);
									}
								}

								@Override
								public void onClickCancel() {

								}
							});
				}
			});

			hunyin = createTextView(yyDataPool, R.id.hunyin,
					yyDataPool.getHunyin(), myself.getMaritalStatus());
			hunyin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final ArrayList<IdNamePair> list = yyDataPool.getHunyin();
					int index = yyDataPool.getKvsIndex(list, v.getTag());
					showSingleChoiceDialog(
							0,
							"请选择",
							list,
							index,
							new OnClickSingleChoiceDialogListener() {

								@Override
								public void onClickOk(IdNamePair idNamePair) {
									if (idNamePair != null) {
										if (DEBUG) {
											Tools.showToast("选择："
													+ idNamePair.getName()
													+ ", id "
													+ idNamePair.getId());
										}
										setTextAndTag(hunyin, idNamePair);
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
					// Uses the same unconverted mode as onCancel; on any difference a background
					// upload is started and the dialog closes without waiting for its result.
					ModifyInfo modifyInfo = getModifyInfo(false);
					if (modifyInfoTemp.toString()
							.equals(modifyInfo.toString()) == false) {
						upload(true);
					}

					// dismiss() goes through the override below, so closing still works after
					// state has been saved; onCancel is then reported whether or not an upload
					// began.
					dismiss();
					if (mListener != null) {
						mListener.onCancel();
					}
				}
			});
			v.findViewById(R.id.btn_ok).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Foreground upload: the dialog stays open, and onSuccess closes it
							// and calls onOk only when the server reports success.
							upload(false);
						}
					});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keyboard starts hidden, and the window resizes for it when it is shown.
		getDialog()
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	private void upload(boolean isBackSave) {
		// Flag is set before the task is created so onResponeStart already sees the right mode.
		isBackgroundSave = isBackSave;
		AchiveInterface apiInterface = new AchiveInterface(getActivity());
		YYPreferences pref = YYPreferences.getInstance(getActivity());
		APIAsyncTask task = apiInterface.uploadMyInfoAsync(
				pref.getCurrentMemberId(), getModifyInfo(true), this);
		// Registering with the activity lets removeAsyncTask and cancelAllAsyncTask reach this
		// task; if the cast fails, the error is printed and the task is not registered.
		try {
			((YYBaseActivity) getActivity()).addAPIAsyncTask(task);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a fresh ModifyInfo from the field tags only, ignoring their text. isSave true
	 * converts the height id to a height; false keeps the id, which is what change detection uses.
	 * Any exception, such as a field still null, is printed and the partly filled object is
	 * returned.
	 */
	public ModifyInfo getModifyInfo(boolean isSave) {
		ModifyInfo modifyInfo = new ModifyInfo();
		try {
			modifyInfo.setBirthday((String) birthday.getTag());
			modifyInfo.setDiploma((String) xueli.getTag());
			// Area is assembled from the three cascading tags, so a cleared city or district
			// contributes an empty string.
			modifyInfo.setArea(new Area((String) juzhudi_sheng.getTag(),
					(String) juzhudi_shi.getTag(), (String) juzhudi_qu.getTag()));
			if (isSave) {
				YYDataPool yyDataPool = YYDataPool.getInstance(getActivity());
				modifyInfo.setHeight(yyDataPool.convertId2Height((String) height.getTag()));
			} else {
				modifyInfo.setHeight((String) height.getTag());
			}
			modifyInfo.setWeight((String) weight.getTag());
			modifyInfo.setBloodType((String) xuexing.getTag());
			modifyInfo.setIncome((String) shouru.getTag());
			modifyInfo.setWork((String) work.getTag());
			modifyInfo.setHouseStatus((String) house.getTag());
			modifyInfo.setMaritalStatus((String) hunyin.getTag());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return modifyInfo;
	}

	/**
	 * Opens a SingleChoiceDialog with the title, the list and the preselected position which,
	 * shown under the fragment tag "dialog"; the listener is attached only when non-null.
	 */
	public void showSingleChoiceDialog(int type, String title,
			ArrayList<IdNamePair> list, int which,
			OnClickSingleChoiceDialogListener listener) {
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = getActivity().getSupportFragmentManager()
				.findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}

		ft.addToBackStack(null);
		SingleChoiceDialog newFragment = SingleChoiceDialog.newInstance(title,
				list, which);
		if (listener != null) {
			newFragment.setOnClickSingleChoiceDialogListener(listener);
		}
		newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
	}

	/**
	 * Binds one field from the layout root: the text is the name for id in array and the tag is id
	 * itself, so the initial tag is the member's raw value even when the name lookup finds
	 * nothing.
	 */
	private TextView createTextView(YYDataPool yyDataPool, int resId,
			List<IdNamePair> array, String id) {
		TextView view = (TextView) v.findViewById(resId);
		view.setText(yyDataPool.getKvsName(array, id));
		view.setTag(id);
		return view;
	}

	/**
	 * Keeps text and tag in step; every picker's OK path writes through here.
	 */
	private void setTextAndTag(TextView view, IdNamePair idNamePair) {
		view.setText(idNamePair.getName());
		view.setTag(idNamePair.getId());
	}

	/**
	 * Clears both, so a cleared field sends an empty string rather than its previous id.
	 */
	private void clearTextAndTag(TextView view) {
		view.setText("");
		view.setTag("");
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Back or outside cancel: any difference from the snapshot starts a background upload and
		// onBackCancel is not called; with no change, or no member, only onBackCancel is reported.
		if (modifyInfoTemp != null
				&& modifyInfoTemp.toString().equals(
						getModifyInfo(false).toString()) == false) {
			upload(true);
		} else {
			if (mListener != null) {
				mListener.onBackCancel();
			}
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			// DialogFragment.show throws IllegalStateException once state is saved; the fallback
			// adds the fragment with commitAllowingStateLoss so the dialog still appears.
			super.show(manager, tag);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void onResponeStart(int tag) {
		// Only tag-16 responses from a foreground upload show the loading dialog.
		if (tag == 16) {
			if (isBackgroundSave == false) {
				try {
					((YYBaseActivity) getActivity())
							.showLoadingDialog("正在上传资料");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		try {
			// For any tag, an existing loading dialog gets a back-cancel listener that cancels
			// every task the activity tracks.
			LoadingDialog loadingDialog = ((YYBaseActivity) getActivity())
					.getLoadingDialog();
			if (loadingDialog != null) {
				loadingDialog
						.setOnBackCancelListener(
								new IOnBackCancelListener() {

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
		// A background upload's result gets only the flag reset and the cleanup below, since that
		// dialog was already dismissed.
		if (tag == 16) {
			if (object instanceof APISucceed) {
				if (isBackgroundSave == false) {
					APISucceed succeed = (APISucceed) object;
					boolean isSucceed = succeed.isSucceed();
					String msg = succeed.getMsg();
					// A failed result keeps this dialog open and shows its message, if any; a
					// successful one calls onOk, closes the dialog and shows the success toast.
					if (isSucceed == false) {
						if (StringUtils.isEmpty(msg) == false) {
							Tools.showToast(msg);
						}
					} else {
						if (mListener != null) {
							mListener.onOk();
						}
						try {
							// Goes through the override, so a saved state does not make dismissal
							// throw.
							dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// When DEBUG is set, the server message is appended after a colon.
						Tools.showToast("上传资料成功" + (DEBUG ? ":" + msg : ""));
					}
				}
			}
			// Reset for every tag-16 result, whatever the object, so the next upload starts from
			// the foreground default.
			isBackgroundSave = false;
		}
		// Cleanup runs for every tag: the task is dropped from the activity and any loading dialog
		// is closed; once detached, getActivity() may be null, and that exception is caught and
		// printed.
		try {
			((YYBaseActivity) getActivity()).removeAsyncTask(tag);
			((YYBaseActivity) getActivity()).dismissLoadingDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
		if (tag == 16) {
			// Failure message is shown only for a foreground upload with a non-empty message; the
			// dialog stays open so the user can retry.
			if (isBackgroundSave == false && StringUtils.isEmpty(strMsg) == false) {
				Tools.showToast(strMsg);
			}
			isBackgroundSave = false;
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
		try {
			// State-loss dismissal is tried first; if it throws, plain dismiss is tried instead.
			super.dismissAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
			super.dismiss();
		}
	}

	/**
	 * Callbacks from this dialog to its owner; see mListener for when each one fires.
	 */
	public interface IBtnOnClickListener {
		public void onOk();

		public void onCancel();

		public void onBackCancel();
	}
}
