/*
 * Shows a slide-down popup that steps through a shared list of recommended members one at a time,
 * asking a templated question about each with three answer buttons. showSayHelloDialog loads the
 * question set from assets and calls doNextMember, which picks the next member in the background
 * via getMemberBase and binds it on the UI thread via bindView. The popup only appears once that
 * member's avatar bitmap arrives. The member list, cursor, question order and skipped count are
 * read from and written back to YYApplication, so progress carries over to new instances of the
 * view. A button tap marks the member greeted, reports to the listener, saves the whole list to
 * the database and closes the popup.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.app.R;
import com.app.YYApplication;
import com.app.db.YouYuanDb;
import com.app.event.PopSayHelloWindowEvent;
import com.app.model.DBTask;
import com.app.model.Image;
import com.app.model.MemberBase;
import com.app.model.UserInfoQuestions;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.google.gson.Gson;
import com.yy.core.AsyncTask;
import com.yy.util.LogUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 打招呼弹窗
 */
public class PopupSayHelloView extends RelativeLayout implements View.OnClickListener {
    public static String TAG = "PopupSayHelloView";
    private View view;
    private Context mContext;
    private Handler mHandler;
    /**
     * Delay in milliseconds before the slide-in animation runs after show() is called.
     */
    private final int SHOW_POPUP_DELAY_MILLIS = 10;
    private IOnSayHelloListener listener;
    private final String questionFileName = "listSayHelloQuestion.txt";
    private ArrayList<MemberBase> mListMember;
    /**
     * Index into mListMember of the member last shown; -1 makes the first advance land on 0. It is
     * restored from and saved to YYApplication.
     */
    private int currentUserIndex = -1;
    /**
     * Question slot for the current member, looked up in defaultQuestionArray by currentUserIndex
     * and read by bindView.
     */
    private int questionIndex;
    /**
     * Number of members passed over because they were already greeted; once it reaches the list
     * size, getMemberBase stops and calls showAllMemberDataOk.
     */
    private int showSyUserCount = 0;
    private int[] defaultQuestionArray;// 随机问题索引集合
    /**
     * Lets onClick handle only the first button tap for each shown member; showSayHelloDialog
     * resets it.
     */
    private boolean isOnClick = false;
    
    public PopupSayHelloView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public PopupSayHelloView(Context context) {
        super(context);
        init(context);
    }
    
    public PopupSayHelloView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    private void init(Context context) {
        // Starts hidden; show() makes it visible with the slide-in animation.
        setVisibility(GONE);
        mContext = context;
        // An empty listener still makes this layout clickable, so taps on the popup are consumed
        // instead of reaching views beneath it.
        setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });
        // Inflated without a parent, so its layout params are set by hand below: full width, with
        // the height taken from the dimension resource.
        view = LayoutInflater.from(context).inflate(R.layout.popup_say_hello_layout, null, false);
        int sayHelloLayoutHeight = (int) getResources().getDimension(R.dimen.say_hello_layout_height);
        RelativeLayout.LayoutParams mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, sayHelloLayoutHeight);
        view.setLayoutParams(mLayoutParams);
        addView(view);
        mHandler = new Handler();
    }
    
    /**
     * 显示提交打招呼弹窗
     */
    public void showSayHelloDialog() {
        if (LogUtils.DEBUG)
            LogUtils.v(TAG, "showSayHelloDialog可以显示打招呼弹窗");
        isOnClick = false;
        // Questions must be loaded before doNextMember runs, because bindView reads them by
        // questionIndex.
        String responseObj = FileUtils.getFromAssets(mContext, questionFileName, false);
        UserInfoQuestions.initQuestions((String) responseObj);
        doNextMember();
    }
    
    /**
     * 获取MemberBase
     * 
     * @return
     */
    private MemberBase getMemberBase() {
        MemberBase mMemberBase = null;
        YYApplication mApplication = YYApplication.getInstance();
        // The list and its cursor state are pulled from the application only on the first call;
        // later calls reuse the fields and keep the application in sync through the setters below.
        if (mListMember == null && mApplication != null) {
            this.mListMember = mApplication.getListMemberBase();
            if (mListMember != null) {
                currentUserIndex = mApplication.getLastSayHelloDialogUserIndex();
                defaultQuestionArray = mApplication.getDefaultQuestionArray();
                showSyUserCount = mApplication.getShowSayHelloUserCount();
            }
        }
        if (LogUtils.DEBUG && mListMember != null)
            LogUtils.e(TAG, "getMemberBase mListMember.size()== " + mListMember.size() + ", currentUserIndex "
                    + currentUserIndex);
        if (mListMember != null && mListMember.size() > 0) {
            // Returns no member once every member has been counted as seen, for example 5 skipped
            // in a 5-member list.
            if (showSyUserCount >= mListMember.size()) {
                if (LogUtils.DEBUG)
                    LogUtils.e(TAG, "getMemberBase 所有打招呼用户都已经看过了");
                if (listener != null)
                    listener.showAllMemberDataOk();
            } else {
                // Advances the cursor with wraparound: with 3 members, -1 becomes 0, 1 becomes 2,
                // and 2 becomes 3, which the next check resets to 0.
                if (currentUserIndex < mListMember.size())
                    currentUserIndex++;
                else
                    currentUserIndex = 0;
                // 防止下标越界
                if (currentUserIndex >= mListMember.size())
                    currentUserIndex = 0;
                
                mApplication.setLastSayHelloDialogUserIndex(currentUserIndex);
                mMemberBase = mListMember.get(currentUserIndex);
                if (LogUtils.DEBUG && mMemberBase != null)
                    LogUtils.e(TAG, "getMemberBase id " + mMemberBase.getId() + ", isSayHello "
                            + mMemberBase.isSayHello());
                
                if (mMemberBase != null) {
                    Image mImg = mMemberBase.getImage();
                    // A member without a thumbnail URL is marked greeted and the next one is
                    // tried; when the cursor wraps back to it, the greeted check below counts it
                    // in showSyUserCount.
                    if (mImg == null || StringUtils.isEmpty(mImg.getThumbnailUrl())) {
                        mMemberBase.setSayHello(true);
                        if (LogUtils.DEBUG)
                            LogUtils.v(TAG, "getMemberBase 没有头像，切换下一用户 ");
                        return getMemberBase();
                    }
                }
                // Already greeted members bump the skipped count, persist it and recurse to the
                // next index; the recursion ends at an ungreeted member with an avatar or when the
                // count reaches the list size.
                if (mMemberBase == null || mMemberBase.isSayHello()) {
                    showSyUserCount++;
                    mApplication.setShowSayHelloUserCount(showSyUserCount);
                    if (LogUtils.DEBUG)
                        LogUtils.v(TAG, "getMemberBase 已打过招呼，切换下一用户 ");
                    return getMemberBase();
                } else {
                    // The question order is built once from the list size and shared through the
                    // application, so the same member index keeps the same question across
                    // instances.
                    if (defaultQuestionArray == null) {
                        defaultQuestionArray = UserInfoQuestions.randomNoRepeatArray(mListMember.size());
                        mApplication.setDefaultQuestionArray(defaultQuestionArray);
                    }
                    // If the index is beyond the array, questionIndex keeps its previous value.
                    if (defaultQuestionArray != null && currentUserIndex < defaultQuestionArray.length)
                        questionIndex = defaultQuestionArray[currentUserIndex];
                }
                
            }
        }
        return mMemberBase;
    }
    
    /**
     * Runs on the UI thread from onPostExecute; a null member, as when all members were seen,
     * leaves the popup untouched.
     */
    private void bindView(final MemberBase mMemberBase) {
        if (mMemberBase != null) {
            // 获取问题
            JSONObject questionJson = UserInfoQuestions.getQuestion(questionIndex);
            if (LogUtils.DEBUG)
                LogUtils.d(TAG, "打招呼问题：" + questionJson + ", questionIndex " + questionIndex + ", currentUserIndex "
                        + currentUserIndex);
            if (questionJson != null) {
                // 0=男生 1=女生
                String sex = "她";
                if (mMemberBase.getGender() == 0) {// 他
                    sex = "他";
                }
                TextView mQuestion = (TextView) findViewById(R.id.sayhello_question);
                // The pronoun is passed twice so each template can hold up to two %s placeholders
                // for it.
                mQuestion.setText(String.format(questionJson.optString("question"), sex, sex));
                TextView answer = (TextView) findViewById(R.id.question_btn_1);
                answer.setText(String.format(questionJson.optString("btn1"), sex, sex));
                answer.setOnClickListener(this);
                // Each button carries the member as its tag so onClick can recover it and tell
                // these buttons apart from other views.
                answer.setTag(mMemberBase);
                TextView getBack = (TextView) findViewById(R.id.question_btn_2);
                getBack.setText(String.format(questionJson.optString("btn2"), sex, sex));
                getBack.setOnClickListener(this);
                getBack.setTag(mMemberBase);
                // 提交打招呼按钮
                TextView sayHelloBtn = (TextView) findViewById(R.id.question_btn_3);
                sayHelloBtn.setText(String.format(questionJson.optString("btn3"), sex, sex));
                sayHelloBtn.setOnClickListener(this);
                sayHelloBtn.setTag(mMemberBase);
                // 用户头像
                final ImageView sayHelloUserImage = (ImageView) findViewById(R.id.sayhello_user_image);
                // Resets to the default image so the previous member's avatar is not shown while
                // the new one loads.
                sayHelloUserImage.setImageResource(R.drawable.ask_4_info_sayhello_user_img_default);
                int width = (int) getResources().getDimension(R.dimen.sayhello_user_image_width);
                int height = (int) getResources().getDimension(R.dimen.sayhello_user_image_height);
                Image mImage = mMemberBase.getImage();
                if (mImage != null) {
                    String thumbnailUrl = mImage.getThumbnailUrl();
                    if (!StringUtils.isEmpty(thumbnailUrl)) {
                        // Loads the thumbnail through the shared Volley ImageLoader, scaled to the
                        // avatar dimensions.
                        YYApplication.getInstance().getImageLoader().get(thumbnailUrl, new ImageLoader.ImageListener() {
                            
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (LogUtils.DEBUG)
                                    LogUtils.v(TAG, "getMemberBase 下载头像失败，切换下一用户 ");
                                // A failed avatar load flags the member as greeted and moves on to
                                // the next member without showing the popup.
                                mMemberBase.setSayHello(true);
                                doNextMember();
                            }
                            
                            @Override
                            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                // Volley may first call back immediately with a null bitmap when
                                // the image is not cached; the popup is shown only when a real
                                // bitmap arrives.
                                Bitmap bitmap = response.getBitmap();
                                if (bitmap != null) {
                                    sayHelloUserImage.setImageBitmap(bitmap);
                                    show();
                                }
                                
                            }
                        }, width, height);
                    }
                }
                
            }
        }
    }
    
    private void show() {
        // The visibility change is posted to the handler after the delay; the visibility check
        // keeps a repeated call from replaying the animation.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (getVisibility() != View.VISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(mContext,
                            R.anim.in_from_up);
                    startAnimation(animation);
                    setVisibility(VISIBLE);
                }
            }
        }, SHOW_POPUP_DELAY_MILLIS);
        // Broadcasts that the popup is open; close() posts the matching false event.
        EventBusHelper.getDefault().post(new PopSayHelloWindowEvent(true));
    }
    
    private void close() {
        if (getVisibility() != View.GONE) {
            Animation animation = AnimationUtils.loadAnimation(mContext,
                    R.anim.out_from_up);
            startAnimation(animation);
            setVisibility(GONE);
        }
        // The closed event is posted even when the view was already hidden.
        EventBusHelper.getDefault().post(new PopSayHelloWindowEvent(false));
    }
    
    public void onClick(View v) {
        // Only the three answer buttons carry a MemberBase tag; any other click goes straight to
        // close().
        if (v.getTag() instanceof MemberBase) {
            // 防止多次点击发生的bug
            if (isOnClick) {
                if (LogUtils.DEBUG)
                    LogUtils.v(TAG, "getMemberBase 已点击按钮响应onClick事件了");
                return;
            }
            MemberBase mMemberBase = (MemberBase) v.getTag();
            // Any answer marks the member greeted so getMemberBase skips it from then on.
            mMemberBase.setSayHello(true);
            if (LogUtils.DEBUG)
                LogUtils.e(TAG, "onClick打招呼弹窗中看过的用户id: " + mMemberBase.getId());
            // Button 1 is the decline answer; buttons 2 and 3 both count as a greeting and show a
            // random encouragement toast.
            if (v.getId() != R.id.question_btn_1) {
                if (listener != null)
                    listener.onClickSayHello(mMemberBase.getId());
                String[] words = { "做得好", "你真棒", "加油" };
                // Math.random() is below 1, so the index is 0, 1 or 2; for example 0.7 gives 2.1,
                // truncated to 2.
                int readomWordIndex = (int) (Math.random() * 3);
                String msg = words[readomWordIndex];
                Tools.showToast(msg);
            } else {
                if (listener != null)
                    listener.onClickNotSayHello(mMemberBase.getId());
            }
            // Set after the listener calls so further taps on this member's buttons return early
            // until showSayHelloDialog resets it.
            isOnClick = true;
            // 立即保存数据
            YouYuanDb youyuanDB = YouYuanDb.getInstance(mContext);
            DBTask dbTask = youyuanDB.getTaskState();
            if (dbTask != null) {
                if (mListMember != null) {
                    Gson mGson = new Gson();
                    // The whole list, with its updated greeted flags, is wrapped as a JSON object
                    // under listMemberBase and stored in the task state; nothing is saved when the
                    // database has no task state.
                    String newListMemberBase = "{\"listMemberBase\":" + mGson.toJson(mListMember) + "}";
                    if (LogUtils.DEBUG)
                        LogUtils.e(TAG, "newListMemberBase " + newListMemberBase);
                    dbTask.setSayHelloRecommendData(newListMemberBase);
                    youyuanDB.saveTaskState(dbTask);
                }
            }
            
        }
        close();
    }
    
    /**
     * IOnSayHelloListener回调接口
     */
    public interface IOnSayHelloListener {
        /**
         * 点击提交打招呼，返回用户id
         * 
         * @param memberId
         */
        public void onClickSayHello(String memberId);
        
        /**
         * 点击不可能，返回用户id
         * 
         * @param memberId
         */
        public void onClickNotSayHello(String memberId);
        
        /**
         * 所有的用户都已经显示了
         */
        public void showAllMemberDataOk();
    }
    
    public void setOnSayHelloListener(IOnSayHelloListener mListener) {
        listener = mListener;
    }
    
    public void doNextMember() {
        // getMemberBase may recurse through many members, so it runs off the UI thread, while
        // bindView touches views and so runs in onPostExecute.
        new AsyncTask<Void, Void, MemberBase>() {

            @Override
            protected MemberBase doInBackground(Void... params) {
                return getMemberBase();
            }
            
            @Override
            protected void onPostExecute(MemberBase result) {
                super.onPostExecute(result);
                bindView(result);
            }
            
        }.execute();
    }
}
