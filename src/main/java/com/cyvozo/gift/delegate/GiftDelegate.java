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

    /* Lets offsetY move this delegate's parts. */
    GiftDelegate enableOffset();

    GiftDelegate offsetY(int dy);

    /* The room's full-screen layer: effects, full-screen gifts and hearts. */
    GiftDelegate buildBottom();

    /* The layer over the room view: the barrage lanes. */
    GiftDelegate buildRoot();

    /* The layer in the room's content: the combo gift lanes. */
    GiftDelegate buildContainer();

    void start();
}
