/*
 * Base RecyclerView holder whose subclasses bind one item of type T and attach the given
 * long-click listener in onBind.
 */
package com.quavatro.cyvozo.business.imchat.ui.commons;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ViewHolder
 *
 */
public abstract class ViewHolder<T> extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBind(T t, View.OnLongClickListener longClickListener);

}
