/*
 * Runs a multi-select list dialog over a serialized list of IdNamePair items. onCreate copies each
 * item's flag into the checks array, or takes the saved array on recreation. Row taps toggle that
 * array, and the adapter draws the checkboxes from it. Only the positive button copies the array
 * back into the items before calling the listener, which is set through a setter rather than the
 * arguments.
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
 * Picks any number of items of an IdNamePair list, starting from each item's isCheck(). Rows use
 * choice_list_item_layout. Taps change a copy of the flags only; OK writes them into the list and
 * hands the whole list to the listener, so cancel and back leave it unchanged.
 */
public class MultiChoiceDialog extends DialogFragment {

	/**
	 * Set only by the setter and not kept in the arguments, so after recreation it is null and the
	 * buttons report nothing.
	 */
	private OnClickMultiChoiceDialogListener listener;
	private ArrayList<IdNamePair> list;
	/**
	 * Working selection, one flag per list index; it, not the items' own flags, drives the rows
	 * until OK.
	 */
	private boolean[] checks;

	public static MultiChoiceDialog newInstance(String title, ArrayList<IdNamePair> list) {
		MultiChoiceDialog dialog = new MultiChoiceDialog();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putSerializable("list", list);
		dialog.setArguments(args);
		return dialog;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = (ArrayList<IdNamePair>) getArguments().getSerializable("list");
		// A missing list yields an empty dialog rather than a null list.
		if (list == null) {
			list = new ArrayList<IdNamePair>();
		}
		checks = new boolean[list.size()];
		for (int i = 0; i < checks.length; i++) {
			checks[i] = list.get(i).isCheck();
		}
		if (savedInstanceState != null) {
			boolean[] saved = savedInstanceState.getBooleanArray("checks");
			// A saved array is used only if its length still matches the list; otherwise the
			// items' own flags are kept.
			if (saved != null && saved.length == checks.length) {
				checks = saved;
			}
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
				// position equals the list index because this ListView has no header rows.
				checks[position] = !checks[position];
				adapter.notifyDataSetChanged();
			}
		});
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString("title"))
				.setView(listView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Writes every flag back; the listener gets the whole list, checked or
						// not.
						for (int i = 0; i < checks.length; i++) {
							list.get(i).setCheck(checks[i]);
						}
						if (listener != null) {
							listener.onClickOk(list);
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The negative button dismisses without a cancel, so this and onCancel
						// never both fire for one close.
						if (listener != null) {
							listener.onClickCancel();
						}
					}
				}).create();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the working flags so a rotation keeps taps not yet confirmed with OK.
		outState.putBooleanArray("checks", checks);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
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
			super.dismissAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
			super.dismiss();
		}
	}

	public void setOnClickMultiChoiceDialogListener(OnClickMultiChoiceDialogListener listener) {
		this.listener = listener;
	}

	public interface OnClickMultiChoiceDialogListener {
		void onClickOk(ArrayList<IdNamePair> list);

		void onClickCancel();
	}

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
			// A focusable or clickable checkbox would take the tap and stop the ListView's item
			// click, so the row click toggles the flag instead.
			checkBox.setFocusable(false);
			checkBox.setClickable(false);
			textView.setText(list.get(position).getName());
			// Drawn from checks rather than the item's isCheck, so recycled rows show the working
			// selection.
			checkBox.setChecked(checks[position]);
			return convertView;
		}
	}
}
