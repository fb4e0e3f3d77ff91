package com.quavatro.cyvozo.business.imchat.event;

/**
 * Chat state changed; type 1: the conversations (and their unread counts) were updated.
 */
public class ChatEvent2 {
    public int type;

    public ChatEvent2(int type) {
        this.type = type;
    }
}
