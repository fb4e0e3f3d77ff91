/*
 * Shows a levelled gift's level and experience progress in the note line. For example, level 3
 * with 40 of 100 exp gives "Lv.3 40/100".
 */
package com.cyvozo.gift.giftwall.slider.page.holder.item;

import android.view.View;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.slider.page.holder.GiftItemViewHolder;

/**
 * A gift with levels (dyna 2): its level and the experience towards the next one.
 */
public class ItemUserLeverViewHolder extends GiftItemViewHolder {

    public ItemUserLeverViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected String noteOf(GiftModel gift) {
        GiftModel.LevelInfo info = gift.level_info;
        // A gift without level info shows as level 1.
        int level = info != null ? info.level : 1;
        String text = "Lv." + level;
        // Progress is left out when nextExp is 0 or less, which leaves just "Lv.N".
        if (info != null && info.nextExp > 0) {
            text += " " + info.currentExp + "/" + info.nextExp;
        }
        return text;
    }
}
