/*
 * Holds the room gift package model and display index that BusinessConfigController writes from
 * 1005 and 9001 entries. Only the package can be read back, and it is null until it is set.
 */
package com.cyvozo.gift.bizcontrol;

import com.cyvozo.gift.giftpackage.RoomGiftPackageModel;

public class RoomGiftPackageHolder{
    public static final String TAG = RoomGiftPackageHolder.class.getSimpleName();
    private boolean enabled = true;
    private int index = 0;
    private RoomGiftPackageModel giftPackage;

    public void setGiftPackage(RoomGiftPackageModel giftPackage) {
        this.giftPackage = giftPackage;
    }

    public RoomGiftPackageModel getGiftPackage() {
        return giftPackage;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
