/*
 * Message dialog with a single button, built on ButtonDialog's shared title and content layout.
 * The button is labelled with the platform's OK string until setBtnText changes it. A click calls
 * the confirm listener if one is set, and the dialog then stays open unless the listener dismisses
 * it; with no listener the click dismisses the dialog.
 */
package com.quavatro.cyvozo.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** A message with a title and one button; the button calls the confirm listener, else closes. */
public class InkeDialogOneButton extends ButtonDialog {

    public interface OneButtonConfirmListener {
        void onConfirm(Dialog dialog);
    }

    private final TextView button;
    private OneButtonConfirmListener listener;

    public InkeDialogOneButton(Context context) {
        super(context);
        // The only button added to the row, so it takes the row's full width.
        button = views.addButton(context, context.getString(android.R.string.ok));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(InkeDialogOneButton.this);
                } else {
                    dismiss();
                }
            }
        });
        setContentView(views.root);
    }

    public static InkeDialogOneButton newInstance(Context context) {
        return new InkeDialogOneButton(context);
    }

    public void setBtnText(CharSequence text) {
        button.setText(text);
    }

    /**
     * Colours this dialog's single button.
     */
    public void setRightBtnTextColor(int color) {
        button.setTextColor(color);
    }

    public void setOnConfirmListener(OneButtonConfirmListener listener) {
        this.listener = listener;
    }
}
