package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google's flexbox layout manager (its support-library build is not on Maven Central; the
 * one there needs AndroidX), with the members the app calls. It lays items out in rows, left to right,
 * starting a new row when an item no longer fits and wrapping is on (flexWrap 1); the gift page it serves
 * shows one page of items, so it does not scroll. justifyContent places each row's spare width:
 * 0 flex-start, 1 flex-end, 2 center, 3 space-between.
 */
public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    private int flexWrap;
    private int flexDirection;
    private int justifyContent;

    public FlexboxLayoutManager(Context context) {
    }

    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
        requestLayout();
    }

    public void setFlexDirection(int flexDirection) {
        this.flexDirection = flexDirection;
        requestLayout();
    }

    public void setJustifyContent(int justifyContent) {
        this.justifyContent = justifyContent;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        List<View> row = new ArrayList<>();
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            if (flexWrap == 1 && x > getPaddingLeft() && x + w > width) {
                layoutRow(row, width - x, y);
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            row.add(child);
            x += w;
            rowHeight = Math.max(rowHeight, getDecoratedMeasuredHeight(child));
        }
        layoutRow(row, width - x, y);
    }

    /** Lays out one row at top y, spreading its spare width as justifyContent says, then empties it. */
    private void layoutRow(List<View> row, int spare, int y) {
        int x = getPaddingLeft();
        int gap = 0;
        if (spare > 0) {
            if (justifyContent == 1) {
                x += spare;
            } else if (justifyContent == 2) {
                x += spare / 2;
            } else if (justifyContent == 3 && row.size() > 1) {
                gap = spare / (row.size() - 1);
            }
        }
        for (View child : row) {
            int w = getDecoratedMeasuredWidth(child);
            layoutDecorated(child, x, y, x + w, y + getDecoratedMeasuredHeight(child));
            x += w + gap;
        }
        row.clear();
    }
}
