/*
 * Runs the matchmaker intercept flow. It shows a first page, and when its free button is tapped,
 * chooses the next stage from the intent's "type". That stage is an avatar-upload fragment, the
 * info activity Ask4InfoActivity, or a matchmaker registration request followed by
 * MatchMakerActivity. Uploads and registration run as API tasks whose results come back through
 * the HttpResponeCallBack methods. A successful upload can move the flow on, depending on type,
 * and a successful registration sets the app-wide matchmaker flag and sends a broadcast.
 */
package com.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.model.AddHnInfo;
import com.app.util.Tools;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.file.FileUtils;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.InsertPictureDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MatchmakerInterceptActivity extends YYBaseActivity implements
        MatchmakerInterceptFirstPageFragment.OnMatchmakerInterceptFirstPageListener, HttpResponeCallBack,
        MatchmakerInterceptUploadImgFragment.OnMatchmakerInterceptUploadImgListener {
    /**
     * These state values are used only by gotoIntercept, which maps each one to the next screen.
     */
    public static final byte MATCHMAKER_INTERCEPT_STATE_START = 0;
    public static final byte MATCHMAKER_INTERCEPT_STATE_FINISH_UPLOAD_IMG = 1;
    public static final byte MATCHMAKER_INTERCEPT_STATE_FINISH_INFORMATION = 2;
    
    /**
     * Read by MatchmakerInterceptFirstPageFragment to choose its layout. onCreate overwrites it
     * with the "from" extra, which is null when that extra is absent; the fragment's isEmpty check
     * handles null.
     */
    public String from = "";

    private APIInterface apiInterface;

    /**
     * Controls both which stage the free button leads to and what happens after an upload
     * succeeds. For example, 0, 1, 4 and 5 go to upload, 2 and 6 go to info, 3 registers and goes
     * to answers, and any other value does nothing.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mathmaker_service_activity);

        // getExtras() is used without a null check, so the activity must be started with extras.
        type = getIntent().getExtras().getInt("type");
        from = getIntent().getExtras().getString("from");

        ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager()
                .findFragmentById(R.id.action_bar_fragment);
        actionBarFragment
                .setBackOnClickListener(new ActionBarFragment.IActionBarBackOnClickListener() {

                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

        actionBarFragment.setTitleName(R.string.str_hongniang_title);
        MatchmakerInterceptFirstPageFragment fragment = new MatchmakerInterceptFirstPageFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        ft.add(R.id.mathmaker_service_content_layout, fragment);
        try {
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Created here with the base handler. addHnInfo rebuilds it only if it is null.
        apiInterface = new AchiveInterface(getApplicationContext(), getBasicHandler());


    }

    @Override
    protected void getNewMsgCount(int newMsgCount) {
        
    }

    @Override
    public void onClickFreeButton() {
        if (this.type == 0 || this.type == 1 ||
                this.type == 4 || this.type == 5) {
        	gotoIntercept(MATCHMAKER_INTERCEPT_STATE_START);
        } else if (this.type == 2 || this.type == 6){
            gotoIntercept(MATCHMAKER_INTERCEPT_STATE_FINISH_UPLOAD_IMG);
        } else if (type == 3) {
        	// The registration is only started here. The flow moves on at once, without waiting
        	// for onSuccess.
        	addHnInfo();
        	gotoIntercept(MATCHMAKER_INTERCEPT_STATE_FINISH_INFORMATION);
        }
    }
    
    @Override
    public void onClickUploadImgButton() {
        // Uploads only when the picked path is non-empty and a member is logged in. The open
        // stream and its available() count go to uploadImageAsync, with this activity as the
        // callback. Open or read errors are only logged, with no toast shown.
        showInsertPictureDialog(new InsertPictureDialog.InsertionPictureOnFinishListener() {
            @Override
            public void onAddImageFinish(String picName, Bitmap bitmap) {
                if (!StringUtils.isEmpty(picName) && YYApplication.getInstance().getCurrentMember() != null) {
                    try {
                        FileInputStream test = new FileInputStream(new File(picName));
                        if (apiInterface != null) {
                            APIAsyncTask task = apiInterface.uploadImageAsync(YYApplication.getInstance().getCurrentMember().getId(),
                                    1, FileUtils.getFileName(picName), FileUtils.getFileExtName(picName), test.available(), test, MatchmakerInterceptActivity.this);
                            addAPIAsyncTask(task);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    
    /**
     * Any value besides the three states does nothing.
     */
    private void gotoIntercept(byte state){
        switch(state){
            case MATCHMAKER_INTERCEPT_STATE_START:
                uploadImg();
                break;
            case MATCHMAKER_INTERCEPT_STATE_FINISH_UPLOAD_IMG:
                gotoInformation();
                break;
            case MATCHMAKER_INTERCEPT_STATE_FINISH_INFORMATION:
                gotoAnswerQuestion();
                break;
        }
    }

    //添加请求红娘
    private void addHnInfo() {
        if (apiInterface == null) {
            apiInterface = new AchiveInterface(this);
        }
        // The task is registered with the base activity; onFailure removes it again by tag.
        APIAsyncTask task = apiInterface.addHNUser(this);
        addAPIAsyncTask(task);
    }
    
    private void uploadImg(){
        MatchmakerInterceptUploadImgFragment fragment = new MatchmakerInterceptUploadImgFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        // Uses replace, not add, so the first page is swapped out rather than stacked under the
        // upload page.
        ft.replace(R.id.mathmaker_service_content_layout, fragment);
        try {
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The "from" marker and type are passed on, and finish() removes this activity so Back does
     * not return to it.
     */
    private void gotoInformation(){
        Intent intent = new Intent(getApplicationContext(), Ask4InfoActivity.class);
        intent.putExtra("from", "receivedHn");//标记是从接受红娘页面跳转过去的
        intent.putExtra("type", type);
        startActivity(intent);
        finish();
    }
    
    private void gotoAnswerQuestion(){
        Intent intent = new Intent(getApplicationContext(), MatchMakerActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResponeStart(int tag) {
        // A loading dialog is shown for every request. It is dismissed at the end of both
        // onSuccess and onFailure.
        showLoadingDialog("加载中...");
    }

    @Override
    public void onLoading(int tag, long count, long current) {
        
    }

    @Override
    public void onSuccess(int tag, Object object) {
        // tag 7: image upload, tag 68: add matchmaker user
        if (tag == 7 && object != null) {
        	// Only a non-empty String counts as a successful upload. The next step depends on
        	// type: 0 or 4 goes to info, and 5 registers and goes to answers. Type 1 gets only the
        	// broadcast and toast and stays on the upload page.
        	if (object instanceof String) {
        		String imgUrl = (String) object;
        		if (imgUrl != null && !"".equals(imgUrl)){
                    Intent closeHongniang = new Intent("com.youyuan.RECEIVER_CLOSE_NO_HEAD_GIRL");
                    sendBroadcast(closeHongniang);
                    if (type == 0 || type == 4) {
                        gotoIntercept(MATCHMAKER_INTERCEPT_STATE_FINISH_UPLOAD_IMG);
                    } else if(type == 5) {
                        addHnInfo();
                        gotoIntercept(MATCHMAKER_INTERCEPT_STATE_FINISH_INFORMATION);
                    }
                    Tools.showToast(getResources().getString(R.string.str_upload_portrait_success));
        		} else {
        			Tools.showToast(getResources().getString(R.string.str_upload_faild));
        		}
        	}
        } else if (tag == 68 && object != null) {
            if (object instanceof AddHnInfo) {
                AddHnInfo info = (AddHnInfo) object;
                if (info != null) {
                    // The isSucceed value is stored as the flag whatever it is, but the success
                    // broadcast goes out only when it equals 1.
                    YYApplication.getInstance().setIsHNUser(info.getIsSucceed());
                    if(info.getIsSucceed() == 1){
                        sendShowReceiveHnSuccessBroad();
                    }
                }
            }
        }
        // Runs for every tag, including ones not matched above.
        dismissLoadingDialog();
    }

    @Override
    public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
        // Shows the server's message when there is one, and otherwise a fixed fallback text.
        if (!StringUtils.isEmpty(strMsg)) {
            Tools.showToast(strMsg);
        } else {
            Tools.showToast("加载失败!");
        }
        removeAsyncTask(tag);
        dismissLoadingDialog();
    }

    private void sendShowReceiveHnSuccessBroad() {
        YYApplication app = YYApplication.getInstance();
        boolean isFromYuanfen = app.isFromYuanfen();
        Intent intent = new Intent();
        // The broadcast action depends on the app's isFromYuanfen flag, so only receivers
        // registered for that action are notified.
        if (isFromYuanfen) {
             intent.setAction("com.yy.INTENT_YF_RECEIVE_HN_ACTION");
        } else {
            intent.setAction("com.yy.INTENT_SETTING_RECEIVE_HN_ACTION");

        }
        sendBroadcast(intent);
    }
}
