/*
 * Holds a single public tag string that is given at construction.
 */
package com.quavatro.cyvozo.business.main.viewdata;

public class TagItem {
    public String tag;

    public TagItem(String tag) {
        this.tag = tag;
    }
}
