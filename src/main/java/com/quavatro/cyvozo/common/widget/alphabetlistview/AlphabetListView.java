/*
 * Draws a pinned section header over a ListView whose adapter is an AlphabetAdapter. The header
 * view is measured and laid out with the list, then drawn after the rows so it stays on top.
 * updateTitle asks the adapter for the title state of a position and either hides the header, pins
 * it at y 0, or shifts it upward so the next section's first row pushes it off. onLayout calls
 * updateTitle with the first visible position; other callers may call it as well.
 */
package com.quavatro.cyvozo.common.widget.alphabetlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AlphabetListView extends ListView {

    /**
     * Only set by setAdapter, and only for AlphabetAdapter instances.
     */
    private AlphabetAdapter<Object> adapter;
    private View titleView;    
    /**
     * Measured size of titleView, refreshed in every onMeasure and used for each header layout.
     */
    private int titleWidth, titleHeight;    
    /**
     * Written only by updateTitle; dispatchDraw draws the header only while this is true.
     */
    private boolean titleVisible;

    public AlphabetListView(Context context) {
        super(context);
    }

    public AlphabetListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AlphabetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (titleVisible) {
            // Drawn after super.dispatchDraw so the header covers the rows beneath it.
            drawChild(canvas, titleView, getDrawingTime());
        }        
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);   
        if (titleView != null) {
            // The header is not a real child, so it is measured here with the list's own specs.
            measureChild(titleView, widthMeasureSpec, heightMeasureSpec);
            titleWidth = titleView.getMeasuredWidth();
            titleHeight = titleView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (titleView != null) {                  
            titleView.layout(0, 0, titleWidth, titleHeight);            
            // Puts the header back at the top, then lets updateTitle move or hide it for the
            // current first row.
            updateTitle(getFirstVisiblePosition());
        }
    }
   
    public void updateTitle(int position) {
        if (titleView != null && adapter != null &&
                adapter instanceof AlphabetAdapter) {
            switch (adapter.getTitleState(position)) {
                case AlphabetAdapter.TITLE_NONE:
                    titleVisible = false;
                    break;
                case AlphabetAdapter.TITLE_FIXED:
                    if (titleView.getTop() != 0) {
                        titleView.layout(0, 0, titleWidth, titleHeight);
                    }
                    adapter.bindTitle(titleView, position);
                    titleVisible = true;
                    break;
                case AlphabetAdapter.TITLE_PENDING:
                    View view = getChildAt(0);
                    if (view != null) {
                        int bottom = view.getBottom();
                        int titleHeight = titleView.getHeight();
                        // Example: if the first visible row's bottom is 30 and the header is 50
                        // tall, y is -20, so the header slides up until its bottom meets that
                        // row's bottom; a bottom of 60 gives y 0.
                        int y = bottom < titleHeight ? bottom - titleHeight : 0;
                        adapter.bindTitle(titleView, position);
                        if (titleView.getTop() != y) {
                            titleView.layout(0, y, titleWidth, this.titleHeight + y);
                        }
                        titleVisible = true;
                    }
                    break;
            }
        }
    }
    
    public void setTitle(View title) {
        this.titleView = title;
        if (titleView != null) {
            // A fading edge at the top would fade the pinned header, so it is turned off.
            setFadingEdgeLength(0);
        }
        requestLayout();
    }  
    
    @Override
    public void setAdapter(ListAdapter adapter) {
        // Adapters of any other type are neither stored nor passed to ListView.
        if (adapter instanceof AlphabetAdapter) {
            this.adapter = (AlphabetAdapter<Object>) adapter;
            super.setAdapter(adapter);
        }
    }

}
