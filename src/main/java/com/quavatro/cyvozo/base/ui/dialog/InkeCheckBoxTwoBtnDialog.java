/*
 * Shows a title, a content text, a check box and a cancel/confirm row, all built by
 * ButtonDialogViews. It extends CommonDialog directly and keeps its own views. Each button calls
 * the listener when one is set, and otherwise dismisses the dialog. With a listener set, the
 * dialog stays open unless the listener dismisses it. Confirm passes the check box's state at the
 * moment of the click.
 */
package com.quavatro.cyvozo.base.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/** A two-button dialog with a check box; confirm reports whether the box is checked. */
public class InkeCheckBoxTwoBtnDialog extends CommonDialog {

    public interface OnBtnClickListener {
        void onCancel(InkeCheckBoxTwoBtnDialog dialog);

        void onConfirm(InkeCheckBoxTwoBtnDialog dialog, boolean isChecked);
    }

    private final ButtonDialogViews views;
    private final CheckBox checkBox;
    private OnBtnClickListener listener;

    public InkeCheckBoxTwoBtnDialog(Context context) {
        super(context);
        views = new ButtonDialogViews(context);
        checkBox = new CheckBox(context);
        // Index 2 puts the box after the title and content and before the button row.
        views.root.addView(checkBox, 2);
        // Cancel is added first, so it sits on the left; the labels are the platform's cancel and
        // OK strings.
        TextView cancel = views.addButton(context, context.getString(android.R.string.cancel));
        TextView confirm = views.addButton(context, context.getString(android.R.string.ok));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener takes over closing the dialog; without one, cancel simply dismisses.
                if (listener != null) {
                    listener.onCancel(InkeCheckBoxTwoBtnDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The box is read at click time, so the listener sees any change the user
                    // made.
                    listener.onConfirm(InkeCheckBoxTwoBtnDialog.this, checkBox.isChecked());
                } else {
                    dismiss();
                }
            }
        });
        // The content view is set only after the check box and both buttons are in place.
        setContentView(views.root);
    }

    public void setTitleText(CharSequence title) {
        views.title.setText(title);
    }

    public void setContentText(CharSequence content) {
        views.content.setText(content);
    }

    public void setCheckBoxText(CharSequence text) {
        checkBox.setText(text);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }
}
