/*
 * Shows a paged list of nearby members with single and batch greeting. The whole list is fetched
 * once through the async nearby API, split into pages of PAGE_SIZE in lists, and the first page is
 * shown; later pages are appended from memory when the user scrolls down to the footer. UI state
 * changes are posted as Handler messages, so they run in posting order. Every API response comes
 * back through onSuccess or onFailure keyed by tag, and both then drop the task from the activity
 * and close the loading dialog. The fragment registers with the application for reply-count
 * updates in initView and unregisters in onDestroy.
 */
package com.app.ui.nearby;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.IRefreshNewReplyMsgCount;
import com.free.yjm.R;
import com.app.YYApplication;
import com.app.adapter.nearby.NearbyPersonListAdapter;
import com.app.api.nearby.APIAsyncTaskNearby;
import com.app.api.nearby.APIInterfaceNearby;
import com.app.api.nearby.AchiveInterfaceNearby;
import com.app.api.nearby.NearbyJsonAnalysis;
import com.app.db.YouYuanDb;
import com.app.model.APISucceed;
import com.app.model.nearby.NearbyMsgPerson;
import com.app.model.nearby.NearbyPerson;
import com.app.model.nearby.NearbyPersonData;
import com.app.ui.MemberSpaceActivity;
import com.app.ui.YYBaseActivity;
import com.app.util.Tools;
import com.app.util.cache.YYPreferencesNearby;
import com.app.widget.nearby.NearbyPersonHintDialog;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.MyFragment;
import com.yy.util.LogUtils;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.net.NetworkUtils;
import com.yy.util.string.StringUtils;
import com.yy.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近
 * 
 */
public class NearbyPersonFragment extends MyFragment implements
		HttpResponeCallBack, View.OnClickListener,IRefreshNewReplyMsgCount {
    /**
     * Page length used to split the fetched list; 45 persons become pages of 20, 20 and 5.
     */
    private static final int PAGE_SIZE = 20;
    // 表头底部“滑动加载更多”view操作
	private static final int REMOVE_FOOTER_VIEW = 2;
	private static final int ADD_FOOTER_VIEW = 3;
	private static final int LOADING = 4;
	private static final int LOAD_FINISH = 5;
	private static final int LOAD_ERROR = 6;
	private static final int UPDATE_ADAPTER = 7;
	private YYBaseActivity mActivity;
	private Context mContext;
	private ListView nearby_person_list;
	private NearbyPersonListAdapter nearbyPersonListAdapter;
	private TextView net_error;
	private ImageView ll_group_greets,refresh;
	
	/**
	 * Set only when a list response carries a mailbox entry; showHintDialog shows nothing while it
	 * is null.
	 */
	private NearbyMsgPerson msgPersonTemp;
	private List<NearbyPerson> nearbyPersons;

	/**
	 * Index of the last visible row, footer included, updated on every scroll callback.
	 */
	private int visibleLast = 0;
	private View loadMoreView;
	private View view;
	private TextView loadmore_txt;
	/**
	 * True while a delayed page append is pending; it blocks both doMoreUpdate and refreshClick.
	 */
	private boolean dataLoading = false;
	
	/**
	 * All pages of the last fetch; page is the index of the next page to append, so it is 1 after
	 * a first load that has more than one page.
	 */
	private List<List<NearbyPerson>> lists;
	private int page = 0;
	
	private APIInterfaceNearby apiInterfaceNearby;
	/**
	 * Set when the view is inflated fresh, so initView wires listeners and starts the first fetch
	 * only once per inflation.
	 */
	private boolean isNewinflater = false;
	
	/**
	 * Person of the last single greet, read back when the tag 49 response succeeds.
	 */
	NearbyPerson person;

	private int visibleCount;
	
	/**
	 * A no-argument Handler is bound to the looper of the thread that builds the fragment, so all
	 * messages below run there, one at a time and in order.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REMOVE_FOOTER_VIEW:
				nearby_person_list.removeFooterView(loadMoreView);
				break;
			case ADD_FOOTER_VIEW:
				nearby_person_list.addFooterView(loadMoreView);
				break;
			case LOADING:
				updatePageState(LOADING);
				break;
			case LOAD_FINISH:
				updatePageState(LOAD_FINISH);
				break;
			case LOAD_ERROR:
				updatePageState(LOAD_ERROR);
				break;
			case UPDATE_ADAPTER:
				nearbyPersonListAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (YYBaseActivity) getActivity();
		mContext = YYApplication.getInstance();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared on each resume so the hint dialog may show again; onDestroyView sets it to true.
		isFragmentVisible = false;
		apiInterfaceNearby = AchiveInterfaceNearby.getInstanceReset(mActivity,
				mActivity.getBasicHandler());
		showHintDialog();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
		try {
			// The cached view is reused across view re-creation, so its old parent is emptied
			// first; a view cannot be added to a second parent.
			if (view != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				if (null != parent) {
					parent.removeAllViewsInLayout();
				}
			}
			if (null != container) {
				container.removeAllViewsInLayout();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the first call inflates; later calls return the same view and initView skips its
		// setup.
		if (view == null) {
			view = inflater.inflate(R.layout.nearby_person_layout, null);
			isNewinflater = true;
		}
		initView(inflater,view);
		return view;
	}

	@SuppressWarnings("unchecked")
	private void initView(LayoutInflater inflater, View view) {
		if (isNewinflater) {
			isNewinflater = false;
			YYApplication application = YYApplication.getInstance();
			application.attachRefreshMsgCount(this);
			net_error = (TextView) view.findViewById(R.id.tv_person_net_error);
			ll_group_greets = (ImageView) view.findViewById(R.id.ll_group_greets);
			ll_group_greets.setOnClickListener(this);
			
			nearby_person_list = (ListView) view
			.findViewById(R.id.lv_nearby_person_list);
			refresh = (ImageView) view.findViewById(R.id.iv_refresh);
			refresh.setOnClickListener(this);
			
			loadMoreView = inflater
			.inflate(R.layout.nearby_load_more, null);
			loadmore_txt = (TextView) loadMoreView
					.findViewById(R.id.btn_load_more);

			// The footer is added before setAdapter, which older ListView versions require.
			nearby_person_list.addFooterView(loadMoreView);
			
			nearbyPersons = new ArrayList<NearbyPerson>();
			nearbyPersonListAdapter = new NearbyPersonListAdapter(this,getActivity(), nearbyPersons);
			nearby_person_list.setAdapter(nearbyPersonListAdapter);
			nearby_person_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// With no header rows, a position equal to the adapter count is the footer,
					// whose tag is not a ViewHolder, so it is skipped.
					if (position != nearbyPersonListAdapter.getCount()) {
						// 点击成员信息
						NearbyPerson nearbyPerson = ((NearbyPersonListAdapter.ViewHolder) view.getTag()).nearbyPerson;
						onNearbyItemClick(nearbyPerson);
					}
					
				}
			});
			//滑到底部时加载更多
			nearby_person_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// lastIndex equals the adapter count, which is the footer's position; with 20
					// rows, a first visible row of 12 and 9 visible rows, visibleLast is 12+9-1 =
					// 20 and a load starts once scrolling stops.
					int itemsLastIndex = nearbyPersonListAdapter.getCount() - 1; 	//数据集最后一项的索引
					int lastIndex = itemsLastIndex + 1;
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLast == lastIndex) {
						doMoreUpdate();
					}
				}
			
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Kept so doMoreUpdate can restore the scroll position after appending.
					NearbyPersonFragment.this.visibleCount = visibleItemCount;
					visibleLast = firstVisibleItem + visibleItemCount - 1;
				}
			});
			// First fetch passes true so the full-screen loading state is shown.
			getNearbyPersonLists(true);
		}
	}
	
	private void onNearbyItemClick(NearbyPerson nearbyPerson) {
		// Type 2 marks the mailbox row built in onSuccess, which opens the leave-message screen
		// instead of a member space.
		if (nearbyPerson.getType() == 2) {
			// 已有信箱
			UmsAgent.onCBtn(mActivity, "nearby_enter_leave_words");
			Intent lMsgActivity = new Intent(mActivity,
					NearbyLeaveMsgActivity.class);
			startActivity(lMsgActivity);
		} else {
			toMemberSpace(nearbyPerson.getUid());
		}
	}
	
	/**
	 * 进入个人空间
	 * 
	 * @param uid
	 */
	private void toMemberSpace(String uid) {
		// A missing uid opens nothing and logs no event.
		if (!StringUtils.isEmpty(uid)) {
			UmsAgent.onCBtn(mActivity, "nearby_enter_space");
			Intent intent = new Intent(mActivity, MemberSpaceActivity.class);
			intent.putExtra("memberId", uid);
			mActivity.startActivity(intent);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.iv_refresh:
			refreshClick();
			break;
		case R.id.tv_nearby_item_greet:
			// The greet button's tag carries its NearbyPerson; it is stored so the later response
			// can mark that person greeted.
			person = (NearbyPerson) v.getTag();
			UmsAgent.onCBtn(mActivity, "nearby_call");
			mActivity.showLoadingDialog("正在打招呼");
			callRound(person.getUid());
			break;
		case R.id.ll_group_greets:
			if (!NetworkUtils.isAvailable(mActivity)) {
				Tools.showToast("网络连接失败！");
				return;
			}
			// Nothing has been loaded yet, so there is no page to greet.
			if (lists == null || lists.size() == 0) {
				return;
			}
			int size = lists.size();
			UmsAgent.onCBtn(mActivity, "nearby_call_batch");
			mActivity.showLoadingDialog("正在打招呼");
			// 只有一页时page仍为0
			int callIndex = page >= size ? size -1 : Math.max(page - 1, 0);
			callGroupUser(lists.get(callIndex));
			break;
		case R.id.tv_nearby_top_new_message:
			UmsAgent.onCBtn(mContext, "inNearbyNewMsgList");
			Intent intent = new Intent(mContext,NearbyNewReplyActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * 重新加载附近成员列表
	 * 
	 */
	private void refreshClick() {
		// Ignored while a page append is still pending.
		if (!dataLoading) {
			nearby_person_list.setSelection(0);
			mActivity.showLoadingDialog(mContext.getString(R.string.str_nearby_person_refresh));
			getNearbyPersonLists(false);
		}
	}
	
	/**
	 * Offline goes straight to the error state; isFirst only decides whether the full-screen
	 * loading state is shown, since a refresh opens its own dialog.
	 */
	private void getNearbyPersonLists(boolean isFirst) {
		if (!NetworkUtils.isAvailable(mActivity)) {
			sendHandlerMsg(LOAD_ERROR);
		}
		else {
			if (isFirst) {
				sendHandlerMsg(LOADING);
			}
			// onCreateView runs before onResume, so on the first fetch the interface has not been
			// set yet and is created here.
			if(apiInterfaceNearby==null){
				apiInterfaceNearby = AchiveInterfaceNearby.getInstance(mActivity,
						mActivity.getBasicHandler());
			}
			// The task is registered with the activity so it can later be removed by tag or
			// cancelled in onDestroy.
			APIAsyncTaskNearby task = apiInterfaceNearby.getNearbyPersonListsAsync(this);
			mActivity.addAPIAsyncTaskNearby(task);
		}
	}
	
	/**
	 * 问候(打招呼)
	 * 
	 */
	@SuppressWarnings("unchecked")
	private void callRound(String uid) {
		if(apiInterfaceNearby==null){
			apiInterfaceNearby = AchiveInterfaceNearby.getInstance(mActivity,
					mActivity.getBasicHandler());
		}
		APIAsyncTaskNearby task = apiInterfaceNearby.callUserRoundAsync(uid, this);
		mActivity.addAPIAsyncTaskNearby(task);
	}
	
	/**
	 * 批量问候(打招呼)
	 * 
	 */
	@SuppressWarnings("unchecked")
	private void callGroupUser(List<NearbyPerson> persons) {
		if(apiInterfaceNearby==null){
			apiInterfaceNearby = AchiveInterfaceNearby.getInstance(mActivity,
					mActivity.getBasicHandler());
		}
		APIAsyncTaskNearby task = apiInterfaceNearby.callUserRoundBatchAsync(persons, this);
		mActivity.addAPIAsyncTaskNearby(task);
	}
	
	/**
	 * Appends the next cached page after a 2000 ms delay; no network request is made here.
	 */
	private void doMoreUpdate() {
		if (!dataLoading) {
			dataLoading = true;
			loadmore_txt.setText(mContext.getString(R.string.str_loading_default_hint));
			
			handler.postDelayed(new Runnable() {
				public void run() {
					// page+1 > lists.size() means no page exists at index page; with 3 pages and
					// page 3 the footer is removed and a no-more toast shown.
					if (page + 1 > lists.size()) {
						Tools.showToast(mContext.getString(R.string.str_no_more));
						sendHandlerMsg(REMOVE_FOOTER_VIEW);
						dataLoading = false;
					} else {
						nearbyPersonListAdapter.addLists(lists.get(page));
						// visibleLast - visibleCount + 1 is the first visible row, so the list
						// stays where it was while new rows appear below.
						nearby_person_list.setSelection(visibleLast - visibleCount + 1);
						nearbyPersonListAdapter.notifyDataSetChanged();
						loadmore_txt.setText(mContext.getString(R.string.footer_hint_load_normal));
						page++;
						dataLoading = false;
						if (LogUtils.DEBUG) {
							LogUtils.i("Test", "下次加载第：" + (page + 1) + "页");
							LogUtils.i("Test", "目前总数为：" + nearbyPersonListAdapter.getCount());
						}
					}
				}
			}, 2000);
		}
	}
	
	/**
	 * Posting through the handler makes state changes run on its looper in the order they were
	 * sent, even when a callback arrives on another thread.
	 */
	private void sendHandlerMsg(int what) {
		Message sendMsg = new Message();
		sendMsg.what = what;
		handler.sendMessage(sendMsg);
	}
	
	private NearbyPersonHintDialog nearbyPersonHintDialog;
	private boolean isFragmentVisible = false;
	
	/**
	 * The hint needs the preference flag, a mailbox entry from the last fetch, and
	 * isFragmentVisible false; it is checked on resume and after each finished load.
	 */
	private void showHintDialog() {
		if (YYPreferencesNearby.getInstance(mActivity).isShowLmsgEnterHint()
				&& msgPersonTemp != null) {
			if (!isFragmentVisible) {
				if (nearbyPersonHintDialog == null) {
					nearbyPersonHintDialog = new NearbyPersonHintDialog(mActivity);
				}
				nearbyPersonHintDialog.show();
			}
		}
	}

	@Override
	public void onDestroyView() {
		isFragmentVisible = true;
		super.onDestroyView();
	}

	/**
	 * 设置页面各控件状态
	 * 
	 * @param state
	 */
	private void updatePageState(int state) {
		// LOADING hides list, error text and group button; LOAD_FINISH shows list and group
		// button; LOAD_ERROR shows only the error text.
		switch (state) {
		case LOADING:
			mActivity.showLoadingDialog(mContext.getString(R.string.str_nearby_person_get));
			nearby_person_list.setVisibility(View.GONE);
			net_error.setVisibility(View.GONE);
			ll_group_greets.setVisibility(View.GONE);
			break;
		case LOAD_FINISH:
			mActivity.dismissLoadingDialog();
			showHintDialog();
			nearby_person_list.setVisibility(View.VISIBLE);
			net_error.setVisibility(View.GONE);
			ll_group_greets.setVisibility(View.VISIBLE);
			break;
		case LOAD_ERROR:
			mActivity.dismissLoadingDialog();
			nearby_person_list.setVisibility(View.GONE);
			net_error.setVisibility(View.VISIBLE);
			ll_group_greets.setVisibility(View.GONE);
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels all nearby tasks registered with the activity, then stops reply-count callbacks
		// to this fragment.
		mActivity.cancelAllAsyncTaskNearby();
		YYApplication application = YYApplication.getInstance();
		application.detachRefreshMsgCount(this);
	}

	@Override
	public void onResponeStart(final int tag) {
		// If the user backs out of the loading dialog, the task with this tag is dropped from the
		// activity.
		LoadingDialog loadingDialog = mActivity.getLoadingDialog();
		if(loadingDialog!=null){
			loadingDialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener(){
				@Override
				public void onBackCancel(DialogInterface dialog) {
					mActivity.removeAsyncTaskNearby(tag);
				}});
		}
	}

	@Override
	public void onLoading(int action, long count, long current) {

	}

	@Override
	public void onSuccess(final int tag, Object object) {
		// A list response replaces all data: the footer is removed, pages are rebuilt and page
		// reset to 0; 45 persons give 3 pages, the first is appended, page becomes 1 and the
		// footer is re-added, while 15 persons give one page and the footer stays off.
		if (tag == 48) {
			if (object instanceof NearbyPersonData) {
				NearbyPersonData nearbyPersonData = (NearbyPersonData) object;
				if (nearbyPersonData == null) {
					sendHandlerMsg(LOAD_ERROR);
					return;
				}
				List<NearbyPerson> nearbyPersons = nearbyPersonData.getNearbyPersons();
				if (nearbyPersons != null && nearbyPersons.size() != 0) {
					NearbyMsgPerson msgPerson = nearbyPersonData.getNearbyMsgPerson();
					sendHandlerMsg(REMOVE_FOOTER_VIEW);
					if(LogUtils.DEBUG){
						LogUtils.i("Test", "nearbyPersons.size():" + nearbyPersons.size());
					}
					if (lists != null) {
						lists.clear();
					}
					nearbyPersonListAdapter.clearNearbyPersons();
					// 分装成list ，每页显示20条信息
					lists = NearbyJsonAnalysis.getInstance(mActivity).splitList(nearbyPersons, PAGE_SIZE);
					if(LogUtils.DEBUG){
						LogUtils.i("Test", "总lists.size():" + lists.size());
					}
					page = 0;
					if(LogUtils.DEBUG){
						LogUtils.i("Test", "加载第：" + (page + 1) + "页");
					}
					// The mailbox entry is added at the top as a type 2 row, before the first
					// page.
					if (msgPerson != null) {	//已有信箱项
						msgPersonTemp = msgPerson;
						NearbyPerson tempTop = new NearbyPerson(msgPerson.getUid(),msgPerson.getIconUrl(),
								msgPerson.getName(),msgPerson.getAge(),msgPerson.getStature(),
								msgPerson.getMsgCount(),msgPerson.getLoginTime(),msgPerson.getDesc(),
								msgPerson.getPhotoCount(),2);
						nearbyPersonListAdapter.addItem(tempTop);
						showNewReplyMsgCount();
					}
					nearbyPersonListAdapter.addLists(lists.get(page));
					sendHandlerMsg(UPDATE_ADAPTER);
					if (lists.size() > 1) {
						page++;
						sendHandlerMsg(ADD_FOOTER_VIEW);
					}else{
						if(LogUtils.DEBUG){
							LogUtils.i("Test", "不足20条数据,移除底部view");
						}
					}
					sendHandlerMsg(LOAD_FINISH);
				}else{
					sendHandlerMsg(LOAD_ERROR);
				}
			} else {
				sendHandlerMsg(LOAD_ERROR);
			}
		}else if (tag == 49) {
			if (object instanceof APISucceed) {
				APISucceed succeed = (APISucceed) object;
				Tools.showToast(succeed.getMsg());
				if (succeed.isSucceed() && person!=null) {
					if (nearbyPersonListAdapter != null) {
						person.setIsSayHello(1);
						nearbyPersonListAdapter.notifyItem(person);
					}
				}
			}
		}else if (tag == 50) {
			if (object instanceof APISucceed) {
				APISucceed succeed = (APISucceed) object;
				Tools.showToast(succeed.getMsg());
				if (succeed.isSucceed()) {
					if (nearbyPersonListAdapter != null) {
						nearbyPersonListAdapter.notifyItems(nearbyPersons);
					}
				}
			}
		}
		// Every tag ends here, so the task is always dropped and the dialog closed after a
		// success.
		mActivity.removeAsyncTaskNearby(tag);
		mActivity.dismissLoadingDialog();
	}

	@Override
	public void onFailure(int tag, Throwable error, int errorNo, String strMsg) {
		// A failed list fetch shows the error state and a failed single greet shows a toast; any
		// other tag is only cleaned up.
		if (tag == 48) {
			sendHandlerMsg(LOAD_ERROR);
		}else if (tag == 49) {
			Tools.showToast(mContext.getString(R.string.str_greet_error));
		}
		mActivity.removeAsyncTaskNearby(tag);
		mActivity.dismissLoadingDialog();
	}
	
	/**
	 * Reads the reply counts from the database, t[0] messages and t[1] users, and passes the
	 * message count to all registered observers, this fragment included.
	 */
	private void showNewReplyMsgCount(){
		if(nearbyPersonListAdapter!=null){
			YouYuanDb db = YouYuanDb.getInstance(mContext);
			db.getNewReplyMsgCount(new YouYuanDb.IGetDBCallBack<int[]>() {
				@Override
				public void callBack(int[] t) {
					if(t!=null){
						final int msgCount = t[0];
						final int userCount = t[1];
						YYApplication application = YYApplication.getInstance();
						application.nodifyRefreshMsgCountObservers(msgCount);
						if(LogUtils.DEBUG){
							LogUtils.d("用户数：" + userCount + ", 消息数：" + msgCount);
						}
					}
				}
			});
		}
	}

	@Override
	public void onRefreshMsgCount(int msgCount) {
		// The adapter exists only after initView, so a count that arrives before then is dropped.
		if(nearbyPersonListAdapter!=null){
			nearbyPersonListAdapter.setNewMsgCount(msgCount);
		}
	}
}
