package com.cyvozo.gift.delegate;

/**
 * Builder-style setup. Each add call attaches one part and returns the delegate for chaining.
 */
public interface GiftDelegate {

    GiftDelegate addBarrageContainer();

    GiftDelegate addBarrageView();

    /* 添加超人气的心 */
    GiftDelegate addRoomHeart();

    GiftDelegate addGiftPanel(int bottomMargin);

    GiftDelegate addContinueGiftView();

    void start();
}
