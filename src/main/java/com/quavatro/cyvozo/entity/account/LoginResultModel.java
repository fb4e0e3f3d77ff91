package com.quavatro.cyvozo.entity.account;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * A login's answer (WeChat, phone or visitor): the account's uid and session, and the user.
 */
public class LoginResultModel extends BaseModel {
    public int uid;
    public String session;
    public UserModel user;
    public String phone;
    public String secret;
    public boolean first_login;
    public boolean new_add;
    /**
     * Set locally for a visitor session, which is not a real login.
     */
    public boolean isVisitor;
}
