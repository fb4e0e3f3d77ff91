/*
 * Bundles two ints and an int array in public fields. The constructor stores the array reference
 * as given.
 */
package com.cyvozo.gift.overlay.event;

public class IntPairWithArray {

    public int first;
    public int second;
    public int[] values;

    public IntPairWithArray(int first, int second, int[] values) {
        this.first = first;
        this.second = second;
        this.values = values;
    }
}
