package com.quavatro.cyvozo.user.account.contribution.list;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * One gift contributor: the user, what they gave, whether they hide, and their privileges.
 */
public class GiftContributorModel extends BaseModel {
    public UserModel user;
    public int contribution;
    /** 1 when the contributor chose to stay hidden. */
    public int hide;
    public PrivilegeModel privilege_info;
}
