package com.quavatro.meelivevideo;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Loads the native media engine that VideoPlayer wraps.
 */
public class VideoEngine {
    private static boolean loaded;

    public static synchronized void loadLibraries() {
        if (loaded) {
            return;
        }
        IjkMediaPlayer.loadLibrariesOnce();
        loaded = true;
    }
}
