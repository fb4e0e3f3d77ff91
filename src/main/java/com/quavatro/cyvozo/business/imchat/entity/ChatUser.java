/*
 * Holds the id, name, avatar and online flag of a message author. They are set once in the
 * constructor, and no setter changes them. The three getters implement IMChatUserInfo, and
 * isOnline is an extra method of this class.
 */
package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.imchat.ui.commons.model.IMChatUserInfo;

/** The author of a message as the message list shows it. */
public class ChatUser implements ProguardKeep, IMChatUserInfo {
    private String id;
    private String name;
    private String avatar;
    private boolean online;

    public ChatUser(String id, String name, String avatar, boolean online) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.online = online;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    public boolean isOnline() {
        return online;
    }
}
