package com.quavatro.cyvozo.business.user.blacklist.model;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * One user's blacklist state towards the current user: "blacklist" (blocked by me), "defriend"
 * (blocked me), or another state.
 */
public class BlackStateItem extends BaseModel {
    public int id;
    public String state;
}
