package com.quavatro.cyvozo.user.account.contribution.list;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * Points a user received this week.
 */
public class UserWeekAccountInOutModel extends BaseModel {
    public int inout;
}
