package com.quavatro.cyvozo.mechanism;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavatro.cyvozo.common.widget.base.ViewCallback;

/**
 * The loading, empty and error states of a page, shown over its content layout. At most one state
 * shows at a time; each hides the one before. Tapping the empty or error state calls the owner back.
 */
public class PageManager {

    private final Context context;
    private final ViewGroup contentLayout;
    private final ViewCallback callback;
    private ProgressBar loadingView;
    private TextView messageView;
    private int headHeight = 0;

    public PageManager(Context context, ViewGroup contentLayout, ViewCallback callback) {
        this.context = context;
        this.contentLayout = contentLayout;
        this.callback = callback;
    }

    /** The page has been shown and starts loading its content; hideLoading, showEmpty or showError end that. */
    public void markShown() {
        showLoading();
    }

    public void showLoading() {
        hideMessage();
        if (contentLayout == null) {
            return;
        }
        if (loadingView == null) {
            loadingView = new ProgressBar(context);
            contentLayout.addView(loadingView, layoutParams(ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        loadingView.setVisibility(View.VISIBLE);
        loadingView.bringToFront();
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showEmpty() {
        showMessage(0, null);
    }

    public void showError() {
        showMessage(0, null);
    }

    public void showNetError() {
        showMessage(0, null);
    }

    public void showError(int iconRes, String tip) {
        showMessage(iconRes, tip);
    }

    /** The states sit below a header of this height. */
    public void onHeadHeightChanged(int height) {
        headHeight = height;
        applyHeadHeight(loadingView);
        applyHeadHeight(messageView);
    }

    private void showMessage(int iconRes, String tip) {
        hideLoading();
        if (contentLayout == null) {
            return;
        }
        if (messageView == null) {
            messageView = new TextView(context);
            messageView.setGravity(Gravity.CENTER);
            // tapping an empty or error state asks the owner to load again
            messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onUpdate();
                    }
                }
            });
            contentLayout.addView(messageView, layoutParams(ViewGroup.LayoutParams.MATCH_PARENT));
        }
        messageView.setText(tip);
        messageView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        messageView.setVisibility(View.VISIBLE);
        messageView.bringToFront();
    }

    private void hideMessage() {
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }

    private ViewGroup.LayoutParams layoutParams(int size) {
        if (contentLayout instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
            params.topMargin = headHeight;
            return params;
        }
        return new ViewGroup.LayoutParams(size, size);
    }

    private void applyHeadHeight(View view) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = headHeight;
            view.requestLayout();
        }
    }
}
