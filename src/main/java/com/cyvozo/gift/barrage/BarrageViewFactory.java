/*
 * Pool factory that builds BarrageViews from a weakly held Context. create() delegates to
 * createView, which returns null once the Context is no longer reachable. Both viewType branches
 * build the same plain BarrageView.
 */
package com.cyvozo.gift.barrage;

import android.content.Context;

import com.cyvozo.gift.barrage.pool.Factory2;

import java.lang.ref.WeakReference;

public class BarrageViewFactory implements Factory2 {

    private WeakReference<Context> contextRef;
    private int viewType = 1;

    @Override
    public Object create() {
        return createView();
    }


    public BarrageViewFactory(Context context, int viewType) {
        contextRef = new WeakReference<>(context);
        this.viewType = viewType;


    }

    public BarrageView createView() {
        if (null == contextRef || contextRef.get() == null) {
            return null;
        }
        BarrageView view;
        if (viewType == 1) {
            view = new BarrageView(contextRef.get());
            return view;
        } else {
            view = new BarrageView(contextRef.get());
            return view;
        }
    }
}
