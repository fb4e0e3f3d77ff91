/*
 * LinearLayout whose onInterceptTouchEvent always returns true. Touch events go to its own
 * onTouchEvent, and its children never receive them.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class SelfLinear extends LinearLayout {
    public SelfLinear(Context context) {
        super(context);
    }

    public SelfLinear(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // 父空间已经将其拦截
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
