/*
 * A live status response extending BaseModel. alive and status start at -1, so an unassigned value
 * can be told apart from a real 0.
 */
package com.quavatro.cyvozo.business.room.entity.live;

import com.quavatro.cyvozo.business.room.link.entity.LiveLinkModel;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

public class LiveStatModel extends BaseModel {

    public int alive = -1;
    public int mute;
    public List<LiveLinkModel> mker;
    public long version;
    public int request_num;
    public int link_type;//连麦类型

    public int status = -1;
    public int guess_stat; //是否有竞猜

}
