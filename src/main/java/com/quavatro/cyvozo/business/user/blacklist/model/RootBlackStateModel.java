package com.quavatro.cyvozo.business.user.blacklist.model;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.ArrayList;

/**
 * The blacklist states of the asked users.
 */
public class RootBlackStateModel extends BaseModel {
    private ArrayList<BlackStateItem> user;

    public ArrayList<BlackStateItem> getUser() {
        return user;
    }
}
