/*
 * Shows a dialog with three daily tasks: check-in, say-hello and upload-image. It binds them from
 * a DBTask taken from saved state or the fragment arguments, and works out each task button's
 * state from the stored state and the progress counts. A button click starts a request through
 * apiInterface, registered with the host activity and reported back to this fragment by integer
 * tag. onSuccess then updates the button state, or chains a say-hello or upload success straight
 * into a reward request. onCreate must run before onCreateView, because it sets mActivity,
 * apiInterface and the reward counts that the views and click handlers use. onDestroy writes the
 * task, including the button states mirrored into it, back to YouYuanDb and notifies the destroy
 * listener.
 */
package com.app.widget;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.db.YouYuanDb;
import com.app.model.APICheckIn;
import com.app.model.APIGetConfigInfo;
import com.app.model.APISucceed;
import com.app.model.DBTask;
import com.app.model.Member;
import com.app.model.OtherConfig;
import com.app.ui.YYBaseActivity;
import com.app.ui.YuanFenActivity;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.yy.util.LogUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.InsertPictureDialog;
import com.yy.widget.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Every request started here uses this fragment as its HttpResponeCallBack, and the callbacks
 * branch on the tag. The three STATE_ constants are shared by the say-hello and upload buttons and
 * are also stored in the DBTask.
 */
public class TaskActivityDialog extends DialogFragment implements HttpResponeCallBack {

  /** 进行中 */
  public static final int STATE_ONGOING = 0;
  /** 领取(可领取) */
  public static final int STATE_RECEIVE = 1;
  /** 已完成 */
  public static final int STATE_COMPLETED = 2;

  /**
   * Root view inflated in onCreateView; refreshSayHelloTitleCount looks up its TextView through
   * it, so that method only works after inflation.
   */
  private View v;

  /**
   * The three reward counts default to 1 and are replaced in onCreate when the config info carries
   * an OtherConfig.
   */
  private int checkInRewardCount = 1;
  private TextView checkInRewards;
  private LinearLayout btnCheckInTask;
  private TextView btnCheckInText;

  private int sayhelloRewardCount = 1;
  private TextView sayhelloRewards;
  private TextView sayhelloTitleDesc;
  private int sayhelloTaskConditions = 10;// 简单任务：说话数至少多少
  private LinearLayout btnSayhelloTask;
  private TextView btnSayhelloText;

  private int uploadImgRewardCount = 1;
  private TextView uploadImgRewards;
  private int uploadImgTaskConditions = 1;// 上传照片任务：图片数至少多少

  private LinearLayout btnUploadImgTask;
  private TextView btnUploadImgText;

  /**
   * Each refresh method copies these values into task, which is how onDestroy persists them.
   */
  private int sayhelloBtnState = STATE_ONGOING;
  private int uploadImgBtnState = STATE_ONGOING;


  private YYBaseActivity mActivity;
  private APIInterface apiInterface;
  /**
   * Stays empty if there is no saved state and no current member; getRewards sends nothing while
   * it is empty.
   */
  private String memberId = "";

  private static final int TASK_TYPE_SAYHELLO = 1;// 简单任务(打招呼)
  private static final int TASK_TYPE_UPLOAD_IMG = 2;// 上传照片任务

  /**
   * Set by getRewards and read by the reward branch of onSuccess to decide which task the response
   * belongs to. A second getRewards call before the first answer overwrites it.
   */
  private int currentTask = 0;
  /**
   * Condition minus capped progress: with condition 10 and 3 greetings sent this is 7; with 12
   * sent the progress is capped to 10 and this is 0.
   */
  private int residueSayHelloCount = 0;// 剩余打招呼数量
  /**
   * Set to 3 just before the picture dialog opens and passed unchanged to upload as the upload
   * type.
   */
  private int returnUploadType;

  /**
   * Comes from saved state in onCreate or from the arguments in onCreateView; while it is null,
   * onCreateView binds nothing.
   */
  private DBTask task = null;
  
  /**
   * Blocks a second check-in request while one is pending. It is cleared on check-in success or
   * failure and when the loading dialog is cancelled with back.
   */
  private boolean isOnClickCheckIn = false;// 是否点击了签到按钮

  private IOnDialogDestroyListener listener;
  
  /**
   * Shown in place of the say-hello description both when the stored state is already completed
   * and after its reward is received.
   */
  private String sayHelloTaskFinishHint = "恭喜你，任务已完成，明天继续！";

  /**
   * Called once from onDestroy, after the task state has been saved.
   */
  public interface IOnDialogDestroyListener {
    public void onDialogDestroy();
  }

  /**
   * Stores the task under "dbTask", the same key onSaveInstanceState uses, so onCreate and
   * onCreateView can read it from either bundle.
   */
  public static TaskActivityDialog newInstance (DBTask task) {
    final TaskActivityDialog fragmentDialog = new TaskActivityDialog();

    Bundle args = new Bundle();
    args.putSerializable("dbTask", task);
    fragmentDialog.setArguments(args);
    return fragmentDialog;
  }

  @Override
  public void onActivityCreated (Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  /**
   * Binds all three task rows and the link from task; each refresh method it calls both sets the
   * button look and attaches the click handler.
   */
  @Override
  public View onCreateView (LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    v = inflater.inflate(R.layout.task_activity_layout, container, false);

    // onCreate may already have restored task from saved state; the arguments are only a fallback.
    if (task == null) {
      task = (DBTask) getArguments().getSerializable("dbTask");
    }
    // With no task, the inflated layout is returned without texts or click handlers.
    if (task != null) {

      String rewardsFormat = getString(R.string.str_task_rewards_format);
      if (LogUtils.DEBUG) {
        LogUtils.e("打招呼任务进度：" + task.getSayHelloCount());
        LogUtils.e("上传图片任务进度：" + task.getUploadImageCount());
        LogUtils.e("读信任务进度：" + task.getReadMsgCount());
      }

      checkInRewards = (TextView) v.findViewById(R.id.check_in_task_rewards);
      checkInRewards.setText(String.format(rewardsFormat, checkInRewardCount));
      TextView checkInTitleDesc = (TextView) v.findViewById(R.id.check_in_title_desc);
      checkInTitleDesc.setText(String.format(getString(R.string.str_task_check_in_title_desc), checkInRewardCount));
      btnCheckInTask = (LinearLayout) v.findViewById(R.id.btn_check_in_task);
      btnCheckInText = (TextView) v.findViewById(R.id.btn_check_in_text);
    
      // Must come after the three check-in views above are assigned, since it uses all of them.
      refreshCheckInButton();

      sayhelloRewards = (TextView) v.findViewById(R.id.sayhello_task_rewards);
      sayhelloRewards.setText(String.format(rewardsFormat, sayhelloRewardCount));

      btnSayhelloTask = (LinearLayout) v.findViewById(R.id.btn_sayhello_task);
      btnSayhelloText = (TextView) v.findViewById(R.id.btn_sayhello_text);

      // The shown progress is capped at the condition, so 12 greetings with condition 10 displays
      // 10.
      refreshSayHelloTitleCount(task.getSayHelloCount() >= sayhelloTaskConditions ? sayhelloTaskConditions : task.getSayHelloCount());
      
      residueSayHelloCount = sayhelloTaskConditions
          - (task.getSayHelloCount() >= sayhelloTaskConditions ? sayhelloTaskConditions : task.getSayHelloCount());
      if (LogUtils.DEBUG) LogUtils.d("剩余打招呼数：" + residueSayHelloCount
          + ", sayhelloTaskConditions " + sayhelloTaskConditions
          + ", getSayHelloCount " + task.getSayHelloCount());
      sayhelloTitleDesc = (TextView) v.findViewById(R.id.sayhello_title_desc);
      
      String titleDescFormat;
      // Zero progress selects the first wording and any progress the second; both are filled with
      // the remaining count.
      if (task.getSayHelloCount() == 0) {
        titleDescFormat = getString(R.string.str_task_sayhello_title_desc);
      } else {
        titleDescFormat = getString(R.string.str_task_sayhello_title_desc_2);
      }
      
  		String residueSayHelloCountStr = String.valueOf(residueSayHelloCount);
  		String titleDesc = String.format(titleDescFormat, residueSayHelloCountStr);
  		SpannableStringBuilder titleDescStyle = new SpannableStringBuilder(
  				titleDesc);
  		// Colours the digits of the description, such as the remaining count, in pink.
  		StringUtils.highlightDigitContent(YYApplication.getInstance(), titleDescStyle, Color.parseColor("#fe7c91"));
  		sayhelloTitleDesc.setText(titleDescStyle);

      // A stored completed state wins. Otherwise reaching the condition makes the task receivable
      // and replaces the description, for example 10 of 10 gives STATE_RECEIVE.
      switch (task.getSayhelloBtnState()) {
        case STATE_COMPLETED:// 已完成
          sayhelloBtnState = STATE_COMPLETED;
          sayhelloTitleDesc.setText(sayHelloTaskFinishHint);
        break;
        default:// 进行中
          if (task.getSayHelloCount() >= sayhelloTaskConditions) {
            sayhelloBtnState = STATE_RECEIVE;// 领取
            sayhelloTitleDesc.setText("任务已完成，赶快领取吧！");
          } else {
            sayhelloBtnState = STATE_ONGOING;// 进行中(打招呼)
          }
        break;
      }
      // Run after the state is decided, so the button look, the handler and the copy in task all
      // match it.
      refreshSayhelloBtnState();

      uploadImgRewards = (TextView) v.findViewById(R.id.upload_img_task_rewards);
      uploadImgRewards.setText(String.format(rewardsFormat, uploadImgRewardCount));

      btnUploadImgTask = (LinearLayout) v.findViewById(R.id.btn_upload_img_task);
      btnUploadImgText = (TextView) v.findViewById(R.id.btn_upload_img_text);

      // Decided like the say-hello task with its own count and condition, except that the
      // description is left unchanged.
      switch (task.getUploadImgBtnState()) {
        case STATE_COMPLETED:// 已完成
          uploadImgBtnState = STATE_COMPLETED;
        break;
        default:// 进行中
          if (task.getUploadImageCount() >= uploadImgTaskConditions) {
            uploadImgBtnState = STATE_RECEIVE;// 领取
          } else {
            uploadImgBtnState = STATE_ONGOING;// 进行中(上传图片)
          }
        break;
      }
      refreshUploadImgBtnState();

      TextView gotoYuanFen = (TextView) v.findViewById(R.id.btn_goto_yuan_fen);
      // ClickableSpan only receives clicks when the TextView uses LinkMovementMethod.
      gotoYuanFen.setMovementMethod(LinkMovementMethod.getInstance());
      CharSequence text = gotoYuanFen.getText();
      SpannableStringBuilder builder = new SpannableStringBuilder(text);
      // The span covers the whole existing text; clicking opens YuanFenActivity and then closes
      // this dialog.
      builder.setSpan(
        new ClickableSpan() {
          @Override
          public void updateDrawState (TextPaint ds) {
            ds.setColor(Color.parseColor("#ff6c96"));
            ds.setUnderlineText(true);
            ds.bgColor = Color.TRANSPARENT;
          }

          @Override
          public void onClick (View widget) {
            startActivity(new Intent(getActivity(), YuanFenActivity.class));
            dismiss();
          }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      gotoYuanFen.setText(builder);
    }

    return v;
  }

  /**
   * 刷新打招呼任务的标题(1/10)
   */
  private void refreshSayHelloTitleCount(int sayHelloCount) {
    // Formats the title with the count first and the condition second.
    TextView sayHelloTitle = (TextView) v.findViewById(R.id.sayhello_title);
    String titleFormat = getString(R.string.str_task_sayhello_title);
    String title = String.format(titleFormat, sayHelloCount, sayhelloTaskConditions);
    SpannableStringBuilder style= new SpannableStringBuilder(title);
    // Characters from index 4 to the end become gray and 10dp, so the formatted title needs at
    // least 4 characters or setSpan throws.
    style.setSpan(new ForegroundColorSpan(Color.parseColor("#979797")), 4, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    style.setSpan(new AbsoluteSizeSpan(10,true),4,title.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
    sayHelloTitle.setText(style);
  }

  /**
   * 刷新签到按钮的状态
   */
  private void refreshCheckInButton() {
    // When already checked in, no handler is set here, but a handler attached by an earlier call
    // stays on the view; its own isCheckIn check keeps it from sending again.
    if (task.isCheckIn()) {
      btnCheckInText.setText(R.string.str_check_in_false);
      // getResources needs the fragment to be attached, and this method is also called from
      // request callbacks.
      if (isAdded()) {
        checkInRewards.setTextColor(getResources().getColor(R.color.white));
      }
      btnCheckInTask.setBackgroundResource(R.drawable.task_activity_disabled_btn);
    } else {
      btnCheckInText.setText(R.string.str_check_in);
      if (isAdded()) {
        checkInRewards.setTextColor(getResources().getColor(R.color.task_text_gold_color));
      }
      btnCheckInTask.setBackgroundResource(R.drawable.btn_pink_selector);
      // 签到
      btnCheckInTask.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick (View v) {
          // Both checks are needed: the flag covers the time between the click and the response,
          // and isCheckIn covers the time after a success.
          if (!task.isCheckIn() && !isOnClickCheckIn) {
            isOnClickCheckIn = true;
            // Inside this handler, task names the new request and hides the DBTask field.
            APIAsyncTask task = apiInterface.checkInAsync(memberId,
                TaskActivityDialog.this);
            mActivity.addAPIAsyncTask(task);
          }
        }
      });
    }
  }

  /**
   * 刷新打招呼按钮的状态
   */
  private void refreshSayhelloBtnState() {
    // Sets the label, the reward colour and the background for the current state, then installs a
    // click handler that reads the state fields when clicked, not when installed.
    switch (sayhelloBtnState) {
      case STATE_RECEIVE:// 领取
        btnSayhelloText.setText(R.string.str_receive);
        if (isAdded()) {
          sayhelloRewards.setTextColor(getResources().getColor(R.color.task_text_gold_color));
        }
        btnSayhelloTask.setBackgroundResource(R.drawable.btn_pink_selector);
      break;
      case STATE_COMPLETED:// 已完成
        btnSayhelloText.setText(R.string.str_completed);
        if (isAdded()) {
          sayhelloRewards.setTextColor(getResources().getColor(R.color.white));
        }
        btnSayhelloTask.setBackgroundResource(R.drawable.task_activity_disabled_btn);
      break;
      default:// 进行中
        btnSayhelloText.setText("打招呼");
        if (isAdded()) {
          sayhelloRewards.setTextColor(getResources().getColor(R.color.task_text_gold_color));
        }
        btnSayhelloTask.setBackgroundResource(R.drawable.btn_pink_selector);
      break;
    }
    // Keeps the DBTask copy in step so onDestroy saves the latest state.
    if (task != null) {
      task.setSayhelloBtnState(sayhelloBtnState);
    }
    btnSayhelloTask.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick (View v) {
        // Rapid repeat taps are ignored, so one tap sends one request.
        if (!Tools.isFastDoubleClick()) {
          if (LogUtils.DEBUG)
            LogUtils.d("sayhelloBtnState=>" + sayhelloBtnState
                + ", residueSayHelloCount "
                + residueSayHelloCount);
          if (sayhelloBtnState == STATE_RECEIVE) {// 领取
            // The loading dialog is shown here because onResponeStart shows none for the reward
            // request.
            mActivity.showLoadingDialog("正在领取奖励...");
            getRewards(TASK_TYPE_SAYHELLO);
          } else if (sayhelloBtnState == STATE_ONGOING
              && residueSayHelloCount > 0) {// 进行中
            APIAsyncTask task = apiInterface.taskSayHelloAsync(residueSayHelloCount, TaskActivityDialog.this);
            mActivity.addAPIAsyncTask(task);
          }
        }
      }
    });
  }

  /**
   * 刷新上传图片按钮的状态
   */
  private void refreshUploadImgBtnState() {
    // Follows the same pattern as the say-hello button, but a receivable upload task uses the blue
    // background.
    switch (uploadImgBtnState) {
      case STATE_RECEIVE:// 领取
        btnUploadImgText.setText(R.string.str_receive);
        if (isAdded()) {
          uploadImgRewards.setTextColor(getResources().getColor(R.color.task_text_gold_color));
        }
        btnUploadImgTask.setBackgroundResource(R.drawable.blue_btn_selector);
      break;
      case STATE_COMPLETED:// 已完成
        btnUploadImgText.setText(R.string.str_completed);
        if (isAdded()) {
          uploadImgRewards.setTextColor(getResources().getColor(R.color.white));
        }
        btnUploadImgTask.setBackgroundResource(R.drawable.task_activity_disabled_btn);
      break;
      default:// 进行中
        btnUploadImgText.setText(R.string.str_upload_img);
        if (isAdded()) {
          uploadImgRewards.setTextColor(getResources().getColor(R.color.task_text_gold_color));
        }
        btnUploadImgTask.setBackgroundResource(R.drawable.btn_pink_selector);
      break;
    }
    if (task != null) {
      task.setUploadImgBtnState(uploadImgBtnState);
    }
    btnUploadImgTask.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick (View v) {
        // An ongoing task opens the picture picker and uploads the chosen path; a receivable one
        // requests the reward without showing a loading dialog first.
        if (uploadImgBtnState == STATE_ONGOING) {// 进行中
          returnUploadType = 3;
          mActivity.showInsertPictureDialog(returnUploadType, false,
              new InsertPictureDialog.InsertionPictureOnFinishListener() {
                @Override
                public void onAddImageFinish (String imagePath,
                    Bitmap bitmap) {
                  if (LogUtils.DEBUG)
                    LogUtils.e("imagePath =========" + imagePath
                        + " bitmap "
                        + bitmap);
                  upload(imagePath, returnUploadType);
                }
              });
        } else if (uploadImgBtnState == STATE_RECEIVE) {// 领取
          getRewards(TASK_TYPE_UPLOAD_IMG);
        }
      }
    });
  }

  /**
   * 来领取奖励
   * 
   * @param taskType
   *          任务类型
   */
  private void getRewards (int taskType) {
    if (!StringUtils.isEmpty(memberId)) {
      // Recorded before the request so the reward response can be matched to this task.
      currentTask = taskType;
      APIAsyncTask task = apiInterface.getRewardsAsync(
          memberId, taskType, this);
      mActivity.addAPIAsyncTask(task);
    }
  }

  /**
   * 上传图片
   */
  private void upload (String imagePath, int uploadType) {
    // An empty path uploads nothing.
    if (!StringUtils.isEmpty(imagePath)) {
      // The file's extension and name are taken from the path and sent along with the stream.
      String imageSuffix = FileUtils.getFileExtName(imagePath);
      InputStream is = null;
      int imageSize = 0;
      try {
        is = new FileInputStream(new File(imagePath));
        // available() is used as the upload size. If the file cannot be opened, nothing is
        // uploaded.
        imageSize = is.available();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
        return;
      } catch (IOException e) {
        e.printStackTrace();
      }
      // The open stream is handed to the request and not closed in this method.
      APIAsyncTask task = apiInterface
          .uploadImageAsync(memberId,
              uploadType, FileUtils.getFileName(imagePath),
              imageSuffix, imageSize, is,
              this);
      mActivity.addAPIAsyncTask(task);
    }
  }

  /**
   * Restores memberId and task from saved state, or else takes the current member's id, then reads
   * the reward counts from config. It then sets mActivity and apiInterface, which every click
   * handler and callback needs, and picks a frameless translucent style.
   */
  @Override
  public void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    YYApplication application = YYApplication.getInstance();
    // An empty bundle counts as no saved state, so the id then comes from the current member.
    if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
      memberId = savedInstanceState.getString("memberId");
      Serializable taskObj = savedInstanceState.getSerializable("dbTask");
      if (taskObj != null) {
        task = (DBTask) taskObj;
      }
    } else {
      Member member = application.getCurrentMember();
      if (member != null) {
        memberId = member.getId();
      }
    }
    
    APIGetConfigInfo configInfo = application.getConfigInfo();
    if (configInfo != null) {
      OtherConfig otherConfig = configInfo.getOtherConfig();
      if (otherConfig != null) {
        checkInRewardCount = otherConfig.getCheckInRewardNum();
        sayhelloRewardCount = otherConfig.getSayHelloRewardNum();
        uploadImgRewardCount = otherConfig.getUploadImgRewardNum();
      }
    }

    // The host activity must be a YYBaseActivity or this cast throws.
    mActivity = (YYBaseActivity) getActivity();
    apiInterface = new AchiveInterface(mActivity);
    setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
  }

  @Override
  public void onResume () {
    super.onResume();
  }

  @Override
  public void onPause () {
    super.onPause();
  }

  @Override
  public void onSaveInstanceState (Bundle outState) {
    super.onSaveInstanceState(outState);
    if (outState != null) {
      outState.putString("memberId", memberId);
      outState.putSerializable("dbTask", task);
    }
  }

  @Override
  public void dismiss () {
    try {
      super.dismissAllowingStateLoss();
    } catch (Exception e) {
      e.printStackTrace();
      super.dismiss();
    }
  }

  @Override
  public void onDestroy () {
    super.onDestroy();
    if (LogUtils.DEBUG)
      LogUtils.e("赏金任务dialog已销毁");
    if (task != null) {
      YouYuanDb db = YouYuanDb.getInstance(mActivity);
      if (LogUtils.DEBUG){
        LogUtils.e("打招呼任务状态："+task.getSayhelloBtnState());
        LogUtils.e("上传图片任务状态："+task.getUploadImgBtnState());
        LogUtils.e("读信任务状态："+task.getReadMsgBtnState());
      }
      db.saveTaskState(task);
    }
    if (listener != null) {
      listener.onDialogDestroy();
    }
    mActivity.cancelAllAsyncTask();
  }

  @Override
  public void onCancel (DialogInterface dialog) {
    super.onCancel(dialog);
  }

  @Override
  public void onDismiss (DialogInterface dialog) {
    super.onDismiss(dialog);
  }

  @Override
  public void show (FragmentManager manager, String tag) {
    try {
      super.show(manager, tag);
    } catch (IllegalStateException e) {
      e.printStackTrace();
      FragmentTransaction ft = manager.beginTransaction();
      ft.add(this, tag);
      ft.commitAllowingStateLoss();
    }
  }

  @Override
  public int show (FragmentTransaction transaction, String tag) {
    int show = -1;
    try {
      show = super.show(transaction, tag);
    } catch (IllegalStateException e) {
      e.printStackTrace();
      show = -1;
    }
    return show;
  }

  /**
   * Holds one listener; a later call replaces the earlier one.
   */
  public void setOnDialogDestroyListener (IOnDialogDestroyListener listener) {
    this.listener = listener;
  }

  @Override
  public void onResponeStart (int tag) {
    switch (tag) {
      case 27:// 领取赏金任务奖励
      break;
      case 7://上传图片
        mActivity.showLoadingDialog("正在上传图片...");
      break;
      case 26://签到
        mActivity.showLoadingDialog("正在签到...");
      break;
      case 44://打招呼
        mActivity.showLoadingDialog("正在打招呼...");
      break;
    }
    LoadingDialog loadingDialog = mActivity.getLoadingDialog();
    if (loadingDialog != null) {
      loadingDialog
          .setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {
            @Override
            public void onBackCancel (DialogInterface dialog) {
              if (isOnClickCheckIn) {
                isOnClickCheckIn = false;
              }
              mActivity.cancelAllAsyncTask();
            }
          });
    }
  }

  @Override
  public void onLoading (int tag, long count, long current) {

  }

  @Override
  public void onSuccess (int tag, Object object) {
    switch (tag) {
      case 27:// 领取赏金任务奖励
        if (object instanceof APISucceed) {
          APISucceed apiSayHello = (APISucceed) object;
          YYPreferences pref = YYPreferences
              .getInstance(YYApplication.getInstance());
          // On success the matching task turns completed, its button refreshes, and the stored
          // bean count becomes the absolute difference between the old count and the reward.
          if (apiSayHello.isSucceed()) {
            switch (currentTask) {
              case TASK_TYPE_SAYHELLO:// 打招呼
                sayhelloBtnState = STATE_COMPLETED;
                refreshSayhelloBtnState();
                pref.setResidueBeanCount(Math.abs(pref
                    .getResidueBeanCount()
                    - sayhelloRewardCount));
                sayhelloTitleDesc.setText(sayHelloTaskFinishHint);
                Tools.showToast("打招呼成功，已领取" + sayhelloRewardCount + "豆币");
              break;
              case TASK_TYPE_UPLOAD_IMG:// 上传照片
                uploadImgBtnState = STATE_COMPLETED;
                refreshUploadImgBtnState();
                pref.setResidueBeanCount(Math.abs(pref
                    .getResidueBeanCount()
                    - uploadImgRewardCount));
                Tools.showToast("上传图片成功，已领取" + uploadImgRewardCount
                    + "豆币");
              break;
            }

            YYApplication application = YYApplication.getInstance();
            application.setUpdateMySpaceInfo(true);
            // With all three tasks done, the finish dialog is shown and this one closes; the same
            // check follows a check-in response.
            if (sayhelloBtnState == STATE_COMPLETED
                && uploadImgBtnState == STATE_COMPLETED
                && task != null && task.isCheckIn()) {
              showFinishDialog();
              dismiss();
            }
          } else {
            Tools.showToast(apiSayHello.getMsg());
          }
        }
        // Runs for every reward response, whether it succeeded or not.
        mActivity.removeAsyncTask(tag);
        mActivity.dismissLoadingDialog();
      break;
      case 7:// 上传图片
        // The upload counter is only raised and saved for a non-empty URL, but any String result
        // moves the state to receive and requests the reward.
        if (object instanceof String) {
          YYApplication application = YYApplication
              .getInstance();
          application.setUpdateMySpaceInfo(true);
          String imageUrl = (String) object;
          if (!StringUtils.isEmpty(imageUrl)) {
            if (task != null) {
              YouYuanDb db = YouYuanDb
                  .getInstance(mActivity);
              task.setUploadImageCount(task.getUploadImageCount() + 1);
              db.saveTaskState(task);
            }
          }
          // The button is not refreshed here; the reward response refreshes it after marking it
          // completed.
          uploadImgBtnState = STATE_RECEIVE;
          getRewards(TASK_TYPE_UPLOAD_IMG);
        } else {
          Tools.showToast("上传图片失败");
          mActivity.removeAsyncTask(tag);
          mActivity.dismissLoadingDialog();
        }
      break;
      case 26://签到
        if (object instanceof APICheckIn) {
          APICheckIn apiCheckIn = (APICheckIn) object;
          YYPreferences pref = YYPreferences
              .getInstance(YYApplication.getInstance());
          boolean isSucceed = apiCheckIn.isSucceed();
          // On success the task is marked checked in and saved before the button refresh, so the
          // refresh shows the disabled look.
          if (isSucceed) {
            Tools.showToast("签到成功，已领取" + checkInRewardCount+"豆币");
            if (task != null){
              task.setCheckIn(true);
              YouYuanDb db = YouYuanDb.getInstance(mActivity);
              db.saveTaskState(task);
            }
            refreshCheckInButton();
            pref.setResidueBeanCount(Math.abs(pref.getResidueBeanCount() - checkInRewardCount));
          } else {
            Tools.showToast(apiCheckIn.getMsg());
          }
          if (sayhelloBtnState == STATE_COMPLETED
              && uploadImgBtnState == STATE_COMPLETED && task != null
              && task.isCheckIn()) {
            showFinishDialog();
            dismiss();
          }
        }
        // Cleared for every check-in response, so the button can be used again after a failure.
        isOnClickCheckIn = false;
        mActivity.removeAsyncTask(tag);
        mActivity.dismissLoadingDialog();
      break;
      case 44:// 打招呼
        if (object instanceof APISucceed) {
          APISucceed apiSucceed = (APISucceed) object;
          if (apiSucceed.isSucceed()) {
            // Adds the sent count to the progress, for example 3 plus 7 gives 10, shows the title
            // as full, and then requests the reward.
            task.setSayHelloCount(task.getSayHelloCount() + residueSayHelloCount);
            refreshSayHelloTitleCount(sayhelloTaskConditions);
            sayhelloBtnState = STATE_RECEIVE;
            getRewards(TASK_TYPE_SAYHELLO);
          } else {
            Tools.showToast(apiSucceed.getMsg());
            mActivity.removeAsyncTask(tag);
            mActivity.dismissLoadingDialog();
          }
        }
      break;
    }
  }
  
  /**
   * Stages removal of any fragment tagged "dialog" in a transaction, then shows
   * TaskFinishHintDialog under that tag through the fragment manager. getActivity must still be
   * non-null, so this runs before dismiss.
   */
  private void showFinishDialog() {
    final FragmentManager fm = getActivity().getSupportFragmentManager();
    final FragmentTransaction ft = fm.beginTransaction();
    final Fragment prev = fm.findFragmentByTag("dialog");
    if (prev != null) {
      ft.remove(prev);
    }
    ft.addToBackStack(null);
    TaskFinishHintDialog.newInstance().show(fm, "dialog");
  }

  /**
   * A non-empty server message is shown as it is; otherwise each tag gets its own failure text,
   * with strMsg appended in debug builds. The check-in guard is reset in both branches, and the
   * request and loading dialog are cleaned up for every tag.
   */
  @Override
  public void onFailure (int tag, Throwable t,
      int errorNo, String strMsg) {
    if (!StringUtils.isEmpty(strMsg)) {
      Tools.showToast(strMsg);
      switch (tag) {
        case 26://签到
          isOnClickCheckIn = false;
        break;
      }
    } else {
      switch (tag) {
        case 27:// 领取赏金任务奖励
          Tools.showToast("领取奖励失败！"
              + (LogUtils.DEBUG ? "：" + strMsg : ""));
        break;
        case 7:// 上传图片
          Tools.showToast("上传图片失败！"
              + (LogUtils.DEBUG ? "：" + strMsg : ""));
        break;
        case 26://签到
          Tools.showToast("签到失败！"
              + (LogUtils.DEBUG ? "：" + strMsg : ""));
          isOnClickCheckIn = false;
        break;
        case 44:// 打招呼
          Tools.showToast("打招呼失败！"
              + (LogUtils.DEBUG ? "：" + strMsg : ""));
          isOnClickCheckIn = false;
        break;
      }
    }
    mActivity.removeAsyncTask(tag);
    mActivity.dismissLoadingDialog();
  }
  
}
