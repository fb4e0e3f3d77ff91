package com.sensetime.stmobile;

/**
 * Stand-in for the SenseTime STMobile SDK (a renderer host: it detects and draws nothing):  image helpers. stImageRotate copies the frame
 * unrotated.
 */
public class STCommon {
    public static int stImageRotate(byte[] src, byte[] dst, int width, int height, int format, int rotation) {
        if (src == null || dst == null) return -1;
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
        return 0;
    }
}
