package com.quavatro.cyvozo.business.main.ui;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pull-to-refresh gate for the home tabs: a pull starts a refresh only while the anchor view's
 * top is at least offset px down the screen and the list content is at its top. onRefresh gets
 * the refresh that began.
 */
public abstract class PullRefreshHandler implements PtrHandler {
    private final View anchorView;
    private final int offset;

    public PullRefreshHandler(View anchorView, int offset) {
        this.anchorView = anchorView;
        this.offset = offset;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        return location[1] >= offset && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        onRefresh(frame);
    }

    public abstract void onRefresh(PtrFrameLayout frame);
}
