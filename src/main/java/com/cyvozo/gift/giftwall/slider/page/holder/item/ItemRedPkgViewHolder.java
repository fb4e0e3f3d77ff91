package com.cyvozo.gift.giftwall.slider.page.holder.item;

import android.view.View;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.slider.page.holder.GiftItemViewHolder;

/**
 * A link cell (type 4, e.g. a red packet): picture and name only; its click posts the cell's
 * event instead of sending.
 */
public class ItemRedPkgViewHolder extends GiftItemViewHolder {

    public ItemRedPkgViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected String noteOf(GiftModel gift) {
        return null;
    }
}
