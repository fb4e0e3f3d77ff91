package com.quavatro.cyvozo.business.user.account.ui.view;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * The other user's home as its presenter sees it.
 */
public interface UserHomeCallback {
    void setData(UserModel model);

    void setUserHomeTextByRelation(boolean isFollowing);
}
