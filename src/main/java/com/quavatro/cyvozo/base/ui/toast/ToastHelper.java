/*
 * Shows toasts with the application context, posting to the main looper when called from another
 * thread; null or empty text is dropped before any thread switch.
 */
package com.quavatro.cyvozo.base.ui.toast;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavatro.cyvozo.base.utils.ResourceUtils;

/** Shows a toast from any thread; empty text shows nothing. */
public final class ToastHelper {

    /**
     * Bound to the main looper once, so a post from any thread runs the toast on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ToastHelper() {
    }

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(final CharSequence text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // On the main thread the toast is shown at once, without a post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ResourceUtils.getAppContext(), text, duration).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ResourceUtils.getAppContext(), text, duration).show();
                }
            });
        }
    }

    public static void showToast(CharSequence text) {
        show(text);
    }
}
