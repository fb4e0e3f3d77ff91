package com.quavatro.cyvozo.business.imchat.ui.commons;

import android.widget.ImageView;

/**
 * Loads the picture of an image message into its bubble. id names the message; imageUrl is the
 * local file it was sent from (may be empty), url the uploaded address; width and height are the
 * picture's size.
 */
public interface ImageLoader2 {
    void displayImage(ImageView imageView, String id, String imageUrl, String url, int width, int height, int dimension);
}
