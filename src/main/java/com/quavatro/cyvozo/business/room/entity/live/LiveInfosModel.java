package com.quavatro.cyvozo.business.room.entity.live;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

import java.util.ArrayList;

/**
 * The server's answer about the lives asked for by id.
 */
public class LiveInfosModel extends BaseModel {
    public ArrayList<LiveModel> lives;
}
