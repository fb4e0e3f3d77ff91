package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * The relation of the current user to another user ("following", "mutual", "befollow", ...).
 */
public class UserRelationEntity extends BaseModel implements ProguardKeep {
    public String relation;
}
