package com.zego.zegoliveroom.callback;

/**
 * Stand-in for the Zego LiveRoom SDK (a device host, no audio or video):  init result callback.
 */
public interface IZegoInitSDKCompletionCallback {
    void onInitSDK(int errorCode);
}
