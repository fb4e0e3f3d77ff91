package com.cyvozo.gift.giftwall.slider.page.holder.item;

import android.view.View;

import com.cyvozo.gift.giftwall.slider.page.holder.GiftItemViewHolder;

/**
 * A plain gift: picture, name, price in coins.
 */
public class ItemNormalViewHolder extends GiftItemViewHolder {

    public ItemNormalViewHolder(View itemView) {
        super(itemView);
    }
}
