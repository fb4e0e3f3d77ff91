package com.quavatro.cyvozo.business.user.privilege;

import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;

/**
 * A room message telling that a user's privileges changed.
 */
public class UpdatePrivilegeInfo {
    private int uid;
    private PrivilegeModel privilege_info;

    public int getUid() {
        return uid;
    }

    public PrivilegeModel getPrivilege_info() {
        return privilege_info;
    }
}
