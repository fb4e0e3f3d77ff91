package com.quavatro.cyvozo.h5container.ui.widget;

import com.quavatro.cyvozo.common.widget.swipelayout.SwipeBackLayout;

/**
 * An activity that can be closed by swiping its content away.
 */
public interface SwipeBackActivityBase {

    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    void scrollToFinishActivity();
}
