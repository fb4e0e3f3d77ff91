package com.quavatro.cyvozo.common.widget.photodraweeview;

import android.view.View;

/** A single tap on the photo itself, with the tap's position as fractions (0..1) of the photo's size. */
public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}
