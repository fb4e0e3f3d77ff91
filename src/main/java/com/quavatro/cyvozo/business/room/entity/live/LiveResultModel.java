package com.quavatro.cyvozo.business.room.entity.live;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

/**
 * The server's answer about one live room.
 */
public class LiveResultModel extends BaseModel {
    public LiveModel live;
}
