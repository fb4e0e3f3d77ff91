package com.quavatro.cyvozo.common.widget.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The root of a page whose bottom panel swaps with the soft keyboard. KeyboardHelper.attach watches
 * its layout to tell when the keyboard opens or closes.
 */
public class KPSwitchRootLinearLayout extends LinearLayout {

    public KPSwitchRootLinearLayout(Context context) {
        super(context);
    }

    public KPSwitchRootLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
