/*
 * Holds a list of UserFollowingOrFanModel entries together with start and total integers from the
 * response.
 */
package com.quavatro.cyvozo.business.user.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserFollowingOrFanModel;

import java.util.ArrayList;

public class UserFollowingOrFanListModel extends BaseModel {
    public int start;
    public int total;

    public ArrayList<UserFollowingOrFanModel> users;
}
