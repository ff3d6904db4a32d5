/*
 * Runs the message-box tab of the home screen: a list of conversations read from the local
 * database one page at a time, then an optional title row and a list of recommended members, each
 * with a greeting button. The first page comes from a network request only when the database
 * returns nothing and reports no deleted conversations. onResume and onMessageTabRefresh reset
 * paging and call loadData. Database and network results both go into onSuccess, which routes on
 * an integer tag, fills MessageMemberAdapter, and updates the load-more footer and the activity's
 * loading dialog. Tapping a conversation stores it in onItemMember and opens
 * NewMessageContentActivity for a result; a returned RESULT_OK removes that row from the list. The
 * read broadcast, message-filter replies and greeting replies all act on the fragment's shared
 * fields rather than on state passed between calls.
 */
package com.app.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.IMessageTabRefreshOnClickListener;
import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.business.YYDataPool;
import com.app.db.YouYuanDb;
import com.app.model.APIGetConfigInfo;
import com.app.model.APIGetMessageBoxList;
import com.app.model.APISucceed;
import com.app.model.Ad;
import com.app.model.Area;
import com.app.model.DBTask;
import com.app.model.GetMsgCommonResponse;
import com.app.model.Image;
import com.app.model.Member;
import com.app.model.MessageBox;
import com.app.model.MsgFilterResponse;
import com.app.model.OtherConfig;
import com.app.model.RecommendMember;
import com.app.model.SetMsgFilterRequest;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.widget.BasicListView;
import com.app.widget.RecyclingImageView;
import com.app.widget.TaskActivityDialog;
import com.wbtech.ums.UmsAgent;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing HttpResponeCallBack lets every apiInterface call here pass the fragment itself as
 * the callback, so replies arrive in onResponeStart, onSuccess and onFailure.
 * IMessageTabRefreshOnClickListener supplies onMessageTabRefresh.
 */
public class NewMessageListFragment extends Fragment implements
        HttpResponeCallBack, IMessageTabRefreshOnClickListener {

    /**
     * Kept public; onSaveInstanceState writes it to the state bundle and onRestoreInstanceState
     * reads it back. It stays -1 until a non-empty saved bundle restores it.
     */
    public int mShownCheckPosition = -1;

    /**
     * Cast from getActivity in onCreate, so the fragment works only inside NewHomeActivity. That
     * activity supplies the API handler, the loading dialog, the async-task list and the head menu
     * used throughout.
     */
    private NewHomeActivity mActivity = null;
    /**
     * Created in onCreate with the activity's handler. The calls below pass this fragment as the
     * callback, so a null value only means no request is sent.
     */
    private APIInterface apiInterface = null;
    private BasicListView listView;
    private int mCurCheckPosition = 0;
    private MessageMemberAdapter adapter;

    /**
     * Network paging: page 1 with up to 200 entries. It is used only for the first-page fallback
     * in loadData and loadDataPagination, never for later pages.
     */
    private int pageNum = 1;
    private int pageSize = 200;
    /**
     * When true, loadData skips the first-load dialog, and a successful list load scrolls to the
     * top and then resets the flag to false.
     */
    private boolean isReceiver = false;

    private Handler mHandler = null;
    private Runnable receiveRunnable = null;
    private Runnable topRunnable = null;
    private View view;
    /**
     * The conversation the user last tapped. The content launcher, the read broadcast, the tag-17
     * reply and onActivityResult all read it, so it must be set before
     * onStartMessageContentActivity runs.
     */
    private Member onItemMember = null;
    private LayoutInflater inflater;
    /**
     * The recommended member whose greeting request is pending. setRecommendItem sets it when the
     * request is queued, and a successful tag-6 reply clears it after marking the row.
     */
    private RecommendMember item;
    /**
     * Set only when onCreateView inflates a new view. onActivityCreated then builds the adapter,
     * header, footer and listeners once per inflation and clears the flag.
     */
    private boolean isNewinflater = false;

    /**
     * Cleared when the loading dialog is cancelled with Back, when a tag-17 reply arrives, and on
     * any failure.
     */
    private boolean isOnClickItem = false;
    /**
     * Set on inflation. The next loadData or loadDataPagination shows the loading dialog once and
     * clears the flag, so later reloads run without the dialog.
     */
    private boolean isInit = false;

    /**
     * Set when the remote config enables the task header row. setMsgEmptyView then does nothing,
     * because the header keeps the list from ever looking empty.
     */
    private boolean isShowTaskActivity = false;
    private TextView taskDestView = null;
    /**
     * Set by tapping the footer. It tells onSuccess to append the page instead of replacing the
     * list, and it is cleared after an append and on every resume or tab refresh.
     */
    private boolean isLoadMore = false;

    private View loadMoreFooterView;
    private RelativeLayout loadMoreLayout;
    /**
     * Database page counter. 1 means the first page, and only on the first page may an empty
     * database result fall back to the network.
     */
    private int mPage = 1;
    /**
     * Rows per database page. It is also the threshold for hiding the footer: a page shorter than
     * this, such as 7 rows, means nothing more to load.
     */
    private int mSize = 10;
    /**
     * Id of the last member shown. loadDataPagination passes it to the database as the cursor for
     * the next page.
     */
    private String mPreId;
    /**
     * Reset to true on every resume; read and written from outside through isShowDialog and
     * setIsShowDialog.
     */
    private boolean mIsShowDialog = true;
    /**
     * Set after the filter batch-read finishes, so the next tag-10 result skips the interest
     * request once and then clears the flag.
     */
    private boolean mIsMsgFilter;

    /**
     * Conversation ids returned by the filter call. loadAllUnreadMessageData's database callback
     * reads them when it runs, not when the query was started.
     */
    private ArrayList<String> mIds;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int REQUESTCODE_SHOW_MESSAGE_CONTENT = 1000;
    private static final int REQUESTCODE_UPDATE_VIP = 2000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the saved positions before anything else, so they are in place whatever the
        // rest of creation does.
        onRestoreInstanceState(savedInstanceState);

        // A newly created fragment starts as not receiver-triggered, so its first load shows the
        // loading dialog.
        isReceiver = false;

        mActivity = (NewHomeActivity) getActivity();
        apiInterface = new AchiveInterface(mActivity,
                mActivity.getBasicHandler());

        // Created on the thread that runs onCreate. onDestroy removes its pending runnables and
        // drops the reference.
        mHandler = new Handler();

        // Listens for three actions; only the read-update action changes anything (see mReceiver).
        // A failed registration is printed and ignored so creation still completes; onDestroy
        // unregisters.
        try {
            IntentFilter receiverFilter = new IntentFilter();
            receiverFilter.addAction(mActivity
                    .getString(R.string.action_new_message));
            receiverFilter.addAction("com.youyuan.UPDATE_ADMIN_MSG_ITEM");
            receiverFilter.addAction("com.yy.INTENT_UPDATE_READ_MSG_ACTION");
            mActivity.registerReceiver(mReceiver, receiverFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The cached view may still sit in a container from an earlier onCreateView.
        // removeAllViewsInLayout detaches every child of that container, not just this view,
        // without requesting a layout, so the same view can be returned and attached again.
        try {
            if (view != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeAllViewsInLayout();
                    if (LogUtils.DEBUG) {
                        LogUtils.d("Fragment",
                                "NewMessageListFragment onCreateView removeAllViewsInLayout");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stored because onActivityCreated and the adapter's getView inflate the header, footer
        // and rows with it.
        this.inflater = inflater;
        // The view survives across onCreateView calls while the fragment object lives. Only a
        // missing view is inflated, and that also arms the first-load dialog and the one-time
        // setup in onActivityCreated.
        if (view == null) {//被摧毁的Fragment被重新生成
            view = inflater.inflate(R.layout.new_message_list, container, false);
            isInit = true;
            isNewinflater = true;
        }

        // Returning the cached view keeps the list, adapter and listeners from the first
        // inflation.
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Closes the head menu every time the activity is created, whether or not the list is
        // being built.
        mActivity.closeHeadMenu();

        // Runs only after a fresh inflation. On later calls the existing adapter, header, footer
        // and listeners stay in place.
        if (isNewinflater) {
            isNewinflater = false;

            // Built here while the fragment is added, so the adapter constructor can read the
            // image dimensions and decode the default bitmap.
            adapter = new MessageMemberAdapter();
            listView = (BasicListView) view.findViewById(R.id.list_view);

            // The task header row is added only when the application's config has an OtherConfig
            // with the task flag on. Its text comes from refreshTaskDesc, and tapping it opens the
            // task dialog.
            YYApplication application = YYApplication.getInstance();
            APIGetConfigInfo configInfo = application.getConfigInfo();
            if (configInfo != null) {
                OtherConfig otherConfig = configInfo.getOtherConfig();
                if (otherConfig != null && otherConfig.isShowTaskActivity()) {
                    isShowTaskActivity = true;
                    View v = inflater.inflate(
                            R.layout.message_tab_task_item_layout, null);
                    taskDestView = (TextView) v.findViewById(R.id.task_desc);
                    refreshTaskDesc();
                    v.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showTaskActivityDialog();
                        }
                    });
                    listView.addHeaderView(v);
                }
            }

            // The footer is always attached but starts hidden. A tag-10 result shows it, and
            // onSuccess hides it again when a page is short or empty.
            loadMoreFooterView = inflater.inflate(R.layout.msg_load_more_footer_view, null);
            loadMoreLayout = (RelativeLayout) loadMoreFooterView.findViewById(R.id.load_more_layout);
            listView.addFooterView(loadMoreFooterView);
            //设置不需要footerView的情况下设置gone
            loadMoreLayout.setVisibility(View.GONE);

            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The footer sits right after the headers and adapter rows. For example, with
                    // one task header and 12 adapter rows, the header is at 0, the rows at 1 to 12
                    // and the footer at 13. Tapping it bumps mPage, marks an append and reads the
                    // next database page after mPreId.
                    if (position == listView.getHeaderViewsCount() + adapter.getCount()) {
                        isLoadMore = true;
                        ++mPage;

                        //加载下一页的数据
                        NewMessageListFragment.this.loadDataPagination(mSize, mPreId);
                    }
                    // getItemAtPosition takes the header offset into account. The item can be a
                    // Member from the database, a MessageBox, a RecommendMember, or null for the
                    // title row, header or footer; for null, neither branch below runs.
                    Object object = parent.getItemAtPosition(position);
                    Member member = null;
                    RecommendMember recommendMember = null;
                    if (object instanceof MessageBox) {
                        member = ((MessageBox) object).getMember();
                    } else if (object instanceof Member) {
                        member = (Member) object;
                    } else if (object instanceof RecommendMember) {
                        recommendMember = (RecommendMember) object;
                    }
                    // A conversation row is remembered and its content screen opened with an empty
                    // url.
                    if (member != null) {

                        onItemMember = member;
                        onStartMessageContentActivity("");
                    }
                    // Tapping a recommended row sends the same greeting as its button, with the
                    // same arguments, and remembers the row so the tag-6 reply can mark it.
                    if (recommendMember != null) {
                        String memberId = recommendMember.getMember().getId();
                        if (apiInterface != null) {
                            APIAsyncTask task = apiInterface.sayHelloAsync(memberId,
                                    2, NewMessageListFragment.this);
                            setRecommendItem(recommendMember);
                            mActivity.addAPIAsyncTask(task);
                        }
                    }
                }
            });

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });

        }


    }

    private void test(Member member){
        if("1000001".equals(member.getId())){
            onStartMessageContentActivity("");
            adapter.notifyDataSetChanged();
        }else{
            final YYPreferences preferences = YYPreferences.getInstance(mActivity);
            YouYuanDb db = YouYuanDb.getInstance(mActivity);
            db.getHasDouBiRelation(onItemMember.getId(), new YouYuanDb.IGetDBCallBack<Integer>() {
                @Override
                public void callBack(Integer result) {
                    if(result == 1){
                        onStartMessageContentActivity("");
                        adapter.notifyDataSetChanged();
                    }else{
                        String payUrl = preferences.getPayUrl();
                        boolean isShowQa = preferences.getShowQa();
                        if(isShowQa &&
                                YYApplication.getInstance().getCurrentMember().getGender() == 0){
                            Intent intent = new Intent(mActivity,QaActivity.class);
                            intent.putExtra("memberId",onItemMember.getId());
                            startActivity(intent);
                        }else{
                            onStartMessageContentActivity(payUrl);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }
    /**
     * Shows how many beans remain, read from preferences. A positive count on an added fragment
     * gets the formatted text, zero gets a fixed string, and a negative count leaves the text as
     * it is. It runs when the header is built and again each time the task dialog is destroyed.
     */
    private void refreshTaskDesc() {
        if (taskDestView != null) {
            YYPreferences pref = YYPreferences.getInstance(YYApplication
                    .getInstance());
            int residueBeanCount = pref.getResidueBeanCount();
            if (residueBeanCount > 0 && isAdded()) {
                String taskDestFormat = getString(R.string.str_task_item_desc_format);
                taskDestView.setText(String.format(taskDestFormat,
                        residueBeanCount));
            } else if (residueBeanCount == 0) {
                taskDestView.setText(R.string.str_task_item_desc_2);
            }
        }
    }

    /**
     * Reads the task state from the database asynchronously and shows it in a TaskActivityDialog.
     * Nothing happens while the fragment is not added.
     */
    private void showTaskActivityDialog() {
        if (isAdded()) {
            YouYuanDb db = YouYuanDb.getInstance(YYApplication.getInstance());
            db.getTaskStateAsync(new YouYuanDb.IGetDBCallBack<DBTask>() {

                @Override
                public void callBack(DBTask result) {
                    // Any fragment already tagged "dialog" is removed in the same transaction, so
                    // only one task dialog is shown. The transaction goes on the back stack, so
                    // Back pops it.
                    if (result != null) {
                        FragmentManager fm = getActivity()
                                .getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        Fragment prev = fm.findFragmentByTag("dialog");
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        ft.addToBackStack(null);
                        TaskActivityDialog taskActivityDialog = TaskActivityDialog
                                .newInstance(result);
                        taskActivityDialog.show(ft, "dialog");
                        // Once the dialog is destroyed the header text is recomputed, since the
                        // remaining bean count may have changed.
                        taskActivityDialog
                                .setOnDialogDestroyListener(new TaskActivityDialog.IOnDialogDestroyListener() {

                                    @Override
                                    public void onDialogDestroy() {
                                        refreshTaskDesc();
                                    }
                                });
                    } else {
                        // A null task state only produces a toast in debug builds; otherwise
                        // nothing is shown.
                        if (LogUtils.DEBUG) {
                            Tools.showToast("读取任务数据失败");
                        }
                    }
                }
            });
        }
    }

    /**
     * Loads one page of conversations from the database, starting at offset start with up to size
     * rows; onResume and onMessageTabRefresh pass (10, 0). The result is sent to onSuccess with
     * tag 10, the same path as a network reply.
     */
    private void loadData(int size,int start) {
        final YouYuanDb db = YouYuanDb.getInstance(mActivity);
        // Only the first load after inflation that is not receiver-triggered shows the dialog. If
        // the fragment is detached at that point the method returns before touching the activity;
        // on other loads the isAdded check is not made.
        if (!isReceiver && isInit) {
            if (!isAdded()) {
                return;
            }
            isInit = false;
            mActivity.showLoadingDialog("获取消息盒子列表...");
        }
        db.getAllMessageBox(new YouYuanDb.IGetDBCallBack<List<Member>>() {

            @Override
            public void callBack(final List<Member> listMembers) {
                if (LogUtils.DEBUG) {
                    LogUtils.e("getAllMessageBox size "
                            + (listMembers != null ? listMembers.size() : 0));
                }
                // isMsgMemberDelete decides whether an empty database page is used anyway. When it
                // returns true, the list goes to onSuccess even if it is empty or null, so no
                // network request is made. A null list then reaches the final else in the tag-10
                // branch and empties the adapter.
                db.isMsgMemberDelete(new YouYuanDb.IGetDBCallBack<Boolean>() {

                    @Override
                    public void callBack(Boolean result) {
                        if (result || (listMembers != null && listMembers.size() > 0)) {
                            //直接调用消息列表展示数据
                            onSuccess(10, listMembers);
                        } else{
                            // Only the first page may fall back to the network (page 1, 200
                            // entries). An empty later page just hides the footer.
                            if(mPage == 1){
                                //网络获取第一页的数据
                                APIAsyncTask task = apiInterface.getMessageBoxListAsync(
                                        pageNum, pageSize, NewMessageListFragment.this);
                                mActivity.addAPIAsyncTask(task);
                            }else{//没有更多数据了即mPage>1
                                loadMoreLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });

            }
        }, size, start);
    }

    /**
     * 分页加载数据
     * @param size
     * @param preId
     */
    private void loadDataPagination(int size,String preId) {
        // Same flow as loadData, but the database reads up to size rows after the member with id
        // preId instead of from an offset. It is used only for footer taps.
        final YouYuanDb db = YouYuanDb.getInstance(mActivity);
        if (!isReceiver && isInit) {
            if (!isAdded()) {
                return;
            }
            isInit = false;
            mActivity.showLoadingDialog("获取消息盒子列表...");
        }
        db.getPaginationMessageBox(new YouYuanDb.IGetDBCallBack<List<Member>>() {

            @Override
            public void callBack(final List<Member> listMembers) {
                if (LogUtils.DEBUG) {
                    LogUtils.e("getAllMessageBox size "
                            + (listMembers != null ? listMembers.size() : 0));
                }
                db.isMsgMemberDelete(new YouYuanDb.IGetDBCallBack<Boolean>() {

                    @Override
                    public void callBack(Boolean result) {
                        if (result || (listMembers != null && listMembers.size() > 0)) {
                            //直接调用消息列表展示数据
                            onSuccess(10, listMembers);
                        } else{
                            // An empty page after the first one means the end of the list: the
                            // user gets a toast and the footer is hidden.
                            if(mPage == 1){
                                //网络获取第一页的数据
                                APIAsyncTask task = apiInterface.getMessageBoxListAsync(
                                        pageNum, pageSize, NewMessageListFragment.this);
                                mActivity.addAPIAsyncTask(task);
                            }else{
                                Tools.showToast("没有更多数据了！");
                                loadMoreLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });

            }
        }, size, preId);
    }

    /**
     * Asks for recommended members and ads. The GetMsgCommonResponse reply is handled in the
     * tag-59 branch of onSuccess.
     */
    private void loadPriMsgInterest() {
        if (apiInterface != null) {
            apiInterface.getMsgCommonAsync(this);
        }
    }

    // ============重建Activity 保存数据==================================================

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the two check positions are saved; the list data itself is reloaded on resume.
        if (outState != null) {
            outState.putInt("curCheckPosition", mCurCheckPosition);
            outState.putInt("shownCheckPosition", mShownCheckPosition);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {

        // An empty bundle is treated like no bundle, so the fields keep their defaults.
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            mCurCheckPosition = savedInstanceState.getInt("curCheckPosition");
            mShownCheckPosition = savedInstanceState
                    .getInt("shownCheckPosition");
        }
    }

    @Override
    public void onResume() {
        // Every resume starts over: first page, replace mode, filter flag cleared and footer
        // hidden. The adapter is redrawn right away so in-memory read-state changes show before
        // the database reply arrives.
        super.onResume();

        mIsShowDialog = true;
        mIsMsgFilter = false;
        isLoadMore = false;
        mPage = 1;
        if (loadMoreLayout != null) {
            loadMoreLayout.setVisibility(View.GONE);
        }

        // Reads the first database page of 10 rows from offset 0.
        loadData(mSize,0);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        mActivity.closeHeadMenu();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending runnables are removed before the handler is dropped, so none of them runs after
        // destruction.
        if (mHandler != null) {

            if (receiveRunnable != null) {
                mHandler.removeCallbacks(receiveRunnable);
                receiveRunnable = null;
            }

            if (topRunnable != null) {
                mHandler.removeCallbacks(topRunnable);
                topRunnable = null;
            }

            mHandler = null;
        }

        try {
            // Uses getActivity rather than mActivity. An exception, for example when the receiver
            // is not registered, is printed only in debug builds.
            getActivity().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            if (LogUtils.DEBUG) {
                e.printStackTrace();
            }
        }

        // Cancels every async task the activity holds, which can include tasks not started by this
        // fragment.
        mActivity.cancelAllAsyncTask();
    }

    // ============end 保存数据==================================================

    //============收发消息 广播接收 ==================================================
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the read-update action has an effect here. The last-opened conversation is
            // marked read in memory and in the database, then redrawn. Other actions are only
            // logged in debug builds.
            String action = intent.getAction();
            if (LogUtils.DEBUG) {
                LogUtils.e("action === " + action);
            }
            if ("com.yy.INTENT_UPDATE_READ_MSG_ACTION".equals(action)) {
                if (adapter != null && onItemMember != null) {
                    onItemMember.setUnread(false);
                    YouYuanDb db = YouYuanDb.getInstance(mActivity);
                    db.setRead(onItemMember.getId(), false);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
    //============end 收发消息 广播接收 ==================================================

    // ============异步 获取数据==================================================
    @Override
    public void onResponeStart(int tag) {
        // Tag 17 gets an empty-text loading dialog. For any tag, if the activity has a loading
        // dialog, pressing Back on it clears the click flag and cancels all the activity's async
        // tasks.
        if (isAdded()) {
            if (tag == 17) {
                mActivity.showLoadingDialog("");
            }

            LoadingDialog loadingDialog = mActivity.getLoadingDialog();
            if (loadingDialog != null) {
                loadingDialog
                        .setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {

                            @Override
                            public void onBackCancel(DialogInterface dialog) {
                                if (isOnClickItem) {
                                    isOnClickItem = false;
                                }
                                mActivity.cancelAllAsyncTask();
                            }
                        });
            }
        }
    }

    @Override
    public void onLoading(int tag, long count, long current) {

    }

    /**
     * Routes each result by tag. 17 opens a conversation, 10 fills the conversation list from the
     * network or database, 59 fills recommended members and runs ads, 6 handles a greeting reply,
     * and 66 or 67 handles a filter reply. The task removal and dialog dismissal at the end run
     * for every tag, including the direct database call.
     */
    @Override
    public void onSuccess(int tag, Object object) {
        //点击消息item成功后，传递回来一个APISucceed，启动activity
        if (tag == 17) {

            // On an APISucceed reply, an unread conversation is marked read in memory and in the
            // database before its screen opens with the returned url. Any other reply still opens
            // it with an empty url.
            if (object instanceof APISucceed && onItemMember != null) {
                APISucceed succeed = (APISucceed) object;
                // 更新
                if (onItemMember.isUnread()) {
                    onItemMember.setUnread(false);
                    YouYuanDb db = YouYuanDb.getInstance(mActivity);
                    db.setRead(onItemMember.getId(), false);
                }

                onStartMessageContentActivity(succeed.getUrl());

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (onItemMember != null) {
                    onStartMessageContentActivity("");
                }
            }
            isOnClickItem = false;
        } else if (tag == 10) {
            // The footer is shown first and hidden below when the page is short or empty, so a
            // full page leaves it visible.
            loadMoreLayout.setVisibility(View.VISIBLE);
            if (object instanceof APIGetMessageBoxList) {
                //调接口获取数据,直接显示
                listView.setVisibility(View.VISIBLE);



                APIGetMessageBoxList apiGetMessageBoxList = (APIGetMessageBoxList) object;
                YYPreferences pref = YYPreferences
                        .getInstance(mActivity);

                // The reply's time and message-box id are stored in preferences only when
                // non-empty, so an empty field never overwrites a stored value.
                String time = apiGetMessageBoxList.getTime();
                if (!StringUtils.isEmpty(time)) {
                    pref.setMessageTime(time);
                }

                String messageBoxId = apiGetMessageBoxList
                        .getMessageBoxId();

                if (!StringUtils.isEmpty(messageBoxId)) {
                    pref.setMessageBoxId(messageBoxId);
                }

                List<MessageBox> list = apiGetMessageBoxList
                        .getListMessageBox();

                if (adapter == null) {
                    adapter = new MessageMemberAdapter();
                }

                // mPreId becomes the member id of the last MessageBox, which is the cursor for the
                // next database page.
                if (adapter != null && list != null && list.size() > 0) {
                    /*********************
                     * 获取 最后一条message
                     *分页获取数据  prevId
                     ********************/
                    mPreId = list.get(list.size()-1).getMember().getId();
                    //clear 清除兴趣的人
                    if (list.size() >= 4) {//当第一页的数据量不少于4个，才清空兴趣Member
                        // A page with at least 4 conversations drops the recommended rows; with 3
                        // or fewer they stay below the list. The interest request at the end of
                        // this branch may refill them.
                        adapter.clearInterestData();
                    }
                    //加载更多时追加数据
                    if(isLoadMore){
                        // Appends when the footer was tapped. A short page, such as 6 rows against
                        // a page size of 10, also shows the no-more toast.
                        adapter.loadMoreData(list);
                        isLoadMore = false;
                        if(list.size() < mSize){
                            Tools.showToast("没有更多数据了！");
                        }
                    }else{
                        adapter.setData(list);
                    }

                    // A page shorter than mSize hides the footer, whether the list was appended or
                    // replaced.
                    if (list.size() < mSize) {
                        loadMoreLayout.setVisibility(View.GONE);
                    }

                    // Redraws after the data swap. Network rows are then saved to the database
                    // asynchronously, so later loads can read them locally.
                    adapter.notifyDataSetChanged();//会重新绘制视图,会重置checked和selected(重新调用getView)

                    //数据库保存
                    YouYuanDb.getInstance(mActivity).saveMessageBoxAsync(
                            list);

                    // A receiver-triggered load scrolls back to the first row once and then clears
                    // the flag.
                    if (isReceiver) {
                        if (listView != null) {
                            listView.setSelection(0);
                        }
                        isReceiver = false;
                    }
                } else {
                    if (adapter != null) {
                        // An empty or missing network list clears the conversations and hides the
                        // footer.
                        adapter.setData(new ArrayList<MessageBox>());
                        loadMoreLayout.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                }

            } else if (object instanceof List) {
                //数据库获取数据,直接显示

                // 显示 列表数据

                List<Member> list = (List<Member>) object;

                if (adapter == null) {
                    adapter = new MessageMemberAdapter();
                }

                // The database path works like the network path, but the cursor is the Member's
                // own id and rows are added without MessageBox conversion.
                if (adapter != null && list.size() > 0) {

                    /*********************
                     * 获取 最后一条message
                     *分页获取数据  prevId
                     ********************/
                    mPreId = list.get(list.size()-1).getId();
                    //clear 清除兴趣的人
                    if (list.size() >= 4) {//当第一页的数据量不少于4个，才清空兴趣Member
                        adapter.clearInterestData();
                    }
                    //加载更多时追加数据
                    if(isLoadMore){
                        adapter.loadMoreListMember(list);
                        isLoadMore = false;
                        if(list.size() < mSize){
                            Tools.showToast("没有更多数据了！");
                        }
                    }else{
                        adapter.setListMember(list);
                    }

                    if (list.size() < mSize) {
                        loadMoreLayout.setVisibility(View.GONE);
                    }

                    adapter.notifyDataSetChanged();//会重新绘制视图,会重置checked和selected(重新调用getView)

                    if (isReceiver) {
                        if (listView != null) {
                            listView.setSelection(0);
                        }
                        isReceiver = false;
                    }
                } else {
                    if (adapter != null) {
                        if (list.size() >= 4) {//当第一页的数据量不少于4个，才清空兴趣Member
                            adapter.clearInterestData();
                        }
                        // An empty database list clears the conversations and hides the footer.
                        adapter.setListMember(new ArrayList<Member>());
                        loadMoreLayout.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            else {
                // Anything that is neither a network reply nor a List, including null, clears the
                // conversations.
                if (adapter != null) {
                    adapter.setListMember(new ArrayList<Member>());
                    loadMoreLayout.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }

            YYApplication application = YYApplication.getInstance();
            // A reload caused by filtering skips the interest request once. Otherwise recommended
            // members are requested after every list load while the application's interest flag is
            // set.
            if (mIsMsgFilter) {

                mIsMsgFilter = false;
            } else if (application.isInterest()) {
                loadPriMsgInterest();
            }

        } else if (tag == 59) {

            // Recommended rows are replaced only when the reply has at least one, so an empty
            // reply keeps the current ones. Each ad in the reply is passed to Ad.Tool.execAd in
            // order.
            if (object instanceof GetMsgCommonResponse) {
                GetMsgCommonResponse response = (GetMsgCommonResponse) object;
                List<RecommendMember> listRecommendMember = response.getListRecommendMember();
                if (listRecommendMember != null && listRecommendMember.size() > 0) {
                    adapter.setInterestData((ArrayList<RecommendMember>) listRecommendMember);
                    adapter.notifyDataSetChanged();
                }

                List<Ad> ads = response.getAds();
                if (ads != null && ads.size() > 0) {
                    for (Ad ad : ads) {
                        Ad.Tool.execAd(ad, mActivity, this);
                    }
                }
            }
        } else if (tag == 6) {
            if (object instanceof APISucceed) {
                APISucceed apiSayHello = (APISucceed) object;
                if (LogUtils.DEBUG) {
                    LogUtils.e("打招呼是否成功：" + apiSayHello.isSucceed());
                }
                String msg = apiSayHello.getMsg();
                if (!StringUtils.isEmpty(msg)) {
                    Tools.showToast(msg);
                }

                // After a successful greeting the pending row is set to 1, which bindHelloBtn
                // shows as a grey, unclickable button, and the pending reference is dropped.
                if (apiSayHello.isSucceed() && item != null && adapter != null) {
                    item.setIsSayHello(1);
                    adapter.notifyItem(item);
                    item = null;
                }

            }
        } else if ((66 == tag) || (67 == tag)) {
            if (object instanceof MsgFilterResponse) {
                MsgFilterResponse response = (MsgFilterResponse) object;
                String msg = response.getMsg();
                if (!StringUtils.isEmpty(msg)) {
                    Tools.showToast(msg);
                }

                // Non-empty ids start a read of all unread conversations. filterMessage then marks
                // them in the database and reloads the list.
                mIds = response.getIds();

                //获取所有未读数据筛选数据
                if (mIds != null && mIds.size() > 0) {
                    loadAllUnreadMessageData();
                }
            }
        }

        try {
            // Inside a try so that a failure here still lets the rest of the reply be handled
            // without throwing.
            mActivity.removeAsyncTask(tag);
            mActivity.dismissLoadingDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues an auto-reply request on the activity; nothing is sent if apiInterface is missing.
     */
    public void setAutoReply() {
        if (apiInterface != null) {
            APIAsyncTask task = apiInterface.setAutoReplyAsync(this);
            mActivity.addAPIAsyncTask(task);
        }
    }

    /**
     * 设置消息筛选
     *
     * @param type
     */
    public void setMsgFilter(int type) {
        // Wraps the filter type in a request and queues it. The reply arrives in onSuccess or
        // onFailure.
        if (apiInterface != null) {
            SetMsgFilterRequest request = new SetMsgFilterRequest(type);
            APIAsyncTask task = apiInterface.setMsgFilterAsync(request,
                    NewMessageListFragment.this);
            mActivity.addAPIAsyncTask(task);
        }
    }

    public void setIsShowDialog(boolean isShowDialog) {
        // Only stored here; the class does not read it except through isShowDialog.
        mIsShowDialog = isShowDialog;
    }

    public boolean isShowDialog() {
        return mIsShowDialog;
    }

    /**
     * Records a click event, then opens the content screen with the current onItemMember and the
     * url, which may be empty. It uses startActivityForResult so that RESULT_OK can remove the row
     * in onActivityResult.
     */
    private void onStartMessageContentActivity(String url) {
        UmsAgent.onCBtn(mActivity, "openMsgDetail");

        Intent intent = new Intent(mActivity, NewMessageContentActivity.class);
        intent.putExtra("member", onItemMember);
        intent.putExtra("url", url);
        startActivityForResult(intent, REQUESTCODE_SHOW_MESSAGE_CONTENT);
    }

    /**
     * 获取消息所有未读数据并筛选
     */
    private void loadAllUnreadMessageData() {
        // Reads every unread conversation asynchronously and passes it, together with mIds as they
        // are at callback time, to filterMessage.
        YouYuanDb db = YouYuanDb.getInstance(mActivity);
        db.getUnreadMessageBox(new YouYuanDb.IGetDBCallBack<List<Member>>() {
            @Override
            public void callBack(List<Member> listMembers) {
                filterMessage(listMembers, mIds);
            }
        });
    }

    /**
     * 消息们筛选并数据库存储
     *
     * @param listMembers 所有未读的会话
     * @param ids         筛选返回的消息Id
     */
    private void filterMessage(List<Member> listMembers, ArrayList<String> ids) {
        // Batch-updates the read state of the unread conversations against the filter ids.
        // Whatever isSucc reports, it then reloads the first page with the filter flag set and
        // refreshes the head menu.
        YouYuanDb db = YouYuanDb.getInstance(mActivity);
        db.setBatchRead(listMembers, ids, false, new YouYuanDb.IBatchUpdateRead() {
            @Override
            public void updateReadFinished(boolean isSucc) {
                mIsMsgFilter = true;
                loadData(mSize,0);
                mActivity.refreshHeadMenu();
            }
        });
    }


    @Override
    public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
        // Any failure ends the click in progress so a new tap is handled.
        if (isOnClickItem) {
            isOnClickItem = false;
        }
        // A server message is shown if there is one. Otherwise tags 10, 55, 6, 66 and 67 get a
        // fixed text, and other tags show no toast.
        if (!StringUtils.isEmpty(strMsg)) {
            Tools.showToast(strMsg);
        } else {
            if (tag == 10) {
                Tools.showToast("获取消息盒子列表失败！"
                        + (LogUtils.DEBUG ? "：" + strMsg : ""));
            } else if (tag == 55) {
                Tools.showToast("获取感兴趣的人失败！");
            } else if (tag == 6) {
                Tools.showToast("打招呼失败！"
                        + (LogUtils.DEBUG ? "：" + strMsg : ""));
            } else if ((66 == tag) ||
                    (67 == tag)) {
                Tools.showToast("设置失败！"
                        + (LogUtils.DEBUG ? "：" + strMsg : ""));
            }
        }

        // Runs for every failed tag, like the end of onSuccess, so the task list and dialog do not
        // stay behind.
        mActivity.removeAsyncTask(tag);
        mActivity.dismissLoadingDialog();
    }

    /**
     * Does nothing while the task header is shown. Otherwise it looks up the list if needed, and
     * on the first call builds a centred grey TextView, adds it to the list's parent and sets it
     * as the empty view. Later calls find that view and add nothing. delListMember calls it when
     * the last conversation is removed.
     */
    public void setMsgEmptyView() {
        if (!isShowTaskActivity) {
            if (listView == null) {
                listView = (BasicListView) view.findViewById(R.id.list_view);
            }

            View view = listView.getEmptyView();
            if (view == null) {
                TextView textView = new TextView(mActivity);
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                textView.setText(R.string.str_message_empty);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_attention));
                int padding = getResources().getDimensionPixelSize(
                        R.dimen.not_msg_list_text_padding);
                textView.setPadding(padding, 0, padding, 0);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.parseColor("#6f6f6f"));
                ((ViewGroup) listView.getParent()).addView(textView);
                //置空view
                listView.setEmptyView(textView);
            }
        }
    }

    // ============adapter==================================================
    public class MessageMemberAdapter extends BaseAdapter {

        /**
         * getCount, getItem and getItemViewType use listMember whenever it is non-null and fall
         * back to listMessageBox only while listMember is null.
         */
        private ArrayList<MessageBox> listMessageBox = null;
        private List<Member> listMember = null;

        /**
         * Placeholder for conversation photos. It stays null if the adapter was built while the
         * fragment was not added.
         */
        private Bitmap defaultBitmap = null;
        /**
         * Recommended members shown after the title row. An empty or null list means no title row
         * and no recommended rows.
         */
        private ArrayList<RecommendMember> listRecommendMember = null;
        /**
         * Separator placed after each profile piece in a recommended row's info line.
         */
        private String mark = " | ";
        /**
         * Decode size for conversation photos, read from resources in the constructor; it stays 0
         * when the fragment is not added.
         */
        private int imageWidht = 0;
        private int imageHeight = 0;
        /**
         * Index of the next placeholder background. getLoadingImageResId cycles it through 0 to
         * bgCount - 1.
         */
        private int bgIndex = 0;
        private int bgCount = 11;

        /**
         * The view types used are 1, 2 and 3 from PriMsgType, all below this count.
         */
        private static final int TYPECOUNT = 4;

        /**
         * Resources are read only while the fragment is added. Otherwise the sizes stay 0 and the
         * placeholder stays null.
         */
        public MessageMemberAdapter() {

            if (isAdded()) {
                imageWidht = (int) getResources().getDimension(
                        R.dimen.message_user_image_width);
                imageHeight = (int) getResources().getDimension(
                        R.dimen.message_user_image_height);

                defaultBitmap = BitmapFactory
                        .decodeResource(
                                getResources(),
                                R.drawable.ask_4_info_sayhello_user_img_default);//默认

            }
        }

        /**
         * Sets the greeting button from the row's flag: 1 makes it grey and unclickable, 0 gives
         * it the theme colour and makes it clickable. Other values, and rows that are not
         * recommended members, leave the button as it was.
         */
        private void bindHelloBtn(ViewHolder3 holder, int position) {
            Object search = getItem(position);
            if (search != null && search instanceof RecommendMember) {
                RecommendMember member = (RecommendMember) search;
                int isHello = member.getIsSayHello();
                if (isHello == 1) {
                    holder.btnSayHello.setBackgroundColor(Color.parseColor("#C0C0C0"));
                    holder.btnSayHello.setClickable(false);
                } else {
                    if (isHello == 0) {
                        holder.btnSayHello.setBackgroundColor(mActivity.getResources().getColor(R.color.action_bar_btn_back_bg_color));
                        holder.btnSayHello.setClickable(true);
                    }
                }
            }
        }

        /**
         * Looks the item up by equals, puts it back at the same index, and redraws. If the item is
         * not in the list, indexOf gives -1, remove throws, and the exception is caught and
         * printed.
         */
        public void notifyItem(RecommendMember item) {
            try {
                if (listRecommendMember != null && listRecommendMember.size() > 0) {
                    int position = listRecommendMember.indexOf(item);
                    listRecommendMember.remove(position);
                    listRecommendMember.add(position, item);
                    notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Replaces the conversations with the members of the given boxes. Each member's unread
         * flag is set to the opposite of its box's read flag, so the list badge follows the box.
         */
        public void setData(List<MessageBox> list) {
            if (listMember == null) {
                listMember = new ArrayList<Member>();
            } else {
                listMember.clear();
            }

            for (MessageBox messageBox : list) {
                Member member = messageBox.getMember();
                member.setUnread(!messageBox.isRead());//true 未读

                listMember.add(member);
            }

        }

        /**
         * 分页，加载更多数据
         *
         * @param list
         */
        public void loadMoreData(List<MessageBox> list) {

            // Appends one page's members in order, setting unread from each box the same way
            // setData does.
            if (listMember == null) {
                listMember = new ArrayList<Member>();
            }
            for (MessageBox messageBox : list) {
                Member member = messageBox.getMember();
                member.setUnread(!messageBox.isRead());
                listMember.add(member);
            }
        }

        /**
         * Copies the given items into the adapter's own list, so later changes to the caller's
         * list do not affect the rows.
         */
        public void setInterestData(ArrayList<RecommendMember> list) {
            if (listRecommendMember == null) {
                listRecommendMember = new ArrayList<RecommendMember>();
            } else {
                listRecommendMember.clear();
            }
            listRecommendMember.addAll(list);
        }

        /**
         * Replaces the conversations with a copy of the given members; an empty list clears them.
         */
        public void setListMember(List<Member> list) {

            if (listMember == null) {
                listMember = new ArrayList<Member>();
            } else {
                listMember.clear();
            }
            listMember.addAll(list);
        }

        /**
         * Appends a database page to the existing conversations.
         */
        public void loadMoreListMember(List<Member> list) {
            if (listMember == null) {
                listMember = new ArrayList<Member>();
            }
            listMember.addAll(list);
        }

        public void clearInterestData() {
            if (listRecommendMember != null) {
                listRecommendMember.clear();
            }
        }

        /**
         * Clears both conversation lists but keeps the recommended members.
         */
        public void clearData() {
            if (listMember != null) {
                listMember.clear();
            }
            if (listMessageBox != null) {
                listMessageBox.clear();
            }
        }

        /**
         * 从列表移除会话，刷新后选中相邻的一项
         *
         * @param member
         * @return 被选中的会话，没有则为null
         */
        public Member delListMember(Member member) {
            // Removes the conversation and selects a neighbour. For example, with [a, b, c],
            // removing c (index 2) leaves size 2, so index equals size and b at index 1 is checked
            // and returned. Removing a (index 0) checks and returns b, now at index 0. A missing
            // member or an emptied list returns null; an emptied list also sets the empty view.
            int index = listMember.indexOf(member);
            listMember.remove(member);

            notifyDataSetChanged();

            try {
                if (listMember.size() == 0 || index == -1) {
                    if (listMember.size() == 0) {
                        setMsgEmptyView();
                    }
                    return null;
                }
                if (index == listMember.size()) {
                    listView.setItemChecked(index - 1, true);
                    return listMember.get(index - 1);
                } else {
                    listView.setItemChecked(index, true);
                    return listMember.get(index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public int getCount() {
            // With recommended members the count is conversations + 1 title row + recommended. For
            // example, 5 conversations and 3 recommended give 9 rows: 0 to 4, the title at 5, and
            // 6 to 8.
            if (listMember != null) {

                if (listRecommendMember != null && listRecommendMember.size() > 0) {
                    return listMember.size() + 1 + listRecommendMember.size();
                } else {
                    return listMember.size();
                }
            } else if (listMessageBox != null) {

                if (listRecommendMember != null && listRecommendMember.size() > 0) {
                    return listMessageBox.size() + 1 + listRecommendMember.size();
                } else {
                    return listMessageBox.size();
                }
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Uses the same layout as getCount. Conversation positions return their member; the
            // title position returns null; for the 5 + 1 + 3 example, positions 6 to 8 return
            // recommended entries 0 to 2. Every out-of-range position returns null.
            if (listMember != null) {
                if (position < listMember.size()) {
                    return listMember.get(position);
                } else if ((listRecommendMember != null && listRecommendMember.size() > 0)) {
                    if (position == listMember.size()) {
                        return null;
                    } else if (position > listMember.size() && position < listRecommendMember.size() + 1 + listMember.size()) {
                        if (position - listMember.size() - 1 < listRecommendMember.size()) {
                            return listRecommendMember.get(position - listMember.size() - 1);
                        } else {
                            return null;
                        }
                    } else {
                        if (listMessageBox != null) {
                            if (position < listMessageBox.size()) {
                                return listMessageBox.get(position);
                            } else if ((listRecommendMember != null && listRecommendMember.size() > 0)) {
                                if (position == listMessageBox.size()) {
                                    return null;
                                } else if (position > listMessageBox.size() && position < listRecommendMember.size() + 1 + listMessageBox.size()) {
                                    if (position - listMessageBox.size() - 1 < listRecommendMember.size()) {
                                        return listRecommendMember.get(position - listMessageBox.size() - 1);
                                    } else {
                                        return null;
                                    }
                                } else {
                                    return null;
                                }
                            } else {
                                return null;
                            }

                        } else {
                            return null;
                        }
                    }
                } else {
                    return null;
                }
            } else {
                if (listMessageBox != null) {
                    if (position < listMessageBox.size()) {
                        return listMessageBox.get(position);
                    } else if ((listRecommendMember != null && listRecommendMember.size() > 0)) {
                        if (position == listMessageBox.size()) {
                            return null;
                        } else if (position > listMessageBox.size() && position < listRecommendMember.size() + 1 + listMessageBox.size()) {
                            if (position - listMessageBox.size() - 1 < listRecommendMember.size()) {
                                return listRecommendMember.get(position - listMessageBox.size() - 1);
                            } else {
                                return null;
                            }
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }

                } else {
                    return null;
                }
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Positions before the end of the conversation list are PRI_MSG, the next position is the
         * title, and every later one is a recommended row. -1 is returned only when both
         * conversation lists are null.
         */
        @Override
        public int getItemViewType(int position) {


            if (listMember != null) {
                if (position < listMember.size()) {
                    return PriMsgType.PRI_MSG;
                }
                if (position == listMember.size()) {
                    return PriMsgType.PRI_MSG_INTEREST_TITLE;
                } else {
                    return PriMsgType.PRI_MSG_INTEREST;
                }

            } else if (listMessageBox != null) {
                if (position < listMessageBox.size()) {
                    return PriMsgType.PRI_MSG;
                }
                if (position == listMessageBox.size()) {
                    return PriMsgType.PRI_MSG_INTEREST_TITLE;
                } else {
                    return PriMsgType.PRI_MSG_INTEREST;
                }
            }
            return -1;
        }

        @Override
        public int getViewTypeCount() {
            return TYPECOUNT;
        }

        /**
         * Holds the conversation-row views found once at inflation and reused through the view
         * tag.
         */
        private class ViewHolder1 {
            private ImageView image;
            private TextView name;
            private TextView unreadNum;
            private TextView userAge;
            private TextView userHeight;
            private TextView userMaritalState;
            private TextView userArea;
            private TextView msgTime;

        }

        /**
         * The title row needs no views, so this holder is empty.
         */
        private class ViewHolder2 {
        }

        /**
         * Holds the recommended-row views; btnSayHello carries the member id in its tag.
         */
        private class ViewHolder3 {
            private RecyclingImageView userImage;
            private TextView userName;
            private TextView userInfo;
            private TextView userHobby;
            private TextView userDisposition;
            private TextView btnSayHello;
        }


        /**
         * Builds or recycles the row for its view type. A recycled convertView always comes from
         * the same type, because getViewTypeCount and getItemViewType separate them, so the tag
         * cast matches.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final int type = getItemViewType(position);
            ViewHolder1 viewHolder = null;
            ViewHolder2 viewHolder2 = null;
            ViewHolder3 viewHolder3 = null;
            Object object = getItem(position);
            Member member = null;
            RecommendMember recommendMember = null;

            switch (type) {
                case PriMsgType.PRI_MSG:
                    // Rows are inflated with a null root and their holder is stored in the view
                    // tag for later recycling.
                    if (convertView == null) {
                        viewHolder = new ViewHolder1();
                        convertView = inflater.inflate(
                                R.layout.new_message_list_item, null);

                        viewHolder.image = (ImageView) convertView
                                .findViewById(R.id.message_member_image);//头像
                        viewHolder.name = (TextView) convertView
                                .findViewById(R.id.message_member_name);//昵称
                        viewHolder.unreadNum = (TextView) convertView
                                .findViewById(R.id.message_left_unread_msg);//是否未读

                        viewHolder.userAge = (TextView) convertView
                                .findViewById(R.id.message_member_age);//n岁
                        viewHolder.userHeight = (TextView) convertView
                                .findViewById(R.id.message_member_height);//身高
                        viewHolder.userArea = (TextView) convertView
                                .findViewById(R.id.message_member_area);//地区
                        viewHolder.userMaritalState = (TextView) convertView
                                .findViewById(R.id.message_member_marital_state);//婚姻状态

                        viewHolder.msgTime = (TextView) convertView.
                                findViewById(R.id.message_time);//消息时间

                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (ViewHolder1) convertView.getTag();
                    }

                    if (object instanceof MessageBox) {
                        member = ((MessageBox) object).getMember();
                    } else {
                        if (object instanceof Member) {
                            member = (Member) object;
                        }
                    }
                    if (LogUtils.DEBUG) {
                        LogUtils.e("getView position " + position + ", member "
                                + member);
                    }

                    if (member != null && viewHolder != null) {

                        viewHolder.name.setText(member.getNickName().trim());
                        // 消息数
                        if (LogUtils.DEBUG) {
                            LogUtils.e("saveMessageBox====" + "id "
                                    + member.getId() + ", isUnread "
                                    + member.isUnread());
                        }

                        // An unread conversation shows a fixed "1" badge. A read one uses
                        // INVISIBLE rather than GONE, so the row keeps its layout.
                        if (member.isUnread()) {
                            viewHolder.unreadNum.setText("1");
                            viewHolder.unreadNum.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.unreadNum.setVisibility(View.INVISIBLE);
                        }

                        // The placeholder is set first so a recycled row does not show the
                        // previous member's photo while the new one loads. The URL is stored in
                        // the view tag before the request.
                        viewHolder.image.setImageBitmap(defaultBitmap);
                        Image image = member.getImage();
                        if (image != null) {
                            String imageUrl = image.getThumbnailUrl();
                            viewHolder.image.setTag(imageUrl);
                            if (!StringUtils.isEmpty(imageUrl)) {
                                YYApplication
                                        .getInstance()
                                        .getImageLoader()
                                        .get(imageUrl,
                                                VolleyUtil.getImageListener(
                                                        viewHolder.image,
                                                        defaultBitmap,
                                                        defaultBitmap),
                                                imageWidht, imageHeight);
                            }
                        }

                        // The member with this literal id gets no profile fields, only the message
                        // time.
                        if ("1000001".equals(member.getId())) {
                            viewHolder.userArea.setVisibility(View.GONE);
                            viewHolder.userHeight.setVisibility(View.GONE);
                            viewHolder.userAge.setVisibility(View.GONE);
                            viewHolder.userMaritalState.setVisibility(View.GONE);
                            String time = member.getTime();
                            if (!StringUtils.isEmpty(time)) {
                                if (DateUtils.isToday(time)) {
                                    viewHolder.msgTime.setText("今天"
                                            + "  "
                                            + DateUtils.getDateFormat(time,
                                            "HH:mm"));
                                } else {
                                    viewHolder.msgTime.setText(DateUtils
                                            .getDateFormat(time,
                                                    "yyyy-MM-dd HH:mm"));
                                }
                                viewHolder.msgTime.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.msgTime.setVisibility(View.GONE);
                            }
                        } else {
                            //地区
                            Area area = member.getArea();
                            // The area label uses the province, then the city, then the area name,
                            // whichever is first non-empty, and is hidden if all three are empty.
                            if (area != null) {
                                String aregString = area.getProvinceName();
                                if (StringUtils.isEmpty(aregString)) {
                                    aregString = area.getCityName();
                                }
                                if (StringUtils.isEmpty(aregString)) {
                                    aregString = area.getAreaName();
                                }
                                if (!StringUtils.isEmpty(aregString)) {
                                    viewHolder.userArea.setText(aregString);
                                    viewHolder.userArea.setVisibility(
                                            View.VISIBLE);
                                } else {
                                    viewHolder.userArea.setVisibility(
                                            View.GONE);
                                }
                            } else {
                                viewHolder.userArea.setVisibility(
                                        View.GONE);
                            }

                            //身高
                            String height = member.getHeight();
                            // Height and age are hidden when missing or "0", so a zero value never
                            // shows as a number.
                            if (!StringUtils.isEmpty(height)
                                    && !"0".equals(height)) {
                                String heightFormat = getString(R.string.str_height_unit_format);
                                viewHolder.userHeight.setText(String
                                        .format(heightFormat, height));
                                viewHolder.userHeight.setVisibility(
                                        View.VISIBLE);
                            } else {
                                viewHolder.userHeight.setVisibility(
                                        View.GONE);
                            }

                            //年龄
                            String age = member.getAge();
                            if (!StringUtils.isEmpty(age) && !"0".equals(age)) {
                                String ageFormat = getString(R.string.str_age_unit_format);
                                viewHolder.userAge.setText(String.format(
                                        ageFormat, age));
                                viewHolder.userAge.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.userAge.setVisibility(View.GONE);
                            }
                            //婚姻状态
                            YYDataPool pool = YYDataPool
                                    .getInstance(mActivity);

                            // The marital-status code is turned into text through the data pool's
                            // marital list; an empty result hides the field.
                            String maritalStatus = pool.getKvsName(
                                    pool.getHunyin(),
                                    member.getMaritalStatus());
                            if (!StringUtils.isEmpty(maritalStatus)) {
                                viewHolder.userMaritalState
                                        .setText(maritalStatus);
                                viewHolder.userMaritalState.setVisibility(
                                        View.VISIBLE);
                            } else {
                                viewHolder.userMaritalState.setVisibility(
                                        View.GONE);
                            }
                            //消息时间

                            String time = member.getTime();
                            // Today's messages show a "today" prefix and the HH:mm time; older
                            // ones show the full date and time. No time hides the field.
                            if (!StringUtils.isEmpty(time)) {
                                if (DateUtils.isToday(time)) {
                                    viewHolder.msgTime.setText("今天" + "  " +
                                            DateUtils.getDateFormat(time, "HH:mm"));
                                } else {
                                    viewHolder.msgTime.setText(DateUtils
                                            .getDateFormat(time, "yyyy-MM-dd HH:mm"));
                                }
                                viewHolder.msgTime.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.msgTime.setVisibility(View.GONE);
                            }
                        }
                    }

                    break;
                case PriMsgType.PRI_MSG_INTEREST_TITLE:
                    // The title row has no setTag, so a recycled title view gives a null holder,
                    // which is never used.
                    if (convertView == null) {
                        viewHolder2 = new ViewHolder2();
                        convertView = inflater.inflate(
                                R.layout.pri_msg_interest_header_item, null);

                    } else {
                        viewHolder2 = (ViewHolder2) convertView.getTag();
                    }
                    break;
                case PriMsgType.PRI_MSG_INTEREST:
                    if (convertView == null) {
                        viewHolder3 = new ViewHolder3();
                        convertView = inflater.inflate(
                                R.layout.pri_msg_interest_list_item, null);
                        viewHolder3.userImage = (RecyclingImageView) convertView
                                .findViewById(R.id.result_user_image);
                        viewHolder3.userName = (TextView) convertView
                                .findViewById(R.id.result_user_name);
                        viewHolder3.userInfo = (TextView) convertView
                                .findViewById(R.id.result_user_info);
                        viewHolder3.userHobby = (TextView) convertView
                                .findViewById(R.id.result_user_hobby);
                        viewHolder3.userDisposition = (TextView) convertView
                                .findViewById(R.id.result_user_disposition);
                        viewHolder3.btnSayHello = (TextView) convertView
                                .findViewById(R.id.result_say_hello);

                        convertView.setTag(viewHolder3);
                    } else {
                        viewHolder3 = (ViewHolder3) convertView.getTag();
                    }

                    if (object instanceof RecommendMember) {
                        recommendMember = (RecommendMember) object;
                    }

                    if (LogUtils.DEBUG) {
                        LogUtils.e("getView position " + position + ", member "
                                + member);
                    }

                    if (recommendMember != null) {
                        Member member2 = recommendMember.getMember();
                        if (member2 != null) {

                            Image image = member2.getImage();
                            // Each recommended row decodes a new placeholder from the rotating
                            // backgrounds, so neighbouring rows get different ones.
                            Bitmap defaultBitmap = BitmapFactory.decodeResource(
                                    mActivity.getResources(),
                                    getLoadingImageResId());
                            viewHolder3.userImage.setImageBitmap(defaultBitmap);

                            if (image != null) {
                                String imageUrl = image.getThumbnailUrl();
                                viewHolder3.userImage.setTag(imageUrl);

                                if (!StringUtils.isEmpty(imageUrl)) {
                                    // The request size comes from the image view's layout params,
                                    // which may be a fixed size or a match/wrap constant.
                                    int imageWidth = viewHolder3.userImage.getLayoutParams().width;
                                    int imageHeight = viewHolder3.userImage.getLayoutParams().height;
                                    YYApplication
                                            .getInstance()
                                            .getImageLoader()
                                            .get(imageUrl,
                                                    VolleyUtil
                                                            .getImageListener(
                                                                    viewHolder3.userImage,
                                                                    defaultBitmap,
                                                                    defaultBitmap),
                                                    imageWidth, imageHeight);
                                }
                            }

                            viewHolder3.userName.setText(member2.getNickName());

                            // The info line is built in the order area, height, age, weight,
                            // skipping pieces that are empty or "0". Each piece except weight is
                            // followed by the separator.
                            StringBuffer buffer = new StringBuffer();

                            //地区
                            Area area = member2.getArea();
                            if (area != null) {
                                String aregString = area.getProvinceName();
                                if (StringUtils.isEmpty(aregString)) {
                                    aregString = area.getCityName();
                                }
                                if (StringUtils.isEmpty(aregString)) {
                                    aregString = area.getAreaName();
                                }
                                if (!StringUtils.isEmpty(aregString)) {
                                    buffer.append(aregString).append(mark);
                                }
                            }
                            //身高
                            String height = member2.getHeight();
                            if (!StringUtils.isEmpty(height)
                                    && !"0".equals(height)) {
                                String heightFormat = getString(R.string.str_height_unit_format);
                                buffer.append(String.format(heightFormat, height)).append(mark);
                            }
                            //年龄
                            String age = member2.getAge();
                            if (!StringUtils.isEmpty(age) && !"0".equals(age)) {
                                String ageFormat = getString(R.string.str_age_unit_format);
                                buffer.append(String.format(ageFormat, age)).append(mark);
                            }
                            //体重
                            String weight = member2.getWeight();
                            if (!StringUtils.isEmpty(weight) && !"0".equals(weight)) {
                                String weightFormat = getString(R.string.str_weight_unit_format);
                                buffer.append(String.format(weightFormat, weight));
                            }

                            viewHolder3.userInfo.setText(buffer);

                            YYDataPool pool = YYDataPool.getInstance(mActivity);
                            // Only the first hobby name is shown; an empty first name hides the
                            // field even if more follow.
                            List<String> listHobby = pool.getKvsNames(pool.getInterset(),
                                    member2.getListHobby());
                            if (listHobby != null && listHobby.size() > 0) {
                                String hobby = listHobby.get(0);
                                if (!StringUtils.isEmpty(hobby)) {
                                    viewHolder3.userHobby.setText(hobby);
                                    viewHolder3.userHobby.setVisibility(View.VISIBLE);
                                } else {
                                    viewHolder3.userHobby.setVisibility(View.GONE);
                                }
                            } else {
                                viewHolder3.userHobby.setVisibility(View.GONE);
                            }
                            //性格

                            List<String> listDisposition = pool.getKvsNames(pool.getCharacter_opposite(), member2.getListDisposition());
                            if (LogUtils.DEBUG) {
                                LogUtils.e("name ============> " + member2.getNickName());
                                LogUtils.e("member listDisposition " + member2.getListDisposition());
                                LogUtils.e("listDisposition " + listDisposition);
                            }

                            if (listDisposition != null && listDisposition.size() > 0) {
                                String disposition = listDisposition.get(0);

                                // If the first disposition name is empty, the second one is tried
                                // before the field is hidden.
                                if (StringUtils.isEmpty(disposition) && listDisposition.size() > 1) {
                                    disposition = listDisposition.get(1);
                                }

                                if (LogUtils.DEBUG) {
                                    LogUtils.e("disposition " + disposition);
                                }

                                if (!StringUtils.isEmpty(disposition)) {
                                    viewHolder3.userDisposition.setText(disposition);
                                    viewHolder3.userDisposition.setVisibility(View.VISIBLE);
                                } else {
                                    viewHolder3.userDisposition.setVisibility(View.GONE);
                                }
                            } else {
                                viewHolder3.userDisposition.setVisibility(View.GONE);
                            }

                            //say hello
                            // The button's tag carries the member id that onClick reads.
                            // finalRecommendMember is captured so the hello reply can update this
                            // row.
                            viewHolder3.btnSayHello.setTag(member2.getId());
                            final RecommendMember finalRecommendMember = recommendMember;
                            viewHolder3.btnSayHello.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Object tag = v.getTag();
                                    if (tag instanceof String) {
                                        String memberId = (String) tag;
                                        if (apiInterface != null) {
                                            APIAsyncTask task = apiInterface.sayHelloAsync(memberId,
                                                    2, NewMessageListFragment.this);

                                            setRecommendItem(finalRecommendMember);
                                            mActivity.addAPIAsyncTask(task);
                                        }
                                    }
                                }
                            });
                            // The button state is set after the listener, so its colour and
                            // clickability match the row's current greeting flag.
                            bindHelloBtn(viewHolder3, position);
                        }
                    }
                    break;

            }
            return convertView;
        }


        /**
         * Returns the next placeholder background and advances the index. For example, with
         * bgIndex 10 it returns background 10 and sets the index to 11; the next call sees 11 >
         * 10, resets to 0 and returns background 0.
         */
        private int getLoadingImageResId() {
            if (bgIndex > bgCount - 1) {
                bgIndex = 0;
            }

            int resId;
            switch (bgIndex) {
                case 0:
                    resId = R.drawable.download_image_bg_0;
                    break;
                case 1:
                    resId = R.drawable.download_image_bg_1;
                    break;
                case 2:
                    resId = R.drawable.download_image_bg_2;
                    break;
                case 3:
                    resId = R.drawable.download_image_bg_3;
                    break;
                case 4:
                    resId = R.drawable.download_image_bg_4;
                    break;
                case 5:
                    resId = R.drawable.download_image_bg_5;
                    break;
                case 6:
                    resId = R.drawable.download_image_bg_6;
                    break;
                case 7:
                    resId = R.drawable.download_image_bg_7;
                    break;
                case 8:
                    resId = R.drawable.download_image_bg_8;
                    break;
                case 9:
                    resId = R.drawable.download_image_bg_9;
                    break;
                case 10:
                    resId = R.drawable.download_image_bg_10;
                    break;

                default:
                    resId = R.drawable.download_image_bg_0;
                    break;
            }

            ++bgIndex;
            return resId;
        }
    }

    /**
     * Called before the greeting task is queued, so the tag-6 reply can find the row. A new
     * greeting replaces any pending one.
     */
    public void setRecommendItem(RecommendMember item) {
        this.item = item;
    }

    // ============end adapter==================================================

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_SHOW_MESSAGE_CONTENT:
                    if (adapter != null && onItemMember != null) {
                            // Removes the conversation just viewed from the list; the neighbour it
                            // returns is not used here.
                            adapter.delListMember(onItemMember);
                    }
                    break;
                case REQUESTCODE_UPDATE_VIP:
                    // Reopens the content screen for the current onItemMember with an empty url.
                    onStartMessageContentActivity("");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 消息tab 刷新操作
     */
    @Override
    public void onMessageTabRefresh() {
        // Same reset as onResume, but without hiding the footer or touching the dialog flag, then
        // reloads the first database page.
        isLoadMore = false;
        mIsMsgFilter = false;
        mPage = 1;
        this.loadData(mSize, 0);
    }

    /**
     * Row view types returned by getItemViewType. They start at 1, and all of them are below the
     * adapter's type count of 4.
     */
    public interface PriMsgType {
        public int PRI_MSG = 1;
        public int PRI_MSG_INTEREST_TITLE = 2;
        public int PRI_MSG_INTEREST = 3;

    }
}
