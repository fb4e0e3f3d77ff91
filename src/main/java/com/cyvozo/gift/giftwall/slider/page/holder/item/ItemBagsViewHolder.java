package com.cyvozo.gift.giftwall.slider.page.holder.item;

import android.view.View;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.slider.page.holder.GiftItemViewHolder;

/**
 * A gift from the user's bag: counted items (tp 1) show how many are left, others their price.
 */
public class ItemBagsViewHolder extends GiftItemViewHolder {

    public ItemBagsViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected String noteOf(GiftModel gift) {
        if (gift.bag_item != null && gift.bag_item.tp == 1) {
            return "x" + Math.max(gift.bag_item.num, 0);
        }
        return super.noteOf(gift);
    }
}
