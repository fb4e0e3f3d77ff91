/*
 * Holds one chat message for the UI layer, exposing it through the ChatMessage2 and ContentMessage
 * interfaces. Besides its text, a message may carry typed payloads (image, voice, card, gift, gift
 * reminder, business card, tip), each a small holder around a content string. The content getters
 * return null, or 0 for voice unread, when the payload is absent, so list code can tell which kind
 * of message it holds. isEquals decides whether two entries stand for the same message with the
 * same shown content.
 */
package com.quavatro.cyvozo.business.imchat.entity;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.imchat.ui.commons.model.ChatMessage2;
import com.quavatro.cyvozo.business.imchat.ui.commons.model.ContentMessage;

import java.util.Date;

public class UiMessageEntity implements ProguardKeep, ChatMessage2, ContentMessage,
        ContentMessage.ImageMessage, ContentMessage.VoiceMessage, ContentMessage.CardMessage,
        ContentMessage.GiftMessage, ContentMessage.GiftRemindMessage, ContentMessage.BusinessCardMessage {
    private long localId;
    private String uiId;
    private String uiText;
    private String errorMsg;
    private int uiStatus;
    private Date uiCreatedAt;
    private ChatUser uiUser;
    private Image uiImage;//图片
    private Voice uiVoice;//语音
    private Card uiCard;
    private UiTip mUiTip;//提示消息
    private GiftRemind uiGiftRemind;
    private long uiSeqId;
    private Gift uiGift;
    private BusinessCard uiBusinessCard;
    private String send_user_id;
    private String receive_user_id;

    @Override
    public Long getLocalIdId() {
        return localId;
    }

    @Override
    public String getMsgUiId() {
        return uiId;
    }

    @Override
    public String getMsgUiText() {
        return uiText;
    }

    @Override
    public String getMsgUiErrorMsg() {
        return errorMsg;
    }

    @Override
    public String getTipsMsg() {
        // Returns the tip text, or null when no tip is attached.
        return mUiTip == null ? null : mUiTip.uiTip;
    }

    @Override
    public Date getMsgUiCreatedAt() {
        return uiCreatedAt;
    }

    @Override
    public ChatUser getMsgUiUser() {
        return uiUser;
    }

    @Override
    public String getImageContent() {
        return uiImage == null ? null : uiImage.content;
    }

    @Override
    public long getMsgUiSeqId() {
        return uiSeqId;
    }

    @Override
    public int getMsgUiStatus() {
        return uiStatus;
    }

    public void setUiSeqId(long uiSeqId) {
        this.uiSeqId = uiSeqId;
    }

    public void setUiText(String uiText) {
        this.uiText = uiText;
    }

    public void setUiCreatedAt(Date uiCreatedAt) {
        this.uiCreatedAt = uiCreatedAt;
    }

    public void setImage(Image mUiImage) {
        this.uiImage = mUiImage;
    }

    public void setVoice(Voice uiVoice) {
        this.uiVoice = uiVoice;
    }

    public void setGift(Gift mUiGift) {
        this.uiGift = mUiGift;
    }

    public void setUiGiftRemind(GiftRemind uiGiftRemind) {
        this.uiGiftRemind = uiGiftRemind;
    }

    public static class UiTip implements ProguardKeep {
        public String uiTip;
        public long bindSeqId;

        public UiTip(String uiTip, long bindSeqId) {
            this.uiTip = uiTip;
            this.bindSeqId = bindSeqId;
        }

    }

    /**
     * content is private but still readable from the outer class, which isEquals and
     * getImageContent rely on.
     */
    public static class Image implements ProguardKeep {
        private String content;

        public Image(String content) {
            this.content = content;
        }
    }

    public static class GiftRemind implements ProguardKeep {
        public String content;

        public GiftRemind(String content) {
            this.content = content;
        }
    }

    public static class Gift implements ProguardKeep {
        public String content;

        public Gift(String content) {
            this.content = content;
        }
    }

    public static class BusinessCard implements ProguardKeep {
        public String content;

        public BusinessCard(String content) {
            this.content = content;
        }
    }

    public static class Voice implements ProguardKeep {
        public String content;
        public int unRead;

        /**
         * unRead stays 0 with this constructor.
         */
        public Voice(String content) {
            this.content = content;
        }

        public Voice(String content, int unRead) {
            this.content = content;
            this.unRead = unRead;
        }
    }

    public static class Card implements ProguardKeep {
        public String content;

        public Card(String content) {
            this.content = content;
        }
    }

    public static class UiWithLink implements ProguardKeep {
        public String portrait;//头像
        public String content;

        public UiWithLink(String portrait, String content) {
            this.portrait = portrait;
            this.content = content;
        }

    }

    /**
     * Defaults the sequence id to the current time in milliseconds, the creation date to now,
     * status to 0 and the error to null.
     */
    public UiMessageEntity(long localId, String uiId, ChatUser uiUser, String uiText) {
        this(localId, uiId, System.currentTimeMillis(), uiUser, uiText, new Date(), 0, null);
    }

    public UiMessageEntity(long localId, String uiId, long uiSeqId, ChatUser uiUser, String uiText, Date uiCreatedAt, int uiStatus, String errorMsg) {
        this.localId = localId;
        this.uiId = uiId;
        this.uiSeqId = uiSeqId;
        this.uiText = uiText;
        this.uiUser = uiUser;
        this.uiCreatedAt = uiCreatedAt;
        this.uiStatus = uiStatus;
        this.errorMsg = errorMsg;
    }

    /**
     * Returns this for chaining; localId, seq id, status and payloads are left untouched.
     */
    public UiMessageEntity initUIMessage(String uiId, ChatUser uiUser, String uiText, Date uiCreatedAt) {
        this.uiId = uiId;
        this.uiText = uiText;
        this.uiUser = uiUser;
        this.uiCreatedAt = uiCreatedAt;
        return this;
    }

    public UiMessageEntity initUIMessage(String uiId, ChatUser uiUser, String uiText) {
        this.uiId = uiId;
        this.uiText = uiText;
        this.uiUser = uiUser;
        // Unlike the overload above, the creation time is always reset to now.
        this.uiCreatedAt = new Date();
        return this;
    }

    @Override
    public String getVoiceContent() {
        return uiVoice == null ? null : uiVoice.content;
    }

    @Override
    public int getVoiceUnRead() {
        return uiVoice == null ? 0 : uiVoice.unRead;
    }

    /**
     * Does nothing when no voice payload is attached.
     */
    public void setVoiceUnRead(int unRead) {
        if (uiVoice != null) {
            uiVoice.unRead = unRead;
        }
    }

    @Override
    public String getCardContent() {
        return uiCard == null ? null : uiCard.content;
    }

    @Override
    public String getGiftRemindContent() {
        return uiGiftRemind == null ? null : uiGiftRemind.content;
    }

    @Override
    public String getGiftContent() {
        return uiGift == null ? null : uiGift.content;
    }

    @Override
    public String getBusinessCardContent() {
        return uiBusinessCard == null ? null : uiBusinessCard.content;
    }

    public Gift getUIGift() {
        return uiGift;
    }

    public UiTip getUiTip() {
        return mUiTip;
    }

    public void setUiTip(UiTip mUiTip) {
        this.mUiTip = mUiTip;
    }

    public Card getUiCard() {
        return uiCard;
    }

    public void setUiCard(Card uiCard) {
        this.uiCard = uiCard;
    }

    public void setUiBusinessCard(BusinessCard uiBusinessCard) {
        this.uiBusinessCard = uiBusinessCard;
    }

    @Override
    public boolean isEquals(ChatMessage2 next) {
        if (!(next instanceof UiMessageEntity)) {
            return false;
        }
        UiMessageEntity uiMsg = (UiMessageEntity) next;
        if (!TextUtils.equals(uiMsg.getMsgUiId(), getMsgUiId())) {
            return false;
        }
        int status = next.getMsgUiStatus();
        // Only the status of next is checked, not this message's own.
        if (status == 4) {
            return false;
        }
        if (!TextUtils.isEmpty(uiMsg.getMsgUiText()) && !TextUtils.isEmpty(getMsgUiText())) {
            return TextUtils.equals(uiMsg.getMsgUiText(), getMsgUiText());
        } else if (uiImage != null && uiMsg.uiImage != null) {
            return TextUtils.equals(uiImage.content, uiMsg.uiImage.content);
        } else if (uiCard != null && uiMsg.uiCard != null) {
            return TextUtils.equals(uiCard.content, uiMsg.uiCard.content);
        }
        return false;
    }

    @Override
    public String toString() {
        return "UiMessageEntity{" +
                "uiId='" + uiId + '\'' +
                ", uiText='" + uiText + '\'' +
                ", uiStatus=" + uiStatus +
                ", uiCreatedAt=" + uiCreatedAt +
                ", uiUser=" + uiUser +
                ", uiImage=" + uiImage +
                ", uiVoice=" + uiVoice +
                ", uiCard=" + uiCard +
                ", mUiTip=" + mUiTip +
                ", uiSeqId=" + uiSeqId +
                ", uiGift=" + uiGift +
                '}';
    }

    /**
     * Same value as getLocalIdId, but as a primitive long rather than a boxed Long.
     */
    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    @Override
    public String getSend_user_id() {
        return send_user_id;
    }

    public void setSend_user_id(String send_user_id) {
        this.send_user_id = send_user_id;
    }

    @Override
    public String getReceive_user_id() {
        return receive_user_id;
    }

    public void setReceive_user_id(String receive_user_id) {
        this.receive_user_id = receive_user_id;
    }

}
