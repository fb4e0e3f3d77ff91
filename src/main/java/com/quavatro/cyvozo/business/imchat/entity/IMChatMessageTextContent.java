package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/** The text of a type 1 message. */
public class IMChatMessageTextContent implements ProguardKeep {
    public String content;
}
