/*
 * Holds one RGBA color, each channel defaulting to 255, and exposes it either as a reused four-int
 * array or as a "#AARRGGBB" hex string.
 */
package com.quavatro.cyvozo.business.room.entity;

public class GameDanmukuColor {

    public int R = 255;
    public int G = 255;
    public int B = 255;
    public int A = 255;

    private int[] rgb;

    /**
     * Allocates one array lazily and refills it on every call. Callers therefore share the same
     * instance, and each later call overwrites what an earlier caller holds.
     */
    public int[] getRgb() {
        if (rgb == null) {
            rgb = new int[4];
        }

        rgb[0] = R;
        rgb[1] = G;
        rgb[2] = B;
        rgb[3] = A;
        return rgb;
    }

    /**
     * 返回十六进制色值（#AARRGGBB）
     */
    @Override
    public String toString() {
        String hexA = Integer.toHexString(A);
        // Pads a single hex digit to two characters; for example, A=10 gives "a" and then "0a".
        hexA = hexA.length() == 1 ? "0".concat(hexA) : hexA;
        String hexR = Integer.toHexString(R);
        hexR = hexR.length() == 1 ? "0".concat(hexR) : hexR;
        String hexG = Integer.toHexString(G);
        hexG = hexG.length() == 1 ? "0".concat(hexG) : hexG;
        String hexB = Integer.toHexString(B);
        hexB = hexB.length() == 1 ? "0".concat(hexB) : hexB;
        return "#".concat(hexA).concat(hexR).concat(hexG).concat(hexB);
    }

}
