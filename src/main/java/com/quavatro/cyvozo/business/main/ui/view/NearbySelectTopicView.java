/*
 * Shows a title and an icon for the nearby choice, and tapping either one opens a
 * NearbySelectDialog. setNearbyTitle picks the label from a numeric id, and touch dispatch keeps
 * the parent from intercepting gestures.
 */
package com.quavatro.cyvozo.business.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.main.ui.dialog.NearbySelectDialog;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;

public class NearbySelectTopicView extends CustomBaseViewLinear implements View.OnClickListener {
    private TextView titleView;
    private ImageView iconView;

    public NearbySelectTopicView(Context context) {
        super(context);
    }

    public NearbySelectTopicView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.e_;
    }

    @Override
    protected void initView() {
        this.titleView = (TextView) findViewById(R.id.v2);
        this.iconView = (ImageView) findViewById(R.id.v3);
        this.titleView.setOnClickListener(this);
        this.iconView.setOnClickListener(this);
    }

    /**
     * Only ids 0, 1 and 3 set a label. Any other id, such as 2, leaves the current text unchanged.
     */
    public void setNearbyTitle(int nearbyId) {
        if (nearbyId == 0) {
            this.titleView.setText(R.string.k6);
        }
        if (nearbyId == 1) {
            this.titleView.setText(R.string.k7);
        }
        if (nearbyId == 3) {
            this.titleView.setText(R.string.k5);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v2:
            case R.id.v3:
                // A new dialog is created for each tap, with null as its second argument.
                new NearbySelectDialog(getContext(), null).show();
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int y = (int) ev.getRawY();
        int x = (int) ev.getRawX();
        switch (ev.getAction()) {
            // On ACTION_DOWN and ACTION_MOVE, the parent is asked not to intercept, so a
            // scrolling parent cannot take over gestures that start on this view.
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        // The event is still passed to super, so the title and icon still receive their clicks.
        return super.dispatchTouchEvent(ev);
    }
}
