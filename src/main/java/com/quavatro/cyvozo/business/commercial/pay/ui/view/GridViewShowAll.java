package com.quavatro.cyvozo.business.commercial.pay.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView that is as tall as all its rows, for the package grid inside ChargeView's ScrollView
 * (layout ap); the ScrollView scrolls, the grid does not.
 */
public class GridViewShowAll extends GridView {

    public GridViewShowAll(Context context) {
        super(context);
    }

    public GridViewShowAll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewShowAll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int allRows = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, allRows);
    }
}
