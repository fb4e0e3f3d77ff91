package com.quavatro.cyvozo.business.room.entity;

/**
 * Data of the follow hint ("ff" push): its text, how many seconds it waits, and its style.
 */
public class FollowHintModel {
    public String tip;
    public int delayTime;
    public int type;
}
