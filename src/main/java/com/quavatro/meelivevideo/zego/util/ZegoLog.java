package com.quavatro.meelivevideo.zego.util;

import android.util.Log;

/**
 * The Zego live engines' log, under one tag.
 */
public class ZegoLog {
    private static final String TAG = "ZegoLive";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
