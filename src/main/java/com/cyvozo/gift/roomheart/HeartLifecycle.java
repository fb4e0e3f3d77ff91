package com.cyvozo.gift.roomheart;

import com.cyvozo.gift.base.GiftBaseView;

/**
 * Heart life cycle
 */
public interface HeartLifecycle extends GiftBaseView {
}
