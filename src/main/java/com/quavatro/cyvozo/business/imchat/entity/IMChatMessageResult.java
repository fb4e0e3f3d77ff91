package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

/** A page of messages; next_msgid continues the paging backwards. */
public class IMChatMessageResult extends BaseModel {
    public List<IMChatMessageAidEntity> msgs;
    public long next_msgid;
}
