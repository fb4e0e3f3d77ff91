/*
 * Bitmap helpers for the app. They decode resources and files, scale, rotate and crop bitmaps,
 * save PNG files, fetch images by URL, and compress photos for upload. Decode and transform
 * helpers print failures, including OutOfMemoryError, and return null instead of throwing. The URL
 * fetchers check a disk file named after the URL's hash, which decodeFile reads. On a miss they
 * load through Fresco and write the result back with saveBitmap. compressImageFile runs
 * readExifRotation, then scaleAndCompressFile (which uses getImageSize), and then, if a rotation
 * is needed, decodeFilePath, rotateBitmap and a JPEG re-encode.
 */
package com.quavatro.cyvozo.mechanism.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.common.storage.AppPaths;
import com.quavatro.cyvozo.common.util.FileUtils2;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Only static helpers with no fields; the two static synchronized saveBitmap overloads share the
 * class lock, so saves from different threads run one at a time.
 */
public class ImageUtils {

    /**
     * decode the resource, avoiding the oom
     *
     * @param context
     * @param resId
     * @return 可能为空，慎用
     */
    public static Bitmap decodeResource(Context context, int resId) {
        // Every decode failure, OutOfMemoryError included, is printed and swallowed, so callers
        // get null instead of an exception.
        Bitmap bitmap = null;
        InputStream is = null;
        // ARGB_8888 keeps the alpha channel at four bytes per pixel.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 获取资源图片
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inPurgeable = true;
        opts.inInputShareable = true;

        // 1st try to create the bitmap
        try {
            is = context.getResources().openRawResource(resId);
            bitmap = BitmapFactory.decodeStream(is, null, opts);
        } catch (OutOfMemoryError e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (is != null) {
                try {
                    // Closing in finally releases the raw resource stream even when decoding
                    // threw.
                    is.close();
                } catch (IOException e1) {
                    ThrowableExtension.printStackTrace(e1);
                }
            }
        }
        return bitmap;
    }

    /**
     * decode the resource with scaling ,avoid the oom
     *
     * @param context
     * @param resId
     * @param scaledWidth
     * @param scaledHeight
     * @return
     */
    public static BitmapDrawable decodeResourceDrawable(Context context, int resId, int scaledWidth,
                                                        int scaledHeight) {
        // Decodes the same way as decodeResource, but RGB_565 drops alpha and uses two bytes per
        // pixel, and the result is stretched to exactly the requested size.
        Bitmap bitmap = null;
        InputStream is = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 获取资源图片
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;

        // 1st try to create the bitmap
        try {
            is = context.getResources().openRawResource(resId);
            bitmap = BitmapFactory.decodeStream(is, null, opts);
        } catch (OutOfMemoryError e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    ThrowableExtension.printStackTrace(e1);
                }
            }
        }
        // A failed decode still yields a drawable, wrapping a null bitmap, so decodeResourceBitmap
        // returns null from getBitmap().
        return new BitmapDrawable(context.getResources(),
                bitmap == null ? null : scaleBitmap(bitmap, scaledWidth, scaledHeight));
    }

    /**
     * Returns null when the resource could not be decoded.
     */
    public static Bitmap decodeResourceBitmap(Context c, int resId, int scaledWidth, int scaledHeight) {
        return decodeResourceDrawable(c, resId, scaledWidth, scaledHeight).getBitmap();
    }

    /**
     * scales the bitmap to the specific size
     */
    public static Bitmap scaleBitmap(Bitmap orignal, int scaledWidth, int scaledHeight) {
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so the aspect ratio is not kept: a 200x100 bitmap asked
        // for 50x50 gets factors 0.25 and 0.5.
        matrix.postScale((float) scaledWidth / orignal.getWidth(), (float) scaledHeight / orignal.getHeight());
        // Filtering is on for smoother resampling; the original bitmap is left to the caller.
        return Bitmap.createBitmap(orignal, 0, 0, orignal.getWidth(), orignal.getHeight(), matrix, true);
    }

    /**
     * decode the bitmap from a file path
     *
     * @param filePath 图片文件路径
     * @return
     */
    public static Bitmap decodeFilePath(String filePath) {
        // A null or empty path returns null without touching the file system.
        return TextUtils.isEmpty(filePath) ? null : decodeFile(new File(filePath));
    }

    /**
     * decode the bitmap from a file
     *
     * @param file 图片文件实例
     * @return
     */
    public static Bitmap decodeFile(File file) {
        Bitmap bitmap = null;
        FileInputStream fs = null;
        try {
            // A missing file silently yields null; only I/O errors and OutOfMemoryError are
            // printed.
            if (file.exists()) {
                fs = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(fs);
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (OutOfMemoryError e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return bitmap;
    }


    /**
     * 保存Bitmap到文件.文件名指定，重复保存会重写覆盖。
     *
     * @param saveFile
     * @param bitmap
     */
    public synchronized static void saveBitmap(File saveFile, Bitmap bitmap) {
        // This overload always deletes an existing file before writing.
        saveBitmap(saveFile, bitmap, true);
    }

    /**
     * 保存Bitmap到文件.文件名指定,是否更新/覆盖
     *
     * @param saveFile
     * @param bitmap
     * @param update
     */
    public synchronized static void saveBitmap(File saveFile, Bitmap bitmap, boolean update) {
        // A null or recycled bitmap cannot be compressed, so nothing is written and an existing
        // file is kept.
        if (!ImageUtils.isBitmapValid(bitmap)) {
            return; //必须验证
        }
        if (update && saveFile.exists()) {
            deleteFile(saveFile); // 删除原来的
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(saveFile);
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close(); // 增加完整性
        } catch (FileNotFoundException e) {
            // Every failure path prints the error, reports it to Bugly and deletes the partly
            // written file, so later reads of the cache path find no truncated image.
            ThrowableExtension.printStackTrace(e);
            CrashReport.postCatchedException(e);
            deleteFile(saveFile);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            CrashReport.postCatchedException(e);
            deleteFile(saveFile);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            CrashReport.postCatchedException(e);
            deleteFile(saveFile);
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
            CrashReport.postCatchedException(e);
            deleteFile(saveFile);
        } finally {
            // Closes the stream on the failure paths, where the close inside the try was skipped.
            IoUtils.closeQuietly(out);
        }
    }

    private static void deleteFile(File f) {
        f.delete();
    }

    /**
     * bitamp是否可用
     *
     * @param bitmap
     * @return
     */
    public static boolean isBitmapValid(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 读取IMage的旋转角度
     *
     * @param path
     * @return
     */
    public static int readExifRotation(String path) {
        // A path that cannot be read, and any orientation other than the three pure rotations
        // (mirrored ones, for example), give 0.
        int digree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (exif != null) {
            // A missing tag defaults to ORIENTATION_NORMAL, which maps to 0.
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    digree = 270;
                    break;
                default:
                    digree = 0;
            }
        }
        return digree;
    }

    /**
     * Chooses a BitmapFactory inSampleSize from options, whose outWidth and outHeight must already
     * be filled, usually by a decode with inJustDecodeBounds; returns 1 when either requested size
     * is not positive or the image already fits.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (reqHeight > 0 && reqWidth > 0 && (height > reqHeight || width > reqWidth)) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio;
            final int widthRatio;

            // The shorter side is divided by its requested size and rounded: 4000x3000 asked for
            // 1000x750 gives round(3000/750) = 4, and 12,000,000/16 = 750,000 pixels stays under
            // the cap of 1,500,000, so 4 is returned.
            if (width > height) {
                heightRatio = Math.round((float) height / (float) reqHeight);
                inSampleSize = heightRatio;
            } else {
                widthRatio = Math.round((float) width / (float) reqWidth);
                inSampleSize = widthRatio;
            }

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory, so we should be more
            // aggressive with sample down the image (=larger inSampleSize).
            final float totalPixels = width * height;

            // Anything more than 2x the requested pixels we'll sample down further
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Wide images are sampled further: 8000x1000 asked for 400x400 starts at round(2.5) =
            // 3, the cap is 320,000, 8,000,000/9 is above it, and the loop stops at 5, where
            // 8,000,000/25 equals the cap.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * 旋转图片
     *
     * @param bitmap
     * @param degrees
     * @return
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotatedImage = null;
        try {
            // Any exception, including a NullPointerException from a null bitmap, and
            // OutOfMemoryError make this return null; compressImageFile relies on that null to
            // fall back.
            rotatedImage = Bitmap
                    .createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        } catch (Exception e) {
            rotatedImage = null;
            ThrowableExtension.printStackTrace(e);
        } catch (OutOfMemoryError e) {
            rotatedImage = null;
            ThrowableExtension.printStackTrace(e);
        }

        return rotatedImage;
    }

    /**
     * Crops a height-by-height square from the horizontal centre; an invalid source is replaced by
     * the decoded R.drawable.mn resource, which may itself be null.
     */
    @Deprecated
    public static Bitmap centerCropSquare(Context context, Bitmap src) {
        Bitmap dst;
        if (!isBitmapValid(src)) {
            dst = decodeResource(context, R.drawable.mn);
        } else {
            try {
                int dstLen = src.getHeight();
                // For a 300x200 source, x is 50 and the 200x200 square spans columns 50 to 249; a
                // source taller than wide gives a negative x, createBitmap throws
                // IllegalArgumentException and the catch returns the source uncropped.
                int x = (src.getWidth() - dstLen) / 2;
                dst = Bitmap.createBitmap(src, x, 0, dstLen, dstLen);
            } catch (Exception e) {
                // keep the source bitmap when cropping fails
                dst = src;
                ThrowableExtension.printStackTrace(e);
            }
        }
        return dst;
    }

    /**
     * Receives the loaded bitmap or null; null is the only sign of failure, with no cause passed.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * @param url
     * @param callback
     * @Description: 获取图片, 如果本地没有缓存，则首先使用Fresco进行下载并保存，然后直接回调，下次获取的时候将直接使用本地缓存，提供内存访问速度。
     * @return: void
     */
    public static void fetchCachedBitmap(final String url, final BitmapCallback callback) {
        // An empty URL is answered at once with null, on the calling thread.
        if (TextUtils.isEmpty(url)) {
            callback.onBitmapLoaded(null);
            return;
        }
        // The cache name is the URL's hashCode as decimal text, appended to the cache directory
        // string with no separator added here; URLs with equal hashes share one file.
        final String cacheFileName = String.valueOf(url.hashCode());
        final File cacheFile = new File(AppPaths.getCacheDir() + cacheFileName);
        if (cacheFile != null && cacheFile.exists()) {
            Logger.log("getBitmapFromUrl:文件已经存在" + cacheFile.getAbsolutePath());
            // A cache hit is decoded synchronously on the calling thread and delivered before
            // returning; an undecodable cached file falls through to a fresh download, whose save
            // replaces it.
            Bitmap bitmap = decodeFile(cacheFile);
            // 验证数据
            if (isBitmapValid(bitmap)) {
                callback.onBitmapLoaded(bitmap);
                return;
            }
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // Fresco loads through its own memory and disk caches and reports the result
        // asynchronously.
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, ResourceUtils.getCallerContext());
        // CallerThreadExecutor runs the subscriber on whichever thread delivers the result, so the
        // callback may run on a pipeline background thread.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {

            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                // A null or recycled result is reported to the callback as null, as onFailureImpl
                // does.
                if (isBitmapValid(bitmap)) {
                    // The pipeline's bitmap belongs to its closeable reference, so a bitmap is
                    // created from it inside the callback before it is passed on.
                    Bitmap source = Bitmap.createBitmap(bitmap);
                    callback.onBitmapLoaded(source);
                    // The callback runs first and the PNG save follows on the same thread, so the
                    // file does not exist yet while the callback runs.
                    saveBitmap(cacheFile, source); //保存到本地
                } else {
                    callback.onBitmapLoaded(null);
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                callback.onBitmapLoaded(null);
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * @param url
     * @param callback
     * @Description: 获取图片, 并对图片进行尺寸转换，如果本地没有缓存，则首先使用Fresco进行下载并保存，然后直接回调，下次获取的时候将直接使用本地缓存，提供内存访问速度。
     * @return: void
     */
    public static void fetchResizedBitmap(final String url, final int width, final int height, final BitmapCallback callback) {
        // Zero sizes pass this check; only negative ones are rejected.
        if (TextUtils.isEmpty(url) || width < 0 || height < 0) {
            callback.onBitmapLoaded(null);
            return;
        }
        // The key uses the URL only, not width or height, so a file saved by either fetch method
        // for the same URL is returned here without resizing.
        final String cacheFileName = String.valueOf(url.hashCode());
        final File cacheFile = new File(AppPaths.getCacheDir() + cacheFileName);
        if (cacheFile != null && cacheFile.exists()) {
            Logger.log("getBitmapFromUrl:文件已经存在" + cacheFile.getAbsolutePath());
            Bitmap bitmap = decodeFile(cacheFile);
            // 验证数据
            if (isBitmapValid(bitmap)) {
                callback.onBitmapLoaded(bitmap);
                return;
            }
        }
        // ResizeOptions let the pipeline downsample during decode toward the given size, and that
        // smaller image is what gets saved.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(width, height)).build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, ResourceUtils.getCallerContext());
        dataSource.subscribe(new BaseBitmapDataSubscriber() {

            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                if (isBitmapValid(bitmap)) {
                    Bitmap source = Bitmap.createBitmap(bitmap);
                    callback.onBitmapLoaded(source);
                    saveBitmap(cacheFile, source); //保存到本地
                } else {
                    callback.onBitmapLoaded(null);
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                callback.onBitmapLoaded(null);
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * 压缩并拷贝图片到输出路径
     *
     * @param sourceFile
     * @param outPath
     */
    public static void compressImageFile(String sourceFile, String outPath) {
        long time = System.currentTimeMillis();
        boolean downScaled = false;
        // The rotation is read from the source, since scaleAndCompressFile may re-encode the image
        // through a Bitmap, which writes no EXIF data.
        int angle = readExifRotation(sourceFile);
        String tmpFile = null;
        // With no rotation the compressed file goes straight to outPath; otherwise an intermediate
        // file named outPath + "_cmp" is produced first.
        tmpFile = angle != 0 ? outPath + "_cmp" : outPath;
        scaleAndCompressFile(sourceFile, tmpFile);
        if (angle != 0) {
            time = System.currentTimeMillis();
            Bitmap bitmap = decodeFilePath(tmpFile);
            // A failed decode gives a null bitmap, and rotateBitmap then returns null, leaving the
            // intermediate file to be moved below.
            Bitmap outBitmap = rotateBitmap(bitmap, angle);
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (outBitmap != null) {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(outPath);
                    // The rotated image is re-encoded as JPEG at quality 90 and the intermediate
                    // deleted; downScaled records that outPath now holds the rotated result.
                    outBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    downScaled = true;
                    (new File(tmpFile)).delete();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                } finally {
                    outBitmap.recycle();
                    IoUtils.closeQuietly(fos);
                }
                outBitmap.recycle();
            }
            if (!downScaled) {
                // Fallback when rotating or writing failed: outPath receives the compressed but
                // unrotated image.
                FileUtils2.moveFile(tmpFile, outPath);
            }
        }
    }

    /**
     * 压缩图片到某路径
     *
     * @param sourceFile
     * @param outPath
     */
    public static void scaleAndCompressFile(String sourceFile, String outPath) {
        long fileSize = 0;
        fileSize = FileUtils2.getFileSize(sourceFile);
        // Files up to 102,400 bytes are copied unchanged, whatever their dimensions.
        if (fileSize <= 100 * 1024) {
            FileUtils2.copyFile(sourceFile, outPath);
        } else {
            // Reads only the header bounds, so no pixel memory is allocated.
            int[] outSize = getImageSize(sourceFile);
            // 宽小于1080,高小于1920 不用压缩
            float maxWidth = 1080f;
            float maxHeight = 1920f;
            float width = (float) outSize[0];
            float height = (float) outSize[1];
            // Limits drop to the image's own size when it is smaller, so a side within the limits
            // never sets the factor.
            if (height < maxHeight) {
                maxHeight = height;
            }
            if (width < maxWidth) {
                maxWidth = width;
            }
            int angle = readExifRotation(sourceFile);
            // For 90 or 270 degrees the stored pixels are landscape, so the limits become
            // 1920x1080, replacing any lowering above.
            if (angle == 90 || angle == 270) {
                maxWidth = 1920f;
                maxHeight = 1080f;
            }
            float scaleFactor = 1;
            // For an aspect ratio over 2, a wide image taller than 960 is scaled to 960 high, and
            // otherwise an image wider than 540 goes to 540 wide; a 6000x1000 panorama gets
            // 1000/960 ≈ 1.04 and becomes 5760x960.
            if (width / height > 2f || height / width > 2f) {
                if (width / height > 2f && height > 960f) {
                    scaleFactor = height / 960f;
                } else if (width > 540f) {
                    scaleFactor = width / 540f;
                }
            } else if (width > height && width > maxWidth) {
                // A 4000x3000 landscape gets 4000/1080 ≈ 3.70 and becomes 1080x810.
                scaleFactor = width / maxWidth;
            } else if (width < height && height > maxHeight) {
                // A 3000x4000 portrait gets 4000/1920 ≈ 2.08 and becomes 1440x1920.
                scaleFactor = height / maxHeight;
            }
            // Falls back to 1, so the division below never uses a non-positive factor.
            if (scaleFactor <= 0) {
                scaleFactor = 1;
            }
            int destWidth = (int) (width / scaleFactor);
            int destHeight = (int) (height / scaleFactor);
            // With no downscaling the source bytes are copied as they are, keeping their EXIF
            // data.
            if (scaleFactor <= 1) {
                //如果是原图，只做一次拷贝
                FileUtils2.copyFile(sourceFile, outPath);
            } else {
                // 不需要应用给的图片，只是在重新设置下尺寸
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                // The factor is truncated for a cheap subsampled decode, then createScaledBitmap
                // reaches the exact size: at 2.08, sampling by 2 gives 1500x2000, which is scaled
                // to 1440x1920.
                options.inSampleSize = (int) scaleFactor;
                Bitmap source = BitmapFactory.decodeFile(sourceFile, options);
                FileOutputStream fos = null;
                Bitmap scaleBitmap = null;
                if (source != null) {
                    scaleBitmap = Bitmap.createScaledBitmap(source, destWidth, destHeight, true);
                } else {
                    // 拷贝原图就好了。。。
                    FileUtils2.copyFile(sourceFile, outPath);
                    // If the decode fails, the original is copied so outPath still gets a file.
                    return;
                }
                try {
                    fos = new FileOutputStream(outPath);
                    if (scaleBitmap != null) {
                        scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                } finally {
                    // source is non-null here, because the null case returned above.
                    source.recycle();
                    if (scaleBitmap != null) {
                        scaleBitmap.recycle();
                    }
                    IoUtils.closeQuietly(fos);
                }
            }
        }
    }

    /**
     * 获取图片大小
     *
     * @param imgPath
     * @return
     */
    public static int[] getImageSize(String imgPath) {
        // When the file cannot be decoded, BitmapFactory reports -1 for both sizes, which
        // scaleAndCompressFile then uses as the dimensions.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        return new int[]{options.outWidth, options.outHeight};
    }

}
