package com.quavatro.cyvozo.base.ui.anim;

import android.view.View;

/** Small view animations. */
public final class AnimUtils {

    private AnimUtils() {
    }

    /** Grows the view to scale and back to its size, half the duration each way. A null view is skipped. */
    public static void scale(final View view, float scale, final int duration) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.animate().scaleX(scale).scaleY(scale).setDuration(duration / 2).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().scaleX(1f).scaleY(1f).setDuration(duration / 2).start();
            }
        }).start();
    }
}
