/*
 * Wraps a single UserModel and defines two integer constants, 1 and 0. toString embeds the user's
 * own toString output, or "null" when there is no user.
 */
package com.quavatro.cyvozo.business.user.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class UserResultModel extends BaseModel {
    public static final int INKE_VERIFY = 1;
    public static final int UN_INKE_VERIFY = 0;

    public UserModel user;

    @Override
    public String toString() {
        return "UserResultModel{" +
                " user" + user +
                "}";
    }
}
