package com.ralmevia.chatdata.model;

import com.ralmevia.chatdata.entity.ChatContact;

/**
 * Sends a stored (failed) message again: msgid and seqId find it, newSeqId is its new own id.
 */
public class ResendRequest {
    public int peerId;
    public long msgid;
    public long seqId;
    public long newSeqId;
    public String contactUser;
    public ChatContact contact;
}
