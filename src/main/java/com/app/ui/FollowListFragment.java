/*
 * Shows the current member's follow list as a paged, pull-to-refresh list whose rows open a
 * member's space or a message screen. Each page request goes out through loadData with this
 * fragment as the callback, and onSuccess or onFailure then updates the adapter, the load-more
 * state and the empty view. The pageNum, isRefresh and isSetMsgEmptyView fields carry state
 * between requests and responses. A pull-down, a tab-refresh call or an UPDATE_FOLLOW_LIST
 * broadcast restarts at page 1, while load-more advances pageNum by one. The inflated view is kept
 * across view recreation, so setup and the first load run once per inflation.
 */
package com.app.ui;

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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.IMessageTabRefreshOnClickListener;
import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.business.YYDataPool;
import com.app.model.APIGetFollowList;
import com.app.model.Area;
import com.app.model.Image;
import com.app.model.Member;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.widget.PullRefreshListView;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own network callback, its message-tab refresh target and the pull list's refresh and
 * load-more listener, so all list state lives in this one object.
 */
public class FollowListFragment extends Fragment implements HttpResponeCallBack,
        IMessageTabRefreshOnClickListener,
        PullRefreshListView.IXListViewListener {
    private YYBaseActivity mActivity;
    private APIInterface apiInterface;
    /**
     * One-based page index sent with each request, so page 1 covers rows 1 to 20 with the page
     * size below.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    private LayoutInflater inflater;
    private View view;
    private PullRefreshListView mListView;
    private FollowAdapter adapter;
    private Handler mHandler = null;
    /**
     * Set when a new view is inflated and cleared in onActivityCreated, so registering the
     * receiver, loading and init run only once for that view.
     */
    private boolean isNewinflater = false;
    /**
     * Marks that the next successful follow-list response replaces the rows instead of appending
     * to them.
     */
    private boolean isRefresh = false;
    /**
     * Set once the empty view is installed and consumed by notifyDataSetChanged.
     */
    private boolean isSetMsgEmptyView = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onRestoreInstanceState(savedInstanceState);
        mActivity = (YYBaseActivity) getActivity();
        // Requests made through this interface report back to this fragment's HttpResponeCallBack
        // methods.
        apiInterface = new AchiveInterface(mActivity, mActivity.getBasicHandler());
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // A kept view may still be attached to the container of a previous view creation, and
            // it must be detached before it is returned again. This call removes every child of
            // that parent, not only this view.
            if(view!=null){
                ViewGroup vg =  (ViewGroup)view.getParent();
                 if(vg!=null){
                vg.removeAllViewsInLayout();
                 }
            }
        } catch (Exception e) {
            e.printStackTrace();		}
        this.inflater = inflater;
        // Inflates only the first time, so list rows, scroll position and adapter survive a view
        // recreation.
        if (view == null) {
            view = inflater.inflate(R.layout.follow_list, container, false);
            isNewinflater = true;
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity.closeHeadMenu();
        // The broadcast receiver is registered here and unregistered in onDestroy, so this block
        // must not run twice for the same view.
        if (isAdded() && isNewinflater) {
            isNewinflater = false;
            // 广播监听
            IntentFilter receiverFilter = new IntentFilter();
            receiverFilter.addAction("com.youyuan.UPDATE_FOLLOW_LIST");
            getActivity().registerReceiver(mReceiver, receiverFilter);

            // The request goes out before init builds the adapter and list, so the response
            // handling relies on init having run by the time the answer arrives.
            loadData();
            init();
        }

    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A follow change elsewhere in the app restarts the list at page 1 instead of patching
            // single rows.
            if ("com.youyuan.UPDATE_FOLLOW_LIST".equals(action)) {
                refreshFollowData();
            }
        }
    };

    private void init() {
        // Load-more stays off until a non-empty page arrives in onSuccess.
        mHandler = new Handler();
        mListView = (PullRefreshListView) view.findViewById(R.id.list_view);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm"));

        if (adapter == null) {
            adapter = new FollowAdapter();
        }
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Goes through the AdapterView instead of the adapter so the position mapping of
                // the pull list is applied. A null item is ignored.
                Member item = (Member) arg0.getItemAtPosition(position);
                if (item != null) {
                    Intent intent = new Intent(mActivity, MemberSpaceActivity.class);
                    intent.putExtra("member", item);
                    startActivity(intent);

                }
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Nothing is requested when no member is signed in, and then no callback fires and no spinner
     * is stopped. The task is handed to the activity, which later drops it by tag on back-cancel
     * or failure.
     */
    private void loadData() {
        YYApplication yy = YYApplication.getInstance();
        Member member = yy.getCurrentMember();
        if (member != null) {
            APIAsyncTask asyTask = apiInterface.getFollowListAsync(member.getId(), pageNum, pageSize, this);
            mActivity.addAPIAsyncTask(asyTask);
        }
    }

    /**
     * Example: after three loaded pages (60 rows), a refresh sets pageNum to 1. The next success
     * clears all 60 rows and adds the new first 20.
     */
    private void refreshFollowData() {
        pageNum = 1;
        isRefresh = true;
        loadData();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null || savedInstanceState.isEmpty()) {
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.closeHeadMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws for a receiver that was never registered, which happens
            // when onActivityCreated never reached its registration branch. The exception is
            // caught here.
            getActivity().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            if (LogUtils.DEBUG) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Caches the row's child views in the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private ImageView image;
        private TextView name;
        private TextView userAge;
        private TextView userHeight;
        private TextView userArea;
        private TextView userMaritalState;
        private ImageView btnMessage;

    }

    public class FollowAdapter extends BaseAdapter {
        /**
         * Created lazily on the first setData, so getCount and getItem treat null as an empty
         * list.
         */
        private List<Member> listMember = null;
        private Bitmap defaultBitmap = null;

        private int imageWidht = 0;
        private int imageHeight = 0;

        public FollowAdapter() {
            imageWidht = (int) getResources().getDimension(R.dimen.message_user_image_width);
            imageHeight = (int) getResources().getDimension(R.dimen.message_user_image_height);
            defaultBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ask_4_info_sayhello_user_img_default);

        }

        /**
         * Appends and never replaces, so a refresh must call clearData first. It does not notify,
         * so callers call notifyDataSetChanged after it.
         */
        public void setData(ArrayList<Member> listData) {
            if (listData != null) {
                if (listMember == null) {
                    listMember = new ArrayList<Member>();
                }
                listMember.addAll(listData);
            }
        }

        @Override
        public int getCount() {

            return listMember != null ? listMember.size() : 0;
        }

        @Override
        public Member getItem(int position) {
            // Returns null past the end instead of throwing, and getView and the click handler
            // both check for that null.
            if (listMember == null || position >= listMember.size()) {
                return null;
            }

            return listMember.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Inflates without a parent, so the row's own root layout parameters are not taken
                // from the list.
                convertView = inflater.inflate(R.layout.follow_list_item, null);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.message_member_image);
                holder.name = (TextView) convertView.findViewById(R.id.message_member_name);
                holder.userAge = (TextView) convertView.findViewById(R.id.message_member_age);
                holder.userHeight = (TextView) convertView.findViewById(R.id.message_member_height);
                holder.userArea = (TextView) convertView.findViewById(R.id.message_member_area);
                holder.userMaritalState = (TextView) convertView.findViewById(R.id.message_member_marital_state);
                holder.btnMessage = (ImageView) convertView.findViewById(R.id.btn_message);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Member member = getItem(position);

            if (LogUtils.DEBUG) {
                LogUtils.e("getView position " + position + ", member " + member);
            }

            if (member != null) {
                holder.name.setText(member.getNickName());// 姓名

                // Resets the photo and its tag before any async load, so a recycled row does not
                // keep the previous member's picture when this member has no image or an empty
                // URL.
                holder.image.setImageBitmap(defaultBitmap);
                holder.image.setTag("");

                Image memberImage = member.getImage();
                if (memberImage != null) {
                    String url = memberImage.getThumbnailUrl();
                    holder.image.setTag(url);

                    if (!StringUtils.isEmpty(url)) {
                        YYApplication.getInstance().getImageLoader()
                                .get(url, VolleyUtil.getImageListener(holder.image, defaultBitmap, defaultBitmap),
                                        imageWidht, imageHeight);
                    }
                }

                // The first non-empty name wins in the order province, city, area. For example, an
                // empty province with city "Shanghai" shows "Shanghai", and when all three are
                // empty the label is hidden.
                Area area = member.getArea();
                if (area != null) {
                    String areaName = area.getProvinceName();
                    if (StringUtils.isEmpty(areaName)) {
                        areaName = area.getCityName();
                    }

                    if (StringUtils.isEmpty(areaName)) {
                        areaName = area.getAreaName();
                    }

                    if (!StringUtils.isEmpty(areaName)) {
                        holder.userArea.setText(areaName);// 籍贯
                        holder.userArea.setVisibility(View.VISIBLE);
                    } else {
                        holder.userArea.setVisibility(View.GONE);
                    }
                } else {
                    holder.userArea.setVisibility(View.GONE);
                }

                String height = member.getHeight();
                // "0" counts as missing, so height and age are shown only for real values. Each is
                // filled into the unit format string from resources.
                if (StringUtils.isEmpty(height) || "0".equals(height)) {
                    holder.userHeight.setVisibility(View.GONE);
                } else {
                    String format = getString(R.string.str_height_unit_format);
                    holder.userHeight.setText(String.format(format, height));
                    holder.userHeight.setVisibility(View.VISIBLE);
                }

                String age = member.getAge();
                if (StringUtils.isEmpty(age) || "0".equals(age)) {
                    holder.userAge.setVisibility(View.GONE);
                } else {
                    String format = getString(R.string.str_age_unit_format);
                    holder.userAge.setText(String.format(format, age));
                    holder.userAge.setVisibility(View.VISIBLE);
                }

                YYDataPool yyData = YYDataPool.getInstance(mActivity);
                // Turns the member's marital-status code into display text through the data pool's
                // marital table. The label is hidden when no text is found.
                String name = yyData.getKvsName(yyData.getHunyin(), member.getMaritalStatus());
                if (!StringUtils.isEmpty(name)) {
                    holder.userMaritalState.setText(name);
                    holder.userMaritalState.setVisibility(View.VISIBLE);
                } else {
                    holder.userMaritalState.setVisibility(View.GONE);
                }
                // The button reads its member from this tag at click time, so the listener follows
                // the member of the row as it is now bound.
                holder.btnMessage.setTag(member);

                holder.btnMessage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Object object = v.getTag();
                        Member member = null;
                        if (object instanceof Member) {
                            member = (Member) object;
                        }
                        if (member != null) {
                            YYPreferences yysp = YYPreferences.getInstance(mActivity);
                            Intent intent = new Intent(mActivity, MessageContentActivity.class);
                            intent.putExtra("member", member);
                            intent.putExtra("from", "followList");
                            // The message screen gets the member, the "followList" source marker
                            // and the pay URL stored in preferences.
                            intent.putExtra("url", yysp.getPayUrl());
                            startActivity(intent);
                        }
                    }
                });

            }
            return convertView;
        }

        /**
         * Does nothing when no data was ever set, because the list is still null.
         */
        public void clearData() {
            if (listMember != null) {
                listMember.clear();
                notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onResponeStart(int tag) {
        LoadingDialog dialog = mActivity.getLoadingDialog();
        if (dialog != null) {
            // Pressing back on the shared loading dialog removes the task for this tag from the
            // activity.
            dialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {

                @Override
                public void onBackCancel(DialogInterface dialog) {
                    mActivity.removeAsyncTask(tag);
                }
            });
        }
    }

    @Override
    public void onLoading(int tag, long count, long current) {
    }

    @Override
    public void onSuccess(int tag, Object object) {
        // 18: follow list request
        if (tag == 18) {
            if (object instanceof APIGetFollowList) {
                APIGetFollowList apiGetFollowList = (APIGetFollowList) object;
                int totalCount = apiGetFollowList.getTotalCount();
                ArrayList<Member> listMember = apiGetFollowList.getListMember();

                // The old rows are dropped only now, after the response arrives, so the list keeps
                // showing them during a refresh. The flag is cleared here, so a later load-more
                // appends.
                if (adapter != null && isRefresh) {
                    adapter.clearData();
                    isRefresh = false;
                }

                if (listMember != null && listMember.size() > 0) {
                    mListView.setPullLoadEnable(true);
                    if (adapter != null) {
                        adapter.setData(listMember);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    setMsgEmptyView();
                }

                // Example: with totalCount 45 and page size 20, the counts reach 20, then 40, then
                // 45. Load-more stays on until the third page, where 45 <= 45 turns it off. An
                // empty page also leaves it off when the count already covers the total.
                if (totalCount <= adapter.getCount()) {
                    mListView.setPullLoadEnable(false);
                }

            } else {
                setMsgEmptyView();
            }
            // Stops the pull spinners for every follow-list response, including an empty or
            // unexpected one.
            onLoad();
        }
        // Runs for every tag, not only the follow-list tag.
        mActivity.dismissLoadingDialog();
    }

    @Override
    public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
        // A server message takes priority, and the generic follow-list text is shown only when
        // that message is empty.
        if (!StringUtils.isEmpty(strMsg)) {
            Tools.showToast(strMsg);
        } else if (tag == 18) {
            Tools.showToast("获关注列表失败！" + (LogUtils.DEBUG ? "：" + strMsg : ""));
        }
        mActivity.removeAsyncTask(tag);
        if (tag == 18) {
            // Rolls back the increment made by onLoadMore so the failed page is asked for again.
            // For example, load-more from page 2 sets pageNum to 3, a failure brings it back to 2,
            // and the next load-more requests page 3 again. isRefresh is left as it is, so a
            // failed refresh still clears the rows on its next success.
            if (pageNum > 1) {
                pageNum--;
            }
            onLoad();
        }
        mActivity.dismissLoadingDialog();
    }

    public void setMsgEmptyView() {
        // Looks the list up through the activity when init has not yet assigned it.
        if (mListView == null) {
            mListView = (PullRefreshListView) getActivity().findViewById(R.id.list_view);
        }

        View view = mListView.getEmptyView();

        // The text view is built only once. It is added to the list's parent and set as the list's
        // empty view, so the AdapterView shows it whenever the adapter count is 0.
        if (view == null && mActivity != null) {
            TextView text = new TextView(mActivity);
            text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            text.setText(R.string.str_follow_empty);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.text_size_attention));
            int padding = mActivity.getResources().getDimensionPixelSize(R.dimen.not_msg_list_text_padding);
            text.setPadding(padding, 0, padding, 0);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.parseColor("#6f6f6f"));
            ViewGroup layout = (ViewGroup) mListView.getParent();
            layout.addView(text);
            mListView.setEmptyView(text);
        }
        isSetMsgEmptyView = true;
    }

    @Override
    public void onRefresh() {
        // Posts the refresh to the handler created in onCreate instead of running it inside the
        // list's callback. The delay is 1 ms.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshFollowData();
            }
        }, 1);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Advances the page before requesting it, and onFailure undoes this when the
                // request fails.
                pageNum++;
                loadData();
            }
        }, 1);
    }

    /**
     * Called after each follow-list success or failure to stop both the refresh and load-more
     * indicators and stamp the refresh time.
     */
    private void onLoad() {
        if (mListView != null) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
            mListView.setRefreshTime(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm"));
        }
    }

    @Override
    public void onMessageTabRefresh() {
        if (mListView != null) {
            // Starts the list's own pull-refresh state with an empty argument.
            mListView.startRefresh("");
        }
    }

    public void notifyDataSetChanged() {
        // Notifies only after an empty view was installed and rows have since appeared. Clearing
        // the flag means later calls do nothing until the list is empty again.
        if (adapter != null && isSetMsgEmptyView && adapter.getCount() > 0) {
            adapter.notifyDataSetChanged();
            isSetMsgEmptyView = false;
        }
    }
}
