/*
 * Dialog that shows a title over a stacked list of text items in a fixed-size, centered window.
 * The constructor sizes the window and inflates the layout. setTitle writes into the inflated
 * title view, and each addItem appends a styled TextView to the item container. showIfAllowed
 * shows the dialog only when its host Activity can still display it.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;

/**
 * 说明文字弹窗
 */

public class IntroduceDialog extends Dialog {
    private TextView titleView;

    public IntroduceDialog(Context context) {
        super(context, R.style.jc);
        // The window is sized to 315 by 370 dp and centered, and the default window background is
        // replaced by a transparent one.
        if (null != getWindow()) {
            Window window = getWindow();
            WindowManager.LayoutParams param = window.getAttributes();
            param.width = (int) AndroidUnit.DP.toPx(315);
            param.height = (int) AndroidUnit.DP.toPx(370);
            param.gravity = Gravity.CENTER;
            window.setAttributes(param);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(R.layout.c_);
        // The lookup has to come after setContentView, because before that findViewById finds
        // nothing.
        titleView = (TextView) findViewById(R.id.iw);
    }

    /**
     * Builds one item as 15sp grey text that fills the container's width; the index only decides
     * whether a 20 dp top margin is added.
     */
    private View createItemView(int index, String content) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setText(content);
        LinearLayout.LayoutParams lp
                = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (index != 0) {
            lp.topMargin = (int) AndroidUnit.DP.toPx(20);
        }
        textView.setLayoutParams(lp);
        return textView;
    }

    /**
     * Writes into the layout's own title view instead of the window title; titleView is set in the
     * constructor, so this works at any time after construction.
     */
    @Override
    public void setTitle(@Nullable CharSequence title) {
        titleView.setText(title);
    }

    public void addItem(String content) {
        LinearLayout container = (LinearLayout) findViewById(R.id.li);
        // The current child count is passed as the index, so only the first item has no top margin.
        container.addView(createItemView(container.getChildCount(), content));
    }

    public IntroduceDialog showIfAllowed() {
        if (!isShowing()) {
            // Unwraps one ContextWrapper level to reach the Activity; if the base context is not
            // an Activity, or it is finishing, nothing is shown.
            Context context = ((ContextWrapper) getContext()).getBaseContext();
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older versions rely on
                // the isFinishing check alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!((Activity) context).isDestroyed()) show();
                } else {
                    show();
                }
            }
        }
        // Returns this whether or not the dialog was shown, so callers can chain calls.
        return this;
    }
}
