/*
 * Pairs a name with an enabled flag; both are public and mutable.
 */
package com.quavatro.cyvozo.business.main.viewdata;

public class ToggleItem {
    public boolean enabled;
    public String name;

    public ToggleItem(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }
}
