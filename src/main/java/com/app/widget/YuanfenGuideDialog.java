/*
 * Wraps a guide dialog that closes when its guide layout is tapped or the user touches outside it.
 * show also clears the preference flag so the guide is marked as seen, even when showing the
 * dialog fails.
 */
package com.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.R;
import com.app.util.cache.YYPreferences;

public class YuanfenGuideDialog implements View.OnClickListener {
    Dialog dialog ;
    private Activity activity;
    private RelativeLayout yf_guide_dialog ;
    public YuanfenGuideDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity,R.style.nearby_My_Progress_Dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.yuanfen_novice_guide);
        yf_guide_dialog = (RelativeLayout) dialog.findViewById(R.id.yf_guide_dialog);
        yf_guide_dialog.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        dismiss();
    }

    public void show(){
        // Exceptions from showing are swallowed, and the preference flag below is still cleared.
        try {
            dialog.show();
        }catch (Exception e){

        }
        YYPreferences.getInstance(activity).setShowYfGuide(false);
    }

    /**
     * hide keeps the dialog so it can be shown again, while dismiss releases it.
     */
    public void hide(){
        dialog.hide();
    }


    public void dismiss(){
        dialog.dismiss();
    }
}
