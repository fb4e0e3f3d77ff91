/*
 * Adds no members; it types room pendant views as GiftBaseView implementations.
 */
package com.quavatro.cyvozo.business.commercial.room.pendant;

import com.cyvozo.gift.base.GiftBaseView;

public interface RoomPendant extends GiftBaseView {
}
