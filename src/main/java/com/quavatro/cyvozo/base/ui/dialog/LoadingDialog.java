/*
 * Shows a centred vertical column, a progress spinner above a message text with 16dp padding, as
 * the dialog's content. The message is empty until setMessage is called. Touches outside the
 * dialog do not close it.
 */
package com.quavatro.cyvozo.base.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinner with an optional message, shown while a request runs. */
public class LoadingDialog extends CommonDialog {

    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // Borrows the dp conversion from ButtonDialogViews so that the padding scales with screen
        // density.
        int pad = ButtonDialogViews.dp(context, 16);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        root.addView(messageView);
        setContentView(root);
        // Only outside touches are blocked; cancelling by other means, such as the back key, is
        // left as Dialog sets it.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }
}
