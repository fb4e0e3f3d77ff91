package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.List;

/** The peer's user as a contact keeps it (ChatContact.contact_user), with its labels. */
public class IMChatUserEntity extends UserModel {
    public List<String> labs;
    public int is_send_gift;
}
