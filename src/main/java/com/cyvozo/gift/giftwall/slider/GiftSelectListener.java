package com.cyvozo.gift.giftwall.slider;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;

/**
 * Told when a gift cell is picked or unpicked, and when a page of the wall shows whether the send
 * button belongs on it.
 */
public interface GiftSelectListener {
    void onGiftSelect(GiftModel giftModel, boolean selected);

    void onPageChanged(int page, int visibility);
}
