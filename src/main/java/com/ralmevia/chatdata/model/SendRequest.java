package com.ralmevia.chatdata.model;

import com.ralmevia.chatdata.entity.ChatContact;

/**
 * A new message to one peer. seqId is the sender's own id of the message; contactUser the JSON of
 * the peer's user, kept on the contact; contact the stored contact, when the caller has it.
 */
public class SendRequest {
    public int peerId;
    public long seqId;
    public int type;
    public String content;
    public String contactUser;
    public ChatContact contact;
}
