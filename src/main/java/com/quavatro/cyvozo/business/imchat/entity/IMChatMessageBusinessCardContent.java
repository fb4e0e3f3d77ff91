package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/** The user card of a type 3 message. */
public class IMChatMessageBusinessCardContent implements ProguardKeep {
    public int uid;
    public String nick;
    public int gender;
    public int level;
    public int rank_veri;
    public String veri_info;
}
