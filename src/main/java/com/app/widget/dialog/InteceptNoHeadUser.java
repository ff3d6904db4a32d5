/*
 * Shows an intercept dialog built from a serialized Intecept carried in the fragment arguments.
 * onCreate reads the Intecept back, and onCreateView picks one of two layouts by its type and
 * wires that layout's views. The listener lives in a static field set by newInstance, so the
 * latest newInstance call decides which listener every instance notifies. In both layouts the
 * close or cancel control only dismisses, while the positive control dismisses and then calls
 * onClickOk. show and dismiss are overridden to tolerate state-loss situations.
 */
package com.app.widget.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.model.Intecept;
import com.yy.util.image.VolleyUtil;

import java.util.ArrayList;

public class InteceptNoHeadUser extends DialogFragment {
	private static DialogListener listener;
	private Intecept intecept;

	/**
	 * The Intecept goes into the arguments under "data", so it is restored with them when the
	 * fragment is re-created; the listener is static and is not part of those arguments.
	 */
	public static InteceptNoHeadUser newInstance(Intecept intecept,
			DialogListener listene) {
		InteceptNoHeadUser mInteceptNoHeadUser = new InteceptNoHeadUser();
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", intecept);
		mInteceptNoHeadUser.setArguments(bundle);
		InteceptNoHeadUser.listener = listene;
		return mInteceptNoHeadUser;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setStyle runs before super.onCreate so the frameless style and theme are in place before
		// the dialog is built.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AgePickerTheme);
		super.onCreate(savedInstanceState);
		// Precondition: the fragment must come from newInstance, because getArguments() is read
		// here with no null check.
		intecept = (Intecept) getArguments().getSerializable("data");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// With a null intecept no layout is inflated, and the dialog gets a null content view.
		if (intecept != null) {
			// Type 1 selects the man layout; any other value, including 0, selects the girl
			// layout.
			if (intecept.getType() == 1) {
				view = View.inflate(getActivity(),
						R.layout.dialog_intecept_no_head_man, null);
				inteceptNoHeadMan(view);
			} else {
				view = View.inflate(getActivity(),
						R.layout.dialog_intecept_no_head_girl, null);
				inteceptNoHeadGirl(view);
			}
		}
		return view;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			super.show(manager, tag);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		try {
			return super.show(transaction, tag);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return -1;
		}
	}

	@Override
	public void dismiss() {
		try {
			super.dismissAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
			super.dismiss();
		}
	}

	private void inteceptNoHeadGirl( View view ) {
		TextView message = (TextView) view.findViewById(R.id.message);
		ImageButton close = (ImageButton) view.findViewById(R.id.close);

		ImageView recommend1 = (ImageView) view
				.findViewById(R.id.recommend_left);
		ImageView recommend2 = (ImageView) view
				.findViewById(R.id.recommend_certen);
		ImageView recommend3 = (ImageView) view
				.findViewById(R.id.recommend_right);

		// One decoded default bitmap serves as both the loading image and the error image for all
		// three slots.
		Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.my_space_user_default_icon);

		// The first slot's layout size is applied to all three image requests.
		int width = recommend1.getLayoutParams().width;
		int height = recommend1.getLayoutParams().height;

		// Slots are filled by index: entry 0 goes to the left view, 1 to the centre view and 2 to
		// the right view. A missing or empty URL leaves that slot unrequested, so a two-entry list
		// loads only the left and centre views.
		ArrayList<String> array = intecept.getImgs();

		if (array != null) {
			if (array != null) {
				if (array.size() > 0 && !TextUtils.isEmpty(array.get(0))) {
					YYApplication
							.getInstance()
							.getImageLoader()
							.get(array.get(0),
									VolleyUtil.getImageListener(recommend1,
											defaultBitmap, defaultBitmap),
									width, height);
				}

				if (array.size() > 1 && !TextUtils.isEmpty(array.get(1))) {
					YYApplication
							.getInstance()
							.getImageLoader()
							.get(array.get(1),
									VolleyUtil.getImageListener(recommend2,
											defaultBitmap, defaultBitmap),
									width, height);
				}

				if (array.size() > 2 && !TextUtils.isEmpty(array.get(2))) {
					YYApplication
							.getInstance()
							.getImageLoader()
							.get(array.get(2),
									VolleyUtil.getImageListener(recommend3,
											defaultBitmap, defaultBitmap),
									width, height);
				}
			}

			// The message text and the head click handler are set only when the image list is
			// non-null.
			message.setText(intecept.getText());

			ImageView head = (ImageView) view.findViewById(R.id.head);
			head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the listener is notified.
					dismiss();
					if (listener != null)
						listener.onClickOk();

				}
			});
		}

		// The close handler is attached whether or not the image list is present.
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
	}

	/**
	 * Fills the title and message from intecept. Cancel only dismisses, while ok dismisses and
	 * then notifies the static listener if one is set.
	 */
	private void inteceptNoHeadMan( View view ) {
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView message = (TextView) view.findViewById(R.id.message);

		Button canButton = (Button) view.findViewById(R.id.btn_cancels);
		Button okButton = (Button) view.findViewById(R.id.btn_ok);

		title.setText(intecept.getTitle());
		message.setText(intecept.getText());
		canButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				dismiss();
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				dismiss();
				if (listener != null) {
					listener.onClickOk();
				}
			}
		});
	}

	public interface DialogListener {
		public void onClickOk();
	}

}
