/*
 * A gift display lane that ContinueGiftQueue drives. It reports whether it is playing and which
 * sender it is showing or busy with, plays gifts with or without a sender and count, records a
 * current sender id, and releases or clears its pending work.
 */
package com.cyvozo.gift.continuegift;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.resource.GiftResourceModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

public interface GiftChannel {
    public void playGift(GiftModel gift, GiftResourceModel res, int count);

    public void playGiftFromUser(GiftModel gift, GiftResourceModel res, UserModel user);

    public void playGiftFromUserCount(GiftModel gift, GiftResourceModel res, UserModel user, int count);

    public boolean isCurrentSender(UserModel curSender);

    public void release();

    public boolean isBusyWith(UserModel curSender);

    public boolean isPlaying();

    public void clearPending();

    public void setCurrentSenderid(int i);
}
