/*
 * Blurs a bitmap in place with RenderScript's intrinsic Gaussian blur and returns that same bitmap
 * object; BitmapLoader.displayBlurred calls it on a computation thread.
 */
package com.quavatro.cyvozo.mechanism.image2;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurHelper {
    @TargetApi(17)
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) throws RSRuntimeException {
        // The intrinsic blur accepts radii above 0 up to 25, so any value outside that range
        // becomes 20; e.g. 0 or 30 both blur with radius 20.
        if (radius <= 0 || radius > 25) {
            radius = 20;
        }
        Bitmap blurredBitmap = bitmap;
        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur blur = null;
        try {
            rs = RenderScript.create(context);
            rs.setMessageHandler(new RenderScript.RSMessageHandler());
            input = Allocation.createFromBitmap(rs, blurredBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            output = Allocation.createTyped(rs, input.getType());
            // U8_4 means four 8-bit channels per pixel, which matches ARGB_8888 bitmaps.
            blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setInput(input);
            blur.setRadius(radius);
            blur.forEach(output);
            // Copying the result back into the source bitmap overwrites the caller's pixels
            // instead of creating a new bitmap.
            output.copyTo(blurredBitmap);
        } finally {
            // Every RenderScript object created so far is released even when a step throws, and
            // the exception still reaches the caller.
            if (rs != null) {
                rs.destroy();
            }
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (blur != null) {
                blur.destroy();
            }
        }
        return blurredBitmap;
    }
}
