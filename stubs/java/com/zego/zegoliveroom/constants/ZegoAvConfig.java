package com.zego.zegoliveroom.constants;

/**
 * Stand-in for the Zego LiveRoom SDK (a device host, no audio or video):  audio/video settings; the level picks the preset.
 */
public class ZegoAvConfig {
    private final int level;
    private int videoBitrate, captureWidth, captureHeight, encodeWidth, encodeHeight, videoFPS;

    public ZegoAvConfig(int level) {
        this.level = level;
    }

    public void setVideoBitrate(int bitrate) { videoBitrate = bitrate; }

    public void setVideoCaptureResolution(int width, int height) { captureWidth = width; captureHeight = height; }

    public void setVideoEncodeResolution(int width, int height) { encodeWidth = width; encodeHeight = height; }

    public void setVideoFPS(int fps) { videoFPS = fps; }
}
