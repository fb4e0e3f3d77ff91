/*
 * Extends the base cell's binding. After the base sets the picture, name, note and frame, the icon
 * gets a Fresco controller for the same image, and its animation plays on its own only while the
 * gift is selected.
 */
package com.cyvozo.gift.giftwall.slider.page.holder.item;

import android.text.TextUtils;
import android.view.View;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.slider.page.holder.GiftItemViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * A dynamic gift (dyna 1): its picture is an animation, played in the cell while selected.
 */
public class ItemDynamicViewHolder extends GiftItemViewHolder {

    public ItemDynamicViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(GiftModel gift, int position) {
        super.bindData(gift, position);
        if (gift != null && !TextUtils.isEmpty(gift.image)) {
            // Passing the old controller lets Fresco reuse it. When the cell is bound again after
            // a select or deselect, playback is switched on or off.
            icon.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(gift.image)
                    .setAutoPlayAnimations(gift.isSelected)
                    .setOldController(icon.getController())
                    .build());
        }
    }
}
