package com.quavatro.cyvozo.business.imchat.ui.utils;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/** Decides which image paths the chat may show or send. */
public class MediaFilter {

    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".webp", ".bmp", ".gif"};

    /** A gallery row is shown when its path names a non-empty image file on the device. */
    public static boolean accept(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String lower = path.toLowerCase(Locale.US);
        for (String suffix : IMAGE_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                File file = new File(path);
                return file.isFile() && file.length() > 0;
            }
        }
        return false;
    }

    /** A local file that decodes as an image. */
    public static boolean isValidImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile() || file.length() <= 0) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /** A remote address, or a local file that decodes as an image. */
    public static boolean isValid(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return true;
        }
        return isValidImage(url);
    }
}
