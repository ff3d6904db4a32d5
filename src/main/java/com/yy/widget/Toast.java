/*
 * A toast replacement that adds a TextView straight to the WindowManager as a TYPE_TOAST window.
 * makeText turns the duration constants into milliseconds and fills in the fields. show removes
 * any current window, schedules mHide to call cancel after mInterval, then builds the view and
 * adds it with non-focusable, non-touchable layout parameters. cancel clears the pending hide, the
 * window, mHandler and mView, so each show builds a new TextView. Most setters only store values
 * for the next show; setText and setTextColor also update the TextView from the last show.
 */
package com.yy.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.yy.R;

/**
 * 提示类
 *
 */
public final class Toast
{
    /**
     * makeText maps LENGTH_LONG to 3000 ms and LENGTH_SHORT to 2000 ms. Any other duration is
     * taken as milliseconds, so 5000 stays 5000.
     */
    public static final int LENGTH_LONG = 1;
    public static final int LENGTH_SHORT = 0;

    private final Context mContext;
    private Drawable mBgDrawable;
    public int mGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private Handler mHandler;
    private CharSequence mText;
    private float mTextSize = 14;
    private int mColor = Color.WHITE;
    /**
     * Display time in milliseconds. A value of -1 makes show do nothing.
     */
    private long mInterval = 2000;
    private int mX = 0;
    private int mY = 0;
    private View mView;
    private final WindowManager mWM;

    /**
     * show posts this with a delay, so the toast removes itself once mInterval has passed.
     */
    private final Runnable mHide = new Runnable()
    {
        @Override
        public void run()
        {
            cancel();
        };
    };

    public Toast(Context context)
    {
        mContext = context;
        // Default vertical offset, which setOffset or the three-argument setGravity can overwrite.
        mY = context.getResources().getDimensionPixelSize(R.dimen.toast_y_offset);
        mWM = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        setBackground(android.R.drawable.toast_frame);
    }

    public static Toast makeText(Context context,
                                 CharSequence charSequence, int duration)
    {
        // A gravity of -1 keeps the default bottom-centre position.
        return makeText(context, charSequence, -1, duration);
    }

    public static Toast makeText(Context context,
                                 CharSequence charSequence, int gravity, int duration)
    {
        long interval = duration;
        if (duration == 1)
            interval = 3000;
        else if (duration == 0)
            interval = 2000;

        Toast toast = new Toast(context);
        toast.setText(charSequence);
        toast.setInterval(interval);
        // Only a gravity above -1 replaces the default.
        if (gravity > -1)
            toast.setGravity(gravity);
        return toast;
    }

    public final void show()
    {
        if (mInterval != -1)
        {
            // Cancelling first removes the window from a previous show and drops its pending hide,
            // so that old callback cannot remove the new window. A fresh Handler is then created
            // on the calling thread.
            cancel();
            if (mHandler == null)
                mHandler = new Handler();
            mHandler.postDelayed(mHide, mInterval);
            if (mView == null)
            {
                mView = new TextView(mContext);
                // The view gets this id so that findViewById on the view itself returns the same
                // TextView.
                mView.setId(R.id.yy_toast_id);
            }

            mView.setBackgroundDrawable(mBgDrawable);

            textView = (TextView) mView.findViewById(R.id.yy_toast_id);
            if (textView != null)
            {
                textView.setGravity(Gravity.CENTER);
                textView.setText(mText);
                textView.setTextColor(mColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            }
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

            // Because the window is not focusable and not touchable, key and touch input go to the
            // windows beneath it.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            layoutParams.format = -3; // 半透明格式

            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            layoutParams.windowAnimations = android.R.style.Animation_Toast;

            layoutParams.gravity = mGravity;
            layoutParams.x = mX;
            layoutParams.y = mY;
            mWM.addView(mView, layoutParams);
        }
    }

    public final void setTextColor(int color)
    {
        mColor = color;
        if (textView != null)
            textView.setTextColor(color);
    }

    public final void setInterval(long length)
    {
        mInterval = length;
    }

    public void setText(int resId)
    {
        setText(mContext.getText(resId));
    }

    public void setText(CharSequence text)
    {
        mText = text;
        if (textView != null)
            textView.setText(text);
    }

    public final void cancel()
    {
        if (mHandler != null)
        {
            mHandler.removeCallbacks(mHide);
            mHandler = null;
        }
        if ((mView != null) && (mWM != null))
        {
            // removeView needs mView to still be attached from the last show; clearing it
            // afterwards lets repeated cancel calls skip this step.
            mWM.removeView(mView);
            mView = null;
        }
    }

    public final void setGravity(int gravity)
    {
        mGravity = gravity;
    }

    public final void setOffset(int xOffset, int yOffset)
    {
        mX = xOffset;
        mY = yOffset;
    }

    public void setGravity(int cGravity, int xOffset, int yOffset)
    {
        mGravity = cGravity;
        mX = xOffset;
        mY = yOffset;
    }

    // 该方法默认使用的drawable资源文件为android.R.drawable.toast_frame
    public final void setBackground(int resId)
    {
        // The drawable is applied only at the next show; the constructor sets the platform toast
        // frame as the default.
        mBgDrawable = mContext.getResources().getDrawable(resId);
    }

    /**
     * Holds the TextView built by the last show. cancel leaves it set, so setText and setTextColor
     * keep writing to it after the window is gone.
     */
    private TextView textView;

    /**
     * The size is treated as sp and applied at the next show.
     */
    public final void setTextSize(int size)
    {
        mTextSize = size;
    }
}
