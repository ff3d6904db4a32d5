/*
 * Dialog fragment that lets the user pick a two-digit age with two pickers: one for the tens digit
 * (1 to 6) and one for the units digit (0 to 9). Each picker can also be moved with up and down
 * arrow images. Picker changes are copied into value1 and value2, and OK hands the listener the
 * two digits joined as a string, such as "24" for the defaults. An initial age can be set with
 * setAgeValue before showing; it is kept across recreation through the saved state and split into
 * the two digits when the view is built.
 */
package com.app.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.yy.util.string.StringUtils;

public class AgePickerDialog extends DialogFragment {

	public static AgePickerDialog newInstance() {
		AgePickerDialog f = new AgePickerDialog();
		return f;
	}

	/**
	 * The title goes in the arguments bundle so it survives fragment recreation; with no arguments
	 * or an empty title, the layout's own title text stays.
	 */
	public static AgePickerDialog newInstance(String title) {
		AgePickerDialog f = new AgePickerDialog();
		Bundle args = new Bundle();
		args.putString("title", title);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A restored age replaces any value set through setAgeValue before the fragment was
		// recreated.
		if (savedInstanceState != null) {
			age = savedInstanceState.getString("age");
		}

		View v = inflater.inflate(R.layout.age_picker_dialog_layout, container,
				false);
		String title = getArguments() != null ? getArguments().getString(
				"title") : null;
		if (!StringUtils.isEmpty(title)) {
			TextView age_dialog_title = (TextView) v
					.findViewById(R.id.age_dialog_title);
			age_dialog_title.setText(title);
		}

		final PickerView picker1 = (PickerView) v
				.findViewById(R.id.number_picker_1);
		picker1.setMaxValue(6);
		picker1.setMinValue(1);
		picker1.setFocusable(true);
		picker1.setFocusableInTouchMode(true);
		picker1.setEditTextInput(false);

		ImageView btnUp1 = (ImageView) v.findViewById(R.id.num_up_1);
		btnUp1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The up arrow passes false and the down arrow passes true to changeValueByOne.
				picker1.changeValueByOne(false);
			}
		});

		ImageView btnDown1 = (ImageView) v.findViewById(R.id.num_down_1);
		btnDown1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picker1.changeValueByOne(true);
			}
		});

		picker1.setOnValueChangedListener(new PickerView.OnValueChangeListener() {
			@Override
			public void onValueChange(PickerView picker, int oldVal, int newVal) {
				// Only changes reported by the listener update value1, and these fields are what
				// OK reports.
				value1 = newVal;
			}
		});

		final PickerView picker2 = (PickerView) v
				.findViewById(R.id.number_picker_2);
		picker2.setMaxValue(9);
		picker2.setMinValue(0);
		picker2.setFocusable(true);
		picker2.setFocusableInTouchMode(true);
		picker2.setEditTextInput(false);

		ImageView btnUp2 = (ImageView) v.findViewById(R.id.num_up_2);
		btnUp2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picker2.changeValueByOne(false);
			}
		});

		ImageView btnDown2 = (ImageView) v.findViewById(R.id.num_down_2);
		btnDown2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picker2.changeValueByOne(true);
			}
		});

		picker2.setOnValueChangedListener(new PickerView.OnValueChangeListener() {
			@Override
			public void onValueChange(PickerView picker, int oldVal, int newVal) {
				value2 = newVal;
			}
		});

		Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel reports to the listener here directly; onCancel(DialogInterface) below
				// covers dismissal by the back key or a touch outside the dialog.
				if (listener != null) {
					listener.onCancel();
				}
				dismiss();
			}
		});

		Button btnOk = (Button) v.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// This is string concatenation, not addition: value1 3 and value2 5 give "35".
					listener.onValue("" + value1 + value2);
				}
				dismiss();
			}
		});

		// The first character is the tens digit and the rest is the units, so "35" gives 3 and 5.
		// An unparsable part throws and is logged, and whatever was already assigned stays.
		if (!StringUtils.isEmpty(age) && age.length() >= 2) {
			try {
				value1 = Integer.valueOf(age.substring(0, 1));
				value2 = Integer.valueOf(age.substring(1));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs on every view creation, so the pickers show the restored or preset age, or 2 and 4
		// by default.
		picker1.setValue(value1);
		picker2.setValue(value2);

		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			age = savedInstanceState.getString("age");
		}
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AgePickerTheme);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves age, which is the string last given to setAgeValue or restored, not the current
		// picker digits.
		if (outState != null) {
			outState.putString("age", age);
		}
	}

	private String age;

	public void setAgeValue(String age) {
		this.age = age;
	}

	@Override
	public void dismiss() {
		try {
			// dismissAllowingStateLoss avoids the exception a plain dismiss throws after the host
			// has saved its state; plain dismiss is only the fallback.
			super.dismissAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
			super.dismiss();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (listener != null) {
			listener.onCancel();
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			// super.show throws IllegalStateException once the host has saved its state; the
			// fallback adds the fragment with commitAllowingStateLoss instead.
			super.show(manager, tag);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			ft.commitAllowingStateLoss();
		}
	}

	private IAgePickerDialogListener listener;
	/**
	 * With no age set, these defaults make OK report "24".
	 */
	private int value1 = 2, value2 = 4;

	public void setOnAgePickerDialogListener(IAgePickerDialogListener listener) {
		this.listener = listener;
	}

	public static interface IAgePickerDialogListener {
		public void onValue(String value);

		public void onCancel();
	}
}
