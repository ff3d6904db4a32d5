/*
 * Fragment that shows one message line built from a GetHNInfoResponse: onCreateView inflates the
 * layout and keeps the message TextView, which setTextMessage then fills.
 */
package com.app.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;
import com.app.model.GetHNInfoResponse;

public class SettingSeeMatchermakerFragment extends Fragment {
    private View v;
    private TextView message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_see, container, false);
        message = (TextView) v.findViewById(R.id.see_message);
        return v;
    }

    /**
     * Must be called after onCreateView, since it writes to message; a null info leaves the text
     * unchanged.
     */
    public void setTextMessage(GetHNInfoResponse info) {
        String s = getString(R.string.str_hongniang_see_message);
        if (null == info){
            return;
        }
        String time = info.getTime();
        // The string resource is a format template filled with the time first and the count
        // second.
        String strMessage = String.format(s, time, info.getCount());
        message.setText(strMessage);
    }
}
