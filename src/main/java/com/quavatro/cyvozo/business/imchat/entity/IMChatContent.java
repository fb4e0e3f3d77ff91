package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * The content of a chat message, stored as JSON in ChatMessage.content: one part per message type,
 * plus the tip of a type 3 message and the distance of a greeting.
 */
public class IMChatContent implements ProguardKeep {
    public IMChatMessageTextContent text_content;
    public IMChatMessageImageContent image_content;
    public IMChatMessageAudioContent audio_content;
    public IMChatMessageGiftContent gift_content;
    public IMChatMessageCardContent card_content;
    public IMChatMessageGiftRemindContent giftremind_content;
    public String tips;
    public String distance;

    /** The text part; a message of another type has an empty one (its callers read .content directly). */
    public IMChatMessageTextContent getText() {
        return text_content != null ? text_content : new IMChatMessageTextContent();
    }

    public IMChatMessageImageContent getImage_content() {
        return image_content;
    }

    public IMChatMessageAudioContent getAudio_content() {
        return audio_content;
    }

    public IMChatMessageGiftContent getGift_content() {
        return gift_content;
    }

    public IMChatMessageCardContent getCard_content() {
        return card_content;
    }

    public IMChatMessageGiftRemindContent getGiftRemind_Conent() {
        return giftremind_content;
    }
}
