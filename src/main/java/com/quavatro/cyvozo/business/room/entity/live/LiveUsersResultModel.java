package com.quavatro.cyvozo.business.room.entity.live;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.ArrayList;

/**
 * One page of a room's viewers and the room's viewer total.
 */
public class LiveUsersResultModel extends BaseModel {
    public int total;
    public ArrayList<UserModel> users;
}
