/*
 * Abstract share entry holding a title, an icon resource and a selected flag that starts false;
 * each subclass defines what performAction does when the item is tapped.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

public abstract class ShareItem {

    private boolean selected = false;
    private int iconRes;
    private String title;
    private int order = 0;

    public ShareItem(String title, int iconRes) {
        this.iconRes = iconRes;
        this.title = title;
    }

    public abstract void performAction();

    public boolean isSelected() {
        return selected;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

}
