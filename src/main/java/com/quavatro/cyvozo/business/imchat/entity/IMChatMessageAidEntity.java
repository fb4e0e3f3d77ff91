package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/** A message as the server sends it (is_sender 1 for this side). */
public class IMChatMessageAidEntity implements ProguardKeep {
    public long msgid;
    public long seq_id;
    public int peer_id;
    public int type;
    public int status;
    public int is_sender;
    public long create_time;
    public long update_time;
    public IMChatContent content;
    public long version_id;
    public int has_read;
    public long sort_key;
    public int delete_flag;
}
