/*
 * Hands each gift send request built by the shortcut gift wall to its implementer.
 */
package com.cyvozo.gift.shortcutgiftwall

import com.cyvozo.gift.giftwall.delegate.model.req.GiftSendRequest

interface ShortcutGiftWallCallback {

    fun onGiftRequest(giftSendRequest: GiftSendRequest)
}
