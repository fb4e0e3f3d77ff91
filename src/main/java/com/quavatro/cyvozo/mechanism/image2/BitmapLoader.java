/*
 * Downloads images over HTTP and decodes them, optionally shrunk by a power-of-two sample size,
 * and can show a blurred copy in a SimpleDraweeView. displayBlurred chains the steps with RxJava.
 * It measures the view on the main thread, then calls downloadSampled on a computation thread,
 * which reads the whole body through decodeSampled. It then blurs the result in place with
 * BlurHelper and sets it on the view back on the main thread. downloadBitmap is the unsampled
 * variant, and isBitmapAvailable checks a bitmap before use.
 */
package com.quavatro.cyvozo.mechanism.image2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imageutils.BitmapUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.ValueHolder;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 下载，解码图片
 */
@SuppressWarnings("WeakerAccess")
public class BitmapLoader {

    private static final String tag = BitmapLoader.class.getSimpleName();
    /**
     * Gives the 2 KB size of the read buffer that each decodeSampled call allocates.
     */
    private static final byte[] buffer = new byte[2048];

    /**
     * Returns the subscription so the caller can unsubscribe and stop the chain before the bitmap
     * reaches the view; radius is passed to BlurHelper, which replaces values outside 1 to 25 with
     * 20.
     */
    public static Subscription displayBlurred(final SimpleDraweeView view, final String url,
                                              final int radius) {
        // The target size is written on the main thread and read later on the computation thread,
        // so it travels in these holders because anonymous classes cannot reassign captured
        // locals.
        final ValueHolder<Integer> widthHolder = ValueHolder.of(null);
        final ValueHolder<Integer> heightHolder = ValueHolder.of(null);
        return Observable.just(url)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        resizeHolders(s);
                    }

                    public void resizeHolders(String s) {
                        // The target is a quarter of the measured view, e.g. a 1080x600 view gives
                        // 270x150; a view not yet laid out (size 0) falls back to a quarter of the
                        // display width, and the height line uses that same width value.
                        widthHolder.set(view.getWidth() > 0 ? view.getWidth() / 4 : ResourceUtils.getDisplayMetrics().widthPixels / 4);
                        heightHolder.set(view.getHeight() > 0 ? view.getHeight() / 4 : ResourceUtils.getDisplayMetrics().widthPixels / 4);
                    }
                })
                .observeOn(Schedulers.computation())
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String s) {
                        return decodeSample(s);
                    }

                    public Bitmap decodeSample(String s) {
                        // Uses the captured url, which is the same value as s because the chain
                        // starts from Observable.just(url); a null result means the download or
                        // the decode failed.
                        return downloadSampled(url, true, new Pair<>(widthHolder.get(), heightHolder.get()));
                    }
                })
                .filter(new Func1<Bitmap, Boolean>() {
                    @Override
                    public Boolean call(Bitmap bitmap) {
                        return isValid(bitmap);
                    }

                    public Boolean isValid(Bitmap bitmap) {
                        // Dropping null here keeps BlurHelper from receiving a missing bitmap, so
                        // a failed load completes without touching the view.
                        return bitmap != null;
                    }
                })
                .doOnNext(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        applyBlur(bitmap);
                    }

                    public void applyBlur(Bitmap bitmap) {
                        // Blurs the decoded bitmap in place with four 8-bit channels per pixel,
                        // matching the ARGB_8888 config that decodeSampled requests; an
                        // RSRuntimeException thrown here ends the chain in onError.
                        BlurHelper.blurBitmap(ResourceUtils.getAppContext(), bitmap, radius);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        showBitmap(bitmap);
                    }

                    public void showBitmap(Bitmap bitmap) {
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        view.setImageBitmap(bitmap);
                    }
                })
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed, and the view keeps whatever it showed before.
                        ThrowableExtension.printStackTrace(e);
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        consume(bitmap);
                    }

                    public void consume(Bitmap bitmap) {

                    }
                });
    }


    /**
     * Returns null when reading fails, when the image dimensions cannot be read, or when decoding
     * runs out of memory.
     */
    @Nullable
    public static Bitmap decodeSampled(InputStream inputStream, boolean closeStream, Pair<Integer,
            Integer> sampleSize) {
        Bitmap decoded = null;
        // The whole image is buffered in memory, starting at 32 KB capacity, because the bytes are
        // parsed twice: once for the dimensions and once for the real decode.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(32 << 10);
        byte[] bytes1 = null;
        try {
            int read;
            byte[] buffer = new byte[BitmapLoader.buffer.length];
            // The loop ends at end of stream (-1), and a read of 0 also ends it.
            while ((read = inputStream.read(buffer)) > 0) {
                bytes.write(buffer, 0, read);
            }
            bytes.flush();
            bytes1 = bytes.toByteArray();
        } catch (IOException ignore) {
            return null;
        } finally {
            // The caller's flag alone decides whether the input stream is closed here; the
            // in-memory buffer is always closed.
            if (closeStream) {
                IoUtils.closeQuietly(inputStream);
            }
            IoUtils.closeQuietly(bytes);
        }
        if (bytes1 == null) {
            return decoded;
        }
        // Reads only the header dimensions, and null means the format was not recognised, so
        // nothing is decoded and null is returned.
        Pair<Integer, Integer> size = BitmapUtil.decodeDimensions(bytes1);
        if (size != null) {
            int scale = 1;
            // Doubles the scale until both sides fit the target, because inSampleSize works in
            // powers of two. E.g. 2000x1500 into 270x150: scale 8 gives 250x187, the height is
            // still too big, so scale 16 gives 125x93.
            while (size.first / scale > sampleSize.first || size.second / scale > sampleSize.second) {
                scale = scale << 1;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = scale;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try {
                decoded = BitmapFactory.decodeByteArray(bytes1, 0, bytes1.length, options);
            } catch (OutOfMemoryError e) {
                decoded = null;
            }
        }
        return decoded;
    }

    /**
     * Opens an HTTP connection, hands the body stream to decodeSampled with the target size, and
     * returns null on a bad URL or any I/O failure after printing it.
     */
    public static Bitmap downloadSampled(String strURL, boolean closeStream, Pair<Integer,
            Integer> sampleSize) {
        HttpURLConnection urlCon = null;
        InputStream is = null;
        Bitmap decodedBmp = null;
        try {
            urlCon = (HttpURLConnection) new URL(strURL).openConnection();
            urlCon.connect();
            is = urlCon.getInputStream();
            decodedBmp = decodeSampled(is, closeStream, sampleSize);
        } catch (MalformedURLException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            // The stream is closed here as well, whatever closeStream says, and the connection is
            // released after it.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (null != urlCon) {
                urlCon.disconnect();
            }
        }
        return decodedBmp;
    }

    /**
     * Same flow as downloadSampled, but it decodes the stream directly at full size with no
     * sampling or buffering.
     */
    public static Bitmap downloadBitmap(String strURL) {
        HttpURLConnection urlCon = null;
        InputStream is = null;
        Bitmap decodedBmp = null;
        try {
            urlCon = (HttpURLConnection) new URL(strURL).openConnection();
            urlCon.connect();
            is = urlCon.getInputStream();
            decodedBmp = BitmapFactory.decodeStream(is);
        } catch (MalformedURLException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (null != urlCon) {
                urlCon.disconnect();
            }
        }
        return decodedBmp;
    }

    public static boolean isBitmapAvailable(Bitmap bitmap) {
        Logger.log("isBitmapAvailable:bitmap:" + bitmap);

        // True only for a bitmap that exists and has not been recycled, and every call logs the
        // bitmap first.
        boolean state =
                bitmap != null && !"".equals(bitmap) && !bitmap.isRecycled();
        return state;
    }
}
