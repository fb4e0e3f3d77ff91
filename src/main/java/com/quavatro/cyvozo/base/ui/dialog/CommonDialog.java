package com.quavatro.cyvozo.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/** The app's dialogs' base: a plain dialog in the given theme (the default one when none). */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
