package com.quavatro.cyvozo.base.ui.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** A RecyclerView that always shows the edge glow when scrolled past its ends. */
public class GlowRecyclerView extends RecyclerView {

    public GlowRecyclerView(Context context) {
        this(context, null);
    }

    public GlowRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }
}
