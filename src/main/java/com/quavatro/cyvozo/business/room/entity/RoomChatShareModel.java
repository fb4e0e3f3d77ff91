package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * The share line of the chat ("cv" push): its button text, whether a tap shares, and the user
 * that replaces the "{uid}" placeholder of the text.
 */
public class RoomChatShareModel {
    public boolean replace;
    public String btnContent;
    public boolean clickShare;
    public UserModel replaceUser;

    /** A tap shares when the click type is "share". */
    public void setClickShare(String type) {
        this.clickShare = "share".equals(type);
    }
}
