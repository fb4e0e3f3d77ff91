package com.cyvozo.gift.giftwall.event;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;

import java.util.ArrayList;

/**
 * Changed gifts of the gift wall: tp 53 new levels, 54 bag items, 62 a gift's level and exp after
 * a send (shortcutGiftModel then names the gift for the shortcut wall).
 */
public class RoomGiftWallUpdate {
    public int tp;
    public int uid;
    public ArrayList<GiftModel> gifts;
    public GiftModel shortcutGiftModel;

    @Override
    public String toString() {
        return "RoomGiftWallUpdate{tp=" + tp + ", uid=" + uid + ", gifts=" + (gifts == null ? 0 : gifts.size()) + '}';
    }
}
