/*
 * Serializable holder for an entry effect's image strings, int array cl and int tp; the fixed
 * serialVersionUID keeps earlier serialized forms readable while the fields stay compatible.
 */
package com.cyvozo.gift.enterroom;

import java.io.Serializable;
import java.util.Arrays;

public class EnterEffectModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String bg;
    public String star;
    public String pic;
    public String light;
    public int[] cl;
    public int tp;
    public String bg_new;

    @Override
    public String toString() {
        // Prints bg, star, light and cl only, with pic, tp and bg_new left out; Arrays.toString
        // prints a null cl as null.
        return "EnterEffectModel{" +
                "bg='" + bg + '\'' +
                ", star='" + star + '\'' +
                ", light='" + light + '\'' +
                ", cl=" + Arrays.toString(cl) +
                '}';
    }
}
