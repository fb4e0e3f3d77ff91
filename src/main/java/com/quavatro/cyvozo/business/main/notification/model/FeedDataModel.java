/*
 * A read-only model of one feed with its id, text, type, cover image and the notification entries
 * about it. There are no setters or constructor arguments, so values reach it from outside this
 * class's code.
 */
package com.quavatro.cyvozo.business.main.notification.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

/**
 * 动态通知: one feed with its notification entries.
 */
public class FeedDataModel implements ProguardKeep {
    private long feed_id;
    private String text;
    private int type;
    private String cover;
    private List<FeedNotifyContentModel> notifyContentModels;

    public long getFeed_id() {
        return feed_id;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public String getCover() {
        return cover;
    }

    /**
     * The list is null when it was never set.
     */
    public List<FeedNotifyContentModel> getNotifyContentModels() {
        return notifyContentModels;
    }
}
