/*
 * A horizontal LinearLayout built in code with a small ProgressBar and a TextView side by side and
 * centred; callers toggle the spinner and change the text independently.
 */
package com.quavatro.cyvozo.common.widget.base.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvozo.lite.R;

/**
 * The "load more" footer of a list: a small spinner while the next page loads, and a title
 * (e.g. "tap to load more" or "no more") otherwise.
 */
public class GetMoreCell extends LinearLayout {

    private ProgressBar progressBar;
    private TextView titleView;

    public GetMoreCell(Context context) {
        this(context, null);
    }

    public GetMoreCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12dp in pixels, truncated by the cast, e.g. 31px at density 2.625 (31.5 before
        // truncation).
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // Hidden at first, so only the default title shows until showLoading.
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setText(R.string.ep);
        // Half the padding, on the left only, as the gap between the spinner and the text.
        titleView.setPadding(padding / 2, 0, 0, 0);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Changes only the text; the spinner keeps whatever visibility it had.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }
}
