/*
 * Event carrying the gift id for the gift wall's first-charge display.
 */
package com.cyvozo.gift.giftwall.event;

/**
 * 用于礼物墙的首充展示
 */
public class FirstChargeShowEvent {
    public int giftId;

    public FirstChargeShowEvent(int giftId) {
        this.giftId = giftId;
    }
}
