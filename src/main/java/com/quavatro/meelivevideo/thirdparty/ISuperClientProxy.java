package com.quavatro.meelivevideo.thirdparty;

/**
 * The control side of a third-party effect SDK plugged into the video pipeline (stickers, beauty).
 */
public interface ISuperClientProxy {
}
