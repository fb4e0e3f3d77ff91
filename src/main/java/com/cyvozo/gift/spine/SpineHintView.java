package com.cyvozo.gift.spine;

import com.cyvozo.gift.spine.model.SpineHintModel;

/**
 * Event posted when a full-screen gift starts: the sender line (name and count) for the sender
 * view, or the card in hintModel.
 */
public class SpineHintView {
    public String senderName;
    public boolean showSender;
    public String giftInfo;
    public SpineHintModel hintModel;

    public SpineHintView(String senderName, boolean showSender, int count) {
        this.senderName = senderName;
        this.showSender = showSender;
        this.giftInfo = String.valueOf(count);
    }

    public void setHintModel(SpineHintModel hintModel) {
        this.hintModel = hintModel;
    }
}
