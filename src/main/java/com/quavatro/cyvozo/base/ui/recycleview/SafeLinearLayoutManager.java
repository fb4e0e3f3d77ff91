package com.quavatro.cyvozo.base.ui.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.quavatro.cyvozo.base.utils.log.Logger;

/**
 * A LinearLayoutManager that survives RecyclerView's "Inconsistency detected" IndexOutOfBoundsException,
 * thrown when an adapter's data changed without the matching notify call: the layout pass is skipped
 * and logged instead of crashing the app.
 */
public class SafeLinearLayoutManager extends LinearLayoutManager {

    public SafeLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.logWithTag("SafeLinearLayoutManager", "layout skipped: " + e.getMessage());
        }
    }
}
