/*
 * A FrameLayout holding one centred ProgressBar that shows and hides by toggling its own
 * visibility; startLoading and stopLoading are plain aliases of showLoading and hideLoading.
 */
package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A centred progress spinner that a list page shows while its first data loads. Hidden until
 * showLoading().
 */
public class InkeLoadingView extends FrameLayout {

    public InkeLoadingView(Context context) {
        this(context, null);
    }

    public InkeLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProgressBar progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(View.GONE);
    }

    public void showLoading() {
        setVisibility(View.VISIBLE);
        // Moves this view to the end of its parent's children so it draws over siblings added
        // after it.
        bringToFront();
    }

    public void hideLoading() {
        setVisibility(View.GONE);
    }

    public void startLoading() {
        showLoading();
    }

    public void stopLoading() {
        hideLoading();
    }
}
