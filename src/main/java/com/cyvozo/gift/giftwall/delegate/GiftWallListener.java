/*
 * Callbacks from the gift panel to its host: send requests, combo-end reports, visibility changes
 * and the letter and close countdown signals. GiftWallDelegate calls them through its Builder's
 * listener.
 */
package com.cyvozo.gift.giftwall.delegate;

import android.support.annotation.Nullable;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.delegate.model.req.GiftSendRequest;
import com.cyvozo.gift.giftwall.delegate.model.req.ReqContinueGiftEndParam;

public interface GiftWallListener {

    void onSendGift(int type, GiftModel gift);

    void onContinueGiftEnd(ReqContinueGiftEndParam param);

    void onGiftRequest(@Nullable GiftSendRequest giftModel);

    void onPanelToggled(boolean visible);

    void onCountDownStart();

    void onCountDownEnd();

    void onShown();
}
