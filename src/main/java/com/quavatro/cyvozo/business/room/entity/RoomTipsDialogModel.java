package com.quavatro.cyvozo.business.room.entity;

import java.util.List;

/**
 * The picture dialog of a room pop-up: image, link, its size against a base width, and the hot
 * area (left, top, right, bottom in base units) that opens the link.
 */
public class RoomTipsDialogModel {
    private String title;
    private String link;
    private String image;
    private List<Integer> hotArea;
    private int bkWidth;
    private int bkHeight;
    private int baseWidth;
    private int baseHeight;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<Integer> getHotArea() {
        return hotArea;
    }

    public void setHotArea(List<Integer> hotArea) {
        this.hotArea = hotArea;
    }

    public int getBkWidth() {
        return bkWidth;
    }

    public void setBkWidth(int bkWidth) {
        this.bkWidth = bkWidth;
    }

    public int getBkHeight() {
        return bkHeight;
    }

    public void setBkHeight(int bkHeight) {
        this.bkHeight = bkHeight;
    }

    public int getBaseWidth() {
        return baseWidth;
    }

    public void setBaseWidth(int baseWidth) {
        this.baseWidth = baseWidth;
    }

    public void setBaseHeight(int baseHeight) {
        this.baseHeight = baseHeight;
    }
}
