/*
 * Turns gift models into typed recycler items. toItem picks a view type from the model's fields
 * and wraps a clone of the model, and toItems maps a list in order. The view type chosen here
 * selects the holder class in GiftWallItemAdapter.onCreateHolder.
 */
package com.cyvozo.gift.giftwall.slider.page;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.quavatro.cyvozo.base.ui.recycleview.helper.RecycleItem;

import java.util.ArrayList;
import java.util.List;

public class GiftItemConverter {
    public static RecycleItem toItem(@NonNull GiftModel model) {
        RecycleItem item = null;
        if (model == null) {
            return item;
        }
        int itemType = 1;
        if (model.bag_item != null) {
            itemType = 3;
        } else {
            switch (model.dyna) {
                case 1:
                    itemType = 2;
                    break;
                case 2:
                    itemType = 4;
                    break;
            }
        }
        // These checks run last and override the earlier choice: type 4 wins over everything, then
        // a non-empty h5_banner_url does. For example, a bag gift with a banner url becomes type
        // 6, not 3.
        if (model.type == 4) {
            itemType = 5;
        } else if (!TextUtils.isEmpty(model.h5_banner_url)) {
            itemType = 6;
        }
        item = new RecycleItem(itemType, model.clone());
        return item;
    }

    public static ArrayList<RecycleItem> toItems(@NonNull List<GiftModel> models) {
        ArrayList<RecycleItem> recycleItems = new ArrayList<>();
        for (GiftModel model : models) {
            // A null model gives a null entry, which keeps its position in the list.
            recycleItems.add(GiftItemConverter.toItem(model));
        }
        return recycleItems;
    }
}
