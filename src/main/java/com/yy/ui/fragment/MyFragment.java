/*
 * Base fragment whose back-press handling finishes the hosting activity; subclasses override
 * onBackPressed to change that.
 */
package com.yy.ui.fragment;

import android.support.v4.app.Fragment;

import com.yy.listener.FragmentInterface;

/**
 * Fragment基础类，常用公共函数
 *
 */
public class MyFragment extends Fragment implements FragmentInterface {

	/**
	 * 返回键事件
	 */
	@Override
	public void onBackPressed() {
		MyFragment.this.getActivity().finish();
	}
}
