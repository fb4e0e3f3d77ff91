package com.quavatro.cyvozo.business.imchat.ui;

import android.view.View;

import com.quavatro.cyvozo.common.widget.StatusBarUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.main.ui.PullRefreshHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pull-to-refresh gate. The anchor view must sit low enough on screen, and the list content must
 * also be at its top.
 */
public abstract class RefreshPtrHandler implements PtrHandler {
    private final static String logTag = PullRefreshHandler.class.getSimpleName();
    
    private OffsetProvider offsetProvider;
    private View           anchorView;
    
    public RefreshPtrHandler(View anchorView, OffsetProvider offsetProvider) {
        this.anchorView = anchorView;
        this.offsetProvider = offsetProvider;
    }
    
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout layout, View view, View view1) {
        // Despite its name, this holds the status bar height in pixels.
        int width = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());
        
        // refresh only while the anchor is not above the status bar plus the offset
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Example: a 72 px status bar and an offset of 100 require the anchor's screen y to be at
        // least 172.
        boolean canTop = location[1] >= width + offsetProvider.getOffset();
        // Once the anchor qualifies, the library's default check still decides whether the content
        // can be pulled down.
        return canTop ? PtrDefaultHandler.checkContentCanBePulledDown(layout, view, view1) : false;
    }
    
    /** The user pulled far enough to refresh. */
    public abstract void onRefresh(PtrFrameLayout frame);

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        onRefresh(frame);
    }

    public interface OffsetProvider {
        int getOffset();
    }
}
