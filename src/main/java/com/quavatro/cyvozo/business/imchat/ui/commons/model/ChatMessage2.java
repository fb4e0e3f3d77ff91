package com.quavatro.cyvozo.business.imchat.ui.commons.model;

import java.util.Date;

/** One row of the chat message list. */
public interface ChatMessage2 {
    Long getLocalIdId();

    String getMsgUiId();

    String getMsgUiText();

    String getMsgUiErrorMsg();

    String getTipsMsg();

    Date getMsgUiCreatedAt();

    IMChatUserInfo getMsgUiUser();

    long getMsgUiSeqId();

    int getMsgUiStatus();

    String getSend_user_id();

    String getReceive_user_id();

    /** True when next shows the same message, so the list may keep the row as it is. */
    boolean isEquals(ChatMessage2 next);
}
