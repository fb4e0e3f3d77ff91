package com.quavatro.cyvozo.business.imchat.ui.commons.model;

/** A chat row that carries content besides text; each kind reads its content as JSON text. */
public interface ContentMessage {

    interface ImageMessage {
        String getImageContent();
    }

    interface VoiceMessage {
        String getVoiceContent();

        int getVoiceUnRead();
    }

    interface CardMessage {
        String getCardContent();
    }

    interface GiftMessage {
        String getGiftContent();
    }

    interface GiftRemindMessage {
        String getGiftRemindContent();
    }

    interface BusinessCardMessage {
        String getBusinessCardContent();
    }
}
