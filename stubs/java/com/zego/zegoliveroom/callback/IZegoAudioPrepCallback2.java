package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoAudioFrame;

/**
 * Stand-in for the Zego LiveRoom SDK (a device host, no audio or video):  captured-audio hook; called per microphone frame (the stand-in has no microphone).
 */
public interface IZegoAudioPrepCallback2 {
    ZegoAudioFrame onAudioPrep(ZegoAudioFrame frame);
}
