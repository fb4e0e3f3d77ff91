package com.quavatro.meelivevideo;

import android.graphics.ImageFormat;

/**
 * Frame helpers for the camera's YUV 4:2:0 buffers.
 */
public class YUVTools {

    /**
     * Prepares a camera frame for the face tracker in place: a front camera's frame is mirrored
     * left to right, so the tracker sees faces the way a back camera would. NV21 keeps its chroma
     * as V/U pairs; other formats (YV12, I420) as two planes of width/2.
     */
    public static void ST_FACE_MAGICProcess(byte[] data, int width, int height, int pixelFormat, int frontCamera) {
        if (frontCamera != 1 || data == null || width <= 0 || height <= 0
                || data.length < width * height * 3 / 2) {
            return;
        }
        mirrorRows(data, 0, width, height, 1);
        int chromaStart = width * height;
        if (pixelFormat == ImageFormat.NV21) {
            mirrorRows(data, chromaStart, width, height / 2, 2);
        } else {
            int planeSize = (width / 2) * (height / 2);
            mirrorRows(data, chromaStart, width / 2, height / 2, 1);
            mirrorRows(data, chromaStart + planeSize, width / 2, height / 2, 1);
        }
    }

    /** Reverses each row of rowBytes bytes, moving units of unit bytes (2 keeps V/U pairs together). */
    private static void mirrorRows(byte[] data, int offset, int rowBytes, int rows, int unit) {
        for (int r = 0; r < rows; r++) {
            int left = offset + r * rowBytes;
            int right = left + rowBytes - unit;
            while (left < right) {
                for (int k = 0; k < unit; k++) {
                    byte t = data[left + k];
                    data[left + k] = data[right + k];
                    data[right + k] = t;
                }
                left += unit;
                right -= unit;
            }
        }
    }
}
