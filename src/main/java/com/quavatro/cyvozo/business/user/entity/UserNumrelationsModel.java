package com.quavatro.cyvozo.business.user.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * How many users one user follows and how many follow them.
 */
public class UserNumrelationsModel extends BaseModel {
    public int num_followings;
    public int num_followers;
}
