/*
 * A first page whose layout depends on the host activity's "from" value. Its free button is
 * forwarded to the host through OnMatchmakerInterceptFirstPageListener, which is captured in
 * onAttach.
 */
package com.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.app.R;

public class MatchmakerInterceptFirstPageFragment extends Fragment {
	
	private OnMatchmakerInterceptFirstPageListener callBack;
	
	public interface OnMatchmakerInterceptFirstPageListener {
		void onClickFreeButton();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		if (getActivity() instanceof MatchmakerInterceptActivity) {
			String fromView = ((MatchmakerInterceptActivity) getActivity()).from;
			// "from_setting" selects the hongniang_no_serve layout, and any other value, including
			// null, selects the default page. Both layouts must contain free_of_charge_button.
			if (!TextUtils.isEmpty(fromView) && fromView.equals("from_setting")) {
				view = inflater.inflate(R.layout.hongniang_no_serve,
						container, false);
			} else {
				view = inflater.inflate(
						R.layout.matchmaker_intercept_firstpage_layout,
						container, false);
			}
		} else {
			view = inflater.inflate(R.layout.matchmaker_intercept_firstpage_layout,
					container, false);
		}

		Button button = (Button) view.findViewById(R.id.free_of_charge_button);
		button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// callBack is null when the host does not implement the listener, and then the tap
				// does nothing.
				if(callBack != null){
					callBack.onClickFreeButton();
				}
			}
			
		});
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreateView, so the listener is already set by the time the button
		// can be tapped.
		if(activity instanceof OnMatchmakerInterceptFirstPageListener){
			callBack = (OnMatchmakerInterceptFirstPageListener) activity;
		}
	}
	
	
}
