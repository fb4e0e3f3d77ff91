package com.quavatro.cyvozo.business.room.entity;

/**
 * One frequency limit of a room: the feature (tp) and its limit.
 */
public class RoomFreqModel {
    public String tp;
    public int lmt;
}
