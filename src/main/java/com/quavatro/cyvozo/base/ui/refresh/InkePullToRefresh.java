package com.quavatro.cyvozo.base.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * The app's pull-to-refresh frame: the classic header above one content view. The handler set with
 * setPtrHandler decides when a pull may refresh and starts the refresh; refreshComplete closes it.
 */
public class InkePullToRefresh extends PtrClassicFrameLayout {

    public InkePullToRefresh(Context context) {
        super(context);
    }

    public InkePullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns pulling on or off; while off, touches go straight to the content. */
    public void setPullRefreshEnable(boolean enable) {
        setEnabled(enable);
    }
}
