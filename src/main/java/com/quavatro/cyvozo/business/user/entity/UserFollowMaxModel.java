package com.quavatro.cyvozo.business.user.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * The raw app config value of the follow tab's maximum follow count, as text.
 */
public class UserFollowMaxModel extends BaseModel {
    public String data;
}
