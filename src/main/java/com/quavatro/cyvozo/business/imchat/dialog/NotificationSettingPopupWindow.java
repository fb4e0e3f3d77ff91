/*
 * Two-button popup for notification settings, shown below an anchor view. The constructor inflates
 * the h3 layout and wires the a34 and a35 buttons to FirstClickListener and SecondClickListener.
 * It then sets size and touch behaviour and measures the content. Each button's listener reads the
 * package-private listener field, calls onFirstClick or onSecondClick when one is set, and then
 * dismisses the popup.
 */
package com.quavatro.cyvozo.business.imchat.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;

public class NotificationSettingPopupWindow extends PopupWindow {

    private Activity activity;
    private View contentView;

    private int contentWidth;
    private int contentHeight;

    /**
     * Package-private so the two click listener classes can read it. It may be null, in which case
     * a button tap only dismisses the popup.
     */
    PopupActionListener listener;
    private View firstButton;
    private View secondButton;

    public void setListener(PopupActionListener listener) {
        this.listener = listener;
    }

    public NotificationSettingPopupWindow(Activity activity) {
        super(activity);

        this.activity = activity;

        // initView must run first, because measureContent at the end of the constructor measures
        // the content view it inflates.
        initView();

        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(DensityUtils.dip2px(this.activity, 139));
        setAnimationStyle(R.style.ed);
        // Replaces the empty bitmap drawable set above with the d_ colour.
        setBackgroundDrawable(this.activity.getResources().getDrawable(R.color.d_));

        measureContent();

    }

    private void measureContent() {
        // UNSPECIFIED lets the content report its natural size with no parent limits.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        contentWidth = contentView.getMeasuredWidth();
        contentHeight = contentView.getMeasuredHeight();
    }

    private void initView() {
        contentView = activity.getLayoutInflater().inflate(R.layout.h3, null);
        setContentView(contentView);

        firstButton = contentView.findViewById(R.id.a34);
        firstButton.setOnClickListener(new FirstClickListener(this));
        secondButton = contentView.findViewById(R.id.a35);
        secondButton.setOnClickListener(new SecondClickListener(this));

    }

    public void showAt(View anchor) {
        // A GONE anchor puts the popup at the screen's top-left. Otherwise it goes just below the
        // anchor: for example, an anchor at (40, 200) that is 96px tall puts the popup's corner at
        // (40, 296).
        if (anchor.getVisibility() == View.GONE) {
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        } else {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);

            showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] + anchor.getHeight());
        }
    }


    public interface PopupActionListener {
        void onFirstClick(View view);

        void onSecondClick(View view);
    }


}
