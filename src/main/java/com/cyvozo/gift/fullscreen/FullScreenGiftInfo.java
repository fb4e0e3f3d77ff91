package com.cyvozo.gift.fullscreen;

import com.cyvozo.gift.spine.model.SpineHintModel;
import com.google.gson.JsonObject;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * One full-screen gift as the play queue holds it: who sent it to whom, and its resource.
 */
public class FullScreenGiftInfo {
    public String payload;
    public String senderPortrait;
    public String senderNick;
    public int senderId;
    public String receiverPortrait;
    public String receiverNick;
    public int receiverId;
    public String hintText;
    public int hintFlag;
    public String giftName;
    public int animationType;
    public int giftId;
    public String link;
    public String pic;
    public JsonObject extra;
    public int resourceId;
    public long sessionTime;
    public String extraValue;
    public int effectParam;
    public int sourceTag;
    public SpineHintModel hintModel;
    public UserModel sender;
    public UserModel receiver;
}
