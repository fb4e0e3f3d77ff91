package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/** The picture of a type 2 message: the uploaded url, and the local file while it is sent. */
public class IMChatMessageImageContent implements ProguardKeep {
    public String url;
    public String localUrl;
    public int width;
    public int height;
}
