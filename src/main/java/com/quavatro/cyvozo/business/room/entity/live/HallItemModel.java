/*
 * A serializable hall list entry that may wrap a LiveModel, a recommend_title, or only a type,
 * depending on the constructor used. The other fields are public and assigned directly. equals and
 * hashCode define identity from type together with live, so collections only deduplicate type-0
 * entries that hold a live.
 */
package com.quavatro.cyvozo.business.room.entity.live;

import com.quavatro.cyvozo.common.plugin.model.ExtraPubInfo;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

import java.io.Serializable;

public class HallItemModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public long startTime;
    public String recommend_title = "";
    public int type = 0;
    public LiveModel live;
    public ExtraPubInfo extra_pubinfo;
    public int position;
    public int recommendPosition;
    public boolean haveLiveHand = false;
    public boolean playPreLive = false;
    public long live_expire_time;
    public String title;


    public HallItemModel() {
    }

    public HallItemModel(LiveModel liveModel) {
        this.live = liveModel;
    }

    public HallItemModel(LiveModel liveModel, int type) {
        this.live = liveModel;
        this.type = type;
    }

    public HallItemModel(int type) {
        this.type = type;
    }

    public HallItemModel(String recommend_title, int type) {
        this.recommend_title = recommend_title;
        this.type = type;
    }

    /**
     * Equal only to the same reference, or to another type-0 item whose live models are equal. Any
     * other type, or a type-0 item with a null live, equals nothing but itself; for example, two
     * type-1 items sharing the same live are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof HallItemModel) {
            HallItemModel item = (HallItemModel) o;
            if (this.type == item.type) {
                if (this.type == 0) {
                    if (this.live != null) {
                        return this.live.equals(item.live);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Agrees with equals, because equal items both have type 0 and hash to 0*31+live.hashCode().
     * For example, a type-2 item with no live hashes to 2.
     */
    @Override
    public int hashCode() {
        int h = type;
        if (this.live != null) {
            h = h * 31 + this.live.hashCode();
        }
        return h;
    }

}
