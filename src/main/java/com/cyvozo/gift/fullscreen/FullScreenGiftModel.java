package com.cyvozo.gift.fullscreen;

import com.google.gson.JsonObject;

/**
 * One face (SenseTime) gift as the spine gift queue holds it.
 */
public class FullScreenGiftModel {
    public String content;
    public String senderPortrait;
    public String senderNick;
    public int senderId;
    public String receiverPortrait;
    public String receiverNick;
    public int receiverId;
    public String giftName;
    public int count;
    public String price;
    public int aid;
    public int giftId;
    public String link;
    public String pic;
    public JsonObject extra;
    public int resourceId;
    public long time;
    public int multiple;
    public int priority;
    public String extraData;
    public int packetId;
}
