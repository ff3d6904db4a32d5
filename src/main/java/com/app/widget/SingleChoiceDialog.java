/*
 * Shows a titled dialog listing IdNamePair names with one checked at a time, and reports the
 * choice to a listener the caller sets. newInstance packs the title, list and starting index into
 * the arguments, and onCreate unpacks them. onCreateDialog builds the list and buttons around the
 * shared selected index: row taps write it, and the OK button reads it. show and dismiss fall back
 * to transactions that allow state loss, so calls made after the host saved its state still take
 * effect.
 */
package com.app.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.app.R;
import com.app.model.IdNamePair;

import java.util.ArrayList;

/**
 * Picks one item of an IdNamePair list. Rows use choice_list_item_layout; the row at index starts
 * checked. OK hands the checked item (or null when the list is empty) to the listener, cancel and
 * back call onClickCancel.
 */
public class SingleChoiceDialog extends DialogFragment {

	private OnClickSingleChoiceDialogListener listener;
	private ArrayList<IdNamePair> list;
	private int selected;

	public static SingleChoiceDialog newInstance(String title, ArrayList<IdNamePair> list, int index) {
		SingleChoiceDialog dialog = new SingleChoiceDialog();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putSerializable("list", list);
		args.putInt("index", index);
		dialog.setArguments(args);
		return dialog;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing list becomes an empty one, so the adapter and the OK button can index it
		// without null checks.
		list = (ArrayList<IdNamePair>) getArguments().getSerializable("list");
		if (list == null) {
			list = new ArrayList<IdNamePair>();
		}
		selected = getArguments().getInt("index", 0);
		// The current choice survives recreation; the listener does not and must be set again.
		if (savedInstanceState != null) {
			selected = savedInstanceState.getInt("selected", selected);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final ChoiceAdapter adapter = new ChoiceAdapter();
		ListView listView = new ListView(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the shared index changes, and the redraw moves the check mark. Nothing
				// reaches the listener until OK is pressed.
				selected = position;
				adapter.notifyDataSetChanged();
			}
		});
		// Row 0 is already at the top, so only an in-range index above 0 scrolls the list.
		if (selected > 0 && selected < list.size()) {
			listView.setSelection(selected);
		}
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString("title"))
				.setView(listView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							// An out-of-range index yields null instead of an exception; for
							// example, index 5 in a 3-item list, or any index in an empty list.
							listener.onClickOk(selected >= 0 && selected < list.size() ? list.get(selected) : null);
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onClickCancel();
						}
					}
				}).create();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("selected", selected);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Back or a touch outside.
		if (listener != null) {
			listener.onClickCancel();
		}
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
	public void dismiss() {
		try {
			// Tried first so that a dismiss after the state was saved does not throw; plain
			// dismiss is only the fallback.
			super.dismissAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
			super.dismiss();
		}
	}

	public void setOnClickSingleChoiceDialogListener(OnClickSingleChoiceDialogListener listener) {
		this.listener = listener;
	}

	public interface OnClickSingleChoiceDialogListener {
		void onClickOk(IdNamePair idNamePair);

		void onClickCancel();
	}

	/**
	 * Rows read the outer list and selected index directly, so a change to either appears after
	 * notifyDataSetChanged.
	 */
	private class ChoiceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.choice_list_item_layout, parent, false);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.textView);
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			// The row takes the clicks, the box only shows the state.
			checkBox.setFocusable(false);
			checkBox.setClickable(false);
			textView.setText(list.get(position).getName());
			checkBox.setChecked(position == selected);
			return convertView;
		}
	}
}
