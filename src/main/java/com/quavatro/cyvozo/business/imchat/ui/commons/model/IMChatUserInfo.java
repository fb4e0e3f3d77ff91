package com.quavatro.cyvozo.business.imchat.ui.commons.model;

/** The person behind a chat message or business card, as the chat views read him. */
public interface IMChatUserInfo {
    String getId();

    String getName();

    String getAvatar();
}
