package com.zego.zegoavkit2.mixstream;

/**
 * Stand-in for the Zego LiveRoom SDK (a device host, no audio or video):  one input of a mixed stream and where it sits.
 */
public class ZegoMixStreamInfo {
    public String streamID;
    public int top, left, bottom, right;
}
