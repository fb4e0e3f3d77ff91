package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/** The answer to a sent message. */
public class IMChatSendResult extends BaseModel {
    public IMChatSendEntity msg;
}
