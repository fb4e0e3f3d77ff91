package com.quavatro.cyvozo.base.ui.recycleview.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row holder that is given its item through {@link #bind}; holders override {@code bind} or
 * {@link #bindData} (bind hands on to bindData), and read the item back with {@link #getData}.
 */
public class BaseRecycleViewHolder<T> extends RecyclerView.ViewHolder {

    private T data;

    public BaseRecycleViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return (V) itemView.findViewById(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /** The context of the row's view, which is the activity that shows it. */
    public Context getActivity() {
        return itemView.getContext();
    }

    public void bind(T item, int position) {
        if (!isItemClickable()) {
            itemView.setClickable(false);
        }
        bindData(item, position);
    }

    /** False for rows whose own child views take the taps; such a row itself is not clickable. */
    protected boolean isItemClickable() {
        return true;
    }

    public void bindData(T item, int position) {
        this.data = item;
    }

    public T getData() {
        return data;
    }
}
