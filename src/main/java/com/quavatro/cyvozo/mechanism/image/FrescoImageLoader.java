package com.quavatro.cyvozo.mechanism.image;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Shows an image URL in a SimpleDraweeView through Fresco, in the given disk cache.
 */
public class FrescoImageLoader {

    /**
     * Loads url into view, decoded at most width x height when both are above 0. Animated images
     * play by themselves. An empty url clears the view (it shows its placeholder). listener may be
     * null.
     */
    public static void loadImage(SimpleDraweeView view, String url, int width, int height,
                                 ImageRequest.CacheChoice cacheChoice,
                                 ControllerListener<ImageInfo> listener) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setController(null);
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setCacheChoice(cacheChoice == null ? ImageRequest.CacheChoice.DEFAULT : cacheChoice);
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(builder.build())
                .setOldController(view.getController())
                .setAutoPlayAnimations(true)
                .setControllerListener(listener)
                .build());
    }

    public static void loadImage(SimpleDraweeView view, String url, ImageRequest.CacheChoice cacheChoice,
                                 ControllerListener<ImageInfo> listener) {
        loadImage(view, url, 0, 0, cacheChoice, listener);
    }
}
