/*
 * Holds a single public, mutable count that is set at construction.
 */
package com.quavatro.cyvozo.business.main.viewdata;

public class CountItem {
    public int count;

    public CountItem(int count) {
        this.count = count;
    }
}
