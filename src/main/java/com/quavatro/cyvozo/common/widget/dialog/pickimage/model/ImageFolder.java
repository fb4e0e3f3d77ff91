package com.quavatro.cyvozo.common.widget.dialog.pickimage.model;

import java.util.ArrayList;
import java.util.List;

/** A folder (media-store bucket) of local images, with its cover image and count. */
public class ImageFolder {
    public String name;
    public int count;
    public int imageId;
    public String coverPath;
    public List<ImageItem> items = new ArrayList<>();

    public ImageFolder() {
    }

    public ImageFolder(String name) {
        this.name = name;
    }
}
