/*
 * Lets subclasses built from a Context and AttributeSet look up theme colors, dimensions, colors
 * and drawables in one call. Resources is taken from the context once in the constructor, and each
 * lookup goes through that context.
 */
package com.quavatro.cyvozo.business.imchat.ui.commons;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.cyvozo.lite.R;

/**
 * ResourceHelper
 *
 */
public abstract class ResourceHelper {
    protected Context      context;
    protected Resources    resources;
    protected AttributeSet attrs;

    /**
     * context must be non-null, since getResources is called on it at once; attrs is only stored
     * for subclasses.
     */
    protected ResourceHelper(Context context, AttributeSet attrs) {
        this.context = context;
        this.resources = context.getResources();
        this.attrs = attrs;
    }

    // colors...
    protected final int getDefaultThemeColor() {
        return resolveThemeColor(R.attr.cu);
    }

    /**
     * Fills a one-slot TypedArray for the attribute, so index 0 is it; 0 comes back when it holds
     * no color, and the array is recycled before returning.
     */
    protected final int resolveThemeColor(@AttrRes int attrResId) {
        TypedValue tv = new TypedValue();
        TypedArray a = context.obtainStyledAttributes(tv.data, new int[]{attrResId});
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }


    /**
     * Android rounds to whole pixels and keeps any nonzero size at least one pixel.
     */
    protected final int getDimenPixelSize(@DimenRes int resId) {
        return resources.getDimensionPixelSize(resId);
    }

    protected final int getColor(@ColorRes int resId) {
        return ContextCompat.getColor(context, resId);
    }

    protected final Drawable getDrawable(@DrawableRes int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    protected final Drawable getDrawableCompat(@DrawableRes int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
