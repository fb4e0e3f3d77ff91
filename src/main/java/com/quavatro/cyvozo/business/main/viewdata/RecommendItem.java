/*
 * Carries a recommended row's position, creator uid, live id, token and distance, plus the row it
 * belongs to.
 */
package com.quavatro.cyvozo.business.main.viewdata;

import com.quavatro.cyvozo.base.ui.recycleview.helper.RecycleItem;

public class RecommendItem {
    public String distance;
    /**
     * Not set by the constructor. HomeFollowPresenter.deleteRecommendLive does nothing while it is
     * null or uid is 0.
     */
    public RecycleItem item;
    public String liveId;
    public int position;
    public String token;
    public int uid;

    public RecommendItem(int position, int uid, String liveId, String token, String distance) {
        this.position = position;
        this.uid = uid;
        this.liveId = liveId;
        this.token = token;
        this.distance = distance;
    }
}
