/*
 * Serializable popup content holding title, link, poster image, base width and poster width and
 * height; the sizes are raw ints with no unit conversion here.
 */
package com.quavatro.cyvozo.business.main.operationPop.entity;

import java.io.Serializable;

/**
 * What a popup shows: its poster (sizes in the server's units against base_width), title and link.
 */
public class OperationPopContent implements Serializable {
    private String title;
    private String link;
    private String image;
    private int base_width;
    private int bk_width;
    private int bk_height;

    public String getTitle() {
        return this.title;
    }

    public String getLink() {
        return this.link;
    }

    /**
     * The link is the only field with a setter, so a caller can change it while the other values
     * stay as received.
     */
    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return this.image;
    }

    public int getBase_width() {
        return this.base_width;
    }

    public int getBk_width() {
        return this.bk_width;
    }

    public int getBk_height() {
        return this.bk_height;
    }
}
