/*
 * A DialogFragment that shows a YYNotification's title, its message rendered as HTML, and a row of
 * equal-width buttons. newInstance stores the notification and an optional message colour in the
 * arguments. setListButtonText supplies the button labels and the click listener, and it must be
 * called before onCreateView, which builds the buttons from that list. The labels survive
 * recreation through onSaveInstanceState and onCreate under "listButtonText", but the listener is
 * not saved, so clicks report nothing until setListButtonText is called again. The show and
 * dismiss overrides fall back to paths that allow state loss.
 */
package com.yy.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.R;
import com.yy.model.YYNotification;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;

/**
 * 通知类型窗口
 *
 */
public class NotificationDialog extends DialogFragment {

    private IOnClikDialogButtonListener listener;
    private ArrayList<String> mListButtonText;

    public static NotificationDialog newInstance(YYNotification notification) {
        // A colour of 0 means no custom colour, so the key is left out of the arguments.
        return newInstance(notification, 0);
    }
    public static NotificationDialog newInstance(YYNotification notification, int msgTextColor) {
        NotificationDialog frag = new NotificationDialog();
        Bundle args = new Bundle();
        args.putSerializable("notification", notification);
        // With the key absent, onCreateView reads 0 and keeps the layout's colour. As a result,
        // the colour value 0 itself can never be applied.
        if (msgTextColor != 0) args.putInt("msgTextColor", msgTextColor);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The labels are read again here under the same key that onCreate uses.
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            mListButtonText = savedInstanceState.getStringArrayList("listButtonText");
        }
        // The arguments must come from newInstance; without them the notification cannot be read.
        final YYNotification notification = (YYNotification) getArguments().getSerializable("notification");
        int msgTextColor = getArguments().getInt("msgTextColor", 0);

        View v = inflater.inflate(R.layout.notification_dialog_layout, container, false);

        TextView titleView = (TextView)v.findViewById(R.id.dialog_title);
        TextView messageView = (TextView)v.findViewById(R.id.dialog_message);
        if (msgTextColor != 0) messageView.setTextColor(msgTextColor);

        String sTitle = notification.getNotifTitle();
        // When the title is empty, the title and its divider keep their layout visibility.
        if (!StringUtils.isEmpty(sTitle)) {
            titleView.setText(sTitle);
            titleView.setVisibility(View.VISIBLE);
            v.findViewById(R.id.dialog_title_divider).setVisibility(View.VISIBLE);
        }

        String sMessage = notification.getNotifMessage();
        if (!StringUtils.isEmpty(sMessage)) {
            // The message is parsed as HTML, so markup in it renders as formatting rather than
            // showing as literal text.
            messageView.setText(Html.fromHtml(sMessage));
            messageView.setVisibility(View.VISIBLE);
        }

        if (mListButtonText != null) {
            LinearLayout btnLayout = (LinearLayout)v.findViewById(R.id.button_layout);
            // The position counts only buttons actually added. For example, labels ["OK", "",
            // "Cancel"] give Cancel position 1, not 2, so the listener's index refers to the
            // visible buttons, not to the list.
            int buttonPosition = 0;
            for (String btnText : mListButtonText) {
                if (!StringUtils.isEmpty(btnText)) {
                    // The button is inflated without a parent. addView then gives it default
                    // LinearLayout.LayoutParams, which is what makes the cast below valid.
                    Button button = (Button)inflater.inflate(R.layout.dialog_button, null);
                    button.setText(btnText);
                    btnLayout.addView(button);

                    button.setTag(buttonPosition);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A click only reports to the listener. The dialog stays open unless
                            // the listener dismisses it.
                            if (listener != null) listener.OnClick(NotificationDialog.this, notification, v, (Integer)v.getTag());
                        }
                    });

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)button.getLayoutParams();
                    // Giving every button a weight of 1 splits the row equally among them.
                    layoutParams.weight = 1f;
                    buttonPosition++;
                }
            }
        }

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mListButtonText = savedInstanceState.getStringArrayList("listButtonText");
        }
        // STYLE_NO_TITLE removes the window title bar; a theme of 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list, which may be null, is saved so the recreated fragment builds the same buttons.
        if (outState != null) outState.putStringArrayList("listButtonText", mListButtonText);
    }

    @Override
    public void dismiss() {
        try {
            // Dismissing while allowing state loss avoids throwing after the host has saved its
            // state. Any failure falls back to a plain dismiss.
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            super.dismiss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch(IllegalStateException e) {
            e.printStackTrace();
            // If super.show throws, for example after the host saved its state, the fragment is
            // added in a new transaction committed with state loss allowed. Failures there are
            // only logged.
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            try {
                ft.commitAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling, for example with Back, reaches the listener through this override; button
        // clicks use OnClick instead.
        if (listener != null) listener.onCancel(this);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Returns -1 when super.show throws; otherwise it returns the commit id from super.show.
        int show = -1;
        try {
            show = super.show(transaction, tag);
        } catch(IllegalStateException e) {
            e.printStackTrace();
        }
        return show;
    }

    public void setListButtonText(ArrayList<String> listButtonText, IOnClikDialogButtonListener listener) {
        mListButtonText = listButtonText;
        this.listener = listener;
    }

    public interface IOnClikDialogButtonListener {
        void OnClick(NotificationDialog dialog, YYNotification notification, View v, int buttonPosition);
        void onCancel(NotificationDialog dialog);
    }

}
