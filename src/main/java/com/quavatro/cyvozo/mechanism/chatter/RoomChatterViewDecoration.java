/*
 * Gives every chat row the same top gap and no other offset. The constructor replaces the 1 dp
 * default with the value passed in.
 */
package com.quavatro.cyvozo.mechanism.chatter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavatro.cyvozo.base.utils.android.AndroidUnit;

public class RoomChatterViewDecoration extends RecyclerView.ItemDecoration {
    private int topOffset = ((int) AndroidUnit.DP.toPx(1.0f));

    public RoomChatterViewDecoration(int topOffset) {
        this.topOffset = topOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = this.topOffset;
    }
}
