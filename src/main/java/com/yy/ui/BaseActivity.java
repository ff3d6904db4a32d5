/*
 * Base FragmentActivity that gives every screen shared behaviour. Open and close transition
 * animations are read from intent extras, UmsAgent page statistics are sent on resume and pause,
 * and screen density is saved and restored into BaseApplication. It also offers helpers for a
 * single notification dialog, a loading dialog, a picture insertion dialog, bitmap release across
 * a view tree, and Baidu location start and stop. Animation setup runs in onCreate and again after
 * finish, while location options are applied lazily on the first startLocation call.
 */
package com.yy.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.wbtech.ums.UmsAgent;
import com.yy.BaseApplication;
import com.yy.R;
import com.yy.model.YYNotification;
import com.yy.util.BaseTools;
import com.yy.widget.InsertPictureDialog;
import com.yy.widget.LoadingDialog;
import com.yy.widget.NotificationDialog;

import java.util.ArrayList;

/**
 * All activity should extends this BaseActivity
 * 
 */
public abstract class BaseActivity extends FragmentActivity {
    public Context mContext;
    public static final String EXTRA_OPEN_ANIM_IN = "extra_open_anim_in";

    /**
     * Used as the open animation when the intent has no EXTRA_OPEN_ANIM_IN. configCloseAnimation
     * picks the matching slide-out only when this slide-in was used.
     */
    protected int mDefaultOpenAnimationIn = R.anim.activity_slide_in_right;
    public static final String EXTRA_OPEN_ANIM_OUT = "extra_open_anim_out";
    public static final String EXTRA_CLOSE_ANIM_IN = "extra_close_anim_in";
    public static final String EXTRA_CLOSE_ANIM_OUT = "extra_close_anim_out";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (BaseApplication.processGuarder == null) {
        }
        // Called directly so the density values saved in onSaveInstanceState are back in
        // BaseApplication before onCreate returns; with a null bundle it does nothing.
        onRestoreInstanceState(savedInstanceState);
        // The application context is kept, not the activity itself.
        mContext = getApplicationContext();
        configOpenAnimation();
    }

    private void configOpenAnimation() {
        // An extra of -1 turns the override off. Otherwise the outgoing animation defaults to
        // activity_no_anim, so with no extras the pair is slide_in_right and no_anim.
        int openAnimInRes = getIntent().getIntExtra(EXTRA_OPEN_ANIM_IN, mDefaultOpenAnimationIn);
        if (openAnimInRes != -1) {
            int openAnimOutRes = getIntent().getIntExtra(EXTRA_OPEN_ANIM_OUT, R.anim.activity_no_anim);

            overridePendingTransition(openAnimInRes, openAnimOutRes);
        }
    }

    private void configCloseAnimation() {
        int closeAnimOutRes = getIntent().getIntExtra(EXTRA_CLOSE_ANIM_OUT, -1);
        // Without an explicit close animation, a screen opened with the default slide_in_right
        // closes with slide_out_right. Any other open animation leaves closeAnimOutRes at -1, and
        // no override is made.
        if (closeAnimOutRes == -1) {
            int openAnimInRes = getIntent().getIntExtra(EXTRA_OPEN_ANIM_IN, mDefaultOpenAnimationIn);
            if (openAnimInRes != -1 && openAnimInRes == R.anim.activity_slide_in_right) {
                closeAnimOutRes = R.anim.activity_slide_out_right;
            }
        }
        if (closeAnimOutRes != -1) {
            int closeAnimInRes = getIntent().getIntExtra(EXTRA_CLOSE_ANIM_IN, R.anim.activity_no_anim);

            overridePendingTransition(closeAnimInRes, closeAnimOutRes);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // If the back handling throws, the stack trace is printed and finish() is called so the
        // screen still closes.
        try {
            super.onBackPressed();
            configCloseAnimation();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() because overridePendingTransition only affects the transition
        // that finish starts.
        configCloseAnimation();
    }

    /**
     * Paired with UmsAgent.onLeave in onPause. The page is identified by getActivityName, the
     * simple class name of the subclass.
     */
    @Override
    public void onResume() {
        // 客户端统计用
        UmsAgent.onCome(mContext, getActivityName());
        super.onResume();
    }

    @Override
    public void onPause() {
        // 客户端统计用
        UmsAgent.onLeave(mContext);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 统计需要用到，以此来判断页面的切换
     * 
     * @return
     */
    public String getActivityName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            BaseApplication basicCache = BaseApplication.getInstance();
            // The keys densityDpi and density must match those read in onRestoreInstanceState.
            outState.putInt("densityDpi", basicCache.getDensityDpi());
            outState.putFloat("density", basicCache.getDensity());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            super.onRestoreInstanceState(savedInstanceState);
            BaseApplication basicCache = BaseApplication.getInstance();
            // If the application singleton is not set yet, it is taken from the application
            // context and registered before the densities are written into it.
            if (basicCache == null) {
                basicCache = (BaseApplication) getApplicationContext();
                basicCache.setInstance(basicCache);
            }
            basicCache.setDensityDpi(savedInstanceState.getInt("densityDpi"));
            basicCache.setDensity(savedInstanceState.getFloat("density"));
        }
    }

    /**
     * Shows a notification dialog with the message and a single 关闭 button, which closes it through
     * the default listener of showNotificationDialog.
     */
    public void showMessageDialog(String message) {
        YYNotification notification = new YYNotification();
        notification.setNotifMessage(message);

        ArrayList<String> listButtonText = new ArrayList<String>();
        listButtonText.add("关闭");
        notification.setListButtonText(listButtonText);
        showNotificationDialog(notification);
    }

    public void showNotificationDialog(YYNotification notification) {
        showNotificationDialog(notification, null);
    }

    public void showNotificationDialog(YYNotification notification,
            NotificationDialog.IOnClikDialogButtonListener listener) {
        // A null notification shows nothing. Any fragment tagged "dialog" is removed in the same
        // transaction, and the transaction goes on the back stack, so only one such dialog is
        // shown and Back removes it.
        if (notification != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            // Create and show the dialog.
            NotificationDialog newFragment = NotificationDialog.newInstance(notification);
            // Type 1 makes the dialog non-cancelable, so Back and outside touches do not dismiss
            // it.
            if (notification.getNotifType() == 1) {
                newFragment.setCancelable(false);
            }
            // With no listener, every button simply dismisses the dialog, and cancel does nothing.
            if (listener == null) {
                newFragment.setListButtonText(notification.getListButtonText(),
                        new NotificationDialog.IOnClikDialogButtonListener() {
                    @Override
                    public void OnClick(NotificationDialog dialog, YYNotification notification, View v,
                            int buttonPosition) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(NotificationDialog dialog) {
                    }
                });
            } else {
                newFragment.setListButtonText(notification.getListButtonText(), listener);
            }
            newFragment.show(ft, "dialog");
        }
    }

    /**
     * Holds only the most recently shown loading dialog; getLoadingDialog returns null until
     * showLoadingDialog has run.
     */
    private LoadingDialog mLoadingDialog;

    public LoadingDialog getLoadingDialog() {
        return mLoadingDialog;
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    public void showLoadingDialog(String message) {
        // The previous dialog is dismissed first, so replacing the reference does not leave it
        // showing with no way to close it.
        try {
            // close current dialog
            dismissLoadingDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setMessage(message);
        mLoadingDialog.show();
    }

    public void showInsertPictureDialog(InsertPictureDialog.InsertionPictureOnFinishListener listener) {
        // Defaults to upload type 1 with cropping enabled.
        showInsertPictureDialog(1, true, listener);
    }

    public void showInsertPictureDialog(int uploadType, boolean isCrop,
            InsertPictureDialog.InsertionPictureOnFinishListener listener) {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction. We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("InsertPicDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        InsertPictureDialog insertPictureDialog = InsertPictureDialog.newInstance(uploadType, isCrop);
        insertPictureDialog.setOnFinishListener(listener);
        insertPictureDialog.show(ft, "InsertPicDialog");
    }

    /**
     * A null group is ignored. Otherwise the bitmaps are released and a collection is requested
     * 100 ms later.
     */
    protected void destroyViewGroupAndGC(ViewGroup viewGroup) {
        if (viewGroup != null) {
            destroyViewGroup(viewGroup);
            gc();
        }
    }

    /**
     * gc，清除内存资源
     */
    protected void gc() {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                System.gc();
            }
        }, 100);
    }

    /**
     * Walks the children depth-first and recycles the bitmaps of ImageView drawables and of every
     * child's background, so none of these views may be drawn again afterwards. AdapterView does
     * not support removeAllViews, so its children are left attached.
     */
    protected void destroyViewGroup(final ViewGroup viewGroup) {
        View view;
        final int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                destroyViewGroup((ViewGroup) view);
            } else if (view instanceof ImageView) {
                destroyDrawable(((ImageView) view).getDrawable());
            }
            if (view != null) {
                destroyDrawable(view.getBackground());
            }
        }

        if (!(viewGroup instanceof AdapterView)) {
            viewGroup.removeAllViews();
        }
    }

    /**
     * 回收drawable所持有的bitmap
     * 
     * @param drawable
     */
    private void destroyDrawable(final Drawable drawable) {
        // Only a BitmapDrawable holds a bitmap to recycle; other drawable types and bitmaps that
        // are already recycled are skipped.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            final BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
            if (bmpDrawable != null) {
                Bitmap bitmap = bmpDrawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    private LocationClient mLocClient = null;
    private boolean mLocationInit;
    /**
     * This is false and is initialized before mScanSpan, so mScanSpan is 0, which means a single
     * fix. In continuous mode it would be 600000 ms.
     */
    private boolean mLocationSequency = false;
    // 设置为0表示只定位一次；连续定位时每10分钟定位一次
    private int mScanSpan = mLocationSequency ? 10 * 60 * 1000 : 0;

    /**
     * Options are applied only until one attempt succeeds; if setLocationOption failed, the next
     * call tries again.
     */
    protected void startLocation() {
        // location config
        if (mLocClient == null || !mLocationInit) {
            mLocClient = ((BaseApplication) getApplication()).getLocationClient();
            setLocationOption();
        }
        // In single-fix mode, an explicit requestLocation follows the start. When the options
        // could not be set, a toast is shown instead.
        if (mLocationInit) {
            mLocClient.start();
            if (!mLocationSequency && mLocClient.isStarted()) {
                mLocClient.requestLocation();
            }
        } else {
            BaseTools.showToast("请设置定位相关的参数");
        }
    }

    private void setLocationOption() {
        try {
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
            option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
            option.setScanSpan(mScanSpan);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
            option.setNeedDeviceDirect(false);// 可选，设置是否需要设备方向结果
            option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要

            mLocClient.setLocOption(option);
            // Set only when setLocOption succeeded; startLocation checks this flag before
            // starting.
            mLocationInit = true;
        } catch (Exception e) {
            e.printStackTrace();
            mLocationInit = false;
        }
    }

    public void stopLocation() {
        // Fetches the client from the application if startLocation never ran. Any exception from
        // stop is printed and ignored.
        if (mLocClient == null) {
            mLocClient = ((BaseApplication) getApplication()).getLocationClient();
        }
        try {
            mLocClient.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
