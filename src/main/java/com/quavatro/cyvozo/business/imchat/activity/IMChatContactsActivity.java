/*
 * Single-page host for the chat contact list. initPage builds a ViewParam carrying the pv_enter
 * and pv_sub intent extras and opens IMChatListView with it. openPage fills the container, wires
 * the page's fx view to close the screen and marks the page shown. onDestroy then calls
 * DMGT.openMainIfNotStarted.
 */
package com.quavatro.cyvozo.business.imchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.imchat.view.IMChatListView;
import com.quavatro.cyvozo.common.util.ViewFactory;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity;
import com.quavatro.cyvozo.mechanism.route.DMGT;

public class IMChatContactsActivity extends OnePageSwipebackActivity implements View.OnClickListener {

    private static final String TAG = IMChatContactsActivity.class.getSimpleName();

    @Override
    protected void initPage() {
        ViewParam pram = new ViewParam();
        Intent intent = getIntent();
        // Without an intent, no extras bundle is attached and the page opens with a bare param.
        if (intent != null) {
            Bundle b = new Bundle();
            b.putString("pv_enter", intent.getStringExtra("pv_enter"));
            b.putString("pv_sub", intent.getStringExtra("pv_sub"));
            pram.extras = b;
        }
        openPage(IMChatListView.class, pram);
    }

    @Override
    protected void openPage(Class<?> pageClass, ViewParam param) {
        if (pageClass != null) {
            // currentView is set even when creation returns null. Only a non-null view is added.
            CyvoZoBaseView contentView = ViewFactory.createView(this, pageClass, param);
            this.currentView = contentView;
            if (contentView != null) {
                getContainerView().addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The page layout needs a view with id fx, because the result of findViewById is
                // used without a null check.
                contentView.findViewById(R.id.fx).setOnClickListener(this);
                contentView.markShown();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy on every destroy, not only after the fx close button.
        DMGT.openMainIfNotStarted(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fx:
                finish();
                break;
        }
    }
}
