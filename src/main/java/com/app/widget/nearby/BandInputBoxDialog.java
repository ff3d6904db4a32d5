package com.app.widget.nearby;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.app.R;
import com.app.util.Tools;

import java.util.Random;

/**
 * Input box for a nearby leave-message (nearby_band_input_box_dialog): a text field with a
 * character counter and sure/cancel buttons. Each show() prefills one of the built-in templates
 * (R.array.msg_built); sure hands the text to the listener with isTemplate 1 when it is still a
 * template word for word, else 0.
 */
public class BandInputBoxDialog extends Dialog implements View.OnClickListener {

	/** Longest message the box accepts. */
	private static final int MAX_LENGTH = 140;

	private BandInputBoxClickListener listener;
	private EditText etContent;
	private TextView tvSize;
	private String[] templates;
	private int type;
	private String uid;

	public interface BandInputBoxClickListener {
		void onBandInputBoxClickListener(int type, String msgContent, String uid, int isTemplate);
	}

	public BandInputBoxDialog(Context context) {
		super(context, R.style.nearby_alert_dialog);
		setContentView(R.layout.nearby_band_input_box_dialog);
		templates = context.getResources().getStringArray(R.array.msg_built);
		etContent = (EditText) findViewById(R.id.et_input_dialog_content);
		tvSize = (TextView) findViewById(R.id.tv_input_dialog_size);
		etContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_LENGTH) });
		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tvSize.setText(s.length() + "/" + MAX_LENGTH);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		findViewById(R.id.btn_input_dialog_cancel).setOnClickListener(this);
		findViewById(R.id.btn_input_dialog_sure).setOnClickListener(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	public void setBandInputBoxClickListener(BandInputBoxClickListener listener) {
		this.listener = listener;
	}

	/**
	 * @param type the publish type handed back to the listener (2 = new leave-message)
	 * @param uid the user the message is for ("0" for none)
	 */
	public void show(int type, String uid) {
		this.type = type;
		this.uid = uid;
		String text = templates.length > 0 ? templates[new Random().nextInt(templates.length)] : "";
		etContent.setText(text);
		etContent.setSelection(etContent.length());
		tvSize.setText(etContent.length() + "/" + MAX_LENGTH);
		etContent.requestFocus();
		show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_input_dialog_sure) {
			String content = etContent.getText().toString().trim();
			if (content.length() == 0) {
				Tools.showToast(getContext().getString(R.string.please_input_content));
				return;
			}
			int isTemplate = 0;
			for (String template : templates) {
				if (template.equals(content)) {
					isTemplate = 1;
					break;
				}
			}
			dismiss();
			if (listener != null) {
				listener.onBandInputBoxClickListener(type, content, uid, isTemplate);
			}
		} else if (id == R.id.btn_input_dialog_cancel) {
			dismiss();
		}
	}

	@Override
	public void dismiss() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
		}
		super.dismiss();
	}
}
