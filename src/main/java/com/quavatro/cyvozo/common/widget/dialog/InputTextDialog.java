/*
 * Amount entry dialog: the field holds digits followed by a fixed two-character suffix, and
 * confirm passes the parsed number to an OnBtnClickListener. The dialog is the field's text
 * watcher and key listener, and forwards text to a TextChangeListener. A second watcher on the
 * helper view makes confirm clickable only when the helper's digits parse to at least 1. Cancel
 * and confirm taps both go through onClick. The keyboard opens 300 ms after construction and
 * closes on dismiss.
 */
package com.quavatro.cyvozo.common.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.common.util.KeyboardUtils;
import com.quavatro.cyvozo.common.util.TextSpanUtil;

/**
 * <p>
 * 通用的输入弹窗 有Title, Message, 输入框和按钮
 */
public class InputTextDialog extends CommonDialog implements TextWatcher, View.OnKeyListener {
    private static Handler handler = new Handler();
    /**
     * Must be set before any text change, because beforeTextChanged and afterTextChanged call it
     * with no null check.
     */
    protected TextChangeListener textWatcherListener;
    private TextView titleView;
    private TextView messageView;

    private Button cancelButton;
    private Button confirmButton;
    private EditText inputEdit;
    private TextView helperView;
    protected OnBtnClickListener listener;

    public InputTextDialog(Context context) {
        super(context);
        this.setContentView(R.layout.c3);

        this.titleView = (TextView) this.findViewById(R.id.iw);
        this.messageView = (TextView) this.findViewById(R.id.ix);

        this.inputEdit = (EditText) this.findViewById(R.id.jm);
        this.inputEdit.addTextChangedListener(this);
        this.inputEdit.setOnKeyListener(this);
        this.helperView = (TextView) this.findViewById(R.id.jn);
        this.helperView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm becomes clickable only for non-empty helper text whose digits parse to 1
                // or more; digits of 0 keep it disabled.
                if (!TextUtils.isEmpty(s.toString()) && Long.valueOf(TextSpanUtil.stripNonDigits(helperView.getText().toString())) >= 1L) {
                    confirmButton.setClickable(true);
                } else {
                    confirmButton.setClickable(false);
                }
            }
        });
        this.cancelButton = (Button) this.findViewById(com.quavatro.cyvozo.sdk.R.id.btn_cancel);
        this.cancelButton.setOnClickListener(this);
        this.confirmButton = (Button) this.findViewById(R.id.iy);
        this.confirmButton.setOnClickListener(this);
        // Confirm starts unclickable until a helper text with a value of at least 1 arrives.
        this.confirmButton.setClickable(false);

        // 延迟打开软键盘
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                KeyboardUtils.showSoftInput(getContext(), inputEdit);
            }
        }, 300);
    }

    public void setMessageText(String message) {
        this.messageView.setText(message);
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    public void setOnTextWatcherListener(TextChangeListener listener) {
        this.textWatcherListener = listener;
    }

    public void setHelperText(String text) {
        this.helperView.setText(text);
    }

    public void clearInput() {
        this.inputEdit.setText("");
    }

    public String getInputText() {
        return this.inputEdit.getText().toString();
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == com.quavatro.cyvozo.sdk.R.id.btn_cancel) {
            if (listener != null)
                listener.onCancelClick(this);

        } else if (i == R.id.iy) {
            // Empty input sends nothing. Otherwise the digits of the field, without the suffix,
            // are parsed into the count.
            if (listener != null && !TextUtils.isEmpty(this.inputEdit.getText().toString()))
                listener.onConfirmClick(this, Long.valueOf(TextSpanUtil.stripNonDigits(this.inputEdit.getText().toString())));

        }
    }

    public interface OnBtnClickListener {
        void onConfirmClick(InputTextDialog dialog, long count);

        void onCancelClick(InputTextDialog dialog);
    }

    public interface TextChangeListener {
        void onTextBeforeChange(InputTextDialog dialog, String text);

        void onTextAfterChange(InputTextDialog dialog, String text);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Reports the raw text from before the change, suffix included.
        this.textWatcherListener.onTextBeforeChange(this, s.toString());
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        String input = TextSpanUtil.stripNonDigits(s.toString());
        // A single inserted character makes the field be rewritten as its digits plus the suffix,
        // with the cursor at the end. For example, typing 5 into an empty field gives 5 plus the
        // suffix (3 characters). The nested callback then sees count 3 and does not rewrite again.
        // Pastes of several characters skip the rewrite.
        if (count == 1) {
            this.inputEdit.setText(input + "映币");
            this.inputEdit.setSelection(this.inputEdit.getText().toString().length());
        }
    }


    @Override
    public void afterTextChanged(Editable s) {
        // The listener gets only the digits. Clickability here depends on the helper view's value,
        // not on the typed amount.
        this.textWatcherListener.onTextAfterChange(this, TextSpanUtil.stripNonDigits(s.toString()));
        if (!TextUtils.isEmpty(s.toString()) && Long.valueOf(TextSpanUtil.stripNonDigits(this.helperView.getText().toString())) >= 1L) {
            confirmButton.setClickable(true);
        } else {
            confirmButton.setClickable(false);
        }

    }


    @Override
    public void dismiss() {
        // The keyboard is hidden through the input field before the window goes away.
        KeyboardUtils.hideSoftInput(this.inputEdit, this.getContext());
        super.dismiss();
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean reachMaxNum = false;

        // A Delete key press clears the whole field, not just one character, and returning true
        // consumes the key so the normal delete does not also run.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.clearInput();

            reachMaxNum = true;
        }

        return reachMaxNum;
    }
}
