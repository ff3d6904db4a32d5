package com.app.model;

import android.support.v4.app.Fragment;

/**
 * One tab of the home tab bar: its id, icon, label, label colour and the fragment it shows.
 * isDefaultShow selects the tab at start (false when not given). isShowFragment is true, so
 * switching to the tab shows its fragment; textSize and tabSelectorResId are -1, which keeps
 * the bar's default size and background.
 */
public class TabMode {

	private int tabId;
	private int iconResId;
	private String tabText;
	private int textColorResId;
	private Fragment tabContent;
	private boolean isDefaultShow;
	private boolean isShowFragment = true;
	private int textSize = -1;
	private int tabSelectorResId = -1;

	public TabMode() {
	}

	public TabMode(int tabId, int iconResId, String tabText, int textColorResId,
			Fragment tabContent) {
		this(tabId, iconResId, tabText, textColorResId, tabContent, false);
	}

	public TabMode(int tabId, int iconResId, String tabText, int textColorResId,
			Fragment tabContent, boolean isDefaultShow) {
		this.tabId = tabId;
		this.iconResId = iconResId;
		this.tabText = tabText;
		this.textColorResId = textColorResId;
		this.tabContent = tabContent;
		this.isDefaultShow = isDefaultShow;
	}

	public int getTabId() {
		return tabId;
	}

	public int getIconResId() {
		return iconResId;
	}

	public String getTabText() {
		return tabText;
	}

	public int getTextColorResId() {
		return textColorResId;
	}

	public Fragment getTabContent() {
		return tabContent;
	}

	public boolean isDefaultShow() {
		return isDefaultShow;
	}

	public boolean isShowFragment() {
		return isShowFragment;
	}

	public int getTextSize() {
		return textSize;
	}

	public int getTabSelectorResId() {
		return tabSelectorResId;
	}
}
