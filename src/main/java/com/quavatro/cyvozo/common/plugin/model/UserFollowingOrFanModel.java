/*
 * Pairs a user with a relation string, a live room id and a local selection flag. Equality and
 * hashing use only user.id, so entries for the same user match whatever their other fields hold,
 * and user must be set on both objects.
 */
package com.quavatro.cyvozo.common.plugin.model;

import java.io.Serializable;

public class UserFollowingOrFanModel implements Serializable {

    public static final String FOLLOWING = "following";//已经关注

    public static final String BEFOLLOW = "befollow";//粉丝

    public static final String MUTUAL = "mutual";//粉丝关注关系

    public static final String SELF = "self";//自己

    public static final String NULL = "null";//没有关系

    public UserModel user;

    public String living_id = "";

    public String live_type;

    public String relation;

    /**
     * 本地添加字段
     */
    public boolean isSelected = false;

    @Override
    public int hashCode() {
        return user.id;
    }

    @Override
    public boolean equals(Object o) {
        return user.id == ((UserFollowingOrFanModel) o).user.id;
    }

}
