/*
 * Every public method only posts work to a main-thread Handler, so the shared static loading toast
 * is touched only on the main thread and in post order. showLoading replaces any earlier loading
 * toast. The result methods cancel it before showing their text through ToastHelper, and dismiss
 * only cancels it.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;

/**
 * A long toast that stays while work runs; a success or failure text replaces it. Callable from
 * any thread.
 */
public final class LoadingToast {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set and cleared only inside posted runnables, so it is read and written on the main thread
     * alone.
     */
    private static Toast loading;

    private LoadingToast() {
    }

    public static void showLoading(final CharSequence text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cancelLoading();
                // Uses the app context, so the toast holds no activity; LENGTH_LONG still lets it
                // time out by itself.
                loading = Toast.makeText(ResourceUtils.getAppContext(), text, Toast.LENGTH_LONG);
                loading.show();
            }
        });
    }

    public static void showSuccess(CharSequence text) {
        // Success and failure look the same, because both go through showResult.
        showResult(text);
    }

    public static void showFailure(CharSequence text) {
        showResult(text);
    }

    /** Takes the loading toast away; a result text already shown stays. */
    public static void dismiss() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cancelLoading();
            }
        });
    }

    private static void showResult(final CharSequence text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cancelLoading();
                ToastHelper.show(text);
            }
        });
    }

    private static void cancelLoading() {
        if (loading != null) {
            loading.cancel();
            loading = null;
        }
    }
}
