/*
 * Runs a matchmaker questionnaire of up to five steps, each a MatchMakerContentFragment built from
 * its own layout and shown in one container. A step's fragment calls callBack with its request and
 * step number, and the answer is posted. On a successful reply, the activity shows the next step,
 * or finishes with result code 2 after step five or when opened in return mode. loadStepIndex is
 * the shared cursor: it is set from the intent, by loadStep and by callBack, and read when the
 * reply arrives. The intent extras loadStep, isReturn and data choose the starting step, the
 * return mode and the prefilled info.
 */
package com.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.model.APISuccess;
import com.app.model.GetHNInfoResponse;
import com.app.model.SendHNAnwersRequest;
import com.app.util.Tools;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;

public class MatchMakerActivity extends YYBaseActivity implements HttpResponeCallBack {

    /** 网络接口类 */
    private APIInterface apiInterface;
    /**
     * Step numbers 1 to 5, each mapped to one fragment layout in loadStep.
     */
    public static final int CONTENT_INDEX_1 = 1;
    public static final int CONTENT_INDEX_2 = 2;
    public static final int CONTENT_INDEX_3 = 3;
    public static final int CONTENT_INDEX_4 = 4;
    public static final int CONTENT_INDEX_5 = 5;
    private YYBaseActivity mContext;
    /**
     * Step currently shown or last answered; onSuccess advances from it.
     */
    private int loadStepIndex;

    private TextView mTitleTv;// 标题
    private View mLineView;
    private TextView mSuccessTv;

    /**
     * When true, one successful answer ends the screen instead of moving to the next step.
     */
    public boolean isReturn = false;
    /**
     * Read from the intent only when isReturn is set and a data extra exists; otherwise stays
     * null.
     */
    public GetHNInfoResponse info;

    @Override
    protected void getNewMsgCount(int newMsgCount) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.match_maker_layout);
        mContext = this;
        apiInterface = new AchiveInterface(mContext, mContext.getBasicHandler());
        // Defaults to step 1 when the caller passes no step.
        loadStepIndex = getIntent().getIntExtra("loadStep", CONTENT_INDEX_1);
        isReturn = getIntent().getBooleanExtra("isReturn", false);
        if (isReturn && getIntent().hasExtra("data")) {
            info = (GetHNInfoResponse) getIntent().getSerializableExtra("data");
        }
        initView();
        loadStep(loadStepIndex);
    }

    private void initView() {
        // 标题栏
        ActionBarFragment mActionBarFragment = (ActionBarFragment) this
                .getSupportFragmentManager().findFragmentById(
                        R.id.match_maker_action_bar_fragment);
        mActionBarFragment
                .setBackOnClickListener(new ActionBarFragment.IActionBarBackOnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();

                    }
                });

        mActionBarFragment.setTitleName(R.string.str_hongniang_title);// 设置标题
        mTitleTv = (TextView) findViewById(R.id.match_maker_title_tv);
        mLineView = findViewById(R.id.match_maker_line_view);
        mSuccessTv = (TextView) findViewById(R.id.match_maker_success_tv);

        String mSuccessStr = getResources().getString(
                R.string.str_receive_match_maker_success);
        SpannableStringBuilder mSSB = new SpannableStringBuilder(mSuccessStr);
        // Colors only the first occurrence of the phrase within the success text, using an opaque
        // ARGB color.
        mSSB.setSpan(new ForegroundColorSpan(0xff5ca5dc),
                mSuccessStr.indexOf("恭喜你!"),
                mSuccessStr.indexOf("恭喜你!") + "恭喜你!".length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mSuccessTv.setText(mSSB);
    }

    public void loadStep(int step) {
        loadStepIndex = step;
        // The intro title, divider and success text belong to step 1 only; later steps hide them,
        // and nothing here shows them again.
        if (loadStepIndex > CONTENT_INDEX_1) {
            mTitleTv.setVisibility(View.GONE);
            mLineView.setVisibility(View.GONE);
            mSuccessTv.setVisibility(View.GONE);
        }
        // A step outside 1 to 5 keeps -1, which is passed to the fragment as its layout id.
        int layoutId = -1;
        if (step == CONTENT_INDEX_1) {
            layoutId = R.layout.match_maker_fragment_layout_1;
        } else if (step == CONTENT_INDEX_2) {
            layoutId = R.layout.match_maker_fragment_layout_2;
        } else if (step == CONTENT_INDEX_3) {
            layoutId = R.layout.match_maker_fragment_layout_3;
        } else if (step == CONTENT_INDEX_4) {
            layoutId = R.layout.match_maker_fragment_layout_4;
        } else if (step == CONTENT_INDEX_5) {
            layoutId = R.layout.match_maker_fragment_layout_5;
        }
        Fragment mFragment = MatchMakerContentFragment.newInstance(step, layoutId);
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager
                .beginTransaction();

        // Replace rather than add, so the container holds a single step fragment at a time.
        mFragmentTransaction.replace(R.id.ask_4_info_content, mFragment);
        try {
            // Allowing state loss lets the step change even when the reply arrives after the
            // activity saved its state, where a plain commit would throw.
            mFragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendHnAnswer(SendHNAnwersRequest req) {
        if (apiInterface != null) {
            APIAsyncTask asyncTask = apiInterface.sendHnAnswerAsync(req, this);
            mContext.addAPIAsyncTask(asyncTask);
        }
    }

    public void callBack(SendHNAnwersRequest req, int flag) {
        // The step number doubles as the question id and becomes loadStepIndex, so the reply
        // advances from the step just answered; e.g. flag 3 leads to step 4, while flag 5
        // finishes.
        req.setQuestionId(String.valueOf(flag));
        sendHnAnswer(req);
        loadStepIndex = flag;
    }

    public void cancelSendAnswer() {
        finish();
    }

    @Override
    public void onResponeStart(int tag) {
        // 61: 提交红娘问题答案
        if (61 == tag) {
            // Opened when the request starts and dismissed in either callback.
            showLoadingDialog("加载中...");
        }
    }

    @Override
    public void onLoading(int tag, long count, long current) {
    }

    @Override
    public void onSuccess(int tag, Object object) {
        if (61 == tag) {
            if (object instanceof APISuccess) {
                APISuccess mSuccess = (APISuccess) object;
                if (!StringUtils.isEmpty(mSuccess.getMsg())) {
                    Tools.showToast(mSuccess.getMsg());
                }

                // Only a succeed value of 1 moves on; any other reply keeps the current step after
                // its message is shown.
                if (mSuccess.isSucceed() == 1) {
                    if (isReturn) {
                        // Both finishing paths set result code 2 before closing.
                        setResult(2);
                        finish();
                    } else {
                        if (loadStepIndex < CONTENT_INDEX_5) {
                            // The pre-increment updates loadStepIndex, and loadStep then stores
                            // the same value.
                            loadStep(++loadStepIndex);
                        } else {
                            setResult(2);
                            finish();
                        }
                    }
                }
            }
            // Runs whatever the reply held, so the dialog and task are cleared even when the step
            // does not change.
            mContext.dismissLoadingDialog();
            mContext.removeAsyncTask(tag);
        }
    }

    @Override
    public void onFailure(int tag, Throwable error, int errorNo, String strMsg) {
        if (61 == tag) {
            // Prefers the server's message, falling back to a fixed text when it is empty.
            if (!StringUtils.isEmpty(strMsg)) {
                Tools.showToast(strMsg);
            } else {
                Tools.showToast("提交失败！");
            }
            mContext.dismissLoadingDialog();
            mContext.removeAsyncTask(tag);
        }
    }
}
