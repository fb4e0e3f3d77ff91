package com.quavatro.cyvozo.mechanism.servicecenter.user;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * The server's answer about the relation between the current user and another.
 */
public class UserRelationModel extends BaseModel {
    /**
     * befollow, following, mutual, self or null (as UserModel.relation).
     */
    public String relation;
}
