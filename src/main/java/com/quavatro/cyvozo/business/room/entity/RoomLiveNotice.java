package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.common.plugin.model.LiveModel;

import java.util.ArrayList;

/**
 * A room announcement ("ann" push): coloured text pieces, the action a tap runs, and the uids it
 * is hidden from or shown to.
 */
public class RoomLiveNotice {
    public int actionType;
    public int stayTime;
    public String href;
    public String bgColor;
    public int type;
    public ArrayList<Integer> blackList;
    public ArrayList<String> whiteList;
    public ArrayList<ConColor> contentAndColor;
    public LiveModel live;

    /** One piece of text and its colour. */
    public static class ConColor {
        public String c;
        public String cl;
    }
}
