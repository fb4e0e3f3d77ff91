package com.zego.zegoliveroom.entity;

/**
 * Stand-in for the Zego LiveRoom SDK (a device host, no audio or video):  a stream's quality report.
 */
public class ZegoStreamQuality {
    public double audioBitrate;
    public double videoBitrate;
    public double videoFPS;
    public int quality;
    public int rtt;
    public int pktLostRate;
}
