/*
 * Builds a bottom bar of up to five tab radio buttons and swaps content fragments into the
 * tab_content container when a tab is checked. creatTab needs onActivityCreated to have run,
 * because every view is found through the activity. It inflates one ViewStub slot per TabMode,
 * tags each button with its index and TabMode, and commits the default tab's fragment.
 * onCheckedChanged reads those tags back. For fragment tabs it detaches all tab fragments,
 * attaches or adds the chosen one, and then showTab shows it, hides the rest and reports the
 * change. Other tabs only update currentTabIndex and notify the listener. currentTabIndex also
 * sets the slide direction in obtainFragmentTransaction.
 */
package com.app.widget;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RadioButton;

import com.app.R;
import com.app.model.TabMode;
import com.app.util.Tools;
import com.yy.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TabFragment extends Fragment implements MyRadioGroup.OnCheckedChangeListener{
	//tab配置项集合
	private ArrayList<TabMode> mListTabModes = null ;
	//Message Num
	private HashMap<Integer, BadgeView> mMsgNumBadgeMap = null ;
	//当前页索引
	private int currentTabIndex = -1 ; 
	/**
	 * Set in onActivityCreated, or lazily by setTabBackGround; it may still be null, which
	 * getTabLayoutHeight allows for.
	 */
	private MyRadioGroup mRadioGroup = null ;
	//last tab id
	private int lastTabId = -1 ;
	//tab 切换
	public interface IFocusChangeListener {
		/**
		 * Receives the TabMode tab id, which is also the button's view id, and the tab's position
		 * in the list.
		 */
		public void OnFocusChange(int tabId,int tabIndex);
	}
	//tab切换监听事件
	private IFocusChangeListener mListener ;
	
	/**
	 * The radio group in this layout is later found through the activity's view tree, not through
	 * the returned view.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Found through the whole activity tree, so the fragment's layout must already be
		// attached; creatTab and the click handling rely on this having run.
		mRadioGroup = (MyRadioGroup) getActivity().findViewById(R.id.tabs_rg);
		mRadioGroup.setOnCheckedChangeListener(this);
	}

	public int getTabLayoutHeight(){
		int tabH = 0 ;
		if(mRadioGroup != null ){
			tabH = mRadioGroup.getHeight() ;
		}
		// A group that is missing or not yet laid out reports 0, so the dimension resource is used
		// instead.
		if(tabH == 0){
			tabH = (int) getResources().getDimension(R.dimen.tab_layout_default_height);
		}
		return tabH ;
	}

	/**
	 * A null list does nothing. An empty list or more than five entries shows a toast and keeps
	 * any earlier setup. The list is kept by reference, so later edits to it change what the
	 * getters return.
	 */
	public void creatTab(ArrayList<TabMode> listTabModes,IFocusChangeListener mListener){
		if(listTabModes != null ) {
			FragmentManager fm = getActivity().getSupportFragmentManager() ;
			FragmentTransaction ft =  fm.beginTransaction() ;
			int size = listTabModes.size() ;
			//页面标签不能超过5个 （包含只起到跳转功能的标签）
			if(size == 0 ){
				Tools.showToast("没有设置Tab标签内容");
				return ;
			}
			if(size > 5){
				Tools.showToast("tab标签不能超过5项");
				return ;
			}
			mListTabModes = listTabModes ;
			this.mListener = mListener ;
			//根据tab标签数目初始化布局
			for (int i = 0; i < size; i++) {
				TabMode tabMode = listTabModes.get(i) ;
				// A null entry stops setup at that point. Earlier tabs stay built, and if no
				// default tab was reached yet, the shared transaction is never committed.
				if(tabMode == null){
					return;
				}
				// First tries an id resolved at run time by name. If that resource is absent, it
				// falls back to the compiled tab_rb_layout_0..4 ids. The size cap of 5 keeps every
				// index inside that chain.
				String buttonViewId = "tab_rb_layout"+i;
				View view = null ;
				int  ids = getResources().getIdentifier(buttonViewId, "id", getActivity().getPackageName());
				if(ids > 0){
					view = getActivity().findViewById(ids) ;
				}else{
					ids = 0 ;
					if(i == 0){
						ids = R.id.tab_rb_layout_0 ;
					}else if(i == 1){
						ids = R.id.tab_rb_layout_1 ;
					}else if(i == 2){
						ids = R.id.tab_rb_layout_2 ;
					}else if(i == 3){
						ids = R.id.tab_rb_layout_3 ;
					}else if(i == 4){
						ids = R.id.tab_rb_layout_4 ;
					}
					if(ids > 0){
						view = getActivity().findViewById(ids) ;
					}
				}
                // A slot that is no longer a ViewStub, for example one already inflated by an
                // earlier call, is skipped.
                if(view instanceof ViewStub){
                    ViewStub viewStub = (ViewStub) view ;
                    viewStub.inflate();
                    // Each inflated slot holds a button with id tab_rb. It is renamed to the tab
                    // id right away, so the next slot's lookup finds the next fresh button and not
                    // this one.
                    RadioButton mRadioButton = (RadioButton) getActivity().findViewById(R.id.tab_rb);
                    // onCheckedChanged reads these two tags back to map a checked id to its
                    // TabMode and position.
                    mRadioButton.setTag(R.id.tab_index,i);
                    mRadioButton.setTag(R.id.tab_mode_obj,tabMode);
                    mRadioButton.setId(tabMode.getTabId());
                    mRadioButton.setText(tabMode.getTabText());
                    mRadioButton.setCompoundDrawablesWithIntrinsicBounds(0, tabMode.getIconResId(), 0, 0);
                    int colorResId = tabMode.getTextColorResId();
                    // If loading a color state list fails, the catch falls back to a single color
                    // from the same resource id.
                    try {
                        ColorStateList colorStateList = getResources().getColorStateList(colorResId);
                        if(colorStateList != null){
                            mRadioButton.setTextColor(colorStateList);
                        }else{
                            mRadioButton.setTextColor(getResources().getColor(colorResId));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mRadioButton.setTextColor(getResources().getColor(colorResId));
                    }
                    int textSize = tabMode.getTextSize() ;
                    // A size below 0 keeps the layout's text size. Otherwise the whole label gets
                    // an absolute size in dip, so 12 gives 12dip text.
                    if(textSize > -1){
                        CharSequence rbText = mRadioButton.getText();
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(rbText);
                        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textSize, true), 0, rbText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mRadioButton.setText(spannableStringBuilder);
                    }
                    int tabSelector = tabMode.getTabSelectorResId() ;
                    if(tabSelector > -1){
                        mRadioButton.setBackgroundResource(tabSelector);
                    }
                    // A fragment already held under this tag is detached, so that only the default
                    // tab's content ends up attached.
                    Fragment fragment = fm.findFragmentByTag(tabMode.getTabText());
                    if(fragment != null){
                        ft.detach(fragment) ;
                    }
                    viewStub.setVisibility(View.VISIBLE);
                    // The queued detaches and the default tab's add or attach are committed only
                    // when a default tab is reached.
                    if(tabMode.isDefaultShow()){
                        mRadioButton.setChecked(true);
                        fragment = fm.findFragmentByTag(tabMode.getTabText());
                        if(fragment == null){
                            ft.add(R.id.tab_content, tabMode.getTabContent(),tabMode.getTabText());
                        }else{
                            ft.attach(fragment);
                        }
                        // Set before the listener runs, so getCurrentTabId inside the callback
                        // already returns this tab.
                        currentTabIndex = i ;
                        ft.commitAllowingStateLoss() ;
                        if(mListener != null){
                            mListener.OnFocusChange(tabMode.getTabId(), i);
                        }
                    }
                }
			}
		}
	}

	@Override
	public void onCheckedChanged(MyRadioGroup parent, int checkedId) {
		// checkedId is the TabMode tab id that creatTab gave the button.
		View view = getActivity().findViewById(checkedId) ;
        if(LogUtils.DEBUG)
        LogUtils.i("onCheckedChanged ===== view "+view);
		if(view instanceof RadioButton){
			// Read before currentTabIndex changes, so it records the previously selected tab.
			lastTabId = getCurrentTabId() ;
			RadioButton radioButton = (RadioButton) view  ;
			TabMode tabMode = (TabMode) radioButton.getTag(R.id.tab_mode_obj);
			if(tabMode == null){
				return ;
			}
			int tabIndex = (Integer) radioButton.getTag(R.id.tab_index);
			if(tabMode.isShowFragment()){
				String tag = tabMode.getTabText() ;
				Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(tag);

                if(LogUtils.DEBUG)
                LogUtils.v("=1=fragment findFragmentByTag " + fragment);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // Built while currentTabIndex still holds the old index. Moving from 1 to 3 slides
                // left, and from 3 to 1 slides right.
                FragmentTransaction ft = obtainFragmentTransaction(tabIndex);
                // Every tab fragment, the target included, is detached first. The target is then
                // attached or added again, so it is the only one left attached.
                for (TabMode tab : mListTabModes) {
                    if(tab == null){
                        continue;
                    }
                    Fragment tabFragment = fragmentManager.findFragmentByTag(tab.getTabText());
                    if(tabFragment != null){
                        ft.detach(tabFragment) ;
                    }
                }
                if(fragment == null){
                    ft.add(R.id.tab_content, tabMode.getTabContent(),tag);
                }else{
                    ft.attach(fragment);
                }
                // Going on the back stack lets Back undo this switch.
                ft.addToBackStack(null) ;
				ft.commitAllowingStateLoss() ;
				// Shows the target and hides the others, each in its own transaction, then updates
				// currentTabIndex and notifies the listener.
				showTab(tabIndex);
			}else{
				// Tabs without a fragment change no content; only the index and the listener are
				// updated.
				currentTabIndex = tabIndex ;
				if(mListener != null){
					mListener.OnFocusChange(radioButton.getId(), tabIndex);
				}
			}
		}
	}

	//底部菜单样式
	public void setTabBackGround(int resid) {
    	// Looks the group up here if onActivityCreated has not set it yet; this still needs an
    	// attached activity.
    	if(mRadioGroup == null)
			mRadioGroup = (MyRadioGroup) getActivity().findViewById(R.id.tabs_rg);
    	mRadioGroup.setBackgroundResource(resid);
	}

	/**
	 * Returns null before any tab is selected, or when the index is past the end of a list that
	 * has shrunk.
	 */
	public Fragment getCurrentFragment(){
		Fragment fragment = null ;
		if(mListTabModes != null && currentTabIndex != -1){
			int size = mListTabModes.size();
			if(currentTabIndex < size){
				fragment = mListTabModes.get(currentTabIndex).getTabContent() ;
			}
		}
		return fragment ;
	}

	/**
	 * Returns -1 in the same cases where getCurrentFragment returns null.
	 */
	public int getCurrentTabId(){
		int id = -1 ;
		if(mListTabModes != null && currentTabIndex != -1){
			int size = mListTabModes.size();
			if(currentTabIndex < size){
				id = mListTabModes.get(currentTabIndex).getTabId() ;
			}
		}
		return id ;
	}

	public int getLastTabId() {
		return lastTabId;
	}

	/***
	 * 设置显示某个tab
	 * @param tabId
	 */
	public void setShowTab(int tabId){
		// Does nothing unless tabId names a RadioButton in the activity.
		View view = getActivity().findViewById(tabId) ;
		if(view instanceof RadioButton){
			((RadioButton)view).setChecked(true);
		}
	}

	/**
	 * Creates one badge per tab id on first use and reuses it afterwards. Counts above 99 show
	 * "99+" on the larger background, and counts of 0 or less hide the badge. Any exception is
	 * printed and then swallowed.
	 */
	@SuppressLint("UseSparseArrays")
    public void showMessageNum(int tabId,int msgNum){
        try {
            View view = getActivity().findViewById(tabId) ;
            if(view instanceof RadioButton){
                BadgeView badgeView = null ;
                // The map is created on the first call, so there is nothing to look up yet.
                if(mMsgNumBadgeMap == null ){
                    mMsgNumBadgeMap = new HashMap<Integer, BadgeView>() ;
                }else {
                    badgeView = mMsgNumBadgeMap.get(tabId) ;
                }
                if(badgeView == null){
                    RadioButton rb = (RadioButton) view ;
                    badgeView = new BadgeView(getActivity(),rb) ;
                    badgeView.setBadgePosition(2);
                    badgeView.setTextSize(8) ;
                    badgeView.setBadgeMargin(0);
                    mMsgNumBadgeMap.put(tabId, badgeView) ;
                }
                if(msgNum > 0){
                    if(msgNum > 99){
                        badgeView.setText("99+");
                        badgeView.setBackgroundResource(R.drawable.tab_msg_num_big_bg);
                    }else{
                        badgeView.setText(String.valueOf(msgNum));
                        badgeView.setBackgroundResource(R.drawable.tab_msg_num_bg);
                    }
                    if(!badgeView.isShown()){
                        badgeView.show(true) ;
                    }
                }else{
                    badgeView.hide();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Only hides an existing badge and keeps it in the map, so showMessageNum can show it again.
	 */
	public void hideMessageNum(int tabId){
		if(mMsgNumBadgeMap != null ){
			BadgeView badgeView = mMsgNumBadgeMap.get(tabId) ;
			if(badgeView != null){
				badgeView.hide(true);
			}
		} 
	}

	/**
	 * A null entry returns before currentTabIndex and the listener are updated. If index matches
	 * no entry, the listener receives tab id 0.
	 */
	private void showTab(int index){
		if(mListTabModes != null ){
			int tabId = 0 ;
			int size = mListTabModes.size();
			for(int i=0;i<size;i++){
				TabMode tabMode = mListTabModes.get(i) ;
				if(tabMode == null){
					return;
				}
				Fragment fragment = tabMode.getTabContent() ;
				// currentTabIndex changes only after the loop, so every transaction here takes its
				// direction from the old index.
				FragmentTransaction ft = obtainFragmentTransaction(index) ;
				if(index == i ){
					ft.show(fragment) ;
					tabId = tabMode.getTabId() ;
				}else{
					ft.hide(fragment) ;
				}
				ft.commitAllowingStateLoss() ;
			}
			currentTabIndex = index ; // 当前所在tabpage
			if(mListener != null) mListener.OnFocusChange(tabId, index);
		}
	}

	/**
	 * 动画
     * @param index
     * @return
     */
    private FragmentTransaction obtainFragmentTransaction(int index) {
        // With no current tab (-1) no animation is set. A higher index slides left; an equal or
        // lower index slides right.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction() ;
        if(currentTabIndex != -1){
            if(index > currentTabIndex){
                ft.setCustomAnimations(R.anim.tab_slide_left_in,R.anim.tab_slide_left_out);
            }else{
                ft.setCustomAnimations(R.anim.tab_slide_right_in,R.anim.tab_slide_right_out);
            }
        }
        return ft ;
    }
}
