/*
 * A modal busy indicator built on Dialog. onCreate inflates the layout and looks up the spinner
 * and message views. show starts the spinner and writes the stored message into its view, so a
 * message passed to setMessage appears only on the next show. dismiss closes the window and then,
 * on a later pass of the message loop, stops and hides the spinner. Pressing Back and tapping the
 * close area both make the dialog cancelable again and notify the optional IOnBackCancelListener.
 */
package com.yy.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.R;
import com.yy.util.string.StringUtils;

/**
 * 加载窗口
 */
public class LoadingDialog extends Dialog {

    private LoadImageView progressBarView;
    /**
     * Default text. onCreate replaces it only when the saved state carries the "notifMessage" key.
     */
    private String sMessage = "正在加载数据...";
    private TextView messageView;
    private IOnBackCancelListener listener = null;

    public interface IOnBackCancelListener {
        void onBackCancel(DialogInterface dialog);
    }

    public LoadingDialog(Context context) {
        super(context, R.style.alert_dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            sMessage = savedInstanceState.getString("notifMessage", sMessage);
        }

        setContentView(R.layout.loading_dialog_layout);

        messageView = (TextView)findViewById(R.id.loading_message);
        progressBarView = (LoadImageView)findViewById(R.id.loading_dialog_progressBar);

        LinearLayout closeDialog = ((LinearLayout)findViewById(R.id.loading_dialog_close));
        closeDialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is made cancelable again before dismissing, because a touch-down in
                // onTouchEvent may have turned cancelling off.
                setCancelable(true);
                dismiss();
                if (listener != null) listener.onBackCancel(LoadingDialog.this);
            }
        });
    }

    public void setMessage(String message) {
        sMessage = message;
    }

    @Override
    public void dismiss()
    {
        // Returning early skips posting the spinner cleanup when the window is already gone.
        if (!isShowing()) return;
        try
        {
            super.dismiss();
            // The Handler belongs to the calling thread's looper, so the spinner is stopped and
            // hidden after the current message on that thread finishes.
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    if (progressBarView != null) {
                        progressBarView.onRun(false);	//停止动画
                        progressBarView.destroyDrawingCache();	//清除所有缓存
                        progressBarView.setVisibility(View.GONE);
                    }
                }
            });

        }
        catch (Exception e)
        {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch-down that reaches the dialog's own handler clears the cancelable flag, so
            // super.onTouchEvent cannot cancel the dialog on that tap; only the close area or Back
            // turn it on again.
            setCancelable(false);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Cancelling is re-enabled so super.onBackPressed can close the dialog even after a touch
        // disabled it; the listener hears of it before the dialog closes.
        setCancelable(true);
        if (listener != null) listener.onBackCancel(LoadingDialog.this);
        super.onBackPressed();
    }

    @Override
    public void show() {
        // Any exception from super.show is swallowed, and the spinner code below still runs.
        try {
            super.show();
        } catch (Exception e) {
        }

        // These views are null until onCreate has run, which Dialog.show triggers the first time.
        // An empty message leaves the message view at its layout default.
        if (progressBarView != null) {
            progressBarView.onRun(true);	//启动动画
            progressBarView.setVisibility(View.VISIBLE);
            if (messageView != null && !StringUtils.isEmpty(sMessage)) {
                messageView.setText(sMessage);
                messageView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setOnBackCancelListener(IOnBackCancelListener listener) {this.listener = listener;}
}
