package com.quavatro.cyvozo.business.commercial.room.toc.model;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * Answer of COMMON_BONUS_SERVICE for one live id.
 */
public class TocRedPacketRequstModel extends BaseModel {

    public TocRedPacketModelList data;
}
