package com.quavatro.cyvozo.business.commercial.gain.ui.view;

import android.text.TextUtils;

import com.quavatro.cyvozo.common.widget.dialog.InputTextDialog;

class ConversionListView$3 implements InputTextDialog.TextChangeListener {
    final ConversionListView view;

    ConversionListView$3(ConversionListView view) {
        super();
        this.view = view;
    }

    @Override
    public void onTextBeforeChange(InputTextDialog dialog, String text) {
    }

    /**
     * Blank text and zero both show 0. A positive amount is passed to presenter.restartTimer
     * instead of setting the helper text here.
     */
    @Override
    public void onTextAfterChange(InputTextDialog dialog, String text) {
        this.view.inputDialog = dialog;
        if(TextUtils.isEmpty(text.trim())) {
            dialog.setHelperText("0钻石");
            return;
        }
        if(Long.valueOf(text) > 0) {
            this.view.presenter.restartTimer(Long.valueOf(text));
            return;
        }
        dialog.setHelperText("0钻石");
    }
}
