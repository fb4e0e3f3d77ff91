/*
 * Carries one gift-play request. The constructor fills only the action string, file path, sender
 * and receiver image URLs and gesture id; the remaining int fields are set directly by callers and
 * otherwise stay 0. Fields such as giftId and resId come from SpineGiftParams.
 */
package com.cyvozo.gift.spine;

import com.cyvozo.gift.spine.model.SpineGiftParams;

/**
 * 传递参数
 */

public class SpineGiftEvent extends SpineGiftParams {


    public String what;
    public String filePath;
    public String senderUrl;
    public String receiverUrl;
    public int gestureId;
    /**
     * Resource type of the gift (GiftResourceModel.type()): 6 plays as SVGA, the others as spine.
     */
    public int animationType;
    public int giftType;
    public int giftCount;
    public int level;
    public int positionX;
    public int positionY;

    public SpineGiftEvent(String what, String filePath, String senderUrl, String receiverUrl, int gestureId) {
        this.what = what;
        this.filePath = filePath;
        this.senderUrl = senderUrl;
        this.receiverUrl = receiverUrl;
        this.gestureId = gestureId;
    }

    @Override
    public String toString() {
        // Prints the ids from SpineGiftParams and the five constructor fields only; animationType,
        // giftType, giftCount, level and the positions are not included.
        return "SpineGiftEvent{" +
                "giftId=" + giftId +
                ", resId=" + resId +
                ", receiverId=" + receiverId +
                ", senderId=" + senderId +
                ", spineGestureId=" + spineGestureId +
                ", what='" + what + '\'' +
                ", filePath='" + filePath + '\'' +
                ", senderUrl='" + senderUrl + '\'' +
                ", receiverUrl='" + receiverUrl + '\'' +
                ", gestureId=" + gestureId +
                '}';
    }
}
