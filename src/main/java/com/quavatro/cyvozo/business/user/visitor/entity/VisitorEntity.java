package com.quavatro.cyvozo.business.user.visitor.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * A visitor account: its uid and session.
 */
public class VisitorEntity extends BaseModel {
    public int uid;
    public String session;
}
