/*
 * Static bitmap helpers for the gift views: decoding from resources and files, scaling, corner
 * rounding, PNG caching and loading remote images. loadRemoteBitmap and loadRemoteBitmapUnscaled
 * first try a cache file named from the URL's hash. On a miss they fall back to a Fresco fetch,
 * report through BitmapCallback and then write the result with saveBitmap. loadRoundedBitmap
 * instead returns a deferred Observable that downloads, falls back to a resource image and rounds
 * the corners. SVGAGiftView uses it for avatars. saveBitmap and loadRoundedBitmap are static
 * synchronized and so share the class lock.
 */
package com.cyvozo.gift.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.storage.AppPaths;
import com.quavatro.cyvozo.mechanism.image2.BitmapLoader;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class BitmapUtil2 {

    public final static String TAG = BitmapUtil2.class.getSimpleName();

    /**
     * Decodes as RGB_565, which has no alpha and uses two bytes per pixel, then scales to exactly
     * width×height. If decoding runs out of memory, the drawable wraps a null bitmap instead of
     * throwing.
     */
    public static BitmapDrawable loadDrawable(Context context, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (OutOfMemoryError e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return new BitmapDrawable(context.getResources(), bitmap == null ? null : scaleBitmap(bitmap, width, height));
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        Matrix m = new Matrix();
        // Uses separate x and y factors, so aspect ratio is not kept: a 200×100 bitmap asked for
        // 100×100 gets sx=0.5 and sy=1.0.
        if (m != null) m.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /**
     * Returns null for a missing file, an I/O error, an out-of-memory decode or data BitmapFactory
     * cannot decode. The stream is closed in finally whenever it was opened.
     */
    public static Bitmap decodeFile(File f) {
        FileInputStream inputStream = null;
        try {
            if (!f.exists()) {
                return null;
            }

            inputStream = new FileInputStream(f);
            Bitmap data = BitmapFactory.decodeStream(inputStream);

            return data;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        } catch (OutOfMemoryError e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Usable means non-null and not recycled. Cache reads, Fresco results, saveBitmap and
     * SVGAGiftView's avatar slots all go through this check.
     */
    public static boolean isValidBitmap(Bitmap bitmap) {
        return bitmap != null && !"".equals(bitmap) && !bitmap.isRecycled();
    }

    /**
     * The class-level lock serializes writers, so two loads of the same URL cannot write the cache
     * file at the same moment. Any old file is deleted first. A write where compress fails or
     * something throws is followed by deleting the file. The result is true only when compress
     * reported success and the stream closed without error.
     */
    public static synchronized boolean saveBitmap(File file, Bitmap bitmap) {
        boolean flag = false;

        if (isValidBitmap(bitmap)) {
            if (file.exists()) {
                file.delete();
            }

            try {
                FileOutputStream out = new FileOutputStream(file);
                boolean written;
                try {
                    // PNG is lossless, so the quality value 100 does not change the output.
                    written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }
                if (!written) {
                    file.delete();
                }
                return written;
            } catch (FileNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
                file.delete();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                file.delete();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                file.delete();
            } catch (Throwable e) {
                ThrowableExtension.printStackTrace(e);
                file.delete();
            }
        }

        return flag;
    }

    /**
     * Decodes like loadDrawable but as ARGB_8888, keeping alpha, and without scaling. Returns null
     * if decoding runs out of memory.
     */
    public static Bitmap loadBitmap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (OutOfMemoryError e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return bitmap;
    }

    public interface BitmapCallback {
        /**
         * index is handed back unchanged so a caller loading several images can match each result
         * to its request. bm is null for an empty URL, a failed fetch or an invalid bitmap.
         */
        void onBitmapLoaded(int index, Bitmap bm);
    }

    /**
     * The callback runs synchronously on the caller's thread for an empty URL or a cache hit.
     * Otherwise it runs later on the thread Fresco delivers results on, because
     * CallerThreadExecutor runs the subscriber there.
     */
    public static void loadRemoteBitmap(final String url, final int index, final BitmapCallback listener) {
        if (TextUtils.isEmpty(url)) listener.onBitmapLoaded(index, null);
        else {
            // The cache name is the decimal string of url.hashCode(), appended directly to the
            // cache directory path. For example, a hash of -42 gives the name -42.
            final String filename = String.valueOf(url.hashCode());
            final String filepath = AppPaths.getCacheDir() + filename;
            final File cacheFile = new File(filepath);

            if (cacheFile != null && cacheFile.exists()) {
                Bitmap bitmap = BitmapUtil2.decodeFile(cacheFile);
                if (BitmapUtil2.isValidBitmap(bitmap)) {
                    listener.onBitmapLoaded(index, bitmap);
                    return;
                }
            }

            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, ResourceUtils.getAppContext());
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                    if (BitmapUtil2.isValidBitmap(bitmap)) {
                        // Network results are scaled to 24×22 dp before use and before caching, so
                        // later cache hits return the already scaled size.
                        bitmap = Bitmap.createScaledBitmap(
                                bitmap,
                                DensityUtils.dpToPx(ResourceUtils.getAppContext(), 24f),
                                DensityUtils.dpToPx(ResourceUtils.getAppContext(), 22f),
                                true
                        );
                        // The listener gets the bitmap first, and the disk write happens
                        // afterwards.
                        listener.onBitmapLoaded(index, bitmap);
                        BitmapUtil2.saveBitmap(cacheFile, bitmap);
                    } else {
                        listener.onBitmapLoaded(index, null);
                    }
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    listener.onBitmapLoaded(index, null);
                }
            }, CallerThreadExecutor.getInstance());
        }
    }

    /**
     * Same flow as loadRemoteBitmap but keeps the fetched size. Both methods use the same cache
     * name for a URL, so whichever saved first decides the size a later cache hit returns.
     */
    public static void loadRemoteBitmapUnscaled(final String url, final int index, final BitmapCallback listener) {
        if (TextUtils.isEmpty(url)) listener.onBitmapLoaded(index, null);
        else {
            final String filename = String.valueOf(url.hashCode());
            final String filepath = AppPaths.getCacheDir() + filename;
            final File cacheFile = new File(filepath);
            if (cacheFile != null && cacheFile.exists()) {
                Bitmap bitmap = BitmapUtil2.decodeFile(cacheFile);
                if (BitmapUtil2.isValidBitmap(bitmap)) {
                    listener.onBitmapLoaded(index, bitmap);
                    return;
                }
            }
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, ResourceUtils.getAppContext());
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                    if (BitmapUtil2.isValidBitmap(bitmap)) {
                        bitmap = Bitmap.createScaledBitmap(
                                bitmap,
                                bitmap.getWidth(),
                                bitmap.getHeight(),
                                true
                        );
                        listener.onBitmapLoaded(index, bitmap);
                        BitmapUtil2.saveBitmap(cacheFile, bitmap);
                    } else {
                        listener.onBitmapLoaded(index, null);
                    }
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    listener.onBitmapLoaded(index, null);
                }
            }, CallerThreadExecutor.getInstance());
        }
    }

    public static synchronized Observable<Bitmap> loadRoundedBitmap(final String imageUrl) {
        // Asks getResizedUrl for a 100×100 variant of the URL before downloading.
        final String url = ImageUrlUtils.getResizedUrl(imageUrl, 100, 100);
        // fromCallable defers the download until subscription, and subscribeOn moves it to the
        // computation scheduler, so none of it runs on the calling thread. The synchronized lock
        // covers only building the Observable.
        return Observable.fromCallable(new Func0<Bitmap>() {
            @Override
            public Bitmap call() {
                Bitmap originBitmap = BitmapLoader.downloadBitmap(url);
                // A null or recycled download falls back to a resource bitmap from loadBitmap, so
                // the stream still emits an image. If that decode also returns null, roundCorners
                // gets null and the resulting exception reaches the subscriber as an error.
                if (originBitmap == null || originBitmap.isRecycled()) {
                    originBitmap = BitmapUtil2.loadBitmap(ResourceUtils.getAppContext(), R.drawable.l2);
                }
                return BitmapUtil2.roundCorners(originBitmap, DensityUtils.dpToPx(ResourceUtils.getAppContext(), 25f));
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Draws a filled rounded rectangle as a mask on a transparent ARGB_8888 canvas of the same
     * size. It then draws the bitmap with SRC_IN, so only pixels inside the mask remain. The mask
     * colour matters only for its full alpha. With rx equal to half the side, for example 50 on
     * 100×100, the result is a circle.
     */
    public static Bitmap roundCorners(Bitmap bitmap, float rx) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Rect rect = new Rect(0, 0, w, h);
        RectF rectF = new RectF(rect);
        paint.setColor(0xff424242);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, rx, rx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
