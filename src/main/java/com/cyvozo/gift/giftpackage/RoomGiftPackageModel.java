package com.cyvozo.gift.giftpackage;

/**
 * The room gift package: its id, the count shown on the button, and the button's setting.
 */
public class RoomGiftPackageModel {
    public int package_id;
    public String count;
    public GiftPackageConfig ext_conf;
}
