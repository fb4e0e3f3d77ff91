/*
 * Static helper; any input other than the two listed cases, negatives included, falls through the
 * switch with no default and returns 0.
 */
package com.quavatro.cyvozo.common.plugin.model;

public final class LiveTypeMapper {
    // 0 -> 1, 1 -> 2, 其它 -> 0
    public static int mapType(int type) {
        int pal_8 = 0;
        switch (type) {
            case 0:
                pal_8 = 1;
                break;
            case 1:
                pal_8 = 2;
                break;
        }
        return pal_8;
    }
}
