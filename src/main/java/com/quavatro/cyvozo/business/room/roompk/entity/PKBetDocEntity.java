package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * The server's answer to the PK bet text request.
 */
public class PKBetDocEntity extends BaseModel implements ProguardKeep {
}
