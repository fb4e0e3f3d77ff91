package com.quavatro.cyvozo.business.imchat.manager;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * The user of the conversation that is open: its new messages are read, so they raise no
 * reminder.
 */
public class ChatSessionManager {

    private static volatile ChatSessionManager instance;
    private volatile UserModel chatUser;

    public static ChatSessionManager getInstance() {
        if (instance == null) {
            synchronized (ChatSessionManager.class) {
                if (instance == null) {
                    instance = new ChatSessionManager();
                }
            }
        }
        return instance;
    }

    public void setChatUser(UserModel chatUser) {
        this.chatUser = chatUser;
    }

    public UserModel getChatUser() {
        return chatUser;
    }
}
