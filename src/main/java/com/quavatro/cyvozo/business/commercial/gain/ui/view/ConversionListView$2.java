package com.quavatro.cyvozo.business.commercial.gain.ui.view;

import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.common.widget.dialog.InputTextDialog;

class ConversionListView$2 implements InputTextDialog.OnBtnClickListener {
    final ConversionListView view;

    ConversionListView$2(ConversionListView view) {
        super();
        this.view = view;
    }

    @Override
    public void onCancelClick(InputTextDialog dialog) {
        dialog.dismiss();
    }

    /**
     * Keeps the dialog for showDiamondCount. Amounts above points are rejected and the input is
     * cleared; an amount equal to points is allowed. Only accepted amounts close the dialog and
     * call presenter.exchange.
     */
    @Override
    public void onConfirmClick(InputTextDialog dialog, long value) {
        this.view.inputDialog = dialog;
        if(value > ((long)this.view.points)) {
            ToastHelper.show("超过余额");
            dialog.clearInput();
            dialog.setHelperText("0钻石");
            return;
        }
        dialog.dismiss();
        this.view.presenter.exchange(value);
    }
}
