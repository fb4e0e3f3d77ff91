package com.quavatro.cyvozo.mechanism.image2;

import android.net.Uri;
import android.text.TextUtils;

import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;

/**
 * Turns the image paths the server sends into URLs Fresco can load. Full URLs (any scheme:
 * http, https, file, res, asset, content) pass unchanged; a bare path is taken relative to the
 * image server, which is the host of the IMAGE_UPLOAD service.
 */
public class ImageUrlUtils {

    private static final String IMAGE_SERVICE_KEY = "IMAGE_UPLOAD";

    /**
     * The full URL of an image path, or "" for an empty path. "a/b.jpg" with the upload service at
     * http://127.0.0.1:18080/api/IMAGE_UPLOAD gives http://127.0.0.1:18080/a/b.jpg.
     */
    public static String getImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.contains("://")) {
            return url;
        }
        String serviceUrl = ServiceInfoManager.getInstance().getServiceUrl(IMAGE_SERVICE_KEY);
        Uri service = Uri.parse(serviceUrl == null ? "" : serviceUrl);
        if (TextUtils.isEmpty(service.getScheme()) || TextUtils.isEmpty(service.getEncodedAuthority())) {
            return url;
        }
        String path = url.startsWith("/") ? url : "/" + url;
        return service.getScheme() + "://" + service.getEncodedAuthority() + path;
    }

    /**
     * The full URL asking the image server for a copy scaled to width x height ("w" and "h" query
     * parameters). Only http(s) images are scaled by the server; other URLs, and sizes not above 0,
     * give the plain full URL.
     */
    public static String getResizedUrl(String url, int width, int height) {
        String fullUrl = getImageUrl(url);
        if (width <= 0 || height <= 0 || !fullUrl.startsWith("http")) {
            return fullUrl;
        }
        return Uri.parse(fullUrl).buildUpon()
                .appendQueryParameter("w", String.valueOf(width))
                .appendQueryParameter("h", String.valueOf(height))
                .build().toString();
    }
}
