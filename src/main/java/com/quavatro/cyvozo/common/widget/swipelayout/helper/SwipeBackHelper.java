/*
 * Gives an activity's window a transparent background, wraps it in a SwipeBackLayout and, on the
 * layout's first edge touch, makes the activity translucent so the one beneath can show through
 * during the swipe; onPostCreate then attaches the layout to the activity.
 */
package com.quavatro.cyvozo.common.widget.swipelayout.helper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.quavatro.cyvozo.common.widget.swipelayout.SwipeBackLayout;
import com.quavatro.cyvozo.common.widget.swipelayout.SwipeBackUtils;

/**
 * Gives an activity a SwipeBackLayout: call onActivityCreate from onCreate and onPostCreate from
 * onPostCreate, once the content view is set.
 */
public class SwipeBackHelper {
    private final Activity mActivity;
    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackHelper(Activity activity) {
        mActivity = activity;
    }

    public void onActivityCreate() {
        mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Clears the decor view's own background too, so only the transparent window drawable
        // remains behind the content.
        mActivity.getWindow().getDecorView().setBackgroundDrawable(null);
        mSwipeBackLayout = new SwipeBackLayout(mActivity);
        mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                // Translucency is switched on at the edge touch rather than at creation, and only
                // on API R and later.
                SwipeBackUtils.convertToTranslucent(mActivity);
            }

            @Override
            public void onScrollOverThreshold() {
            }
        });
    }

    public void onPostCreate() {
        // Needs onActivityCreate first; before it mSwipeBackLayout is null and this throws.
        mSwipeBackLayout.attachToActivity(mActivity);
    }

    public View findViewById(int id) {
        return mSwipeBackLayout != null ? mSwipeBackLayout.findViewById(id) : null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
