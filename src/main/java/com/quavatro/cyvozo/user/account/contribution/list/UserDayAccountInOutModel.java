package com.quavatro.cyvozo.user.account.contribution.list;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * Points a user received today.
 */
public class UserDayAccountInOutModel extends BaseModel {
    public int inout;
}
