/*
 * Vertical LinearLayout that holds a small percent badge inflated from a layout resource. init
 * inflates the badge once at construction. setPercent writes a value with a trailing percent sign
 * into it, and setOnIntroduceListener attaches a click listener to the badge's text view.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;

/**
 * 开启竞猜按钮
 */

public class BetEntryView extends LinearLayout {
    private TextView triggerView;
    private TextView introduceView;

    public BetEntryView(@NonNull Context context) {
        super(context);
        init();
    }

    public BetEntryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);

        inflatePercentView();
    }

    public void hideTrigger() {
        if (triggerView != null) {
            triggerView.setVisibility(GONE);
        }
    }

    public void setPercent(String text) {
        // Inflates the badge only if introduceView is not set yet. text must be non-null; for
        // example "35" is shown as "35%".
        if (introduceView == null) inflatePercentView();
        introduceView.setText(text.concat("%"));
    }

    /**
     * Inflates the badge layout with no parent, adds it as a 56 by 40 dp child, centered with a 6
     * dp top margin, and keeps its R.id.y3 TextView in introduceView.
     */
    private TextView inflatePercentView() {
        RelativeLayout textViewLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.f7, null);
        LayoutParams lp = new LayoutParams((int) AndroidUnit.DP.toPx(56), (int) AndroidUnit.DP.toPx(40));
        lp.gravity = Gravity.CENTER;
        lp.topMargin = (int) AndroidUnit.DP.toPx(6);
        introduceView = (TextView) textViewLayout.findViewById(R.id.y3);
        addView(textViewLayout, lp);
        return introduceView;
    }

    public void setOnTriggerListener(@Nullable View.OnClickListener listener) {
        if (triggerView != null) {
            triggerView.setOnClickListener(listener);
        }
    }

    /**
     * Takes effect only once the badge is inflated; the listener goes on the inner TextView, not
     * on the whole badge layout.
     */
    public void setOnIntroduceListener(OnClickListener listener) {
        if (introduceView != null) {
            introduceView.setOnClickListener(listener);
        }
    }
}
