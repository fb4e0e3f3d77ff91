/*
 * Message dialog built on ButtonDialog's shared title and content layout. It adds two buttons that
 * split the row equally: cancel on the left and OK on the right, with labels changeable through
 * the setters. Each click goes to the matching listener method when a listener is set, leaving
 * dismissal to that listener; otherwise the click closes the dialog.
 */
package com.quavatro.cyvozo.base.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * A message with a title and two buttons (left: cancel, right: confirm). Without a listener a
 * button closes the dialog; with one, the listener decides.
 */
public class InkeDialogTwoButton extends ButtonDialog {

    public interface TwoButtonClickListener {
        void onLeftBtnClicked(InkeDialogTwoButton dialog);

        void onRightBtnClicked(InkeDialogTwoButton dialog);
    }

    private final TextView leftButton;
    private final TextView rightButton;
    private TwoButtonClickListener listener;

    public InkeDialogTwoButton(Context context) {
        super(context);
        // Added before the right button, so it lands on the left half of the row.
        leftButton = views.addButton(context, context.getString(android.R.string.cancel));
        rightButton = views.addButton(context, context.getString(android.R.string.ok));
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the dialog stays open unless the listener dismisses it.
                if (listener != null) {
                    listener.onLeftBtnClicked(InkeDialogTwoButton.this);
                } else {
                    dismiss();
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the left button: the listener decides, else the dialog is
                // dismissed.
                if (listener != null) {
                    listener.onRightBtnClicked(InkeDialogTwoButton.this);
                } else {
                    dismiss();
                }
            }
        });
        setContentView(views.root);
    }

    public static InkeDialogTwoButton newInstance(Context context) {
        return new InkeDialogTwoButton(context);
    }

    public void setLeftBtnText(CharSequence text) {
        leftButton.setText(text);
    }

    public void setRightBtnText(CharSequence text) {
        rightButton.setText(text);
    }

    /**
     * Only the right button's colour can be changed; the left keeps the default.
     */
    public void setRightBtnTextColor(int color) {
        rightButton.setTextColor(color);
    }

    public void setOnBtnClickListener(TwoButtonClickListener listener) {
        this.listener = listener;
    }
}
