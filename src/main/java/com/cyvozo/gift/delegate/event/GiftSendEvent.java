/*
 * Describes one sent gift or message for the barrage lane; CommercialDelegate copies the sender's
 * nick, portrait and rank_veri along with content, gift id, icon and url into a BarrageData. The
 * constructor leaves barragePush null, so it is set only through the chained withBarragePush.
 */
package com.cyvozo.gift.delegate.event;

import com.cyvozo.gift.barrage.BarragePushModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class GiftSendEvent {

    public String giftName;
    public int count;
    public UserModel user;
    public String content;
    public int giftId;
    public String giftIcon;
    public String giftUrl;
    public BarragePushModel barragePush;

    public GiftSendEvent(String giftName, int count, UserModel user, String content, int giftId, String giftIcon, String giftUrl) {
        this.giftName = giftName;
        this.count = count;
        this.user = user;
        this.content = content;
        this.giftId = giftId;
        this.giftIcon = giftIcon;
        this.giftUrl = giftUrl;
    }

    /**
     * Returns this, so a caller can write new GiftSendEvent(...).withBarragePush(push) in one
     * expression.
     */
    public GiftSendEvent withBarragePush(BarragePushModel barragePush) {
        this.barragePush = barragePush;
        return this;
    }
}
