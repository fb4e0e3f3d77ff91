package com.quavatro.meelivevideo.thirdparty;

/**
 * The per-frame side of a third-party effect SDK plugged into the video pipeline.
 */
public interface ISuperServerProxy {
}
