/*
 * Confirmation dialog for deleting data: a click on the confirm view passes the dialog and its tag
 * to the registered listener, and any other click just closes the dialog.
 */
package com.quavatro.cyvozo.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.cyvozo.lite.R;

/**
 * 删除数据时弹出的对话框
 */

public class DeleteDataConfirmDialog extends Dialog implements View.OnClickListener {
    /**
     * Opaque value handed back unchanged to the listener on confirm; nothing here assigns it, so
     * it stays null unless a subclass sets it.
     */
    protected Object tag;
    private OnDeleteConfirmListener deleteConfirmListener;

    protected DeleteDataConfirmDialog(Context context) {
        super(context);
    }

    public void setOnDeleteConfirmListener(OnDeleteConfirmListener listener) {
        this.deleteConfirmListener = listener;
    }

    public interface OnDeleteConfirmListener {
        void onConfirm(Dialog dialog, Object tag);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.j7) {
            if (this.deleteConfirmListener != null) {
                // When a listener is set, the dialog stays open, so the listener has to dismiss it
                // itself.
                this.deleteConfirmListener.onConfirm(this, tag);
            } else {
                this.dismiss();
            }
        } else if (i == R.id.j_) {
            this.dismiss();
        } else {
            this.dismiss();

        }
    }
}
