/*
 * Draws a horizontally centred row of count dots with one drawable reused for each, setting the
 * selected state on the dot at the current index and an empty state on the rest. The height comes
 * from the drawable's intrinsic height plus padding. The setters only store values and redraw, and
 * only a new drawable also asks for a new layout.
 */
package com.quavatro.cyvozo.base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A centred row of page dots, one per page, drawn with the indicator drawable; the current page's
 * dot is drawn in the selected state.
 */
public class SlidingIndicator extends View {

    private static final int[] SELECTED = {android.R.attr.state_selected};
    private static final int[] NORMAL = {};

    private Drawable indicator;
    private int count;
    private int current;
    private final int gap;

    public SlidingIndicator(Context context) {
        this(context, null);
    }

    public SlidingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Six dp between dots, truncated to whole pixels: at density 2.75 that is 16.5, so 16.
        gap = (int) (6 * getResources().getDisplayMetrics().density);
    }

    public void setIndicatorDrawable(Drawable drawable) {
        this.indicator = drawable;
        requestLayout();
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setCurrentItem(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A negative intrinsic height, as drawables without one report, counts as 0.
        int dot = indicator != null ? Math.max(indicator.getIntrinsicHeight(), 0) : 0;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(dot + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indicator == null || count <= 0) {
            return;
        }
        int w = Math.max(indicator.getIntrinsicWidth(), 0);
        int h = Math.max(indicator.getIntrinsicHeight(), 0);
        // Width of the whole row: with 3 dots 10 px wide and a 16 px gap, 3*10 + 2*16 = 62.
        int total = count * w + (count - 1) * gap;
        int left = (getWidth() - total) / 2;
        int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2;
        for (int i = 0; i < count; i++) {
            int x = left + i * (w + gap);
            // A current index outside 0..count-1 leaves every dot unselected.
            indicator.setState(i == current ? SELECTED : NORMAL);
            indicator.setBounds(x, top, x + w, top + h);
            indicator.draw(canvas);
        }
    }
}
