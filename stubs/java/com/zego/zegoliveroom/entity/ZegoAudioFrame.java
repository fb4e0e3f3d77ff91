package com.zego.zegoliveroom.entity;

import java.nio.ByteBuffer;

/**
 * Stand-in for the Zego LiveRoom SDK (a device host, no audio or video):  one audio frame.
 */
public class ZegoAudioFrame {
    public int frameType;
    public int samples;
    public int bytesPerSample;
    public int channels;
    public int sampleRate;
    public double timeStamp;
    public int configLen;
    public int bufLen;
    public ByteBuffer buffer;
}
