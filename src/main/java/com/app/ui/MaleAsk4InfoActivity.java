/*
 * Walks a male user through up to five registration questions, one at a time. Each question shows
 * the asking member's portrait, name, age and question above a tappable list of answers. The first
 * question comes from the QA response cached in YYApplication. Tapping an answer submits it, and
 * the submit callback counts the page, then either finishes after the fifth or fetches a fresh QA
 * response whose first entry becomes the next question. mPage is the shared counter behind the
 * header text, the page number sent with each answer and the stop condition, and mQaList is
 * refilled in place by each refresh before initData redraws.
 */
package com.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.model.Anwers;
import com.app.model.GetRegisterQAResponse;
import com.app.model.QaInfo;
import com.app.model.SendAnwersRequest;
import com.app.util.Tools;
import com.yy.util.LogUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;

/**
 * 男人回答征友问题
 *
 */
public class MaleAsk4InfoActivity extends YYBaseActivity implements
        HttpResponeCallBack {
    /**
     * Upper bound for mPage; also shown as the total in the header's question-count text.
     */
    private static final int QA_MEMBER_SIZE = 5; // 默认读取问题和回答的个数

    private YYBaseActivity mContext;
    private LayoutInflater mInflater;
    /** 网络接口类 */
    private APIInterface apiInterface;

    /** 头部布局 */
    private View mHeaderView;
    /** 头像 */
    private ImageView mPortraitIv;
    /** 昵称 */
    private TextView mNameTv;
    /** 年龄 */
    private TextView mInfoTv;
    /** 征友问题 */
    private TextView mQuestionTv;
    /** 问题个数 */
    private TextView mQuestionNumTv;
    /** 答案列表 */
    private ListView mListView;

    /** 答案列表适配器 */
    private MaleAskInfoAdapter mAdapter;

    /**
     * Copied from the current QaInfo by initData; memberId and tag are sent back with the chosen
     * answer in sendAnswers.
     */
    private String memberId;
    private String memberImageUrl;
    private String name;
    private String age;
    private String question;
    private String tag;

    /**
     * onSuccess clears and refills this list in place rather than replacing the reference.
     */
    private ArrayList<QaInfo> mQaList; // 征友问题列表
    private String mQaQuestion; // 征友 问题
    /**
     * Zero-based count of questions already passed, whether the submit succeeded or failed; starts
     * at 0.
     */
    private int mPage; // 当前页面

    @Override
    protected void getNewMsgCount(int newMsgCount) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.male_ask_4_info_main_layout);
        mContext = this;
        // Must exist before initView and initData run, since the refresh button and answer taps
        // call it; replies arrive in onSuccess and onFailure through this activity.
        apiInterface = new AchiveInterface(mContext, mContext.getBasicHandler());
        mInflater = LayoutInflater.from(mContext);
        // initView must run first: it sets mQaList, mQaQuestion and mAdapter, which initData
        // reads.
        initView();
        initData();
    }

    private void initView() {
        // Swaps the right-hand text button for a refresh icon that re-fetches the QA data without
        // advancing mPage.
        findViewById(R.id.btn_right).setVisibility(View.GONE);
        ImageView mImageView = (ImageView) findViewById(R.id.btn_right_img);
        mImageView.setVisibility(View.VISIBLE);
        mImageView.setImageResource(R.drawable.action_bar_refresh_icon);
        mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mContext.showLoadingDialog("正在刷新...");
                refreshData();
            }
        });
        TextView mTextView = (TextView) findViewById(R.id.title_name);
        mTextView.setText(R.string.app_name);

        // 头部
        mHeaderView = mInflater.inflate(
                R.layout.male_ask_info_list_header_view, null);
        mPortraitIv = (ImageView) mHeaderView
                .findViewById(R.id.male_ask_info_portrait_iv);
        mNameTv = (TextView) mHeaderView.findViewById(R.id.male_ask_info_name_tv);
        mInfoTv = (TextView) mHeaderView.findViewById(R.id.male_ask_info_info_tv);
        mQuestionTv = (TextView) mHeaderView
                .findViewById(R.id.male_ask_info_question_tv);
        mQuestionNumTv = (TextView) mHeaderView
                .findViewById(R.id.male_ask_info_question_num_tv);

        // 答案列表
        mListView = (ListView) findViewById(R.id.male_ask_info_listview);
        // Once a header is added, the ListView wraps the adapter, so click positions count the
        // header row as position 0.
        mListView.addHeaderView(mHeaderView);
        // 配置listview
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // parent.getAdapter() is the header-wrapping adapter, which returns null for the
                // header row and maps later positions to answers; the null check makes header taps
                // do nothing.
                Anwers mAnwers = (Anwers) parent.getAdapter().getItem(position);
                if (mAnwers != null) {
                    mContext.showLoadingDialog("正在加载...");
                    sendAnswers(mAnwers.getId());
                }
            }
        });
        mAdapter = new MaleAskInfoAdapter();

        YYApplication mApplication = YYApplication.getInstance();
        // Seeds the first question from the QA response already held by the application; initData
        // needs this list to have at least one entry, as it reads index 0.
        GetRegisterQAResponse mResponse = mApplication.getRegisterQA();
        mQaQuestion = mResponse.getQaQuestion();
        mQaList = mResponse.getQaList();
        mListView.setAdapter(mAdapter);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 前5个数据处理
        if (mPage < QA_MEMBER_SIZE) {
            // Only the first entry is read: each refresh replaces the list contents, so index 0 is
            // the question for the current page.
            QaInfo mQaInfo = mQaList.get(0);
            memberId = mQaInfo.getMemberId();
            memberImageUrl = mQaInfo.getMemberImageUrl();
            name = mQaInfo.getName();
            age = mQaInfo.getAge();
            question = mQaInfo.getQuestion();
            tag = mQaInfo.getTag();

            // Shows page mPage+1 of QA_MEMBER_SIZE plus the question text; e.g. mPage 2 gives 3 of
            // 5.
            mQuestionNumTv.setText(getResources().getString(
                    R.string.str_male_ask_info_question_num_title, mPage + 1,
                    QA_MEMBER_SIZE, mQaQuestion));
            if (!StringUtils.isEmpty(memberImageUrl)) {

                // 获取动态尺寸
                int maxW = 0;
                int maxH = 0;

                try {
                    // Layout params can hold MATCH_PARENT or WRAP_CONTENT, both negative, or be
                    // missing, which is caught and leaves 0; every such case falls through to the
                    // dimension fallback below.
                    maxW = mPortraitIv.getLayoutParams().width;
                    maxH = mPortraitIv.getLayoutParams().height;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                /**
                 * 加载成功时，若找不到对应的大小，一定要为maxHeight和maxWidth设置对应尺寸
                 */
                if (maxH <= 0 || maxW <= 0) {
                    maxW = (int) mContext.getResources().getDimension(
                            R.dimen.yf_slip_finished_title_iv_width);
                    maxH = (int) mContext.getResources().getDimension(
                            R.dimen.yf_slip_finished_title_iv_height);
                }
                if (LogUtils.DEBUG) {
                    LogUtils.d("bindDefaultItem imageLoader.get = " + "maxW "
                            + maxW + ", maxH " + maxH);
                }

                // Loads the portrait asynchronously at the chosen size, passing the same default
                // drawable for both image arguments.
                YYApplication.getInstance().getImageLoader()
                        .get(memberImageUrl,
                                VolleyUtil.getImageListener(mPortraitIv,
                                        R.drawable.ask_4_info_sayhello_user_img_default,
                                        R.drawable.ask_4_info_sayhello_user_img_default), maxW,
                                maxH, false);
            }
            mNameTv.setText(name);
            mInfoTv.setText(getResources().getString(R.string.str_age_unit_format,
                    age));
            mQuestionTv.setText(question);
            // setData copies the answers into the adapter's own list, then the notify redraws the
            // rows.
            mAdapter.setData(mQaInfo.getListAnwers());
            mAdapter.notifyDataSetChanged();
        }
    }

    private void sendAnswers(int answerId) {
        if (apiInterface != null) {
            // Page is sent one-based: with mPage 0 the request carries page 1.
            SendAnwersRequest req = new SendAnwersRequest(tag, answerId,
                    memberId, mPage + 1);
            APIAsyncTask asyncTask = apiInterface.sendAnwersAsync(req, this);
            // Registered with the activity so the callbacks can remove it by tag.
            mContext.addAPIAsyncTask(asyncTask);
        }
    }

    private void refreshData() {
        if (apiInterface != null) {
            // Fetches a whole new QA response; onSuccess under tag 48 swaps it into mQaList and
            // redraws through initData.
            APIAsyncTask asyncTask = apiInterface.getRegisterQAAsync(this);
            mContext.addAPIAsyncTask(asyncTask);
        }
    }

    @Override
    public void onResponeStart(int tag) {
    }

    @Override
    public void onLoading(int tag, long count, long current) {
    }

    @Override
    public void onSuccess(int tag, Object object) {
        // 49: 提交答案, 48: 获取征友问题
        if (49 == tag) {
            // Increment before checking: after the fifth submit mPage goes from 4 to 5 and the
            // screen closes; otherwise the next question is fetched.
            mPage++;
            if (mPage == QA_MEMBER_SIZE) {
                finish();
            } else {
                refreshData();
            }
            mContext.removeAsyncTask(tag);
        } else if (48 == tag) {
            if (object instanceof GetRegisterQAResponse) {
                GetRegisterQAResponse mResponse = (GetRegisterQAResponse) object;
                this.mQaQuestion = mResponse.getQaQuestion();
                // Refilled in place so initData's read of index 0 finds the new first question.
                mQaList.clear();
                mQaList.addAll(mResponse.getQaList());
                initData();
                // Ends the loading dialog opened by either the refresh button or an answer tap,
                // since a successful submit also leads here through refreshData.
                mContext.dismissLoadingDialog();
            }
        }
    }

    @Override
    public void onFailure(int tag, Throwable error, int errorNo, String strMsg) {
        if (49 == tag) {
            // A failed submit still advances the page, so the user moves on to the next question
            // instead of retrying this one.
            mPage++;
            if (mPage == QA_MEMBER_SIZE) {
                finish();
            } else {
                refreshData();
            }
        } else if (48 == tag) {
            Tools.showToast("刷新失败!");
        }
        // Runs for every tag, so any open loading dialog ends on failure.
        mContext.dismissLoadingDialog();
        mContext.removeAsyncTask(tag);
    }

    // ===========================Adapter============================
    class MaleAskInfoAdapter extends BaseAdapter {

        /** 数据 */
        private ArrayList<Anwers> listAnwers = new ArrayList<Anwers>();

        @Override
        public int getCount() {
            return listAnwers.size();
        }

        /**
         * Clears before copying, so a null list leaves the adapter empty rather than showing the
         * previous answers.
         */
        public void setData(ArrayList<Anwers> list) {
            this.listAnwers.clear();
            if (list != null) {
                this.listAnwers.addAll(list);
            }
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end yield null instead of throwing.
            return listAnwers != null && position < getCount() ? listAnwers.get(position)
                    : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows carry their holder as the view tag, so the text view is looked up only
            // when a row is first inflated.
            ViewHolder mHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.male_ask_info_list_item,
                        null);
                mHolder = new ViewHolder();
                mHolder.textView = (TextView) convertView
                        .findViewById(R.id.male_ask_info_item_tv);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            Anwers mAnwers = listAnwers.get(position);
            mHolder.textView.setText(mAnwers.getText());
            return convertView;
        }

    }

    static class ViewHolder {
        TextView textView;
    }
    
    private void addData() {
        ArrayList<Anwers> listAnwers = new ArrayList<Anwers>();
        for (int i = 0; i < QA_MEMBER_SIZE; i++) {
            Anwers mAnwers = new Anwers();
            mAnwers.setText("吃饭睡觉");
            listAnwers.add(mAnwers);
        }
        mAdapter.setData(listAnwers);
    }
}
