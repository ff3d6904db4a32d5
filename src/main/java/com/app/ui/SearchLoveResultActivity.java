/*
 * Shows a paged, filterable list of recommended members, with a say-hello button on each row.
 * After the view is first inflated, init() fills four filter labels from the saved filter or the
 * current member, and the list's refresh calls loadRecommendData(). That method reads the filters
 * from each label's Integer tag and requests a page through apiInterface. Results come back
 * through the HttpResponeCallBack methods, keyed by tag: 13 is a recommend page, 6 is a say-hello,
 * and 1300 is an internal re-dispatch that appends rows to the adapter. The fields index,
 * isRefresh and item carry state between a request and its callback.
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
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.business.YYDataPool;
import com.app.model.APIGetRecommend;
import com.app.model.APISucceed;
import com.app.model.Area;
import com.app.model.Condition;
import com.app.model.Image;
import com.app.model.Member;
import com.app.model.RecommendMember;
import com.app.model.SearchLoveFilter;
import com.app.util.Tools;
import com.app.util.cache.FileCache;
import com.app.widget.PickerDialog;
import com.app.widget.PullRefreshListView;
import com.app.widget.RecyclingImageView;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.ui.fragment.MyFragment;
import com.yy.util.GetProvinceListTask;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索恋爱结果
 * 
 */
public class SearchLoveResultActivity extends MyFragment implements
		HttpResponeCallBack ,PullRefreshListView.IXListViewListener{
	private View view;
	/**
	 * The host activity, cast in onCreate, so the host must be a YYBaseActivity. It owns the async
	 * tasks, the loading dialog and the head menu.
	 */
	private YYBaseActivity mContext;
	private SearchLoveResultAdapter adapter;
	private PullRefreshListView mListView;
	private Handler mHandler;
	/**
	 * Page number of the next request, starting at 1. onRefresh resets it, onLoadMore increments
	 * it, and a failed later page decrements it.
	 */
	private int index = 1;
	private APIInterface apiInterface;
	private TextView filterCity, filterAge, filterHeight, filterIncome;

	/**
	 * Picker positions used when no saved filter exists. They also index the label string arrays
	 * in init().
	 */
	private int defaultIncomePosition = 2, defaultHeightPosition = 2,
			defaultAgePosition = 2;
	/**
	 * Set by refreshRecommendData so the next list delivered under tag 1300 replaces the rows
	 * instead of appending to them. The 1300 branch clears it once it is used.
	 */
	private boolean isRefresh = false;

	/**
	 * Shows the member-list loading dialog only while true. The first tag 13 response or failure
	 * clears it.
	 */
	private boolean isInit = false;
	/**
	 * The first page asks for 50 members and each later page for 10.
	 */
	private int initSize = 50, loadSize = 10;

	/**
	 * Set when onCreateView inflates a new view. onActivityCreated clears it, so init() and the
	 * first refresh run once per inflation and not when a cached view is reused.
	 */
	private boolean isNewinflater =false;
	
	/**
	 * The member last opened from the list. mReceiver updates its say-hello and follow flags when
	 * a member-info broadcast arrives.
	 */
	private Member onClickMember = null;
	/**
	 * The row whose say-hello request is in flight. The tag 6 success branch marks it greeted and
	 * then sets it back to null.
	 */
	private RecommendMember item;
	
	public void setRecommendItem(RecommendMember item){
		this.item = item;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = (YYBaseActivity) getActivity();
		// The API calls report back to this fragment, but they run on the host's basic handler.
		apiInterface = new AchiveInterface(mContext, mContext.getBasicHandler());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		try {
			// The view is kept across onCreateView calls, so it is detached from any earlier
			// parent before it is returned again.
			if (view != null) {
				ViewGroup parent = ((ViewGroup) view.getParent());
				if (parent != null) {
					parent.removeAllViewsInLayout();
					if (LogUtils.DEBUG)
						LogUtils.d("Fragment","SearchLoveResultActivity onCreateView removeAllViewsInLayout");
				}
				
				
				
			}
			if (container != null) {
				container.removeAllViewsInLayout();
				if (LogUtils.DEBUG)
					LogUtils.d("Fragment","SearchLoveResultActivity onCreateView container removeAllViewsInLayout");
				
			}	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		// On later calls the cached view is reused and isNewinflater stays false, so init() does
		// not run again.
		if (view == null) {
			view = inflater.inflate(R.layout.search_love_result_layout,container, false);
			isNewinflater = true;
		}

		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
			if (LogUtils.DEBUG)
				LogUtils.d("Fragment","SearchLoveResultActivity onCreateView removeView");
		}
		if (LogUtils.DEBUG)
			LogUtils.d("onActivityCreated onCreateView ===isNewinflater==>"+isNewinflater);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		IntentFilter receiverFilter = new IntentFilter();
		receiverFilter.addAction("com.youyuan.UPDATE_SEARCH_MEMBER_INFO");
		// Unregisters first so that a repeated onActivityCreated never leaves the receiver
		// registered twice. IllegalArgumentException only means it was not registered yet.
		try {
			getActivity().unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException e) {
			// 尚未注册
		}
		getActivity().registerReceiver(mReceiver, receiverFilter);
		
		// Only a new view needs its filters, adapter and listeners set up. The startRefresh call
		// then starts the first load.
		if(isNewinflater){
			isNewinflater=false;
			ActionBarFragment mActionBarFragment = (ActionBarFragment)getActivity().getSupportFragmentManager().findFragmentById(R.id.search_result_action_bar_fragment);
	        mActionBarFragment.setTitleName(R.string.str_recommend);
	    	init();
	    	mListView.startRefresh("");
		}
	}

	/**
	 * Starts again from page 1 with the larger first-page size. isRefresh makes the response
	 * replace the current rows.
	 */
	private void refreshRecommendData(){
		index = 1;
		isRefresh = true;
		loadRecommendData(initSize);
	}
	/**
	 * Builds a Condition from the filter labels' Integer tags and queues the request on the host,
	 * so cancelAllAsyncTask can stop it. A filter without an Integer tag is sent as null area, "0"
	 * bounds or income 0.
	 */
	private void loadRecommendData(int size) {
		mContext.refreshHeadMenu();
		if (apiInterface != null) {
			Condition condition = new Condition();
			Area area = null;
			if (filterCity != null) {
				Object tag = filterCity.getTag();
				if (tag instanceof Integer) {
					area = new Area();
					// The city tag is a zero-based picker position, so 1 is added to get the
					// province id. For example, tag 4 is sent as province id "5".
					area.setProvinceId(String.valueOf(((Integer) tag).intValue()+1));//取省 的id
					area.setProvinceName(((TextView)filterCity).getText().toString());
				}
			}
			condition.setArea(area);

			String minAge = "0", maxAge = "0";
			if (filterAge != null) {
				Object tag = filterAge.getTag();
				if (tag instanceof Integer) {
					String[] ages = getMinAndMaxAge(((Integer) tag).intValue());
					minAge = ages[0];
					maxAge = ages[1];
				}
			}
			condition.setMinAge(minAge);
			condition.setMaxAge(maxAge);

			String minHeight = "0", maxHeight = "0";
			if (filterHeight != null) {
				Object tag = filterHeight.getTag();
				if (tag instanceof Integer) {
					String[] heights = getMinAndMaxHeight(((Integer) tag)
							.intValue());
					minHeight = heights[0];
					maxHeight = heights[1];
				}
			}

			condition.setMinHeight(minHeight);
			condition.setMaxHeight(maxHeight);

			int incomeId = 0;
			if (filterIncome != null) {
				Object tag = filterIncome.getTag();
				if (tag instanceof Integer) {
					incomeId = ((Integer) tag).intValue();
				}
			}

			condition.setIncomeId(incomeId);
			// The response arrives in onSuccess or onFailure with tag 13. Here index selects the
			// page and size the number of members.
			APIAsyncTask task = apiInterface.getRecommendAsync(condition, "1", index, size, this);
			mContext.addAPIAsyncTask(task);
		}
	}

	/**
	 * Maps an age picker position to min and max age strings. For example, position 3 gives "26"
	 * and "35". Position 0, negatives and anything above 6 give "0" and "0", the same values as an
	 * unset filter.
	 */
	private String[] getMinAndMaxAge(int position) {
		String[] ages = new String[2];
		switch (position) {
		case 1:// 18-20
			ages[0] = "18";
			ages[1] = "20";
			break;
		case 2:// 21-25
			ages[0] = "21";
			ages[1] = "25";
			break;
		case 3:// 26-35
			ages[0] = "26";
			ages[1] = "35";
			break;
		case 4:// 36-45
			ages[0] = "36";
			ages[1] = "45";
			break;
		case 5:// 46-55
			ages[0] = "46";
			ages[1] = "55";
			break;
		case 6:// 56-65
			ages[0] = "56";
			ages[1] = "65";
			break;
		default:
			ages[0] = "0";
			ages[1] = "0";
			break;
		}
		return ages;
	}

	/**
	 * Maps a height picker position to min and max heights in the same way as getMinAndMaxAge. For
	 * example, position 6 gives "181" and "220". Any other position outside 1 to 6 gives "0" and
	 * "0".
	 */
	private String[] getMinAndMaxHeight(int position) {
		String[] heights = new String[2];
		switch (position) {
		case 1:// 140 - 159
			heights[0] = "140";
			heights[1] = "159";
			break;
		case 2:// 160 - 165
			heights[0] = "160";
			heights[1] = "165";
			break;
		case 3:// 166 - 170
			heights[0] = "166";
			heights[1] = "170";
			break;
		case 4:// 171 - 175
			heights[0] = "171";
			heights[1] = "175";
			break;
		case 5:// 176 - 180
			heights[0] = "176";
			heights[1] = "180";
			break;
		case 6:// 181 - 220
			heights[0] = "181";
			heights[1] = "220";
			break;
		default:
			heights[0] = "0";
			heights[1] = "0";
			break;
		}
		return heights;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Wrapped in a catch because the receiver may not be registered on this path.
			mContext.unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cancels every task queued on the host activity, not only this fragment's requests.
		mContext.cancelAllAsyncTask();
	}

	/**
	 * Stores the same tags that loadRecommendData reads, so init() can restore them next time. The
	 * city tag is stored as a 1-based id string together with its label, and the other three are
	 * stored as raw positions. Labels without an Integer tag leave that field unset. It is called
	 * from a background thread after a pick.
	 */
	private void saveFilter() {
		SearchLoveFilter filter = new SearchLoveFilter();
		if (filterCity != null) {
			Object tag = filterCity.getTag();
			if (tag instanceof Integer) {
				int areaId = ((Integer) tag).intValue() + 1;
				filter.setAreaId(String.valueOf(areaId));
				filter.setArea(((TextView) filterCity).getText().toString());
			}
		}

		if (filterAge != null) {
			Object tag = filterAge.getTag();
			if (tag instanceof Integer) {
				int ageId = ((Integer) tag).intValue();
				filter.setAgeId(ageId);
			}
		}

		if (filterHeight != null) {
			Object tag = filterHeight.getTag();
			if (tag instanceof Integer) {
				int heightId = ((Integer) tag).intValue();
				filter.setHeightId(heightId);
			}
		}

		if (filterIncome != null) {
			Object tag = filterIncome.getTag();
			if (tag instanceof Integer) {
				int incomeId = ((Integer) tag).intValue();
				filter.setIncomeId(incomeId);
			}
		}

		FileCache.saveSearchLoveFilter(mContext, filter);

	}

	/**
	 * Needs the view from onCreateView and must run before any request, because it creates
	 * mListView, mHandler and the adapter and sets the filter tags that loadRecommendData reads.
	 */
	private void init() {
		String area = "";
		String defaultAreaPosition = "";
		YYApplication application = YYApplication.getInstance();
		Member member = application.getCurrentMember();
		// The area comes from the current member first. A saved filter with a non-empty area
		// overrides it, and a fixed province with id "1" is the final fallback.
		if (member != null) {
			Area areaCurrent = member.getArea();
			if (areaCurrent != null) {
				area = areaCurrent.getProvinceName();
				defaultAreaPosition = areaCurrent.getProvinceId();
			}
		}

		LinearLayout filterTabLayout = (LinearLayout) view
				.findViewById(R.id.filter_tab_layout);
		filterTabLayout.setVisibility(View.VISIBLE);

		SearchLoveFilter searchLoveFilter = FileCache
				.getSearchLoveFilter(mContext);
		if (searchLoveFilter != null) {
			String area_ = searchLoveFilter.getArea();
			if (!StringUtils.isEmpty(area_)) {
				area = area_;
				defaultAreaPosition = searchLoveFilter.getAreaId();
			}
		}
		if (StringUtils.isEmpty(area)) {
			area = "北京";
			defaultAreaPosition = "1";
		}

		// 地区选择
		filterCity = (TextView) view.findViewById(R.id.filter_city);
		// Converts the 1-based province id to the zero-based tag the picker uses. For example, id
		// "1" becomes tag 0.
		filterCity.setTag(Integer.valueOf(Integer.valueOf(defaultAreaPosition)
				- 1));
		filterCity.setText(area);
		// The city picker gets its click listener only after the province list arrives. If the
		// list is null, a toast is shown and the city label stays unclickable.
		GetProvinceListTask.IProvinceListListener l = new GetProvinceListTask.IProvinceListListener() {
			@Override
			public void onProvince(final String[] provinces) {
				if (provinces == null) {
					Tools.showToast("区域列表获取失败");
				} else {
					filterCity.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Object object = v.getTag();
							showPickerViewDialog(filterCity,
									R.string.str_filter_area, provinces, object instanceof Integer ? ((Integer) object)
											.intValue() : 0);
						}
					});

				}
			}
		};
		new GetProvinceListTask(mContext, l).execute();

		// 年龄选择
		final String[] ageValues = getResources().getStringArray(
				R.array.filter_age_list_item);
		filterAge = (TextView) view.findViewById(R.id.filter_age);
		// A saved age id replaces the default of 2. It indexes ageValues for the label and becomes
		// the picker's starting position.
		if (searchLoveFilter != null) {
			defaultAgePosition = searchLoveFilter.getAgeId();
		}
		filterAge.setTag(Integer.valueOf(defaultAgePosition));
		filterAge.setText(ageValues[defaultAgePosition]);
		filterAge.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Object tag = v.getTag();
				showPickerViewDialog(filterAge, R.string.str_filter_age,
						ageValues, ((Integer) tag).intValue());
			}
		});

		// 身高选择
		final String[] heightValues = getResources().getStringArray(
				R.array.filter_height_list_item);
		filterHeight = (TextView) view.findViewById(R.id.filter_height);
		if (searchLoveFilter != null) {
			defaultHeightPosition = searchLoveFilter.getHeightId();
		}
		filterHeight.setTag(Integer.valueOf(defaultHeightPosition));
		filterHeight.setText(heightValues[defaultHeightPosition]);
		filterHeight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Object tag = v.getTag();
				showPickerViewDialog(filterHeight, R.string.str_filter_height,
						heightValues, ((Integer) tag).intValue());
			}
		});

		// 经济选择
		final String[] incomeValues = getResources().getStringArray(
				R.array.filter_income_list_item);
		filterIncome = (TextView) view.findViewById(R.id.filter_income);
		if (searchLoveFilter != null) {
			defaultIncomePosition = searchLoveFilter.getIncomeId();
		}
		filterIncome.setTag(Integer.valueOf(defaultIncomePosition));
		filterIncome.setText(incomeValues[defaultIncomePosition]);
		filterIncome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Object tag = v.getTag();
				showPickerViewDialog(filterIncome, R.string.str_filter_income,
						incomeValues, ((Integer) tag).intValue());
			}
		});

		// Created here because onRefresh, onLoadMore and onLoad post to mHandler. None of them can
		// run before init().
		mHandler = new Handler();
		mListView = (PullRefreshListView) view
				.findViewById(R.id.search_love_result_list_view);
		mListView.setPullRefreshEnable(true);
		// Load-more stays off until the first list arrives in the 1300 branch.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		// The adapter is kept if one exists, so its rows survive a re-run of init().
		if (adapter == null) {
			adapter = new SearchLoveResultAdapter();
		}
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				RecommendMember item = (RecommendMember) arg0
						.getItemAtPosition(position);
				if (item != null) {
					Intent intent = new Intent(mContext,MemberSpaceActivity.class);
					// Remembers the opened member so mReceiver can update it when the member space
					// screen broadcasts changes.
					onClickMember = item.getMember();
					intent.putExtra("from", "searchResultActivity");
					intent.putExtra("member", onClickMember);
					startActivity(intent);
				}

			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * Opens a PickerDialog for one filter. Any existing fragment tagged "dialog" is removed in the
	 * same transaction, so only one picker is shown.
	 */
	private void showPickerViewDialog(final TextView textView, int strResId,
			final String[] displayedValues, int position) {
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		PickerDialog newFragment = PickerDialog.newInstance();
		newFragment.setTitle(strResId);
		newFragment.setPosition(position);
		newFragment.setDisplayedValues(displayedValues);
		newFragment.setOnPickerViewDialogListener(new PickerDialog.IPickerViewDialogListener() {
			// A pick stores the text and position on the label, empties the list and starts a
			// refresh. The next request reads the new tag, and the filter is saved off the main
			// thread.
			public void onValue(String value, int position) {
				textView.setText(value);
				textView.setTag(Integer.valueOf(position));

				if (adapter != null) {
					adapter.clearData();
					adapter.notifyDataSetChanged();

					if (mListView != null) {
						
						mListView.setPullLoadEnable(false);
						mListView.startRefresh("");
						
						new Thread(new Runnable() {
							public void run() {
								saveFilter();
							}
						}).start();
					}
				}
			}

			public void onCancel() {

			}
		});

		newFragment.show(ft, "dialog");
	}

	@Override
	public void onResponeStart(int tag) {
		if(isAdded()){
			String text = null;
			// Tag 13 shows the loading dialog only during init. Tag 6 always shows a say-hello
			// loading message.
			if (13 == tag) {
				if (this.isInit) {
					mContext.showLoadingDialog("获取会员列表中...");
				}
			} else if (6 == tag) {
				text = "打招呼中...";
				mContext.showLoadingDialog(text);
			}

			// Pressing back on whichever loading dialog the host shows cancels all of the host's
			// tasks.
			LoadingDialog loadingDialog = mContext.getLoadingDialog();
			if (loadingDialog != null) {
				loadingDialog
						.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {
							public void onBackCancel(DialogInterface dialog) {
								mContext.cancelAllAsyncTask();
							}
						});
			}
		}
	}

	@Override
	public void onLoading(int tag, long count, long current) {

	}

	@Override
	public void onSuccess(int tag, Object object) {
		// A recommend page response. The whole response is stored on the application, and the rows
		// are then passed on under tag 1300.
		if (13 == tag) {
			YYApplication application = YYApplication.getInstance();
			ArrayList<RecommendMember> listRecommendMembers = null;
			boolean isOk = false;
			if (object instanceof APIGetRecommend) {
				APIGetRecommend apiGetRecommend = (APIGetRecommend) object;
				application.setApiGetRecommend(apiGetRecommend);
				// Later pages take their rows straight from the response. Page 1 rows are read
				// back through application.getRecommend below.
				if (index > 1) {
					listRecommendMembers = apiGetRecommend.getListRecommendMember();
				}
				isOk = true;
			}

			if (isInit) {
				isInit = false;
			}

			// If the response was not an APIGetRecommend, isOk stays false and null is passed on.
			// The 1300 branch then skips the adapter but still stops the indicators and dismisses
			// the dialog.
			if (index == 1 && isOk) {
				application.getRecommend(index,new YYApplication.ILocalData<ArrayList<RecommendMember>>() {
					public void onResult(ArrayList<RecommendMember> result) {
						onSuccess(1300, result);
					}
				});
			} else {
				onSuccess(1300, listRecommendMembers);
			}

		} else if (1300 == tag) {
			if (object instanceof ArrayList<?>) {

				// Rows have arrived, so the list can now offer load-more.
				mListView.setPullLoadEnable(true);
				if (adapter != null) {
					if (isRefresh) {
						adapter.clearData();
						isRefresh = false;
					}
					@SuppressWarnings("unchecked")
					ArrayList<RecommendMember> data = (ArrayList<RecommendMember>) object;
					adapter.setData(data);
					adapter.notifyDataSetChanged();
				}

			}
			onLoad();
			mContext.removeAsyncTask(tag);
			mContext.dismissLoadingDialog();
		} else if (6 == tag) {
			if (object instanceof APISucceed) {
				APISucceed succeed = (APISucceed) object;
				if(LogUtils.DEBUG)LogUtils.e("打招呼是否成功："+succeed.isSucceed());
				String msg = succeed.getMsg();
				if(!StringUtils.isEmpty(msg))Tools.showToast(msg);
				// Only a successful greeting for the remembered row marks it with isSayHello 1.
				// notifyItem then redraws it, and bindHelloBtn greys out its button.
				if(succeed.isSucceed()&&item!=null&&adapter!=null){
					item.setIsSayHello(1);
					adapter.notifyItem(item);
					item=null;
				}
					
			}

			mContext.removeAsyncTask(tag);
			mContext.dismissLoadingDialog();
		}
	}

	@Override
	public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {

		if (13 == tag) {

			// A first-page failure shows the server message, or a fixed message if there is none,
			// and ends the pull-to-refresh.
			if (isInit || index == 1) {
				if (!StringUtils.isEmpty(strMsg)) {
					Tools.showToast(strMsg);
				} else {
					Tools.showToast("获取会员列表失败！"+ (LogUtils.DEBUG?"："+strMsg:""));
				}
				isInit = false;
				isRefresh = false;
				mListView.stopRefresh();
			} else {
				// A failed request for a page after the first is reported as a failed load-more,
				// and the page number goes back so the same page is asked for again.
				index--;
				mListView.loadMoreFailed();
			}

		} else if (6 == tag) {
			if (!StringUtils.isEmpty(strMsg)) {
				Tools.showToast(strMsg);
			} else {
				Tools.showToast("打招呼失败！" + (LogUtils.DEBUG?"："+strMsg:""));
			}
		}
		mContext.removeAsyncTask(tag);
		mContext.dismissLoadingDialog();
	}
	
	/**
	 * Holds the accumulated rows. setData only appends and clearData empties the list, so paging
	 * and refreshing depend on the caller clearing at the right time.
	 */
	private class SearchLoveResultAdapter extends BaseAdapter {

		private String mark = " | ";
		private int top = 0;
		private ArrayList<RecommendMember> listMembers = new ArrayList<RecommendMember>();
		private LayoutInflater inflater;

		public SearchLoveResultAdapter() {
			inflater = LayoutInflater.from(mContext);
			// Extra top padding given only to the first row.
			top = ((int) getResources().getDimension(
					R.dimen.search_love_result_first_item_padding_top));
		}

		/**
		 * Caches the row's child views in the row's tag, so recycled rows skip the findViewById
		 * lookups.
		 */
		private class ViewHolder {
			private TextView imageCount;
			private RecyclingImageView userImage;
			private TextView userName;
			private TextView userInfo;
			private TextView userHobby;
			private TextView userDisposition;
			private TextView btnSayHello;
		}

		private void setData(ArrayList<RecommendMember> list) {
			listMembers.addAll(list);
		}

		public void clearData() {
			listMembers.clear();
			notifyDataSetChanged();
		}

		@SuppressWarnings("unused")
		private ArrayList<RecommendMember> getData() {
			return listMembers;
		}

		@Override
		public int getCount() {
			return listMembers != null ? listMembers.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Positions at or past the end return null. getView then skips binding, and
			// bindHelloBtn leaves the button as it is.
			return listMembers != null && position < getCount() ? listMembers
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RecommendMember item = (RecommendMember) getItem(position);
			if (item != null) {
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = (View) inflater.inflate(
							R.layout.search_love_result_item, null);
					holder.imageCount = (TextView) convertView
							.findViewById(R.id.result_user_image_count);
					holder.userImage = (RecyclingImageView) convertView
							.findViewById(R.id.result_user_image);
					holder.userName = (TextView) convertView
							.findViewById(R.id.result_user_name);
					holder.userInfo = (TextView) convertView
							.findViewById(R.id.result_user_info);
					holder.userHobby = (TextView) convertView
							.findViewById(R.id.result_user_hobby);
					holder.userDisposition = (TextView) convertView
							.findViewById(R.id.result_user_disposition);
					holder.btnSayHello = (TextView) convertView
							.findViewById(R.id.result_say_hello);
					
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// Recycled views keep their padding, so rows other than the first must reset it to
				// zero.
				if (position == 0) {
					convertView.setPadding(0, top, 0, 0);
				} else {
					convertView.setPadding(0, 0, 0, 0);
				}

				String recommendDescribe = item.getRecommendDescribe();
				holder.imageCount.setText(recommendDescribe);
				Member member = item.getMember();
				
				if (member != null) {
					
					Image image = member.getImage();
					//显示默认图片
					final Bitmap loadingBitmap = BitmapFactory.decodeResource(mContext.getResources(), getLoadingImageResId());
					holder.userImage.setImageBitmap(loadingBitmap);
					holder.userImage.setTag("");
					if (image != null) {
						
						final String imageUrl = image.getThumbnailUrl();
						holder.userImage.setTag(imageUrl);
						
						if (!StringUtils.isEmpty(imageUrl)) {
							// The image loader is asked for an image at the view's layout size.
							int width = holder.userImage.getLayoutParams().width;
							int height = holder.userImage.getLayoutParams().height;
							YYApplication.getInstance().getImageLoader().get(imageUrl,VolleyUtil.getImageListener(holder.userImage, loadingBitmap, loadingBitmap),width, height);
						}
					}

					holder.userName.setText(member.getNickName());

					// Builds the info line from area, height, age and weight, skipping empty or
					// "0" values. The area uses the province name, then the city name, then the
					// area name. Every part except weight is followed by mark, so area and age
					// alone give "area | age | ".
					StringBuffer buffer = new StringBuffer();
					Area area = member.getArea();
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
					String height = member.getHeight();
					if (!StringUtils.isEmpty(height)&&!"0".equals(height)) {
						String fotmat = getString(R.string.str_height_unit_format);
						buffer.append(String.format(fotmat, height)).append(mark);
					}

					String age = member.getAge();
					if (!StringUtils.isEmpty(age)&&!"0".equals(age)) {
						String fotmat =getString(R.string.str_age_unit_format);
						buffer.append(String.format(fotmat, age)).append(mark);
					}
					
					String weight = member.getWeight();
					if (!StringUtils.isEmpty(weight)&&!"0".equals(weight)) {
						String fotmat = getString(R.string.str_weight_unit_format);
						buffer.append(String.format(fotmat, weight));
					}
					
					holder.userInfo.setText(buffer);

					YYDataPool dataPool = YYDataPool.getInstance(mContext);
					// Shows the first interest name mapped from the member's hobby list, and hides
					// the view when there is none or it is empty.
					List<String> listHobby = dataPool.getKvsNames(dataPool.getInterset(), member.getListHobby());
					if (listHobby != null && listHobby.size() > 0) {
						String hobby = listHobby.get(0);
						if (!StringUtils.isEmpty(hobby)) {
							holder.userHobby.setText(hobby);
							holder.userHobby.setVisibility(View.VISIBLE);
						} else {
							holder.userHobby.setVisibility(View.GONE);
						}
					} else {
						holder.userHobby.setVisibility(View.GONE);
					}

					List<String> listDisposition = dataPool.getKvsNames(dataPool.getCharacter_opposite(), member.getListDisposition());
					if(LogUtils.DEBUG){
						LogUtils.e("name ============> "+member.getNickName());
						LogUtils.e("member listDisposition "+member.getListDisposition());
						LogUtils.e("listDisposition "+listDisposition);
					}
					// Uses the first personality name, or the second if the first is empty. The
					// view is hidden when both are empty.
					if (listDisposition != null && listDisposition.size() > 0) {
						String disposition = listDisposition.get(0);
						if(StringUtils.isEmpty(disposition)){
							if(listDisposition.size()>1){
								disposition = listDisposition.get(1);
							}
						}
						if(LogUtils.DEBUG)LogUtils.e("disposition "+disposition);
						if (!StringUtils.isEmpty(disposition)) {
							holder.userDisposition.setText(disposition);
							holder.userDisposition.setVisibility(View.VISIBLE);
						} else {
							holder.userDisposition.setVisibility(View.GONE);
						}
					} else {
						holder.userDisposition.setVisibility(View.GONE);
					}

					// The button's tag holds the member id read by the click below. The click also
					// stores this row's item, so the tag 6 response knows which row to mark.
					holder.btnSayHello.setTag(member.getId());
					holder.btnSayHello.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Object tag = v.getTag();
							if (tag instanceof String) {
								String memberId = (String) tag;
								
								if (apiInterface != null) {
									APIAsyncTask task = apiInterface.sayHelloAsync(memberId,2,SearchLoveResultActivity.this);
									setRecommendItem(item);
									mContext.addAPIAsyncTask(task);
								}
							}
						}
					});
					// After the listener, which makes the button clickable again.
					bindHelloBtn(holder, position);
				}
			}
			return convertView;
		}
		
		/**
		 * Replaces the item at its own index with the same object and redraws the list. Any
		 * exception is caught and printed.
		 */
		public void notifyItem(RecommendMember item){
			try {
				if (listMembers != null&&listMembers.size()>0) {
					int position = listMembers.indexOf(item);
					listMembers.remove(position);
					listMembers.add(position, item);
					notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Cycles placeholder drawables across calls. bgIndex wraps to 0 once it passes bgCount -
		 * 1, so the 12th call returns bg_0 again.
		 */
		private int bgIndex = 0,bgCount = 11;
		private int getLoadingImageResId() {
			int resId = 0;
			
			if(bgIndex>bgCount-1)
				bgIndex = 0;
			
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
			
			bgIndex++;
			
			return resId;
		}
		/**
		 * 绑定招呼Button背景颜色
		 * */
		private void bindHelloBtn(ViewHolder holder, int pos) {
			// isSayHello 1 greys the button and makes it unclickable, and 0 restores the normal
			// colour and clickability. Any other value leaves the button as it was bound before.
			RecommendMember obj = (RecommendMember) getItem(pos);
			if (obj != null) {
				int isHello = obj.getIsSayHello();
				if (isHello == 1) {
					holder.btnSayHello.setBackgroundColor(Color.parseColor("#C0C0C0"));
					holder.btnSayHello.setClickable(false);
				} else if (isHello == 0) {
					holder.btnSayHello.setBackgroundColor(mContext.getResources().getColor(R.color.action_bar_btn_back_bg_color));
					holder.btnSayHello.setClickable(true);
				}
			}
		}
	}


	@Override
	public void onRefresh() {
		// Posted with a 1 ms delay, so the reload runs on the handler's thread after the list
		// view's callback has returned.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshRecommendData();
			}
		}, 1);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page number is raised first. Locally held rows for that page are used if
				// there are any, and otherwise the page is requested from the server with
				// loadSize.
				index++;
				YYApplication application = YYApplication.getInstance();
				application.getRecommend(index,new YYApplication.ILocalData<ArrayList<RecommendMember>>() {
					public void onResult(ArrayList<RecommendMember> result) {
						if (result != null && result.size()>0) {
							onSuccess(1300, result);
							mContext.refreshHeadMenu();
						} else {
							loadRecommendData(loadSize);
						}
					}
				});
			}
		}, 1);
	}

	/**
	 * Stops both list indicators, then after 500 ms stamps the refresh time formatted as
	 * "yyyy-MM-dd HH:mm".
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mListView.setRefreshTime(DateUtils	.getNowDateFormat("yyyy-MM-dd HH:mm"));
			}
		}, 500); 
	}
	
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(LogUtils.DEBUG)LogUtils.e("action === "+action);
			// Copies the say-hello and follow flags onto the member last opened from the list.
			// isFollow takes priority over isDelFollow, and a false isSayHello leaves the flag as
			// it was. The list is then redrawn to show the change.
			if ("com.youyuan.UPDATE_SEARCH_MEMBER_INFO".equals(action)) {
				if(intent!=null){
					boolean isSayHello = intent.getBooleanExtra("isSayHello", false);
					boolean isFollow = intent.getBooleanExtra("isFollow", false);
					boolean isDelFollow = intent.getBooleanExtra("isDelFollow", false);
					
					if(onClickMember!=null){
						if(isSayHello)onClickMember.setSayHello(isSayHello);
						if(isFollow){
							onClickMember.setFollow(true);
						}else if(isDelFollow){
							onClickMember.setFollow(false);
						}
					}
					if(adapter!=null)adapter.notifyDataSetChanged();
				}
			}
		}
	};
}
