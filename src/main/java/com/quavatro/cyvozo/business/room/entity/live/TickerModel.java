package com.quavatro.cyvozo.business.room.entity.live;

/**
 * One banner (ticker) of a home card: its picture, the page it opens (deeplink first, else link)
 * and the addresses its click and its showing are reported to.
 */
public class TickerModel {
    public String image;
    public String link;
    public String deeplink_url;
    public String link_stats;
    public String image_stats;
}
