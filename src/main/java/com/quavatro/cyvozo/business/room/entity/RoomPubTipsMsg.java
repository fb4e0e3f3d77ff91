/*
 * Plain holder of a coloured chat line's look: background colour, icon and whether the sender's
 * nick shows, each with a getter and a setter.
 */
package com.quavatro.cyvozo.business.room.entity;

/**
 * Look of a coloured public-chat line ("color" push).
 */
public class RoomPubTipsMsg {
    private String bgColor;
    private String icon;
    /**
     * False by default, so the nick stays hidden unless set.
     */
    private boolean displayNick;

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isDisplayNick() {
        return displayNick;
    }

    public void setDisplayNick(boolean displayNick) {
        this.displayNick = displayNick;
    }
}
