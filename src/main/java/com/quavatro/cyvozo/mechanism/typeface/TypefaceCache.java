/*
 * Keeps one process-wide map from asset font name to Typeface, so repeat lookups reuse a loaded
 * font. It returns null for an empty name, and on a cache miss when the AssetManager is null.
 */
package com.quavatro.cyvozo.mechanism.typeface;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class TypefaceCache {
    private Map<String, Typeface> typefaces = new HashMap();
    private static volatile TypefaceCache instance = null;

    public static TypefaceCache getInstance() {
        if (instance == null) {
            synchronized (TypefaceCache.class) {
                if (instance == null) {
                    instance = new TypefaceCache();
                }
            }
        }

        return instance;
    }

    public Typeface loadTypeface(AssetManager assets, String name) {
        Typeface typeface = null;

        if (TextUtils.isEmpty(name)) {
            return null;
        }

        // The cache lookup comes before the assets check, so a cached font is returned even when
        // assets is null.
        typeface = this.typefaces.get(name);
        if (typeface == null) {
            if (assets == null) {
                return null;
            }
            typeface = Typeface.createFromAsset(assets, name);
            if (typeface != null) {
                cacheTypeface(name, typeface);
            }
        }
        return typeface;
    }

    /**
     * Can also be called directly to seed the map. Putting a name that is already present replaces
     * its entry.
     */
    public void cacheTypeface(String name, Typeface typeface) {
        this.typefaces.put(name, typeface);
    }


}
