package com.quavatro.cyvozo.common.widget.photodraweeview;

import android.view.View;

/** A single tap anywhere on the view, with the tap's view coordinates. */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
