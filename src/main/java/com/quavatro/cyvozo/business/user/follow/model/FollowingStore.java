/*
 * Storage contract for the followings cache: bulk and single insert, removal and lookup by user
 * id, and wiping everything.
 */
package com.quavatro.cyvozo.business.user.follow.model;

import com.quavatro.cyvozo.common.plugin.model.UserFollowingOrFanModel;

import java.util.List;

public interface FollowingStore {
    boolean addAll(List<UserFollowingOrFanModel> ms);

    boolean add(UserFollowingOrFanModel m);

    boolean remove(int userId);

    boolean contains(int userId);

    void clear();
}
