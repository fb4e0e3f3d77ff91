package com.quavatro.cyvozo.common.widget.dialog.pickimage.model;

/** One local image: its media-store id and file path. */
public class ImageItem {
    public int id;
    public String path;

    public ImageItem(int id, String path) {
        this.id = id;
        this.path = path;
    }
}
