package com.quavatro.cyvozo.business.imchat.model;

import com.cyvozo.gift.giftwall.delegate.model.GiftDynamicInfo;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/** The answer to a gift sent in a chat; upgrade_gift is set when the gift went up a level. */
public class GiftSendModel extends BaseModel {
    public GiftDynamicInfo upgrade_gift;

    public GiftDynamicInfo getUpgradeGift() {
        return upgrade_gift;
    }
}
