package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/** The user's chat settings: from whom greetings are received, and whether they are reminded. */
public class UserConfigEntity extends BaseModel {
    public Setting receive_range;
    public Setting remind;

    public static class Setting {
        public Integer greet;
    }
}
