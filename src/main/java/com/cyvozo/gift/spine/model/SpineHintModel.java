package com.cyvozo.gift.spine.model;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * The card shown above a full-screen gift (room push "card_effect"): shown when isShow is 1, with
 * the sender filled in when the gift plays.
 */
public class SpineHintModel {
    public int isShow;
    public String hintContent;
    public UserModel senderUser;
}
