package com.cyvozo.gift.util;

import com.quavatro.cyvozo.business.room.entity.ServerGiftModel;
import com.cyvozo.gift.spine.model.SpineHintModel;
import com.quavatro.cyvozo.business.room.ui.bean.HeartColor;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * One gift or like received in the room, as the room dispatcher hands it to the gift queues.
 * type 2 is a like (heart), the other types are gifts routed by their resource's aid.
 */
public class GiftMessage {
    public int type;
    public String content;
    public UserModel sender;
    public UserModel receiver;
    public String ec;
    public int giftId;
    public int resourceId;
    public int seq;
    public String giftName;
    public int gold;
    public String price;
    public int showState;
    public int bundle;
    public int bundleEffectId;
    public int channel;
    public int gestureSwitch;
    public int effectParam;
    public SpineHintModel hintModel;
    public String hintText;
    public int hintFlag;
    public int exclusiveFlag;
    public int count;
    public int level;
    public HeartColor color;
    public ServerGiftModel gift;
    public String payload;
    public String extraValue;
    public String extraData;
    public int sourceTag;
    public int multiple;
    public int priority;
    public int packetId;
}
