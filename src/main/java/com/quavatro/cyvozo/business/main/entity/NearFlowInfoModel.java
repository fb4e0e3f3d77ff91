package com.quavatro.cyvozo.business.main.entity;

import com.quavatro.cyvozo.common.plugin.model.LiveModel;

/**
 * The info of a nearby flow entry: the live's own fields (creator, stream, distance, city...) and
 * the tag text. A live entry is this model itself, so changes made through toLiveModel stay on it;
 * a feed entry is read from the same fields.
 */
public class NearFlowInfoModel extends LiveModel {

    public LiveModel toLiveModel() {
        return this;
    }

    public FeedUserInfoModel toFeedUserInfoModel() {
        FeedUserInfoModel feed = new FeedUserInfoModel();
        feed.owner_info = creator;
        if (creator != null) {
            feed.uid = creator.id;
            feed.nickname = creator.nick;
            feed.portrait = creator.portrait;
        }
        feed.liveId = id;
        feed.title = name;
        feed.location = city;
        feed.distance = distance;
        return feed;
    }
}
