package com.quavatro.cyvozo.business.user.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * Whether the nick may be changed: the status, how many changes are left and the notice text.
 */
public class NickNameStatusModel extends BaseModel {
    public NickStatus data;

    public static class NickStatus extends BaseModel {
        public int status_code;
        public String status_desc;
        public int residue;
        public String desc;
    }
}
