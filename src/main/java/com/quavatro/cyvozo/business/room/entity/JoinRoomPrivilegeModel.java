package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;

import java.util.List;

/**
 * The privileges of the users of a room (the creator and the viewer), one entry per uid.
 */
public class JoinRoomPrivilegeModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int uid;
        private PrivilegeModel privilege_info;

        public int getUid() {
            return uid;
        }

        public PrivilegeModel getPrivilege_info() {
            return privilege_info;
        }
    }
}
