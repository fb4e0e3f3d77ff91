/*
 * Marker interface that adds no members to GiftLifecycle, for gift-wall parts.
 */
package com.cyvozo.gift.giftwall.factory;

import com.cyvozo.gift.overlay.GiftLifecycle;

public interface GiftWallLifecycle extends GiftLifecycle {
}
