/*
 * Restyles the inherited chat screen's title bar after the parent builds its views, and sends a
 * tap on the bar's left side to the hosting activity's goBack.
 */
package com.fenlelio.fragment;

import android.view.View;

import com.easemob.easeui.ui.EaseChatFragment;
import com.fenlelio.R;
import com.fenlelio.activity.ChatT;

public class ChatFragment extends EaseChatFragment {

    private ChatT appT;

    @Override
    public void setUpView() {
        super.setUpView();

        titleBar.setTitle("客服");
        titleBar.setLeftImageResource(R.drawable.navi_back);
        titleBar.setBackgroundDrawable(R.drawable.navi_bg2);

        // This cast throws ClassCastException unless the host is a ChatT; the reference is kept in
        // a field so the click listener can reach it later.
        appT = (ChatT) getActivity();
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appT.goBack();
            }
        });
    }
}
