package com.quavatro.cyvozo.mechanism.image2;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.mechanism.image.FrescoImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Fresco loading for URLs that are already full (see ImageUrlUtils): into a SimpleDraweeView, or
 * as a Bitmap handed to a listener on the main thread.
 */
public class ImageLoader2 {

    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = -1;

    public interface ImageLoadListener {
        /**
         * id is the id the load was started with; bitmap is null when the load failed.
         */
        void onImageLoaded(int id, Bitmap bitmap);
    }

    public static void loadImage(SimpleDraweeView view, String url, ImageRequest.CacheChoice cacheChoice) {
        FrescoImageLoader.loadImage(view, url, cacheChoice, null);
    }

    /**
     * Loads url decoded at most width x height, for thumbnails.
     */
    public static void loadImage(SimpleDraweeView view, String url, int width, int height,
                                 ImageRequest.CacheChoice cacheChoice) {
        FrescoImageLoader.loadImage(view, url, width, height, cacheChoice, null);
    }

    /**
     * Shows a drawable of the app; animated ones play when autoPlay is set.
     */
    public static void displayResource(SimpleDraweeView view, int resId, boolean autoPlay) {
        if (view == null) {
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(resId).build();
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .setAutoPlayAnimations(autoPlay)
                .build());
    }

    /**
     * Fetches url into the memory cache, so that a later load shows at once.
     */
    public static void prepare(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Fresco.getImagePipeline().prefetchToBitmapCache(ImageRequest.fromUri(url), ResourceUtils.getCallerContext());
    }

    /**
     * Decodes url (at most width x height when both are above 0) and hands the listener a copy of
     * the bitmap, which stays valid after the call, on the main thread. An empty url or a failed
     * load hands it null.
     */
    public static void loadBitmap(final int id, String url, int width, int height, final ImageLoadListener listener) {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            listener.onImageLoaded(id, null);
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(builder.build(), ResourceUtils.getCallerContext());
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                // Fresco releases its bitmap once this returns, so the listener gets a copy.
                if (bitmap == null || bitmap.isRecycled()) {
                    listener.onImageLoaded(id, null);
                    return;
                }
                listener.onImageLoaded(id, bitmap.copy(bitmap.getConfig(), false));
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                listener.onImageLoaded(id, null);
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Copies the file src to dest, creating dest's folder. Returns whether it worked.
     */
    public static boolean copyFile(File src, File dest) {
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }
}
