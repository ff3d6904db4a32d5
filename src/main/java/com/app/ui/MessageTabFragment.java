/*
 * Hosts a two-page ViewPager of message lists and routes the action bar's refresh button to
 * whichever page is showing. onCreateView inflates the layout once and hands back the same view on
 * later calls. onActivityCreated does its one-time setup only after a fresh inflation: it creates
 * the handler, registers the broadcast receiver, and builds the pager, indicator and both child
 * fragments. The receiver runs on the main thread and either schedules a delayed refresh of the
 * first page, marks a member read, or jumps to the first page. onDestroy cancels pending posts and
 * unregisters the receiver.
 */
package com.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.IMessageTabRefreshOnClickListener;
import com.app.R;
import com.app.db.YouYuanDb;
import com.app.model.Member;
import com.app.widget.TabPageIndicator;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.ui.fragment.MyFragment;
import com.yy.util.LogUtils;

public class MessageTabFragment extends MyFragment {

	private YYBaseActivity mActivity;
	private View view;
	/**
	 * Set in onCreateView when a new view is inflated and cleared in onActivityCreated, so the
	 * pager, receiver and handler are set up once per inflated view rather than on every activity
	 * re-creation.
	 */
	private boolean isNewinflater = false;
	private TabPageIndicator indicator;
	/**
	 * Target of the action bar refresh button; it starts as the first page and is swapped in
	 * onPageSelected.
	 */
	private IMessageTabRefreshOnClickListener refreshOnClickListener;

	private NewMessageListFragment newMessageListFragment;
	private FollowListFragment followListFragment;
	
	/**
	 * Stays null until the one-time setup, so the receiver's new-message branch schedules nothing
	 * before then.
	 */
	private Handler mHandler = null;
	private Runnable receiveRunnable = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mActivity = (YYBaseActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// A cached view returned from onCreateView must not still have a parent, so it is
			// detached first. removeAllViewsInLayout clears every child of that parent, not only
			// this view.
			if (this.view != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				if (parent != null) {
					parent.removeAllViewsInLayout();
					if (LogUtils.DEBUG)
						LogUtils.d("Fragment", "NewMessageListFragment onCreateView removeAllViewsInLayout");
				}
			}
			if (container != null) {
				container.removeAllViewsInLayout();
				if (LogUtils.DEBUG)
					LogUtils.d("Fragment", "NewMessageListFragment onCreateView container removeAllViewsInLayout");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Inflated with attachToRoot false because the fragment manager attaches the returned view
		// itself.
		if (this.view == null) {
			this.view = inflater.inflate(R.layout.message_list_tabs, container, false);
			this.isNewinflater = true;
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mActivity.closeHeadMenu();

		ActionBarFragment actionBarFragment = (ActionBarFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.message_list_action_bar_fragment);
		actionBarFragment.setTitleName(R.string.str_message);
		actionBarFragment.setRightBtnImage(R.drawable.action_bar_refresh_icon, new ActionBarFragment.IActionBarRightBtnOnClickListener() {
			public void onClick(View v) {
				if (refreshOnClickListener != null)
					refreshOnClickListener.onMessageTabRefresh();
			}
		});

		if (isNewinflater) {
			isNewinflater = false;
			
			mHandler = new Handler();
			
			try {
				if (isAdded()) {
					IntentFilter receiverFilter = new IntentFilter();
					receiverFilter.addAction(getString(R.string.action_new_message));
					receiverFilter.addAction("com.youyuan.SHOW_NEW_MESSAGE_TAB");
					receiverFilter.addAction("com.youyuan.UPDATE_ADMIN_MSG_ITEM");
					// Registered on the host activity, so onDestroy must unregister against the
					// same activity. If registration is skipped because the fragment is not added,
					// the later unregister throws and is caught there.
					getActivity().registerReceiver(mReceiver, receiverFilter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			FragmentPagerAdapter adapter = new MessagePagerAdapter(getChildFragmentManager());
			ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
			pager.setAdapter(adapter);

			indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
			indicator.setViewPager(pager);

			indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				public void onPageSelected(int position) {
					mActivity.closeHeadMenu();
					
					// Page index 1 is the follow list and every other index is the message list,
					// matching MessagePagerAdapter.getItem.
					if (position == 1)
						refreshOnClickListener = followListFragment;
					else
						refreshOnClickListener = newMessageListFragment;
				}

				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				public void onPageScrollStateChanged(int arg0) {
					
				}
			});

			// The adapter reads these fields only inside getItem, so they must be assigned before
			// the pager first asks for its pages.
			newMessageListFragment = new NewMessageListFragment();
			followListFragment = new FollowListFragment();

			refreshOnClickListener = newMessageListFragment;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// followListFragment is null until the one-time setup in onActivityCreated has run.
		if (followListFragment != null)
			followListFragment.notifyDataSetChanged();

		mActivity.refreshHeadMenu();
		mActivity.closeHeadMenu();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null); // a refresh still pending must not run for the next member
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that was never
			// registered; the catch keeps destruction going.
			getActivity().unregisterReceiver(mReceiver);
		} catch (Exception e) {
			if (LogUtils.DEBUG)
				e.printStackTrace();
		}
	}

	/**
	 * Fixed two-page adapter that returns the fragment instances held in the outer fields instead
	 * of creating new ones.
	 */
	private class MessagePagerAdapter extends FragmentPagerAdapter {
		public MessagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return position == 1 ? followListFragment : newMessageListFragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return position == 0 ? "私信" : "关注";
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (LogUtils.DEBUG)
				LogUtils.e("action === " + action);

			if (getString(R.string.action_new_message).equals(action)) {
				// Each broadcast posts a new runnable 2000 ms later and nothing removes earlier
				// ones. For example, three broadcasts within two seconds give three refreshes, and
				// receiveRunnable only references the last.
				if (mHandler != null) {
					receiveRunnable = new Runnable() {
						public void run() {
							if (newMessageListFragment != null) {
								newMessageListFragment.onMessageTabRefresh();
								if (indicator != null)
									indicator.setCurrentItem(0);
							}
						}
					};
					mHandler.postDelayed(receiveRunnable, 2000L);
				}
			} else if ("com.youyuan.UPDATE_ADMIN_MSG_ITEM".equals(action)) { // 更新管理员信为已读状态
				// A missing "member" extra gives null, and then nothing is updated.
				Member member = (Member) intent.getSerializableExtra("member");
				
				if (LogUtils.DEBUG)
					LogUtils.d("saveMessageBox 更新管理员信为已读状态 member " + member);
				
				if (member != null) {
					// The flag is cleared on the received object and persisted through the
					// database singleton by member id, then the first tab is shown.
					member.setUnread(false);
					
					YouYuanDb db = YouYuanDb.getInstance(mActivity);
					db.setRead(member.getId(), false);
					
					if (indicator != null)
						indicator.setCurrentItem(0);
				}
			} else if ("com.youyuan.SHOW_NEW_MESSAGE_TAB".equals(action)) { // 切换到私信
				if (LogUtils.DEBUG)
					LogUtils.d("自动切换到私信TAB");
				
				if (indicator != null)
					indicator.setCurrentItem(0);
			}
		}
	};

}
