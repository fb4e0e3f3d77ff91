/*
 * Alert dialog with an optional icon, a title, a scrollable message and two buttons, all built
 * from one layout in the constructor. The setters change text and visibility, and the dialog
 * itself is the click listener for all four views, so every tap arrives in onClick. Button taps
 * are forwarded to an OnBtnClickListener, which decides whether to close the dialog.
 */
package com.quavatro.cyvozo.common.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;

import org.aspectj.lang.JoinPoint;

/**
 * <p>
 * 通用的弹窗 有Title, Message, 可配置按钮
 */
public class InkeAlertDialog extends CommonDialog {
    protected ImageView iconView;
    protected TextView titleView;
    protected TextView messageView;

    protected Button positiveButton;
    protected Button negativeButton;

    protected OnBtnClickListener listener;

    public InkeAlertDialog(Context context) {
        super(context, R.style.j2);

        this.setContentView(R.layout.bv);

        this.titleView = (TextView) this.findViewById(R.id.iz);
        this.iconView = (ImageView) this.findViewById(R.id.j0);
        this.messageView = (TextView) this.findViewById(R.id.j1);
        this.positiveButton = (Button) this.findViewById(R.id.j2);
        this.negativeButton = (Button) this.findViewById(R.id.j3);

        // Scrolling movement lets a long message scroll inside its view; a tap on the message
        // matches no branch in onClick and does nothing.
        this.messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

        this.messageView.setOnClickListener(this);
        this.iconView.setOnClickListener(this);
        this.positiveButton.setOnClickListener(this);
        this.negativeButton.setOnClickListener(this);
    }

    public void setTitleText(String title) {
        // A null or empty title hides the title view. A later non-empty title sets the text but
        // leaves the view hidden.
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
        } else {
            this.titleView.setVisibility(View.GONE);
        }
    }

    public void setMessageText(String message) {
        this.messageView.setText(message);
    }

    public void setPositiveText(String text) {
        this.positiveButton.setText(text);
    }

    public void setNegativeText(String text) {
        this.negativeButton.setText(text);
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    public void setIconVisible(boolean visible) {
        if (visible) {
            this.iconView.setVisibility(View.VISIBLE);
        } else {
            this.iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Neither button dismisses the dialog by itself, and without a listener their taps do
        // nothing. Only the icon closes the dialog directly.
        if (i == R.id.j2) {
            if (listener != null)
                listener.onPositiveClick(this);

        } else if (i == R.id.j3) {
            if (listener != null)
                listener.onNegativeClick(this);

        } else if (i == R.id.j0) {
            dismiss();

        }
    }


    /** The click body that DialogClickClosure runs under a click advice. */
    static final void onClickAdvice(InkeAlertDialog dialog, View v, JoinPoint joinPoint) {
        dialog.onClick(v);
    }

    public interface OnBtnClickListener {
        void onPositiveClick(InkeAlertDialog dialog);

        void onNegativeClick(InkeAlertDialog dialog);
    }
}
