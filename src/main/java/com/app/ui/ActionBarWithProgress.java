/*
 * Fragment title bar with a back button that forwards clicks to an optional listener, and a
 * progress strip whose width follows a fraction. The views only exist after onCreateView, so
 * setProgress does nothing before then and setVisibility needs the view.
 */
package com.app.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.widget.ResizeWidthAnimation;

/**
 * 顶部标题
 */
public class ActionBarWithProgress extends Fragment {

	private ImageView backView; // 返回按钮
	private ImageView progress;
	private TextView progressText;

	/**
	 * May stay null; clicks on the back button are then ignored.
	 */
	private IActionBarBackOnClickListener backOnClickListener;
	

	private YYBaseActivity mActivity;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		mActivity = (YYBaseActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.action_bar_with_progress, container,
				false);
		backView = (ImageView) v.findViewById(R.id.btn_back);
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(backOnClickListener != null){
					backOnClickListener.onClick(arg0);
				}
			}
		});

		progress = (ImageView) v.findViewById(R.id.progress);

		progressText = (TextView) v.findViewById(R.id.progress_text);
		
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * 设置progress的宽度
	 * 
	 * @param currentProgress
	 */
	public void setProgress(float currentProgress, String text) {
		// Before onCreateView, progress is null and the call is ignored.
		if (progress != null) {
			Resources res = getResources();
			// The full width is the screen width minus the back button's width. For example, 1080
			// − 144 = 936 px, so 0.5 gives a 468 px strip.
			float width = res.getDisplayMetrics().widthPixels
					- res.getDimension(R.dimen.action_bar_btn_back_width);
			setWidth(progress, (int) (currentProgress * width), true);
			progressText.setText(text);
		}
	}

	private void setWidth(View view, int width, boolean animate) {
		if (animate) {
			// The animated path resizes the view over 1000 ms through ResizeWidthAnimation. The
			// direct path casts to FrameLayout.LayoutParams, so it needs a FrameLayout parent.
			ResizeWidthAnimation anim = new ResizeWidthAnimation(view, width);
			anim.setDuration(1000);
			view.startAnimation(anim);
		} else {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view
					.getLayoutParams();
			params.width = width;
			view.setLayoutParams(params);
		}
	}


	public void setBackOnClickListener(IActionBarBackOnClickListener backOnClickListener) {
		this.backOnClickListener = backOnClickListener;
	}

	public void setVisibility(int visibility) {
		// getView returns null before onCreateView and after the view is destroyed.
		getView().setVisibility(visibility);
	}

	public interface IActionBarBackOnClickListener{
		void onClick(View v);
	}
	
}
