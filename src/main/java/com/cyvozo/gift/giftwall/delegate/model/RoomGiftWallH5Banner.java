package com.cyvozo.gift.giftwall.delegate.model;

/**
 * Room push "gwh5": a web page shown as the first cell of the gift wall.
 */
public class RoomGiftWallH5Banner {
    public String h5_url;
}
