package com.zego.zegoliveroom.entity;

/**
 * Stand-in for the Zego LiveRoom SDK (a device host, no audio or video):  auxiliary audio data.
 */
public class AuxData {
}
