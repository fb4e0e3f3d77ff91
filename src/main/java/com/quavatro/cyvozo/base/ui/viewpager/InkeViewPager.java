package com.quavatro.cyvozo.base.ui.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that tells a listener when it takes the touch stream from its parents (a drag
 * starts: true) and when it gives it back (the drag ends: false).
 */
public class InkeViewPager extends ViewPager {

    public interface DisallowInterceptListener {
        void onDisallowIntercept(InkeViewPager viewPager, boolean disallow);
    }

    private DisallowInterceptListener disallowInterceptListener;
    private boolean dragging;

    public InkeViewPager(Context context) {
        this(context, null);
    }

    public InkeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                boolean nowDragging = state == SCROLL_STATE_DRAGGING;
                if (nowDragging != dragging) {
                    dragging = nowDragging;
                    if (disallowInterceptListener != null) {
                        disallowInterceptListener.onDisallowIntercept(InkeViewPager.this, nowDragging);
                    }
                }
            }
        });
    }

    public void setOnRequestDisallowInterceptTouchEventListener(DisallowInterceptListener listener) {
        this.disallowInterceptListener = listener;
    }
}
