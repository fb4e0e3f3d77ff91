/*
 * Lays out children left to right and wraps to a new row when the next child, with its margins,
 * would exceed the width inside the padding. Measuring and layout each repeat the same wrap pass:
 * onMeasure adds up row heights and takes the widest row to size the view, while onLayout records
 * each row's views, height and width in the protected lists and then places the children row by
 * row, shifting each row for the configured gravity. Children get MarginLayoutParams through the
 * generateLayoutParams overrides, which the casts in both passes depend on.
 */
package com.quavatro.cyvozo.business.user.mineliked.widget.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    /**
     * Rebuilt on every onLayout; the three lists run in parallel with one entry per row, so
     * subclasses can read them after layout.
     */
    protected List<List<View>> lineViews = new ArrayList<List<View>>();
    protected List<Integer> lineHeights = new ArrayList<Integer>();
    protected List<Integer> lineWidths = new ArrayList<Integer>();
    /**
     * Row being filled during onLayout; a new list replaces it on each wrap so that earlier rows
     * keep their own list.
     */
    private List<View> currentLine = new ArrayList<View>();
    private int gravity;

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.TagFlowLayout);
        // Reads the styleable attribute at index 2; its default -1 matches the left-aligned case
        // in onLayout, and with the null attrs from the one-argument constructor the default
        // applies.
        gravity = array.getInt(2, -1);
        array.recycle();
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Rows are checked against sizeWidth minus padding even for an UNSPECIFIED spec, where the
        // size can be zero, and then each child lands on a row of its own.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int lineHeight = 0;
        int lineWidth = 0;
        int width = 0;
        int height = 0;
        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // A GONE child takes no space, but if it is the last child the open row still has to
            // be closed here, because continue skips the closing step below.
            if (child.getVisibility() == View.GONE) {
                if (i == cCount - 1) {
                    width = Math.max(lineWidth, width);
                    height += lineHeight;
                }
                continue;
            }

            // measureChild takes the parent's padding into account but not margins, so margins are
            // added by hand next, which needs MarginLayoutParams.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Example: inner width 300, row width 200, next child 120 wide with margins: 320 >
            // 300, so the row is closed (its height added and its width compared for the maximum)
            // and the child starts a new row of width 120.
            if (lineWidth + childWidth > sizeWidth - this.getPaddingLeft() - this.getPaddingRight()) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineHeight = childHeight;
                lineWidth = childWidth;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // The last visible child closes the final row; without this the last row's height
            // would be missing from the total.
            if (i == cCount - 1) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }

        height += this.getPaddingTop() + this.getPaddingBottom();
        width += this.getPaddingLeft() + this.getPaddingRight();


        // An EXACTLY spec keeps its given size; otherwise the content size plus padding is used as
        // it is.
        setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : width,
                (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : height);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // All row bookkeeping is rebuilt from scratch on each layout pass.
        lineViews.clear();
        lineHeights.clear();
        lineWidths.clear();
        currentLine.clear();
        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;

            MarginLayoutParams lp = (MarginLayoutParams)
                    child.getLayoutParams();


            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();


            // Same wrap rule as onMeasure but against the view's actual width; the full row is
            // pushed before the child is added. If the first child is already too wide, an empty
            // row of height 0 is pushed first and adds no offset.
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin >
                    width - getPaddingLeft() - getPaddingRight()) {
                lineHeights.add(lineHeight);
                lineViews.add(currentLine);
                lineWidths.add(lineWidth);

                lineWidth = 0;
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;

                currentLine = new ArrayList<View>();
            }

            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin
                    + lp.bottomMargin);
            currentLine.add(child);

        }

        // The open row is pushed after the loop, so there is always at least one row, even with no
        // children (one empty row of width and height 0).
        lineHeights.add(lineHeight);
        lineWidths.add(lineWidth);
        lineViews.add(currentLine);


        int left = getPaddingLeft();
        int top = getPaddingTop();

        int lineNum = lineViews.size();

        for (int i = 0; i < lineNum; i++) {
            currentLine = lineViews.get(i);
            lineHeight = lineHeights.get(i);
            lineWidth = lineWidths.get(i);


            // -1: left, 0: center, 1: right
            switch (gravity) {
                case -1: {
                    left = getPaddingLeft();
                    break;
                }
                case 0: {
                    // Centering uses the full view width: width 400, row width 300, left padding
                    // 10 gives left = 10 + (400 - 300) / 2 = 60.
                    left = getPaddingLeft() + (width - lineWidth) / 2;
                    break;
                }
                case 1: {
                    // The row ends at the right padding: width 400, right padding 10, row width
                    // 300 gives left = 90.
                    left = width - getPaddingRight() - lineWidth;
                    break;

                }
            }


            // Rows only hold children that were visible when the rows were built, so this check is
            // a second guard.
            for (int j = 0; j < currentLine.size(); j++) {
                View child = currentLine.get(j);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();


                // Margins offset the child inside its slot, and left then moves past the whole
                // slot including both margins.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                child.layout(lc, tc, rc, bc);

                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;

            }

            // Rows stack by their recorded heights, which already include the vertical margins.
            top += lineHeight;


        }


    }


    /**
     * Children inflated from XML get MarginLayoutParams so their margin attributes are read; the
     * casts in onMeasure and onLayout rely on this.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attr) {
        return new MarginLayoutParams(getContext(), attr);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    /**
     * Converts other params, such as plain LayoutParams passed to addView, into
     * MarginLayoutParams.
     */
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams layoutParams) {

        return new MarginLayoutParams(layoutParams);
    }
}
