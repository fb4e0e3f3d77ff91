/*
 * Multiplies the vertical fling velocity by a settable factor before passing it on to
 * RecyclerView, while the horizontal velocity passes unchanged.
 */
package com.quavatro.cyvozo.base.ui.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** A RecyclerView whose vertical fling speed is scaled by a factor (1 = unchanged). */
public class FlingSpeedRecycleView extends RecyclerView {

    private double flingSpeedY = 1;

    public FlingSpeedRecycleView(Context context) {
        super(context);
    }

    public FlingSpeedRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlingSpeedY(double flingSpeedY) {
        this.flingSpeedY = flingSpeedY;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // The product is truncated toward zero: with factor 0.5, a velocity of 1001 becomes 500.
        return super.fling(velocityX, (int) (velocityY * flingSpeedY));
    }
}
