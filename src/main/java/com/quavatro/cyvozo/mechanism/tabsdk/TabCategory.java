package com.quavatro.cyvozo.mechanism.tabsdk;

/**
 * A tab of the home screen, named by its key.
 */
public class TabCategory {
    private String tab_key;

    public TabCategory(String tab_key) {
        this.tab_key = tab_key;
    }

    public String getTab_key() {
        return tab_key;
    }
}
