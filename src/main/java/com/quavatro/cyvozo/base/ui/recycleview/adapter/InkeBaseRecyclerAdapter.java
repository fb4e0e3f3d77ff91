package com.quavatro.cyvozo.base.ui.recycleview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.helper.OnItemClickListener;
import com.quavatro.cyvozo.base.ui.recycleview.helper.RecycleItem;

/**
 * An adapter over {@link RecycleItem}s: an item's type is its view type, its data is what the
 * holder is bound to, and a click on a row goes to the item click listener.
 */
public abstract class InkeBaseRecyclerAdapter extends BaseRecyclerAdapter<RecycleItem> {

    private OnItemClickListener onItemClick;

    public InkeBaseRecyclerAdapter(Context context) {
        super(context);
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.onItemClick = listener;
    }

    @Override
    public int getItemViewType(int position) {
        RecycleItem item = (RecycleItem) getItem(position);
        return item != null ? item.type : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindHolder((BaseRecycleViewHolder) holder, position);
    }

    @SuppressWarnings("unchecked")
    public void onBindHolder(final BaseRecycleViewHolder holder, int position) {
        RecycleItem item = (RecycleItem) getItem(position);
        if (onItemClick != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && onItemClick != null) {
                        onItemClick.onItemClick(v, holder, pos);
                    }
                }
            });
        }
        // Bound after the listener, which makes the row clickable: a holder that is not item
        // clickable turns that off again in bind.
        holder.bind(item != null ? item.data : null, position);
    }
}
