/*
 * Walks the current member through a fixed sequence of profile questions, showing one fragment per
 * step and recording the answers. onCreate picks the starting step from the "from" intent extra or
 * from the step index saved in YouYuanDb. loadStep then swaps in the fragment and header text for
 * that step. onSelectItem stores each answer as a JSON list in myInfo and either loads the next
 * step or, for the "receivedHn" source, saves and uploads everything after step 4. The upload
 * response and the follow-up addHNUser request return through the HttpResponeCallBack methods,
 * while confirmLeave saves progress and either finishes or shows the say-hello step.
 */
package com.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.business.YYDataPool;
import com.app.db.YouYuanDb;
import com.app.model.APISucceed;
import com.app.model.AddHnInfo;
import com.app.model.Member;
import com.app.model.ModifyInfo;
import com.app.model.PostMyInfo;
import com.app.model.db.DBPostMyInfo;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.widget.ConfirmDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.util.LogUtils;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the results of both the profile upload and the addHNUser request through
 * HttpResponeCallBack; onSuccess tells them apart by tag.
 */
public class Ask4InfoActivity extends YYBaseActivity implements HttpResponeCallBack {
	// 我的工作，兴趣啊什么的都在里面
	private PostMyInfo myInfo = null;

	/**
	 * Gender of the current member, read once in onCreate. A value of 0 selects the str_handsome
	 * prefix and the first character layout, and any other value selects the alternate ones. It
	 * stays 0 when no member is logged in.
	 */
	private int sex = 0;

	/**
	 * Value of the "from" intent extra. The values "homeActivity", "receivedHn" and "message"
	 * change which steps run and what happens on leaving. It is null when the extra is absent,
	 * which the equals calls on string literals tolerate.
	 */
	private String mFromTag = null;

	/**
	 * True when the saved step index was 5 at start. It is kept across recreation through the
	 * instance-state bundle and only picks the second nickname header.
	 */
	private boolean isComplete = false;

	private APIInterface apiInterface;

	/**
	 * Step last passed to loadStep; onBackPressed and confirmLeave use it to decide what to save.
	 * It is not put in the instance-state bundle, so it is not kept across recreation.
	 */
	private int loadStepIndex = 0;

	/**
	 * Set to true only when step 5 is skipped because the member already has a nickname that
	 * Tools.isDefaultNickName rejects. It is passed to the photo fragment and checked on back
	 * press.
	 */
	private boolean isDefaultNickName = false;

	/**
	 * Step numbers shared by loadStep, onSelectItem and confirmLeave: 0 to 4 are tag pickers, 5 is
	 * the nickname, 6 the picture and 7 say hello.
	 */
	public static final int CONTENT_INDEX_WORK = 0;
	public static final int CONTENT_INDEX_HEIGHT = 1;
	public static final int CONTENT_INDEX_INCOME = 2;
	public static final int CONTENT_INDEX_INTEREST = 3;
	public static final int CONTENT_INDEX_CHARACTER = 4;
	public static final int CONTENT_INDEX_NICKNAME = 5;
	public static final int CONTENT_INDEX_PICTURE = 6;
	public static final int CONTENT_INDEX_SAYHELLO = 7;
	private ConfirmDialog mConfirmDialog = null;
	/**
	 * Becomes true once the say-hello fragment is shown, so a later confirmLeave finishes instead
	 * of loading step 7 a second time.
	 */
	private boolean isShowSayHelloFragment = false;

	/**
	 * Reloaded on every loadStep call and set on the notice title so each new step slides in.
	 */
	private Animation noticeTitleAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called here so isComplete is restored before the step is chosen below. The framework's
		// own later call restores only the same flag again.
		onRestoreInstanceState(savedInstanceState);

		setContentView(R.layout.ask_4_info_main_layout);
		// Built with the base class handler; addHnInfo creates its own instance only if this one
		// is null.
		apiInterface = new AchiveInterface(getApplicationContext(), getBasicHandler());

		Intent intent = getIntent();
		mFromTag = intent.getStringExtra("from");
		YYApplication application = YYApplication.getInstance();
		Member member = application.getCurrentMember();
		if (member != null) {
			sex = member.getGender();
		}

		myInfo = new PostMyInfo();
		// These two sources always start at the first question. Other sources resume from the step
		// index kept in the database, so a stored 3 reopens the interest step.
		if ("homeActivity".equals(mFromTag) || "receivedHn".equals(mFromTag)) {
			loadStep(0);
		} else {
			YouYuanDb db = YouYuanDb.getInstance(mContext);
			db.getAsk4InfoStepIndex(new YouYuanDb.IGetDBCallBack<Integer>() {

				@Override
				public void callBack(Integer result) {
					// An index of 5 means an earlier pass reached the nickname step, so the
					// nickname header switches to its second text.
					if (result == 5) {
						isComplete = true;
					}
					loadStep(result);
				}
			});
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putBoolean("isComplete", isComplete);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			isComplete = savedInstanceState.getBoolean("isComplete", false);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void loadStep(int step) {
		loadStepIndex = step;

		noticeTitleAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		TextView encourage = (TextView) findViewById(R.id.ask_4_info_encourage);
		TextView notice_title = (TextView) findViewById(R.id.tv_notice_title);
		// Steps 0 to 4 share one fragment class that differs only in layout and tag list; max
		// stays 1 in every branch below.
		if (step < 5) {
			int max = 1;// 最多选择多少项，默认为1
			int layout = R.layout.ask_4_info_content_work;
			ArrayList<Integer> tagIds = new ArrayList<>();
			if (step == 0) {

				// 工作
				if ("homeActivity".equals(mFromTag)) {
					String encourageTitle = getString(R.string.str_ask_4_info_encourage_work);
					encourage.setText(encourageTitle);
				} else {
					String encourageTitle = getString(R.string.str_ask_4_info_encourage_work_2);
					SpannableStringBuilder builder = new SpannableStringBuilder(encourageTitle);
					ForegroundColorSpan windowPrimary = new ForegroundColorSpan(Color.parseColor("#fe7c91"));
					// Colours the first five characters and enlarges the first four to 16 dip. The
					// header string must have at least five characters or setSpan throws. Steps 1
					// to 4 repeat the same pair of spans.
					builder.setSpan(windowPrimary, 0, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					builder.setSpan(new AbsoluteSizeSpan(16, true), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					encourage.setText(builder);
				}
				notice_title.setText(getString(R.string.str_ask_4_info_notice_work));
				notice_title.setAnimation(noticeTitleAnim);

				layout = R.layout.ask_4_info_content_work;
				tagIds.add(R.string.str_ask_4_info_work_tag_student);
				tagIds.add(R.string.str_ask_4_info_work_tag_startup);
				tagIds.add(R.string.str_ask_4_info_work_tag_officer);
				tagIds.add(R.string.str_ask_4_info_work_tag_soldier);
				tagIds.add(R.string.str_ask_4_info_work_tag_farmer);
				tagIds.add(R.string.str_ask_4_info_work_tag_staff);
				tagIds.add(R.string.str_ask_4_info_work_tag_other);
			} else if (step == 1) {
				// 身高
				String encourageTitle = getString(R.string.str_ask_4_info_encourage_height);
				SpannableStringBuilder builder = new SpannableStringBuilder(encourageTitle);
				ForegroundColorSpan windowPrimary = new ForegroundColorSpan(Color.parseColor("#fe7c91"));
				builder.setSpan(windowPrimary, 0, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				builder.setSpan(new AbsoluteSizeSpan(16, true), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				encourage.setText(builder);

				layout = R.layout.ask_4_info_content_height;
				// A sex of 0 prefixes the notice with str_handsome, and any other value with
				// str_beauty; step 3 repeats this choice.
				if (sex == 0) {
					notice_title.setText(getString(R.string.str_handsome) + getString(R.string.str_ask_4_info_notice_height));
				} else {
					notice_title.setText(getString(R.string.str_beauty) + getString(R.string.str_ask_4_info_notice_height));
				}
				notice_title.setAnimation(noticeTitleAnim);

				tagIds.add(R.string.str_ask_4_info_height_tag_0);
				tagIds.add(R.string.str_ask_4_info_height_tag_1);
				tagIds.add(R.string.str_ask_4_info_height_tag_2);
				tagIds.add(R.string.str_ask_4_info_height_tag_3);
				tagIds.add(R.string.str_ask_4_info_height_tag_4);
				tagIds.add(R.string.str_ask_4_info_height_tag_5);
			} else if (step == 2) {
				// 收入
				String encourageTitle = getString(R.string.str_ask_4_info_encourage_income);
				SpannableStringBuilder builder = new SpannableStringBuilder(encourageTitle);
				ForegroundColorSpan windowPrimary = new ForegroundColorSpan(Color.parseColor("#fe7c91"));
				builder.setSpan(windowPrimary, 0, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				builder.setSpan(new AbsoluteSizeSpan(16, true), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				encourage.setText(builder);

				layout = R.layout.ask_4_info_content_income;
				notice_title.setText(getString(R.string.str_ask_4_info_notice_income));
				notice_title.setAnimation(noticeTitleAnim);

				tagIds.add(R.string.str_ask_4_info_income_tag_1);
				tagIds.add(R.string.str_ask_4_info_income_tag_2);
				tagIds.add(R.string.str_ask_4_info_income_tag_3);
				tagIds.add(R.string.str_ask_4_info_income_tag_4);
				tagIds.add(R.string.str_ask_4_info_income_tag_5);
			} else if (step == 3) {
				// 兴趣
				String encourageTitle = getString(R.string.str_ask_4_info_encourage_interest);
				SpannableStringBuilder builder = new SpannableStringBuilder(encourageTitle);
				ForegroundColorSpan windowPrimary = new ForegroundColorSpan(Color.parseColor("#fe7c91"));
				builder.setSpan(windowPrimary, 0, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				builder.setSpan(new AbsoluteSizeSpan(16, true), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				encourage.setText(builder);

				layout = R.layout.ask_4_info_content_interest;
				if (sex == 0) {
					notice_title.setText(getString(R.string.str_handsome) + getString(R.string.str_ask_4_info_notice_interest));
				} else {
					notice_title.setText(getString(R.string.str_beauty) + getString(R.string.str_ask_4_info_notice_interest));
				}
				notice_title.setAnimation(noticeTitleAnim);

				tagIds.add(R.string.str_ask_4_info_interest_tag_sport);
				tagIds.add(R.string.str_ask_4_info_interest_tag_cooking);
				tagIds.add(R.string.str_ask_4_info_interest_tag_movie);
				tagIds.add(R.string.str_ask_4_info_interest_tag_reading);
				tagIds.add(R.string.str_ask_4_info_interest_tag_internet);
				tagIds.add(R.string.str_ask_4_info_interest_tag_music);
				tagIds.add(R.string.str_ask_4_info_interest_tag_pet);
				tagIds.add(R.string.str_ask_4_info_interest_tag_photography);
				tagIds.add(R.string.str_ask_4_info_interest_tag_travel);
			} else if (step == 4) {
				String encourageTitle = getString(R.string.str_ask_4_info_encourage_character);
				SpannableStringBuilder builder = new SpannableStringBuilder(encourageTitle);
				ForegroundColorSpan windowPrimary = new ForegroundColorSpan(Color.parseColor("#fe7c91"));
				builder.setSpan(windowPrimary, 0, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				builder.setSpan(new AbsoluteSizeSpan(16, true), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				encourage.setText(builder);

				notice_title.setText(getString(R.string.str_ask_4_info_notice_character));
				// Gender picks both the layout and the tag set. A sex of 0 uses
				// ask_4_info_content_character with its nine tags, and any other value uses
				// ask_4_info_content_character1 with nine different tags.
				if (sex == 0) {
					layout = R.layout.ask_4_info_content_character;
					tagIds.add(R.string.str_ask_4_info_character_tag_humorous);
					tagIds.add(R.string.str_ask_4_info_character_tag_emotional);
					tagIds.add(R.string.str_ask_4_info_character_tag_considerate);
					tagIds.add(R.string.str_ask_4_info_character_tag_hanhou);
					tagIds.add(R.string.str_ask_4_info_character_tag_wenzhong);
					tagIds.add(R.string.str_ask_4_info_character_tag_haoqiang);
					tagIds.add(R.string.str_ask_4_info_character_tag_lengjing);
					tagIds.add(R.string.str_ask_4_info_character_tag_wenrou);
					tagIds.add(R.string.str_ask_4_info_character_tag_xiaoshun);
				} else {
					layout = R.layout.ask_4_info_content_character1;
					tagIds.add(R.string.str_ask_4_info_character_tag_girl_20);
					tagIds.add(R.string.str_ask_4_info_character_tag_girl_27);
					tagIds.add(R.string.str_ask_4_info_character_tag_girl_34);
					tagIds.add(R.string.str_ask_4_info_character_tag_girl_19);
					tagIds.add(R.string.str_ask_4_info_character_tag_girl_28);
					tagIds.add(R.string.str_ask_4_info_character_tag_girl_35);
					tagIds.add(R.string.str_ask_4_info_character_tag_girl_24);
					tagIds.add(R.string.str_ask_4_info_character_tag_girl_21);
					tagIds.add(R.string.str_ask_4_info_character_tag_girl_32);
				}
				notice_title.setAnimation(noticeTitleAnim);
			}
			// The fragment receives the step number, the selection limit, the layout and the
			// string ids of its tags.
			Ask4InfoContentFragment newFragment = Ask4InfoContentFragment.newInstance(step, max, layout, tagIds);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
			ft.replace(R.id.ask_4_info_content, newFragment);
			try {
				// commitAllowingStateLoss lets the step change even after the instance state has
				// been saved, but the transaction may then be lost if the activity is recreated.
				// Any exception is only printed, which leaves the previous step on screen.
				ft.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (step == 5 && !"homeActivity".equals(mFromTag)) {
			// 昵称提交
			Member currentMember = YYApplication.getInstance().getCurrentMember();
			// Step 5 runs only when the source is not homeActivity. If the member already has a
			// nickname that is not a default one, the flow jumps straight to step 6 and
			// isDefaultNickName is set for the photo fragment.
			if (currentMember != null && !Tools.isDefaultNickName(currentMember.getNickName())) {
				// 已有非默认昵称，跳过昵称步骤
				isDefaultNickName = true;
				loadStep(step + 1);
			} else {
				String encourageTitle = getString(R.string.str_ask_4_info_encourage_nickname);
				if (isComplete) {
					encourageTitle = getString(R.string.str_ask_4_info_encourage_nickname_2);
				}
				encourage.setText(encourageTitle);
				notice_title.setVisibility(View.GONE);

				Ask4InfoContentNickName newFragment = Ask4InfoContentNickName.newInstance(step);
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
				ft.replace(R.id.ask_4_info_content, newFragment);
				try {
					ft.commitAllowingStateLoss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (step == 6 && !"homeActivity".equals(mFromTag)) {
			// 头像提交
			notice_title.setVisibility(View.GONE);
			String encourageTitle = getString(R.string.str_ask_4_info_encourage_photo);
			encourage.setText(encourageTitle);
			// Step 6 is also skipped for homeActivity. The photo fragment is told whether the
			// nickname step was skipped.
			Ask4InfoContentPhoto newFragment = Ask4InfoContentPhoto.newInstance(step, isDefaultNickName);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
			ft.replace(R.id.ask_4_info_content, newFragment);
			try {
				ft.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (step == 7 && "homeActivity".equals(mFromTag)) {
			// 打招呼
			notice_title.setVisibility(View.GONE);
			String encourageTitle = getString(R.string.str_ask_4_info_encourage_sayhello);
			SpannableStringBuilder builder = new SpannableStringBuilder(encourageTitle);

			// 设置文字颜色
			ForegroundColorSpan windowPrimary = new ForegroundColorSpan(Color.parseColor("#fe7c91"));
			// Colours characters 9 to 12 of the say-hello header, so that string needs at least 13
			// characters.
			builder.setSpan(windowPrimary, 9, 13, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

			encourage.setText(builder);
			Ask4InfoContentSayHellos newFragment = Ask4InfoContentSayHellos.newInstance();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
			ft.replace(R.id.ask_4_info_content, newFragment);
			try {
				ft.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			isShowSayHelloFragment = true;
		} else{
			// Every remaining step ends here. For example, from homeActivity step 5 reaches
			// confirmLeave, which saves index 5 and loads step 7. From other sources, step 7
			// reaches confirmLeave, which saves nothing and finishes.
			confirmLeave();
		}
	}

	/**
	 * These overloads serve steps that supply only a nickname or only a selection list; each
	 * missing value is passed on as null.
	 */
	public void onSelectItem(int step) {
		onSelectItem(step, null, null);
	}

	public void onSelectItem(int step, String nickName) {
		onSelectItem(step, null, nickName);
	}

	public void onSelectItem(int step, List<Object> selects) {
		onSelectItem(step, selects, null);
	}

	/**
	 * 点击下一步
	 * @param step 步骤
	 * @param selects 步骤下的标签
	 * @param nickName 昵称
	 */
	public void onSelectItem(int step, List<Object> selects, String nickName) {
		if (LogUtils.DEBUG) {
			if (selects != null) {
				for (Object obj : selects) {
					LogUtils.e(obj.toString());
				}
			}
			LogUtils.v("onSelectItem step--> " + step);
		}
		Gson gson = new Gson();
		// Each tag step stores its selection as a JSON array string, so a single pick becomes a
		// one-element array; a null list becomes the JSON text null. Steps 5 and up store nothing
		// here.
		if (step == 0) {
			myInfo.setWork(gson.toJson(selects));
		} else if (step == 1) {
			// The selected height id is replaced by the value YYDataPool.convertId2Height returns
			// before serializing. Any exception is printed, and the list is serialized as it then
			// stands.
			YYDataPool yyDataPool = YYDataPool.getInstance(mContext);
			try {
				for (Object obj : selects) {
					String category = yyDataPool.convertId2Height((String) obj);
					selects.clear();
					selects.add(category);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			myInfo.setHeight(gson.toJson(selects));
		} else if (step == 2) {
			myInfo.setIncome(gson.toJson(selects));
		} else if (step == 3) {
			myInfo.setInterest(gson.toJson(selects));
		} else if (step == 4) {
			myInfo.setCharacter(gson.toJson(selects));

			// The character step is the last tag step, so the collected answers are handed to
			// YYDataPool here.
			saveMyInfo();
		}

		// For the "receivedHn" source the flow stops after step 4: the answers are written to the
		// database, the saved step index becomes 5 and the upload starts instead of step 5
		// loading. Other sources just advance, so step 2 loads step 3.
		if ("receivedHn".equals(mFromTag) && step >= 4) {
			YYPreferences pref = YYPreferences.getInstance(mContext);
			// Builds the record from the current member id and myInfo's fields; the second
			// argument is passed as an empty string.
			DBPostMyInfo dbItem = new DBPostMyInfo(pref.getCurrentMemberId(), "", myInfo.getWork(), myInfo.getHeight(), myInfo.getInterest(), myInfo.getCharacter(), myInfo.getNickName(),
					myInfo.getIncome());
			YouYuanDb db = YouYuanDb.getInstance(mContext);
			db.setPostMyInfo(dbItem);
			db.saveAsk4InfoStepIndex(5);
			uploadMyInfo(dbItem);
		} else {
			loadStep(step + 1);
		}
	}

	/**
	 * Turns the stored JSON arrays back into lists to build a ModifyInfo. Work, height and income
	 * take only the first element, while hobbies and character take the whole list. Empty or
	 * missing lists leave the field unset, and an empty nickname is not sent. The response arrives
	 * in this activity's callbacks.
	 */
	private void uploadMyInfo(DBPostMyInfo dbItem) {
		Gson gson = new Gson();
		ModifyInfo modifyInfo = new ModifyInfo();
		List<String> all = gson.fromJson(dbItem.getWork(), new TypeToken<List<String>>() {
		}.getType());
		if (!Tools.isEmpty(all)) {
			modifyInfo.setWork(all.get(0));
		}
		all = gson.fromJson(dbItem.getHeight(), new TypeToken<List<String>>() {
		}.getType());
		if (!Tools.isEmpty(all)) {
			modifyInfo.setHeight(all.get(0));
		}
		all = gson.fromJson(dbItem.getIncome(), new TypeToken<List<String>>() {
		}.getType());
		if (!Tools.isEmpty(all)) {
			modifyInfo.setIncome(all.get(0));
		}
		all = gson.fromJson(dbItem.getInterest(), new TypeToken<List<String>>() {
		}.getType());
		if (!Tools.isEmpty(all)) {
			modifyInfo.setListHobby(all);
		}
		all = gson.fromJson(dbItem.getCharacter(), new TypeToken<List<String>>() {
		}.getType());
		if (!Tools.isEmpty(all)) {
			modifyInfo.setListDisposition(all);
		}
		String nickName = dbItem.getNickName();
		if (!StringUtils.isEmpty(nickName)) {
			modifyInfo.setNickName(nickName);
		}

		// The remaining fields are copied from the current member, so the request carries them
		// unchanged alongside the new answers.
		Member member = YYApplication.getInstance().getCurrentMember();
		modifyInfo.setBirthday(member.getBirthday());
		modifyInfo.setArea(member.getArea());
		modifyInfo.setWeight(member.getWeight());
		modifyInfo.setDiploma(member.getDiploma());
		modifyInfo.setBloodType(member.getBloodType());
		modifyInfo.setCharm(member.getCharm());
		modifyInfo.setHouseStatus(member.getHouseStatus());
		modifyInfo.setiLikeType(member.getiLikeType());
		modifyInfo.setMaritalStatus(member.getMaritalStatus());
		modifyInfo.setYiDiLian(member.getYiDiLian());
		modifyInfo.setPremaritalSex(member.getPremaritalSex());
		modifyInfo.setParentsLiveWith(member.getParentsLiveWith());
		modifyInfo.setChildStatus(member.getChildStatus());

		YYPreferences pref = YYPreferences.getInstance(mContext);
		apiInterface.uploadMyInfoAsync(pref.getCurrentMemberId(), modifyInfo, this);
	}

	/**
	 * Starts the addHNUser request and registers the returned task with the base class through
	 * addAPIAsyncTask. It is reached from onSuccess after a successful tag-16 response.
	 */
	private void addHnInfo() {
		if (apiInterface == null) {
			apiInterface = new AchiveInterface(this);
		}

		APIAsyncTask task = apiInterface.addHNUser(this);
		addAPIAsyncTask(task);
	}

	@Override
	public void onBackPressed() {
		if (LogUtils.DEBUG) {
			LogUtils.e("onBackPressed loadStepIndex " + loadStepIndex);
		}
		// On the picture step, when the nickname step was not skipped, the caller gets RESULT_OK
		// without data.
		if (loadStepIndex == CONTENT_INDEX_PICTURE && !isDefaultNickName) {
			setResult(Activity.RESULT_OK);
		} else if (loadStepIndex <= CONTENT_INDEX_NICKNAME && "message".equals(mFromTag)) {
			// 聊天界面返回
			Intent intent = new Intent();
			intent.putExtra("clickBack", true);
			setResult(Activity.RESULT_OK, intent);
		}

		// Back always goes through confirmLeave, which saves progress and either finishes or, for
		// homeActivity, shows the say-hello step first.
		confirmLeave();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void confirmLeave() {
		if (LogUtils.DEBUG) {
			LogUtils.e("执行到第几项：" + loadStepIndex);
		}

		YouYuanDb db = YouYuanDb.getInstance(mContext);
		// Progress rules by step: 0 to 4 save the answers and the step index, 5 saves only the
		// index, 6 saves -1 and 7 saves nothing. For example, leaving during the interest step
		// stores 3, and the next start from another source resumes there.
		if (loadStepIndex <= CONTENT_INDEX_NICKNAME) {
			// 保存
			if (loadStepIndex < CONTENT_INDEX_NICKNAME) {
				saveMyInfo();
			}
			db.saveAsk4InfoStepIndex(loadStepIndex);
		} else if (loadStepIndex != CONTENT_INDEX_SAYHELLO) {
			db.saveAsk4InfoStepIndex(-1);
		}
		if (LogUtils.DEBUG) {
			// Debug only: reads the index back to log what was stored.
			db.getAsk4InfoStepIndex(new YouYuanDb.IGetDBCallBack<Integer>() {

				@Override
				public void callBack(Integer result) {
					LogUtils.e("getAsk4InfoStepIndex callBack result " + result);
				}
			});
		}

		// From homeActivity the first leave shows the say-hello step instead of closing. Once that
		// fragment has been shown, the next leave finishes.
		if (!isShowSayHelloFragment && "homeActivity".equals(mFromTag)) {
			// 打招呼
			loadStep(CONTENT_INDEX_SAYHELLO);
		} else {
			finish();
		}
	}

	/**
	 * Hands the shared myInfo to YYDataPool. It is called after step 4 and when leaving before
	 * step 5.
	 */
	public void saveMyInfo() {
		YYDataPool pool = YYDataPool.getInstance(mContext);
		pool.saveMyInfo(myInfo);
	}

	@Override
	protected void getNewMsgCount(int newMsgCount) {

	}

	@Override
	public void onResponeStart(int tag) {
		// Shown at every request start. onFailure and the failing tag-16 paths dismiss it.
		showLoadingDialog("加载中...");
	}

	@Override
	public void onLoading(int tag, long count, long current) {

	}

	@Override
	public void onSuccess(int tag, Object object) {
		// Tag 16 carries an APISucceed. Success chains into addHnInfo with the dialog still
		// showing, and any other result closes the dialog.
		if (tag == 16) {
			if (object instanceof APISucceed) {
				APISucceed apiSucceed = (APISucceed) object;
				if (apiSucceed.isSucceed()) {
					addHnInfo();
				} else {
					dismissLoadingDialog();
				}
			} else {
				dismissLoadingDialog();
			}
		} else if (tag == 68) {
			// Tag 68 carries an AddHnInfo, and its getIsSucceed value is stored on the
			// application. Only a value of 1 opens MatchMakerActivity and sends the broadcast, but
			// both outcomes finish this activity.
			if (object != null && object instanceof AddHnInfo) {
				AddHnInfo info = (AddHnInfo) object;
				if (info != null) {
					YYApplication.getInstance().setIsHNUser(info.getIsSucceed());
					if (info.getIsSucceed() == 1) {
						Tools.showToast("开通成功");
						Intent intent = new Intent(getApplicationContext(), MatchMakerActivity.class);
						startActivity(intent);
						sendShowReceiveHnSuccessBroad();
						finish();
					} else {
						Tools.showToast("开通失败");
						finish();
					}
				}
			}
		}
	}

	@Override
	public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
		// Shows the server message when there is one, otherwise a fixed text. It then drops the
		// task for this tag and closes the dialog.
		if (!StringUtils.isEmpty(strMsg)) {
			Tools.showToast(strMsg);
		} else {
			Tools.showToast("加载失败");
		}

		removeAsyncTask(tag);

		dismissLoadingDialog();
	}

	/**
	 *  发送broadcast,显示签约成功对话框 
	 *   
	 **/
	private void sendShowReceiveHnSuccessBroad() {
		YYApplication application = YYApplication.getInstance();
		boolean isYF = application.isFromYuanfen();
		Intent intent = new Intent();
		// The action string is chosen by isFromYuanfen, and each branch sends one implicit
		// broadcast with no extras.
		if (isYF) {
			intent.setAction("com.yy.INTENT_YF_RECEIVE_HN_ACTION");
		} else {
			intent.setAction("com.yy.INTENT_SETTING_RECEIVE_HN_ACTION");
		}
		sendBroadcast(intent);
	}
}
