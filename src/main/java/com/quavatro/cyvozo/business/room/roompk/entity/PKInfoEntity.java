/*
 * Data holder for one PK session with no behaviour. It carries both users through info, timing
 * longs, a ratio, a result, a status and a stream address.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

public class PKInfoEntity extends BaseModel implements ProguardKeep {
    public long animation_cd;
    public long countdown;
    public PKInfoIncludeUser info;
    public long pk_duration;
    public String ratio;
    public PKResultEntity result;
    public String status;
    public String stream_addr;
}
