/*
 * Keeps up to 20 decoded bitmaps keyed by file path. Each bitmap is held only through a weak
 * reference, so the garbage collector can still reclaim it. A lookup whose reference was cleared
 * reads as a miss, the same as an unknown or empty path.
 */
package com.quavatro.cyvozo.mechanism.localimage;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.quavatro.cyvozo.base.utils.text.StringUtils;

import java.lang.ref.WeakReference;

public class BitmapCache {
    private LruCache<String, WeakReference<Bitmap>> cache = new LruCache<String, WeakReference<Bitmap>>(20);

    public Bitmap get(String path) {
        Bitmap bitmap = null;
        if (cache == null) {
            bitmap = null;
        } else if (StringUtils.isEmpty(path)) {
            bitmap = null;
        } else {

            WeakReference<Bitmap> bitmapReference = cache.get(path);
            bitmap = bitmapReference == null ? null : bitmapReference.get();
        }
        return bitmap;
    }

    public void put(String path, Bitmap bitmap)
    {
        // A null bitmap is never stored, so a failed decode leaves no entry behind.
        if (bitmap != null)
            this.cache.put(path, new WeakReference<Bitmap>(bitmap));
    }

    public void clear()
    {
        if (this.cache != null)
            this.cache.evictAll();
    }
}
