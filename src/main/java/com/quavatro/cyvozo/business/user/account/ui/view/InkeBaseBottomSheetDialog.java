/*
 * Base bottom sheet that, on construction, inflates the subclass's layout, lets the subclass bind
 * its views, then sets 300 ms accelerate-decelerate in and out animations and makes the dialog
 * cancelable.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.rey.material.app.BottomSheetDialog;

/**
 * 基础 BottomSheetDialog 类，定义一些通用的操作
 */

public abstract class InkeBaseBottomSheetDialog extends BottomSheetDialog {

    public InkeBaseBottomSheetDialog(Context context) {
        super(context);

        // Called from the constructor, so subclass field initializers have not yet run inside
        // getLayoutId and initViews.
        setContentView(getLayoutId());
        initViews();
        setupAnimation();
    }

    protected void setupAnimation() {
        inDuration(300);
        outDuration(300);
        inInterpolator(new AccelerateDecelerateInterpolator());
        outInterpolator(new AccelerateDecelerateInterpolator());
        cancelable(true);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

}
