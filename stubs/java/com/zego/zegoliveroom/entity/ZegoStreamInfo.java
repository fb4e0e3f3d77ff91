package com.zego.zegoliveroom.entity;

/**
 * Stand-in for the Zego LiveRoom SDK (a device host, no audio or video):  a stream in a room.
 */
public class ZegoStreamInfo {
    public String streamID;
    public String userID;
}
