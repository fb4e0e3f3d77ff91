/*
 * Holds a single public text string that is given at construction.
 */
package com.quavatro.cyvozo.business.main.viewdata;

public class NameItem {
    public String text;

    public NameItem(String text) {
        this.text = text;
    }
}
