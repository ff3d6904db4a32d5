/*
 * Shows a titled wheel picker over a string array and reports the chosen entry. The caller sets
 * the title resource, the values, the start position and a listener before show(), and show() only
 * toasts when no values were given. Each wheel change updates position; OK resolves itemText from
 * values[position] and passes both to onValue, while Cancel and back-cancel call onCancel. Title,
 * values, position and itemText go through instance state and come back in onCreate; the listener
 * does not.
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
import android.widget.TextView;

import com.app.R;
import com.app.util.Tools;

public class PickerDialog extends DialogFragment{
	private int strResId;
	private IPickerViewDialogListener listener;
	private String[] displayedValues = null;
	private int position = 0;// 记录用户所选中的item
	private String itemText;// 记录用户所选中的item

	public static PickerDialog newInstance() {
		PickerDialog bDialog = new PickerDialog();
		return bDialog;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// itemText is also restored in onCreate; reading it here repeats that.
		if (savedInstanceState != null) {
			itemText = savedInstanceState.getString("itemText");
		}
		View v = inflater.inflate(R.layout.picker_dialog_layout, container,
				false);
		final TextView dialogTitle = (TextView) v.findViewById(R.id.dialog_title);
		dialogTitle.setText(strResId);
		PickerView picker = (PickerView) v.findViewById(R.id.picker_view);
		if (displayedValues != null) {
			// The range runs over array indices, for example three values give 0 to 2.
			picker.setMaxValue(displayedValues.length - 1);
			picker.setMinValue(0);
			picker.setDisplayedValues(displayedValues);
		}
		picker.setFocusable(true);
		picker.setFocusableInTouchMode(true);
		picker.setOnValueChangedListener(new PickerView.OnValueChangeListener() {

			@Override
			public void onValueChange(PickerView picker, int oldVal, int newVal) {
				position = newVal;
			}
		});
		Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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
				// A position of -1, reachable only through setPosition, skips the callback but
				// still closes. An index past the array keeps the earlier itemText from
				// setItemText or the saved state.
				if (listener != null && position != -1) {
					if (displayedValues != null
							&& position < displayedValues.length) {
						PickerDialog.this.itemText = displayedValues[position];
					}
					listener.onValue(itemText, position);
				}
				dismiss();
			}
		});
		// Applied after the range is set, so the stored or restored index falls inside it.
		picker.setValue(position);
		return v;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores everything onSaveInstanceState wrote; the listener is not among it.
		if (savedInstanceState != null) {
			itemText = savedInstanceState.getString("itemText");
			strResId = savedInstanceState.getInt("title");
			position = savedInstanceState.getInt("position");
			displayedValues = savedInstanceState
					.getStringArray("displayedValues");
		}
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AgePickerTheme);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putString("itemText", itemText);
			outState.putInt("title", strResId);
			outState.putInt("position", position);
			outState.putCharSequenceArray("displayedValues", displayedValues);
		}
	}
	
	public void setTitle(int strResId) {
		this.strResId = strResId;
	}

	public void setItemText(String itemText) {
		this.itemText = itemText;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	public void setDisplayedValues(String[] displayedValues) {
		this.displayedValues = displayedValues;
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
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (listener != null) {
			listener.onCancel();
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Without values there is nothing to pick, so the dialog is not shown.
		if (displayedValues == null) {
			Tools.showToast( "setDisplayedValues没有设置数据");
		} else {
			try {
				super.show(manager, tag);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				// Fallback when the state is already saved: add the fragment and commit with
				// possible state loss.
				final FragmentTransaction ft = manager.beginTransaction();
				ft.add(this, tag);
				ft.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * The listener is held only in this instance and is gone after the fragment is recreated.
	 */
	public void setOnPickerViewDialogListener(IPickerViewDialogListener listener) {
		this.listener = listener;
	}

	public interface IPickerViewDialogListener {
		public void onValue(String item, int position);

		public void onCancel();
	}
}
