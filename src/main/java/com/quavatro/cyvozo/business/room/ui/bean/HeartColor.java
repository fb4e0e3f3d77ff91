/*
 * Serializable RGB colour that defaults to pure red and can be read as a #rrggbb string or as a
 * three-int array.
 */
package com.quavatro.cyvozo.business.room.ui.bean;

import java.io.Serializable;

public class HeartColor implements Serializable {
    public int R = 255;
    public int G = 0;
    public int B = 0;
    private int[] rgb;

    /**
     * Creates one array lazily and refills it from R, G and B on every call, so an array returned
     * earlier changes when this is called again.
     */
    public int[] getRgb() {
        if (rgb == null) {
            rgb = new int[3];
        }

        rgb[0] = this.R;
        rgb[1] = this.G;
        rgb[2] = this.B;
        return rgb;
    }

    @Override
    public String toString() {
        String r = Integer.toHexString(this.R);
        if (r.length() == 1) r = "0" + r;
        String g = Integer.toHexString(this.G);
        if (g.length() == 1) g = "0" + g;
        String b = Integer.toHexString(this.B);
        if (b.length() == 1) b = "0" + b;
        r = "#" + r + g + b;
        return r;
    }

}
