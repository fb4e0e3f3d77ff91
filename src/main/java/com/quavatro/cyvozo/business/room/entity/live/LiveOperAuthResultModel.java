package com.quavatro.cyvozo.business.room.entity.live;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * The address of the room-operation page, empty when the user may not operate rooms.
 */
public class LiveOperAuthResultModel extends BaseModel {
    public String addr;
}
