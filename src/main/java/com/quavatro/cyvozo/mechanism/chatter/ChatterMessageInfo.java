/*
 * Pairs a chat PublicMessage with a selection flag that callers can read and change directly.
 */
package com.quavatro.cyvozo.mechanism.chatter;

import com.quavatro.cyvozo.business.room.entity.PublicMessage;

/**
 * 聊天消息封装
 * <p/>
 * 封装了 PublicMessage, 增加了 selected 字段
 * <p/>
 */
public class ChatterMessageInfo {
    public ChatterMessageInfo(PublicMessage message, boolean selected) {
        this.message = message;
        this.selected = selected;
    }

    public ChatterMessageInfo(PublicMessage message) {
        this.message = message;
    }

    /**
     * Leaves message null, while the message-only constructor leaves selected at its false
     * default.
     */
    public ChatterMessageInfo(boolean selected) {
        this.selected = selected;
    }

    public boolean selected = false;

    public PublicMessage message;
}
