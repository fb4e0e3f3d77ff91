package com.quavatro.cyvozo.mechanism.image2;

import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.mechanism.image.FrescoImageLoader;

/**
 * Loads an image path as the server sends it (made full with ImageUrlUtils) into a
 * SimpleDraweeView, with an optional placeholder drawable and decode size.
 */
public class ImageLoader3 {

    public static void loadImage(String url, SimpleDraweeView view) {
        loadImage(url, view, 0, 0, 0);
    }

    public static void loadImage(String url, SimpleDraweeView view, @DrawableRes int placeholder) {
        loadImage(url, view, placeholder, 0, 0);
    }

    /**
     * placeholder 0 keeps the view's own placeholder; it shows while loading, and alone when url
     * is empty. width and height above 0 decode the image at most that size.
     */
    public static void loadImage(String url, SimpleDraweeView view, @DrawableRes int placeholder, int width, int height) {
        if (view == null) {
            return;
        }
        if (placeholder != 0) {
            GenericDraweeHierarchy hierarchy = view.getHierarchy();
            if (hierarchy != null) {
                hierarchy.setPlaceholderImage(placeholder);
            }
        }
        String fullUrl = TextUtils.isEmpty(url) ? "" : ImageUrlUtils.getImageUrl(url);
        FrescoImageLoader.loadImage(view, fullUrl, width, height, ImageRequest.CacheChoice.DEFAULT, null);
    }
}
