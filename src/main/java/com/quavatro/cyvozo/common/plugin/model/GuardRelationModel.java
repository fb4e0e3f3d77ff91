package com.quavatro.cyvozo.common.plugin.model;

import java.util.List;

/**
 * The answer to a guard relation request: one entry per requested pair, each with the privilege
 * info that holds its GuardRelation.
 */
public class GuardRelationModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends BaseModel {
        private PrivilegeModel privilege_info;

        public PrivilegeModel getPrivilege_info() {
            return privilege_info;
        }
    }
}
