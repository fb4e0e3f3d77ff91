/*
 * Plain id and combo fields for one gift playback, with chaining setters that each assign one
 * field and return this.
 */
package com.cyvozo.gift.spine.model;

public class SpineGiftParams {
    /**
     * Only packetId, resourceId, senderId, receiverId, comboCount and comboFlag have setters.
     * giftId, resId and spineGestureId are assigned directly.
     */
    public int packetId;
    public int giftId;
    public int resId;
    public int spineGestureId;
    public int resourceId;
    public int senderId;
    public int receiverId;
    public int comboCount;
    public int comboFlag;

    /**
     * Returns SpineGiftParams, so after this call a chain cannot reach subclass-only setters such
     * as SpinePlayParams.setTag.
     */
    public SpineGiftParams setPacketId(int packetId) {
        this.packetId = packetId;
        return this;
    }

    public SpineGiftParams setResourceId(int resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public SpineGiftParams setSenderId(int senderId) {
        this.senderId = senderId;
        return this;
    }

    public SpineGiftParams setReceiverId(int receiverId) {
        this.receiverId = receiverId;
        return this;
    }

    public SpineGiftParams setComboCount(int comboCount) {
        this.comboCount = comboCount;
        return this;
    }

    public SpineGiftParams setComboFlag(int comboFlag) {
        this.comboFlag = comboFlag;
        return this;
    }
}
