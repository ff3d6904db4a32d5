/*
 * Shows an offer screen for the 收信宝 feature and lets the user claim it for free. onCreate builds
 * the layout, then initView wires the action bar back button, underlines the settings link and
 * fills the hint and description with HTML-styled text. Tapping the claim button shows a loading
 * dialog and queues an obtainMsgHelperAsync task with this activity as its callback. onSuccess or
 * onFailure later clears that task and the dialog. A successful claim opens ReceiveBaoCallActivity
 * and closes this screen, while a refusal or a network failure shows the server's message as a
 * toast.
 */
package com.app.ui.receive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.free.yjm.R;
import com.app.api.APIAsyncTask;
import com.app.api.AchiveInterface;
import com.app.model.APISucceed;
import com.app.ui.YYBaseActivity;
import com.app.util.Tools;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.ui.fragment.ActionBarFragment.IActionBarBackOnClickListener;
import com.yy.util.LogUtils;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;

@SuppressLint("HandlerLeak")
public class ReceiveBaoActivity extends YYBaseActivity implements OnClickListener, HttpResponeCallBack {

    private TextView tv_receive_bao_setting;

    private TextView tv_receive_bao_hint;
    private TextView tv_receive_bao_des;
    private Button btn_free_get;

    /**
     * Starts the screen from any Context; FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such
     * as the application, start it.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ReceiveBaoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which fixes the order of these two
        // lines; calling it after the content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.receive_bao_layout);
        initView();
    }

    private void initView() {
        // The action bar is a fragment declared in the layout, so this lookup only works after
        // setContentView has inflated receive_bao_layout.
        ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        actionBarFragment.setTitleName(R.string.app_name);
        actionBarFragment.setBackOnClickListener(new IActionBarBackOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_receive_bao_setting = (TextView) findViewById(R.id.tv_receive_bao_setting);
        // setFlags replaces every paint flag with the underline flag alone, rather than adding it
        // to the flags already set.
        tv_receive_bao_setting.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_receive_bao_hint = (TextView) findViewById(R.id.tv_receive_bao_hint);
        tv_receive_bao_des = (TextView) findViewById(R.id.tv_receive_bao_des);
        btn_free_get = (Button) findViewById(R.id.btn_free_get);
        tv_receive_bao_setting.setOnClickListener(this);
        btn_free_get.setOnClickListener(this);
        tv_receive_bao_hint.setText(Html.fromHtml("<font color=#000000>包月用户可以</font><font color=#FB7C91>限时领取</font><font color=#000000>一个价值30元的收信宝</font>"));
        tv_receive_bao_des.setText(Html.fromHtml("<font color=#999999>1.更多美女看到你,收信数增加60%!<br>2.我们将向更多美女</font><font color=#FB7C91>专门介绍你!</font>"));

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.btn_free_get:
                LogUtils.i("Test", "收信宝--免费领取");
                // The dialog stays up until onSuccess or onFailure dismisses it.
                showLoadingDialog("加载中");
                AchiveInterface apiInterface = new AchiveInterface(mContext);
                APIAsyncTask task = apiInterface.obtainMsgHelperAsync(this);
                // Registering the task with the base activity lets the callbacks remove it by its
                // type once the response arrives.
                addAPIAsyncTask(task);
                break;
        }
    }

    @Override
    protected void getNewMsgCount(int count) {

    }

    @Override
    public void onResponeStart(int type) {

    }

    @Override
    public void onLoading(int type, long count, long current) {

    }

    @Override
    public void onSuccess(int type, Object msg) {
        // The task and dialog are cleared before the type check, so a response of any type ends
        // the loading state.
        removeAsyncTask(type);
        dismissLoadingDialog();
        // 57: obtainMsgHelperAsync
        if (type == 57) {
            if (msg instanceof APISucceed) {
                APISucceed sucMsg = (APISucceed) msg;
                // On success the template screen opens and this one finishes, so going back does
                // not return to the offer; on refusal nothing is shown if the server message is
                // empty.
                if (sucMsg.isSucceed()) {
                    Intent intent = new Intent(ReceiveBaoActivity.this, ReceiveBaoCallActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    String errMsg = sucMsg.getMsg();
                    if (!StringUtils.isEmpty(errMsg)) {
                        Tools.showToast(errMsg, 1);
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(int type, Throwable throwable, int id, String msg) {
        // Failures are not filtered by type: the same cleanup runs, and the message appears as a
        // toast only when it is non-empty.
        removeAsyncTask(type);
        dismissLoadingDialog();
        if (!StringUtils.isEmpty(msg)) {
            Tools.showToast(msg, 1);
        }
    }
}
