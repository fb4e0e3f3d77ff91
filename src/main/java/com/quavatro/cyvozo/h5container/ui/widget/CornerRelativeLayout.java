package com.quavatro.cyvozo.h5container.ui.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose children are clipped to its background's outline, so the web page inside
 * a dialog keeps the background's rounded corners.
 */
public class CornerRelativeLayout extends RelativeLayout {

    public CornerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setClipToOutline(true);
        }
    }
}
