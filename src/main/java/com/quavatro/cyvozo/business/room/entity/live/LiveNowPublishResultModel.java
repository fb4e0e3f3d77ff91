package com.quavatro.cyvozo.business.room.entity.live;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * The server's answer about a user's current live, or no live.
 */
public class LiveNowPublishResultModel extends BaseModel {
    public LiveNowPublishModel live;
}
