package com.quavatro.cyvozo.base.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * The app's dialogs' base: a plain dialog in the given theme (the default one when none). It listens to
 * its own views' clicks; subclasses handle their views in onClick and call super first.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    public CommonDialog(Context context) {
        super(context);
        initDialogAttrs(context);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        initDialogAttrs(context);
    }

    /**
     * Sets the dialog's window and behaviour up; runs once, when the dialog is made. By default an
     * activity context becomes the owner activity; subclasses size and place their windows here.
     */
    protected void initDialogAttrs(Context context) {
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    @Override
    public void onClick(View v) {
        // the base dialog's views take no click of their own
    }
}
