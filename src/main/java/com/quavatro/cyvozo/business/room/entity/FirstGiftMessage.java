package com.quavatro.cyvozo.business.room.entity;

/**
 * A first-gift chat line ("fg" push): a PublicMessage with a background picture.
 */
public class FirstGiftMessage extends PublicMessage {
    public String pic;

    public FirstGiftMessage(String mLiveId) {
        super(mLiveId);
    }
}
