package com.quavatro.cyvozo.h5container.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;

import java.lang.ref.WeakReference;

/**
 * Loads the icon a page gives for a title-bar button into that button.
 */
public class ImageLoader {

    public ImageLoader(Context context) {
    }

    /** The view keeps its current image when the load fails. */
    public void loadImage(String url, ImageView view) {
        final WeakReference<ImageView> viewRef = new WeakReference<>(view);
        ImageLoader2.loadBitmap(0, url, view.getWidth(), view.getHeight(), new ImageLoader2.ImageLoadListener() {
            @Override
            public void onImageLoaded(int id, Bitmap bitmap) {
                ImageView target = viewRef.get();
                if (bitmap != null && target != null) {
                    target.setImageBitmap(bitmap);
                }
            }
        });
    }
}
