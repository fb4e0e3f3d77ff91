/*
 * DiffUtil callback comparing the previous and new item lists of a gift-wall page, built fresh for
 * each GiftWallPageView.setData call. Items match when their gift ids are equal. Contents match
 * only if a series of field checks all pass, and a do-while(false) block lets each failing check
 * break out with the result still false.
 */
package com.cyvozo.gift.giftwall.slider.page;

import android.support.v7.util.DiffUtil;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.quavatro.cyvozo.base.ui.recycleview.helper.RecycleItem;
import com.quavatro.cyvozo.base.utils.log.Logger;

import java.util.List;

public class GiftWallPageDiffCallBack extends DiffUtil.Callback {

    private final String tag = getClass().getSimpleName();

    private List<RecycleItem> oldList;
    private List<RecycleItem> newList;

    public GiftWallPageDiffCallBack(List<RecycleItem> oldList, List<RecycleItem> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list is reported as size 0.
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        GiftModel oldGift = (GiftModel) oldList.get(oldItemPosition).getData();
        GiftModel newGift = (GiftModel) newList.get(newItemPosition).getData();
        Logger.log("" + Boolean.toString(oldGift.id == newGift.id));
        return oldGift.id == newGift.id;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        boolean ret = false;
        GiftModel oldGift = (GiftModel) oldList.get(oldItemPosition).getData();
        GiftModel newGift = (GiftModel) newList.get(newItemPosition).getData();
        do {
            // A null model on either side reports the contents as changed before any field is
            // read.
            if (oldGift == null || newGift == null) {
                Logger.log("");
                break;
            }
            Logger.log("" + oldItemPosition + "" + newItemPosition);
            Logger.log("" + oldGift.name + "" + newGift.name);
            if (oldGift.id != newGift.id) {
                Logger.log("");
                break;
            }
            // Name differences count only when both names are non-null; a name present on one side
            // and null on the other passes this check.
            if (oldGift.name != null && newGift.name != null && !oldGift.name.equals(newGift.name)) {
                Logger.log("");
                break;
            }
            // bag_item and level_info are compared by reference, so replacing either object, or
            // one side being null, marks the contents changed.
            if (oldGift.bag_item != newGift.bag_item) {
                Logger.log("");
                break;
            }
            if (oldGift.bag_item != null && newGift.bag_item != null) {
                if (oldGift.bag_item.num != newGift.bag_item.num) {
                    Logger.log("");
                    break;
                }
            }

            if (oldGift.level_info != newGift.level_info) {
                Logger.log("");
                break;
            }
            if (oldGift.level_info != null && newGift.level_info != null) {
                if (oldGift.level_info.level != newGift.level_info.level) {
                    Logger.log("");
                    break;
                }
            }
            if (oldGift.level_info != null && newGift.level_info != null) {
                if (oldGift.level_info.levelLimit != newGift.level_info.levelLimit) {
                    Logger.log("");
                    break;
                }
            }
            // Selection is part of the content, so toggling isSelected makes DiffUtil report a
            // change and the cell rebinds.
            if (oldGift.isSelected != newGift.isSelected) {
                Logger.log("");
                break;
            }
            Logger.log("");
            // Reached only when no check broke out.
            ret = true;
        } while (false);
        return ret;
    }
}
