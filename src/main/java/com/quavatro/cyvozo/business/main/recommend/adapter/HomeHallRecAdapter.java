/*
 * Wraps the card list of HomeHallCardAdapter with header and footer views, so header positions
 * come first, then cards, then footers. Each header or footer view is stored in a sparse array
 * under its view type. getItemViewType returns that key for those positions, and onCreateHolder
 * looks it up to wrap the stored view in a holder that binds nothing. Card positions reach the
 * parent through getCard with the header count subtracted. Card holders of view types 1 to 5 also
 * get a long-click hook, and getSpanSize tells a two-column grid which rows fill the width.
 */
package com.quavatro.cyvozo.business.main.recommend.adapter;

import android.app.Activity;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.business.main.recommend.entity.HomeRecCard;
import com.quavatro.cyvozo.business.main.ui.adapter.HomeHallCardAdapter;

public class HomeHallRecAdapter extends HomeHallCardAdapter {

    /**
     * Keyed by view type; keyAt(index) walks the keys in ascending order, so headers appear in key
     * order, not by when they were put.
     */
    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();

    private ItemLongClickListener itemLongClickListener;

    public static class HeaderAndFooterViewHolder extends BaseRecycleViewHolder {
        public HeaderAndFooterViewHolder(View view) {
            super(view);
        }

        @Override
        public void bindData(Object data, int pos) {

        }
    }

    private boolean isHeader(int position) {
        return position < getHeaderCount();
    }

    private boolean isFooter(int position) {
        // With 2 headers and 10 cards, positions 12 and above are footers.
        return position >= getHeaderCount() + getRealItemCount();
    }


    private int getRealItemCount() {
        return super.getItemCount();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    /**
     * The first footer gets view type 200000, the next 200001, and so on, so a new footer never
     * replaces an earlier one because the key grows with the size.
     */
    public void addFooterView(View view) {
        // footer view types are offset by 200000
        footerViews.put(footerViews.size() + 200000, view);
    }

    public HomeHallRecAdapter(Activity activity, String channelCode, String roomClickType) {
        super(activity, channelCode, roomClickType);
    }

    @Override
    public BaseRecycleViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        BaseRecycleViewHolder holder;
        // Header keys are checked before footer keys and before the parent's card types, so any
        // viewType that matches a stored key gets a plain wrapper holder.
        if (headerViews.get(viewType) != null) {
            holder = new HeaderAndFooterViewHolder(headerViews.get(viewType));
        } else if (footerViews.get(viewType) != null) {
            holder = new HeaderAndFooterViewHolder(footerViews.get(viewType));
        } else {
            holder = super.onCreateHolder(parent, viewType);
            // Only card types 1 to 5 get the long-press hook. The position passed to the listener
            // is getAdapterPosition(), which counts headers. With no listener set, the handler
            // returns false and the long press is not consumed.
            if (viewType >= 1 && viewType <= 5) {
                final BaseRecycleViewHolder cardHolder = holder;
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return itemLongClickListener != null && itemLongClickListener.onItemLongClick((ViewGroup) cardHolder.itemView, cardHolder.getAdapterPosition());
                    }
                });
            }
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return headerViews.keyAt(position);
        } else if (isFooter(position)) {
            // Example: with 2 headers and 10 cards, position 12 gives footer index 0, which is key
            // 200000.
            return footerViews.keyAt(position - getHeaderCount() - getRealItemCount());
        }
        return super.getItemViewType(position);
    }

    @Override
    public Object getItem(int position) {
        return getCard(position);
    }

    @Override
    public HomeRecCard getCard(int position) {
        // Header and footer positions have no card, so getItem also returns null for them.
        if (isHeader(position) || isFooter(position)) {
            return null;
        }
        // Shifts to a card index: with 2 headers, position 3 maps to card 1.
        return super.getCard(position - getHeaderCount());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((BaseRecycleViewHolder) holder, position);
    }

    @Override
    public void bindCard(BaseRecycleViewHolder holder, int position) {
        // Header and footer holders have nothing to bind, so only card positions reach the parent,
        // and the position is passed on unshifted.
        if (!isHeaderOrFooter(position)) {
            super.bindCard(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getRealItemCount();
    }

    public int getSpanSize(int position) {
        int spanSize = 1;
        if (!isHeaderOrFooter(position)) {
            // Card types 6 and 7 fill both columns of the row; every other card type takes one of
            // the two.
            switch (getItemViewType(position)) {
                case 6:
                case 7:
                    spanSize = 2;
                    break;
                default:
                    spanSize = 1;
            }
        } else {
            // headers and footers take the full row
            spanSize = 2;
        }
        return spanSize;
    }

    public boolean isHeaderOrFooter(int position) {
        return isHeader(position) || isFooter(position);
    }

    /**
     * The field is read at long-press time, so a listener set later still reaches holders that
     * were already created.
     */
    public void setOnItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public interface ItemLongClickListener {
        boolean onItemLongClick(ViewGroup view, int position);
    }

}
