/*
 * Builds a title bar from the action_bar_title layout, with a title, a back button, a city button
 * and a right-hand action shown as text or as an image. onCreateView finds the views and gives
 * each one a click handler. Each handler forwards to whatever callback is stored at click time, so
 * callbacks can be set before or after the view exists. The setters write straight to the views,
 * so apart from setBackOnClickListener they must run only after onCreateView.
 */
package com.yy.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.R;

public class ActionBarFragment extends Fragment {
	/** 标题 */
	private TextView titleName;
	/** 右上角按钮 */
	private TextView rightView;
	/** 右上角--只有按钮图片 */
	private ImageView rightImageView;
	/** 选择城市 */
	private TextView cityView;
	/** 返回 */
	private ImageView backView;

	/** 标题内容 */
	private String title = "";
	/** 返回事件监听 */
	private IActionBarBackOnClickListener backOnClickListener;
	/** 选择城市事件监听 */
	private IActionBarCityOnClickListener cityOnClickListener;
	/** 右上角按钮事件监听 */
	private IActionBarRightBtnOnClickListener rightBtnOnClickListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false, since the fragment manager adds the returned view to
		// the container itself.
		final View v = inflater.inflate(R.layout.action_bar_title, container, false);
		backView = (ImageView) v.findViewById(R.id.btn_back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The listener is checked at click time, so a tap before setBackOnClickListener is
				// ignored rather than failing.
				if (backOnClickListener != null) {
					backOnClickListener.onClick(arg0);
				}
			}
		});
		titleName = (TextView) v.findViewById(R.id.title_name);
		// 选择城市
		cityView = (TextView) v.findViewById(R.id.btn_city);

		// 右上角按钮
		rightView = (TextView) v.findViewById(R.id.btn_right);
		rightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rightBtnOnClickListener != null) {
					rightBtnOnClickListener.onClick(v);
				}
			}
		});
		// 右上角按钮(图片)
		rightImageView = (ImageView) v.findViewById(R.id.btn_right_img);
		// The image variant forwards to the same right-button callback as the text variant, so one
		// listener serves whichever of the two is visible.
		rightImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (rightBtnOnClickListener != null) {
					rightBtnOnClickListener.onClick(arg0);
				}
			}
		});

		cityView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (cityOnClickListener != null) {
					cityOnClickListener.onClick(arg0);
				}
			}
		});

		return v;
	}

	/**
	 * 设置标题内容
	 *
	 * @param name
	 */
	public void setTitleName(final String name) {
		// Kept so resetChildTitleName can rebuild the text. The field starts empty, so a reset
		// before any title is set shows only a space and the subtitle.
		title = name;
		titleName.setText(name);
	}

	/**
	 * 设置标题内容
	 *
	 * @param resId
	 */
	public void setTitleName(final int resId) {
		// The resolved string is stored rather than the id, because resetChildTitleName passes the
		// field to setText(CharSequence).
		title = getString(resId);
		titleName.setText(resId);
	}

	/**
	 * 设置子标题 name
	 * 
	 * @param childName
	 */
	public void setChildTitleName(String childName) {
		// This appends to whatever the view already shows, so each call adds another subtitle; use
		// resetChildTitleName to replace one.
		titleName.append(" ");

		// 单独设置子标题样式
		SpannableStringBuilder style = new SpannableStringBuilder(childName);
		// Spans go on the subtitle alone before it is appended, so only it is styled. For title
		// "Orders" and subtitle "Today" the view holds "Orders Today", with the colour and a 14dip
		// size (the true flag means dip) on the last five characters.
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#969696")), 0, childName.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new AbsoluteSizeSpan(14, true), 0, childName.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		titleName.append(style);
	}

	/**
	 * 重设子标题 name
	 * 
	 * @param childName
	 */
	public void resetChildTitleName(String childName) {
		// 重设标题
		titleName.setText(title);
		titleName.append(" ");

		SpannableStringBuilder style = new SpannableStringBuilder(childName);
		// 单独设置子标题样式
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#969696")), 0, childName.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new AbsoluteSizeSpan(14, true), 0, childName.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		titleName.append(style);
	}

	/**
	 * 操作标题栏上方 右按钮 setter
	 *
	 * @param name
	 */
	public void setRightBtnName(final String name) {
		rightView.setText(name);
		// Showing the text button does not hide the image button; only setRightBtnImage switches
		// between them.
		if (rightView.getVisibility() != View.VISIBLE) {
			rightView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 操作标题栏上方 右按钮 setter
	 *
	 * @param resId
	 */
	public void setRightBtnName(final int resId) {
		rightView.setText(resId);
		if (rightView.getVisibility() != View.VISIBLE) {
			rightView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置title 右上角按钮图片
	 *
	 * @param resId
	 */
	public void setRightBtnImage(final int resId,
			final IActionBarRightBtnOnClickListener rightBtnOnClickListener) {
		rightImageView.setImageResource(resId);

		// The text button is hidden and the listener stored only on the call that first makes the
		// image visible. Later calls just swap the image and keep the earlier listener.
		if (rightImageView.getVisibility() != View.VISIBLE) {
			rightView.setVisibility(View.GONE);
			rightImageView.setVisibility(View.VISIBLE);
			this.rightBtnOnClickListener = rightBtnOnClickListener;
		}
	}

	/**
	 * 获取右上角图片按钮Image对象
	 *
	 * @return
	 */
	public ImageView getRightBtnImage() {
		return this.rightImageView;
	}

	/**
	 * 选择城市 name
	 *
	 * @param cityName
	 */
	public void setCityName(final String cityName) {
		cityView.setText(cityName);
		// The city button replaces the back button when it is first shown; if the city is already
		// visible, the back button is left as it is.
		if (cityView.getVisibility() != View.VISIBLE) {
			cityView.setVisibility(View.VISIBLE);
			backView.setVisibility(View.GONE);

		}
	}

	/**
	 * 后退按钮显示
	 *
	 * @param onClickListener
	 */
	public void setBackOnClickListener(
			final IActionBarBackOnClickListener onClickListener) {
		backOnClickListener = onClickListener;
		// The null check lets this run before onCreateView; in that case only the listener is
		// stored and the back button keeps its layout visibility.
		if (backView != null) {
			backView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 选择城市点击事件
	 *
	 * @param onClickListener
	 */
	public void setCityOnClickListener(
			final IActionBarCityOnClickListener onClickListener) {
		cityOnClickListener = onClickListener;
	}

	/**
	 * @param rightBtnOnClickListener the rightBtnOnClickListener to set
	 */
	public void setRightBtnOnClickListener(
			IActionBarRightBtnOnClickListener rightBtnOnClickListener) {
		this.rightBtnOnClickListener = rightBtnOnClickListener;
	}

	/**
	 * 后退按钮事件监听接口
	 *
	 */
	public interface IActionBarBackOnClickListener {
		void onClick(View v);
	}

	/**
	 * 选择城市事件监听接口
	 *
	 */
	public interface IActionBarCityOnClickListener {
		void onClick(View v);
	}

	/**
	 * 右上角按钮事件监听接口
	 *
	 */
	public interface IActionBarRightBtnOnClickListener {
		void onClick(View v);
	}
}
