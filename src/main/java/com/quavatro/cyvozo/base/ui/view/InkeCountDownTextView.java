package com.quavatro.cyvozo.base.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A button text that counts down once clicked: a click its listener leaves disabled (the request
 * went out) shows the seconds left and keeps the view disabled until the count ends or reset() is
 * called; then the first text and the enabled state come back.
 */
public class InkeCountDownTextView extends TextView {

    private int seconds = 60;
    private CountDownTimer timer;
    private CharSequence idleText;

    public InkeCountDownTextView(Context context) {
        super(context);
    }

    public InkeCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The length of the count in seconds. */
    public void setTime(int seconds) {
        this.seconds = seconds;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (!isEnabled() && timer == null) {
            start();
        }
        return handled;
    }

    private void start() {
        idleText = getText();
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                reset();
            }
        };
        setText(seconds + "s");
        timer.start();
    }

    /** Stops the count and shows the first text again, enabled. */
    public void reset() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            setText(idleText);
        }
        super.setEnabled(true);
    }

    /** While counting, the view stays disabled. */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled && timer == null);
    }

    @Override
    protected void onDetachedFromWindow() {
        reset();
        super.onDetachedFromWindow();
    }
}
