/*
 * Shows a frameless dialog with a title, an optional message and a single text field, and passes
 * the outcome to an IBtnOnClickListener. The newInstance overloads put the texts and an optional
 * length limit in the arguments Bundle. onCreateView reads them back to build the view, set up the
 * optional live character counter and wire the close and OK buttons. OK hands non-empty text to
 * onOk, the close button calls onCancel, and a system cancel calls onBackCancel, each after a null
 * check on the listener. show falls back to a state-loss commit when the normal call throws
 * IllegalStateException, and dismiss tries dismissAllowingStateLoss first.
 */
package com.app.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.util.Tools;
import com.yy.util.string.StringUtils;

public class EditTextDialog extends DialogFragment {

    /**
     * Set by newInstance for this instance only. It is not kept in the arguments Bundle.
     */
    private IBtnOnClickListener mListener;

    /**
     * Delegates with an empty message and a maxTextLength of 0, which turns off both the length
     * filter and the counter.
     */
    public static EditTextDialog newInstance(String title, String defaultText, IBtnOnClickListener listener) {
        return newInstance(title, "", defaultText, 0, listener);
    }

    public static EditTextDialog newInstance(String title, String defaultText, int maxTextLength, IBtnOnClickListener listener) {
        return newInstance(title, "", defaultText, maxTextLength, listener);
    }

    public static EditTextDialog newInstance(String title, String dialogMsg, String defaultText, IBtnOnClickListener listener) {
        return newInstance(title, dialogMsg, defaultText, 0, listener);
    }

    public static EditTextDialog newInstance(String title, String dialogMsg, String defaultText, int maxTextLength, IBtnOnClickListener listener) {
        EditTextDialog feedBackContactDialog = new EditTextDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("defaultText", defaultText);
        args.putString("dialogMsg", dialogMsg);
        args.putInt("maxTextLength", maxTextLength);
        feedBackContactDialog.setArguments(args);
        // A fragment recreated from its arguments has a null listener, and its buttons then only
        // hide the keyboard and dismiss.
        feedBackContactDialog.mListener = listener;
        return feedBackContactDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame and a translucent theme, so the inflated layout supplies all the visible
        // chrome.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.edittext_dialog_layout, container, false);
        final String defaultText = getArguments().getString("defaultText");
        String title = getArguments().getString("title");
        String dialogMsg = getArguments().getString("dialogMsg");
        int maxTextLength = getArguments().getInt("maxTextLength", 0);

        TextView titleView = (TextView) v.findViewById(R.id.dialog_title);
        titleView.setText(title);
        final EditText contactText = (EditText) v.findViewById(R.id.contact_text);
        // With no default text the field takes focus and the keyboard is forced up at once; with
        // default text the keyboard waits for the user.
        if (StringUtils.isEmpty(defaultText)) {
            contactText.requestFocus();
            InputMethodManager imm = (InputMethodManager)
            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                //强制弹出软键盘
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }
        TextView textLengthView = (TextView) v.findViewById(R.id.text_length);
        if (maxTextLength > 0) {
            // Caps both typed and set text at maxTextLength characters, so a defaultText longer
            // than that is cut.
            contactText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTextLength)});
            textLengthView.setVisibility(View.VISIBLE);
            String format = getString(R.string.str_modify_my_info_dubai_num);
            int numColor = Color.parseColor("#fe7c91");
            // The watcher is added before setText below, so the counter also reflects the default
            // text as soon as the view is built.
            contactText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Example: 12 characters gives "12", and the first 2 characters of the
                    // formatted text are colored; this marks the number only when the format
                    // string begins with it.
                    String currentLength = String.valueOf(s.length());
                    String text = String.format(format, currentLength);
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    style.setSpan(new ForegroundColorSpan(numColor), 0, currentLength.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    textLengthView.setText(style);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        contactText.setText(defaultText);
        if (!StringUtils.isEmpty(defaultText)) {
            // The length filter can truncate defaultText, so the cursor goes to the end of the
            // field's own text. Any error is only logged.
            try {
                contactText.setSelection(contactText.getText().length());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        TextView dialogMsgView = (TextView) v.findViewById(R.id.dialog_msg);
        // Without a message, the view keeps the visibility given in the layout.
        if (!StringUtils.isEmpty(dialogMsg)) {
            dialogMsgView.setText(dialogMsg);
            dialogMsgView.setVisibility(View.VISIBLE);
        }

        ImageView btnClose = (ImageView) v.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancel(v);
                }
                hideSystemSoftInputKeyboard(contactText);
                dismiss();
            }
        });
        v.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Empty input skips onOk but still falls through to hide the keyboard and
                    // dismiss.
                    String content = contactText.getEditableText().toString();
                    if (!StringUtils.isEmpty(content)) {
                        // Only text longer than the limit returns early, leaving the dialog open
                        // after the toast.
                        if (maxTextLength > 0 && content.length() > maxTextLength) {
                            Tools.showToast("输入内容不能大于" + maxTextLength + "个字");
                            return;
                        }
                        if (mListener != null) {
                            mListener.onOk(v, content);
                        }
                    }
                } catch (Exception e) {
                    // An error from reading the text or from onOk is only logged, and the dialog
                    // is still dismissed below.
                    e.printStackTrace();
                }
                hideSystemSoftInputKeyboard(contactText);
                dismiss();
            }
        });
        return v;
    }

    private void hideSystemSoftInputKeyboard(EditText editText) {
        // Uses the application's input method service with the field's window token, so this does
        // not depend on the fragment still having an activity.
        InputMethodManager imm = (InputMethodManager) YYApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resize mode makes the window shrink above the keyboard instead of being covered by it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs for system cancels such as the back key; the close button instead calls dismiss and
        // reports through onCancel(View).
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.onBackCancel(dialog);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // If this throws IllegalStateException, the fragment is added through a new
            // transaction committed with state loss allowed, and a failure there is only logged.
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            try {
                ft.commitAllowingStateLoss();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void dismiss() {
        try {
            // The plain dismiss runs only if the state-loss variant throws.
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            super.dismiss();
        }
    }

    public interface IBtnOnClickListener {
        /**
         * content is never empty when this is called.
         */
        void onOk(View v, String content);

        void onBackCancel(DialogInterface dialog);

        /**
         * Called only from the close button.
         */
        void onCancel(View v);
    }


}
