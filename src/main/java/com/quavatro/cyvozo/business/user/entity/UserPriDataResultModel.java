package com.quavatro.cyvozo.business.user.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

/**
 * The batch privilege answer: per asked uid, the privileges shown on the personal page.
 */
public class UserPriDataResultModel extends BaseModel {
    public List<UserPriData> data;

    public static class UserPriData extends BaseModel {
        public int uid;
        public PersonalPrivilege privilege_info;
    }

    public static class PersonalPrivilege extends BaseModel {
        public LevelPrivilegeShow level_privilege_show;
    }

    public static class LevelPrivilegeShow extends BaseModel {
        /** 1 when the next level brings a privilege. */
        public int next_level_privilege;
    }
}
