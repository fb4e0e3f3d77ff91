package com.quavatro.cyvozo.business.user.account.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * The user as saved after a profile change.
 */
public class UserModifyResult extends BaseModel {
    public UserModel user;

    public UserModel getUser() {
        return user;
    }
}
