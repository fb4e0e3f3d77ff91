package com.cyvozo.gift.giftwall.delegate.model;

import java.io.Serializable;

/**
 * A levelled gift's state after a send ("upgrade_gift" in the send answer and the room push):
 * its level and the experience within that level.
 */
public class GiftDynamicInfo implements Serializable {
    public int gift_id;
    public int gift_level;
    public int cur_level_exp;
    public int full_level_exp;
}
