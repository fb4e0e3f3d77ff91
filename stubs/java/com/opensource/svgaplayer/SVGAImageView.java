/*
 * Each pass is timed by posting the one passEnd runnable to a main-thread Handler, so
 * startAnimation first removes any pending post before counting passes again from zero; the
 * drawable's duration is read anew for every pass.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for SVGAPlayer's image view (a renderer): it draws nothing. startAnimation plays the
 * SVGADrawable set on it for the animation's duration, loops times (0: until stopped), calling the
 * callback's onRepeat between passes and onFinished at the end; stopAnimation ends it silently.
 */
public class SVGAImageView extends ImageView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int loops = 0;
    private int passes = 0;
    private SVGACallback callback;
    private boolean animating = false;

    private final Runnable passEnd = new Runnable() {
        @Override
        public void run() {
            passes++;
            if (loops > 0 && passes >= loops) {
                animating = false;
                if (callback != null) {
                    callback.onFinished();
                }
            } else {
                if (callback != null) {
                    callback.onRepeat();
                }
                scheduleNextPass();
            }
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof SVGADrawable)) {
            return;
        }
        handler.removeCallbacks(passEnd);
        passes = 0;
        animating = true;
        scheduleNextPass();
    }

    private void scheduleNextPass() {
        SVGADrawable drawable = (SVGADrawable) getDrawable();
        handler.postDelayed(passEnd, drawable.getVideoItem().getDurationMillis());
    }

    public void stopAnimation() {
        handler.removeCallbacks(passEnd);
        animating = false;
    }
}
