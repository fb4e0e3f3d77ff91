package com.quavatro.cyvozo.business.room.entity.live;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * The server's answer to a live's statistics request; nothing reads more than its status.
 */
public class LiveStatisticModel extends BaseModel {
}
