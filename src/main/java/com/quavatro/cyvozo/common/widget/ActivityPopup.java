package com.quavatro.cyvozo.common.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvozo.lite.R;

/**
 * A small tip popup over an activity: a layout whose R.id.popup_text shows the text, placed above or
 * below an anchor view (or at a screen position), dismissed after a duration when one is given.
 */
public class ActivityPopup {
    public static final int POSITION_ABOVE = 0;
    public static final int POSITION_BELOW = 1;

    private final Activity activity;
    private final PopupWindow window;
    private final View content;
    private final int duration;
    private int position = POSITION_ABOVE;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * @param duration  milliseconds until the popup closes itself; 0 keeps it until dismissed
     * @param layoutRes layout holding a TextView R.id.popup_text (or being that TextView)
     * @param touchable whether a touch outside the popup closes it
     * @param backColor the popup window's background colour (0: transparent)
     */
    public static ActivityPopup create(Activity activity, int duration, int layoutRes, boolean touchable, int backColor) {
        return new ActivityPopup(activity, duration, layoutRes, touchable, backColor);
    }

    private ActivityPopup(Activity activity, int duration, int layoutRes, boolean touchable, int backColor) {
        this.activity = activity;
        this.duration = duration;
        content = LayoutInflater.from(activity).inflate(layoutRes, null);
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(backColor));
        window.setOutsideTouchable(touchable);
        window.setFocusable(touchable);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                handler.removeCallbacks(dismissTask);
            }
        });
    }

    /** POSITION_ABOVE or POSITION_BELOW the anchor. */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setBackgroundResource(int resId) {
        if (resId != 0) {
            content.setBackgroundResource(resId);
        }
    }

    /** Shows the text centred above or below the anchor. */
    public void show(View anchor, String text) {
        setText(text);
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        int x = loc[0] + (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        int y = position == POSITION_BELOW ? loc[1] + anchor.getHeight() : loc[1] - content.getMeasuredHeight();
        show(anchor, text, x, y);
    }

    /** Shows the text with its top-left corner at the given screen position. */
    public void show(View anchor, String text, int x, int y) {
        if (activity.isFinishing()) {
            return;
        }
        setText(text);
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        if (duration > 0) {
            handler.postDelayed(dismissTask, duration);
        }
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        handler.removeCallbacks(dismissTask);
        if (window.isShowing()) {
            window.dismiss();
        }
    }

    private void setText(String text) {
        View v = content.findViewById(R.id.popup_text);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }
}
