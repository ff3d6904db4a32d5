/*
 * Runs a chat screen with the member passed in the "member" intent extra. Text, smiley and voice
 * input all end up in MsgContentFragment (R.id.right_fragment), which sends the messages. Follow,
 * block and reply calls go through apiInterface, and their results return via the
 * HttpResponeCallBack methods, switched on an integer tag. Between onStart and onStop the activity
 * is registered on EventBusHelper, so recording status and completion events reach it; a
 * completion event is turned into a voice request. The flags isManuallyEnter and isIntroduceSelf,
 * and the upgrade URL extra, decide which input or reply panel is visible.
 */
package com.app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.db.YouYuanDb;
import com.app.event.EventRecordComplete;
import com.app.event.EventRecordStatus;
import com.app.model.APISucceed;
import com.app.model.Member;
import com.app.model.ReplyIntroduceSelfRequest;
import com.app.model.ReplyIntroduceSelfResponse;
import com.app.model.SendVoiceMsgRequest;
import com.app.model.Voice;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.widget.ConfirmDialog;
import com.app.widget.SmileyView;
import com.app.widget.dialog.RecordVoiceDialog;
import com.yy.util.LogUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.net.YouYuanHttp;
import com.yy.util.string.StringUtils;
import com.yy.widget.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class MessageContentActivity extends MediaPlayerActivity implements HttpResponeCallBack {

    private EditText messageInput;
    private Member member;
    /**
     * Created lazily on the first record() call and reused afterwards. It is dismissed on finger
     * lift, or in the completion handler when the event's auto flag is set.
     */
    private RecordVoiceDialog dialog;
    /**
     * A single toast is reused so that rapid recording-status messages replace its text instead of
     * queuing several toasts.
     */
    private Toast toastRemaining;
    /**
     * Holds the latest completion event, because sendVoiceMsg reads the file path and time length
     * from it rather than taking parameters.
     */
    private EventRecordComplete recordEvent;
    /**
     * Set by showReplyAskContact and opened by the reply layout tap while isIntroduceSelf is
     * false.
     */
    private String mPayUrl;

    private LinearLayout messageEditLayout;
    private LinearLayout replyLayout;

    private RelativeLayout messageSendLayout;
    private Button btnUpdateVip;

    /**
     * Request codes for startActivityForResult; onActivityResult reacts only to
     * REQUESTCODE_UPDATE_VIP and REQUESTCODE_ASK_4_INFO_FINISH, so a result for
     * REQUESTCODE_ASK_4_INFO changes nothing here.
     */
    private static final int REQUESTCODE_UPDATE_VIP = 2000;
    private static final int REQUESTCODE_ASK_4_INFO = 1000;
    private static final int REQUESTCODE_ASK_4_INFO_FINISH = 1001;

    private SmileyView mSmileyView;

    private YYBaseActivity mContext;

    private APIInterface apiInterface;

    private TextView replyBtn;

    /**
     * True means text mode (input and send button shown), false means voice mode (speak button
     * shown). It is flipped by the keyboard switch and forced back to true when the smiley panel
     * opens.
     */
    private boolean isManuallyEnter = true;
    /**
     * Chooses what a tap on the reply layout does: true sends an introduce-self reply, false opens
     * the page at mPayUrl.
     */
    private boolean isIntroduceSelf = false;

    /**
     * Non-null only while the clear-history dialog is on screen; every dialog callback sets it
     * back to null.
     */
    private ConfirmDialog mConfirmDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This class overrides onRestoreInstanceState with an empty body, so this call restores
        // nothing, whether or not the bundle is null.
        onRestoreInstanceState(savedInstanceState);
        mContext = this;

        setContentView(R.layout.message_content_layout);
        // Every follow, block and reply request is created here with this activity as callback and
        // registered via addAPIAsyncTask, so cancelAllAsyncTask can stop them.
        apiInterface = new AchiveInterface(mContext, getBasicHandler());

        // Must run after setContentView, because it looks up every view by id.
        initActionView();
    }

    public void onNothingClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusHelper.getDefault().register(this);
    }

    /**
     * Maps dialog view ids to the texts to show (title, warning that cleared history cannot be
     * recovered, cancel, confirm). Only onOk deletes anything; the back, close and cancel paths
     * just dismiss.
     */
    private void showDelMemberConfirmDialog(final Member member) {
        HashMap<Integer, String> modifyTexts = new HashMap<Integer, String>();
        modifyTexts.put(R.id.dialog_title, "清除聊天记录");
        modifyTexts.put(R.id.intercept_info, "清空后，历史聊天记录将不可恢复，您确定要清空聊天记录吗？");
        modifyTexts.put(R.id.btn_cancel, "取消");
        modifyTexts.put(R.id.btn_ok_text, "确定");
        mConfirmDialog = ConfirmDialog.newInstance(modifyTexts, new ConfirmDialog.IBtnOnClickListener() {

            @Override
            public void onBackCancel(DialogInterface dialog) {
                mConfirmDialog = null;
            }

            @Override
            public void onClose(View view) {
                if (mConfirmDialog != null) {
                    mConfirmDialog.dismiss();
                    mConfirmDialog = null;
                }
            }

            @Override
            public void onCancel(View view) {
                if (mConfirmDialog != null) {
                    mConfirmDialog.dismiss();
                    mConfirmDialog = null;
                }
            }

            @Override
            public void onOk(View view) {

                delMember(member);

                if (mConfirmDialog != null) {
                    mConfirmDialog.dismiss();
                    mConfirmDialog = null;
                }
            }
        });
        mConfirmDialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Deletes the locally stored messages for the member id, reports RESULT_OK to the caller and
     * finishes. A null member does nothing at all.
     */
    private void delMember(Member member) {
        if (null != member) {
            String memberId = member.getId();
            YouYuanDb youYuanDb = YouYuanDb.getInstance(mContext);
            youYuanDb.deleteMessageMem(memberId);
            setResult(RESULT_OK);
            MessageContentActivity.this.finish();
        }
    }

    private void initActionView() {
        // All wiring below depends on this extra. Without it no listener is attached and fields
        // such as messageInput, messageSendLayout and replyLayout stay null.
        member = (Member) getIntent().getSerializableExtra("member");
        if (null != member) {
            // A non-empty url puts the upgrade button in place of the send layout and is the
            // target page for that button.
            final String url = getIntent().getStringExtra("url");
            ImageView backBtn = (ImageView) findViewById(R.id.message_btn_back);
            backBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    close();
                }
            });

            String from = getIntent().getStringExtra("from");

            TextView followBtn = (TextView) findViewById(R.id.btn_follow);
            followBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Follows the member id reported by the fragment, not this.member. The result
                    // arrives in onSuccess or onFailure under tag 11.
                    MsgContentFragment rightFragment = (MsgContentFragment) getSupportFragmentManager().findFragmentById(R.id.right_fragment);
                    APIAsyncTask task = apiInterface.addFollowAsync(rightFragment.getMemberId(), MessageContentActivity.this);
                    addAPIAsyncTask(task);

                }
            });

            TextView dragBlackBtn = (TextView) findViewById(R.id.btn_drag_black);
            dragBlackBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The "block" toast is shown immediately, before the request starts; the
                    // outcome gets its own toast under tag 12.
                    Tools.showToast("拉黑");

                    MsgContentFragment rightFragment = (MsgContentFragment) getSupportFragmentManager().findFragmentById(R.id.right_fragment);
                    APIAsyncTask task = apiInterface.dragBlackListAsync(rightFragment.getMemberId(), MessageContentActivity.this);
                    addAPIAsyncTask(task);
                }
            });

            final RadioButton keyboardSwitchBtn = (RadioButton) findViewById(R.id.btn_keyboard_switch);
            keyboardSwitchBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // setChecked also fires the OnCheckedChangeListener attached further down,
                    // which swaps the text and voice views.
                    isManuallyEnter = !isManuallyEnter;
                    keyboardSwitchBtn.setChecked(isManuallyEnter);

                }
            });

            messageSendLayout = (RelativeLayout) findViewById(R.id.send_message_layout);

            final Member currentMember = YYApplication.getInstance().getCurrentMember();
            btnUpdateVip = (Button) findViewById(R.id.update_vip);
            // The step index is read from the database asynchronously, so the choice between
            // Ask4InfoActivity and the upgrade page is made inside the callback.
            btnUpdateVip.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final YouYuanDb youYuanDb = YouYuanDb.getInstance(mContext);
                    youYuanDb.getAsk4InfoStepIndex(new YouYuanDb.IGetDBCallBack<Integer>() {

                        @Override
                        public void callBack(Integer stepIndex) {
                            if (LogUtils.DEBUG) {
                                LogUtils.e("MessageContentActivity getAsk4InfoStepIndex callBack result " + stepIndex);
                            }
                            // Opens Ask4Info unless the index is -1, or the index is 5 and the
                            // current member has a non-default nickname. For example, index 3
                            // opens Ask4Info; index 5 with a custom nickname opens the upgrade
                            // page; index 5 with a default nickname opens Ask4Info.
                            if (stepIndex != -1 && !(stepIndex == 5 && currentMember != null && !Tools.isDefaultNickName(currentMember.getNickName()))) {
                                Intent intent = new Intent(mContext, Ask4InfoActivity.class);
                                intent.putExtra("from", "message");
                                startActivityForResult(intent, REQUESTCODE_ASK_4_INFO);
                            } else {
                                startUpdateVipPage(url);
                            }
                        }
                    });


                }
            });

            // Only for a current member of gender 1, this check runs on open rather than on a
            // click. It uses REQUESTCODE_ASK_4_INFO_FINISH, so a "clickBack" result closes this
            // chat as well.
            if (currentMember != null && currentMember.getGender() == 1) {
                final YouYuanDb youYuanDb = YouYuanDb.getInstance(mContext);
                youYuanDb.getAsk4InfoStepIndex(new YouYuanDb.IGetDBCallBack<Integer>() {

                    @Override
                    public void callBack(Integer result) {
                        if (LogUtils.DEBUG) {
                            LogUtils.d("getAsk4InfoStepIndex result ==== " + result + ", nickName = " + currentMember.getNickName());
                        }
                        // The step-index test is the same as on the upgrade button, plus two more
                        // conditions: the current member's info level below 80, and a chat member
                        // id other than "1000001". Example: index 2, level 60, member "42" opens
                        // Ask4Info; the same values with level 85 open nothing.
                        if (result != -1 && !(result == 5 && currentMember != null && !Tools.isDefaultNickName(currentMember.getNickName()))
                                && Integer.valueOf(YYApplication.getInstance().getCurrentMember().getInfoLevel()) < 80
                                && !"1000001".equals(member.getId())) {
                            Intent intent = new Intent(mContext, Ask4InfoActivity.class);
                            intent.putExtra("from", "message");
                            startActivityForResult(intent, REQUESTCODE_ASK_4_INFO_FINISH);
                        }
                    }
                });
            }

            TextView titleName = (TextView) findViewById(R.id.message_title_name);
            String titleFormat = getString(R.string.str_message_title_format);
            // Member id "1000001" gets no send layout and the generic message title. Any other
            // member gets the formatted title with their nickname.
            if ("1000001".equals(member.getId())) {
                messageSendLayout.setVisibility(View.GONE);
                titleName.setText(R.string.str_message);
            } else {
                // Empty url means normal chat. Otherwise the upgrade button replaces the send
                // layout until a RESULT_OK from the upgrade page swaps them back.
                if (StringUtils.isEmpty(url)) {
                    btnUpdateVip.setVisibility(View.GONE);
                    messageSendLayout.setVisibility(View.VISIBLE);
                } else {
                    btnUpdateVip.setVisibility(View.VISIBLE);
                    messageSendLayout.setVisibility(View.GONE);
                }
                titleName.setText(String.format(titleFormat, member.getNickName()));
            }
            // Arriving from the follow list with a url opens the upgrade page straight away
            // instead of waiting for a tap.
            if ("followList".equals(from) && !StringUtils.isEmpty(url)) {
                startUpdateVipPage(url);
            }

            messageEditLayout = (LinearLayout) findViewById(R.id.message_edit_layout);
            replyLayout = (LinearLayout) findViewById(R.id.reply_ask_contact_layout);
            replyBtn = (TextView) findViewById(R.id.reply_ask_contact_tv);
            replyLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Introduce-self mode replies for the member in this activity's field; the
                    // other mode opens the page set by showReplyAskContact.
                    if (isIntroduceSelf) {
                        if (member != null) {
                            replyIntroduceSelf(member.getId());
                        }
                    } else {
                        startReplyPage(mPayUrl);
                    }
                }
            });


            messageInput = (EditText) findViewById(R.id.message_input);

            mSmileyView = (SmileyView) findViewById(R.id.smiley_view);
            mSmileyView.bindEditText(messageInput);

            ImageButton smileyBtn = (ImageButton) findViewById(R.id.btn_smiley);
            smileyBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Opening the panel forces text mode, because the panel edits messageInput,
                    // and hides the soft keyboard so the panel takes its place. A second tap only
                    // hides the panel.
                    if (mSmileyView.getVisibility() == View.GONE) {

                        messageInput.requestFocus();
                        mSmileyView.setVisibility(View.VISIBLE);

                        if (!isManuallyEnter) {
                            isManuallyEnter = !isManuallyEnter ? true : false;
                            keyboardSwitchBtn.setChecked(isManuallyEnter);
                        }

                        hideSystemSoftInputKeyboard(messageInput);

                    } else if (mSmileyView.getVisibility() == View.VISIBLE) {
                        mSmileyView.setVisibility(View.GONE);
                    }
                }
            });

            messageInput.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Touching the input hides the smiley panel so it does not sit under the soft
                    // keyboard. Returning false lets the EditText still take focus and place the
                    // cursor.
                    if (event.getAction() == MotionEvent.ACTION_DOWN && mSmileyView.getVisibility() == View.VISIBLE) {
                        mSmileyView.setVisibility(View.GONE);
                    }

                    return false;
                }
            });

            final LinearLayout chatHintLayout = (LinearLayout) findViewById(R.id.chat_hint_layout);
            TextView chatHintView = (TextView) findViewById(R.id.chat_hint);
            String chatHint = member.getMessageChatHint();
            // The hint is member-supplied HTML; an empty hint hides the whole hint row.
            if (!StringUtils.isEmpty(chatHint)) {
                chatHintView.setText(Html.fromHtml(chatHint));
                chatHintLayout.setVisibility(View.VISIBLE);
            } else {
                chatHintLayout.setVisibility(View.GONE);
            }
            ImageView closeChatHintBtn = (ImageView) findViewById(R.id.btn_close_chat_hint);
            closeChatHintBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    chatHintLayout.setVisibility(View.GONE);
                }
            });

            final Button speakBtn = (Button) findViewById(R.id.message_btn_speak);
            // The touch listener starts recording on press and dismisses the dialog on release,
            // giving press-and-hold recording.
            speakBtn.setOnTouchListener(new MyOnTouchListener());
            speakBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    record();
                }
            });

            final Button sendMessageBtn = (Button) findViewById(R.id.send_message);
            sendMessageBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String content = messageInput.getText().toString();

                    // Empty input only shows a prompt toast. Otherwise the text is handed to the
                    // fragment, which does the actual send; the input is not cleared here.
                    if (StringUtils.isEmpty(content)) {
                        Tools.showToast("请输入消息内容");
                    } else {
                        final MsgContentFragment rightFragment = (MsgContentFragment) getSupportFragmentManager().findFragmentById(R.id.right_fragment);
                        rightFragment.sendMessage(messageInput.getText().toString());
                    }
                }
            });

            messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (LogUtils.DEBUG) {
                        LogUtils.e("setOnEditorActionListener 点击键盘发送actionId " + actionId + ",  event " + (event != null ? event.getKeyCode() : "null"));
                    }
                    // The IME search action, Enter or DPAD centre each hide the keyboard and reuse
                    // the send button's click logic, so the empty-input check applies here too.
                    // Returning false leaves the editor's default handling in place.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) ) {

                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                        sendMessageBtn.performClick();
                    }

                    return false;
                }
            });

            keyboardSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Checked is text mode. Unchecked switches to voice mode and also closes the
                    // smiley panel and soft keyboard, since neither is usable without the text
                    // input.
                    if (isChecked) {
                        messageInput.setVisibility(View.VISIBLE);
                        sendMessageBtn.setVisibility(View.VISIBLE);
                        speakBtn.setVisibility(View.GONE);
                    } else {
                        messageInput.setVisibility(View.GONE);
                        sendMessageBtn.setVisibility(View.GONE);
                        speakBtn.setVisibility(View.VISIBLE);

                        if (mSmileyView.getVisibility() == View.VISIBLE) {
                            mSmileyView.setVisibility(View.GONE);
                        }

                        hideSystemSoftInputKeyboard(messageInput);
                    }

                }
            });
        }
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusHelper.getDefault().unregister(this);
    }

    private class MyOnTouchListener implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Only press and release are handled. Returning true consumes every event, so the
            // button's default touch handling does not run.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    stop();//点击录音需要停下其他的播放。
                    //开始录音
                    record();
                    break;
                case MotionEvent.ACTION_UP:
                    //关闭录音对话框
                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
            }

            return true;
        }
    }

    /**
     * The dialog is shown with a fresh Tools.ranString() value on each call, and only while a
     * current member exists; otherwise nothing appears.
     */
    public void record() {
        if (dialog == null) {
            dialog = new RecordVoiceDialog(this);
        }
        Member currentMember = YYApplication.getInstance().getCurrentMember();
        if (currentMember != null) {
            dialog.show(Tools.ranString());
        }
    }

    /**
     * Recording status texts from the event bus arrive on the main thread and are shown in the
     * shared centered toast.
     */
    public void onEventMainThread(EventRecordStatus event) {
        noticeAudioMsg(event.msg);
    }

    private void noticeAudioMsg(String msg) {
        if (toastRemaining == null) {
            toastRemaining = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
            toastRemaining.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toastRemaining.setText(msg);
        }
        toastRemaining.show();
    }

    public void onEventMainThread(EventRecordComplete event) {
        recordEvent = event;
        // When the auto flag is set, the dialog is closed here, since no finger-up happened to
        // close it.
        if (event.auto) {
            dialog.dismiss();
        }
        sendVoiceMsg();
    }

    /**
     * Opens the recorded file and takes its size from available(). On an IOException other than
     * file-not-found, the size falls back to file.length(). The Voice is then filled with the amr
     * type, the recorded length as play time and the file name without suffix, and the fragment
     * sends it with the path and duration.
     */
    private void sendVoiceMsg() {
        InputStream is = null;
        long size = 0;
        File file = null;
        try {
            file = new File(recordEvent.filePath);
            is = new FileInputStream(file);
            size = is.available();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            size = file.length();
        }
        new AchiveInterface(mContext);
        Voice voice = new Voice();
        voice.setFile(is);
        voice.setFileSize(String.valueOf(size));
        voice.setFileType("amr");
        String audioTime = String.valueOf(recordEvent.timeLength);
        voice.setPlayTime(audioTime);
        voice.setFileName(FileUtils.getFileNameNoSuffix(recordEvent.filePath));
        SendVoiceMsgRequest request = new SendVoiceMsgRequest();
        request.setVoice(voice);
        request.setMemberId(member.getId());
        MsgContentFragment rightFragment = (MsgContentFragment) getSupportFragmentManager().findFragmentById(R.id.right_fragment);
        rightFragment.sendVoiceMessage(request, recordEvent.filePath, audioTime);
    }

    public void close() {

        // messageInput may be null if the member extra was missing; hideSystemSoftInputKeyboard
        // checks for that.
        hideSystemSoftInputKeyboard(messageInput);

        String from = getIntent().getStringExtra("from");
        // Only when opened from "adminMessage" is the member broadcast back so its list item can
        // update. The read-message broadcast below goes out on every close.
        if ("adminMessage".equals(from)) {
            Intent intent = new Intent("com.youyuan.UPDATE_ADMIN_MSG_ITEM");
            Member member = (Member) getIntent().getSerializableExtra("member");
            intent.putExtra("member", member);
            sendBroadcast(intent);
        }

        Intent intentUnreadMsg = new Intent("com.yy.INTENT_UPDATE_READ_MSG_ACTION");
        sendBroadcast(intentUnreadMsg);

        //延迟100ms后关闭
        new Handler().postDelayed(new Runnable() {
            public void run() {
                MessageContentActivity.this.finish();
            }
        }, 100);
    }

    public void startUpdateVipPage(String url) {
        YYPreferences preferences = YYPreferences.getInstance(mContext);
        // The page URL is the host, the session id in parentheses, then the relative url. For
        // example, session "abc" and url "/pay" give URL_HOST + "(abc)/pay".
        String payUrl = YouYuanHttp.URL_HOST + "(" + preferences.getSessionId() + ")" + url;
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", payUrl);
        intent.putExtra("title", getString(R.string.str_title_update_vip));
        intent.putExtra("from", "message");
        startActivityForResult(intent, REQUESTCODE_UPDATE_VIP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or other result codes are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_UPDATE_VIP: {
                    // Null checks are needed because these views are only looked up when the
                    // member extra was present.
                    if (btnUpdateVip != null) {
                        btnUpdateVip.setVisibility(View.GONE);
                    }

                    if (messageSendLayout != null) {
                        messageSendLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
                case REQUESTCODE_ASK_4_INFO_FINISH: {
                    if (data != null) {
                        // If the info screen reports "clickBack", this chat closes too, rather
                        // than staying open behind it.
                        boolean clickBack = data.getBooleanExtra("clickBack", false);
                        if (clickBack) {
                            finish();
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through close() so that the broadcasts and the delayed finish happen as for
        // the back icon.
        close();
    }

    public void clearEditText() {
        messageInput.setText("");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void setEditTextLayout(int visibility) {
        // Changes visibility only when it differs, and does nothing if the layout was never looked
        // up.
        if (messageSendLayout != null && (messageSendLayout.getVisibility() != visibility)) {
            messageSendLayout.setVisibility(visibility);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // With the smiley panel open, Back only closes the panel and consumes the key; otherwise
        // it falls through to the default handling, which leads to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && mSmileyView != null && mSmileyView.getVisibility() == View.VISIBLE) {
            mSmileyView.setVisibility(View.GONE);

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void getNewMsgCount(int newMsgCount) {
    }

    /**
     * 隐藏系统键盘
     *
     * @param editText
     */
    private void hideSystemSoftInputKeyboard(EditText editText) {
        // messageInput is never assigned when the member extra is absent, so a null argument is
        // expected here.
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onResponeStart(int tag) {
        // Loading text by tag: 60 "replying", 11 "following", 12 "blocking", 17 empty. For any
        // other tag no dialog is shown here, though a back-cancel listener is still attached to
        // whatever getLoadingDialog returns.
        if (tag == 60) {
            showLoadingDialog("回复中...");
        } else if (tag == 11) {
            showLoadingDialog("关注中...");
        } else if (tag == 12) {
            showLoadingDialog("拉黑中...");
        } else if (tag == 17) {
            showLoadingDialog("");
        }

        LoadingDialog loadingDialog = getLoadingDialog();
        if (loadingDialog != null) {
            // Backing out of the loading dialog cancels every registered async task, not only the
            // one that opened it.
            loadingDialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {

                @Override
                public void onBackCancel(DialogInterface dialog) {
                    cancelAllAsyncTask();
                }
            });
        }
    }

    @Override
    public void onLoading(int tag, long total, long progress) {
    }

    @Override
    public void onSuccess(int tag, Object object) {

        // Tag 17 success sends the current input text through the fragment. Failure opens the
        // upgrade page built from the response's url, started without a request code, so no result
        // comes back.
        if (tag == 17) {
            if (object instanceof APISucceed) {
                APISucceed apiSayHello = (APISucceed) object;
                if (apiSayHello.isSucceed()) {
                    MsgContentFragment rightFragment = (MsgContentFragment) getSupportFragmentManager().findFragmentById(R.id.right_fragment);
                    // Looked up again because the field is null when initActionView skipped setup.
                    if (messageInput == null) {
                        messageInput = (EditText) findViewById(R.id.message_input);
                    }
                    rightFragment.sendMessage(messageInput.getText().toString());
                } else {
                    YYPreferences preferences = YYPreferences.getInstance(mContext);
                    String payUrl = YouYuanHttp.URL_HOST + "(" + preferences.getSessionId() + ")" + apiSayHello.getUrl();
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", payUrl);
                    intent.putExtra("title", getString(R.string.str_title_update_vip));
                    startActivity(intent);
                }
            }
        } else if (tag == 11) {
            if (object instanceof APISucceed) {
                APISucceed apiSayHello = (APISucceed) object;
                if (apiSayHello.isSucceed()) {
                    Tools.showToast("关注成功");
                } else {
                    Tools.showToast("关注失败");
                }
            }
        } else if (tag == 12) {
            if (object instanceof APISucceed) {
                APISucceed apiSayHello = (APISucceed) object;
                if (apiSayHello.isSucceed()) {
                    Tools.showToast("拉黑成功");
                } else {
                    Tools.showToast("拉黑失败");
                }
            }
        } else if (tag == 60) {
            // The tag 60 branch expects a ReplyIntroduceSelfResponse. On success it hides both
            // input panels and asks the fragment to fetch new messages. The server's message is
            // shown whether or not the reply succeeded.
            if (object instanceof ReplyIntroduceSelfResponse) {
                ReplyIntroduceSelfResponse response = (ReplyIntroduceSelfResponse) object;
                if (response.isSucceed()) {
                    showNone();
                    showLoadingDialog("获取消息列表...");

                    MsgContentFragment rightFragment = (MsgContentFragment) getSupportFragmentManager().findFragmentById(R.id.right_fragment);
                    rightFragment.getNewMessage();
                }
                Tools.showToast(response.getMsg());
            }
        }

        // This runs for every tag, known or not, so the task record and loading dialog are always
        // cleared after a response.
        removeAsyncTask(tag);
        dismissLoadingDialog();
    }


    @Override
    public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
        // A server error message takes priority. Only when it is empty do tags 11, 12 and 60 get a
        // fallback text; tag 17 and other tags then show nothing.
        if (!StringUtils.isEmpty(strMsg)) {
            Tools.showToast(strMsg);
        } else {
            if (tag == 11) {
                Tools.showToast("关注失败" + (LogUtils.DEBUG ? "：" + strMsg : ""));
            } else if (tag == 12) {
                Tools.showToast("拉黑失败" + (LogUtils.DEBUG ? "：" + strMsg : ""));
            } else if (tag == 60) {
                Tools.showToast("回复失败" + (LogUtils.DEBUG ? "：" + strMsg : ""));

            }
        }
        removeAsyncTask(tag);
        dismissLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Opposite of showNone: reveals both the send and edit layouts and hides the reply button.
     */
    public void showReplyInput() {
        messageSendLayout.setVisibility(View.VISIBLE);
        messageEditLayout.setVisibility(View.VISIBLE);
        replyLayout.setVisibility(View.GONE);
    }

    public void showReplyAskContact(String payUrl) {
        // Stores the page for the next reply tap and switches the button to the ask-contact text.
        mPayUrl = payUrl;
        isIntroduceSelf = false;
        messageEditLayout.setVisibility(View.GONE);
        replyLayout.setVisibility(View.VISIBLE);
        replyBtn.setText(R.string.str_reply_ask_contact);
    }

    public void showReplyIntroduceSelf() {
        // Sets the flag first so the reply tap sends an introduce-self request instead of opening
        // a page.
        isIntroduceSelf = true;
        messageEditLayout.setVisibility(View.GONE);
        replyLayout.setVisibility(View.VISIBLE);
        replyBtn.setText(R.string.str_reply_introduce_self);
    }

    public void showNone() {
        messageEditLayout.setVisibility(View.GONE);
        replyLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the same session-prefixed URL as startUpdateVipPage, but starts the page without a
     * request code, so its result is not handled.
     */
    public void startReplyPage(String url) {
        YYPreferences preferences = YYPreferences.getInstance(mContext);
        String payUrl = YouYuanHttp.URL_HOST + "(" + preferences.getSessionId() + ")" + url;
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", payUrl);
        intent.putExtra("title", getString(R.string.str_title_update_vip));
        intent.putExtra("from", "message");
        startActivity(intent);
    }

    public void replyIntroduceSelf(String memberId) {

        ReplyIntroduceSelfRequest request = new ReplyIntroduceSelfRequest(memberId);

        // The tag 60 branches of onResponeStart, onSuccess and onFailure expect this request's
        // response.
        APIAsyncTask task = apiInterface.replyIntroduceSelfAsync(request, this);
        addAPIAsyncTask(task);

    }
}
