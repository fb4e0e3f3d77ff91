package com.ralmevia.chatdata.model;

import com.ralmevia.chatdata.entity.ChatContact;

/**
 * Whose newer messages to sync: the peer, the JSON of the peer's user and the stored contact that
 * takes the last message.
 */
public class LastMessageFormatter {
    public int peerId;
    public String contactUser;
    public ChatContact contact;
}
