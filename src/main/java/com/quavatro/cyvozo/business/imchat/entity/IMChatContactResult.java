package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

/** The conversations changed since a contact version. */
public class IMChatContactResult extends BaseModel {
    public List<IMChatContactAidEntity> contacts;
}
