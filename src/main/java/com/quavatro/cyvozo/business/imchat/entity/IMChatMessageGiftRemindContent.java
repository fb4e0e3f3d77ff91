package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/** The text of a type 99 gift reminder. */
public class IMChatMessageGiftRemindContent implements ProguardKeep {
    public String content;
}
