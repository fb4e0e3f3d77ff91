/*
 * Response model whose nested rights object holds a raw JSON entry. getFansEnterUrl returns the
 * entry's url member as a string, or null when the entry is absent.
 */
package com.quavatro.cyvozo.business.user.entity;

import com.google.gson.JsonObject;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

public class FansEnterResultModel extends BaseModel {
    public Rights rights;
    public class Rights extends BaseModel {
        public JsonObject fans_manager_entry; //粉丝团管理员rights :{...}
        public String getFansEnterUrl() {
            return fans_manager_entry == null ? null : fans_manager_entry.get("url").getAsString();
        }
    }
}
