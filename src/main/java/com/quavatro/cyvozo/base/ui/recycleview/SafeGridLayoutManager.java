package com.quavatro.cyvozo.base.ui.recycleview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.quavatro.cyvozo.base.utils.log.Logger;

/**
 * A GridLayoutManager that survives RecyclerView's "Inconsistency detected" IndexOutOfBoundsException,
 * thrown when an adapter's data changed without the matching notify call: the layout pass is skipped
 * and logged instead of crashing the app.
 */
public class SafeGridLayoutManager extends GridLayoutManager {

    public SafeGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.logWithTag("SafeGridLayoutManager", "layout skipped: " + e.getMessage());
        }
    }
}
