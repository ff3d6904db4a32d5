/*
 * Shows one multiple-choice page whose layout comes from its arguments. Each tap on a tagged
 * option view toggles that option's selection. Once at least max options are selected, the
 * selected tags and the page's step are reported to Ask4InfoActivity.
 */
package com.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.R;

import java.util.ArrayList;
import java.util.List;

public class Ask4InfoContentFragment extends Fragment implements View.OnClickListener
{

	/** 选择几项后可以进行下一个专题 */
	private int max = 1;

	/** 选择的值 */
	private List<Object> selects = null;

	private Ask4InfoActivity mActivity;

	public static Ask4InfoContentFragment newInstance(int step, int max,
	        int layout, ArrayList<Integer> tagIds)
	{
		Ask4InfoContentFragment f = new Ask4InfoContentFragment();
		Bundle args = new Bundle();
		args.putInt("step", step);// 页码
		args.putInt("max", max);// 最大能选择几个选项
		args.putInt("layout", layout);// 布局
		args.putIntegerArrayList("tagIds", tagIds);// 需要绑定点击事件的ids
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mActivity = (Ask4InfoActivity) getActivity();
		selects = new ArrayList<Object>();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState)
	{
		int layout = getArguments().getInt("layout");
		max = getArguments().getInt("max");
		ArrayList<Integer> tagIds = getArguments().getIntegerArrayList("tagIds");

		View view = inflater.inflate(layout, container, false);

		// 设置点击事件
		for (Integer tagid : tagIds) {
			// Each id is a string resource whose text is the tag of a clickable view in the
			// layout. A tag missing from the layout makes findViewWithTag return null, and this
			// call then throws.
			view.findViewWithTag(getString(tagid)).setOnClickListener(this);
		}

		return view;
	}

	@Override
	public void onClick(View v)
	{
		select(v);

		// With max 2: tapping A gives [A] and nothing happens. Tapping B gives [A, B] and the
		// activity is told. Tapping A again gives [B] and it is not told. The same list object is
		// passed each time.
		if (selects.size() >= max) {
			int step = getArguments().getInt("step");
			mActivity.onSelectItem(step, selects);
		}
	}

	/**
	 * v的tag即为对应的Id
	 * 
	 * @param v
	 */
	private void select(View v)
	{
		Object tag = v.getTag();
		if (selects.contains(tag)) {
			selects.remove(tag);
		}
		else {
			selects.add(tag);
		}

		// 设置选中标志
		View select = v.findViewWithTag(getString(R.string.str_ask_4_info_tag_select));
		if (select != null) {
			if (select.getVisibility() == View.VISIBLE) {
				select.setVisibility(View.GONE);
			}
			else {
				select.setVisibility(View.VISIBLE);
			}
		}
	}

}
