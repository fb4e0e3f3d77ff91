/*
 * Centered loading dialog that inflates its view in onCreate and checks the state of the hosting
 * Activity before showing or dismissing. Both helpers unwrap the dialog context once with
 * ContextWrapper.getBaseContext. showIfAlive shows only when that base is an Activity that is not
 * finishing and, from API 17, not destroyed. dismissIfAlive also dismisses when the base is not an
 * Activity. Both return the dialog so calls can be chained.
 */
package com.quavatro.cyvozo.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.common.widget.InkeLoadingView;

/**
 * <p>
 * 通用的自定义loading样式
 */
public class InkeLoadingDialog extends Dialog {
    /**
     * Always true, and read once in initWindow, so an outside tap cancels the dialog.
     */
    private boolean cancelOnTouchOutside = true;
    private InkeLoadingView loadingView;

    public InkeLoadingDialog(Context context) {
        super(context, R.style.ix);
        this.initWindow();
    }

    private void initWindow() {
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(this.cancelOnTouchOutside);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent; loadingView is looked up in this view before it becomes the
        // window content.
        View v = LayoutInflater.from(this.getContext()).inflate(R.layout.c1, null);
        this.loadingView = (InkeLoadingView) v.findViewById(R.id.jf);
        this.getWindow().setContentView(v);
    }


    public InkeLoadingDialog showIfAlive() {
        if (!this.isShowing()) {
            Context ctx = this.getContext();
            // The cast requires a ContextWrapper; any other context type throws
            // ClassCastException.
            ContextWrapper contextWrapper = (ContextWrapper) ctx;
            ctx = contextWrapper.getBaseContext();
            if (ctx instanceof Activity && !((Activity) ctx).isFinishing()) {
                // Activity.isDestroyed exists only from API 17, so older releases rely on
                // isFinishing alone.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    this.show();
                } else {
                    if (!((Activity) ctx).isDestroyed()) {
                        this.show();
                    }
                }
            }
        }

        return this;
    }

    public InkeLoadingDialog dismissIfAlive() {
        if (this.isShowing()) {
            Context ctx = this.getContext();
            ContextWrapper contextWrapper = (ContextWrapper) ctx;
            ctx = contextWrapper.getBaseContext();
            // A non-Activity base context always dismisses; a finishing or destroyed Activity
            // skips the dismiss.
            if (!(ctx instanceof Activity)) {
                this.dismiss();
            } else {
                if (!((Activity) ctx).isFinishing()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        this.dismiss();
                    } else if (!((Activity) ctx).isDestroyed()) {
                        this.dismiss();
                    }
                }
            }
        }

        return this;
    }
}
