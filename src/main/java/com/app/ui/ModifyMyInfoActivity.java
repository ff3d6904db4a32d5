/*
 * Lets the signed-in member edit dictionary-backed profile fields and upload them. Each field view
 * keeps the value to submit in its tag and the display name in its text. onCreate snapshots the
 * member's data as a ModifyInfo, fills every view from YYDataPool lists, and wires each view to a
 * single-choice, multi-choice or date dialog that rewrites text and tag together; the residence
 * views cascade, so a new province or city resets the levels below it. getModifyInfo reads all
 * tags back into a ModifyInfo, which serves both the unsaved-change check, by comparing toString
 * output with the snapshot, and the upload. Saving from the action bar uploads in the foreground
 * and finishes with RESULT_OK on success, while leaving with unsaved changes starts a background
 * upload, told apart by isBackgroundSave, and shows a confirmation dialog.
 */
package com.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.widget.ConfirmDialog;
import com.app.widget.ConfirmDialog.IBtnOnClickListener;
import com.app.widget.MultiChoiceDialog;
import com.app.widget.MultiChoiceDialog.OnClickMultiChoiceDialogListener;
import com.app.widget.SingleChoiceDialog;
import com.app.widget.SingleChoiceDialog.OnClickSingleChoiceDialogListener;
import com.app.widget.selecttime.JudgeDate;
import com.app.widget.selecttime.ScreenInfo;
import com.app.widget.selecttime.WheelMain;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.ui.fragment.ActionBarFragment.IActionBarBackOnClickListener;
import com.yy.ui.fragment.ActionBarFragment.IActionBarRightBtnOnClickListener;
import com.yy.util.LogUtils;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.LoadingDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 只能修改有字典的项.
 */
public class ModifyMyInfoActivity extends YYBaseActivity implements OnClickListener,
        HttpResponeCallBack {
    /**
     * Display only: it gets text but no tag, and getModifyInfo never reads it, so the ID is never
     * part of the upload or the change check.
     */
    private TextView my_id;
    /**
     * Its tag holds the "yyyy-MM-dd" string that getModifyInfo submits. The text is also reparsed
     * each time the picker opens, so text and tag are always written together.
     */
    private TextView birthday;
    /** 收入 */
    private TextView shouru;
    /** 居住地-省 */
    private TextView juzhudi_sheng;
    /** 居住地-市 */
    private TextView juzhudi_shi;
    /** 居住地-区 */
    private TextView juzhudi_qu;
    /** 身高 */
    private TextView height;
    /** 体重 */
    private TextView weight;
    /** 学历 */
    private TextView xueli;
    /** 血型 */
    private TextView xuexing;
    /** 职业 */
    private TextView work;
    /** 魅力部位 */
    private TextView meilibuwei;
    /** 住房 */
    private TextView house;
    /** 性偏好 */
    private TextView like_sex;
    /** 婚姻 */
    private TextView hunyin;
    /** 异地恋 */
    private TextView yidilian;
    /** 婚前性行为 */
    private TextView premarital_sex;
    /** 父母是否和你在一起生活 */
    private TextView parents_live_with;
    /** 子女状况 */
    private TextView child_status;

    /** 兴趣爱好 */
    private TextView interset;
    /** 性格 */
    private TextView character;
    /**
     * Working copy of the hobby dictionary with check flags set from the member's hobbies. The
     * multi-choice dialog is given this list, and a confirmed result replaces it, so the next
     * dialog opens with the last confirmed choices.
     */
    private ArrayList<IdNamePair> intersets;
    /**
     * Same role as intersets, for the disposition dictionary and the character view.
     */
    private ArrayList<IdNamePair> characters;
    /**
     * Its pattern matches the one JudgeDate.isDate checks before parsing, so only text already in
     * that form reaches parse().
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Rebuilt on every birthday click around a freshly inflated picker view. The dialog's OK
     * handler reads the time from this field, so it must hold the picker that belongs to the
     * dialog currently shown.
     */
    WheelMain wheelMain;
    /**
     * Non-null only while the leave-confirmation dialog is showing. Every button handler and the
     * back-cancel handler set it back to null, so a stale reference is not dismissed twice.
     */
    private ConfirmDialog mConfirmDialog = null;
    // 如果为true,返回应该退出后台保存
    private boolean isBackgroundSave = false;
    // 记录用户开始进入Activity时候资料内容
    private ModifyInfo modifyInfoTemp;

    /**
     * Setup order matters: the province view is built before the city view and the city before the
     * district, because each lower list is looked up from the tags of the views above it. The
     * snapshot is taken before any view can be edited.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_my_info_main_layout);
        ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager()
                .findFragmentById(R.id.action_bar_fragment);
        actionBarFragment.setBackOnClickListener(new IActionBarBackOnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the form with isSave false, so height stays a dictionary id. The result is
                // compared as a string with the snapshot taken in onCreate.
                ModifyInfo modifyInfo = getModifyInfo(false);
                LogUtils.i("Dev", "modifyInfoTemp.toString():" + (modifyInfoTemp.toString()));
                LogUtils.i("Dev", "modifyInfo.toString():" + (modifyInfo.toString()));
                // 提交的数据，没有修改过
                if (modifyInfoTemp.toString().equals(modifyInfo.toString())) {
                    LogUtils.i("Dev", "没修改");
                    // Equal strings mean nothing was edited, so the screen closes without
                    // uploading.
                    finish();
                } else {
                    // 提交的数据，有修改过
                    LogUtils.i("Dev", "修改过");
                    // Any difference leads to the confirmation flow, which also starts a
                    // background upload at once.
                    confirmLeave();
                }
            }
        });
        actionBarFragment.setRightBtnOnClickListener(new IActionBarRightBtnOnClickListener() {

            @Override
            public void onClick(View v) {
                // Foreground save: a success reply finishes the screen with RESULT_OK, and a
                // failure leaves it open.
                upload(false);
            }
        });
        actionBarFragment.setTitleName(R.string.str_modify_my_info);
        actionBarFragment.setRightBtnName(R.string.str_modify_my_info_save);

        // With no current member, setup stops here, so no field view is filled or given a listener
        // and modifyInfoTemp stays null.
        Member myself = YYApplication.getInstance().getCurrentMember();
        if (myself == null) {
            return;
        }
        final YYDataPool yyDataPool = YYDataPool.getInstance(mContext);
        // Baseline for the unsaved-change check. It is replaced only after a background upload
        // succeeds.
        modifyInfoTemp = new ModifyInfo(mContext, myself); // 记录最开始的资料数据
        // 信息完成度
        TextView title = (TextView) findViewById(R.id.title);
        String old = getString(R.string.str_modify_my_info_title);
        String preValue = myself.getInfoLevel() + "%";
        // An empty or missing level is replaced by "1%" before formatting.
        if ("%".equals(preValue) || "null%".equals(preValue)) {
            preValue = "1%";
        }
        // The format string receives the percent text; for example a level of 45 gives preValue
        // "45%".
        String text = String.format(old, preValue);
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // Colours the title text from character offset 8 to the end, so the span covers the
        // formatted percent only if the fixed prefix of the localized string is 8 characters long.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#72d2c1")), 8,
                text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        title.setText(style);

        // 个人ID。无法修改
        my_id = (TextView) findViewById(R.id.my_id);
        // Shown as text only; no tag is set because the ID is never submitted.
        my_id.setText(myself.getId());
        // 生日
        birthday = (TextView) findViewById(R.id.birthday);
        birthday.setText(myself.getBirthday());
        // The tag starts as the member's stored birthday so that an untouched form matches the
        // snapshot.
        birthday.setTag(myself.getBirthday());
        birthday.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(ModifyMyInfoActivity.this);
                // A new picker layout is inflated for every dialog, so no wheel state carries over
                // between openings.
                final View timepickerview = inflater.inflate(R.layout.timepicker, null);
                ScreenInfo screenInfo = new ScreenInfo(ModifyMyInfoActivity.this);
                wheelMain = new WheelMain(timepickerview);
                wheelMain.screenheight = screenInfo.getHeight();
                String time = birthday.getText().toString();
                Calendar calendar = Calendar.getInstance();
                // Text that is not a valid "yyyy-MM-dd" date, including an empty birthday, leaves
                // the calendar at the current date, and the picker opens there.
                if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
                    try {
                        calendar.setTime(dateFormat.parse(time));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Calendar.MONTH is zero-based, for example 0 for January; the value is passed to
                // the picker unchanged.
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                wheelMain.initDateTimePicker(year, month, day);
                new AlertDialog.Builder(ModifyMyInfoActivity.this)
                        .setTitle(getString(R.string.str_select_time))
                        .setView(timepickerview)
                        .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Text and tag are both set from the picker, so the displayed date
                                // and the submitted date cannot differ. Cancel leaves both
                                // untouched.
                                birthday.setText(wheelMain.getTime());
                                birthday.setTag(wheelMain.getTime());
                            }
                        })
                        .setNegativeButton(R.string.str_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();

            }
        });
        // 只能修改有字典的项.
        // 学历
        xueli = createTextView(R.id.xueli, yyDataPool.getXueli(), myself.getDiploma());
        // Single-choice flow shared by every dictionary field below: take the dictionary list,
        // find the position of the current tag with getKvsIndex, open the dialog there, and on OK
        // write the chosen pair's name to the text and its id to the tag. A null pair or Cancel
        // changes nothing.
        xueli.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<IdNamePair> list = yyDataPool.getXueli();
                int index = yyDataPool.getKvsIndex(list, v.getTag());
                // The type argument is always 0 here, and the title is the same prompt string in
                // every single-choice call.
                showSingleChoiceDialog(0, "请选择", list, index,
                        new OnClickSingleChoiceDialogListener() {
                            @Override
                            public void onClickOk(IdNamePair idNamePair) {
                                if (idNamePair != null) {
                                    if (LogUtils.DEBUG) {
                                        Tools.showToast("选择：" + idNamePair.getName() + ", id "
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

        // 居住地-省
        juzhudi_sheng = createTextView(R.id.juzhudi_sheng, yyDataPool.getProvinces(), myself
                .getArea().getProvinceId());
        // Province selection also resets the city and district, so the three tags never point to a
        // city or district from another province.
        juzhudi_sheng.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<IdNamePair> list = yyDataPool.getProvinces();
                int index = yyDataPool.getKvsIndex(list, v.getTag());
                showSingleChoiceDialog(0, "请选择", list, index,
                        new OnClickSingleChoiceDialogListener() {
                            @Override
                            public void onClickOk(IdNamePair idNamePair) {
                                if (idNamePair != null) {
                                    if (LogUtils.DEBUG) {
                                        Tools.showToast("选择：" + idNamePair.getName() + ", id "
                                                + idNamePair.getId());
                                    }
                                    setTextAndTag(juzhudi_sheng, idNamePair);

                                    // 如果点击省，市区应该有相应的选择
                                    ArrayList<IdNamePair> citys = yyDataPool
                                            .getCitys((String) juzhudi_sheng.getTag());
                                    // The province tag must be set before this lookup, because the
                                    // city list is read from it. If the new province has no
                                    // cities, the city and district views are cleared.
                                    if (citys.size() > 0) {
                                        // The first city becomes the default. Its tag must be set
                                        // before getAreas runs, which then fills the district with
                                        // that city's first entry. If that city has no districts,
                                        // the district is cleared.
                                        setTextAndTag(juzhudi_shi, citys.get(0));
                                        // 区的联动，取得第一个市选项的区
                                        ArrayList<IdNamePair> areas = yyDataPool.getAreas(
                                                (String) juzhudi_sheng.getTag(),
                                                (String) juzhudi_shi.getTag());
                                        // For example, choosing a province whose first city has
                                        // districts fills the district with that city's first
                                        // district; a city with none leaves the district text and
                                        // tag empty.
                                        if (areas.size() > 0) {
                                            setTextAndTag(juzhudi_qu, areas.get(0));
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
        // 居住地-市
        juzhudi_shi = createTextView(R.id.juzhudi_shi,
                yyDataPool.getCitys((String) juzhudi_sheng.getTag()), myself.getArea().getCityId());
        // The list is fetched again on each click from the current province tag, so it follows any
        // province chosen since onCreate.
        juzhudi_shi.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the province tag was cleared to an empty string, this lookup receives that
                // empty id.
                ArrayList<IdNamePair> list = yyDataPool.getCitys((String) juzhudi_sheng.getTag());
                int index = yyDataPool.getKvsIndex(list, v.getTag());
                showSingleChoiceDialog(0, "请选择", list, index,
                        new OnClickSingleChoiceDialogListener() {
                            @Override
                            public void onClickOk(IdNamePair idNamePair) {
                                if (idNamePair != null) {
                                    if (LogUtils.DEBUG) {
                                        Tools.showToast("选择：" + idNamePair.getName() + ", id "
                                                + idNamePair.getId());
                                    }
                                    // The city tag must be set before getAreas below, which reads
                                    // it to find the districts of the new city.
                                    setTextAndTag(juzhudi_shi, idNamePair);

                                    // 如果点击市，区应该有相应的选择
                                    ArrayList<IdNamePair> areas = yyDataPool.getAreas(
                                            (String) juzhudi_sheng.getTag(),
                                            (String) juzhudi_shi.getTag());
                                    // With no districts for the chosen city, the district view
                                    // is cleared.
                                    if (areas.size() > 0) {
                                        setTextAndTag(juzhudi_qu, areas.get(0));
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

        // 居住地-区
        juzhudi_qu = createTextView(R.id.juzhudi_qu, yyDataPool.getAreas(
                (String) juzhudi_sheng.getTag(), (String) juzhudi_shi.getTag()), myself.getArea()
                .getAreaId());
        // The district list depends on both the province and city tags as they are at click time,
        // so it stays consistent with the cascade above.
        juzhudi_qu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<IdNamePair> list = yyDataPool.getAreas((String) juzhudi_sheng.getTag(),
                        (String) juzhudi_shi.getTag());
                int index = yyDataPool.getKvsIndex(list, v.getTag());
                showSingleChoiceDialog(0, "请选择", list, index,
                        new OnClickSingleChoiceDialogListener() {
                            @Override
                            public void onClickOk(IdNamePair idNamePair) {
                                if (idNamePair != null) {
                                    if (LogUtils.DEBUG) {
                                        Tools.showToast("选择：" + idNamePair.getName() + ", id "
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

        // 身高
        height = createTextView(R.id.height, yyDataPool.getHeight(),
                yyDataPool.convertHeight2Id(myself.getHeight()));
        // The height tag holds a dictionary id, not a height; convertHeight2Id maps the member's
        // stored height to that id here, and getModifyInfo(true) maps it back with
        // convertId2Height for upload.
        height.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<IdNamePair> list = yyDataPool.getHeight();
                int index = yyDataPool.getKvsIndex(list, v.getTag());
                showSingleChoiceDialog(0, "请选择", list, index,
                        new OnClickSingleChoiceDialogListener() {
                            @Override
                            public void onClickOk(IdNamePair idNamePair) {
                                if (idNamePair != null) {
                                    if (LogUtils.DEBUG) {
                                        Tools.showToast("选择：" + idNamePair.getName() + ", id "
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
        // 体重
        weight = createTextView(R.id.weight, yyDataPool.getWeight(), myself.getWeight());
        // Same single-choice flow, with a default opening position when no match is found.
        weight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<IdNamePair> list = yyDataPool.getWeight();
                int index = yyDataPool.getKvsIndex(list, v.getTag());
                // 如果是零的话，按性别设定默认选中项
                if (index == 0) {
                    // A result of 0 from getKvsIndex is replaced by a fixed list position chosen
                    // by gender: 90 when getGender() is 1, otherwise 115. Since 0 is also a real
                    // first position, a tag matching the first entry opens at the gender default
                    // as well.
                    if (myself.getGender() == 1) {
                        index = 90;
                    } else {
                        index = 115;
                    }
                }

                showSingleChoiceDialog(0, "请选择", list, index,
                        new OnClickSingleChoiceDialogListener() {
                            @Override
                            public void onClickOk(IdNamePair idNamePair) {
                                if (idNamePair != null) {
                                    if (LogUtils.DEBUG) {
                                        Tools.showToast("选择：" + idNamePair.getName() + ", id "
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
        // 血型
        xuexing = createTextView(R.id.xuexing, yyDataPool.getXuexing(), myself.getBloodType());
        // Same single-choice flow over the blood-type dictionary; only text and tag of this view
        // change.
        xuexing.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<IdNamePair> list = yyDataPool.getXuexing();
                int index = yyDataPool.getKvsIndex(list, v.getTag());
                showSingleChoiceDialog(0, "请选择", list, index,
                        new OnClickSingleChoiceDialogListener() {
                            @Override
                            public void onClickOk(IdNamePair idNamePair) {
                                if (idNamePair != null) {
                                    if (LogUtils.DEBUG) {
                                        Tools.showToast("选择：" + idNamePair.getName() + ", id "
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
        // 收入
        shouru = createTextView(R.id.shouru, yyDataPool.getShouru(), myself.getIncome());
        // Same single-choice flow over the income dictionary; the tag is submitted as the income
        // value.
        shouru.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<IdNamePair> list = yyDataPool.getShouru();
                int index = yyDataPool.getKvsIndex(list, v.getTag());
                showSingleChoiceDialog(0, "请选择", list, index,
                        new OnClickSingleChoiceDialogListener() {
                            @Override
                            public void onClickOk(IdNamePair idNamePair) {
                                if (idNamePair != null) {
                                    if (LogUtils.DEBUG) {
                                        Tools.showToast("选择：" + idNamePair.getName() + ", id "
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
        // 职业
        work = createTextView(R.id.work, yyDataPool.getWork(), myself.getWork());
        // Same single-choice flow over the work dictionary.
        work.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<IdNamePair> list = yyDataPool.getWork();
                int index = yyDataPool.getKvsIndex(list, v.getTag());
                showSingleChoiceDialog(0, "请选择", list, index,
                        new OnClickSingleChoiceDialogListener() {
                            @Override
                            public void onClickOk(IdNamePair idNamePair) {
                                if (idNamePair != null) {
                                    if (LogUtils.DEBUG) {
                                        Tools.showToast("选择：" + idNamePair.getName() + ", id "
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

        // 魅力部位
        meilibuwei = createTextView(R.id.meilibuwei, yyDataPool.getMeilibuwei(), myself.getCharm());
        // Same single-choice flow over the charm-area dictionary.
        meilibuwei.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<IdNamePair> list = yyDataPool.getMeilibuwei();
                int index = yyDataPool.getKvsIndex(list, v.getTag());
                showSingleChoiceDialog(0, "请选择", list, index,
                        new OnClickSingleChoiceDialogListener() {
                            @Override
                            public void onClickOk(IdNamePair idNamePair) {
                                if (idNamePair != null) {
                                    if (LogUtils.DEBUG) {
                                        Tools.showToast("选择：" + idNamePair.getName() + ", id "
                                                + idNamePair.getId());
                                    }
                                    setTextAndTag(meilibuwei, idNamePair);
                                }
                            }

                            @Override
                            public void onClickCancel() {
                            }
                        });
            }

        });
        // 住房
        house = createTextView(R.id.house, yyDataPool.getHouse(), myself.getHouseStatus());
        // Same single-choice flow over the housing dictionary.
        house.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<IdNamePair> list = yyDataPool.getHouse();
                int index = yyDataPool.getKvsIndex(list, v.getTag());
                showSingleChoiceDialog(0, "请选择", list, index,
                        new OnClickSingleChoiceDialogListener() {
                            @Override
                            public void onClickOk(IdNamePair idNamePair) {
                                if (idNamePair != null) {
                                    if (LogUtils.DEBUG) {
                                        Tools.showToast("选择：" + idNamePair.getName() + ", id "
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

        // 异地恋
        yidilian = createTextView(R.id.yidilian, yyDataPool.getYiDiLian(), myself.getYiDiLian());
        // Same single-choice flow over the long-distance-relationship dictionary.
        yidilian.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<IdNamePair> list = yyDataPool.getYiDiLian();
                int index = yyDataPool.getKvsIndex(list, v.getTag());
                showSingleChoiceDialog(0, "请选择", list, index,
                        new OnClickSingleChoiceDialogListener() {
                            @Override
                            public void onClickOk(IdNamePair idNamePair) {
                                if (idNamePair != null) {
                                    if (LogUtils.DEBUG) {
                                        Tools.showToast("选择：" + idNamePair.getName() + ", id "
                                                + idNamePair.getId());
                                    }
                                    setTextAndTag(yidilian, idNamePair);
                                }
                            }

                            @Override
                            public void onClickCancel() {
                            }
                        });
            }

        });
        // 婚前性行为
        premarital_sex = createTextView(R.id.premarital_sex, yyDataPool.getPremaritalSex(),
                myself.getPremaritalSex());
        // Same single-choice flow over the premarital-sex dictionary.
        premarital_sex.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<IdNamePair> list = yyDataPool.getPremaritalSex();
                int index = yyDataPool.getKvsIndex(list, v.getTag());
                showSingleChoiceDialog(0, "请选择", list, index,
                        new OnClickSingleChoiceDialogListener() {
                            @Override
                            public void onClickOk(IdNamePair idNamePair) {
                                if (idNamePair != null) {
                                    if (LogUtils.DEBUG) {
                                        Tools.showToast("选择：" + idNamePair.getName() + ", id "
                                                + idNamePair.getId());
                                    }
                                    setTextAndTag(premarital_sex, idNamePair);
                                }
                            }

                            @Override
                            public void onClickCancel() {
                            }
                        });
            }

        });
        // 父母是否和你在一起居住
        parents_live_with = createTextView(R.id.parents_live_with,
                yyDataPool.getParentsLiveWith(), myself.getParentsLiveWith());
        // Same single-choice flow over the parents-living-together dictionary.
        parents_live_with.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<IdNamePair> list = yyDataPool.getParentsLiveWith();
                int index = yyDataPool.getKvsIndex(list, v.getTag());
                showSingleChoiceDialog(0, "请选择", list, index,
                        new OnClickSingleChoiceDialogListener() {
                            @Override
                            public void onClickOk(IdNamePair idNamePair) {
                                if (idNamePair != null) {
                                    if (LogUtils.DEBUG) {
                                        Tools.showToast("选择：" + idNamePair.getName() + ", id "
                                                + idNamePair.getId());
                                    }
                                    setTextAndTag(parents_live_with, idNamePair);
                                }
                            }

                            @Override
                            public void onClickCancel() {
                            }
                        });
            }

        });
        // 子女状况
        child_status = createTextView(R.id.child_status, yyDataPool.getChildStatus(),
                myself.getChildStatus());
        // Same single-choice flow over the child-status dictionary.
        child_status.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<IdNamePair> list = yyDataPool.getChildStatus();
                int index = yyDataPool.getKvsIndex(list, v.getTag());
                showSingleChoiceDialog(0, "请选择", list, index,
                        new OnClickSingleChoiceDialogListener() {
                            @Override
                            public void onClickOk(IdNamePair idNamePair) {
                                if (idNamePair != null) {
                                    if (LogUtils.DEBUG) {
                                        Tools.showToast("选择：" + idNamePair.getName() + ", id "
                                                + idNamePair.getId());
                                    }
                                    setTextAndTag(child_status, idNamePair);
                                }
                            }

                            @Override
                            public void onClickCancel() {
                            }
                        });
            }

        });
        // 性偏好
        like_sex = createTextView(R.id.like_sex, yyDataPool.getLike_sex(), myself.getiLikeType());
        // Same single-choice flow over the sexual-preference dictionary; its tag is submitted
        // through setiLikeType.
        like_sex.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<IdNamePair> list = yyDataPool.getLike_sex();
                int index = yyDataPool.getKvsIndex(list, v.getTag());
                showSingleChoiceDialog(0, "请选择", list, index,
                        new OnClickSingleChoiceDialogListener() {
                            @Override
                            public void onClickOk(IdNamePair idNamePair) {
                                if (idNamePair != null) {
                                    if (LogUtils.DEBUG) {
                                        Tools.showToast("选择：" + idNamePair.getName() + ", id "
                                                + idNamePair.getId());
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
        // 婚姻
        hunyin = createTextView(R.id.hunyin, yyDataPool.getHunyin(), myself.getMaritalStatus());
        // Same single-choice flow over the marital-status dictionary.
        hunyin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<IdNamePair> list = yyDataPool.getHunyin();
                int index = yyDataPool.getKvsIndex(list, v.getTag());
                showSingleChoiceDialog(0, "请选择", list, index,
                        new OnClickSingleChoiceDialogListener() {
                            @Override
                            public void onClickOk(IdNamePair idNamePair) {
                                if (idNamePair != null) {
                                    if (LogUtils.DEBUG) {
                                        Tools.showToast("选择：" + idNamePair.getName() + ", id "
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

        // 兴趣
        ArrayList<String> selects = myself.getListHobby();
        // Multi-choice fields store a List<String> of ids in the tag rather than a single id
        // string; getModifyInfo casts them back to List.
        interset = (TextView) findViewById(R.id.interset);
        interset.setTag(selects);
        // Builds the checked working list from the member's ids, so the dialog opens with the
        // stored hobbies already ticked.
        intersets = setSelects(yyDataPool.getInterset(), selects);
        interset.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is given the working list itself; on OK the returned list replaces it
                // and its checked ids become the new tag. Cancel keeps the previous list and tag.
                showMultiChoiceDialog("请选择", intersets, new OnClickMultiChoiceDialogListener() {

                    @Override
                    public void onClickOk(ArrayList<IdNamePair> list) {
                        if (list != null) {
                            intersets = list;
                            // 设置最新的数据
                            ArrayList<String> selects = getSelects(intersets);
                            // The tag must be rebuilt from the checked flags, since getModifyInfo
                            // reads only the tag and never the working list.
                            interset.setTag(selects);
                        }

                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
            }

        });

        // 性格
        selects = myself.getListDisposition();
        // Same multi-choice setup as hobbies, reusing the local selects variable for the
        // disposition ids.
        character = (TextView) findViewById(R.id.character);
        character.setTag(selects);
        characters = setSelects(yyDataPool.getCharacter(), selects);
        character.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showMultiChoiceDialog("请选择", characters, new OnClickMultiChoiceDialogListener() {

                    @Override
                    public void onClickOk(ArrayList<IdNamePair> list) {
                        if (list != null) {
                            characters = list;
                            // 设置最新的数据
                            ArrayList<String> selects = getSelects(characters);
                            character.setTag(selects);
                        }

                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
            }

        });
        // Runs last, after every field view has been filled and wired.
        refreshHeadMenu();
    }

    /**
     * Fills one dictionary-backed view: the text is the name that getKvsName finds for the id in
     * the given list, and the tag is the id itself. The tag is set even when no name matches, so
     * the stored id is still submitted unchanged.
     */
    private TextView createTextView(int resId, List<IdNamePair> array, String id) {
        YYDataPool yyDataPool = YYDataPool.getInstance(mContext);
        // id是缓存，提交服务器的内容
        TextView textview = (TextView) findViewById(resId);
        // For example, with a list containing the pair ("3", "Bachelor") and id "3", the view
        // shows "Bachelor" and keeps "3" as its tag.
        textview.setText(yyDataPool.getKvsName(array, id));
        textview.setTag(id);
        return textview;
    }

    /**
     * Text and tag are always updated as a pair, keeping the shown name and the submitted id in
     * step.
     */
    private void setTextAndTag(TextView textview, IdNamePair idNamePair) {
        textview.setText(idNamePair.getName());
        textview.setTag(idNamePair.getId());
    }

    /**
     * Sets the tag to an empty string rather than null, so getModifyInfo's String casts still
     * succeed and the toString comparison sees the cleared field as a change.
     */
    private void clearTextAndTag(TextView textview) {
        textview.setText("");
        textview.setTag("");
    }

    /**
     * 获得选中的项.
     * 
     * @param list
     *            原始列表
     * @return 选中的id列表
     */
    private ArrayList<String> getSelects(List<IdNamePair> list) {
        // Collects ids in list order, keeping only pairs whose check flag is set; for example
        // pairs "1" unchecked, "2" checked and "5" checked give ["2", "5"]. An empty list or no
        // checked pair gives an empty list, never null.
        int size = list.size();
        ArrayList<String> selects = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            IdNamePair idNamePair = list.get(i);
            if (idNamePair.isCheck()) {
                if (LogUtils.DEBUG) {
                    LogUtils.e("name = " + idNamePair.getName() + ", id = " + idNamePair.getId());
                }
                selects.add(idNamePair.getId());
            }
        }
        return selects;
    }

    /**
     * 设置哪些项被选中.
     * 
     * @param srclist
     *            原始列表
     * @param selects
     *            被选中的id列表
     * @return 选中的列表
     */
    private ArrayList<IdNamePair> setSelects(ArrayList<IdNamePair> srclist, List<String> selects) {
        // The selects list must not be null, since its size is read before anything else.
        LogUtils.e("selects.size()====" + selects.size());
        ArrayList<IdNamePair> desclist = null;
        try {
            // Flags are set on the object returned by Tools.cloneObject, not on srclist, so the
            // pool's dictionary list is not the object being marked.
            desclist = (ArrayList<IdNamePair>) Tools.cloneObject(srclist);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each dictionary entry is compared with every selected id, and a match sets its flag. For
        // example ids "1", "2", "3" with selects ["3", "9"] check only "3"; "9" has no entry and
        // is ignored, and a repeated id just sets the same flag again.
        for (IdNamePair idNamePair : desclist) {
            for (String selectId : selects) {
                if (selectId.equals(idNamePair.getId())) {
                    idNamePair.setCheck(true);
                }
            }
        }
        return desclist;
    }

    /**
     * 
     * @param type
     *            选择类型
     * @param title
     *            提示标题
     * @param list
     *            列表
     * @param index
     *            选中的项
     * @param listener
     */
    public void showSingleChoiceDialog(int type, String title, ArrayList<IdNamePair> list,
            int index, OnClickSingleChoiceDialogListener listener) {
        // Any fragment already registered under the tag "dialog" is removed in the same
        // transaction, so only one choice or confirmation dialog exists at a time.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding the transaction to the back stack lets the back key pop the dialog off before the
        // activity's own onBackPressed logic runs.
        ft.addToBackStack(null);
        // Create and show the dialog.
        SingleChoiceDialog newFragment = SingleChoiceDialog.newInstance(title, list, index);
        if (listener != null) {
            newFragment.setOnClickSingleChoiceDialogListener(listener);
        }
        // The listener is attached before show, so a click in the dialog can reach it.
        newFragment.show(ft, "dialog");

    }

    public void showMultiChoiceDialog(String title, ArrayList<IdNamePair> list,
            OnClickMultiChoiceDialogListener listener) {
        // A null working list opens nothing, for example when the dictionary clone in setSelects
        // produced no list.
        if (list == null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        MultiChoiceDialog newFragment = MultiChoiceDialog.newInstance(title, list);
        if (listener != null) {
            newFragment.setOnClickMultiChoiceDialogListener(listener);
        }
        newFragment.show(ft, "dialog");

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 上传资料.
     * 
     */
    private void upload(boolean isBackSave) {
        // 是否准备后台保存，如果是，上传完成就结束.
        isBackgroundSave = isBackSave;
        // Sets the flag before the request starts, because onResponeStart and onSuccess read it to
        // decide whether to show progress and whether to finish the screen.
        AchiveInterface apiInterface = new AchiveInterface(mContext);
        YYPreferences pref = YYPreferences.getInstance(mContext);
        // The member id comes from preferences, and the form is read with isSave true, so height
        // goes up as a real height instead of a dictionary id.
        APIAsyncTask task = apiInterface.uploadMyInfoAsync(pref.getCurrentMemberId(),
                getModifyInfo(true), this);
        // Registering the task lets removeAsyncTask clear it on completion and cancelAllAsyncTask
        // stop it when the loading dialog is cancelled.
        addAPIAsyncTask(task);
    }

    /**
     * 失败上传资料.
     * 
     */
    private void onFailUpload() {

    }

    /**
     * 成功上传资料.
     * 
     */
    private void onSuccessUpload() {
        // Reports success to the calling screen before closing.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 失败上传资料.
     * 
     */
    @Deprecated
    private void onFailUpload_() {

    }

    @Override
    public void onResponeStart(int tag) {
        // The loading dialog appears only for tag 16 and only for a foreground save, so a
        // background save gives the user no visible progress.
        if (tag == 16) {
            // 后台上传修改过的资料不需要提醒用户
            if (!isBackgroundSave) {
                showLoadingDialog("正在上传资料");
            }
        }
        // Whatever loading dialog is present gets a back-cancel handler, and cancelling it stops
        // every registered request, not just this one.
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
    public void onLoading(int tag, long count, long current) {

    }

    @Override
    public void onSuccess(int tag, Object object) {
        // Only tag 16 is handled as the profile upload; for every tag the task is unregistered and
        // the loading dialog dismissed below.
        if (tag == 16) {
            // 后台修改资料不需要提醒用户
            if (!isBackgroundSave) {
                // A reply that is not an APISucceed shows nothing, finishes nothing and leaves the
                // screen open.
                if (object instanceof APISucceed) {
                    APISucceed succeed = (APISucceed) object;
                    boolean isSucceed = succeed.isSucceed();
                    String msg = succeed.getMsg();
                    // A false result is a failure and leaves the screen open. An object that is
                    // not an APISucceed shows nothing and leaves the screen open.
                    if (!isSucceed) {
                        onFailUpload();
                        Tools.showToast(msg);
                    } else {
                        onSuccessUpload();
                        Tools.showToast("上传资料成功" + (LogUtils.DEBUG ? ":" + msg : ""));
                    }
                }
            } else {
                // 后台保存成功，更新记录的资料
                modifyInfoTemp = new ModifyInfo(mContext, YYApplication.getInstance()
                        .getCurrentMember());
                // The new baseline is taken from the application's current member, not from the
                // form data just sent, so later change checks compare against whatever that member
                // object holds at this moment.
                LogUtils.i("Dev", "后台上传成功");
                // Cleared so that a later foreground save is not treated as a background one.
                isBackgroundSave = false;
            }
        }
        // Runs for every tag, after the branch above, so the task is unregistered and the spinner
        // closed whatever the result was.
        removeAsyncTask(tag);
        dismissLoadingDialog();
    }

    @Override
    public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
        // For tag 16 the failure is passed to onFailUpload, which does nothing here, so the screen
        // stays open with the user's edits.
        if (tag == 16) {
            onFailUpload();
        }
        // Reset for any tag, so the next upload starts in foreground mode unless confirmLeave sets
        // it again.
        isBackgroundSave = false;
        removeAsyncTask(tag);
        dismissLoadingDialog();
    }

    /**
     * 取得所有修改信息
     * 
     * @param isSave
     *            是否用来保存
     */
    public ModifyInfo getModifyInfo(boolean isSave) {
        // Builds the form state purely from view tags. Any exception, such as a tag of an
        // unexpected type, stops filling at that field, and the partly filled ModifyInfo is still
        // returned.
        ModifyInfo modifyInfo = new ModifyInfo();
        try {
            // Every single-value tag is cast to String; tags from createTextView, setTextAndTag
            // and clearTextAndTag are strings, and an unset tag gives null.
            modifyInfo.setBirthday((String) birthday.getTag());
            modifyInfo.setIncome((String) shouru.getTag());
            modifyInfo.setArea(new Area((String) juzhudi_sheng.getTag(), (String) juzhudi_shi
                    .getTag(), (String) juzhudi_qu.getTag()));
            YYDataPool yyDataPool = YYDataPool.getInstance(mContext);
            // 保存数据的话，转换id成为实际的身高
            if (isSave) {
                // Only the upload converts the height id to a real height; the comparison path
                // keeps the raw id, so both sides of the change check stay in the same id form.
                modifyInfo.setHeight(yyDataPool.convertId2Height((String) height.getTag()));
            } else {
                modifyInfo.setHeight((String) height.getTag());
            }
            modifyInfo.setWeight((String) weight.getTag());
            modifyInfo.setDiploma((String) xueli.getTag());
            modifyInfo.setBloodType((String) xuexing.getTag());
            modifyInfo.setWork((String) work.getTag());
            modifyInfo.setCharm((String) meilibuwei.getTag());
            modifyInfo.setHouseStatus((String) house.getTag());
            modifyInfo.setiLikeType((String) like_sex.getTag());
            modifyInfo.setMaritalStatus((String) hunyin.getTag());
            modifyInfo.setYiDiLian((String) yidilian.getTag());
            modifyInfo.setPremaritalSex((String) premarital_sex.getTag());
            modifyInfo.setParentsLiveWith((String) parents_live_with.getTag());
            modifyInfo.setChildStatus((String) child_status.getTag());
            // These tags hold the id lists built in onCreate or by getSelects; the cast to
            // List<String> is unchecked.
            modifyInfo.setListHobby((List<String>) interset.getTag());
            modifyInfo.setListDisposition((List<String>) character.getTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modifyInfo;

    }

    @Override
    public void onBackPressed() {
        // Defaults to normal back handling; it is switched off only when a change is detected and
        // the confirmation flow takes over.
        boolean isSuper = true;
        try {
            // 未修改过退出,修改过询问
            if (!modifyInfoTemp.toString().equals(getModifyInfo(false).toString())) {
                // Differing strings mean an edit, so the default back action is suppressed and
                // confirmLeave decides whether the screen closes.
                isSuper = false;
                // 提交的数据，有修改过
                confirmLeave();
                LogUtils.i("Dev", "修改过");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure during the check, such as a null snapshot when setup stopped early,
            // back falls through to the default behaviour and the screen closes.
            isSuper = true;
        }
        if (isSuper) {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 确认是否离开.
     * 
     */
    public void confirmLeave() {
        // 询问用户是否离开，同时后台保存修改的数据
        upload(true);
        // The background upload starts before the dialog appears, so the edits are sent whichever
        // button the user then presses.
        HashMap<Integer, String> modifyTexts = new HashMap<Integer, String>();
        modifyTexts.put(R.id.intercept_info, getString(R.string.str_modify_hint));
        // The dialog text is supplied by view id, and intercept_info receives the modify hint
        // string.
        mConfirmDialog = ConfirmDialog.newInstance(modifyTexts, new IBtnOnClickListener() {

            @Override
            public void onClose(View v) {
                // Close only dismisses the dialog; the screen stays open with the edits in place.
                if (mConfirmDialog != null) {
                    mConfirmDialog.dismiss();
                    mConfirmDialog = null;
                }
            }

            @Override
            public void onOk(View v) {
                // OK also only dismisses the dialog and keeps the user on the screen.
                if (mConfirmDialog != null) {
                    mConfirmDialog.dismiss();
                    mConfirmDialog = null;
                }
            }

            @Override
            public void onCancel(View v) {
                if (mConfirmDialog != null) {
                    mConfirmDialog.dismiss();
                    mConfirmDialog = null;
                }
                // Cancel is the only choice that leaves the screen, after dismissing the dialog.
                finish();
            }

            @Override
            public void onBackCancel(DialogInterface dialog) {
                // Backing out of the dialog only drops the reference; the screen stays open.
                mConfirmDialog = null;
            }
        });
        // Shown under the same "dialog" tag that the choice dialogs look up, so a later choice
        // dialog removes it if it is still attached.
        mConfirmDialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    protected void getNewMsgCount(int newMsgCount) {

    }

}
