/*
 * Forces a horizontal orientation and rewrites every child's layout params on addView to zero
 * width with weight 1. The buttons therefore split the width equally, so four buttons in 400px get
 * 100px each.
 */
package com.quavatro.cyvozo.base.ui.RadioGroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

/** A horizontal RadioGroup whose buttons share its width equally. */
public class HorizontalAverageRadioGroup extends RadioGroup {

    public HorizontalAverageRadioGroup(Context context) {
        this(context, null);
    }

    public HorizontalAverageRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Params of any other type are converted to RadioGroup LayoutParams so that width and
        // weight can be set on them.
        LayoutParams lp = params instanceof LayoutParams ? (LayoutParams) params : new LayoutParams(params);
        lp.width = 0;
        lp.weight = 1;
        super.addView(child, index, lp);
    }
}
