/*
 * Holds one conversation's fields and has no logic: contact_user is the peer's profile, last_msg
 * the latest message, and the two unread fields its counts.
 */
package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/** A conversation as the server sends it (del_status 1: deleted). */
public class IMChatContactAidEntity implements ProguardKeep {
    public int peer_id;
    public long last_msg_id;
    public IMChatContentLastMsg last_msg;
    public IMChatUserEntity contact_user;
    public int unread_count;
    public int unread_gift_count;
    public long version_id;
    public long update_time;
    public long sort_key;
    public int contact_type;
    public int del_status;
}
