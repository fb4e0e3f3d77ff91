package com.quavatro.cyvozo.business.user.account.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * How many private chats a user has started.
 */
public class ChatNumModel extends BaseModel {
    public int count;
}
