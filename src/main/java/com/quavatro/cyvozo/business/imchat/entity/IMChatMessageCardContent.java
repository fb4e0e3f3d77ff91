package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/** The card of a type 7 message. */
public class IMChatMessageCardContent implements ProguardKeep {
    public String title;
    public String text;
}
