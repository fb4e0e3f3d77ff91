package com.zego.zegoavkit2.mixstream;

/**
 * Stand-in for the Zego LiveRoom SDK (a device host, no audio or video):  a mixed stream's output and inputs.
 */
public class ZegoCompleteMixStreamInfo {
    public int outputFps;
    public int outputWidth;
    public int outputHeight;
    public int outputBitrate;
    public boolean outputIsUrl;
    public String outputStreamId;
    public ZegoMixStreamInfo[] inputStreamList = new ZegoMixStreamInfo[0];
}
