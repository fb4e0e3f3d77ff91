package com.quavatro.cyvozo.mechanism.tabsdk;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;

/**
 * A page of the home tabs. ViewFactory sets its params, then onPrepare builds it (init). The
 * first show loads its data once; refresh loads it again.
 */
public abstract class BaseTabView extends CyvoZoBaseView {

    /** Set once the data has been loaded; refresh clears it for the reload. */
    protected boolean loaded = false;

    /** Set while refresh runs. */
    protected boolean refreshing = false;

    public BaseTabView(Context context) {
        super(context);
    }

    public BaseTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the page; its params are set by then. */
    public void init() {
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        init();
    }

    @Override
    public void onShow() {
        super.onShow();
        if (!loaded) {
            loadData();
        }
    }

    public void loadData() {
        loaded = true;
    }

    public void refresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        try {
            loaded = false;
            loadData();
        } finally {
            refreshing = false;
        }
    }

    public void onResume() {
        active = true;
    }

    /** Scrolls the page back to its top and reloads it (a repeat tap on its tab). */
    public abstract void backToTopAndRefresh();
}
