package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/** The last message of a conversation as the contact list shows it (create_time in seconds). */
public class IMChatContentLastMsg implements ProguardKeep {
    public long msgid;
    public int type;
    public IMChatContent content;
    public int create_time;
    public int is_sender;
    public int status;
}
