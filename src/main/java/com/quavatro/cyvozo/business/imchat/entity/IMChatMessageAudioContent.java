package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/** The voice of a type 4 message: the uploaded url, the local file and its length. */
public class IMChatMessageAudioContent implements ProguardKeep {
    public String url;
    public String localurl;
    public int duration;
}
