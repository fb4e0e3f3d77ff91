/*
 * Non-cancellable dialog that runs two independent one-second timers on a main-thread Handler.
 * show() starts an auto-close countdown on the confirm button; when it reaches zero it fires the
 * callback and dismisses. showCountdown() adds a ticking HH:mm:ss display that dismisses without
 * calling the callback once it drops below zero. dismiss() clears every pending tick and drops the
 * callback.
 */
package com.quavatro.cyvozo.business.room.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.base.utils.text.StringUtils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class KickPersonDialog extends CommonDialog {
    private Handler handler = new Handler(Looper.getMainLooper());

    private SimpleDateFormat timeFormat;
    private KickCallback callback;

    private TextView countdownView;
    private TextView messageView;
    private TextView confirmButton;

    /**
     * Starts at 5; autoCloseTask decrements it in place and nothing resets it.
     */
    private long autoCloseSeconds = 5;
    private long remainingSeconds;

    public KickPersonDialog(Activity activity, boolean cancellable) {
        super(activity);
        setOwnerActivity(activity);
        setContentView(R.layout.c4);
        setCancelable(false);
        initViews();
    }

    /**
     * A null or empty msg keeps the current text, and seconds of zero or less start no countdown.
     */
    public void showCountdown(long seconds, String msg) {
        if (!StringUtils.isEmpty(msg)) {
            messageView.setText(msg);
        }

        if (seconds > 0) {
            remainingSeconds = seconds;
            countdownView.setText(formatTime(remainingSeconds));
            this.handler.postDelayed(countdownTask, 1000);
        }
    }

    /**
     * Null is ignored, so this cannot clear an existing callback; only dismiss does that.
     */
    public void setCallback(KickCallback callback) {
        if (callback != null) {
            this.callback = callback;
        }
    }

    private void initViews() {
        countdownView = (TextView) findViewById(R.id.jr);
        messageView = (TextView) findViewById(R.id.js);
        confirmButton = (TextView) findViewById(R.id.jt);
        confirmButton.setOnClickListener(this);
        // Fills the button's format string with the starting value 5 before the first tick.
        confirmButton.setText(String.format(getContext().getResources().getString(R.string.fq), autoCloseSeconds));
        timeFormat = new SimpleDateFormat("HH:mm:ss");
        timeFormat.setTimeZone(TimeZone.getTimeZone("ETC/GMT-8"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tapping confirm acts like reaching the timeout: the callback runs first, then dismiss.
        // Any exception from dismiss is printed, not propagated.
        if (v.getId() == R.id.jt) {
            if (callback != null) {
                callback.onTimeout();
            }
            try {
                this.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    Runnable autoCloseTask = new Runnable() {
        @Override
        public void run() {
            // Trace: once shown at 5, ticks at 1s through 5s give 4, 3, 2, 1, 0. At 0 the callback
            // fires and the dialog closes, so the button text counts from 5 down to 0.
            autoCloseSeconds--;
            confirmButton.setText(String.format(getContext().getResources().getString(R.string.fq), autoCloseSeconds));
            if (autoCloseSeconds <= 0) {
                if (callback != null) {
                    callback.onTimeout();
                }
                handler.removeCallbacks(autoCloseTask);
                try {
                    KickPersonDialog.this.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Treats the seconds as milliseconds since the epoch and formats them as HH:mm:ss in the time
     * zone set in initViews. Math.abs turns negative values positive.
     */
    private String formatTime(long seconds) {
        return timeFormat.format(Math.abs(seconds * 1000));
    }

    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            remainingSeconds--;
            // With remainingSeconds at 3, the display shows 2, 1, 0 and the dialog closes on the
            // fourth tick. Clearing all handler messages also stops the auto-close timer, and this
            // path never calls the callback.
            if (remainingSeconds < 0) {
                handler.removeCallbacksAndMessages(null);
                try {
                    KickPersonDialog.this.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                countdownView.setText(formatTime(remainingSeconds));
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void show() {
        super.show();
        // The first auto-close tick is scheduled one second after the dialog appears.
        this.handler.postDelayed(autoCloseTask, 1000);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing all callbacks stops both timers. Nulling callback keeps a later confirm tap
        // from reporting a timeout after dismissal.
        handler.removeCallbacksAndMessages(null);
        callback = null;
    }

    public interface KickCallback {
        void onTimeout();
    }

}
