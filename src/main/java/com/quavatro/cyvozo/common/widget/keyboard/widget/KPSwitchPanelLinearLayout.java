package com.quavatro.cyvozo.common.widget.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The bottom panel (emoji, gifts) that takes the soft keyboard's place. It takes the last measured
 * keyboard height, so swapping the two does not move the page, unless told to keep its own
 * height (setIgnoreRecommendHeight).
 */
public class KPSwitchPanelLinearLayout extends LinearLayout {

    private boolean ignoreRecommendHeight;
    private int keyboardHeight;

    public KPSwitchPanelLinearLayout(Context context) {
        super(context);
    }

    public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIgnoreRecommendHeight(boolean ignoreRecommendHeight) {
        this.ignoreRecommendHeight = ignoreRecommendHeight;
    }

    /** Called with the soft keyboard's height each time it is measured. */
    public void refreshHeight(int height) {
        if (ignoreRecommendHeight || height <= 0 || height == keyboardHeight) {
            return;
        }
        keyboardHeight = height;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }
}
