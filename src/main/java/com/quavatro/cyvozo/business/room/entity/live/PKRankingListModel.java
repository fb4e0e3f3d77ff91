/*
 * A PK ranking response holding a list of PKModel entries, each with id, nick, portrait, level,
 * point, gender and stranger. Both types implement ProguardKeep.
 */
package com.quavatro.cyvozo.business.room.entity.live;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.ArrayList;

/**
 * PK排行榜实体
 */

public class PKRankingListModel extends BaseModel implements ProguardKeep {
    public ArrayList<PKModel> rank_list = new ArrayList<PKModel>();

    /**
     * Replaces the pre-created list with the argument, so passing null leaves rank_list null.
     */
    public PKRankingListModel(ArrayList<PKModel> rank_list) {
        this.rank_list = rank_list;
    }

    public static class PKModel implements ProguardKeep {
        public int id;
        public String nick;
        public String portrait;
        public int level; //用户等级
        public int point; //贡献值
        public int gender;
        public int stranger;
    }
}
